package viewer;
import dradanix.Userdata;

import base.ANencoding;
import base.BITSET;
import genhtml.HTMLitemList;
import genhtml.HTMLitemTiles;

import lists.ANdoubleList;
import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;

public class ANitemListView {
	public boolean asIcon=false;

	public ANitemList itemlist	   = null;
	public ANlistPager pager	  	 = null;
	private Userdata ud				   = null; 
	
	private boolean dispAsDoublePages = false;
	private ANdoubleList doublelist	 = null;
	
	private String  groupingSegmentValue = null;
	private boolean deliverAllItems=false;
	private int dispCols						=-1;
	BITSET textListColumnsShown = null;



	////////////////////////////////////////////////////////////////////////////////////
	protected String getHtml_page_table_icon() { 
		// Outside all-items mode an empty or missing list returns the empty-list markup at once,
		// without table or pager.
		if (!deliverAllItems && (this==null || itemlist==null || listSize()<=0)) {
				debug("getHtml_page_table_icon, list empty");
				return emitEmptyList();
			}		
		
		int firstLine=0, lastLine=0;
		StringBuffer buf = new StringBuffer();

		// The pager size is reset before anything reads linesInList or dispLines, so paging
		// decisions use the current list size and not a stale one.
		if (pager!=null)
			pager.resetSize();
		int listsize=listSize();	

		// Paging is needed only when the pager exists, all-items mode is off and the list has more
		// lines than one page shows.
		boolean pagingNeeded;
		if (deliverAllItems || pager==null || pager.linesInList()<=pager.dispLines())
			pagingNeeded=false;
		else
			pagingNeeded=true;
		if (!deliverAllItems) {
			buf.append(emitPageTablePager_icon(true, pagingNeeded));
		}
		if (deliverAllItems)
			buf.append("<TABLE class=\"page-table-icon-all\" id=\"item-table\" border = \"0\">\n");
		else
			buf.append("<TABLE class=\"page-table-icon\" id=\"item-table\" border = \"0\">\n");
		
		buf.append("<TBODY>\n");
		
		if (listsize>0) {
			if (deliverAllItems || pager==null) {
				firstLine=0;
				// Without a pager every line of the grid is rendered, from 0 up to the line count
				// for listsize items at dispCols per line, minus one.
				lastLine=linesInList(listsize, dispCols)-1;
			} else {
				// Pager offsets count items, so dividing the first item index by the column count
				// gives the first grid line; e.g. first=30 with 5 columns starts at line 6.
				firstLine=pager.first()/pager.dispColumns();
				// The last line is capped by the total line count, so the final page can be
				// shorter than dispLines; e.g. firstLine=6, dispLines=4 and 8 lines in the list
				// render lines 6 and 7.
				lastLine=(int)Math.min(firstLine+pager.dispLines(), pager.linesInList())-1;
			}
			
			  for (int line=firstLine; line<=lastLine; line++) {
					buf.append("<TR>\n");
					buf.append(emitIconPageTableLine(line, 15, 
							dispCols, listsize,
							moreThanOneFormNum(), minOneHasDate(), minOneHasPageContent()));	 
					buf.append("</TR>\n");
			  } 	
		} else if (!deliverAllItems) {
			debug("getHtml_page_table_icon: list empty");
			buf.append(emitEmptyList());
		}
		
		buf.append("</TBODY>\n");	
		buf.append("</TABLE>\n");

		// The bottom pager bar is added only when there are items and more lines than fit on one
		// page; the top bar is always added outside all-items mode.
		if (!deliverAllItems && pager!=null) {
			if (listsize>0 && pager.dispLines()<pager.linesInList())
				buf.append(emitPageTablePager_icon(false, pagingNeeded));
		}
		
		return buf.toString();
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	protected String getHtml_page_table_icon_all(Userdata ud) {
		StringBuffer		 buf = new StringBuffer();
		debug("getHtml_page_table_icon_all, start...");
		String         segmentValue;
		
		segmentValue="";
		// A segment is applied only in grouping mode with a non-empty segment value; otherwise the
		// empty segment is passed on.
		int groupingMode=getGrouping();
		if (groupingMode!=0 && groupingSegmentValue!=null && groupingSegmentValue.length()>0)
			segmentValue+=groupingSegmentValue;
			
		int numItems=0;
		if (itemlist!=null)
			numItems=itemlist.getNumOfGroupedItems( groupingMode, segmentValue);
	
		if (groupingMode!=0)
			debug("getHtml_page_table_icon_all, groupingMode="+groupingMode+", segmentValue="+
				segmentValue+", numItems="+numItems );
			
		String theadstyle="";
		String theadtitle="";
		// The filter notice header is added only when the user's topic has an active display
		// filter; without Userdata or topic there is no header.
		boolean activeFilter		= ud!=null && ud.getTopic()!=null &&
				ud.getTopic().activeDisplayFilter();  
		
		// THEAD
		buf.append("<TABLE class=\"page-table-icon-all\" id=\"item-table\" border = \"0\">\n");
		if (activeFilter) {
			theadtitle=" title=\""+
					Userdata.getMsgHtml(ud.lang(), "ANitemListView", "balloon.filteractive")  +"\"";
			buf.append("<THEAD width=\"20%\">\n");
			buf.append("<TR class=\"marker-background\""+theadstyle+theadtitle+">\n");	  
		  buf.append("<TD colspan=\""+dispCols+"\">");
		  buf.append(Userdata.getMsgHtml(ud.lang(), "ANitemListView", "balloon.filteractive")   );
			buf.append("</TD>\n");	
		  buf.append("</TR>\n");	
		  buf.append("</THEAD>\n");
		} 
		
		buf.append("<TBODY>\n");
		
		int listsize=listSize();
		if (listsize>0) {
			int line=0,col=0;
			String   s =null;
			
			for (int num=0; num<listsize; num++) {
				s=emitIconPage(num,  moreThanOneFormNum(), minOneHasDate(),			
								groupingMode, segmentValue);
				// Items for which emitIconPage returns null or an empty string do not take a cell,
				// so filtered items leave no gaps in the grid.
				if (s!=null && !s.equals("")) {
					if (col==0) {
						buf.append("<TR>\n");
						col=0;
					}
					buf.append(s);
				  col++;			  
				  // A row is closed as soon as dispCols cells are filled; e.g. 7 items with
				  // dispCols=3 give two full rows and one row with a single cell.
				  if (col>=dispCols) {
				  	buf.append("</TR>\n");
				  	col=0;
				  	line++;
				  }
				}
			} // for...
			
			// A partly filled last row gets one filler cell spanning the remaining columns; for
			// the 7-item example that is colspan 2, and the row is closed afterwards.
			if (col>0 && col<dispCols) {
				String filler="&nbsp;";
				buf.append("<TD colspan=\""+
				  		(dispCols-col)+"\"><div class=\"thumb\">"+filler+"</div></TD>\n");
			}
			if (col>0 && col<dispCols) {
				buf.append("\n</TR>\n");
			}
			
		}
		buf.append("</TBODY>\n");			

		buf.append("</TABLE>\n");
		return buf.toString();
	}	
		
	/**
	 * Zum Aufruf von ausserhalb eines Objekts dieser Klasse.
	 * Erzeugt und liefert im Bedarfsfall eine Doppelseitenliste aus der uebergebenen Einzelseitenliste.
	 * Voraussetzungen, um Doppelseitenliste zu erzeugen:
	 * (1) Produktionsmodus; 
	 * (2) oder Preprint- bzw. i2kPortal-Modus, bei dem die Liste Seitennummern hat.
	 * @param production
	 * @param preprint
	 * @param i2kportal
	 * @param itemlist
	 * @return die Doppelseitenliste oder null
	 */
	public static ANdoubleList generateDouble(boolean production, boolean preprint, 
				boolean i2kportal, ANitemList itemlist) {
		ANdoubleList       doublelist   = null;

		if (itemlist==null) {
			ANitemListView.debug_s("generateDouble, itemlist == null!");
			return null;
		}
		
		// A double page list is built in production mode, or in preprint or portal mode only when
		// the list has page numbers; in all other cases null is returned.
		if (production || ((preprint || i2kportal) && itemlist.hasPageNums())) {
			doublelist=new ANdoubleList(itemlist);
		}
		return doublelist;
	}

	/**
	 * Erzeugt eine Doppelseitenliste aus der Einzelseitenliste
	 * und setzt in der Hinsicht Member in dieser Klasse.
	 * 
	 */
	private void generateDoubleItemlist() {
		// The former double list is cleared before being replaced, so a stale pairing of pages is
		// not kept.
		if (doublelist!=null)
			doublelist.clear();
		
		doublelist=generateDouble(orderMode(), treeMode(), i2kPortalMode(), itemlist);
		// The pager counts double page entries when double pages are shown and single items
		// otherwise; if no double list was built the pager count is left unchanged.
		if (doublelist!=null && pager!=null) {
			if (getDispAsDoublePages())
				pager.setNumbersOfElements(doublelist.size());
			else
				pager.setNumbersOfElements(listSize());
		}
	}

	/**
	 * Simply returns the HTML of the list.
	 * this list may or may not contain items that do not fit in the area of the
	 * controls so it may need scrolling.
	 * the section to be shown is deterimend by the values in the pager argument
	 * 
	 * @param ud
	 * @param list
	 * @param pager
	 * @return HTML of list
	 */
	public String getHtml(Userdata ud, ANitemList list, ANlistPager pager) {
		itemlist=list;
		this.pager=pager;
		// The segment is reset to empty here so that a segment from an earlier grouped call does
		// not restrict this ungrouped list.
		groupingSegmentValue="";  
		deliverAllItems=false;
		generateDoubleItemlist();
		if (asIcon) {
			return getHtml_page_table_icon();		
		}	else {
			return getHtml_page_table_text();
		}
	}

	/**
	 * Simply returns the HTML of the list.
	 * this list may or may not contain items that do not fit in the area of the
	 * controls so it may need scrolling.
	 * the section to be shown is deterimend by the values in the pager argument
	 *
	 * @param ud
	 * @param list
	 * @param pager
	 * @return
	 */
	public String getHtmlGroup(Userdata ud, ANitemList list, ANlistPager pager, String segmentValue) {
		itemlist=list;
		this.pager=pager;
		groupingSegmentValue=segmentValue;
		deliverAllItems=false;
		generateDoubleItemlist();
		// Hier nur fuer Textlist:
		return getHtml_page_table_text();
	}

	/**
	 * Delivers all items of the list, optionally restricted to one grouping
	 * segment, as icon tiles or as text list.
	 *
	 * @param ud The Userdata object
	 * @param list The list to get HTML delivered
	 * @param segmentValue The grouping segment (title of group), may be empty
	 * @return
	 */
	public String getHtmlWithAllItems(Userdata ud, ANitemList list, String segmentValue) {
		debug("getHtmlWithAllItems, segmentValue="+segmentValue+"...");
		itemlist=list;
		// All-items mode runs without a pager; every item goes into one output.
		pager=null;
		groupingSegmentValue=segmentValue; // title of group
		deliverAllItems=true;
		
		int groupingMode=getGrouping();
		ud.enableNewItemListTileLayout();
		// Output restricted to a grouping segment never uses double pages.
		if (segmentValue!=null && segmentValue.length()>0)  {
			dispAsDoublePages=false;
		}		
		// The double list is regenerated after dispAsDoublePages may have changed and after the
		// pager was set to null.
		generateDoubleItemlist();
		
		if (asIcon) {
			if (groupingSegmentValue!=null && groupingSegmentValue.length()>0)
				debug("getHtmlWithAllItems: as ICON  *grouped*");
			else
				debug("getHtmlWithAllItems: as ICON");
			
		  if (ud.iconlistInNewStyle()) {
		  	return HTMLitemTiles.getHtml(ud, list, groupingMode, segmentValue, dispAsDoublePages, true, true, false);
		  } else {
				return getHtml_page_table_icon_all(ud);		
		  }
		} else {
			if (groupingSegmentValue!=null && groupingSegmentValue.length()>0)
				debug("getHtmlWithAllItems: as TEXT  *grouped*");
			else				
			  debug("getHtmlWithAllItems: as TEXT");
		  
			if (ud.textlistInNewStyle()) {
		    return HTMLitemList.getHtml(ud, list, groupingMode, segmentValue, 
		    									textListColumnsShown,
		    									true, true, false);
			} else {
				return getHtml_page_table_text_all();
		  }
		}
	}

	/**
	 * Returns the inner html for one item
	 * for hybrid update of the view
	 * (for example for transmitted new data)
	 */
	public String innerHtmlItem(ANitemList list, ANitemObject obj) {
		if (obj==null)
			return "";
		debug("innerHtmlItem...");
		
		// A different list passed in replaces the stored one, and the double list is rebuilt to
		// match before rendering the item.
		if (itemlist!=list) {
			debug("innerHtmlItem: Uebernahme list nach this.itemlist");
			itemlist=list;
			generateDoubleItemlist();
		}
		
		String s="";
		boolean moreThanOneFormnum=moreThanOneFormNum();
		boolean minOneHasDate =minOneHasDate();
		boolean minOneHasPageContent = minOneHasPageContent();
		if (asIcon) {
			debug("innerHtmlItem: as ICON...");
			if (ud().iconlistInNewStyle()) {
				s=HTMLitemTiles.innerHtmlItem(ud, list, obj);
			} else {
				int requiredViewedMarks=requiredViewedMarks(obj);
			
				s = emitIconElement_Sw(obj, moreThanOneFormnum, minOneHasDate, minOneHasPageContent, 15, dispCols, requiredViewedMarks);
			}
		} else { // text...

			debug("innerHtmlItem: as TEXT...");
			if (ud().textlistInNewStyle()) {
				// This branch returns directly; the other branches assign s and return it at the
				// end.
				return HTMLitemList.innerHtmlItem(ud(), list, obj);
			} else {
				boolean ovwColumn = getTextListWithOvw();
				boolean annoColumn = getSpecDispMode(); 
				boolean pagenumColumn = (orderMode() ||  treeMode() || i2kPortalMode()); 	  
				boolean activityColumn =  true;
				boolean multiuseColumn = (orderMode() && itemlist!=null && !itemlist.getCommonProcessing());
				boolean formnumColumn = orderMode();	
				boolean actstatColumn = true;
				boolean newstatColumn = true;
				
				boolean versionColumn =  true; 
				boolean regDateColumn = minOneHasDate;
				boolean creDateColumn = false;
				boolean modDateColumn = minOneHasDate; 
				// viewed in TextList:
				boolean viewedColumn = minOneHasRequiredViewedMarks();
				boolean pageContentColumn =minOneHasPageContent();		
				boolean flatplanRefsColumn= 
						minOneHasFlatplanRefsWarning() && !isFlatplanNode();
				
				boolean groupColumn = minOneHasGroup(ud());
				boolean badStatusColumn= minOneHasBadStatus(itemlist);
							
				s = emitTextElement_3(obj, 
					 					ovwColumn, annoColumn, 
					 					pagenumColumn, activityColumn,
					 					multiuseColumn,formnumColumn,  
					 					actstatColumn, newstatColumn,
					 					
					 					versionColumn,
					 					regDateColumn, creDateColumn, modDateColumn, 
					 					viewedColumn, pageContentColumn,
					 					flatplanRefsColumn,
					 					
					 					groupColumn,
					 					badStatusColumn);
			}			
		}	
		return s;
	}	
	
	/**
	 * Returns the inner html for one item
	 * for hybrid update of the view
	 * (for example for transmitted new data)
	 */
	public String innerHtmlItem(ANitemList list, ANdoubleObject dbl) {
		if (dbl==null)
			return "";
		if (itemlist!=list) {
			debug("innerHtmlItem (double): Uebernahme list nach this.itemlist");
			itemlist=list;
			generateDoubleItemlist();
		}

		String s="";
		boolean moreThanOneFormnum=moreThanOneFormNum();
		boolean minOneHasPageContent = minOneHasPageContent();	
		boolean hasdate = minOneHasDate();
		
		if (asIcon) {
			if (ud().iconlistInNewStyle()) {
 				s+= HTMLitemTiles.innerHtmlItem(ud, list, dbl);				
			} else {
				s+= emitIconElement_Double_Sw(dbl, moreThanOneFormnum, hasdate, minOneHasPageContent, 15, dispCols,
						requiredViewedMarks(dbl));
			}
		} else { 
			if (ud().textlistInNewStyle()) {
				s+= HTMLitemList.innerHtmlItem_Double(ud(), list, dbl);
			} else {
				s+= emitTextElement_Double(dbl);
			}
		}
		return s;
	}	
	
	/**
	 * Returns the inner html for one item
	 * for hybrid update of the view
	 * (for example for transmitted new data)
	 */
	public String innerHtmlItem(ANitemList list, String itemid) {
		if (itemlist==null)
			return null;
		
		// The id is searched in the double list when double pages are shown, otherwise in the
		// single item list; a missing double list yields null, an unknown id yields an empty
		// string.
		if (!getDispAsDoublePages()) {
			ANitemObject obj=itemlist.searchId(itemid);
			if (obj!=null)
				return innerHtmlItem(list, obj);
		} else {
			if (doublelist==null)
				return null;
			ANdoubleObject dbl=doublelist.searchId(itemid);
			if (dbl!=null)
				return innerHtmlItem(list, dbl);
		}
		return "";
	}	

	// Liefert das Toggle-HTML fuer ein einzelnes Element.
	public String innerHtmlToggle(ANitemObject obj) {
		return obj.emitToggleHtml(false, false, null, -1);
	}	
	
	public String innerHtmlToggle(ANdoubleObject dbl) {
		return dbl.emitToggle_Double(false);
	}	

	private String getBalloonContent_divs(ANlistPager pager) {
		if (itemlist==null)
			return "";
		
		StringBuffer buf = new StringBuffer();		
		String segmentValue="";  
		int groupingMode=getGrouping();
		// The segment rules are the same as for the icon table: it is used only with grouping mode
		// and a non-empty group value.
		if (groupingMode!=0 && groupingSegmentValue!=null && 
				groupingSegmentValue.length()>0) {
			segmentValue+=groupingSegmentValue;
		}
		itemlist.getNumOfGroupedItems( groupingMode, segmentValue);

		ANitemObject obj=null;
		ANdoubleObject  dbl=null;
		int firstIndex=0;
		int lastIndex=listSize()-1;
		
		if (pager!=null) {
			pager.resetSize();
			// With a pager only the balloons of the current page are emitted; e.g. first=20, 4
			// lines and 5 columns cover indices 20 to 39, capped at listSize()-1.
			firstIndex=pager.first();
			lastIndex =(int)Math.min(pager.first()+(pager.dispLines()*pager.dispColumns()), listSize())-1;
		}
		
		if (itemlist!=null && listSize()>0) 
			for (int i=firstIndex; i<=lastIndex; i++) {
				obj=null;
				dbl=null;
				// Entries come from the double list when double pages are shown, so the index
				// range must match that list's size as set on the pager.
				if (getDispAsDoublePages() && doublelist!=null) {
					dbl = (ANdoubleObject)doublelist.get(i);
				} else {
					obj = (ANitemObject)itemlist.get(i);	
				}
				
				// A double entry gets a balloon only when it passed the filter and has no bad
				// status; single items with bad status are still shown if they ignore that status.
				if (dbl!=null && dbl.passedFilter() && !dbl.badStatus()) {
					String relid="balloon"+dbl.getCount();
					buf.append("<div id=\""+relid+"\" class=\"balloonstyle\">\n");
	 				
					buf.append("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\"><tbody><tr>");
					// A missing page on one side is shown as a transparent placeholder, and the
					// alignment pushes the existing page towards the middle.
					if (dbl.rightItem()==null) {
						buf.append("<td align=\"left\">");
					} else {
						buf.append("<td align=\"right\">");
					}
					if (dbl.leftItem()==null)
						buf.append("<img class=\"balloonimg-dbl\"  src=\"transparent-1x1.png\" border=\"0\" alt=\"blank page\"/>");
					else
						buf.append("<img class=\"balloonimg-dbl\" src=\""+dbl.leftItem().uniqueOvwName()+"\"/>");
					buf.append("</td>");
					
					if (dbl.leftItem()==null) {
						buf.append("<td align=\"right\">");
					} else {
						buf.append("<td align=\"left\">");
					}
					if (dbl.rightItem()==null)
						buf.append("<img class=\"balloonimg-dbl\" src=\"transparent-1x1.png\" border=\"0\" alt=\"blank page\"/>");
					else
					  buf.append("<img class=\"balloonimg-dbl\" src=\""+dbl.rightItem().uniqueOvwName()+"\"/>");
					buf.append("</td>");
										
					buf.append("</tr></tbody></table>\n");
					
					buf.append("</div>\n");				
				}
				
				else if (obj!=null && obj.passedFilter()) {	
					if (!obj.badStatus() || obj.ignoreBadStatus()) {
						String relid="balloon"+obj.getCount();

						buf.append("<div id=\""+relid+"\" class=\"balloonstyle\">\n");
						buf.append("<img class=\"balloonimg\" src=\""+obj.uniqueOvwName()+"\"/>\n");
						buf.append("</div>\n");
					}
				} 
			}
		return buf.toString();
	}

	/**
	 * Returns the balloon <div> elements with the ovw-img of the items
	 * in the range given by the pager.
	 * @param ud
	 * @param list
	 * @param pager
	 * @return
	 */
	public String getBalloonContent(Userdata ud, ANitemList list, ANlistPager pager) {
		if (!getImgBalloontips())
			return "";
		if (itemlist==null)
			return "";
			
		// Both display modes use the same balloon markup.
		if (asIcon) {
  		return getBalloonContent_divs(pager);				
		} else {
  		return getBalloonContent_divs(pager);	
		}
	}	

	/**
	 * Returns the balloon <div> elements for all items of the list (no pager).
	 * 
	 * @param ud
	 * @param list
	 * @return
	 */
	public String getBalloonContent_All(Userdata ud, ANitemList list) {
		if (!getImgBalloontips())
			return "";
		// A null pager makes the balloon builder cover the whole list.
		return getBalloonContent(ud, list, null); 
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private static String emitFlatplanImg(String lang, ANitemObject obj, boolean dispContText) {
	  String s="";
	  String classstr="";
	  String ovwname = obj.uniqueOvwName();
	  String imagename = ovwname; 
	  s+="<img"+classstr;
	  String title=null;  
	  // A bad status shows the status icon, or a neutral icon when content text is displayed, with
	  // a not-found alt text and the status help as title.
	  if (obj.badStatus() && !obj.ignoreBadStatus()) {
    	if (!dispContText)
  			imagename=obj.badStatusIcon();
	    else 
	      imagename="icon_frage_lightgray.png";    	

    	title=obj.badStatusBubbleHelp(lang);
			s+=" alt=\""+ANencoding.escapeHtml(
					(ANitemList.getImageNotFoundMsg(lang)))+"\"";	
			s+=" title=\""+ANencoding.escapeHtml(title)+"\"";
	  } else {
			s+=" alt=\""+ANencoding.escapeHtml(obj.getFilename());
			// Only non-negative numbers are appended to the alt text as a display number in
			// brackets.
			if (obj.getNumber()>=0) {
				s+="["+obj.getDisplayNumber()+"]";
			}
			s+="\"";
			s+=" title=\""+ANencoding.escapeHtml(obj.getFilename())+"\"";
	  }
		s+=" src=\""+imagename+"\"";
		s+="/>";
		return s;
	}		

	private static String emitToggle_flatplan(ANitemObject obj, boolean invisible, int altSelToggleID) { 
		return obj.emitToggleHtml(true, invisible, "tordano", altSelToggleID); 
	}	

}
