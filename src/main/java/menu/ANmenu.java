package menu;

import base.ANencoding;

import tree.TreeNode;

/**
 * Class ANmenu.
 * Builds a menu as a tree of ANmenuObject: openMenu, then items and submenus (each submenu
 * closed by closeSubmenu), then closeMenu; toHtml renders it. This class renders a plain nested
 * list (the "cssmenu" bars); ANmenuYUI renders the same tree as a YUI menu bar.
 */
public class ANmenu {

  /**
   * Written as the id of the surrounding div in toHtml().
   */
  protected String   id   = null;
  protected TreeNode root = null;

  private TreeNode current       = null;
  private boolean  closed        = false;
  /**
   * Set by a closeSubmenu() at root level; only openMenu() clears it, and while it is set toHtml()
   * returns "".
   */
  private boolean  overclosed    = false;
  private boolean  iconSizeLimit = true;
  private boolean  leftLine      = true;

  //-----------------------------------------------------------------
  // building
  //-----------------------------------------------------------------

  public void openMenu( String id ) {
    // Starts a new tree and discards any earlier one. iconSizeLimit and leftLine are not reset.
    this.id = id;
    root    = new TreeNode( null );
    current = root;
    closed  = false;
    overclosed = false;
  }

  public void closeMenu() {
    closed = true;
  }

  private void add( int type, String id, String name, String icon, String balloon, String style, boolean selected ) {
    // openMenu() must come first; before it current is null.
    current.add( new TreeNode( new ANmenuObject( type, id, name, icon, balloon, style, selected ) ) );
  }

  public void openSubmenu( String name, String icon ) {
    openSubmenu( name, icon, null );
  }

  /** An empty name with an icon gives an icon-only submenu. */
  public void openSubmenu( String name, String icon, String balloon ) {
    TreeNode node = new TreeNode( new ANmenuObject( ANmenuObject.SUBMENU, null, name, icon, balloon, null, false ) );
    current.add( node );
    // Later entries go into this submenu until the matching closeSubmenu().
    current = node;
  }

  public void closeSubmenu() {
    // An extra close stays at root but marks the structure as broken.
    if( current==root ) overclosed = true;
    else current = current.getParent();
  }

  /** A null id gives a heading label; a null name with an icon an icon-only item. */
  public void menuItem( String id, String name ) {
    add( ANmenuObject.ITEM, id, name, null, null, null, false );
  }

  public void menuItem( String id, String name, boolean selected ) {
    add( ANmenuObject.ITEM, id, name, null, null, null, selected );
  }

  public void menuItem( String id, String name, String icon ) {
    add( ANmenuObject.ITEM, id, name, icon, null, null, false );
  }

  public void menuItem( String id, String name, String icon, String balloon ) {
    add( ANmenuObject.ITEM, id, name, icon, balloon, null, false );
  }

  public void menuItemWithStyle( String id, String name, String icon, String style ) {
    add( ANmenuObject.ITEM, id, name, icon, null, style, false );
  }

  public void menuItemWithStyle( String id, String name, String icon, String balloon, String style, boolean selected ) {
    add( ANmenuObject.ITEM, id, name, icon, balloon, style, selected );
  }

  public void labelWarn( String text ) {
    add( ANmenuObject.LABELWARN, null, text, null, null, null, false );
  }

  public void rawCode( String code ) {
    add( ANmenuObject.RAW, null, code, null, null, null, false );
  }

  public void HSpace() {
    add( ANmenuObject.HSPACE, null, null, null, null, null, false );
  }

  public void HLine() {
    add( ANmenuObject.HLINE, null, null, null, null, null, false );
  }

  /** Icons keep their own size instead of 16px height. */
  public void setNoIconSizeLimit() {
    iconSizeLimit = false;
  }

  /** Submenus are drawn without the line on their left. */
  public void setNoLeftLine() {
    leftLine = false;
  }

  //-----------------------------------------------------------------
  // rendering helpers
  //-----------------------------------------------------------------

  /** True when the menu was opened and closed and every submenu was closed once. */
  protected boolean menustructureIsPlausible() {
    // current==root proves every opened submenu was closed.
    return root!=null && closed && current==root && !overclosed;
  }

  /** Indentation of the given level. */
  protected String i( int level ) {
    String s = "";
    // Two blanks per level: level 3 gives six.
    for( int n=0; n<level; n++ ) s += "  ";
    return s;
  }

  /** A plain list item holding the given HTML, as for a warning label. */
  protected String emitLI_IL( String html ) {
    // html is inserted unchanged; callers pass it already escaped.
    return "<li class=\"menu-labelwarn\">"+html+"</li>\n";
  }

  /** The title attribute with the balloon help, "" without it. */
  protected String getBalloonText( ANmenuObject obj ) {
    if( obj.getBalloon()==null || obj.getBalloon().length()<=0 ) return "";
    // Escaped for use inside a quoted attribute.
    return " title=\""+ANencoding.escapeHtmlEntity( obj.getBalloon() )+"\"";
  }

  /** The raw code of the entry, unchanged. */
  protected String emitRaw( ANmenuObject obj ) {
    // Raw code is emitted unescaped; a null name gives "".
    if( obj.getName()==null ) return "";
    return obj.getName();
  }

  //-----------------------------------------------------------------
  // plain rendering
  //-----------------------------------------------------------------

  /** The link of an item or submenu. An id "servlet@action" goes to that servlet, others to "menu". */
  private String emitLink( ANmenuObject obj ) {
    String s = "<a href=\"#\""+getBalloonText( obj );
    if( obj.getStyle()!=null && obj.getStyle().length()>0 ) s += " style=\""+obj.getStyle()+"\"";
    if( obj.getId()!=null ) {
      String servlet = "menu";
      String action  = obj.getId();
      // Split at the first '@': "a@b@c" gives servlet "a" and action "b@c". Without '@' the
      // servlet is "menu".
      int at = action.indexOf( '@' );
      if( at>=0 ) {
        servlet = action.substring( 0, at );
        action  = action.substring( at+1 );
      }
      // return false keeps the browser from following href="#".
      s += " onclick=\"xmlhttp.buttonAction('"+servlet+"', '"+action+"');return false;\"";
    }
    s += ">";
    if( obj.getIcon()!=null ) {
      // With the limit, every icon is drawn 16px high.
      if( iconSizeLimit ) s += "<img src=\""+obj.getIcon()+"\" height=\"16px\" border=\"0\">";
      else                s += "<img src=\""+obj.getIcon()+"\" border=\"0\">";
    }
    s += obj.getNameHtml();
    s += "</a>";
    return s;
  }

  /**
   * Recurses once per submenu level; the indentation grows with it.
   */
  private String emitChilds( TreeNode node, int level ) {
    StringBuffer buf = new StringBuffer();
    for( int index=0; index<node.getChildCount(); index++ ) {
      TreeNode child = node.getChildAt( index );
      ANmenuObject obj = (ANmenuObject)child.getUserObject();
      // Order matters: the typed entries are tested first, so labelOnly() and isSelected() only
      // ever decide for ITEM entries.
      if( obj.is( ANmenuObject.SUBMENU ) ) {
        buf.append( i(level)+"<li class=\"has-sub\">"+emitLink( obj )+"\n" );
        if( leftLine ) buf.append( i(level)+"<ul style=\"border-left: 1px solid gray;\">\n" );
        else           buf.append( i(level)+"<ul>\n" );
        buf.append( emitChilds( child, level+1 ) );
        buf.append( i(level)+"</ul>\n" );
        buf.append( i(level)+"</li>\n" );
      } else if( obj.is( ANmenuObject.HSPACE ) ) {
        buf.append( i(level)+"<li class=\"menu-hspace\">&nbsp;</li>\n" );
      } else if( obj.is( ANmenuObject.HLINE ) ) {
        buf.append( i(level)+"<li class=\"menu-hline\"><hr></li>\n" );
      } else if( obj.is( ANmenuObject.LABELWARN ) ) {
        buf.append( i(level)+emitLI_IL( obj.getNameHtml() ) );
      } else if( obj.is( ANmenuObject.RAW ) ) {
        buf.append( i(level)+"<li>"+emitRaw( obj )+"</li>\n" );
      } else if( obj.labelOnly() ) {
        buf.append( i(level)+"<li class=\"menu-label\">"+obj.getNameHtml()+"</li>\n" );
      } else if( obj.isSelected() ) {
        buf.append( i(level)+"<li class=\"selected\">"+emitLink( obj )+"</li>\n" );
      } else {
        buf.append( i(level)+"<li>"+emitLink( obj )+"</li>\n" );
      }
    }
    return buf.toString();
  }

  /**
   * The menu as nested lists under a div with the menu's id; "" if the structure is not
   * plausible (see menustructureIsPlausible).
   */
  public String toHtml() {
    // Returns "" rather than unbalanced markup.
    if( !menustructureIsPlausible() ) return "";
    StringBuffer buf = new StringBuffer();
    buf.append( "<div id=\""+id+"\">\n" );
    buf.append( "<ul>\n" );
    buf.append( emitChilds( root, 1 ) );
    buf.append( "</ul>\n" );
    buf.append( "</div>\n" );
    return buf.toString();
  }

} // class ANmenu
