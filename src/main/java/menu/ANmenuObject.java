package menu;

import base.ANencoding;

/**
 * Class ANmenuObject.
 * One entry of an ANmenu: a menu item, a submenu, a spacing, a line, a warning label or raw code.
 */
public class ANmenuObject {

  public final static int ITEM      = 1;
  public final static int SUBMENU   = 3;
  public final static int HSPACE    = 4;
  public final static int HLINE     = 5;
  public final static int LABELWARN = 6;
  public final static int RAW       = 7;

  private int     type;
  private String  id;
  private String  name;
  private String  icon;
  private String  balloon;
  private String  style;
  private boolean selected;

  public ANmenuObject( int type, String id, String name, String icon, String balloon, String style, boolean selected ) {
    this.type     = type;
    this.id       = id;
    this.name     = name;
    this.icon     = icon;
    this.balloon  = balloon;
    this.style    = style;
    this.selected = selected;
  }

  /**
   * Compares only the type code, for example is(ANmenuObject.SUBMENU).
   */
  public boolean is( int type ) { return this.type==type; }

  /** A menu item without id is a heading (a label) and can't be clicked. */
  public boolean labelOnly() { return type==ITEM && id==null; }

  public String getId()      { return id; }
  public String getName()    { return name; }
  /** The name for HTML; "" without name. Raw code (type 7) is taken as it is, see ANmenu.emitRaw. */
  public String getNameHtml() { return ANencoding.escapeHtml( name ); }
  public String getIcon()    { return icon; }
  /** The element id of an entry shown with its icon: the icon's name, null without icon. */
  public String getIconId()  { return icon; }
  /**
   * Package-private: only classes of the menu package read the balloon.
   */
  String getBalloon()        { return balloon; }
  public String getStyle()   { return style; }
  public boolean isSelected() { return selected; }

} // class ANmenuObject
