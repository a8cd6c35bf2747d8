package dradanix;

import base.ANbase;

import download.ANdownloadList;
import genhtml.HTMLbookletList;
import genhtml.HTMLdownload;
import genhtml.HTMLflatplanContentList;
import genhtml.HTMLflatplanDialogs;
import genhtml.HTMLflatplanSheetAssi;
import genhtml.HTMLformSelList;
import genhtml.HTMLitemList;
import genhtml.HTMLmanuBookletList;
import genhtml.HTMLpageResponsiblilities;
import genhtml.HTMLprodOvw;
import genhtml.HTMLtopicActionResults;
import java.io.Serializable;
import java.util.Vector;
import objects.ANformInfoObject;
import objects.ANtopicObject;

import pageflip.PageFlip;

import tordano.Flatplan;

/**
 * User session data. Builds HTML fragments for flat plans, page flip, buttons,
 * deadline shifting and the text list column configuration.
 */
public class Userdata implements Serializable {

	SessionData sd= null;

	private ANtopic to= null; //selected Topic
	
	private boolean isIPad= false;

	private ANdownloadList dlist= null;
	private PageFlip pf= null;
	
	/**
	 * Html fragment display the selected-sheet in detail.
	 */
	public String getHtml_displaySheetAssi(String clickednodeid) {

		// Starts from the cached plan so a sheet can still be rendered when there is no topic or
		// loading fails.
		Flatplan fp= getFlatplan();

		if( getTopic() != null ) { 
			fp= getTopic().loadFlatplan(clickednodeid, false);
			if( fp == null ) {
				debug("getHtml_displaySheetAssi: cannot load flat plan (old ANserver? old plan syntax?)");
			} else {
				//TODO test, do the cols > 0?
				fp.setSlotCols(getSlotColumns());
				// Column counts are copied onto every newly loaded plan, because a plan from
				// loadFlatplan does not carry this user's layout preferences.
				fp.setItemlistCols(getPagePoolColumns());
				setFlatplan(fp);
				
				// The freshly loaded plan is stored both in this session and in the topic data, so
				// later calls such as getHtml_flatplanaddpages see the same plan with the same
				// column settings.
				getTopic().topicData().setFlatplan(fp); // cache flatplan
		}
		}
		return HTMLflatplanSheetAssi.getHtml(getTopic(), lang(), fp);
	}

	/**
	 * Html fragment to display the flat plan.
	 */
	public String getHtml_flatplancontentlist(String clickednodeid) {
		Flatplan fp= getFlatplan();

		if( getTopic() != null ) { 
			fp= getTopic().loadFlatplan(clickednodeid, false);
			if( fp == null ) {
				debug("getHtml_flatplancontentlist: cannot load flat plan (old ANserver? old plan syntax?)");
			} else {
				//TODO test, do the cols > 0?
				fp.setSlotCols(getSlotColumns());
				fp.setItemlistCols(getPagePoolColumns());
				setFlatplan(fp);
				
				getTopic().topicData().setFlatplan(fp); // cache flatplan
			}
		}
		
		// The cached plan is used when there is no topic; with neither a cache nor a loaded plan
		// the fragment is empty.
		if( fp == null )	return "";
		
 		String name= fp.getDisplayName();
  		debug("getHtml_flatplancontentlist, name=" + name);
		return HTMLflatplanContentList.getHtml(getTopic(), lang(), smallScreen(), fp);
	}

	public String getHtml_flatplanaddpages(String funcid) {

		// Only the cached plan is used here, so one of the plan views must have loaded a plan
		// first; otherwise the result is empty.
		Flatplan fp= getFlatplan();

		if( fp == null ) {
			debug("getHtml_flatplanaddpages, plan ist null!!!");
			return "";
		}

 		String name= fp.getDisplayName();
  		debug("getHtml_flatplanaddpages, name=" + name);
		return HTMLflatplanDialogs.getAddPagesHtml(getTopic(), lang(), smallScreen(), funcid, fp);
	}

	public String getHtml_preprintbookletlist(String clickednodeid) {
		return HTMLbookletList.getHtml(getTopic(), lang(), smallScreen(), bigbuttOn(), supportsHTML5(), clickednodeid);
	}
	
	public String getHtml_productionformlist(String nodeid) {
		return HTMLformSelList.getHtml(getTopic(), lang(), smallScreen(), bigbuttOn(), supportsHTML5(), nodeid);
	}
	
	/**
	 * Page responsibilities of the user as json string, "[]" without topic.
	 */
	public String getPageResponsibilities_JSON() {
		
		// An empty JSON array is returned without a topic, so callers can always parse the result.
		if( getTopic() == null ) return "[]";
		
		return HTMLpageResponsiblilities.getUserResponsibitilies_JSON(this, getTopic().getPageResponsibilities());
	}
	
	public String getHtml_pageresponsibilitiesconf() {

 		// Unlike the JSON variant, this returns null when there is no topic.
 		if( getTopic() == null) return null;

 		return HTMLpageResponsiblilities.get_pageresponsibilitiesconf (this, lang(), isIPad(), getTopic().getPageResponsibilities());
 	}
	
	/**
	 * Image width of the page flip, 650 if unknown.
	 */
	public int getHtml_PageFlip_PageWidth() {
		// Zero or negative sizes count as unknown, so the page flip falls back to 650 by 850.
		if( pf!=null && pf.getImageWidth()>0) return pf.getImageWidth();
		else return 650;
	}

	/*
	 * Image height of the page flip, 850 if unknown.
	 */
	public int getHtml_PageFlip_PageHeight() {
		if( pf!=null && pf.getImageHeight()>0 ) return pf.getImageHeight();
		else return 850;
	}

	/**
	 * Reference to the page flip data file
	 */
	public String getHtml_PageFlip_PageDataFile() {
		// The session timestamp is appended as a query string so that each session requests the
		// data file again instead of taking a cached copy.
		return "pageflip5_book.html" + "?" + getSessionTimestamp();
	}

	public String getHtml_PageFlip_HTML() {
		if(pf==null) return "";
		return pf.getHTML();
	}
	
	/**
	 * One line form description.
	 */
	public String getFormDescription(int formnr) {
		
		// Negative form numbers and a missing topic give an empty string rather than a label.
		if( formnr<0 || getTopic()==null ) return "";
		
		String str= "";
		// Example: form 3 with description "Cover" gives "<b>" + label + " 3: Cover</b>"; without
		// form info only the number is shown.
		str= getMsgHtml(lang(), "html.formnum") + " " + formnr;

		ANformInfoObject fio= getTopic().searchTopicFormInfos (formnr);
		if( fio != null ) {
			if( fio.getDesc().length()>=0 ) {
				str= str + ": " + fio.getDesc();
			}
		}

		return "<b>" + str + "</b>";
	}

	/**
	 * One line group description.
	 */
	public String getGroupDescription(String segmentValue) {
		if( segmentValue == null || segmentValue.length()<=0 )
			return "";
		
		String str= getMsgHtml(lang(), "ANitemListView", "html.group") + ": " + segmentValue;
		
		return "<b>" + str + "</b>";
	}
	
	public String getStatusDescription(String segmentValue) {
		if( segmentValue == null || segmentValue.length()<=0 )
			return "";
		
		String str= getMsgHtml(lang(), "ANitemListView", "html.status") + ": " + segmentValue;
		
		return "<b>" + str + "</b>";
	}

	public String getHtml_prodovwbutton(boolean bigbuttOn) {

		// The button is left out in big button mode, and also when the user lacks the production
		// overview right.
		if( bigbuttOn )	return "";
		
		if( getUserInfos() != null && getUserInfos().getProductionOverview() ) {
			return HTMLprodOvw.get_prodovwbutton(lang(), bigbuttOn(), supportsHTML5());
		}
		
		return "";
	}

	public String getHtml_prodovwbutton() {
		return getHtml_prodovwbutton( topiclist_bigbuttOn());
	}

	/**
	 * Production overview form.
	 */
	public String getHtml_zenlevan_form(boolean onlyInnerHtml) {		
		return HTMLprodOvw.getHtml(sd(), getUserInfos(), lang(), getUsername(), 
				bigbuttOn(), supportsHTML5(), onlyInnerHtml);			
	}
	
	public String getHtml_zenlevan_form() {
		return getHtml_zenlevan_form(false);
	}
	
	/**
	 * True if the production overview is the start page.
	 */
	public boolean getAutoScrolling() {
		// False when no user infos are present.
		boolean scroll= getUserInfos() != null && getUserInfos().getZenleVanAsStartpage();
		return scroll;
	}

	/**
	 * Result of topic-action as HTML.
	 */
	public String get_topicactionresults(Vector v) {
		
		String str= HTMLtopicActionResults.getHtml(getTopic(), lang(), smallScreen(), bigbuttOn(), supportsHTML5(), v);
		return str;
	}
	
	public String get_manubookletpagelist() {

		return HTMLmanuBookletList.getHtml(getTopic(), lang(), smallScreen(), bigbuttOn(), supportsHTML5());
	}
	
	public boolean bigbuttOn() {
		
		// New-style web check-in always forces big buttons, whatever UI style the user picked.
		if( webcheckInNewStyle() ) {
			return true;
		}

		// Without a session, database or user, the UI style is not consulted and small buttons are
		// used.
		if( sd != null && sd.udb() != null && sd.udb().getUser() != null ) 
			return getUIStyle()==1;

		return false;
	}

	public boolean topiclist_bigbuttOn() {

		// The topic list uses its own display mode, separate from the UI style that bigbuttOn
		// checks.
		if( sd != null && sd.udb() != null && sd.udb().getUser() != null ) 
			return getTopicListDisplayMode() == 1;

		return false;
	}

	private static String emit_closebutton (boolean bigbuttOn, boolean supportsHTML5, String name, String value, String onclick) {

	    String str = "";

	    // Big buttons need both the big button style and HTML5; the big variant has no name
	    // attribute, so the button's name is not posted with the form, while the small variant
	    // always carries the name and ignores onclick.
	    if( bigbuttOn && supportsHTML5 ) {
	    //BigButton
	      String myonclick = "";
	      if( onclick!=null && onclick.length()>0 ) 
	    	  myonclick = " onclick=\"" + onclick + "\"";
	      
	      str += "<input class=\"big-butt-sep\"" + myonclick + " type=\"submit\"" + 
	    		  " value=\"" + value + "\"" +
	    		  	" align=\"middle\" />" + "\n"; 	    	  
	    } else {
	//SmallButton		  
	      str += "<div id=\"dradanix-button\">" + "\n";
	      str += "<span id=\"dradanix-butt\" class=\"plain\">" + "\n";

	      str += "<input type=\"submit\" name=\"" + name + "\"" + " value=\"" + value + "\"" + " align=\"middle\" />" + "\n"; 

	      str += "</span>" + "\n";
	      str += "</div>";
	    }
	    return str;
	  }

	private static String emit_closebutton (boolean bigbuttOn, boolean supportsHTML5, String name, String value) {
		return emit_closebutton(bigbuttOn, supportsHTML5, name, value, null);
	}
	
	/**
	 * Reload button.
	 */
	public String getHtml_reloadbutton() {
		String str = "";
		
	    str += "<div class=\"big-butt-frame-invisible\">";
	    
	    // The new topic list layout always uses a big button that reloads through an xmlhttp call
	    // instead of submitting the form.
	    if(newTopiclistLayout()) {
			String onclick = "xmlhttp.buttonAction('dradanix_home', 'rereadOrd');";
			str += emit_closebutton(true, true, "rereadOrd", getMsgHtml(lang(), "balloon.reload"), onclick);
		}
	    else {
	    	str += emit_closebutton(bigbuttOn(), supportsHTML5(), "rereadOrd", getMsgHtml(lang(), "balloon.reload"));
	    }

	    str += "</div>";

		return str;
	}
	
	public String getHtml_homebutton() {		
		return emit_closebutton(bigbuttOn(), supportsHTML5(), "home", getMsgHtml(lang(), "close"));
	}
	
	public static String getHtml_homebutton (String lang, boolean bigbuttOn, boolean supportsHTML5) {
		return emit_closebutton(bigbuttOn, supportsHTML5, "home", getMsgHtml(lang, "close"));
	}

	public String getHtml_closebutton() {
		return emit_closebutton(bigbuttOn(), supportsHTML5(), "close", getMsgHtml(lang(), "close"));
	}

	public static String getHtml_closebutton (String lang, boolean bigbuttOn, boolean supportsHTML5) {
		return emit_closebutton(bigbuttOn, supportsHTML5, "close", getMsgHtml(lang, "close"));
	}

	public String getHtml_closebackbutton() {

		return emit_closebutton(bigbuttOn(), supportsHTML5(),"closeback", getMsgHtml(lang(), "close"));
	}
	
	public String getHtml_backbutton() {
		return emit_closebutton(bigbuttOn(), supportsHTML5(),"back", getMsgHtml(lang(), "close"));
	}

	public ANdownloadList getDlist() {
		return dlist;
	}

	public void setDlist (ANdownloadList dlist) {
		this.dlist= dlist;
	}

	/**
	 * Download list as HTML.
	 */
 	public String getHtml_downloadlist() {
 		return HTMLdownload.getHtml(lang(), bigbuttOn(), supportsHTML5(), getDlist());
 	}
 	
	private String addHour (String label, String hour) {
		// Each button writes its hour into the number field and updates the new deadline preview;
		// the hour is put both in a quoted and an unquoted script argument, so it has to be a
		// plain integer.
		return "<li>" +
				 "<input type=\"button\"" + " onclick=\"putvalue('" + hour + 
				 						"','numberfield'); putnewdate(" + hour + ", 'newdatestr');\"" +
												" value=\"" + label + "\" />" +
				 "</li>";
	}
	
	/**
	 * Label and value are the same for plain hour buttons, for example "-6".
	 */
	private String addHour (String hour) {
		return addHour (hour, hour);
	}

	public String getHtml_timeshift(String clickednodeid) {

		String str="";
		ANtopicObject topic = getTopic().topic();
		
		 if (topic != null) {
			// A deadline of zero or less means no deadline is set, and then no shift form is
			// produced at all.
			if (topic.getDeadlineTime() > 0) {
					
				long deadline = topic.getDeadlineTime();
				String datestr = ANbase.getDateAndTime (lang ( ), deadline);
				int curval = topic.getDeadlineShiftHours();
				
				str += "<input type=\"hidden\" name=\"content\" value=\"timeshiftform\"/>\n";
				// The original deadline is sent back as a hidden field so the server can apply the
				// shift to the value that was shown.
				str += "<input type=\"hidden\" id=\"deadline\" name=\"deadline\" value=\"" + deadline + "\"/>\n";
				
				str += "<br/>";
				str += getMsgHtml (lang(), "html.actdeadline") + ": " + datestr;

				str += "<br/>";
				
				if (topic.deadlineAlreadyShifted() == true)			
					{
					str += "<font color=\"red\">!!" + getMsgHtml (lang(), "ANtopic", "alreadyShifted") + "!!" + "</font>" ; 
					str += "<br/>";
					}
					
				
				str += "<br/>";
				str += "<label for=\"numberfield\">" ;
				str += getMsgHtml (lang(), "html.howmanyhours"); 
				str += "</label>" ;
				// The stepper starts at the shift already applied and accepts whole hours from -24
				// to 24, the same range the quick buttons cover.
				str += "<input onchange=\"putnewdate(this.value, 'newdatestr');\" " + "class=\"mystepper\" " + 
						"name=\"shifthours\" " + "id=\"numberfield\"" + 
						" type=\"number\" value=\"" + curval + "\"/" + " min=\"-24\"" +
						" max=\"24\" step=\"1\" />";
				
				str += "<br/>";
				str += "<br/>";
				str += getMsgHtml (lang(), "ANtopic", "earlier") + ":";
				
				str += "<ul class=\"timeshift\">";

				str += addHour ("-24");
				str += addHour ("-18");
				str += addHour ("-12");
				str += addHour ("-8");
				str += addHour ("-6");
				str += addHour ("-4");
				str += addHour ("-3");
				str += addHour ("-2");
				str += addHour ("-1");
				str += "<li class=\"litext\">Std</li>";
				str += "</ul>";
				str += "<br/><br/>";
				str += getMsgHtml (lang(), "ANtopic", "later") + ":";
				
				str += "<ul class=\"timeshift\">";

				str += addHour ("1");
				str += addHour ("2");
				str += addHour ("3");
				str += addHour ("4");
				str += addHour ("6");
				str += addHour ("8");
				str += addHour ("12");
				str += addHour ("18");
				str += addHour ("24");
				str += "<li class=\"litext\">Std</li>";
				str += "</ul>";
				
				str += "<br/><br/>";
				str += getMsgHtml (lang(), "ANtopic", "deadlinereset") + ":";
				str += "<ul class=\"timeshift-mid\">";
				// The reset button sends a shift of 0 hours, which sets the deadline back to its
				// original time.
				str += addHour (getMsgHtml (lang(), "html.deadlinereset"), "0");
				str += "</ul>";

				str += "<br/><br/>";
				
				str += "<div class=\"framed-green\">";
				// The span id newdatestr is the target that putnewdate writes into; it starts with
				// the current deadline.
				str += getMsgHtml (lang(), "html.newdeadline") + ": " + "<span id=\"newdatestr\">" + datestr + "</span>";
				str += "</div>";
					
				return str;
				
 			} else {
 				return "";
			}
		  } else {
			return "";
			  
		  }  	
	}
	
	private String addLineStart() {
		
		return "<tr class=\"prefer-line\">\n";
	}
		
	private String addLineEnd() {
			
		return "</tr>\n";
	}
	
	private String addColumnCheckbox( String labeltxt, int value) {
		String str="";
		// A null column set means no preference is stored yet, so every column is shown as
		// checked; otherwise the bit must be set and the column must not be omitted globally or by
		// mode.
		boolean shown= getTextListColumnsShown()==null 
							|| ( getTextListColumnsShown().hasBitSet(value) 
										&& !HTMLitemList.columnOmited(value)
										&& !HTMLitemList.columnOmitedByMode(this, value) 
										);
		boolean disabled= HTMLitemList.columnNotSwitchable(value) || HTMLitemList.columnOmitedByMode(this, value) || HTMLitemList.columnOmited(value);

		String dis="";
		String cls="";
		// Checkboxes are disabled when the column cannot be switched or is omitted globally or by
		// the current mode; disabled boxes get no onchange handler, so checktextlistradio never
		// sees them.
		if(disabled) {dis= " disabled=disabled"; cls= " class=\"option-disabled\"";} // manche Felder werden vom Benutzer nicht geschaltet
		String chk="";
		if(shown) chk= " checked=checked";
		String onchange= "";
		if(!disabled) onchange= " onchange=\"checktextlistradio (this)\"";
		String label= "<label style=\"white-space:nowrap;\"" + " for=\"listcolumncheckbox_" + value + "\">" + 
					labeltxt +
				 	"</label>";

		str += "<td class=\"prefer-cell-right\">\n";
		// The id and name both end in the column number, and the label's for attribute must match
		// that id, so each column number may appear only once per table.
		str += "<input type=\"checkbox\" listcolumncheckbox=listcolumncheckbox" +
					" name=\"listcolumncheckbox_" + value + "\"" +
					" id=\"listcolumncheckbox_" + value + "\"" +
					cls +
					dis +
					chk + 
					onchange +
					" value=\"" + value + "\">" + "\n";
		str += "</td>\n";
		str += "<td class=\"prefer-cell-left\">\n";
		str += "<span" + cls + ">" + label + "</span>";
		str += "</td>\n";

		return str;
	}
	
	private String getHtml_textListColumnsConf_Treefolder(String clickednodeid, String lang) {
		
		String str = "";
	
		str += addLineStart();
			// The column numbers 0 to 18 are the bit positions tested in the user's column set;
			// the label order here only sets the layout of two checkboxes per row.
			str += addColumnCheckbox( getMsgHtml (lang, "html.select")								, 0 ); //generell "icon"/status column
			str += addColumnCheckbox( getMsgHtml (lang, "html.contenttyp") + "(*)"					, 1 ); //generell "text" column
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.flatplanRef") + "(*)", 2 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.ovwimg")			, 3 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.pagename")							, 4 );
			str += addColumnCheckbox( getMsgHtml (lang, "html.pagina")								, 5 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.group") + "(*)"		, 6 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.nutzen") + "(*)"	, 7 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.formnum")								, 8 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.version")		, 9 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.regdate")			, 10 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.credate") 			, 11 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.moddate") 			, 12 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.acti") 			, 13 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.annostat") 	, 14 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.viewed") + "(*)" 				, 15 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.status") 		, 16 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.newstatus") 	, 17 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "Userdata", "html.subpath") + "(*)"  	, 18 );
	    str += addLineEnd();
	  
		return str;
	}
	
	private String getHtml_textListColumnsConf_I2KPortal(String clickednodeid, String lang) {
		
		String str = "";
	  
		str = getHtml_textListColumnsConf_Treefolder( clickednodeid, lang);
	  
		return str;
	}
	
	private String getHtml_textListColumnsConf_OrderWorkflow(String clickednodeid, String lang) {
	  
		String str = "";
		
		str += addLineStart();
			// The order workflow offers only a subset of the column numbers, one per row; columns
			// not listed here keep whatever bit they already have.
			str += addColumnCheckbox( getMsgHtml (lang, "html.select")								, 0 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.ovwimg")			, 3 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.pagename")							, 4 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.pagina")								, 5 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.group") + "(*)"		, 6 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.nutzen") + "(*)"	, 7 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.formnum") + "(*)"						, 8 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.annostat") 		, 14 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.status") 			, 16 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.newstatus") 		, 17 );
		str += addLineEnd();

		return str;
	}
	
	public String getHtml_textListColumnsConf(String clickednodeid, String lang) {

		getTopic().topic(); // result unused
		String str = "";

		str += "<input type=\"hidden\" name=\"content\" value=\"textlistcolumnsconfform\"/>\n";

		str += "<b>" + getMsgHtml (lang, "ANitemListView", "html.colconf-title") + "..." + "</b><br/><br/>";

		str += "<table class=\"prefer-table\">";
			str += "<tbody>";
			
		// I2K portal mode is checked before preprint folder mode, so a topic in both modes gets
		// the portal layout, which is currently the same as the tree folder layout.
		if(isI2KPortalMode()) { 
			str += getHtml_textListColumnsConf_I2KPortal(clickednodeid, lang);
		}
		else
			if(isPreprintFolderMode()) { 
				str += getHtml_textListColumnsConf_Treefolder(clickednodeid, lang);
			}
			else {
				str += getHtml_textListColumnsConf_OrderWorkflow(clickednodeid, lang);
			}
	    
		str += "</tbody>";
			str += "</table>";
		
		str += "<br/>";
		str += getMsgHtml (lang, "ANitemListView", "html.colconf-subtitle");

		return str;

	}
		
	/**
	 * New-style web check-in, in preprint folder mode only.
	 */
	public boolean webcheckInNewStylePrePrintOnly() {
		// Requires a selected topic in preprint folder mode as well as the new-style check-in.
		return to != null && to.isPreprintFolderMode() && webcheckInNewStyle();
	}

	public boolean textlistInNewStyle() {
		return webcheckInNewStyle() || supportsHTML5();
	}

	public boolean iconlistInNewStyle() {
		// The tile layout needs the new-style text list plus the tile layout switch.
		return textlistInNewStyle() && enableNewItemListTileLayout();
	}
	
	public boolean inFlatplanEditor() {
		return getTopic() != null && getTopic().inFlatplanEditor();
	}
}
