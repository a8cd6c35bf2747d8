package viewer;
import dradanix.Userdata;

import base.ANencoding;
import base.ANiconTab;
import base.DirAcces;

import objects.ANdoubleObject;

public class ANitemListView
{

private Userdata ud = null;

// ***********************************
// MAKE ELEMENT FOR A DOUBLE PAGE
// ***********************************

private String emitIconElement_Double(ANdoubleObject dbl,
											  boolean moreThanOneFormnum,
                                              boolean minOneHasDate,
                                              boolean oneHasContentType,
											  int maxCols,
											  int currCols,
											  int requiredViewedMarks,
											  boolean iconsOnLeftSide)
{
	// Builds the HTML table for one double-page tile as one string. A null item yields an empty
	// string. The top row is the toggle and page reference, then an optional content-colour row,
	// then the name, the thumbnail, the status icons and the option box, then a closing bottom
	// row.
	String s = "";
	if (dbl == null) return "";

	boolean preprint = (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==2);
	boolean i2kportal = (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==3);
	// A side counts as defined only if its item exists and has a non-empty overview name. This
	// flag gates the go-icon, the master marks and the option box.
	boolean leftdef   = (dbl.leftItem() != null && !pageOvwName(dbl.leftItem()).equals(""));
	boolean rightdef  = (dbl.rightItem() != null && !pageOvwName(dbl.rightItem()).equals(""));

	boolean leftPageComesFromMaster=(dbl.leftItem()!=null && ud!=null && ud.getFlatplan()!=null && ud.getFlatplan().isPassedDown(dbl.leftItem()));
	boolean rightPageComesFromMaster=(dbl.rightItem()!=null && ud!=null && ud.getFlatplan()!=null && ud.getFlatplan().isPassedDown(dbl.rightItem()));

    boolean webcheckInNewStyle=ud.webcheckInNewStyle();


	int chars=30;
	// Status icons need both the special display mode and an annotation status. They also take 8
	// characters from the name width.
	boolean withStatusIcon = getSpecDispMode() && dbl.getAnnoStatus() != null;

	if(withStatusIcon)
		{chars-=8;}
	// Shrinks or widens the name width by the ratio of columns. For example, with a status icon
	// 30-8=22, and 22*4/2=44 for maxCols 4 and currCols 2. The multiplication runs before the
	// integer division so small ratios are not lost. currCols must not be zero, or this throws
	// ArithmeticException.
	chars=chars*maxCols/currCols;

	//---------------
	// TOP PART
	//---------------

	s+="\n\n<TABLE cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"module\">\n";
	s+="<TBODY>\n";
	s+="<TR style=\"\">\n";
	s+="  <TD class=\"topl_g\">\n";
	s+="     <TABLE style=\"background-color: transparent;\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"toggle_table\"><TBODY>\n";


	//---------------
	// TOP PART LEFT
	//---------------

	s+="       <TR>\n";
	// Only numbered, selectable items get the toggle and reference row. Other items get an empty
	// placeholder cell so the layout stays the same.
	if((dbl.getNumber() != null) && dbl.selectable())
	{

		s+="       <TD style=\"width:10%\">\n";
		s+=dbl.emitToggle_Double()+"\n";
		s+="       </TD>\n";
		//-------------
		// DOPPELSEITE?
		//-------------

		if(leftdef && dbl.isVariant() && leftPageComesFromMaster)
		{
			s+="       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
			s+="    <img class=\"icon-img\" valign=\"center\" src="+"\"master_mark.png\""+" title="+"\""+getMsg("balloon.frommaster")+"\""+" border="+"\"0\""+" height="+"\"12px\">\n";
			s+="       </TD>\n";
		}

		//------------
		String numstr="";
		String title="";
		// A form number, when more than one exists, takes precedence over the sheet number in the
		// tooltip.
		if (moreThanOneFormnum==true)
		{
			numstr=getMsg("html.formnum")+" "+dbl.getFormNum();
			title=" title=\"" + numstr + "\"";
		}
		else
		if (ud!=null && ud.getFlatplan()!=null)
		{
			numstr= getMsg("html.sheetnum")+" "+ud.getFlatplan().getSheetNumber(dbl);
			int ln=ud.getFlatplan().getSDWDleft(dbl);
			int rn=ud.getFlatplan().getSDWDright(dbl);
			// Sheet sides are shown as "left&right". A missing side is shown as "--", for example
			// "3&--".
			if (ln>0 || rn>0)
			{
				if (ln>0 && rn>0) numstr+=" "+getSheetSideStr(-1,ln,true)+"&"+getSheetSideStr(-1,rn,true);
				else
				if (ln>0) numstr+=" "+getSheetSideStr(-1,ln,true)+"&--";
				else      numstr+=" --&"+getSheetSideStr(-1,rn,true);
			}
			title=" title=\"" + numstr + "\"";
		}

		s+="       <TD style=\"width:75%\""+title+" nowrap=\"nowrap\">\n";
		s+="    <DIV class=\"txt-small\">";
		s+="      <center>\n";
		s+="        <p>";

		if(getSpecDispMode())
		{
			s+="          "+emitDisplayJSPwith2SinglePagesRefs(dbl, false);
		}
		else
		{
			s+="          "+emitDisplayJSPwithPagesRefs_ForDoublePDF(dbl);
		}

		s+="        </p>\n";
		s+="      </center>\n";
		s+="    </DIV>";
		s+="       </TD>\n";




		if(rightdef && dbl.isVariant() && rightPageComesFromMaster)
		{
			s+="       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
			s+="    <img class=\"icon-img\" valign=\"center\" src="+"\"master_mark.png\""+" title="+"\""+getMsg("balloon.frommaster")+"\""+" border="+"\"0\""+" height="+"\"12px\">\n";
			s+="       </TD>\n";
		}


		s+="       <TD style=\"width:10%\" align=\"right\">\n";
		if (leftdef || rightdef)
			{s+=emitGoDoubleIcon(webcheckInNewStyle,dbl);}
		s+="       </TD>\n";

	}
	else
	{
		//-------------
		// DUMMY DOPPELSEITE
		//-------------

		s+="<TD>\n";
		s+="    <DIV class=\"txt-small\">";
		s+="      <center>\n";
		s+="        <p>";

			s+="&nbsp;";

		s+="        </p>\n";
		s+="      </center>\n";
		s+="    </DIV>\n";
		s+="</TD>\n";
	}

	s+="     </TR></TBODY></TABLE>\n";
	s+="  </TD>\n";

	//-------------
	// TOP PART RIGHT
	//-------------

	s+="  <TD class=\"topr_g\">";
	s+="  </TD>\n";
	s+="</TR>\n";


////////////////////// SECOND LINE ///////////////////
	//----------------
	// SEITENFARBEN FÜR DOPPELSEITE
	//----------------

	if (oneHasContentType)
	{

		s+="<TR style=\"\">\n";

		// Double pages colour both halves. A single page colours the cell from its left item only,
		// and a missing left item leaves the row without a colour cell.
		if (!dbl.isSinglePage())
		{
			s+="  <TD class=\"boxmid\" height=6px >\n";
			s+= emitTwoPagesContentColor(dbl,leftdef,rightdef);
			s+="  </TD>\n";
		}
		else if (dbl.leftItem()!=null)
		{
			String title="";
			String mycolor="";
			mycolor= dbl.leftItem().pageContentColor();
			// A tooltip is added only for a non-negative content type value.
			if(dbl.leftItem().getPageContentType().getValue() >= 0)
				{title=" title=\""+ANencoding.escapeHtml(dbl.leftItem().getPageContentType().getBubbleHelp(lang()))+"\"";}
			s+="  <TD class=\"boxmid\" height=6px "+title+" style=\"background-color: "+mycolor+"\""+">\n";
			s+="  </TD>\n";
		}

		s+="  <TD class=\"boxmidr\" >";
		s+="  </TD>";
		s+="</TR>\n";

	}

    s+="<TR style=\"\">\n";
	s+="  <TD class=\"boxmid\" nowrap=\"nowrap\">\n";
	s+="    <DIV class=\"txt-small\">\n";
	// This must use the same condition as the closing tag below, or the center element is left
	// unbalanced.
	if ( !withStatusIcon || !dbl.hasCacheFile() )
		{s+="      <center>\n";}

	if(dbl.hasCacheFile())
		{
			// The name is aligned to the computed width, so it follows the column ratio and any
			// status icon.
			String name = 	DirAcces.alignString(emitName(lang(),dbl.getPagenames()),chars);
			s+="    " + ANencoding.escapeHtml(name);
		}
		else
		if (dbl.getNumber() != null)
		{
			s+="["+getMsg("html.page")+" "+dbl.getNumber();
			if (moreThanOneFormnum==true) s+=", "+getMsg("html.formnum")+" "+dbl.getFormNum();
			s+="]\n";
		}
		else	s+=getMsg("html.unknown");


	// This must mirror the opening condition above.
	if (	!withStatusIcon || !dbl.hasCacheFile() )
		{s+="      </center>\n";}
	s+="    </DIV>";
	s+="  </TD>\n";
	s+="  <TD class=\"boxmidr\" >";
	s+="  </TD>";
	s+="</TR>\n";


////////////////////// THIRD LINE ///////////////////
	s+="<TR style=\"\">\n";
	s+="  <TD class=\"boxmid\">\n";
	s+="    <div class=\"boxgrid\">\n";
	s+="      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
	String rel = "";
	// The balloon id comes from the item count, so each tile on the page refers to its own
	// balloon.
	rel= " rel=\"balloon" + dbl.getCount() + "\"";
	s+="        <div class=\"thumb_double\">\n";
	s+="           <center>\n";
	// The balloon span is opened and closed on the identical condition further down, so both
	// checks must change together.
	if(!dbl.badStatus() && getImgBalloontips())
		{s+="          <span" + rel + " >\n";}


	if(!dbl.isSinglePage())
	{
		//-------------
		// DOPPELSEITE
		//-------------

		s+=emitTwoPages(dbl,leftdef,rightdef,leftPageComesFromMaster,rightPageComesFromMaster);

	}
	else if(dbl.leftItem()!=null)
	{
		//------------
		// EINZELSEITE
		//------------
		if(leftdef && dbl.isVariant() && leftPageComesFromMaster && ud.getTopic()!=null && ud.getTopic().getMasterMarkMode())
		{
			String mytitle ="";
			mytitle=" title="+"\""+getMsg("balloon.frommaster")+"\"";
			s+="<div style=\"opacity: 0.3;\""+mytitle+">";
		}
		s+=emitIconNewWindow(dbl.leftItem(),null,true);
		if(leftdef && dbl.isVariant() && leftPageComesFromMaster && ud.getTopic()!=null && ud.getTopic().getMasterMarkMode())
		{
			s+="</div>";
		}

	}
	else
	{
		//------------
		// DUMMY
		//------------
		s+=emitNotThereImage();
	}

	// Closes the span opened under the same condition before the thumbnail.
	if(!dbl.badStatus() && getImgBalloontips())
		s+="\n          </span>\n";

	s+="           </center>\n";
	s+="        </div>\n";
	s+="      </div>\n";
	s+="    <DIV>\n";

	// VERSION

	if(dbl.getVersion()!=null && !dbl.getVersion().equals(""))
	{
		String title = "";
		if (dbl.getVersion().equals(""))
			{title=getMsg("balloon.versionunknown");}
		else
			{title=getMsg("balloon.version")+": "+dbl.getVersion();}

		s+="<SPAN class=\"txt-small-bold\" align=\"left\" title=\"" + ANencoding.escapeHtml(title) + "\">";
		if(dbl.getVersion()!=null)
			{s+=dbl.getVersion();}

		s+="</SPAN>\n";


	}
	//---------------
	// ANNO STATUS
	//---------------
		if(withStatusIcon)
		{
			String	ansIcon	= ANiconTab.checkName(dbl.getAnnoStatusIconname());
			String	ansBubl	= dbl.getAnnoStatusIconBubbleHelp(lang());
			if(ansIcon!=null && !ansIcon.equals("")){
				// The bubble text is HTML-escaped because it goes inside a quoted attribute.
				s+="      <img src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" width=\"16px\" height=\"16px\">\n";
			}
		}

	//---------------
	// VIEW STATUS
	//---------------
		if(requiredViewedMarks>0 && !dbl.badStatus()){
			String ansIcon = dbl.getViewedMarksIconname(requiredViewedMarks);
			String ansBubl = dbl.getViewedMarksIconBubbleHelpString(lang(),requiredViewedMarks);
			if(ansIcon!=null && !ansIcon.equals("")){
				s+="      <img src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" width=\"16px\" height=\"16px\">\n";
			}
		}

	//--------------------
	// PREFLIGHT OVERRIDE
	//--------------------
	if (dbl.getPreflightWarningOverridden())
	{
		String	icon = dbl.getPreflightStatusIcon();
		String	bubl = dbl.getPreflightStatusBubbleHelp(lang());
		if(icon!=null && !icon.equals(""))
		{
			s+="<img class=\"icon-img\" src=\""+icon+"\""+" title=\""+ANencoding.escapeHtml(bubl)+"\""+" border=\"0\" height=\"16px\">\n";
		}
	}

    //--------------------------
    // ACTION STATUS PP
    //--------------------------
    if(dbl.hasActionStatus())
    {
        // Pool count 2 selects this action status. The same test below uses pool 3, so both icons
        // can appear side by side.
        int poolCount = 2;
        String           icon = dbl.getActionStatusIcon(poolCount);
        String	bubl = dbl.getActionStatusBubbleHelp(lang(), poolCount);
        if (icon != null && !icon.equals(""))
        {
            s += "<img class=\"icon-img\" src=\"" + icon + "\"" + " title=\"" + ANencoding.escapeHtml(bubl) + "\"" + " border=\"0\" height=\"16px\">\n";
        }
    }
	//-------------------
	// ACTION STATUS AK
	//-------------------
    if(dbl.hasActionStatus())
    {
        int poolCount = 3;
    	String           icon = dbl.getActionStatusIcon(poolCount);
    	String	bubl = dbl.getActionStatusBubbleHelp(lang(), poolCount);
    	if (icon != null && !icon.equals(""))
    	{
    				s+="<img class=\"icon-img\" src=\"" + icon + "\"" + " title=\"" + ANencoding.escapeHtml(bubl) + "\"" + " border=\"0\" height=\"16px\">\n";
    	}
    }

	//-------------------
	// VARIANTENSTATUS
	//-------------------
	if (dbl.isVariant())
	{
		String	icon = dbl.getVariantMergeStatusIcon();
		String	bubl = dbl.getVariantMergeStatusBubbleHelp(lang());
		if (icon!=null && !icon.equals(""))
		{
			s+="<img class=\"icon-img\" src=\""+icon+"\""+" title=\""+ANencoding.escapeHtml(bubl)+"\""+" border=\"0\" height=\"16px\">\n";
		}
	}

	//-------------------
	// ENDE
	//-------------------
	s+="      </DIV>\n";

	// The date line appears only if some tile in the list has a date and this one does too.
	if (minOneHasDate && dbl.hasDate())
	{
		String title = getMsg("balloon.moddate") + ": " + dbl.getDateAsStr(lang(),false);
		s+="      <DIV class=\"txt-small\" title=\""+title+"\">";
		s+="      <center>\n";
		s+= dbl.getDateAsStr(lang(),true);
		s+="      </center>\n";
		s+="      </DIV>\n";
	}

	// option box
	if(!i2kportal && (leftdef || rightdef))
	{
		s+="      <div class=\"optionbox\">\n";
		s+="         <center>\n";

		String name = dbl.getFilename();

		if(dbl.getStatus()==null){
			s+=emitIconEmptyStatus();
		}
		else if(!dbl.getStateEditable()){
				s+=emitIconStatus(dbl.getStatus());
		}
		else if (!dbl.hasCacheFile()){
				s+="";
		}
		else if(displayOnly() || dbl.noStatusAllowed())
			{s+=emitIconStatus(dbl.getStatus());}
		else if(name!=null && name.length()>0)
			{s+=emitIconStatusChangeMenu(dbl,false);}
		else
			{s+="???";}

		s+="         </center>\n";
		s+="\n"+    "    </div>\n";

	}
	else
	{
		// An empty option box keeps tile heights equal to those of tiles with options.
		s+="      <div class=\"optionbox\">\n";
		s+="         <center>\n";
		s+="&nbsp;";
		s+="         </center>\n";
		s+="\n"+    "    </div>\n";
	}
	s+="    </div>\n";

	s+="  </TD>\n";
	s+="  <TD class=\"boxmidr\" >";
	s+="  </TD>";
	s+="</TR>\n";

	//////////////// 4. Zeile ////////////

	s+="<TR style=\"\">\n";
	s+="  <TD class=\"botl\">";
	s+="  </TD>\n";
	s+="  <TD class=\"botr\">";
	s+="  </TD>\n";
	s+="</TR>\n";

	///////////////////// Table finish //////////////
	s+="</TBODY>";
	s+="</TABLE>\n\n";

	return s;
}


}
