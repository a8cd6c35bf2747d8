package viewer;
import dradanix.Userdata;

import base.ANencoding;

import lists.ANdoubleList;
import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;

// Emits and updates the visual UI Presentation
@SuppressWarnings("unused")
public class ANitemListView {
	public ANitemList itemlist=null;

	public ANlistPager pager=null;

	private Userdata ud=null;
	private ANdoubleList doublelist=null;
	
	// number of displayed columns, -1 until set
	private int  dispCols = -1;
	
	// Position of the status icons:
	//  0 and 2: plain double-page element (icons on the left side for 0)
	//  other values: vertical double-page element (icons on the left side for 3)
	int statusIconPos  = 3;

	///////////////////////////////////////////////////////////////
	/////   Display Elements Generator
	///////////////////////////////////////////////////////////////

	// --------------- emitPageTablePager_icon ---------------------
	// emit Pager on top and below
	public String emitPageTablePager_icon(boolean fadeIn, boolean pagingNeeded){
		// emit html for navigation panel
		StringBuffer buf = new StringBuffer ();
		// The table class depends on fadeIn; pager-table-inv is used when fadeIn is false.
		if (fadeIn)
			buf.append("<TABLE class=\"pager-table\" border = \"0\">\n");
		else 
			buf.append("<TABLE class=\"pager-table-inv\" border = \"0\">\n");
		
		buf.append("<TBODY>\n");
		buf.append("<TR class=\"txt-small\">\n");
		// first the rereadButton at the left side
		buf.append("<TD style=\"width: 125px;\" align=\"right\" nowrap=\"nowrap\">");

		// -------- User Interface Icons ----------------
		// Reload Button
		buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.reload")) 				+ "\""
												+ " name=\"reread\""
												+ " value=\"" 	+ getMsg("","dradanix.rereadButton") 	+ "\""
												+ " src=\"reload.png\" width=\"24\" height=\"24\""
												+ " align=\"left\" />");
		// Balloontips On
		if (!getImgBalloontips())
			buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.balloontipON")) 		+ "\""
													+ " name=\"ballontips_on\""
													+ " value=\"" + getMsg("","dradanix.rereadButton") 		+ "\""
													+ " src=\"balloontipOff.png\" width=\"24\" height=\"24\""
													+ " align=\"left\" />");
		else
			// Balloontips Off
			buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.balloontipOFF")) 		+ "\""
													+ " name=\"ballontips_off\""
													+ " value=\"" + getMsg("","dradanix.rereadButton")		+ "\""
													+ " src=\"balloontipOn.png\" width=\"24\" height=\"24\""
													+ " align=\"left\" />");
		// Icon View
		buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.listAsIcon")) 					+ "\""
												+ " name=\"listtypeicon\""
												+ " value=\"" 	+ getMsg("","dradanix.pref.listAsIcon")	+ "\""
												+ " src=\"icon_view.png\" width=\"24\" height=\"24\""
												+ " align=\"left\" />");
		// Text View
		buf.append("<input type=\"image\" title=\"" + ANencoding.escapeHtml(getMsg("balloon.listAsText")) 					+ "\""
												+ " name=\"listtypetext\""
												+ " value=\"" + getMsg("","dradanix.pref.listAsText") 		+ "\""
												+ " src=\"text_view.png\" width=\"24\" height=\"24\""
												+ " align=\"left\" />");
		// Both Double- or Single Page View are allowed only in Ordering
		if (orderMode()){
			// Double Pages
			if (!getDispAsDoublePages())
			buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.doublePages")) 			+ "\""
													+ " name=\"listtypedoublepages\""
													+ " value=\"" 	+ getMsg("","dradanix.pref.doublePages") 	+ "\""
													+ " src=\"doublepage_view.png\" width=\"24\" height=\"24\""
													+ " align=\"left\" />");
			// Single Pages
			else
				buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.singlePages")) 		+ "\""
													+ " name=\"listtypesinglepages\""
													+ " value=\"" 	+ getMsg("","dradanix.pref.singlePages") 	+ "\""
													+ " src=\"singlepage_view.png\" width=\"24\" height=\"24\""
													+ " align=\"left\" />");	
		}

		buf.append("</TD>\n");

		// -------- find the first line to be displayed and display navigation arrows
		buf.append("<TD class=\"pager-txt\" style=\"width: 100px;\" align=\"left\" nowrap=\"nowrap\">");
		// |< to start
		if (pagingNeeded && pager.first()>0) {
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.tostart")) + "\" " +
				" name=\"scrolllist-start\" "+
				" value=\"scrolllist-start\" "+
				" src=\"nav_z1.jpg\" "+
				" alt=\"|<\" "+
				" align=\"left\"/>\n");
		}
		// <<backward 
		if (pagingNeeded && pager.first()>0) {
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.pgback")) + "\" " +
				" name=\"scrolllist-backward\" "+
				" value=\"scrolllist-backward\" "+
				" src=\"nav_z2.jpg\" "+
				" alt=\"<<\" "+
				" align=\"left\"/>\n");
		}

		// < one line backward
		if (pagingNeeded && pager.first() >= pager.dispColumns()) {
		    buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.lineback")) + "\" " +
		    	" name=\"scrolllist-one-backward\" "+
				" value=\"scrolllist-one-backward\" "+
				" src=\"nav_z3.jpg\" "+
				" alt=\"<\" "+
				" align=\"left\"/>\n");
		}
		
		buf.append("</TD>\n");

		// -------- Emit here the currently displayed line numbers
		buf.append("<TD align=\"center\" nowrap=\"nowrap\">");
		if (pager!=null){
			// Shows a 1-based range whose end is capped at listSize(). Example: first=20, 3 lines
			// of 4 columns, 23 items gives "21-23". Only this block checks pager for null; the
			// arrow tests above and below dereference pager whenever pagingNeeded is true.
			buf.append((pager.first()+1) +	"-" +
					Math.min((pager.first()+pager.dispLines()*pager.dispColumns()), listSize()) +
					" " + getMsg("html.from") + " " +
					listSize() + "\n");
		}
		buf.append("</TD>\n");

		// -------- find the last line to be displayed and display navigation arrows
		buf.append("<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">");
		// Shown only when the window does not yet reach the last full page: the last start index
		// is linesInList*dispColumns - dispLines*dispColumns. Example: 23 items, 4 columns, 3
		// lines gives 6 lines, so 24 - 12 = 12, and the forward arrows show while first < 12.
		if (pagingNeeded && (pager.first() < ((pager.linesInList())*pager.dispColumns()) - pager.dispColumns()*pager.dispLines())) {
			// >| to end
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.toend")) + "\" " +
					" name=\"scrolllist-end\" "+
					" value=\"scrolllist-end\" "+
					" src=\"nav_v3.jpg\" "+
					" alt=\">|\" "+
					" align=\"right\"/>\n");
		}
		if (pagingNeeded && (pager.first() < ((pager.linesInList())*pager.dispColumns()) - pager.dispColumns()*pager.dispLines())) {
			// >>forward  forward
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.pgforward")) + "\" " +
					" name=\"scrolllist-forward\" "+
					" value=\"scrolllist-forward\" "+
					" src=\"nav_v2.jpg\" "+
					" alt=\">>\" "+
					" align=\"right\"/>\n");
		}
		if (pagingNeeded && (pager.first() < ((pager.linesInList())*pager.dispColumns()) - pager.dispLines()*pager.dispColumns())) {
			// > one line forward
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.lineforward")) + "\" " +
					" name=\"scrolllist-one-forward\" "+
					" value=\"scrolllist-one-forward\" "+
					" src=\"nav_v1.jpg\" "+
					" alt=\">\" "+
					" align=\"right\"/>\n");
		}
		
		
		buf.append("</TD>\n");

		// show Search Field
		buf.append("<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">");
		// ud is dereferenced without a null check, so it must be set before the pager is emitted.
		buf.append(ud.getHtml_searchfield());
		buf.append("</TD>\n");

		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");

		return buf.toString();
	}
	
	// --------------- emitIconElement_Double_Sw ---------------------
	// Switch the different positions of the Item Status Icon
	private String emitIconElement_Double_Sw(ANdoubleObject dbl, boolean moreThanOneFormnum, boolean minOneHasDate, boolean oneHasContentType, int maxCols, int currCols, int requiredViewedMarks){
		// Values 0 and 2 pick the plain element and all other values the vertical one; the last
		// flag puts the icons on the left for 0 (plain) and 3 (vertical). With the default 3, the
		// vertical element is used with icons on the left.
		return (statusIconPos == 0 || statusIconPos == 2)?
			// plain double-page element
			emitIconElement_Double(dbl, moreThanOneFormnum, minOneHasDate, oneHasContentType, maxCols, currCols, requiredViewedMarks, (statusIconPos == 0)):
			// vertical double-page element
			emitIconElement_Double_Vert(dbl, moreThanOneFormnum, minOneHasDate, oneHasContentType, maxCols, currCols, requiredViewedMarks, (statusIconPos == 3));
	}
	
	// --------------- emitIconPage ---------------------
	// emits one <td> with one double page or one item
	protected String  emitIconPage(int num, boolean moreThanOneFormnum, boolean minOneHasDate, int groupingMode, String segmentValue)		{
		StringBuffer buf = new StringBuffer ();
		String color="";
		String title="";
		String statusname="";
		String statuslabel=", "+getMsg("html.actstatus")+"=";				
		ANdoubleObject  dbl =null;
		ANitemObject  obj =null;

		// test if double-page is activated
		if(getDispAsDoublePages() && this.doublelist!=null){ // double-page is activated
			// -------- DoublePage Module
			// get the required ANdoublePageObject
			if (doublelist != null) dbl=(ANdoubleObject ) doublelist.get(num);
			else dbl=null;
			// Returns null instead of an empty cell when the double page is missing or filtered
			// out, so callers must test for null before appending.
			if (dbl!=null && dbl.passedFilter() && dbl.passedGrouping(groupingMode, segmentValue)){

				// balloon text over items
				title=dbl.getBubbleHelp(lang(), 1);
				// no common status of the double page
				if (dbl.getStatus() == null)
					statusname=" "+getMsg("balloon.dblpgstatusdiff");
				else
					statusname=statuslabel+dbl.getStatusName(lang(), dbl.getStatus());
				if (title !=null && !title.equals(""))
					title=" title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
				else
					title="";
				color= dbl.displayColor();
				debug("#######emitIconPage, color="+color);
				// The cell id is "statcol_" plus the DIV id, so it does not clash with the inner
				// DIV, which takes the bare DIV id.
				buf.append("<TD class=\"outer-module\" id=\"statcol_" + dbl.getDIVId()+"\""+ " align=\"center\" valign=\"top\""
					+ title
					+ " style=\"background-color: " + color + "\">\n");

				buf.append("<DIV id=\""+dbl.getDIVId()+"\">\n");
				// the double page module itself
				buf.append(emitIconElement_Double_Sw(dbl, moreThanOneFormnum, minOneHasDate, minOneHasPageContent(),
							15,                dispCols, requiredViewedMarks(dbl)));

				buf.append("</DIV>\n");
				buf.append("</TD>\n");
			}
			else {
				return null;// not double, not passed filter
			}
		}

		else{ // single page

			if (itemlist!=null) obj=(ANitemObject)itemlist.get(num);
			else obj=null;

			// Like the double-page branch, a missing or filtered item gives null rather than an
			// empty cell.
			if (obj!=null && obj.passedFilter() && obj.passedGrouping(groupingMode, segmentValue)){
				// Icons and Pagenumbers view
				
				// balloon text over items
				title=obj.getBubbleHelp(1);
				statusname=statuslabel+obj.getStatusName(lang(), obj.getStatus());

				if (title !=null && !title.equals("")) {
					title=" title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
				}
				else{
					title="";
				}
				// define frame color
				color= obj.displayColor();

				buf.append("  <TD class=\"outer-module\" id=\""+obj.getDIVId()+"\" align=\"center\" valign=\"top\""
					+ title
					+ " style=\"background-color: " + color  + "\">" + "\n");


				// *************************************************************************/
				// ************** 4 lines of information as usual             *************/
				// *************************************************************************/
				buf.append(emitIconElement_Sw(obj, moreThanOneFormnum, minOneHasDate,
										   minOneHasPageContent(),
										   15,                dispCols, requiredViewedMarks(obj)));

				buf.append("  </TD>\n");
			}
			else return null;// not passed filter
		}
		return buf.toString();
	}

	// --------------- emitIconPageTableLine ---------------------
	// emits one row for list, i.e. <td> /<td> ....
	// returns HTML for one table line with maximal as much TDs as defined in dispCols
	protected String  emitIconPageTableLine(int line, int maxCols, int dispCols,
										 int nums, boolean moreThanOneFormnum, boolean minOneHasDate, boolean minOneHasPageContent){

		StringBuffer buf = new StringBuffer ();
		int num=0;
		String color="";
		String title="";
		String statusname="";
		String statuslabel=", "+getMsg("html.actstatus")+"=";

		ANdoubleObject  dbl =null;
		ANitemObject  obj =null;
		
		
		boolean i2kportal=false;
		if (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==3)
			i2kportal=true;

		// maximal dispCols are to be stored in the corresponding line 
		for(int col=0; col<dispCols; col++){
			// actual number of the item
			num=(line*dispCols+col);// excel-style

			// test if the item num is less than the current number of displayed items
			if (num<nums){
				if(getDispAsDoublePages() && this.doublelist!=null){ // double-page is activated
					// -------- DoublePage Module
					// get the required ANdoublePageObject
					if (doublelist != null) dbl=(ANdoubleObject ) doublelist.get(num);
					else dbl=null;

					// A filtered-out or missing double page emits no TD at all, so the row gets
					// fewer cells; the single-page branch emits a filler cell instead.
					if (dbl!=null && dbl.passedFilter()){
						
						// balloon text over items in double-pages
						title=dbl.getBubbleHelp(lang(), 1);
						// no common status of the double page
						if (dbl.getStatus() == null)
							statusname=" "+getMsg("balloon.dblpgstatusdiff");
						else
							statusname=statuslabel+dbl.getStatusName(lang(), dbl.getStatus());
						if (title !=null && !title.equals(""))
							title=" title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
						else
							title="";
						// This cell is coloured from statusColor(), while emitIconPage and the
						// single-page cells use displayColor().
						color= dbl.statusColor();

						buf.append("<TD class=\"outer-module\" id=\"" + dbl.getDIVId()+"\""+ " align=\"center\" valign=\"top\""
							+ title
							+ " style=\"background-color: " + color + "\">\n");

						buf.append("<DIV id=\""+dbl.getDIVId()+"\">\n");
						// the double page module itself
						buf.append(emitIconElement_Double_Sw(dbl, moreThanOneFormnum, minOneHasDate, minOneHasPageContent,
									maxCols, dispCols, requiredViewedMarks(dbl)));

						buf.append("</DIV>\n");
						buf.append("</TD>");
					}
				}

				else{ // single page
					if (itemlist!=null) obj=(ANitemObject)itemlist.get(num);
					else obj=null;
					
					if (obj!=null && obj.passedFilter()) {

						// balloon text over items
						title=obj.getBubbleHelp(1);
						statusname=statuslabel+obj.getStatusName(lang(), obj.getStatus());

						if (title !=null && !title.equals("")){
							title=" title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
						}
						else{
							title="";
						}
						// define frame color
						color= obj.displayColor();
						// Insert one page element in the table with everything required there
				 				buf.append("<TD class=\"outer-module\" id=\""+obj.getDIVId()+"\" align=\"center\" valign=\"top\""
				 					+ title
				 					+ " style=\"background-color: " + color  + "\">\n");

						// *************************************************************************/
						// ************** 4 lines of information as usual             *************/
						// *************************************************************************/
						buf.append(emitIconElement_Sw(obj, moreThanOneFormnum, minOneHasDate, minOneHasPageContent,
																		   maxCols, dispCols, requiredViewedMarks(obj)));

						buf.append("</TD>\n");
					}
					else{
						// A filler cell keeps the column count of the row; it takes the item's DIV
						// id when the item exists but failed the filter.
						debug("emitIconPageTableLine, obj NULL");
						if (obj!=null)
							buf.append("<TD id=\""+obj.getDIVId()+"\">");
						else
							buf.append("<TD>");
						buf.append("&nbsp;");
						buf.append("</TD>\n");

					}
				}
			}
		}
		return buf.toString();
	}

	/////////////////////////////////////////////////////////
	/////   	Utilities
	/////////////////////////////////////////////////////////
	
	// ------------------ moreThanOneFormNum -------------------------------

	private boolean moreThanOneFormNum(){
		// -1 marks "no form number seen yet". The first non-null item stores its form number and
		// any later different value returns true. Outside order mode the result is always false.
		int formnum=-1;
		ANitemObject obj=null;
		if (listSize()>0){
			if(orderMode()){
				for (int num=0; num<listSize(); num++){
					obj =(ANitemObject) itemlist.get(num);
					if (obj!=null){
						// A stored form number of -1 or less counts as unset, so it is replaced by
						// the next item's number instead of being compared.
						if (formnum <= -1){
							formnum=obj.getFormNum();// store the first FormNum in the list
						}
						// we have minimum 2 values
						else if (obj.getFormNum()!=formnum){ 
							return true;
						}
					}
				}
			}else return false;
		}
		return false;
	}
	
	// ------------------ minOneHasPageContent -------------------------------

	private boolean minOneHasPageContent(){
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				if (obj!=null){
					if (obj.getPageContentTypeValid()){
						// we have minimum 1 value
						return true;
						/* we have the 1st thus return, no need to check further values in the list
						 ignore other values in the list */
					}
				}
			}
		}
		return false;
	}
	
	// ------------------ minOneHasGroup -------------------------------

	private boolean minOneHasGroup(Userdata ud){
		boolean production=false;
			
		// Groups count only for topic type 0, and only when the list is non-empty.
		if (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==0)
			production=true;
			
		if ((itemlist!=null) && (itemlist.size()>0 ) && production){
			return itemlist.getNumOfGroups()>0;
		}else{
			return false;
		}
	}
	
	// ------------------ minOneHasBadStatus -------------------------------

	private boolean minOneHasBadStatus(ANitemList list){
		ANitemObject obj=null;
		if (list!=null && list.size()>0){
			for (int num=0; num<list.size(); num++){
				obj =(ANitemObject) list.get(num);
				if (obj!=null){
					if (obj.badStatus()){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	// ------------------ allPagesInFlatplan ---------------------------
	private boolean isFlatplanNode(){
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				if (obj!=null){
					if (!obj.isPageInFlatplan()){
						// one page is not in the flatplan
						return false;
						/* we have the 1st thus return, no need to check further values in the list
						 ignore other values in the list */
					}
				}
			}
		}
		// Vacuously true for an empty list or one holding only null entries; one page outside the
		// flatplan makes it false.
		return true;
	}
	
	// ------------------ minOneHasFlatplanRefsWarning -------------------------------

	private boolean minOneHasFlatplanRefsWarning(){
		boolean preprint=false;
			
		// Depends only on the topic type being 2; the list contents are not examined.
		if (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==2)
			preprint=true;
		
		return preprint;
	}
	
	// ------------------ minOneHasVersionStr -------------------------------

	private boolean minOneHasVersionStr(){	
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				// getVersion() is called on every non-null item, so it must not return null.
				if (obj!=null && obj.getVersion().length()>0){
					return true;
				}
			}
		}
		return false;
	}
	
	// ------------------ minOneHasRequiredViewedMarks -------------------------------

	private boolean minOneHasRequiredViewedMarks(){
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				// True as soon as one item needs more than zero viewed marks.
				if (obj!=null && obj.getRequiredViewedMarks()>0){
					return true;
				}
			}
		}
		return false;
	}
	
	// ------------------ linesInList -------------------------------

	public int linesInList(int listSize, int dispColumns){
		// Division with remainder
		if (dispColumns >1){
			// Ceiling division, so a partly filled last line still counts. Example: 23 items in 4
			// columns gives 5 remainder 3, so 6 lines. For one column or fewer, including 0 or
			// negative, the item count itself is returned, which also avoids dividing by zero.
			int count= listSize/dispColumns;
			if(listSize%dispColumns>0) count++;
			return count;
		}else return listSize;
	}
	
	// ------------------ minOneHasDate -------------------------------

	private boolean minOneHasDate(){
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				if (obj!=null){
					// A registration date above 0 counts as present, so 0 or negative means no
					// date.
					if (obj.getRegDate()>0){
						// we have minimum 1 value
						return true;
						/* we have the 1st thus return, no need to check further values in the list
						 ignore other values in the list */
					}
				}
			}
		}
		return false;
	}
	
}
