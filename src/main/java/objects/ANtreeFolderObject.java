/*
 * Represents a folder node of a topic tree on top of ANtopicObject, adding a depository pool
 * reference, a fixed topic type and the folder's HTML rendering. The constructor hands most values
 * to the superclass and then sets the multiuser mail address, the unselected state and the title
 * image. copy() rebuilds through that constructor and then copies the remaining state by hand.
 * assignValues() refreshes an existing folder from another topic object, taking leaf-only fields
 * just when asked. getDesc() adds an edition prefix that getNameDesc() and getInfosHTML() also
 * show, and getInfosHTML() builds label/value rows through the private top(), txt() and yesno()
 * helpers.
 */
package objects;

import dradanix.Userdata;

import base.ANencoding;
import base.BITSET;
import base.DirAcces;

import java.io.Serializable;

import tree.ANtree;

public class ANtreeFolderObject extends ANtopicObject implements Serializable
{
  /**
   * Reference to a folder in the depository; it stays null until setPoolID is called, and copy()
   * carries it over to the new object.
   */
  private String poolID = null;

  /***************************************************************************/
  /**
   * Constructor for a tree folder entry.
   *
   * @param multiuser          multiuser mailadr of the folder
   * @param booklets           not used
   * @param titleImage         title image of the folder
   */
  public ANtreeFolderObject (
          Userdata ud,
          String serverName,
          String name,
          String desc,
          String sortingname,
          BITSET property,
          String cc, String bcc,
          String multiuser,
          boolean booklets,
          String companyName,
          long deadlineTime,
          long firstTradeTime,
          String titleImage,
          int count
          )
  {
    super (ud,serverName,name,desc,sortingname,property,cc,bcc,false,companyName,
            deadlineTime,firstTradeTime,count);
    super.setMultiuserMailAdr(multiuser);
    // A new folder always starts unselected; copy() relies on this and restores the original
    // selection afterwards.
    super.setUnselected();
    super.setTitleImage(titleImage);
  }

  /***************************************************************************/
  /**
   * Create a copy of this object with copy constructor.
   */
  @Override
  public ANtreeFolderObject copy()
  {
    // The constructor covers only part of the state, so the fields after this call are copied one
    // by one; any field not listed keeps the constructor's default in the copy.
    ANtreeFolderObject cp=new ANtreeFolderObject(super.getUserdata(),super.getServerName(),super.getName(),super.getDesc(),super.getSortingName(),
    		super.getProperty(),super.getCC(),super.getBCC(),super.getMultiuserMailAdr(),super.getBooklets(),super.getCompanyName(),
            super.getDeadlineTime(),super.getFirstTradeTime(),super.getTitleImage(),super.getCount());
    cp.setPoolID(getPoolID());
    // Needed because the constructor has just marked the copy unselected.
    if (getSelected()==true) cp.setSelected();
    else                    cp.setUnselected();
    cp.setDisplayMode(getDisplayMode());
    cp.setEdition(getEdition());
    cp.setDisplayColor(getR(),getG(),getB());
    cp.setXMLgenerated(getXMLgenerated());
    cp.setRevisionDate(getRevisionDate());
    cp.setVisibleSettings(getVisibleSettings());
    cp.setIsFlatplan(isFlatplan());
    cp.setRequiredViewedMarks(getRequiredViewedMarks());
    cp.setVariantPriority(getVariantPriority());
    cp.setNodeEditable(getNodeEditable());
    cp.setNotes(getNotes());
    cp.setInactive(getInactive());
    return cp;
  }
  
  /**
   * Updates the status information and all other information.
   * @param infoObj     object to take the values from
   * @param isLeafNode  true: also take the values only used for leaf nodes
  */
  public void assignValues (ANtopicObject infoObj, boolean isLeafNode)
  {
    // Normalizes the display mode: 0 and 1 are taken over as they are, and any other value (for
    // example 5 or -1) becomes 2.
    if (infoObj.getDisplayMode()==0)
    {
      setDisplayMode(0);
    }
    else if (infoObj.getDisplayMode()==1)
    {
      setDisplayMode(1);
    }
    else
    {
      setDisplayMode(2);
    }

    // The display mode and colour are taken over for every node, leaf or not.
    setDisplayColor (infoObj.getR(),infoObj.getG(),infoObj.getB());
    // The fields in this block only matter for leaf nodes; with isLeafNode false the folder keeps
    // its current values for them.
    if (isLeafNode==true)
    {
      setEdition(infoObj.getEdition());
      setProperty(infoObj.getProperty());
      setCC(infoObj.getCC());
      setBCC(infoObj.getBCC());
      setBooklets(infoObj.getBooklets());
      setMultiuserMailAdr(infoObj.getMultiuserMailAdr());
      setCompanyName(infoObj.getCompanyName());
      setDeadlineTime(infoObj.getDeadlineTime());
      setFirstTradeTime(infoObj.getFirstTradeTime());
      setVisibleSettings(infoObj.getVisibleSettings());
      setIsFlatplan(infoObj.isFlatplan());
      setNodeKind(infoObj.getNodeKind());
      setCount(infoObj.getCount());
      setRequiredViewedMarks(infoObj.getRequiredViewedMarks());
      setVariantPriority(infoObj.getVariantPriority());
      setRevisionDate(infoObj.getRevisionDate());
      setXMLgenerated(infoObj.getXMLgenerated());
      setNotes(infoObj.getNotes());
      setNodeEditable(infoObj.getNodeEditable());
      setWebEditable(infoObj.getWebEditable());
      setGroupName(infoObj.getGroupName());
      setCreationTime(infoObj.getCreationTime());
      setAllowedActionIDs(infoObj.getAllowedActionIDs());//allowedActionIDs
      setNotes(infoObj.getNotes());//notes
      setDisplayFlatplanRefs(infoObj.getDisplayFlatplanRefs());//displayFlatplanRefs
      setManualBookletPossible(infoObj.getManualBookletPossible());//manualBookletPossible
      setCsvAutoVariantType(infoObj.getCsvAutoVariantType());//csvAutoVariantType
      setFormCount(infoObj.getFormCount());//formcount
      setPlateID(infoObj.getPlateID());//plateID
      setOrderVars(infoObj.getOrderVars());//orderVars
    }
    // The status and page settings from here on are copied whether or not the node is a leaf.
    setInactive(infoObj.getInactive());
    setTitleImage(infoObj.getTitleImage());
    setI2KPortalMode(infoObj.getI2KPortalMode());
    setStatus(infoObj.getStatus());//status
    setPageRange(infoObj.getPageRange());//pagerange
    setPageClearanceMode(infoObj.getPageClearanceMode());//pageclrmode
    setPaginaRequired(infoObj.getPaginaRequired());//paginarequired
    setRevisionProcedure(infoObj.getRevisionProcedure());//revproc
    setColorTagsVisible(infoObj.getColorTagsVisible());//colortagsVisible
    setShowWallMessage(infoObj.getShowWallMessage());//show wall message
    setUsernameTagsVisible(infoObj.getUsernameTagsVisible());//username tags visible
  }
  
  public void setPoolID (String poolID)
  {
    this.poolID = poolID;
  }

  /**
   * @return the topic type of a tree folder
   */
  @Override
  public int getTopicType()
  {
    // Constant type 2 marks a tree folder; toHtml branches on this value, and its portal branch
    // runs only when a subclass returns 3.
    return 2;
  }
  
  /**
   * @return  null or a poolID (an reference to a folder in the depository for this folder).
   */
  @Override
  public String getPoolID()
  {
    return poolID;
  }

  /**
   * overwritten in specialized objects.
   */
  public ANtree getFolderTree()
  {
    // Always null here, so callers must cope with a folder that has no tree unless a subclass
    // overrides this.
    return null;
  }

  /**
   * @param isroot  true: this is the root object of the tree. The root object is not displayed to the user.
   */
  @Override
  public void setIsRoot(boolean isroot)
  {
    // Only delegates; the root flag decides in toHtml whether the JavaScript node name can be
    // used.
    super.setIsRoot(isroot);
  }

  /**
   * Returns the same as getDesc().
  */ 
  @Override
  public String getNameDesc()
  {
    // Goes through the overridden getDesc, so the edition prefix is included.
    return this.getDesc();
  }
  
  /**
   * Returns the description, prefixed with "(M) " for a master or "(V) " for a variant.
  */ 
  @Override
  public String getDesc()
  {
    // Example: the description "News" with edition 2 gives "(M) News", edition 3 gives "(V) News",
    // and any other edition leaves "News" unchanged.
    String s=super.getDesc();
    if (getEdition()==2) s="(M) "+s;
    else if (getEdition()==3) s="(V) "+s;
    return s;
  }

  /**
   * Returns a bubble-helptext for the specified column
   */
  @Override
  public String getBubbleHelp(String lang, int column)
  {
    // Column 7 gets the tree-folder help text; every other column falls back to the superclass.
    if (column==7) return getMsg(lang,"treefolder");
    return super.getBubbleHelp(lang,column);
  }
  
  /**
   * Builds a submit INPUT whose name joins the action and the unique ID, so a submitted form
   * identifies which folder was clicked.
   */
  @Override
  public String toHtml(String value)
  {
    String style="";
    String onMouseEvent = "";
    String name_for_INPUT="";
    String value_for_INPUT="";
    String statusColor=statusColor();
    // The background style is added only when statusColor returns a non-empty colour.
    if (statusColor.equals("")==false) style=" style=\"background-color:"+statusColor+";\" ";
    Userdata.debug("ANtreeFolderObject","toHtml(), getTopicType()="+getTopicType());
    // Choice of name prefix: topic type 3 gives selecti2kportal; a non-root folder with JavaScript
    // enabled gives selecttreenode; a root folder, or one without JavaScript, gives
    // selecttreefolder.
    if (getTopicType()==3)
    {
      name_for_INPUT = "selecti2kportal:"+this.getUniqueID(); 
    }
    else
    {
      if (!super.isRoot())
      {
        if (this.getUseJavaScript())
        {
          name_for_INPUT = "selecttreenode:"+this.getUniqueID();
        }
        else
        {
          name_for_INPUT = "selecttreefolder:"+this.getUniqueID();
        }
      }
      else
      {
        name_for_INPUT = "selecttreefolder:"+this.getUniqueID();
      }
    }
    // The button label is hex-encoded through ANencoding before it is placed in the value
    // attribute.
    value_for_INPUT = ANencoding.encodeString2HexHTMLCode(value);
    return "  <INPUT class=\"folder-item\" "+style+onMouseEvent+"\n"+
           "         name=\""+name_for_INPUT+"\"\n"+
           "         value=\""+value_for_INPUT+"\"\n"+
           "         type=\"submit\"/>\n"+
           "    <br />\n";                 
  }

  /***************************************************************************/
  @Override
  public String toHtml()
  {
    return toHtml("");
  }


  /**
   * Writes a row label with a trailing colon; getInfosHTML pairs each top() with a following txt()
   * value.
   */
  private String top (String in)
  {
    return "<div class=\"topicinfos-top\">"+in+":"+"</div>";
  }
  private String txt (String in)
  {
    return "<div class=\"topicinfos-text\">"+in+"</div>";
  }
  /**
   * Maps the flag to the localized yes or no message.
   */
  private String yesno (String lang, boolean yes)
  {
    if (yes== true) return getMsgHtml(lang,"yes");
    else            return getMsgHtml(lang,"no");
  }

  /**
   * Returns a description of the object.
   * This method is used to show the object information in a browser.
    @param newUI true=new UI, false=old UI (w3.css not used)
   */
  @Override
  public String getInfosHTML(String lang, boolean newUI)
  { 
    // Each row is a top() label followed by a txt() value; rows whose string is null or empty are
    // left out, while name, company, upload and display mode rows are always written.
    StringBuffer buf = new StringBuffer();
    String         str=""; 
    // Opens two wrapping divs for the new UI; the closing step at the end must use the same
    // condition so the tags match.
    if (newUI==true) buf.append("<div class=\"w3-container w3-padding\">"
                               +"<div class=\"w3-card-4 w3-round w3-white\">");
    buf.append("<div class=\"topicinfos-table\">\n");
    buf.append ("<div class=\"topicinfos-head\"><b>"+getMsgHtml(lang,"html.infoshead")+":</b></div>\n");
    String deadline    =super.getDeadlineStr(lang,false);
    String firstTrade  =super.getFirstTradeStr(lang,false);
    String revisionDate=super.getRevisionDateStr(lang,true);
    boolean dataCameFromXML=super.getXMLgenerated();
    // The page status picks the colour that getDeadlineColor puts on the deadline text.
    boolean statusOkay = getPageStatusOkay();
    String pagerange=getPageRange();
 
    //Deadline
    if (deadline!=null && deadline.length()>0)
    {
      buf.append (top(getMsgHtml(lang,"html.deadline")));
      buf.append (txt("<font "+getDeadlineColor(statusOkay)+">"+deadline+"</font>"));
    }
    //First trade
    if (firstTrade!=null && firstTrade.length()>0)
    {
      buf.append (top(getMsgHtml(lang,"html.firsttrade")));
      buf.append (txt("<font "+getFirstTradeColor()+">"+firstTrade+"</font>"));
    }
    //Created
    str=getCreationStr(lang,true);
    if (str!=null && str.length()>0)
    {
      buf.append (top(getMsgHtml(lang,"html.date"))); 
      buf.append (txt(ANencoding.escapeHtml(str)));
    }
    //page range
    if (pagerange!=null && pagerange.length()>0)
    {
      // This label is looked up through the three-argument getMsgHtml with the "Userdata" section,
      // unlike the other labels.
      buf.append (top(getMsgHtml(lang,"Userdata","html.pagerange"))); 
      buf.append (txt(ANencoding.escapeHtml(pagerange)));
    }
    //Folder name
    str=DirAcces.excludePath(getDesc());
    buf.append (top(getMsgHtml(lang,"html.dispname"))); 
    buf.append (txt(ANencoding.escapeHtml(str)));  
    //Company
    buf.append (top(getMsgHtml(lang,"html.company"))); 
    buf.append (txt(ANencoding.escapeHtml(getCompanyName())));
    //View marks
    if (getRequiredViewedMarks()>-1)
    {
      buf.append (top(getMsgHtml(lang,"html.viewmarks"))); 
      buf.append (txt(""+getRequiredViewedMarks()));
    }
    //upload info
    buf.append (top(getMsgHtml(lang,"html.upload")));
    // Property bit 0 selects between the upload and the no-upload message.
    if (hasProperty(0)) buf.append (txt(getMsgHtml(lang,"upload")));
    else                buf.append (txt(getMsgHtml(lang,"noupload"))); 
    //edition
    if (isMaster() || isVariant())
    {
      buf.append (top(getMsgHtml(lang,"html.edition"))); 
      if (isMaster()) buf.append (txt(getMsgHtml(lang,"html.master")));
      else            buf.append (txt(getMsgHtml(lang,"html.variant")));
    }
    //display mode
    str=getDisplayModeAsString(lang);
    buf.append (top(getMsgHtml(lang,"html.dispmode")));
    buf.append (txt(ANencoding.escapeHtml(str)));
    //flatplan
    if (isFlatplan()==true)
    {
      buf.append (top(getMsgHtml(lang,"html.flatplan")));
      buf.append (txt(yesno(lang,isFlatplan())));  
      if (getNodeKind()>-1)
      {
        buf.append (top(getMsgHtml(lang,"html.nodekind")));
        buf.append (txt(ANencoding.escapeHtml(getNodeKindAsString(lang))));  
      }
      if (revisionDate!=null && revisionDate.length()>0)
      {
        buf.append (top(getMsgHtml(lang,"html.revision")));
        buf.append (txt(revisionDate)); 
      }
      buf.append (top(getMsgHtml(lang,"html.xmlgenerated")));
      buf.append (txt(yesno(lang,dataCameFromXML))); 
    }
    buf.append ("</div>\n");
    if (newUI==true) buf.append ("</div></div>\n");
    return buf.toString();
  }
}
