package dradanix;
import base.ANencoding;
import java.io.Serializable;
import login.User;

public class Userdata implements Serializable 
{
	SessionData sd=null;
	private ANtopic to=null;
	private static String errorMsgId="";

	private String getHtml_iconlinesdispopts(String cls)
	{
		StringBuffer buf=new StringBuffer(); int actval=0;
		// If the stored length is none of the listed values, no option is marked selected.
		actval=getIconPageListDispLen();
		appendOption(buf,cls,actval,4,"4");
		appendOption(buf,cls,actval,8,"8");
		appendOption(buf,cls,actval,16,"16");
		appendOption(buf,cls,actval,24,"24");
		appendOption(buf,cls,actval,32,"32");
		appendOption(buf,cls,actval,48,"48");
		appendOption(buf,cls,actval,64,"64");
		appendOption(buf,cls,actval,128,"128");
		// The value 1000 stands for the "all" entry and must stay above every real page length so
		// it sorts as the largest choice.
		appendOption(buf,cls,actval,1000,getMsgHtml(lang(),"Userdata","html.all"));
		return buf.toString();
	}
	public String getHtml_iconlinesdispopts() { return getHtml_iconlinesdispopts("class=\"an-optmenu\""); }
	public String getHtml_iconlinesdispopts_pref() { return getHtml_iconlinesdispopts("class=\"med-select\""); }

	private String get_colsdispopts(String cls,boolean onlyone)
	{
		// In single-column list type only one choice exists, so the stored column count is ignored
		// and 1 is forced as selected.
		if (onlyone) { return("<option selected value=\"1\"> 1 </option>\n"); }
		StringBuffer buf=new StringBuffer(); int actval=0;
		actval=getPageListDispCols();
		appendOption(buf,cls,actval,1,"1");
		appendOption(buf,cls,actval,2,"2");
		appendOption(buf,cls,actval,3,"3");
		appendOption(buf,cls,actval,4,"4");
		appendOption(buf,cls,actval,5,"5");
		appendOption(buf,cls,actval,6,"6");
		appendOption(buf,cls,actval,7,"7");
		appendOption(buf,cls,actval,8,"8");
		appendOption(buf,cls,actval,9,"9");
		appendOption(buf,cls,actval,10,"10");
		return buf.toString();
	}
	/**
	 * List type 0 allows a single column only; the "all" variants below always offer 1 to 10
	 * regardless of type.
	 */
	public String getHtml_colsdispopts() { return get_colsdispopts("class=\"an-optmenu\"",getPageListType()==0); }
	public String getHtml_allcolsdispopts() { return get_colsdispopts("class=\"an-optmenu\"",false); }
	public String getHtml_colsdispopts_pref() { return get_colsdispopts("class=\"med-select\"",getPageListType()==0); }
	public String getHtml_allcolsdispopts_pref() { return get_colsdispopts("class=\"med-select\"",false); }

	// jetzt fuer Icon View Mode:
	private String getHtml_iconcolsdispopts(String cls)
	{
		StringBuffer buf=new StringBuffer(); int actval=0;
		actval=getIconPageListDispCols();
		appendOption(buf,cls,actval,1,"1");
		appendOption(buf,cls,actval,2,"2");
		appendOption(buf,cls,actval,3,"3");
		appendOption(buf,cls,actval,4,"4");
		appendOption(buf,cls,actval,5,"5");
		appendOption(buf,cls,actval,6,"6");
		appendOption(buf,cls,actval,7,"7");
		appendOption(buf,cls,actval,8,"8");
		appendOption(buf,cls,actval,9,"9");
		appendOption(buf,cls,actval,10,"10");
		appendOption(buf,cls,actval,11,"11");
		appendOption(buf,cls,actval,12,"12");
		appendOption(buf,cls,actval,13,"13");
		appendOption(buf,cls,actval,14,"14");
		appendOption(buf,cls,actval,15,"15");
		return buf.toString();
	}

	public String getHtml_iconcolsdispopts() { return getHtml_iconcolsdispopts("class=\"an-optmenu\""); }
	public String getHtml_iconcolsdispopts_pref() { return getHtml_iconcolsdispopts("class=\"med-select\""); }

	public String getHtml_sortingopts(String cls)
	{
		boolean orderMode=(to!=null && to.isOrderMode());
		boolean treefolderMode=(to!=null && to.isPreprintFolderMode());
		boolean i2kportalMode=(to!=null && to.isI2KPortalFolderMode());

		StringBuffer buf=new StringBuffer();
		int sort=0;
		// Without a topic the sort defaults to 0, so the status entry is shown as selected.
		if (to!=null) { sort=to.getSort(); }

		// The option values are the sort codes stored on the topic, so they must not be
		// renumbered; the list order differs from the numeric order, and 9 is never offered.
		if (sort==0) { buf.append("<option "+cls+" selected value=\""+0+"\">"+getMsgHtml(lang(),"Userdata","html.sortbystatus")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+0+"\">"+getMsgHtml(lang(),"Userdata","html.sortbystatus")+"</option>\n"); }

		if (sort==8) { buf.append("<option "+cls+" selected value=\""+8+"\">"+getMsgHtml(lang(),"Userdata","html.sortbystatusInv")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+8+"\">"+getMsgHtml(lang(),"Userdata","html.sortbystatusInv")+"</option>\n"); }
		
		if (sort==1) { buf.append("<option "+cls+" selected value=\""+1+"\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumUp")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+1+"\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumUp")+"</option>\n"); }

		if (sort==2) { buf.append("<option "+cls+" selected value=\""+2+"\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumDown")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+2+"\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumDown")+"</option>\n"); }

		if (sort==5) { buf.append("<option "+cls+" selected value=\""+5+"\">"+getMsgHtml(lang(),"Userdata","html.sortbynameAZ")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+5+"\">"+getMsgHtml(lang(),"Userdata","html.sortbynameAZ")+"</option>\n"); }

		if (sort==6) { buf.append("<option "+cls+" selected value=\""+6+"\">"+getMsgHtml(lang(),"Userdata","html.sortbynameZA")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+6+"\">"+getMsgHtml(lang(),"Userdata","html.sortbynameZA")+"</option>\n"); }
		
		if (sort==3) { buf.append("<option "+cls+" selected value=\""+3+"\">"+getMsgHtml(lang(),"Userdata","html.sortbydateyoungest")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+3+"\">"+getMsgHtml(lang(),"Userdata","html.sortbydateyoungest")+"</option>\n"); }

		if (sort==4) { buf.append("<option "+cls+" selected value=\""+4+"\">"+getMsgHtml(lang(),"Userdata","html.sortbydateoldest")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+4+"\">"+getMsgHtml(lang(),"Userdata","html.sortbydateoldest")+"</option>\n"); }
		
		// Sort codes 7, 12 and 13 are offered only in order mode; the folder-mode flags above are
		// computed but do not change the list.
		if (orderMode) { if (sort==7) { buf.append("<option "+cls+" selected value=\""+7+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyform")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+7+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyform")+"</option>\n"); } }

		if (orderMode) { if (sort==12) { buf.append("<option "+cls+" selected value=\""+12+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyformdown")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+12+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyformdown")+"</option>\n"); } }
		if (orderMode) { if (sort==13) { buf.append("<option "+cls+" selected value=\""+13+"\">"+getMsgHtml(lang(),"Userdata","html.sortbygroup")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+13+"\">"+getMsgHtml(lang(),"Userdata","html.sortbygroup")+"</option>\n"); } }

		if (sort==10) { buf.append("<option "+cls+" selected value=\""+10+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyannostatus")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+10+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyannostatus")+"</option>\n"); }
		if (sort==11) { buf.append("<option "+cls+" selected value=\""+11+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyannostatusinv")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+11+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyannostatusinv")+"</option>\n"); }

		return buf.toString();
	}

	public String getHtml_sortingopts() { return getHtml_sortingopts("class=\"an-optmenu\""); }
	public String getHtml_sortingopts_pref() { return getHtml_sortingopts("class=\"med-select\""); }

	public String getHtml_topicsortingopts(String cls)
	{
		StringBuffer buf=new StringBuffer();
		int sort=0; String sel="";
		sort=getTopicSorting();
		// Each option gets " selected" only when its value equals the stored topic sorting, so at
		// most one is selected.
		if (sort==0) {sel=" selected"; }else {sel=""; }
		buf.append("<option "+cls+sel+" value=\""+0+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyonameAZ")+"</option>\n");
		if (sort==1) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+1+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyonameZA")+"</option>\n");
		if (sort==2) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+2+"\">"+getMsgHtml(lang(),"Userdata","html.sortbycompanyAZ")+"</option>\n");
		if (sort==3) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+3+"\">"+getMsgHtml(lang(),"Userdata","html.sortbycompanyZA")+"</option>\n");
		if (sort==4) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+4+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyserverAZ")+"</option>\n");
		if (sort==5) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+5+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyserverZA")+"</option>\n");
		if (sort==6) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+6+"\">"+getMsgHtml(lang(),"Userdata","html.sortbymaster")+"</option>\n");
		
		return buf.toString();
	}
	public String getHtml_topicsortingopts() { return getHtml_topicsortingopts("class=\"an-optmenu\""); }
	public String getHtml_topicsortingopts_pref() { return getHtml_topicsortingopts("class=\"med-select\""); }

	// issue display options
	private String emit_topicdispnamemenu(int dispmode,boolean enableEmpty,boolean withAdditionalOptions,String cls)
	{
		String s="";
		String sel="";
		if (enableEmpty) 
		{
			// Mode 0 is the empty choice and is offered only when enableEmpty is set.
			if (dispmode==0) {sel=" selected"; }else {sel=""; }
			s=s+"<option "+cls+sel+" value=\""+0+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeempty")+"</option>\n";
		}
		if (dispmode==1) {sel=" selected"; }else {sel=""; }
		s=s+"<option  "+cls+sel+" value=\""+1+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeshortname")+"</option>\n";
		if (dispmode==2) {sel=" selected"; }else {sel=""; }
		s=s+"<option "+cls+sel+" value=\""+2+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodedesc")+"</option>\n";
		if (dispmode==3) {sel=" selected"; }else {sel=""; }
		s=s+"<option "+cls+sel+" value=\""+3+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodenum")+"</option>\n";
		if (dispmode==4) {sel=" selected"; }else {sel=""; }
		s=s+"<option "+cls+sel+" value=\""+4+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodepid")+"</option>\n";
		if (withAdditionalOptions)
		{
			if (dispmode==5) {sel=" selected"; }else {sel=""; }
			s=s+"<option "+cls+sel+" value=\""+5+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodedate")+"</option>\n";
			if (dispmode==6) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+6+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodecompany")+"</option>\n";
			if (dispmode==7) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+7+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodegroup")+"</option>\n";
			// Mode 8 is listed only when the global environment allows server names to be shown; a
			// stored 8 otherwise matches no option and the browser shows the first entry.
			if (ANglobalEnv.getDisplayServername())
			{
				if (dispmode==8) { sel=" selected"; } else { sel=""; }
				s=s+"<option "+cls+sel+" value=\""+8+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeserver")+"</option>\n";
			}
			if (dispmode==9) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+9+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodemasterorder")+"</option>\n";
			if (dispmode==10) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+10+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeordtype")+"</option>\n";
			if (dispmode==11) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+11+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeupload")+"</option>\n";
			if (dispmode==12) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+12+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeordvar1")+"</option>\n";
			if (dispmode==13) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+13+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeordvar2")+"</option>\n";
			if (dispmode==14) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+14+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeordvar3")+"</option>\n";
		}
		return s;
	}

	private String getHtml_topicdispnamesel_select(String cls,String modestr,int col)
	{
		// name generieren
		StringBuffer buf=new StringBuffer();		
		int topictype=0; if (to!=null) { topictype=to.getTopicType(); }
		// The stored mode is looked up per topic type, so the same column can show differently in
		// different topic types; with no topic loaded the type is 0.
		int mode=User.getTopicDispNameMode(topictype,modestr,col);
		// Column 1 must always show something, so an empty or negative stored mode falls back to
		// mode 1; the later columns keep 0 as a valid "nothing" choice.
		if (col==1 && mode<=0) { mode=1; } // for display name 1, no "nothing" is possible
		// Only columns 2 and up offer the empty entry, matching the fallback above that keeps
		// column 1 from being empty.
		boolean withEmpty=col>1;
		// Columns 4 to 10 also get the extended modes 5 to 14; columns 1 to 3 only offer modes 1
		// to 4, so a stored mode above 4 there leaves no option selected.
		boolean withAdditionals=col>3;
		buf.append("<select "+cls+" name=\"dispname-"+col+"\">\n");
		buf.append(emit_topicdispnamemenu(mode,withEmpty,withAdditionals,cls));
		buf.append("</select>\n");
		return(buf.toString());
	}

	private String getHtml_topicdispnamesel(String cls)
	{
		StringBuffer buf=new StringBuffer();		
		// Always emits ten selects named dispname-1 to dispname-10, joined by " + "; the form
		// reader must expect that many fields.
		int maxDispColumns=10;
		String modestr=getTopicDispNameMode();
		for (int col=1;col<=maxDispColumns;++col)
		{
			if (col>1) buf.append(" + ");
			buf.append(getHtml_topicdispnamesel_select(cls,modestr,col));
		}
		return(buf.toString());
	}

	public String getHtml_topicdispnamesel() { return getHtml_topicdispnamesel("class=\"an-selmenu\""); }
	public String getHtml_topicdispnamesel_pref() { return getHtml_topicdispnamesel("class=\"med-select\""); }



	public String getHtml_email_adr()
	{
		// Returns an empty string when there is no session or no address, so the page shows no
		// link at all.
		if (sd==null || sd.email().equals("")) return("");
		StringBuffer buf=new StringBuffer();
		// The whole mailto URL is turned into numeric HTML character codes before output; the
		// subject and link text are appended unencoded.
		String encoded=ANencoding.encodeStringNumHTMLCode("mailto:"+sd.email());
		String corr=getMsg(lang(),"dradanix","mail");
		// The href is written without quotes, so the encoded value must not contain spaces.
		buf.append("<A HREF="+encoded+"?subject="+corr+">"+corr+"</A>");
		return buf.toString();
	}




	/* Fehleradministration ************************************************/

	public static void setErrorMsg(String msgId) { errorMsgId=msgId; debug("setErrorMsg, msgId="+errorMsgId); }
	/**
	 * The prefix marks the stored id as literal text instead of a message key, so whatever reads
	 * errorMsgId must check for it.
	 */
	public static void setErrorText(String text) { setErrorMsg("_TEXT_"+text); }
	/**
	 * errorMsgId is static, so setting or clearing it affects every Userdata instance and every
	 * session in this JVM.
	 */
	public static void clearErrorMsg() { errorMsgId=""; debug("clearErrorMsg, msgId="+errorMsgId); }


}
