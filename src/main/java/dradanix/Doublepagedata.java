/*
 * Session-held model of a two-page spread over an item list, with HTML builders for the JSP that
 * shows it. setPage turns a page number into a pair in which the left page is even and the right
 * page is the following odd one, looks each up by number in the list, and stores them in an
 * ANdoubleObject. The navigation methods move pgNum and call setPage, and the status getters and
 * setters delegate to that pair. setItemlist must be called before navigation, because it supplies
 * both the list and the user data that the HTML methods read the language from.
 */
package dradanix;

import base.ANbase;
import base.BITSET;

import java.io.Serializable;

import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;

/**
 * Serializable so it can be kept as the "Doublepagedata" session attribute read by
 * DoublePagesServlet.
 */
public class Doublepagedata implements Serializable
{
  private static final String sectionN = "Doublepagedata";
  
  /**
   * Single-page image widths in pixels, selected by imgwidth indexes 0 to 3 in width().
   */
  private static final int SINGLEPAGE_IMG_WIDTH_S   = 150;
  private static final int SINGLEPAGE_IMG_WIDTH_M   = 250;
  private static final int SINGLEPAGE_IMG_WIDTH_L   = 300;
  private static final int SINGLEPAGE_IMG_WIDTH_XL  = 400;
	
  /**
   * Stays null until setItemlist; setPage does nothing while it is null.
   */
  private ANitemList itemlist = null;
  /**
   * Holds -1 until the first setPage; afterwards it is the requested number, or the first page
   * number when 0 or less was asked for.
   */
  private int        pgNum    = -1;
  private ANdoubleObject     dbl = null;
  
  private Userdata   ud       = null;
  /**
   * Index into width(). The default of 3 is XL (400px), and values outside 0 to 3 fall back to L
   * (300px).
   */
  private int        imgwidth = 3; // XL
  
  // ----------------------------------------------------
  // Constructor.
  // ----------------------------------------------------
     public Doublepagedata()
     {
	    itemlist = null;
	    
	    // An empty pair is created up front so that setPage can update it in place instead of
	    // replacing it.
	    dbl      = new ANdoubleObject(null,null);
	 }

  // ----------------------------------------------------
  // Set item list.
  // ----------------------------------------------------
     public void setItemlist(Userdata ud,ANitemList list)
     {
        // Does not set a page; call firstPage or gotoPage afterwards so the pair holds real pages.
        this.ud   = ud;
	    itemlist  = list;
     }

     public void setImgSize(int i) { imgwidth = i; }

  // ----------------------------------------------------
  // Get first page number to display.
  // ----------------------------------------------------
     private int firstPageNum()
     {
	         // 99999 acts as "none found", so an empty list returns -1. Example: numbers 4, 7 and
	         // 2 give 2. The list must not be null.
	         int num = 99999;
	         ANitemObject obj = null;
	 
	    for (int i = 0; i < itemlist.size(); i++)
	    {
		   obj = (ANitemObject) itemlist.get(i);
		 
		   if (obj.getNumber() < num) num = obj.getNumber();
	    }
	    
	    if (num < 99999) return num;
	    
	    return -1;
	 }
	
  // ----------------------------------------------------
  // Get last page number to display.
  // ----------------------------------------------------
     private int lastPageNum()
     {
	         // Returns the highest number, or -1 for an empty list.
	         int num = -1;
	         ANitemObject obj = null;
	 
	    for (int i = 0; i < itemlist.size(); i++)
	    {
		   obj = (ANitemObject) itemlist.get(i);
		 
		   if (obj.getNumber() > num) num = obj.getNumber();
	    }
	    
	    return num;
	 }
	
  // ----------------------------------------------------
  // Search page.
  // ----------------------------------------------------
     private ANitemObject searchPgNum(int num)
     {
	         // Linear search that skips null entries; with duplicate numbers, the first match
	         // wins.
	         ANitemObject obj = null;
	 
	    for (int i = 0; i < itemlist.size(); i++)
	    {
		   obj = (ANitemObject) itemlist.get(i);
		 
		   if (obj != null && obj.getNumber() == num) return obj;
	    }
	    
	    return null;
	 }
	
  // ----------------------------------------------------
  // Build page overview name.
  // ----------------------------------------------------
     private String pageOvwName(ANitemObject obj)
     {
	    // An empty string marks a page without an overview image, and the HTML builders treat such
	    // a page as absent.
	    if (ANdoubleObject.pageDefined(obj)) return obj.uniqueOvwName(false);
	    
	    return "";
	 }
	
  // ----------------------------------------------------
  // Set actual page.
  // ----------------------------------------------------
     private void setPage(int pgNum)
     {
	    if (itemlist == null) return;
	 
	         int left  = 0;
	         int right = 0;
	
        // Any number of 0 or less means "start", so it resolves to the lowest page number, or -1
        // for an empty list.
        if (pgNum <= 0) this.pgNum = firstPageNum();
        else            this.pgNum = pgNum;
		
        // Example: pgNum 7 gives left 6 and right 7; pgNum 6 also gives 6 and 7. A number missing
        // from the list leaves that side null.
        if (ANbase.odd(this.pgNum))
        {
	       left  = this.pgNum - 1;
	       right = this.pgNum;
        }
        else
        {
	       left  = this.pgNum;
	       right = this.pgNum + 1;
		}
		
        if (dbl == null) dbl = new ANdoubleObject(searchPgNum(left),
		                                                    searchPgNum(right));
	    else             dbl.setPages(searchPgNum(left),searchPgNum(right));
	 }
	 
  // ----------------------------------------------------
  // Set new status for all.
  // ----------------------------------------------------
     public void setStatusValue(int status)
     {
	    dbl.setStatusValue(status);
	 }
	 
  // ----------------------------------------------------
  // Set new status for left page.
  // ----------------------------------------------------
     public void setStatusValueLeft(int status)
     {
	    // Requires a left page to exist, since leftItem() is dereferenced directly.
	    dbl.leftItem().setStatusValue(status);
	 }
	 
  // ----------------------------------------------------
  // Set new status for right page.
  // ----------------------------------------------------
     public void setStatusValueRight(int status)
     {
	    // Requires a right page to exist, since rightItem() is dereferenced directly.
	    dbl.rightItem().setStatusValue(status);
	 }
	 
  // ----------------------------------------------------
  // Get status for all.
  // ----------------------------------------------------
     public int getStatusValue()
     {
	    return dbl.getStatusValue();
	 }
	 
  // ----------------------------------------------------
  // Get status for left page.
  // ----------------------------------------------------
     public int getStatusValueLeft()
     {
	    return dbl.leftItem().getStatusValue();
	 }
	 
  // ----------------------------------------------------
  // Get status for right page.
  // ----------------------------------------------------
     public int getStatusValueRight()
     {
	    return dbl.rightItem().getStatusValue();
	 }
	 
  // ----------------------------------------------------
  // Set commit needed for all.
  // ----------------------------------------------------
     public void setCommitNeeded(boolean b)
     {
        dbl.setCommitNeeded(b);
     }
      
  // ----------------------------------------------------
  // Set commit needed for left page.
  // ----------------------------------------------------
     public void setCommitNeededLeft(boolean b)
     {
        dbl.leftItem().setCommitNeeded(b);
     }
      
  // ----------------------------------------------------
  // Set commit needed for right page.
  // ----------------------------------------------------
     public void setCommitNeededRight(boolean b)
     {
        dbl.rightItem().setCommitNeeded(b);
     }
      
  // ----------------------------------------------------
  // Get commit needed.
  // ----------------------------------------------------
     public boolean getCommitNeeded()
     {
        return dbl.getCommitNeeded();
     }
      
  // ----------------------------------------------------
  // Move to first page.
  // ----------------------------------------------------
     public void firstPage()        { setPage(-1); }
     
  // ----------------------------------------------------
  // Move to last page.
  // ----------------------------------------------------
     public void lastPage()         { setPage(lastPageNum()); }
     
  // ----------------------------------------------------
  // Go to page number.
  // ----------------------------------------------------
     public void gotoPage(int pg)   { setPage(pg); }
     
  // ----------------------------------------------------
  // Move one page forward.
  // ----------------------------------------------------
     public void forward()          {
		                               // Advances to the next spread. Example: 7 (odd, the right
		                               // page) becomes 8, and 6 becomes 8, so both show 8 and 9.
		                               // There is no clamp against lastPageNum, so going past the
		                               // end gives pages that are not found.
		                               if (ANbase.odd(pgNum)) pgNum++;
				                       else pgNum += 2;
				 
	                                   setPage(pgNum); 
	                                  }
	 
  // ----------------------------------------------------
  // Move one page back.
  // ----------------------------------------------------
     public void backward()         {
		                               // Goes back one spread. Example: 7 becomes 5 and 6 becomes
		                               // 5, so both show 4 and 5. Reaching 0 or less makes setPage
		                               // jump to the first page.
		                               if (ANbase.odd(pgNum)) pgNum -= 2;
				                       else pgNum--;
				 
	                                   setPage(pgNum); 
	                                 }
	
  // ----------------------------------------------------
  // Get single page width.
  // ----------------------------------------------------
     private int width()
     {
	         int w = SINGLEPAGE_IMG_WIDTH_L;
	    switch(imgwidth)
	    {
		   case 0: w = SINGLEPAGE_IMG_WIDTH_S;  break;
		   case 1: w = SINGLEPAGE_IMG_WIDTH_M;  break;
		   case 2: w = SINGLEPAGE_IMG_WIDTH_L;  break;
		   case 3: w = SINGLEPAGE_IMG_WIDTH_XL; break;
		}
		
	    return w;
	 }
	
  // ----------------------------------------------------
  // Get single page HTML image width.
  // ----------------------------------------------------
     private String imgWidth()
     {
	    return "" + width() + "px";
     }
	
  // ----------------------------------------------------
  // Get double page HTML image width.
  // ----------------------------------------------------
     private String imgWidth2()
     {
	    // Twice the single width, so two images fit side by side in the table.
	    return "" + (2 *  width()) + "px";
     }
	
  // -----------------------------------------------------
  // Emit icon status change menu.
  // -----------------------------------------------------
     private String emitIconStatusChangeMenu
	                           (String            lang,
				                ANstatus          stat,
				                int               count,
		                        boolean           colored,
				                BITSET            allowedStatus,
	                            boolean           withJS,
				                String            clsstr,
				                boolean           direct,
				                boolean           dblpagesjsp)
	 {    
	    // A missing status object yields no menu.
	    if (stat == null) return "";
	 
	    return stat.getHtmlMenuSegment(lang,
			                           count,
		                               colored,
		                               allowedStatus,
			                           withJS,
			                           clsstr,
		                               direct,
		                               dblpagesjsp);
	 }
	
	 
  // ----------------------------------------------------
  // Emit status name.
  // ----------------------------------------------------
     private String emitStatus(String lang,ANitemObject obj)
     {
	    String s = "";
	 
        s += "<DIV class=\"status-menu\">" + obj.statusName(lang) + "</DIV>";
 
        return s;
  	 }
	
	 
  // ----------------------------------------------------
  // Get html fromto.
  // ----------------------------------------------------
     public String getHtml_fromto()
     {
	    // A range is shown only strictly between the first and last page numbers. Example: with
	    // pages 1 to 10, pgNum 5 gives "4 - 5" and 6 gives "6 - 7". At either end, only the bare
	    // number is shown, as in "1".
	    if (pgNum > firstPageNum() && pgNum < lastPageNum())
	    {
	       if (ANbase.odd(pgNum)) return (pgNum-1) + " - " + pgNum;
                             else return pgNum + " - " + (pgNum+1);		
        }
		
	    return "" + pgNum;
     }
 
  // ----------------------------------------------------
  // Get html double pages.
  // ----------------------------------------------------
     public String getHtml_doublepages()
     {
	    // Requires ud to be set through setItemlist, since ud.lang() is called next.
	    if (dbl == null) return "??";
	 
        StringBuffer   buf         = new StringBuffer();
        String         lang        = ud.lang();
        ANitemObject   left        = dbl.leftItem();
        ANitemObject   right       = dbl.rightItem();
        String         classid     = ""; 
        // A page counts as present only if it exists and has an overview image name.
        boolean        leftdef     = (left  != null && !pageOvwName(left).equals(""));
        boolean        rightdef    = (right != null && !pageOvwName(right).equals(""));
	 
	    buf.append("<table class=\"boxgrid\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"" + imgWidth2() + "\">\n");
        buf.append("<tbody>\n");
        buf.append("  <tr>\n");
        buf.append("    <td align=\"right\">\n");
	 
        if (leftdef)
        {
		   buf.append("        <img src=\""      + pageOvwName(left) + "\" " +
	                            "border=\"0\" width=\"" + imgWidth()        + "\" alt=\"left page\"/>\n");
        }
        else
	    {
		   // A transparent placeholder at full width keeps the empty column's size, so the other
		   // page stays in place.
		   buf.append("        <img src=\"transparent-1x1.png\" border=\"0\" width=\"" + imgWidth() + "\" alt=\"left page\"/>\n");
		}
		
        buf.append("    </td>\n");
        buf.append("    <td align=\"left\">\n");
	 
        if (rightdef)
        {
		   buf.append("        <img src=\""      + pageOvwName(right) + "\" " +
	                            "border=\"0\" width=\"" + imgWidth()          + "\" alt=\"right page\"/>\n");
		}
        else
	    {
	       buf.append("        <img src=\"transparent-1x1.png\" border=\"0\" width=\"" + imgWidth() + "\" alt=\"right page\"/>\n");
		}
		
        buf.append("    </td>\n");
        buf.append("  </tr>\n");
        
        // The status row is emitted only when at least one page is shown.
        if (leftdef || rightdef)
        {
	       buf.append("  <tr>\n");
	       
	       // When the pair has a shared status, one menu spans both columns with count 0;
	       // otherwise each page gets its own menu with count 1 or 2. These are the same numbers
	       // the servlet reads as item0, item1 and item2.
	       if (dbl.getStatus() != null)
	       {
		      buf.append("    <td align=\"middle\" colspan=\"2\">\n");
              buf.append("     <DIV class=\"optionbox\">\n");
              buf.append("      <center>\n");
              buf.append(emitIconStatusChangeMenu(lang,dbl.getStatus(),0,false,dbl.getAllowedStatus(),
			                                                                        ud.getJavaScriptEnabled(),
			                                                                        classid,false,false));
              buf.append("      </center>\n");
              buf.append("\n     </DIV>\n");				 
              buf.append("    </td>\n");
	       }
	       else
	       {
		      buf.append("    <td align=\"middle\">\n");
              buf.append("     <DIV class=\"optionbox\">\n");
              buf.append("      <center>\n");
              if (leftdef) buf.append(emitIconStatusChangeMenu(lang,left.getStatus(),1,false,left.getAllowedStatus(),
			                                                                               ud.getJavaScriptEnabled(),classid,false,false));
              buf.append("      </center>\n");
              buf.append("\n     </DIV>\n");				 
              buf.append("    </td>\n");

		      buf.append("    <td align=\"middle\">\n");
              buf.append("     <DIV class=\"optionbox\">\n");
              buf.append("      <center>\n");
              if (rightdef) buf.append(emitIconStatusChangeMenu(lang,right.getStatus(),2,false,right.getAllowedStatus(),
			                                                                                ud.getJavaScriptEnabled(),classid,false,false));
              buf.append("      </center>\n");
              buf.append("\n     </DIV>\n");				 
              buf.append("    </td>\n");
	       }
	 
	       buf.append("  </tr>\n");
		}
		
        buf.append("</tbody>\n");
        buf.append("</table>\n");
	    
	    return buf.toString();
	 }
	
  // ----------------------------------------------------
  // Get html doublepage for item left.
  // ----------------------------------------------------
     public String getHtml_doublepage_left()
     {
	    if (dbl == null) return "??";
	 
        String         s           = "";         
	    ud.lang();
        ANitemObject   left        = dbl.leftItem();
        boolean        leftdef     = (left  != null && !pageOvwName(left).equals(""));
        String         cls         = " class=\"w3-image\"";
	 
        if (leftdef)
        {
		   // Sized at 95% of the surrounding element, not at the fixed pixel widths used by
		   // getHtml_doublepages.
		   s = s + "<img src=\""      + pageOvwName(left) + "\"" +
	                                      cls             + " border=\"0\" width=\"95%\"" + " alt=\"left page\"/>\n";
        }
        else
	    {
		   s = s + "<img src=\"transparent-1x1.png\"" + cls + " border=\"0\" width=\"95%\"" + " alt=\"left page\"/>\n";
		}
		
        return s;
	 }
	
  // ----------------------------------------------------
  // Get html doublepage for item right.
  // ----------------------------------------------------
     public String getHtml_doublepage_right()
     {
	    if (dbl == null) return "??";
	 
        String         s        = "";         
	    ud.lang();
        ANitemObject   right    = dbl.rightItem();
        boolean        rightdef = (right  != null && !pageOvwName(right).equals(""));
        String         cls      = " class=\"w3-image\"";
	 
        if (rightdef)
        {
		   s = s + "<img src=\""      + pageOvwName(right) + "\"" +
	                                      cls              + " border=\"0\" width=\"95%\"" + " alt=\"right page\"/>\n";
        }
        else
	    {
		   s = s + "<img src=\"transparent-1x1.png\"" + cls + " border=\"0\" width=\"95%\"" + " alt=\"right page\"/>\n";
		}
		
        return s;
	 }
	
  // ----------------------------------------------------
  // Get html status menu for left page.
  // ----------------------------------------------------
     public String getHtml_statusmenu_left()
     {
	    if (dbl == null) return "??";
	 
	    String         s           = ""; 
	    String         lang        = ud.lang();       
        ANitemObject   left        = dbl.leftItem();
        boolean        leftdef     = (left  != null && !pageOvwName(left).equals(""));
        String         cls         = " class=\"mobile-font newitemlist-statusmenu-nosize\"";
	 
        // No menu is emitted for a missing left page.
        if (!leftdef) return "";
        
        int count          = 1;
        // Unlike the table view, this menu is built with direct sending and the double-page JSP
        // flag set.
        boolean senddirect = true;
        
        if (leftdef)  s += emitIconStatusChangeMenu(lang,left.getStatus(),count,false,left.getAllowedStatus(),
			                                                                            ud.getJavaScriptEnabled(),cls,senddirect,true);
	 
	    return s;
	 }
	 
  // ----------------------------------------------------
  // Get html status menu for right page.
  // ----------------------------------------------------
     public String getHtml_statusmenu_right()
     {
	    if (dbl == null) return "??";
	 
	    String         s           = ""; 
	    String         lang        = ud.lang();     
        ANitemObject   right       = dbl.rightItem();
        boolean        rightdef    = (right != null && !pageOvwName(right).equals(""));
        String         cls         = " class=\"mobile-font newitemlist-statusmenu-nosize\"";
	 
        // No menu is emitted for a missing right page.
        if (!rightdef) return "";
        
        int count          = 2;
        boolean senddirect = true;
        
        if (rightdef) s += emitIconStatusChangeMenu(lang,right.getStatus(),count,false,right.getAllowedStatus(),
			                                                                             ud.getJavaScriptEnabled(),cls,senddirect,true);
	 
	    return s;
	 }
	 
  // ----------------------------------------------------
  // Get html page names for page.
  // ----------------------------------------------------
     public String getHtml_pagenames()
     {
	    if (dbl == null) return "";
	 
	    return dbl.getPagenames();
	 }
	 
  // ----------------------------------------------------
  // Get html page statuscolor page.
  // ----------------------------------------------------
     public String getHtml_statuscolor()
     {
	    // A neutral grey is returned when there is no pair to take a color from.
	    if (dbl == null) return "rgb(196, 196, 196)";
	 
	    return dbl.getStatuscolor();
	 } 	 
}
