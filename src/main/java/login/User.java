/*
 * Holds one login user's permission level together with many list, layout and viewer preferences,
 * as plain fields with default values and simple getters and setters. A few accessors change
 * values instead of passing them through. The icon column count is capped when it is set. The list
 * form is forced to layman under the modern UI style. A stored Flash page-flip mode is reported as
 * HTML5. The topic display-name mode is kept as one string of mode names joined by "-". Static
 * helpers split that string by position and convert each token between its name and integer code
 * with nameToMode and modeToName.
 */
package login;

import base.ANbase;
import base.BITSET;

import java.io.Serializable;

public class User implements Serializable
{
  public static final int VIEW_PERMISSION       = 0;
  public static final int EDIT_PERMISSION       = 1;
  public static final int LISTFORM_STDHTML      = 0;
  public static final int LISTFORM_LAYMAN       = 1;

  public static final int LIST_AS_TEXT          = 0;
  public static final int LIST_AS_ICON          = 1;
  /**
   * Upper bound applied by setIconPageListNrOfColumns; larger requests are stored as this value.
   */
  public static final int ICON_MAX_NUM_OF_COLUMNS = 15;

  public static final int SORTBYSTATUS               = 0;
  public static final int SORTBYPGNUM_UP             = 1;
  public static final int SORTBYPGNUM_DOWN           = 2;
  public static final int SORTBYDATE_YOUNGESTFIRST   = 3;
  public static final int SORTBYDATE_OLDESTFIRST     = 4;
  public static final int SORTBYNAME_A_Z             = 5;
  public static final int SORTBYNAME_Z_A             = 6;
  public static final int SORTBYFORM_UP              = 7;
  public static final int SORTBYFORM_DOWN            = 12;
  public static final int SORTBYSTATUS_INV           = 8;
  public static final int SORTBYANNOSTATUS           = 10;
  public static final int SORTBYANNOSTATUS_INV       = 11;

  public static final int MAX_DISPMODES = 25;

  /**
   * Integer codes that pair one-to-one with the DISPMODESTR_ names below; nameToMode and
   * modeToName convert between the two sets.
   */
  public static final int DISPMODE_EMPTY                         =  0;
  public static final int DISPMODE_SHORTNAME                     =  1;
  public static final int DISPMODE_DESCRIPTION                   =  2;
  public static final int DISPMODE_NUMBER                        =  3;
  public static final int DISPMODE_PLATEID                       =  4;
  public static final int DISPMODE_DATE                          =  5;
  public static final int DISPMODE_COMPANY                       =  6;
  public static final int DISPMODE_GROUP                         =  7;
  public static final int DISPMODE_SERVER                        =  8;
  public static final int DISPMODE_MASTERORDER                   =  9;
  public static final int DISPMODE_ORDERTYPE                     = 10;
  public static final int DISPMODE_UPLOAD                        = 11;
  public static final int DISPMODE_ORDVAR_1                      = 12;
  public static final int DISPMODE_ORDVAR_2                      = 13;
  public static final int DISPMODE_ORDVAR_3                      = 14;

  /**
   * These are the tokens written into the dash-joined display-name mode string, so none of them
   * may contain "-", or String.split("-") would cut it apart.
   */
  public static final String DISPMODESTR_EMPTY            = "<EMPTY>";
  public static final String DISPMODESTR_SHORTNAME        = "SHORTNAME";
  public static final String DISPMODESTR_DESCRIPTION      = "DESCRIPTION";
  public static final String DISPMODESTR_NUMBER           = "NUMBER";
  public static final String DISPMODESTR_PLATEID          = "PLATEID";
  public static final String DISPMODESTR_DATE             = "DATE";
  public static final String DISPMODESTR_COMPANY          = "COMPANY";
  public static final String DISPMODESTR_GROUP            = "GROUP";
  public static final String DISPMODESTR_SERVER           = "SERVER";
  public static final String DISPMODESTR_MASTERORDER      = "MASTERORDER";
  public static final String DISPMODESTR_ORDERTYPE        = "ORDERTYPE";
  public static final String DISPMODESTR_UPLOAD           = "UPLOAD";
  public static final String DISPMODESTR_ORDVAR_1         = "ORDVAR_1";
  public static final String DISPMODESTR_ORDVAR_2         = "ORDVAR_2";
  public static final String DISPMODESTR_ORDVAR_3         = "ORDVAR_3";

  public static final int ICONPOS_AT_TOP    = 0;
  public static final int ICONPOS_AT_RIGHT  = 1;
  public static final int ICONPOS_AT_BOTTOM = 2;
  public static final int ICONPOS_AT_LEFT   = 3;

  public static final int UPLOAD_MODE_HTML    = 0;
  public static final int UPLOAD_MODE_APPLET  = 1;
  public static final int UPLOAD_MODE_HTML5   = 2;

  public static final int PAGEFLIP_MODE_FLASH = 0;
  public static final int PAGEFLIP_MODE_HTML5 = 1;

  public static final int PAGEFLIP_KIND_UNTRIMMED = 0;
  public static final int PAGEFLIP_KIND_TRIMMED   = 1;

  public static final int PAGEFLIP_PAGEUSE_AUTO        = 0;
  public static final int PAGEFLIP_PAGEUSE_LOWRESONLY  = 1;

  public static final int GROUPS_OFF_MODE      = 0;
  public static final int GROUPS_ON_MODE       = 1;

  public static final int UI_STYLE_CLASSIC     = 0;
  public static final int UI_STYLE_MODERN      = 1;

  public static final int TOPICLIST_WITH_TABLE  = 0;
  public static final int TOPICLIST_WITH_BUTTON = 1;

  public static final int GROUPING_NONE        = 0;
  public static final int GROUPING_BYFORMNUM   = 1;
  public static final int GROUPING_BYGROUPID   = 2;
  public static final int GROUPING_BYSTATE     = 3;

  public static final int FILTER_MAXSTATES                 = 20;
  public static final int FILTER_OFF                       =  0;
  public static final int FILTER_BYPAGEISTHERE             =  1;
  public static final int FILTER_BYPAGEEMPTY               =  2;
  public static final int FILTER_BYANNOSTATENEW            =  5;
  public static final int FILTER_BYANNOSTATEWORK           =  6;
  public static final int FILTER_BYANNOSTATEREADY          =  7;
  public static final int FILTER_BYANNOSTATENOTE           =  8;
  public static final int FILTER_BYANNOSTATEVIEWED         =  9;
  public static final int FILTER_BYSTATE                   = 10;

  /**
   * Replaced by the constructor argument, so this default is only seen if that argument itself is
   * an empty string.
   */
  private String  name = "";
  private int     permissions = VIEW_PERMISSION;
  private boolean changePasswordPossible = true;
  private String  language = "<default>";
  /**
   * All four list dimensions start at -1 and are stored as given afterwards; toString prints them
   * raw, e.g. "[y=-1, x=-1]" before any setter runs.
   */
  private int     pageListNrOfLines        = -1;
  private int     pageListNrOfColumns      = -1;
  private int     iconPageListNrOfLines    = -1;
  private int     iconPageListNrOfColumns  = -1;
  private int     pageListSorting          = SORTBYSTATUS;
  private int     fileListSorting          = SORTBYSTATUS;
  private int     listFilter               = FILTER_OFF;
  private int     pageListType             = LIST_AS_TEXT;
  private int     listFormType             = LISTFORM_STDHTML;
  private boolean openPDFinNewWindow       = false;
  private boolean formsSeparated           = false;
  private boolean commonProcessing         = true;
  private boolean iconPagesAsDouble        = false;
  private boolean statusIconsPermanent     = true;
  private String  lastICCProfile           = "";
  private int     topicSorting             = 0;
  /**
   * Default string "SHORTNAME-DESCRIPTION-<EMPTY>" parses to codes 1, 2 and 0, which match the
   * fallbacks getTopicDispNameMode1/2/3 return when a position is missing.
   */
  private String  dispnamemode             = DISPMODESTR_SHORTNAME + "-" + DISPMODESTR_DESCRIPTION + "-" + DISPMODESTR_EMPTY;
  private int     uploadmode               = UPLOAD_MODE_HTML5;
  private int     pageflipmode             = PAGEFLIP_MODE_HTML5;
  private int     pageflippagetype         = PAGEFLIP_KIND_UNTRIMMED;
  private int     pageflippageuse          = PAGEFLIP_PAGEUSE_AUTO;
  private int     smallsize                = 0;
  private boolean newstyleWithJS           = false;
  private int     treewidth                = 200;
  private boolean treecollapsed            = false;
  private int     poollistheight           = 200;
  private int     topicinfosheight         = 40;
  private boolean topicinfoscollapsed      = false;
  private boolean imgBalloonTips           = true;
  private String  uploaderStartPath        = "";
  private int     slotColumns              = 5;
  private int     pagePoolColumns          = 5;
  private int     itemTileType             = 2;
  private int     groupDisplayMode         = GROUPS_OFF_MODE;
  private int     uiStyle                  = UI_STYLE_MODERN;
  private int     topicListDisplayMode     = TOPICLIST_WITH_BUTTON;
  private int     grouping                 = GROUPING_NONE;
  /**
   * Starts null but the constructor fills it, and getTextListColumnsShown rebuilds it if it
   * becomes null again through the setter.
   */
  private BITSET  textListColumnsShown     = null;
  /**
   * Stays -1 until setExpireDate is called and is handed unchanged to ANbase.getDateAndTime when
   * formatted.
   */
  private long    expireDate               = -1;
  
  
  /**
   * Only constructor: takes the name and builds a column set with every bit on, so a new user sees
   * all text-list columns.
   */
  public User(String name)
  {
    this.name = name;
    textListColumnsShown = new BITSET();
    // Clearing first gives flip an all-zero starting point, so every bit ends up set.
    textListColumnsShown.clear();
    textListColumnsShown.flip();  // sets all bits on
  }

  public String getName()
  {
    return name;
  }

  public void setPermissions(int permissions)
  {
    this.permissions = permissions;
  }

  public int getPermissions()
  {
    return permissions;
  }

  public void setChangePasswordPossible(boolean changePasswordPossible)
  {
    this.changePasswordPossible = changePasswordPossible;
  }

  public boolean getChangePasswordPossible()
  {
    return changePasswordPossible;
  }

  public void setLanguage(String lang)
  {
    this.language = lang;
  }

  public String getLanguage()
  {
    return language;
  }

  public void setPageListNrOfLines(int nr)
  {
    pageListNrOfLines = nr;
  }

  public int getPageListNrOfLines()
  {
    return pageListNrOfLines;
  }

  public void setIconPageListNrOfLines(int nr)
  {
    iconPageListNrOfLines = nr;
  }

  public int getIconPageListNrOfLines()
  {
    return iconPageListNrOfLines;
  }

  public void setPageListNrOfColumns(int nr)
  {
    pageListNrOfColumns = nr;
  }

  public int getPageListNrOfColumns()
  {
    return pageListNrOfColumns;
  }

  /**
   * Caps only from above, e.g. 20 is stored as 15 and 15 stays 15; zero and negative values are
   * stored unchanged.
   */
  public void setIconPageListNrOfColumns(int nr)
  {
    if (nr > ICON_MAX_NUM_OF_COLUMNS)
      iconPageListNrOfColumns = ICON_MAX_NUM_OF_COLUMNS;
    else
      iconPageListNrOfColumns = nr;
  }

  public int getIconPageListNrOfColumns()
  {
    return iconPageListNrOfColumns;
  }

  public void setPageListSorting(int sorting)
  {
    pageListSorting = sorting;
  }

  public int getPageListSorting()
  {
    return pageListSorting;
  }

  public void setListFilter(int filter)
  {
    listFilter = filter;
  }

  public int getListFilter()
  {
    return listFilter;
  }

  public void setFileListSorting(int sorting)
  {
    fileListSorting = sorting;
  }

  public int getFileListSorting()
  {
    return fileListSorting;
  }

  public void setPageListType(int typ)
  {
    pageListType = typ;
  }

  public int getPageListType()
  {
    return pageListType;
  }

  public void setListFormType(int typ)
  {
    listFormType = typ;
  }

  /**
   * Under the modern UI style this always returns LISTFORM_LAYMAN whatever was stored. uiStyle
   * defaults to modern, so a new user gets layman here. The stored listFormType is kept and
   * returned again once the style is set to classic.
   */
  public int getListFormType()
  {
    if (getUIStyle() == UI_STYLE_MODERN)
      return LISTFORM_LAYMAN;
    else
      return listFormType;
  }

  public void setPDFinNewWindow(boolean switchOn)
  {
    openPDFinNewWindow = switchOn;
  }

  public boolean getPDFinNewWindow()
  {
    return openPDFinNewWindow;
  }

  public void setCommonProcessing(boolean switchOn)
  {
    commonProcessing = switchOn;
  }

  public boolean getCommonProcessing()
  {
    return commonProcessing;
  }

  public void setLastICCProfile(String lastProfile)
  {
    lastICCProfile = lastProfile;
  }

  public String getLastICCProfile()
  {
    return lastICCProfile;
  }

  public void setNewStyleWithJS(boolean switchOn)
  {
    newstyleWithJS = switchOn;
  }

  public boolean getNewStyleWithJS()
  {
    return newstyleWithJS;
  }

  public void setIconPagesAsDouble(boolean switchOn)
  {
    iconPagesAsDouble = switchOn;
  }

  public boolean getIconPagesAsDouble()
  {
    return iconPagesAsDouble;
  }

  public void setStatusIconsPermanent(boolean switchOn)
  {
    statusIconsPermanent = switchOn;
  }

  public boolean getStatusIconsPermanent()
  {
    return statusIconsPermanent;
  }

  public void setGrouping(int g) {
    grouping = g;
  }

  public int getGrouping() {
    return grouping;
  }

  /**
   * Stores the given reference itself; passing null is tolerated because the getter recreates an
   * all-on set.
   */
  public void setTextListColumnsShown(BITSET shown) {
    textListColumnsShown = shown;
  }

  /**
   * Lazily rebuilds the all-on default when the field is null. It then returns clone() rather than
   * the stored instance, so callers work on their own object and must call the setter to store a
   * change.
   */
  public BITSET getTextListColumnsShown() {
    if (textListColumnsShown == null) {
      textListColumnsShown = new BITSET();
      textListColumnsShown.clear();
      textListColumnsShown.flip();  // sets all bits on
    }
    return (BITSET) textListColumnsShown.clone();
  }
  
  public void setExpireDate(long d) {
    expireDate = d;
  }

  public long getExpireDate() {
    return expireDate;
  }
  
  /**
   * Static so an expiry value can be formatted for any language without a User instance; the
   * formatting itself is done by ANbase.getDateAndTime.
   */
  public static String getExpireDateAsString(String lang, long expireDate) {
    return ANbase.getDateAndTime(lang, expireDate);
  }
  
  /**
   * Formats with this user's own language field, which is "<default>" unless setLanguage was
   * called.
   */
  public String getExpireDateAsString() {
    return getExpireDateAsString(language, expireDate);
  }
  
  
  public void setTopicSorting(int sort) {
    topicSorting = sort;
  }

  public int getTopicSorting() {
    return topicSorting;
  }

  /**
   * Reads the first dash-separated token, e.g. "DATE-NUMBER" gives DATE = 5, and an unknown token
   * gives SHORTNAME through nameToMode. String.split drops trailing empty strings, so only an
   * all-dash input such as "-" yields an empty array and reaches the fallback. A null argument
   * throws NullPointerException.
   */
  public static int getTopicDispNameMode1(String dispnamemode) {
    String[] s = dispnamemode.split("-");
    if ((s != null) && (s.length > 0) && (s[0] != null))
      return nameToMode(s[0]);
    else
      return DISPMODE_SHORTNAME;
  }

  /**
   * Second token, e.g. "DATE-NUMBER" gives NUMBER = 3. With a single token such as "DATE", or with
   * "DATE-", whose trailing empty part split drops, the length is 1 and DESCRIPTION is returned.
   */
  public static int getTopicDispNameMode2(String dispnamemode) {
    String[] s = dispnamemode.split("-");
    if ((s != null) && (s.length > 1) && (s[1] != null))
      return nameToMode(s[1]);
    else
      return DISPMODE_DESCRIPTION;
  }

  /**
   * Third token; with only two, e.g. "DATE-NUMBER", the length is 2 and DISPMODE_EMPTY (0) is
   * returned.
   */
  public static int getTopicDispNameMode3(String dispnamemode) {
    String[] s = dispnamemode.split("-");
    if ((s != null) && (s.length > 2) && (s[2] != null))
      return nameToMode(s[2]);
    else
      return DISPMODE_EMPTY;
  }

  /**
   * col is 1-based and must be at least 1, since col 0 with two or more tokens indexes s[-1] and
   * throws. For listtype 1 or 2, column 1 is always SHORTNAME. Otherwise a token is used only when
   * the string has at least two tokens: for listtype 0, "DATE-NUMBER" gives col 2 = NUMBER (3) and
   * col 3 = EMPTY. A single token such as "DATE" is ignored, so col 1 falls back to SHORTNAME.
   */
  public static int getTopicDispNameMode(int listtype, String dispnamemode, int col) {
    String[] s = dispnamemode.split("-");
    if (((listtype == 2) || (listtype == 1)) && (col == 1)) {
      return DISPMODE_SHORTNAME;
    } else if ((s != null) && (s.length > 1) && (col <= s.length))
      return nameToMode(s[col-1]);
    else if (col == 1)
      return DISPMODE_SHORTNAME;
    else if (col == 2)
      return DISPMODE_DESCRIPTION;
    else
      return DISPMODE_EMPTY;
  }

  /**
   * Exact, case-sensitive match against the DISPMODESTR_ names. Any other string, including "",
   * maps to DISPMODE_SHORTNAME, and null throws NullPointerException.
   */
  public static int nameToMode(String name) {
    if (name.equals(DISPMODESTR_EMPTY))           return DISPMODE_EMPTY;
    else if (name.equals(DISPMODESTR_SHORTNAME))       return DISPMODE_SHORTNAME;
    else if (name.equals(DISPMODESTR_DESCRIPTION))     return DISPMODE_DESCRIPTION;
    else if (name.equals(DISPMODESTR_NUMBER))          return DISPMODE_NUMBER;
    else if (name.equals(DISPMODESTR_PLATEID))         return DISPMODE_PLATEID;
    else if (name.equals(DISPMODESTR_DATE))            return DISPMODE_DATE;
    else if (name.equals(DISPMODESTR_COMPANY))         return DISPMODE_COMPANY;
    else if (name.equals(DISPMODESTR_GROUP))           return DISPMODE_GROUP;
    else if (name.equals(DISPMODESTR_SERVER))          return DISPMODE_SERVER;
    else if (name.equals(DISPMODESTR_MASTERORDER))     return DISPMODE_MASTERORDER;
    else if (name.equals(DISPMODESTR_ORDERTYPE))       return DISPMODE_ORDERTYPE;
    else if (name.equals(DISPMODESTR_UPLOAD))          return DISPMODE_UPLOAD;
    else if (name.equals(DISPMODESTR_ORDVAR_1))        return DISPMODE_ORDVAR_1;
    else if (name.equals(DISPMODESTR_ORDVAR_2))        return DISPMODE_ORDVAR_2;
    else if (name.equals(DISPMODESTR_ORDVAR_3))        return DISPMODE_ORDVAR_3;
    else return DISPMODE_SHORTNAME;
  }

  /**
   * Inverse of nameToMode for codes 0 to 14. Any other code, e.g. 15 or -1, keeps the preset
   * "SHORTNAME". For each listed name, modeToName(nameToMode(name)) returns that name.
   */
  public static String modeToName(int mode) {
    String s = DISPMODESTR_SHORTNAME;
    switch (mode) {
      case DISPMODE_EMPTY:              s = DISPMODESTR_EMPTY;          break;
      case DISPMODE_SHORTNAME:          s = DISPMODESTR_SHORTNAME;      break;
      case DISPMODE_DESCRIPTION:        s = DISPMODESTR_DESCRIPTION;    break;
      case DISPMODE_NUMBER:             s = DISPMODESTR_NUMBER;         break;
      case DISPMODE_PLATEID:            s = DISPMODESTR_PLATEID;        break;
      case DISPMODE_DATE:               s = DISPMODESTR_DATE;           break;
      case DISPMODE_COMPANY:            s = DISPMODESTR_COMPANY;        break;
      case DISPMODE_GROUP:              s = DISPMODESTR_GROUP;          break;
      case DISPMODE_SERVER:             s = DISPMODESTR_SERVER;         break;
      case DISPMODE_MASTERORDER:        s = DISPMODESTR_MASTERORDER;    break;
      case DISPMODE_ORDERTYPE:          s = DISPMODESTR_ORDERTYPE;      break;
      case DISPMODE_UPLOAD:             s = DISPMODESTR_UPLOAD;         break;
      case DISPMODE_ORDVAR_1:           s = DISPMODESTR_ORDVAR_1;       break;
      case DISPMODE_ORDVAR_2:           s = DISPMODESTR_ORDVAR_2;       break;
      case DISPMODE_ORDVAR_3:           s = DISPMODESTR_ORDVAR_3;       break;
    }
    return s;
  }

  /**
   * Stored without validation; malformed tokens only surface later as the SHORTNAME fallback in
   * nameToMode.
   */
  public void setTopicDispNameMode(String modeStr) {
    dispnamemode = modeStr;
  }

  /**
   * Builds a mode string by appending one name, adding "-" only when the input is non-empty.
   * Example: ("DATE", 3) gives "DATE-NUMBER" and ("", 3) gives "NUMBER". It returns the result and
   * does not change dispnamemode; the caller stores it with setTopicDispNameMode.
   */
  public String addTopicDispNameMode(String modestr, int mode) {
    if (modestr != null && modestr.length() > 0)
      modestr += "-";
    modestr += modeToName(mode);
    return modestr;
  }

  public String getTopicDispNameMode() {
    return dispnamemode;
  }

  public void setTopicUploadMode(int mode) {
    uploadmode = mode;
  }

  public int getTopicUploadMode() {
    return uploadmode;
  }

  public void setTopicPageflipMode(int mode) {
    pageflipmode = mode;
  }

  /**
   * A stored PAGEFLIP_MODE_FLASH is reported as PAGEFLIP_MODE_HTML5 while the field itself keeps
   * the Flash value. Every other value, including ones outside the two constants, is returned as
   * stored.
   */
  public int getTopicPageflipMode() {
    if (pageflipmode == PAGEFLIP_MODE_FLASH)
      return PAGEFLIP_MODE_HTML5;
    else
      return pageflipmode;
  }


  public void setTopicPageflipPageType(int pagetype) {
    pageflippagetype = pagetype;
  }

  public int getTopicPageflipPageType() {
    return pageflippagetype;
  }

  public void setTopicPageflipPageUse(int pageuse) {
    pageflippageuse = pageuse;
  }

  public int getTopicPageflipPageUse() {
    return pageflippageuse;
  }

  public void setSmallSize(int size) {
    smallsize = size;
  }
  
  public int getSmallSize() {
    return smallsize;
  }


  

  /**
   * Tree width, pool list height and topic info height are stored exactly as given, with no range
   * check; their defaults are 200, 200 and 40.
   */
  public void setTreeWidth(int treewidth) {
      this.treewidth = treewidth;
  }
  
  public int getTreeWidth() {
      return treewidth;
  }
  
  public void setTreeCollapsed(boolean treecollapsed) {
    this.treecollapsed = treecollapsed;
  }
  
  public boolean getTreeCollapsed() {
    return treecollapsed;
  }
  
  public void setPoollistHeight(int poollistheight) {
      this.poollistheight = poollistheight;
  }
  
  public int getPoollistHeight() {
      return poollistheight;
  }
  
  public void setTopicInfosHeight(int topicinfosheight) {
      this.topicinfosheight = topicinfosheight;
  }
  
  public int getTopicInfosHeight() {
      return topicinfosheight;
  }
  
  public void setTopicInfosCollapsed(boolean topicinfoscollapsed) {
      this.topicinfoscollapsed = topicinfoscollapsed;
  }
  
  public boolean getTopicInfosCollapsed() {
      return topicinfoscollapsed;
  }
  
  public void setImgBalloonTips(boolean on) {
    imgBalloonTips = on;
  }
  
  public boolean getImgBalloonTips() {
    return imgBalloonTips;
  }
  
  public void setUploaderStartPath(String path) {
    uploaderStartPath = path;
  }
  
  public String getUploaderStartPath() {
    return uploaderStartPath;
  }
  
  
  /**
   * Slot and page pool column counts default to 5 and, unlike the icon list columns, are not
   * capped.
   */
  public void setSlotColumns(int slotcolumns) {
    slotColumns = slotcolumns;
  }
  
  public int getSlotColumns() {
    return slotColumns;
  }
  
  public void setPagePoolColumns(int columns) {
    pagePoolColumns = columns;
  }
  
  public int getPagePoolColumns() {
    return pagePoolColumns;
  }
  
  public void setItemTileType(int tiletype) {
    itemTileType = tiletype;
  }
  
  public int getItemTileType() {
    return itemTileType;
  }
  
  public void setGroupDisplayMode(int mode) {
    groupDisplayMode = mode;
  }
  
  public int getGroupDisplayMode() {
    return groupDisplayMode;
  }
  
  /**
   * Stores one of the TOPICLIST_ codes without checking it; the default is TOPICLIST_WITH_BUTTON.
   */
  public void setTopicListDisplayMode(int mode) {
    topicListDisplayMode = mode;
  }

  public int getTopicListDisplayMode() {
    return topicListDisplayMode;
  }
  
  /**
   * Affects getListFormType, which ignores the stored list form while this is UI_STYLE_MODERN.
   */
  public void setUIStyle(int uistyle) {
    uiStyle = uistyle;
  }
  
  public int getUIStyle() {
    return uiStyle;
  }
  
  
  
  /**
   * One-line summary for logs and debugging. Any permission other than VIEW_PERMISSION prints as
   * EDIT. Only the dimension pair of the active list type is shown: text line/column counts for
   * LIST_AS_TEXT and icon counts for anything else. A fresh User("u") prints "u VIEW-only
   * lang=<default> listTyp=TEXT [y=-1, x=-1] processing=COMMON".
   */
  @Override
  public String toString()
  {
    String s = "";
    s += name;
    if (permissions == VIEW_PERMISSION)
      s += " VIEW-only";
    else
      s += " EDIT";
    s += " lang=" + language;
    if (pageListType == LIST_AS_TEXT)
    {
      s += " listTyp=TEXT";
      s += " [y="+pageListNrOfLines + ", x=" + pageListNrOfColumns + "]";
    }
    else
    {
      s += " listTyp=ICON";
      s += " [y="+iconPageListNrOfLines + ", x=" + iconPageListNrOfColumns + "]";
    }
    if (commonProcessing == true)
      s += " processing=COMMON";
    else
      s += " processing=SEPARAT";
    return s;
  }

}
