package menu;

import base.ANlogger;

import tree.TreeNode;

/**
 * Class ANmenuYUI.
 * Utility class for creating a menu bar.
 */
public class ANmenuYUI extends ANmenu {

  private final static String sectionN = "ANmenuYUI";

  private static void debug( String msg ) {
    ANlogger.debug(sectionN+": "+msg);
  }

  //-----------------------------------------------------------------
  // menubar
  //-----------------------------------------------------------------

  /** Emit a node which contains a generic label only
   *  as a plain list item.
   */
  private String emitLabelWarn( ANmenuObject obj ) {
    return super.emitLI_IL( obj.getNameHtml() );
  }

  /** Create the label string for a submenu.
   *  This might be a text only or an icon.
   */
  private String submenuLabel( ANmenuObject obj, int level ) {
    String s = "";
    String title = getBalloonText( obj );
    String id = "";
    if( obj.getId() != null ) { id = obj.getId(); }
    // A leading '#' is dropped so the href gets exactly one, e.g. id "#help" gives href="#help". A
    // lone "#" becomes an empty id, giving href="#".
    if( id.length()>0 && id.charAt(0)=='#' ) {
      if( id.length()>1 ) {
        id = id.substring( 1 );
      } else { id = ""; }
    }
    // Level 1 is the menubar itself, so only its labels take the bar class. Deeper submenus are
    // plain menu items.
    if( level<=1 ) {
      s += "<a class=\"yuimenubaritemlabel\""+title+" href=\"#"+id+"\">";
    } else {
      s += "<a class=\"yuimenuitemlabel\""+title+" href=\"#"+id+"\">";
    }
    // An icon replaces the text, so a submenu with an icon shows no name.
    if( obj.getIcon()!=null )
      s += "<img class=\"menubaritemimg\" src=\""+obj.getIcon()+"\">";
    else 
      s += obj.getNameHtml();
    s += "</a>";
    return s;
  }

  /** Create the label string for a menubar menu item,
   *  showing the given name.
   */
  private String menubarLabel( ANmenuObject obj, String name ) {
    String s       = "";
    String id      = "";
    String title   = "";
    title =  getBalloonText( obj );
    if( obj.getId()!=null )   { id = obj.getId(); }
    if( id.length()>0 && id.charAt(0)=='#' ) {
      if( id.length()>1 ) {
        id = id.substring( 1 );
      } else { id = ""; }
    }
    s += "<a class=\"yuimenubaritemlabel\""+title+" href=\"#"+id+"\">";
    s += name;
    s += "</a>";
    return s;
  }

  /** Create the label string for a menu item.
   */
  private String menuitemLabel( ANmenuObject obj ) {
    String s       = "";
    String id      = "";
    String title   = "";
    title =  getBalloonText( obj );
    if( obj.getId()!=null )   { id = obj.getId(); }
    if( id.length()>0 && id.charAt(0)=='#' ) {
      if( id.length()>1 ) {
        id = id.substring( 1 );
      } else { id = ""; }
    }
    s += "<a class=\"yuimenuitemlabel\""+title+" href=\"#"+id+"\">";
    // With an empty or null name the anchor is emitted with no content.
    if( obj.getName()!=null && obj.getName().length()>0 )
      s += obj.getNameHtml();
    s += "</a>";
    return s;
  }

  /** Emit a string representing a menubar item shown as text.
   */
  private String emitMenubarItem_AsText( ANmenuObject obj, boolean firstOfType ) {
    String s = "";
    String myid    = "";
    // The raw id goes into a custom myid attribute with any leading '#' kept. The '#' is stripped
    // only for the href.
    if( obj.getId()!=null )     { myid = " myid=\""+obj.getId()+"\""; }
    if( firstOfType )
      s += "<li class=\"yuimenubaritem first-of-type\""+myid+">\n";
    else
      s += "<li class=\"yuimenubaritem\""+myid+">\n";
    s += menubarLabel( obj, obj.getNameHtml() );
    s += "</li>\n";
    return s;
  }
  
  /** Emit a string representing a menubar item with raw code.
   */
  private String emitMenubarItem_Raw( ANmenuObject obj, boolean firstOfType ) {
    String s = "";
    String rawcode = super.emitRaw( obj );
    if( firstOfType )
      s += "<li class=\"yuimenubaritem first-of-type\">\n";
    else
      s += "<li class=\"yuimenubaritem\">\n";
    s += rawcode;
    s += "</li>\n";
    return s;
  }
  
  /** Emit a string representing a menubar item shown as icon only.
   */
  private String emitMenubarItem_IconOnly( ANmenuObject obj, boolean firstOfType ) {
    String s = "";    
    String iconid  = "";
    // Only the icon variants put an id on the li, taken from the icon id.
    if( obj.getIconId()!=null ) { iconid = " id=\""+obj.getIconId()+"\""; }
    String myid    = "";
    if( obj.getId()!=null )     { myid = " myid=\""+obj.getId()+"\""; }
    if( firstOfType )
      s += "<li"+iconid+" class=\"yuimenubaritem first-of-type\""+myid+">";
    else
      s += "<li"+iconid+" class=\"yuimenubaritem\""+myid+">";
    s += menubarLabel( obj, "&nbsp;" );
    s += "</li>\n";
    return s;
  }

  /** Emit a string representing a full menu item shown as text.
   */
  private String emitMenuItem_AsText( ANmenuObject obj, boolean firstOfType ) {
    String s = "";
    String myid    = "";
    String checked = "";
    String selected = "";
    if( obj.getId()!=null )     { myid = " myid=\""+obj.getId()+"\""; }
    // The checked string is always empty here, so the class is only ever "yuimenuitem", plus
    // "first-of-type" when flagged.
    if( obj.isSelected() )      { selected = " selected=\"true\""; }
    if( firstOfType ) 
      s += "<li class=\"yuimenuitem"+checked+" first-of-type\""+myid+selected+">";
    else               
      s += "<li class=\"yuimenuitem"+checked+"\""+myid+selected+">";
    s += menuitemLabel( obj );
    s += "</li>\n";    
    return s;
  }

  /** Emit a string representing a full menu item which has an icon.
   */
  private String emitMenuItem_IconAndText( ANmenuObject obj, boolean firstOfType ) {
    String s = "";
    String iconid  = "";
    String checked = "";
    String selected = "";
    String style = "";
    if( obj.getIconId()!=null ) { iconid = "id=\""+obj.getIconId()+"\""; }
    String myid    = "";
    if( obj.getId()!=null )     { myid = " myid=\""+obj.getId()+"\""; }
    if( obj.getStyle()!=null && obj.getStyle().length()>0 ) {
      style = " style=\""+obj.getStyle()+"\"";
    }
    // The selected flag is computed but never appended to this li, so an icon item shows no
    // selected attribute.
    if( obj.isSelected() )      { selected = " selected=\"true\""; }
    if( firstOfType )
      s += "<li "+iconid+" class=\"yuimenuitem"+checked+" first-of-type\""+myid+style+">";
    else
      s += "<li "+iconid+" class=\"yuimenuitem"+checked+"\""+myid+style+">";
    s += menuitemLabel( obj );
    s += "</li>\n";
    return s;
  }

  //-----------------------------------------------------------------
  // menu processing
  //-----------------------------------------------------------------

  private String processNode( ANmenuObject obj, int level, int index ) {
    StringBuffer buf = new StringBuffer();
    // Only the first child of a list gets first-of-type, which the YUI markup uses for that list's
    // first entry.
    boolean firstOfType = (index==0);
    // Types 4 and 5 give no output. Any type not tested here also falls through to an empty
    // string.
    if( obj.is( 7 ) ) {
      // Fall: yuiRaw --> als Gesamtelement ausgeben
      buf.append( emitMenubarItem_Raw( obj, firstOfType ) );

    } else if( obj.is( 4 ) ) {
      // --> ignore
      buf.append( "" );

    } else if( obj.is( 5 ) ) {
      // --> ignore
      buf.append( "" );

    } else if( obj.is( 6 ) ) {

      // Fall: labelonly
      buf.append( i(level)+emitLabelWarn( obj ) );

    } else if( obj.is( 1 ) || obj.is( 2 ) ) {

      // Fall: menu/endofmenu
      if( level<=1 && (obj.getName()==null || obj.getIcon()==null) ) {
        // Fall: Element wird als "Menubar-Label" gerendert
        if( obj.getName()!=null && obj.getName().length()>0 ) {
          // Fall: normales Menubar-Element:
          buf.append( i(level)+emitMenubarItem_AsText( obj, firstOfType ) );
        } else {
          // Fall: "Icon only"-Menubar-Element:
          buf.append( i(level)+emitMenubarItem_IconOnly( obj, firstOfType ) );
        }
      } else {
        // Fall: Element wird als Menu-Item gerendert:
        //       Top Level-Menu mit Name und Icon
        //       oder alle tieferen Menus:
        if( obj.getIcon()==null ) {
          // Fall: Menu-Item ohne Icon
          buf.append( i(level)+emitMenuItem_AsText( obj, false ) );
        } else {
          // Fall: Menu-Item mit Icon
          buf.append( i(level)+emitMenuItem_IconAndText( obj, false ) );
        }
      }
    }
    return buf.toString();
  }

  /**
   * Die Navigationsleiste erzeugen.
   */
  private String processChilds( TreeNode node, int level ) {
    StringBuffer buf = new StringBuffer();
    TreeNode actual = node;
    // Walks the direct children in order. Null nodes and null user objects are skipped, but they
    // still use up an index.
    for( int index=0; index<actual.getChildCount(); index++ ) { // alle Kinder
      TreeNode travel = (TreeNode)actual.getChildAt( index );
      if( travel != null ) {
        ANmenuObject obj = (ANmenuObject)travel.getUserObject();
        if( obj != null ) {
          // Type 3 is a submenu: its label is followed by a nested list that holds its children
          // one level deeper.
          if( obj.is( 3 ) ) {
            String fot = "";
            if( index<=0 )
              fot = " first-of-type";
            String subid = " id=\"submenu-"+level+"_"+index+"\"";
            // The generated submenu id is discarded right away, so submenu divs never carry an id.
            subid = "";
            // Fall: SUBMENU
            if( level<=1 )
              buf.append( i(level)+"<li class=\"yuimenubaritem"+fot+"\">\n");
            else           
              buf.append( i(level)+"<li class=\"yuimenuitem"+fot+"\">\n");
            buf.append( i(level)+submenuLabel( obj, level ) );
            buf.append( i(level)+"<div"+subid+" class=\"yuimenu\">\n" );
            buf.append( i(level)+"<div class=\"bd\">\n" );
            // first-of-type on the inner ul follows this node's index among its siblings, not the
            // position inside the new list.
            if( index==0 )
              buf.append( i(level)+"  <ul class=\"first-of-type\">\n" );
            else
              buf.append( i(level)+"  <ul>\n" );
            // Recursion depth follows the tree depth with no limit, so a cycle in the tree would
            // never end.
            buf.append( processChilds( travel, level+1 ) );
            buf.append( i(level)+"  </ul>\n" );
            buf.append( i(level)+"</div>\n" );
            buf.append( i(level)+"</div>\n" );
            buf.append( i(level)+"</li>\n" );
          } else if( obj.labelOnly() ) {
            // Fall: labelonly  --> mark:
            if( index>0 ) {
              // Wenn nicht erstes Kind: Liste auf nächste Ebene
              // beenden und neue aufmachen:
              buf.append( i(level)+"  </ul>\n" );
              buf.append( i(level)+"  <H6>"+obj.getNameHtml()+"</H6>\n" );
              buf.append( i(level)+"  <ul>\n" );
            } else {
              // Wenn erstes Kind: Es reicht eine reine H6-Überschrift
              buf.append( i(level)+"  <H6>"+obj.getNameHtml()+"</H6>\n" );
            }
          } else {
            // Fall: sonstiges Element
            buf.append( processNode( obj, level, index ) );
          }
        }
      }
    }
    return buf.toString();
  }

  /**
   * Die Navigationsleiste erzeugen, indem der Navigationsbaum traversiert wird.
   */
  @Override
  public String toHtml() {
    StringBuffer buf = new StringBuffer();
    // if the menu structure is not plausible, no menubar will be created
    if( !super.menustructureIsPlausible() )
      return "";
    int level = 0;
    buf.append( "<TD style=\"vertical-align: middle;\" align=\"left\" nowrap=\"nowrap\">\n" );
    buf.append( "<div id=\""+this.id+"\">\n" );
    buf.append( "<div class=\"bd\">\n" );
    buf.append( "<ul class=\"first-of-type\">\n" );
    // The root's children start at level 1, so the top-level entries get menubar classes.
    buf.append( processChilds( this.root, level+1 ) );
    buf.append( "</ul>\n" );
    buf.append( "</div>\n" );
    buf.append( "</div>\n" );
    buf.append( "</TD>\n" );
    return buf.toString();
  }

} // class ANmenuYUI
