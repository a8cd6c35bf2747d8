package dradanix;

import base.ANbase;
import base.ANencoding;
import base.DirAcces;
import genhtml.HTMLlogo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import lists.ANi2kPortalList;
import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;
import objects.ANtopicObject;

import tree.ANtree;

 public class Userdata implements Serializable
 {
	 SessionData sd = null;
	 
	 private ANorderList orderlist = null;
	 private ANworkflowList workflowlist = null;
	 private ANtreeFolderList preprintlist = null;
	 private ANi2kPortalList i2kportallist = null;
	 private ANtopic to = null;
	 private boolean withAllItems = false;
	 
	 private String applicationRootDir=null; 
	 
	 
	 /*******************************************************************
	  * Copies a file into the given destination directory.
	  * A relative file name is taken from the customer directory.
	  * @param file The name of the source file.
	  * @param destDir The destination directory.
	  * @param onlyIfNotExist Copy only if the destination file does not exist yet.
	  * @return The name of the destination file or an empty string.
	  *******************************************************************/
	 public static String copyFile(String file, String destDir, boolean onlyIfNotExist)
	 {
		 if (destDir == null)
			 return "";
		 String srcfname = "";
		 // Relative names are looked up under /customer; only a name that starts with the path
		 // separator is used as given. The name is trimmed only for this test, so leading blanks
		 // stay part of the path that is used.
		 if (file.trim().charAt(0) != File.separatorChar)
			 srcfname = "/customer" + File.separatorChar + file;
		 else
			 srcfname = file;
		 if (DirAcces.fileExists(srcfname))
		 {
			 try
			 {
				 String basename = DirAcces.excludePath(srcfname);
				 String dstfname = DirAcces.includePath(destDir, basename);
				 if (!onlyIfNotExist || (onlyIfNotExist && !DirAcces.fileExists(dstfname)))
				 {
					 String[] cmd = {"cp", srcfname, destDir};
					 // The copy runs as a separate cp process, and this call returns without
					 // waiting for it to finish.
					 Runtime.getRuntime().exec(cmd);
					 //give the copy process time to finish
					 try
					 {
						 // The fixed two-second pause gives cp time to create the target before
						 // its permissions are changed. If cp takes longer, chMod runs on a file
						 // that is not there yet or not complete.
						 Thread.sleep(2000L);
					 }
					 catch (InterruptedException ie) {}
					 // The mode 666 gives everyone read and write access to the copied file.
					 DirAcces.chMod(dstfname, "666");
				 }
				 // The destination name is returned even when onlyIfNotExist skipped the copy, so
				 // a caller cannot tell whether a copy took place.
				 return dstfname;
			 }
			 catch (IOException e)
			 {
				 e.printStackTrace();
				 return "";
			 }
		 }
		 // An empty string means the source file was not found; callers see the same value on an
		 // IOException or a null destDir.
		 return "";
	 }
	 
	 /*******************************************************************
	  * Sets the customer logo.
	  * @param customerLogo The logo file.
	  *******************************************************************/
	 public void setCustomerLogo(String customerLogo)
	 {
		 HTMLlogo.setCustomerLogo(sd(), applicationRootDir, customerLogo);
	 }
	 
	 /*******************************************************************
	  * Takes over the user-specific settings into the topic.
	  *******************************************************************/
	 private void activateUserPreferences()
	 {
		 to.realizeUserSettings(sd.udb());
	 }
	 
		/*******************************************************************
		 * Generates the HTML-text for an empty input-list.
		 * @return The string with the HTML-code.
		 *******************************************************************/
	  public String emitEmptyList() 
	  {
		    return "<h3 color=\"#FF0000\">" +getMsgHtml(lang(),"Userdata","listEmpty")+"</h3>";
	   }
		
		//#############################################################################
		
	  /*******************************************************************
				* Generates the HTML-text, that asks the user to select an 
				* order.
				* @return The string with the HTML-code.
				*******************************************************************/
	  public String emitNoOrderSelected() 
	  {
		    return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","selectOrder") + "</h3>";
	  }
		  
  /*******************************************************************
		  * Generates the HTML-text, that informs the user, that no order
		  * items available are.
		  * @return The string with the HTML-code.
		  *******************************************************************/
  public String emitNoOrders() 
  {
	    return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","hasNoOrders") + "</h3>";
  }
	
	   /*******************************************************************
			 * Generates the HTML-text, that asks the user to select a 
			 * preprint-folder.
			 * @return The string with the HTML-code.
			 *******************************************************************/
 public String emitNoFolderSelected() 
 {
		  return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","selectFolder") + "</h3>";
	}
		
 /********************************************************************
		  * Generates the HTML-text, that informs the user, that no folder 
		  * items available are.
		  * @return The string with the HTML-code.
		  *******************************************************************/
 public String emitNoFolder() 
 {
	  return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","hasNoFolder") + "</h3>";
	}

	
/*******************************************************************
		 * Generates the HTML-text that asks the user to select a
		 * different order.
		 * @return The string with the HTML-code.
		 *******************************************************************/
 public String emitSelectOtherOrder()
 {
		return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","selectOtherOrder") +"</h3>";
 }
	
/*******************************************************************
		 * Generates the HTML-text that asks the user to select a
		 * different order [and to use the menu button].
		 * @return The string with the HTML-code.
		 *******************************************************************/
 public String emitSelectOtherOrderForFlatplan()
 {
		return "<h3 color=\"#FF0000\">" 
		+ getMsgHtml(lang(),"Userdata","selectOtherOrder")
		+ "<br/>" +  getMsgHtml(lang(),"Userdata","usefollowingbutton") + ":"
		+ "&nbsp;<span class=\"w3-button w3-large w3-pale-green w3-hover-pale-green\">&#9776;</span>"
		+ "</h3>";
 }
		
/*******************************************************************
		* Sets the complete user-specific order-list...
		* @param orders The list of the orders.
		*******************************************************************/
 public void setOrderlist(ANorderList orders) 
 {
	 // Every list passed in starts with nothing selected. This also clears selections held by a
	 // list object that is set again.
	 orderlist = orders;
     if (orderlist!=null)
		   orderlist.deselectAll();
 }
	
/**************************************************************************
		 *Returns the complete user-specific order-list...
		 *@return The list of the orders.
		 **************************************************************************/
 public ANorderList getOrderlist() 
 {
   return orderlist;
 }
	
	
/*******************************************************************
		 * Generates the HTML-text for the complete order-list...
		 * @return The list of orders as an HTML-table.
		 *******************************************************************/
 
 public String getHtml_order_list()
 {
 	// An empty string is returned when there is no session, the user lacks the view right, or the
 	// list is null or empty.
 	if ((sd == null)||(sd.userInfos() == null))
 		return "";
 	if (!sd.userInfos().allowViewOrder())
	{
		return "";
	}
	if ((orderlist == null)||(orderlist.isEmpty()))
	{
		return "";
	}
	// The group display mode must be set before toHtml, because the rendering reads it.
	orderlist.setGroupDisplayMode(getGroupDisplayMode());
	String mess = orderlist.toHtml(lang(),withJavaScript(),topiclist_bigbuttOn());
	return mess;
 }
	
	//###################################################################################
	private String groupID = null;
	
	public void setSelectedGroup(String groupID)
		{ this.groupID = groupID; }
	
	public String getHtml_order_list_onegroup()
	{
		if ((sd == null)||(sd.userInfos() == null))
			return "";
		if (!sd.userInfos().allowViewOrder())
		{
			return "";
		}
		if ((orderlist == null)||(orderlist.isEmpty()))
		{
			return "";
		}
		
		// groupID comes from setSelectedGroup and may be null if that was never called.
		return orderlist.toHtml(lang(),withJavaScript(),groupID,topiclist_bigbuttOn());
	}
	
/*******************************************************************
		* Sets the complete user-specific workflow-list...
		* @param workflow The list of the workflow-folders.
		*******************************************************************/
 public void setWorkflowlist(ANworkflowList workflow) 
 {
   workflowlist = workflow;
   if (workflowlist!=null)
	   workflowlist.deselectAll();
 }
	
/**************************************************************************
		 * Returns the complete user-specific workflow-folder-list...
		 * @return The list of the workflow-folders.
		 **************************************************************************/
 public ANworkflowList getWorkflowlist() 
 {
   return workflowlist;
 }
	
/*******************************************************************
		 * Generates the HTML-text for the complete workflow-folder-list...
		 * @return The list of workflow-folders as an HTML-table.
		 *******************************************************************/
 public String getHtml_workflow_list()
 {
	 if ((sd == null) || (sd.userInfos() == null))
		 return "";
	 if (!sd.userInfos().allowViewWorkflow())
		return "";
	 if ((workflowlist == null)||(workflowlist.isEmpty()))
		return "";
	 return workflowlist.toHtml(lang(),withJavaScript(),topiclist_bigbuttOn());
	}
	
/*******************************************************************
		 * Generates the HTML-text for the complete workflow-folder-list...
		 * @return The list of workflow-folders as an HTML-table.
		 *******************************************************************/
 public String getHtml_folder_list()
	{
		// Folder lists are rendered from the workflow list, not from the preprint list.
		return getHtml_workflow_list();
	}

//######################################################################################
/*******************************************************************
	 * Sets the complete user-specific preprint-folder-list...
	 * @param treefolder The list of the preprint-folders.
	 *******************************************************************/
public void setPreprintFolderlist(ANtreeFolderList treefolder) 
{
	preprintlist = treefolder;
  if (preprintlist!=null)
	   preprintlist.deselectAll();
}

/**************************************************************************
 * Returns the complete user-specific preprint-folder-list...
 * @return The list of the preprint-folders.
 **************************************************************************/
public ANtreeFolderList getPreprintFolderlist() 
{
  return preprintlist;
}

/*******************************************************************
 * Generates the HTML-text for the complete preprint-folder-list...
 * @return The list of preprint-folders as an HTML-table.
 *******************************************************************/
public String getHtml_treefolder_list()
{

if ((sd == null) || (sd.userInfos() == null))
	 return "";
 if (!sd.userInfos().allowViewTreeFolder())
	return "";
  if ((preprintlist == null)||(preprintlist.isEmpty()))
	  return "";
  return preprintlist.toHtml(lang(),withJavaScript(),topiclist_bigbuttOn());
}

//######################################################################################
/*******************************************************************
	 * Sets the complete user-specific i2kPortal-folder-list...
	 * @param i2kportal The list of the i2kPortal-folders.
	 *******************************************************************/
public void setI2KPortalFolderlist(ANi2kPortalList i2kportal) 
{
	i2kportallist = i2kportal;
  if (i2kportallist!=null)
	   i2kportallist.deselectAll();
}

/**************************************************************************
 * Returns the complete user-specific i2kPortal-folder-list...
 * @return The list of the i2kPortal-folders.
 **************************************************************************/
public ANi2kPortalList getI2KPortalFolderlist() 
{
  return i2kportallist;
}

/*******************************************************************
 * Generates the HTML-text for the complete i2kPortal-folder-list...
 * @return The list of i2kPortal-folders as an HTML-table.
 *******************************************************************/
public String getHtml_i2kportalfolder_list()
{
	debug("getHtml_i2kportalfolder_list()...");
	// Unlike the other list views, an empty i2kPortal list is still rendered; only a null list
	// gives an empty string.
	if ((sd == null) || (sd.userInfos() == null) || (!sd.userInfos().allowViewI2KPortal()))
	 {
		debug("getHtml_i2kportalfolder_list(), allowViewI2KPortal()==false!");
		return "";
	 }
	  if (i2kportallist != null)
	  {
		  debug("getHtml_i2kportalfolder_list(), i2kportallist.toHtml()...");
		  return i2kportallist.toHtml(lang(),withJavaScript(),topiclist_bigbuttOn());
	  }
	  return "";  
}
//######################################################################################

 /*******************************************************************
		 * Generates the HTML-text for the currently selected level of the 
		 * tree of a preprint-folder at one page.
		 * (No submenu level. Only the items of the actual level are
		 * emitted.)
		 * @return The tree as an HTML-table.
		 *******************************************************************/
  public String getHtml_treenode_list()
  { 
  		  if ( (sd == null) || (sd.userInfos() == null) || (!sd.userInfos().allowViewTreeFolder()) )
  					return "";
  		  if ((to == null) || (!to.hasTree()))
  					return "";
  		  return to.getTree().toHtmlForActualLevel(lang());
  }
	
 /*******************************************************************
			* Returns the tree-folder-("Ordner")-tree as HTML-text.
			* @return The <code>String</code> with the HTML-code.
			*******************************************************************/
 public String getHtml_treefolder_tree()
 {
	  if ((sd == null) || (sd.userInfos() == null))
	  return "";
		if (!sd.userInfos().allowViewTreeFolder())
		 return "";
		if ((to == null) ||(!to.hasFolderTree()))
				 return "";
		return to.getFolderTree().toHtmlAsTree(lang(),false,false,false);
	}


 /*******************************************************************
		* Returns the tree-folder-("Ordner")-tree as HTML-text with JavaScript-functionality.
		* @return The <code>String</code> with the HTML-code.
		*******************************************************************/
public String getHtml_treefolder_tree_JS()
{
	if ((sd == null) || (sd.userInfos() == null))
		 return "";
 if (!sd.userInfos().allowViewTreeFolder())
	return "";
 
 if ((to == null) ||(!to.hasFolderTree()))
			 return "";
	return to.getFolderTree().toHtmlAsTree(lang(),true,true,true);
}

//#########################################################################################
  /*******************************************************************
		 * Returns the flatplan-tree as HTML-text with JavaScript-functionality.
		 * @return The <code>String</code> with the HTML-code.
		 *******************************************************************/
  
 public String getHtml_flatplan_tree_JS()
 {	
   if ((sd == null) || (sd.userInfos() == null))
    return "";
 	if (!sd.userInfos().allowViewTreeFolder())
		 return "";
 	if ((to == null) ||(!to.hasFlatplanTree()))
				 return "";
		return to.getFlatplanTree().toHtmlAsTree(lang(),true,true,true);
 }

//###########################################################################################
 public String getHtml_treemenue()
 {
	 debug("getHtml_treemenue()....");
	 return "@@@@treemenue area";
 }
 
 //###########################################################################################
 public String getHtml_treetopicinfos()
 {
	 // This local variable shadows the topic field and reads it through getTopic instead.
	 ANtopic to = getTopic();
	 // Without both a topic and a selected tree folder, the no-node message is shown.
	 if ((to == null) || (getSelectedTreeFolder() == null))
		 return getMsgHtml(lang(),"noNodeSelected");
	 ANtopicObject obj = to.topic();
	 if (obj != null)
		 return obj.getInfosHTML(lang(),webcheckInNewStyle()) + "\n";
	 else
		 return getMsgHtml(lang(),"noNodeSelected");
 }
	
/*******************************************************************
	 * Returns the topicObject that represents the order or the preprintFolder (lists)
	 * that correspond to the given topic-ID.
	 * @return The topicObject; could be null!
	 *******************************************************************/
 public ANtopicObject searchTopic(String topicID, int topictype)
 {	
	  // The topictype selects the list to search: 0 is the order list, 1 the workflow list, 2 the
	  // preprint folders and 3 the i2kPortal folders. Any other value gives null.
	  switch (topictype)
	 {
 	case 0: 
 					if (orderlist == null)
 						return null;
 					// The order list is checked up to three times, with a one-unit ANbase.sleep
 					// after each busy check. The last attempt falls through to the search below
 					// while the list is still being built.
 					for (int count = 1;count < 4;count++)
 					{
 						if (!orderlist.inProgress())
 						{
 							//Real search only after finishing creation process...
 							return orderlist.searchTopic(topicID);
 						}
 						// The count is 1 to 3 here, so the log shows which attempt found the list
 						// still busy.
 						warn("searchTopic, trial=" + count + ", " + 
 								"orderlist creation still in progress!!");
 						ANbase.sleep(1);
 					}
 					//We must search even if creation is still in progress...
 					return orderlist.searchTopic(topicID);
 	case 1: 
 					if (workflowlist == null)
 						return null;
 					// This uses the same three-attempt wait as the order list.
 					for (int count = 1;count < 4;count++)
 					{
 						if (!workflowlist.inProgress())
 						{
 							//Real search only after finishing creation process...
 							return workflowlist.searchTopic(topicID);
 						}
 						warn("searchTopic, trial=" + count + ", " + 
 								"workflowlist creation still in progress!!");
 						ANbase.sleep(1);
 					}
 					//We must search even if creation is still in progress...
 					return workflowlist.searchTopic(topicID);
 	case 2: 
 					if (preprintlist == null)
 						return null;
 					// Unlike cases 0 and 1, the wait loop runs only if the list is busy on the
 					// first check. An idle list is searched straight away.
 					if (preprintlist.inProgress())
 					{
 	 					for (int count = 1;count < 4;count++)
 	 					{
 	 						if (!preprintlist.inProgress())
 	 						{
 	 							//Real search only after list-creation...
 	 							return preprintlist.searchTopicRecursive(topicID);
 	 						}
 	 						warn("searchTopic, trial=" + count + ", " + 
 	 								"preprintlist creation still in progress!!");
 	 						ANbase.sleep(1);
 	 					}
 					}
 					//We must search even if creation is still in progress...
 					return preprintlist.searchTopicRecursive(topicID);
 	case 3: 
 					if (i2kportallist == null)
 						return null;
 					// This uses the same conditional wait and recursive search as the preprint
 					// folders in case 2.
 					if (i2kportallist.inProgress())
 					{
  	 					for (int count = 1;count < 4;count++)
 	 					{
 	 						if (!i2kportallist.inProgress())
 	 						{
 	 							//Real search only after list-creation...
 	 							return i2kportallist.searchTopicRecursive(topicID);
 	 						}
 	 						warn("searchTopic, trial=" + count + ", " + 
 	 								"i2kportallist creation still in progress!!");
 	 						ANbase.sleep(1);
 	 					}
  					}
 					//We must search even if creation is still in progress...
 					return i2kportallist.searchTopicRecursive(topicID);
 	default: 
 					return null;
 	 }
 }
 
 /*******************************************************************
	 * Generates the HTML-text for the topicpath.
	 * @return The topicpath as string.
	 *******************************************************************/
 public String getHtml_topicpath()
 {
	 String desc = getHeading();
   return desc;
 }
 
 
 public String getHtml_topicinfos()
 {
	 return getHeading();
 }


 /*******************************************************************
 	 * Sets the topic...
 	 *@param to The topic.
 	 *******************************************************************/
 		public void setTopic(ANtopic to) 
 		{
 			// A null topic is ignored, so nullTopic is the only way to clear it.
 			if (to == null)
 				return;
 			this.to = to;
 			/* If you set the topic then only you can take over the
    			user-specific settigs...
    			*/
   			activateUserPreferences();
   			// All items start deselected for a new topic.
   			if (this.to.getTopicItems() != null)
   			this.to.getTopicItems().deselectAll();
 		}
 		
 		/*******************************************************************
 		 * Erases the topic...
 		 *******************************************************************/
 		public void nullTopic() 
 		{
 			to = null;
 		}
 		
	 //-----------------------------------------------------------------------------------------------------
	 private String getHeading()
	 {
     // Without a topic there is no mode to decide which list applies, so no heading is built.
     if (to == null)
					 return "";
     String heading = "";
     ANtopicObject obj = null;
     // The mode decides the source of the heading. The order and workflow modes use the selected
     // list entry. The preprint and i2kPortal modes prefer the tree path of the topic.
     if (isOrderMode())
     {
						 if (orderlist != null)
						 	obj = orderlist.selected();
     	else
					 return "";
						 // An entry with a null description gives no heading. An empty description
						 // falls back to the entry name.
						 if ((obj != null)&&(obj.getDesc() != null))
    						 			{
    							 			if (obj.getDesc().length()>0)
    							 			    heading = obj.getDesc();
    							 			else
    							 				heading = obj.getName();
    							 			// The order heading gets the plate ID as a suffix when
    							 			// there is one, for example "Weekly [P12]".
    							 			if ((obj.getPlateID() != null) && (obj.getPlateID().length()>0))
    							 				heading += " [" + obj.getPlateID() + "]";
    						 			}
						 else
						 	return "";
     }
     else if (isWorkflowMode())
     {
    	 	 if (workflowlist != null)
    						 	obj = workflowlist.selected();
     	else
    		 return "";
    	 if ((obj != null)&&(obj.getDesc() != null))
    						 {
    				 			if (obj.getDesc().length()>0)
    				 			    heading = obj.getDesc();
    				 			else
    				 				heading = obj.getName();
    	    				 }
    	 else
    		 return "";
     }
     else if (isPreprintFolderMode())
     {
    	 	// The flatplan editor display name takes priority over the tree path and over the
    	 	// selected folder. It is returned unescaped, unlike the other headings, which pass
    	 	// through escapeHtml below.
    	 	if (inFlatplanEditor())
    	 	{
    	 		heading = getFlatplanDisplayName();
    	 		return heading;
    	 	}
    	 	// A tree on the topic wins over the list selection. Its description path is returned
    	 	// here without HTML escaping.
    	 	ANtree atree = to.getTree();
 				if (atree != null)
 				{
 						heading = atree.getDescPath();
 						return heading;
 				}
    	 	if (preprintlist != null)
    		 			obj = preprintlist.selected();
     	else
    		 return "";
    	 
    	 if ((obj != null)&&(obj.getDesc() != null))
    						 {
    				 			if (obj.getDesc().length()>0)
    				 			    heading = obj.getDesc();
    				 			else
    				 				heading = obj.getName();
    	    				 }
    	 else
    		 return "";
     }
     else if (isI2KPortalMode())
     {
    	 // In i2kPortal mode the tree path falls through to the escaping at the end, unlike in the
    	 // preprint mode.
    	 ANtree atree = to.getTree();
				if (atree != null)
					heading = atree.getDescPath();
				else
				{
    	 			if (i2kportallist != null)
    		 			obj = i2kportallist.selected();
    	 			if ((obj != null) && (obj.getDesc() != null))
    				 {
    	 				if (obj.getDesc().length()!=0)
    				 	    heading = obj.getDesc();
    	 				else
    	 				 	heading = obj.getName();
    	 			}
    	 			else
    	 				return "???";
				}
     }
     else
    	 heading = "";
     // Only headings built from list entries, or from the i2kPortal tree, reach this point. They
     // are escaped for HTML here.
     if ((heading!=null) && (heading.length()>0))
    	return ANencoding.escapeHtml(heading);
     else
    	 return "";
	 }
	 //----------------------------------------------------------------------------------------------------------------

  private String getDeadlineAndFirstTrade()
	{
		String s = "";
		ANtopicObject topObj = null;
     // "&nbsp;" rather than an empty string is the no-data result. getHtml_page_table_heading_JS
     // appends a non-empty result, so a timeline div is left out only when this returns "&nbsp;".
     if (to == null)
				 return "&nbsp;";
     if (to.isOrderMode())
     {
      if (orderlist!=null)
         topObj = orderlist.selected();
     }
     else if (to.isWorkflowMode())
     {
      if (workflowlist!=null)
         topObj = workflowlist.selected();
     }
     else if (to.isPreprintFolderMode())
     {
       // In preprint mode the current node of the tree is preferred over the selected folder, so
       // dates follow the node being browsed.
       ANtree atree = to.getTree();
 			 if (atree != null)
  				topObj = atree.getActualNode();
 			 else
 			 {
         if (preprintlist != null)
           topObj = preprintlist.selected();
 			 }
     }
     else if (to.isI2KPortalFolderMode())
     {
       if (i2kportallist != null)
         topObj = i2kportallist.selected();
     }
    
     if (topObj == null)
     	return "&nbsp;";
     
     boolean statusOkay = topObj.getPageStatusOkay();
     String deadline = topObj.getDeadlineStr(lang(),false);
     String firstTrade = topObj.getFirstTradeStr(lang(),false);
     String revisionDate = topObj.getRevisionDateStr(lang(),true);
     boolean dataCameFromXML = topObj.getXMLgenerated();
     //------------------------------------------------------------------------------------------------
     
     if ((deadline.length() == 0)&&(firstTrade.length()==0))
	   		return "&nbsp;";
     if (deadline.length() > 0)
     {
      	String color = topObj.getDeadlineColor(statusOkay);
      	String title = topObj.getDeadlineBubbleHelp(lang());
      	 // The colour of the difference uses the same call as the label colour, so both parts
      	 // share the deadline colour.
      	 String diffcolor = topObj.getDeadlineColor(statusOkay);
      	 boolean blink = topObj.getDeadlineBlink(statusOkay);
      	String diff = "";
      	 diff += ANbase.getActualDateDifference(lang(), topObj.getDeadlineTime(),smallScreen());
         	 s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + color + ">" + 
         		  getMsgHtml(lang(),"html.deadline") + ": " + deadline + "</font>";
         	 s += " ["; 
         	 // A blinking deadline wraps the difference in an anchor named "blink".
         	 if (blink)
         	 	 	s += "<a name=\"blink\" href=\"#\">";
         	 s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + diffcolor + ">" + diff + "</font>";
          if (blink)
              s += "</a>";
         	 s += "]";
     } 
     // Three non-breaking spaces separate the parts only when both the deadline and the
     // first-trade date are shown.
     if ((firstTrade.length() > 0)&&(deadline.length() > 0))
     		s += "&nbsp;&nbsp;&nbsp;";
     if (firstTrade.length() > 0)
     {
    	 	 String color = " color=\"black\"";
       String title = topObj.getFirstTradeBubbleHelp(lang());
       String diffcolor = topObj.getFirstTradeColor();
       	String diff = " [";
        diff +=ANbase.getActualDateDifference(lang(),topObj.getFirstTradeTime(),smallScreen());
       	diff += "]";
       	s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + color + ">" + 
          	 getMsgHtml(lang(),"html.firsttrade") + ": " + firstTrade + "</font>";
       	s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + diffcolor + ">" + diff + "</font>";
     }
     
     // The revision date is shown only for a flatplan in preprint mode, and then gets the same
     // three-space separator.
     if (  ((firstTrade.length() > 0) || (deadline.length() > 0)) 
    		 	&& (to.isPreprintFolderMode()) && to.isFlatplan() && (revisionDate.length() > 0))
     	  s += "&nbsp;&nbsp;&nbsp;";
     if (  (to.isPreprintFolderMode()) && to.isFlatplan() && (revisionDate.length() > 0)  )
     {
 		String color = " color=\"black\"";
  	 	String title = topObj.getRevisionDateBubbleHelp(lang());
  	 	String revlabel = getMsgHtml(lang(),"html.revisiondate");
  	 	// Dates taken from XML data get a different label key, html.revisiondateJD, than manually
  	 	// set ones.
  	 	if (dataCameFromXML)
  	 		revlabel = getMsgHtml(lang(),"html.revisiondateJD");
  	 	s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + color + ">" + 
  	 		 revlabel + ": " + revisionDate + "</font>";
     }
     return "<div class=\"timeline\">" + s + "</div>";
	}
	 
	  //----------------------------------------------------------------------------------------------------------------
		//Returns a message if no topic is selected, otherwise null
		private String getNoTopicMess()
		{
			// A null result means a valid entry is selected and the caller should render the item
			// list. Any string, including an empty one, is returned by the caller in place of the
			// list.
			String mess = null;
			if (to == null)
	        return "";
    
     if (to.isOrderMode())
     {
      if (orderlist == null)
        return "";
      // An empty description counts as no selection. A selected entry with a null description
      // would throw here.
      if ((orderlist.selected() == null) || (orderlist.selected().getDesc().equals("") ))
			{
         mess = emitNoOrderSelected();
			}
     }
     else if (to.isWorkflowMode())
     {
      if (workflowlist == null)
        return "";
      if ((workflowlist.selected() == null) || (workflowlist.selected().getDesc().equals("") ))
			{
         mess = emitNoFolderSelected();
			}
     }
     else if (to.isPreprintFolderMode())
     {
      if (preprintlist == null)
        return "";
      if ((preprintlist.selected() == null) || (preprintlist.selected().getDesc().equals("") ))
			{
         mess = emitNoFolderSelected();
			}
     }
     else if (to.isI2KPortalFolderMode())
     {
      if (i2kportallist == null)
        return "";
      if ((i2kportallist.selected() == null) || (i2kportallist.selected().getDesc().equals("") ))
			{
         mess = emitNoFolderSelected();
			}
     }
     return mess;
		}
		
 //---------------------------------------------------------------------------------------------------------
 //---... at the beginning of every page: ------------------------------------------------------------------
 /** Returns the formated text of the current topics items in a HTML-table form...
 	 * @params withHeading shows, if the heading should be added
 	 */
 		public String getHtml_page_table_text(boolean withHeading)
 		{ 
 			if (to == null)
 				return "";
 			
 			// A non-null message stops rendering, so a missing list gives an empty page and a
 			// missing selection gives the prompt.
 			String mess = getNoTopicMess();
 			if (mess!=null)
 				return mess;
 			StringBuffer buf = new StringBuffer();
 			//set layout
 			if ((sd != null)&&(sd.udb()!=null)&&(sd.udb().getUser() != null))
 			{
 	 			// Page list type 0 is stored in the user profile of the session, and the topic
 	 			// re-reads the settings before rendering. Text layout therefore becomes the saved
 	 			// preference.
 	 			sd.udb().getUser().setPageListType(0);
 	 			to.realizeUserSettings(sd.udb());
 			}
 			if (to!=null)
 			    buf.append(to.getItemListHtml(withHeading,withAllItems));
 			return buf.toString();
 		}
 		
 	/** Returns the formated icon of the current topics items in a HTML-table form...
 	 * @params withHeading shows, if the heading should be added
 	 */
 		public String getHtml_page_table_icon(boolean withHeading)
 		{ 
  			if (to == null)
 				return "";
 			String mess = getNoTopicMess();
 			if (mess!=null)
 				return mess;
 			StringBuffer buf = new StringBuffer();
 			//set layout
 			if ((sd != null)&&(sd.udb()!=null)&&(sd.udb().getUser() != null))
 				{
 	 			// Page list type 1 selects the icon layout. It is stored in the profile just like
 	 			// type 0.
 	 			sd.udb().getUser().setPageListType(1);
 	 			to.realizeUserSettings(sd.udb());
 				}
 			if (to!=null)
 			    buf.append(to.getItemListHtml(withHeading,withAllItems));
 			return buf.toString();
 		}
 		
 		/** Returns the heading of the itemlist
 		 * 
 		 */
 		public String getHtml_page_table_heading_JS()
 		{
 	   if (webcheckInNewStyle())
     		return "";
     
 			StringBuffer buf = new StringBuffer();
 			buf.append("<h3>" + getHeading() + "</h3>");
      String timeline = getDeadlineAndFirstTrade();
      if ((timeline!=null) && (!timeline.equals("")))
  			    buf.append(timeline);
     	
 			return buf.toString();
 		}
 	
 	 //-------------------------------------------------------------------------------------------------
 /** Returns the formated text of the current topics items as html-text. 
 	 */
 		public String getHtml_page_table()
 		{ 
 			StringBuffer buf = new StringBuffer();
      // withAllItems is shared state, read later by getHtml_page_table_text,
      // getHtml_page_table_icon and getHtml_balloon_content. The balloon content follows whichever
      // of the two page-table methods ran last.
      withAllItems = false;
      //(based on the layout-preferences in the user-profile:)
 			if (getPageListType() == 0)
 			{
  			buf.append(getHtml_page_table_text(true));
 			}
 			else
 			{
  			buf.append(getHtml_page_table_icon(true));
 			}
 	 	return buf.toString();
 		}
 		
 		public String getHtml_balloon_content()
 		{
 			if (to == null)
 				return "";
 			StringBuffer buf = new StringBuffer();
 			// The content reflects withAllItems as set by the last call to getHtml_page_table or
 			// getHtml_page_table_JS.
 			buf.append(to.getItemListBalloonContent(withAllItems));
 			return buf.toString();
 		}
 		
 		public String getHtml_topic_balloon_content()
 		{
 			StringBuffer buf = new StringBuffer();
 			if (orderlist != null)
 				buf.append(orderlist.getBalloonContent());
 			if (workflowlist != null)
 				buf.append(workflowlist.getBalloonContent());
 			if (preprintlist != null)
 				buf.append(preprintlist.getBalloonContent());
 			if (i2kportallist != null)
 				buf.append(i2kportallist.getBalloonContent());
 			return buf.toString();
 		}
 		
 /** Returns the heading of the flatplan as html-text. 
 	 */

  public String getHtml_page_table_heading_flatplan_JS()
 		{
 	   if (webcheckInNewStyle())
     		return "";
 			String s = "";
 			s+="<TABLE><TBODY>\n";
 			s+="<TR><TD align=\"left\">";
 			s+="<img src=\"flatplan80x50.png\">";
 			s+="</TD>";
 			s+="<TD>";
 			String dispname = getFlatplanDisplayName();
 		    // The tree path of the topic overrides the flatplan display name when a tree is
 		    // present.
 		    if ((getTopic() != null)&&(getTopic().getTree() != null))
 		    {
 		    	dispname = getTopic().getTree().getDescPath();
 		    }
 			s+="<h3>" + getMsgHtml(lang(),"flatplan") + ": " + "'" + 
 								ANencoding.escapeHtml(dispname) + "'" + "</h3>";
 			String timeline = getDeadlineAndFirstTrade();
 			if ((timeline == null) || (timeline.equals("")))
 				s += "";
 			else
 				s += timeline;
 			
 			s+="</TD></TR>\n";
 			s+="</TABLE></TBODY>\n";
 			return s;
 		}
 		
 		public String getHtml_page_table_JS()
 		{
      StringBuffer buf = new StringBuffer();
      // The JS variant lists all items and leaves out the heading, unlike getHtml_page_table.
      withAllItems = true;
      
      //(based on the layout-preferences in the user-profile:)
     	if (getPageListType() == 0)
 	    {
 	    	buf.append(getHtml_page_table_text(false));
 	    }
 	    else 
 	    {
 	    	buf.append(getHtml_page_table_icon(false));
 	    }
     	return buf.toString();
    }
 		
 		public String getHtml_deadline_and_firsttrade(){
      	String timeline = getDeadlineAndFirstTrade();
			return timeline;
		}

 }
