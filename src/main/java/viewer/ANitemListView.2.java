package viewer;
import dradanix.Userdata;

import base.ANencoding;
import base.ANiconTab;
import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;


public class ANitemListView {
	
	
	  
	public boolean textListWithOvw = true;

	public ANitemList itemlist = null;

	public ANlistPager pager = null;
	
	private Userdata ud = null;
		
	boolean displayNoRefsWarnIcon = false;
	
	
	
	
	
	
	
	private String emitTextElement_3(
										ANitemObject obj, 
										boolean ovwColumn, 
										boolean annoColumn,
										boolean pagenumColumn, 
										boolean activityColumn, 
										boolean multiuseColumn, 
										boolean formnumColumn, 
										boolean actstatColumn, 
										boolean newstatColumn, 
										boolean versionColumn,
										boolean regDateColumn,
										boolean creDateColumn,
										boolean modDateColumn,
										boolean viewedColumn,
										boolean pageContentColumn,
										boolean flatplanRefsColumn,
										boolean groupColumn,
										boolean badStatusColumn )
	{
		String name = "";
		String status = getMsg("unchecked");
		status = obj.statusName( lang() ) ;

		String s = "";
		String classstr = "";
		String textcolor_ON    = "";
		String textcolor_OFF   = "";
		String title          = "";
		String iconname        = "";
		
		boolean preprint = ud != null && ud.getTopic() != null && ud.getTopic().getTopicType() == 2;
		// Flatplan references are shown only for a preprint topic with the display setting on, for
		// a page not yet in the flatplan, and only when its status is okay or its bad status is
		// ignored.
		boolean dispFlatplanRefs = preprint && getDisplayFlatplanRefs() 
								&& ! obj.isPageInFlatplan()
								&& (obj.okayStatus() || obj.ignoreBadStatus());
		
		boolean webcheckInNewStyle = (ud != null) && ud.webcheckInNewStyle();
		
		if ( obj != null ) {
			
			// The bad-status tooltip is built once here and reused as the title of several later
			// cells. It stays empty when the object has no bad status or its bad status is
			// ignored.
			if ( obj.badStatus() && ! obj.ignoreBadStatus() )
				title = " title=\"" 
				        + ANencoding.escapeHtml( obj.badStatusBubbleHelp( lang() ))
				        + "\"" ;
			
			// Any preflight, Callas preflight, variant-diff or item error marks the row. The
			// overview cell gets a red frame and the name cell gets red bold text.
			if ( obj.hasPreflightError() || obj.hasCallasPreflightError()
				|| obj.hasCheckVariantDiffError()
				|| obj.hasItemError())
				{
				classstr  = " class=\"framed-red\"";
				textcolor_ON  = "<font color=\"red\"><b>";
				textcolor_OFF = "</font></b>";
			}	
		}
		
		s += "<TD width=\"30\"><CENTER>\n";
		
		s += obj.emitToggle();
		
		s += "</CENTER></TD>\n";
		
		
		
		if( pageContentColumn ) {
			String mymytitle = "";
			String mycolor = obj.pageContentColor();
			// A negative content-type value means no bubble help, so the colour cell gets no
			// title.
			if( obj.getPageContentType().getValue() >= 0 ) {
				mymytitle = " title=\""
						+ obj.getPageContentType().getBubbleHelp( lang())
				        + "\"" ;
			}
			s += "<TD width=\"10\" style=\"background-color: "+ mycolor + "\"" 
												+ mymytitle
												+ ">\n";
			s += "</TD>\n";
		}

		
		if( ovwColumn ) {
			
			s += "<TD" + title + classstr + " width=\"30\"><CENTER>\n";
						
			String rel = "";
			rel = " rel=\"balloon" + obj.getCount() + "\"";
	    			    		
			if (!obj.badStatus() && getImgBalloontips()) 
				s += "<div " + rel + ">\n";
			
			s += obj.emitIcon_textmode( ud.lang() );
							   		
			if (!obj.badStatus() && getImgBalloontips()) 
				s += "</div>\n";
			
			
			s += "</CENTER></TD>\n";
		}
		
		
		
		
		if( flatplanRefsColumn ) {
			
			if( dispFlatplanRefs ) {
				// A positive reference count is printed as a number. With zero references, the
				// cell shows the warning icon only when displayNoRefsWarnIcon is set, and
				// otherwise stays empty.
				if( obj.flatplanRefs() > 0 )
					title = " title=\"" 
			                + ANencoding.encodeString2HexHTMLCode( obj.getFlatplanRefsBubbleHelp( lang()) )
			                + "\"";
				else
					title = " title=\"" + getMsg("balloon.flatplanref") + "\"";
			}
			s += "<TD " + title + "><CENTER>\n";
			if( dispFlatplanRefs  ) { 
				if( obj.flatplanRefs() > 0 )
						s += "" + obj.flatplanRefs();
				else
					if( displayNoRefsWarnIcon ) {
						 iconname = "noref_0.png";
						 s += "    <img class=\"icon-img\" valign=\"center\" src=\""+ iconname + "\""
									  + " border=\"0\" height=\"12px\">\n";
					}
				};
			s += "</CENTER></TD>\n";
	}

		
		if (annoColumn) {
			s += "<TD><CENTER>\n";

			String ansIcon = ANiconTab.checkName( obj.getAnnoStatusIconname() );
			if (ansIcon != null && !ansIcon.equals("")) {
				s += "      <img src=\"" + ansIcon + "\""
				               +	" title=\"" + obj.getAnnoStatusIconBubbleHelp( lang() ) + "\""
					           +    " border=\"0\" width=\"16px\" height=\"16px\">\n";

			}

			s += "</CENTER></TD>\n";
		}
		
		
		
		if( viewedColumn ) {
			s += "<TD><CENTER>\n";
			if( ! obj.badStatus() ) {
			
				String ansIcon = obj.getViewedMarksIconname( requiredViewedMarks( obj ));
				String ansBubl = obj.getViewedMarksIconBubbleHelpString( lang(), requiredViewedMarks( obj ));
		
				if (ansIcon != null && !ansIcon.equals("")) 
						s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\""
			               +	" title=\"" + ansBubl + "\""
				           +    " border=\"0\" height=\"16px\">\n";	
				
			}
			s += "</CENTER></TD>\n";
		}
		
		
		
		s += "<TD" + title + ">\n";
		s += textcolor_ON;

			String label = emitPageTableNameString( lang(), obj );
			if( getPDFinNewWindow() ) {
				s += emitPageTableNameButtonNewWindow_text( obj, label,  false );
			} else {
				s += emitPageTableNameButtonSameWindow_text( obj, obj.getCount() );
			}
		
		s += textcolor_OFF;
		s += "</TD>\n";
		
		
		
		
		if( badStatusColumn ) {
			s += "<TD" + title + ">\n";
			
			if( obj.badStatus() && ! obj.pageIsNotThere() ) {				
				String label1 = "<img src=\"flash-bgred_tiny.png\">";
				boolean ignoreErrorDisp = false;
				s += emitPageTableNameButtonNewWindow_text( obj, label1, ignoreErrorDisp );
			}
			
			s += "</TD>\n";
		}
		
		
		
		if (pagenumColumn) {
			s += "<TD" + title + ">\n";
			if (obj.getNumber() > 0)
				s += obj.getDisplayNumber();
			else
				s += "--";
			s += "</TD>\n";
		}
		
		
		
		if (versionColumn) {
			String vtitle = "";
			if( obj.getVersion().equals("")) {
				vtitle =  " title=\"" + getMsg("balloon.versionunknown") + "\"";	
			} else {
				vtitle =  " title=\"" + getMsg("balloon.version") + ": " + obj.getVersion() + "\"";
			}
			// The whole title attribute is hex-encoded here, including the version text.
			s += "<TD" + ANencoding.encodeString2HexHTMLCode(vtitle) + ">\n";
			s += obj.getVersion();
			s += "</TD>\n";
		}

		
		// Variants always get this cell, even without the activity column, so their merge status
		// icon can be shown.
		if (  activityColumn || obj.isVariant() ) {




			s += "<TD>\n";
			
			String icon = null;
			String bubl = "";
			
			// Action status icons for kinds 2 and 3 appear only when the activity column is on in
			// tree mode. An empty or null icon name adds nothing.
			if( activityColumn && treeMode() ) {
						
				
				if( obj.hasActionStatus() ) {
					
					icon = obj.getActionStatusIcon( 2 );
					bubl = obj.getActionStatusBubbleHelp( lang(), 2);
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									+ " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									+ " border=\"0\" height=\"16px\">\n";
		
					
					icon = obj.getActionStatusIcon( 3 );
					bubl = obj.getActionStatusBubbleHelp( lang(), 3);
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									   + " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									    + " border=\"0\" height=\"16px\">\n"; 
					
				}
				
			}
			
				
			// Preflight-override, variant-merge and variant-diff-override icons are limited to
			// tree or portal mode. In other modes the cell can be empty.
			if( treeMode() ||  i2kPortalMode() ) {
				if( obj.getPreflightWarningOverridden() ) {					
					icon = obj.getPreflightStatusIcon();
					bubl = obj.getPreflightStatusBubbleHelp( lang() );
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									+ " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									+ " border=\"0\" height=\"16px\">\n";
				}
				
				if( obj.isVariant() ) {					
					icon = obj.getVariantMergeStatusIcon();
					bubl = obj.getVariantMergeStatusBubbleHelp( lang() );
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									   + " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									    + " border=\"0\" height=\"16px\">\n"; 
				}
				
				if( obj.getCheckVariantDiffWarningOverridden() ) {					
					icon = obj.getCheckVariantDiffStatusIcon();
					bubl = obj.getCheckVariantDiffStatusBubbleHelp( lang() );
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									   + " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									    + " border=\"0\" height=\"16px\">\n";
				}
			}		
			s += "</TD>\n";
		}
		
		
		if( regDateColumn ) {
			String mytitle = " title=\"" + ANencoding.escapeHtml( getMsg("balloon.regdate")) + ": " + obj.getRegDateAsStr( lang(), false ) + "\"";
			s += "<TD " + mytitle + " nowrap=\"nowrap\">\n";
			// A date of zero or less counts as unset and is shown as "-". The tooltip still uses
			// the formatted string.
			if( obj.getRegDate() > 0 )
				s += obj.getRegDateAsStr( lang(), false );
			else
				s += "-";
			s += "</TD>\n";
		}
		
		if( creDateColumn ) {
			String mytitle = " title=\"" + ANencoding.escapeHtml( getMsg("balloon.credate")) + ": " + obj.getCreDateAsStr( lang(), false ) + "\"";
			s += "<TD " + mytitle + " nowrap=\"nowrap\">\n";
			if( obj.getCreDate() > 0 )
				s += obj.getCreDateAsStr( lang(), false );
			else
				s += "-";
			s += "</TD>\n";
		}
		 
		if( modDateColumn ) {
			String mytitle = " title=\"" + ANencoding.escapeHtml( getMsg("balloon.moddate")) + ": " + obj.getModDateAsStr( lang(), false ) + "\"";
			s += "<TD " + mytitle + " nowrap=\"nowrap\">\n";
			if( obj.getModDate() > 0 )
				s += obj.getModDateAsStr( lang(), false );
			else
				s += "-";
			s += "</TD>\n";
		}
		
			if( groupColumn ) {
			s += "<TD>\n" + obj.getGroupDesc() + "</TD>\n";
		}
		
		if (multiuseColumn)
			s += "<TD>\n" + obj.getOneupNum() + "</TD>\n";
		
		
		if (formnumColumn)
			s += "<TD>\n" + obj.getFormNum() + "</TD>\n";
			
		if (actstatColumn) {
			s += "<TD" + title + ">\n";
			if (obj.getStateEditable())
				s += "" + status;
			s += "</TD>\n";
		}

		// The status cell stays empty unless the state is editable and a cache file exists. The
		// change menu is offered only when editing is allowed and a filename is known. Without a
		// filename the cell shows "???", and read-only cases show the plain status.
		if (newstatColumn) {
			s += "<TD" + title + ">\n";
			if (!obj.getStateEditable())
				s += "";
			else if ( ! obj.hasCacheFile() ) 
				s += "";
			else {
				name = obj.getFilename();
				if (!displayOnly()  && !obj.noStatusChangeAllowed() ) {
					

					if (name != null && name.length() > 0) {
							s += obj.emitStatusChangeMenu(
										lang(), 
										ud.getJavaScriptEnabled(), 
										false, 
										""
										);
					} else {
						s += "???";
					}
				} else {
					s += obj.emitStatus( lang(), "" );
				}
			}
			s += "</TD>\n";
		}
		
		return s;
	}
	
	
	

	
	
	/**
	 * This always returns an empty string, so double objects render no cells.
	 */
	private String emitPageTableLine_text_double( ANdoubleObject dbl ) {
		String name = "";
		String status = getMsg("unchecked");
		String s = "";
			
	return s;	
	}
	
	/**
	 * The number of COL entries depends on textListWithOvw, the special display mode, order mode
	 * and the list's commonProcessing flag. Adding or removing a cell in a row needs the same
	 * change here.
	 */
	private String emitPageTableColumnsSpec_text() {
		
		String s = "";
		
		s += "<COL width=\"1*\" align=\"center\">\n";
		
		if (this.textListWithOvw)  
			s += "<COL width=\"0*\" align=\"center\">\n";
			
		if (getSpecDispMode())
			s += "<COL width=\"0*\" align=\"center\">\n";
		
		s += "<COL width=\"3*\" align=\"left\">\n";
		
		if( orderMode() )
			s += "<COL width=\"0*\" align=\"center\">\n";
		
		s += "<COL width=\"0*\" align=\"center\">\n";
		
		
		if( orderMode() && this.itemlist != null 
					    && !itemlist.commonProcessing ) 
			  s += "<COL width=\"0*\" align=\"center\">\n";    
			
		
		s += "<COL width=\"0*\" align=\"center\">\n";
		
		if( orderMode() )
			  s += "<COL width=\"0*\" align=\"center\">\n";
		
		
		
		
		s += "<COL width=\"1*\" align=\"center\">\n";
		s += "<COL width=\"1*\" align=\"center\">\n";
		s += "<COL width=\"1*\" align=\"center\">\n";

		
	return s;
	}
	
	
	
	/**
	 * Each pager button appears only when it would move the view. For example, with first=0,
	 * dispLines=20 and linesInList=50, the start and back buttons are hidden, while the end and
	 * forward buttons are shown.
	 */
	private String emitPageTableFoot_text() {
		String s = "";
			
		s += "<TFOOT>";
		s += "<TR class=" + "\"txt-small\"" + ">\n";

		if (this.textListWithOvw)
			s += "<TD colspan=\"1\" align=\"left\" nowrap=\"nowrap\"> </TD>";
	
		
		s += "<TD colspan=\"1\" align=\"left\" nowrap=\"nowrap\">";	
		// The start and one-line-back buttons need both a scrolled position and more lines than
		// fit on one page.
		if (pager.dispLines() < pager.linesInList() )
			if (pager.first() > 0)
				s += "<input class=\"pager-txt\" type=\"image\" "
						  + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.tostart")) + "\" "
						  + " name=\"scrolllist-start\" "
						  + " value=\"scrolllist-start\" "
						  + " src=\"nav_z1.jpg\" "		 
						  + " alt=\"|<\" "	
						  + " align=\"left\"/>\n";

	
		if (pager.linesInList() > 0)
			if ( pager.first() > 0)
				s += "<input class=\"pager-txt\" type=\"image\" "
				    + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.pgback")) + "\" "
					+ " name=\"scrolllist-backward\" "
					+ " value=\"scrolllist-backward\" "
					+ " src=\"nav_z2.jpg\" "		 
					+ " alt=\"<<\" "	
					+ " align=\"left\"/>\n";
				

		if (pager.first() > 0 )
			if (pager.dispLines() < pager.linesInList() )	
				s += "<input class=\"pager-txt\" type=\"image\" "
		 		    + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.lineback")) + "\" "	
					+ " name=\"scrolllist-one-backward\" "
					+ " value=\"scrolllist-one-backward\" "
					+ " src=\"nav_z3.jpg\" "		 
					+ " alt=\"<\" "	
					+ " align=\"left\"/>\n";
		
		s += "</TD>\n";
				
		// The middle cell spans the order-mode columns: four when the list is not
		// commonProcessing, three otherwise, and one outside order mode.
		if( orderMode() ) {	
			if( this.itemlist != null && 
							! this.itemlist.commonProcessing ) 
				s += "<TD colspan=\"4\" align=\"center\" nowrap=\"nowrap\">";
			 else 
				s += "<TD colspan=\"3\" align=\"center\" nowrap=\"nowrap\">";
		}	else 
			s += "<TD colspan=\"1\" align=\"center\" nowrap=\"nowrap\">";
					

		// The range is shown only when the list overflows one page. Math.min caps the end, so
		// first=40, dispLines=20 and a list size of 50 give "41-50 from 50".
		if (pager.linesInList() > pager.dispLines() )
			s += "" + (pager.first() + 1) + "-" +  Math.min((pager.first() + pager.dispLines()), this.listSize())
					+ " "  + getMsg("html.from") + " " 
					+ this.listSize() + "\n";
					
		s += "</TD>\n";

		s += "<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">";
		
		// Forward buttons stay hidden once the last page is reached, meaning first is at least
		// linesInList minus dispLines.
		if (pager.first() < (pager.linesInList() - pager.dispLines()) )
			if (pager.dispLines() < pager.linesInList() )	
				s += "<input class=\"pager-txt\" type=\"image\" "
						    + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.toend")) + "\" "	
							+ " name=\"scrolllist-end\" "
							+ " value=\"scrolllist-end\" "
							+ " src=\"nav_v3.jpg\" "		 
							+ " alt=\">|\" "	
							+ " align=\"right\"/>\n";
		
		
		if (pager.linesInList() > 0)
			if (pager.first() < (pager.linesInList() - pager.dispLines()) )
				s += "<input class=\"pager-txt\" type=\"image\" "
				    + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.pgforward")) + "\" "
					+ " name=\"scrolllist-forward\" "
					+ " value=\"scrolllist-forward\" "
					+ " src=\"nav_v2.jpg\" "		 
					+ " alt=\">>\" "	
					+ " align=\"right\"/>\n";
		if (pager.first() < (pager.linesInList() - pager.dispLines() ) )
			if (pager.dispLines() < pager.linesInList() )	
				s += "<input class=\"pager-txt\" type=\"image\" "
			 		+ " title=\"" + ANencoding.escapeHtml( getMsg("balloon.lineforward")) + "\" "
					+ " name=\"scrolllist-one-forward\" "
					+ " value=\"scrolllist-one-forward\" "
					+ " src=\"nav_v1.jpg\" "		 
					+ " alt=\">\" "	
					+ " align=\"right\"/>\n";
		
		s += "</TD>\n";
		
			
		s += "</TR>";
		s += "</TFOOT>";
						
	return s;
	}

	

	/**
	 * This simply delegates, so the result is always empty too.
	 */
	private String emitTextElement_Double(ANdoubleObject dbl)
	{
		String s = "";
			s += emitPageTableLine_text_double( dbl );
		return s;
	}

	
}
