/*
 * Stores each user's display and behaviour preferences as one text file at
 * BASE_PATH/<server>/<userID>, written and parsed through DataIO attribute sections. Call
 * registerUser first: it picks the server, checks that the resolved path stays inside the base
 * directory, and loads the user's file. For an unknown user it builds a record from the "default"
 * user's file or from built-in values, then writes it. After that, each public setter changes one
 * field of the held User and rewrites the whole file through modifyUser. A static instance serves
 * cleanup, which at most once a day deletes user files whose expire date has passed.
 */
package login;

import dradanix.Userdata;

import base.ANlogger;
import base.Attribute;
import base.BITSET;
import base.DataIO;
import base.DirAcces;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Date;


/*
 * user configuration database
 */

public class UserDatabase {

    private static final String sectionN = "UserDatabase";
    /**
     * Root of the store: one subdirectory per server name, one file per user ID inside it, plus
     * the .lastcleanup timestamp file that cleanup uses.
     */
    private static final String BASE_PATH = "/customer/dradanix-userprefs";
    /**
     * Server name used by registerUser when it is given an empty one.
     */
    private static final String DEFAULT_SRV = "default";
    /**
     * User ID whose file supplies the starting settings for newly registered users; it is read
     * from the current server's directory, so each server can have its own defaults file.
     */
    private static final String DEFAULT_USER = "default";

    private static final String SECTION_NAME = "USER";
    /**
     * Written as the header of every user section; read only accepts a section whose attribute is
     * "{" with a value equal to SECTION_NAME, ignoring case.
     */
    private static final String SECTION_BEGIN = SECTION_NAME + " = {";

    private static final String USER_NAME = "NAME";
    private static final String USER_PERMISSIONS = "PERMISSIONS";
    private static final String USER_LINES = "LINES";
    private static final String USER_COLUMNS = "COLUMNS";
    private static final String USER_ICONLINES = "ICONLINES";
    private static final String USER_ICONCOLUMNS = "ICONCOLUMNS";
    /**
     * Both SORTING and PAGESORTING are read into page list sorting, but writeUser only emits
     * PAGESORTING.
     */
    private static final String USER_SORTING = "SORTING";
    private static final String USER_PSORTING = "PAGESORTING";
    private static final String USER_FSORTING = "FILESORTING";
    private static final String USER_LISTFILTER = "LISTFILTER";
    private static final String USER_LANG = "LANGUAGE";
    private static final String USER_LISTFORMTYPE = "LISTFORMTYPE";
    private static final String USER_LISTTYPE = "LISTTYPE";
    private static final String USER_PDFINNEWWINDOW = "PDF_IN_NEW_WINDOW";
    private static final String USER_COMMONPROCESSING = "COMMON_PROCESSING";
    private static final String USER_TEXTLISTWITHOVW = "TEXTLIST_WITH_OVW";
    /**
     * Read only; writeUser never emits it, so after one rewrite its effect survives only through
     * GROUPING.
     */
    private static final String USER_FORMSSEPARATED = "FORMSSEPARATED";
    private static final String USER_GROUPING = "GROUPING";
    private static final String USER_ICONPAGESASDOUBLE = "ICONPAGESASDOUBLE";
    private static final String USER_STATUSICONSPERMANENT = "STATUSICONSPERMANENT";

    private static final String USER_TOPICSORTING = "TOPICSORTING";
    private static final String USER_TOPICDISPNAMEMODE = "TOPICDISPNAMEMODE";

    private static final String USER_TOPICUPLOADMODE = "TOPICUPLOADMODE";
    private static final String USER_TOPICPAGEFLIPMODE = "TOPICPAGEFLIPMODE";
    private static final String USER_TOPICPAGEFLIPPAGETYPE = "TOPICPAGEFLIPPAGETYPE";
    private static final String USER_TOPICPAGEFLIPPAGEUSE = "TOPICPAGEFLIPPAGEUSE";
    private static final String USER_SMALLSIZE = "SMALLSIZE";
    private static final String USER_IMGBALLOONTIPS = "IMGBALLOONTIPS";

    private static final String USER_UPLOADERSTARTPATH = "UPLOADERSTARTPATH";

    private static final String USER_SLOTCOLUMNS = "SLOTCOLUMNS";
    private static final String USER_PAGEPOOLCOLUMNS = "PAGEPOOLCOLUMNS";

    /**
     * Recognised on read but its value is not used, and writeUser does not emit it.
     */
    private static final String USER_NEWSTYLE_WITH_JAVASCRIPT = "NEWSTYLE_WITH_JAVASCRIPT";
    private static final String USER_TREEWIDTH = "USER_TREEWIDTH";
    private static final String USER_POOLLISTHEIGHT = "USER_POOLLISTHEIGHT";
    private static final String USER_TOPICINFOSHEIGHT = "USER_TOPICINFOSHEIGHT";

    private static final String USER_LASTICCPROFILE = "LASTPROFILE";

    private static final String USER_ITEMTILETYPE = "ITEMTILETYPE";

    private static final String USER_GROUPDISPLAYMODE = "GROUPDISPLAYMODE";
    private static final String USER_TOPICLISTDISPLAYMODE = "TOPICLISTDISPLAYMODE";

    private static final String USER_UISTYLE = "UISTYLE";

    private static final String USER_TEXTLISTCOLUMNSSHOWN = "TEXTLISTCOLUMNSSHOWN";

    /**
     * Stored in milliseconds since the epoch, as userExpired passes it to new Date(long); a value
     * of 0 or below never expires.
     */
    private static final String USER_EXPIREDATE = "EXPIREDATE";

    private static final String SECTION_END = "}";
    private static final String COMMENT = "#";

    /**
     * The record of the most recently registered user; null before registerUser, after an empty
     * user name or after a rejected path. The public setters dereference it without a check.
     */
    private User user = null;
    /**
     * Directory component used by read and write through constructFilename; set by registerUser,
     * and on the static instance also overwritten by each userExpired call.
     */
    private String serverName = DEFAULT_SRV;		// actual server
    /**
     * Cached settings of the DEFAULT_USER file, loaded lazily by the first registration of an
     * unknown user and kept for later calls on this instance.
     */
    private User defaultUser = null;
    /**
     * Last error message, or empty when the last read or write succeeded; read and write reset it
     * first, and write inspects it afterwards to choose its log line.
     */
    private String error = "";

/*****************************************************************************
 * CONSTRUCTOR
 ****************************************************************************/
    public UserDatabase() {
        // Runs whenever an instance is created, including the static instance at class load, so
        // BASE_PATH exists before any file is touched.
        DirAcces.mkDir(BASE_PATH);
        user = null;
        serverName = DEFAULT_SRV;
        error = "";
    }

/*****************************************************************************
 * error handling
 ****************************************************************************/

    private void debug(String msg) {
        ANlogger.debug("UserDatabase: " + msg);
    }

    private void debugInfo(String msg) {
        ANlogger.debug("UserDatabase: " + msg);
    }

    /**
     * Records the message so write can detect the failure afterwards, and logs it; nothing is
     * thrown to the caller.
     */
    private void error(String msg) {
        error = msg;
        ANlogger.error("UserDatabase: " + msg);
    }

    protected void clearError() {
        error = "";
    }

/*****************************************************************************
 * I/O stuff
 ****************************************************************************/

    private static String constructFilename(String serverName, String userID) {
        // Joins base, server and user without validating either part; registerUser checks the
        // result with isBelow before any file access. Passing an empty user ID yields the server
        // directory path.
        return (DirAcces.includePath(DirAcces.includePath(BASE_PATH, serverName), userID));
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The separator is
     * appended so that a sibling sharing a prefix does not match: with base /x/a and path /x/ab,
     * "/x/ab" does not start with "/x/a/". A path equal to the base also returns false, and any
     * IOException counts as outside.
     */
    private static boolean isBelow(String basePath, String path) {
        try {
            String base = new File(basePath).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Consumes attributes up to the closing "}" and fills local variables, starting from defaults.
     * A key that appears twice keeps its last value, and unknown keys are skipped. The User is
     * built only when "}" was actually reached; a stream that ends early yields null even if
     * attributes were parsed.
     */
    private User readUser(DataIO fd)
            throws IOException {
        User u = null;
        Attribute attr = null;
        String name = "";
        int perm = 0;
        // These starting values match the internal standard settings that registerUser applies
        // when no default user file exists: 8 lines, 1 column, 4 icon lines, 5 icon columns.
        int lines = 8;
        int columns = 1;
        int iconlines = 4;
        int iconcolumns = 5;
        int sorting = 0;
        int fsorting = 0;
        int topicsorting = 0;
        String topicdispnamemode = "";
        int topicuploadmode = 0;
        int topicpageflipmode = 0;
        int topicpageflippagetype = 0;
        int topicpageflippageuse = 0;
        String lang = "<default>";
        int listtype = 0;
        boolean pdfInNewWindow = false;
        boolean formsSeparated = false;
        boolean iconPagesAsDouble = false;
        boolean commonProcessing = true;
        boolean newstyleWithJS = true;
        String lastICCProfile = "";
        int treewidth = 200;
        int poollistHeight = 200;
        int topicinfosheight = 40;
        int smallsize = 0;
        boolean imgballoontips = false;
        String uploaderstartpath = "";
        int slotColumns = 5;
        int pagePoolColumns = 5;
        int itemTileType = 2;
        int groupDisplayMode = 0;
        int topicListDisplayMode = 0;
        int uiStyle = 0;
        int listformtype = 0;
        int grouping = 0;

        BITSET textListColumnsShown = null;
        // A file without EXPIREDATE therefore keeps -1, which userExpired treats as never
        // expiring.
        long expireDate = -1;					// EXPIREDATE unknown

        int filter = 0;
        boolean statusIconsPermanent = true;

        attr = fd.readAttribute();
        // readAttribute returns null at end of input, which ends the loop without a section end.
        while ((attr != null) && (attr.is(SECTION_END) == false)) {
            if (attr.is(USER_NAME)) {
                name = attr.getValueAsStr();
            } else if (attr.is(USER_PERMISSIONS)) {
                String v = attr.getValueAsStr();
                // Only the exact string "edit" gives 1; "view" and any other value give 0.
                if (v.equals("edit")) perm = 1;
                else if (v.equals("view")) perm = 0;
                else perm = 0;
            } else if (attr.is(USER_LINES)) {
                lines = attr.getValueAsInt();
            } else if (attr.is(USER_COLUMNS)) {
                columns = attr.getValueAsInt();
            } else if (attr.is(USER_ICONLINES)) {
                iconlines = attr.getValueAsInt();
            } else if (attr.is(USER_ICONCOLUMNS)) {
                iconcolumns = attr.getValueAsInt();
            } else if (attr.is(USER_SORTING)) {
                sorting = attr.getValueAsInt();
            } else if (attr.is(USER_PSORTING)) {
                // SORTING and PAGESORTING write the same variable, so if both are present the
                // later one in the file wins.
                sorting = attr.getValueAsInt();
            } else if (attr.is(USER_FSORTING)) {
                fsorting = attr.getValueAsInt();
            } else if (attr.is(USER_TOPICSORTING)) {
                topicsorting = attr.getValueAsInt();
            } else if (attr.is(USER_TOPICDISPNAMEMODE)) {
                topicdispnamemode = attr.getValueAsStr();
            } else if (attr.is(USER_TOPICUPLOADMODE)) {
                topicuploadmode = attr.getValueAsInt();
            } else if (attr.is(USER_TOPICPAGEFLIPMODE)) {
                topicpageflipmode = attr.getValueAsInt();
            } else if (attr.is(USER_TOPICPAGEFLIPPAGETYPE)) {
                topicpageflippagetype = attr.getValueAsInt();
            } else if (attr.is(USER_TOPICPAGEFLIPPAGEUSE)) {
                topicpageflippageuse = attr.getValueAsInt();
            } else if (attr.is(USER_SMALLSIZE)) {
                smallsize = attr.getValueAsInt();
            } else if (attr.is(USER_IMGBALLOONTIPS)) {
                imgballoontips = attr.getValueAsBool();
            } else if (attr.is(USER_UPLOADERSTARTPATH)) {
                uploaderstartpath = attr.getValueAsStr();
            } else if (attr.is(USER_LANG)) {
                lang = attr.getValueAsStr();
            } else if (attr.is(USER_LISTTYPE)) {
                String v = attr.getValueAsStr();
                // Only "icon" gives 1; "text" and unknown values give 0.
                if (v.equals("text")) listtype = 0;
                else if (v.equals("icon")) listtype = 1;
                else listtype = 0;
            } else if (attr.is(USER_LISTFORMTYPE)) {
                String v = attr.getValueAsStr();
                // Here an unknown value falls to 1 ("layman"); only the exact "stdhtml" gives 0.
                if (v.equals("stdhtml")) listformtype = 0;
                else if (v.equals("layman")) listformtype = 1;
                else listformtype = 1;
            } else if (attr.is(USER_TEXTLISTCOLUMNSSHOWN)) {
                String binstr = attr.getValueAsStr();
                // Any non-null string, including the empty string that writeUser emits for a null
                // set, produces a new BITSET; only a null value leaves the field null.
                if ((binstr == null) || (binstr.length() < 0))
                    textListColumnsShown = null;
                else {
                    textListColumnsShown = new BITSET();
                    textListColumnsShown.setValue(binstr);
                }
            } else if (attr.is(USER_PDFINNEWWINDOW)) {
                pdfInNewWindow = attr.getValueAsBool();
            } else if (attr.is(USER_FORMSSEPARATED)) {
                formsSeparated = attr.getValueAsBool();
            } else if (attr.is(USER_GROUPING)) {
                grouping = attr.getValueAsInt();
            } else if (attr.is(USER_ICONPAGESASDOUBLE)) {
                iconPagesAsDouble = attr.getValueAsBool();
            } else if (attr.is(USER_STATUSICONSPERMANENT)) {
                statusIconsPermanent = attr.getValueAsBool();
            } else if (attr.is(USER_COMMONPROCESSING)) {
                commonProcessing = attr.getValueAsBool();
            } else if (attr.is(USER_LASTICCPROFILE)) {
                lastICCProfile = attr.getValueAsStr();
            } else if (attr.is(USER_TREEWIDTH)) {
                treewidth = attr.getValueAsInt();
            } else if (attr.is(USER_POOLLISTHEIGHT)) {
                poollistHeight = attr.getValueAsInt();
            } else if (attr.is(USER_TOPICINFOSHEIGHT)) {
                topicinfosheight = attr.getValueAsInt();
            } else if (attr.is(USER_SLOTCOLUMNS)) {
                slotColumns = attr.getValueAsInt();
            } else if (attr.is(USER_PAGEPOOLCOLUMNS)) {
                pagePoolColumns = attr.getValueAsInt();
            } else if (attr.is(USER_ITEMTILETYPE)) {
                itemTileType = attr.getValueAsInt();
            } else if (attr.is(USER_GROUPDISPLAYMODE)) {
                groupDisplayMode = attr.getValueAsInt();
            } else if (attr.is(USER_TOPICLISTDISPLAYMODE)) {
                topicListDisplayMode = attr.getValueAsInt();
            } else if (attr.is(USER_UISTYLE)) {
                uiStyle = attr.getValueAsInt();
            } else if (attr.is(USER_EXPIREDATE)) {
                expireDate = attr.getValueAsLong();
                debugInfo("resulted EXPIREDATE=" + expireDate);
            } else if (attr.is(USER_LISTFILTER)) {
                filter = attr.getValueAsInt();
            } else if (attr.is(USER_NEWSTYLE_WITH_JAVASCRIPT)) {
                newstyleWithJS = true;		// always true (obsolet)
                debug(USER_NEWSTYLE_WITH_JAVASCRIPT + " is obsolet (set to true in any cases)");
            } else if (attr.is(COMMENT)) {
            }

            attr = fd.readAttribute();
        }
        // attr is non-null here only when the loop stopped on SECTION_END.
        if (attr != null) {
            u = new User(name);
            u.setPermissions(perm);
            u.setPageListNrOfLines(lines);
            u.setPageListNrOfColumns(columns);
            u.setIconPageListNrOfLines(iconlines);
            u.setIconPageListNrOfColumns(iconcolumns);
            u.setPageListSorting(sorting);
            u.setFileListSorting(fsorting);
            u.setTopicSorting(topicsorting);
            u.setListFilter(filter);
            u.setTopicDispNameMode(topicdispnamemode);
            u.setTopicUploadMode(topicuploadmode);
            u.setTopicPageflipMode(topicpageflipmode);
            u.setTopicPageflipPageType(topicpageflippagetype);
            u.setTopicPageflipPageUse(topicpageflippageuse);
            u.setSmallSize(smallsize);
            u.setLanguage(lang);
            u.setPageListType(listtype);
            u.setListFormType(listformtype);
            u.setPDFinNewWindow(pdfInNewWindow);
            // legacy FORMSSEPARATED flag maps onto grouping when no grouping is set
            if ((grouping == 0) && formsSeparated)
                grouping = 1;
            // Example: GROUPING missing (0) and FORMSSEPARATED true gives grouping 1; a nonzero
            // GROUPING is kept as is, whatever FORMSSEPARATED says.
            u.setGrouping(grouping);
            u.setIconPagesAsDouble(iconPagesAsDouble);
            u.setStatusIconsPermanent(statusIconsPermanent);
            u.setCommonProcessing(commonProcessing);
            u.setLastICCProfile(lastICCProfile);
            u.setNewStyleWithJS(newstyleWithJS);
            u.setTreeWidth(treewidth);
            u.setPoollistHeight(poollistHeight);
            u.setTopicInfosHeight(topicinfosheight);
            u.setImgBalloonTips(imgballoontips);
            u.setUploaderStartPath(uploaderstartpath);
            u.setSlotColumns(slotColumns);
            u.setPagePoolColumns(pagePoolColumns);
            u.setItemTileType(itemTileType);
            u.setGroupDisplayMode(groupDisplayMode);
            u.setTopicListDisplayMode(topicListDisplayMode);
            u.setUIStyle(uiStyle);
            u.setTextListColumnsShown(textListColumnsShown);
            u.setExpireDate(expireDate);
        }
        return (u);
    }

    /**
     * Returns null when the first section is missing, empty, has another name or is unterminated,
     * and also on IOException, which additionally sets error. Each call reads from disk, so
     * changes made by other processes are seen.
     */
    private User read(String userID) {
        clearError();
        String fname = constructFilename(serverName, userID);

        debug("read: reading dataBase " + fname + "...");
        User u = null;
        try {
            DataIO fd = new DataIO(fname, true);
            Attribute sectionID = fd.readSection();
            // Only the first section of the file is examined; a file that starts with anything
            // else gives no user.
            if (sectionID != null && !sectionID.isEmpty()) {
                if (sectionID.is("{") &&
                        sectionID.value().equalsIgnoreCase(SECTION_NAME)) {
                    u = readUser(fd);
                }
            }
            fd.close();
        } catch (IOException e) {
            error("IOException while reading " + fname);
        }
        if (u == null) {
            debug("..." + fname + " not exist [read]");
        } else {
            debug("...done [read]");
        }
        return (u);
    }

    /**
     * Emits the keys that readUser parses, so the two must be changed together. Nothing is written
     * for a null user or an empty name. The tree-collapsed and topic-infos-collapsed flags and the
     * change-password flag are not written, so they do not survive a reload.
     */
    private void writeUser(DataIO fd, User u) throws IOException {
        if ((u != null) && (u.getName().equalsIgnoreCase("") == false)) {
            fd.setIndent(0);
            fd.writeSectionBegin(SECTION_BEGIN);
            fd.writeAttribute(new Attribute(USER_NAME, u.getName()));
            // Permission 1 is written as "edit" and every other value as "view", which readUser
            // turns into 0; for example 2 is stored as "view" and comes back as 0.
            if (u.getPermissions() == 1)
                fd.writeAttribute(new Attribute(USER_PERMISSIONS, "edit"));
            else fd.writeAttribute(new Attribute(USER_PERMISSIONS, "view"));
            fd.writeAttribute(new Attribute(USER_LINES, u.getPageListNrOfLines()));
            fd.writeAttribute(new Attribute(USER_COLUMNS, u.getPageListNrOfColumns()));
            fd.writeAttribute(new Attribute(USER_ICONLINES, u.getIconPageListNrOfLines()));
            fd.writeAttribute(new Attribute(USER_ICONCOLUMNS, u.getIconPageListNrOfColumns()));
            fd.writeAttribute(new Attribute(USER_PSORTING, u.getPageListSorting()));
            fd.writeAttribute(new Attribute(USER_FSORTING, u.getFileListSorting()));
            fd.writeAttribute(new Attribute(USER_TOPICSORTING, u.getTopicSorting()));
            fd.writeAttribute(new Attribute(USER_LISTFILTER, u.getListFilter()));
            fd.writeAttribute(new Attribute(USER_TOPICDISPNAMEMODE, u.getTopicDispNameMode()));
            fd.writeAttribute(new Attribute(USER_TOPICUPLOADMODE, u.getTopicUploadMode()));
            fd.writeAttribute(new Attribute(USER_TOPICPAGEFLIPMODE, u.getTopicPageflipMode()));
            fd.writeAttribute(new Attribute(USER_TOPICPAGEFLIPPAGETYPE, u.getTopicPageflipPageType()));
            fd.writeAttribute(new Attribute(USER_TOPICPAGEFLIPPAGEUSE, u.getTopicPageflipPageUse()));
            fd.writeAttribute(new Attribute(USER_SMALLSIZE, u.getSmallSize()));
            fd.writeAttribute(new Attribute(USER_IMGBALLOONTIPS, u.getImgBalloonTips()));
            fd.writeAttribute(new Attribute(USER_UPLOADERSTARTPATH, u.getUploaderStartPath()));

            fd.writeAttribute(new Attribute(USER_LANG, u.getLanguage()));
            // Only list type 1 is stored as "icon"; every other value comes back as 0.
            if (u.getPageListType() == 1)
                fd.writeAttribute(new Attribute(USER_LISTTYPE, "icon"));
            else fd.writeAttribute(new Attribute(USER_LISTTYPE, "text"));
            // List form type 0 is stored as "stdhtml"; every other value is stored as "layman" and
            // read back as 1.
            if (u.getListFormType() == 0)
                fd.writeAttribute(new Attribute(USER_LISTFORMTYPE, "stdhtml"));
            else fd.writeAttribute(new Attribute(USER_LISTFORMTYPE, "layman"));
            // A null set is written as an empty value; see readUser for how that reads back.
            if (u.getTextListColumnsShown() == null)
                fd.writeAttribute(new Attribute(USER_TEXTLISTCOLUMNSSHOWN, ""));
            else
                fd.writeAttribute(new Attribute(USER_TEXTLISTCOLUMNSSHOWN, u.getTextListColumnsShown().toString()));
            fd.writeAttribute(new Attribute(USER_PDFINNEWWINDOW, u.getPDFinNewWindow()));
            fd.writeAttribute(new Attribute(USER_GROUPING, u.getGrouping()));
            fd.writeAttribute(new Attribute(USER_ICONPAGESASDOUBLE, u.getIconPagesAsDouble()));
            fd.writeAttribute(new Attribute(USER_STATUSICONSPERMANENT, u.getStatusIconsPermanent()));
            fd.writeAttribute(new Attribute(USER_COMMONPROCESSING, u.getCommonProcessing()));
            fd.writeAttribute(new Attribute(USER_LASTICCPROFILE, u.getLastICCProfile()));
            fd.writeAttribute(new Attribute(USER_TREEWIDTH, u.getTreeWidth()));
            fd.writeAttribute(new Attribute(USER_POOLLISTHEIGHT, u.getPoollistHeight()));
            fd.writeAttribute(new Attribute(USER_TOPICINFOSHEIGHT, u.getTopicInfosHeight()));
            fd.writeAttribute(new Attribute(USER_SLOTCOLUMNS, u.getSlotColumns()));
            fd.writeAttribute(new Attribute(USER_PAGEPOOLCOLUMNS, u.getPagePoolColumns()));
            fd.writeAttribute(new Attribute(USER_ITEMTILETYPE, u.getItemTileType()));
            fd.writeAttribute(new Attribute(USER_GROUPDISPLAYMODE, u.getGroupDisplayMode()));
            fd.writeAttribute(new Attribute(USER_TOPICLISTDISPLAYMODE, u.getTopicListDisplayMode()));
            fd.writeAttribute(new Attribute(USER_UISTYLE, u.getUIStyle()));
            // Written as stored, including -1 for unknown, so readUser restores the same number.
            fd.writeAttribute(new Attribute(USER_EXPIREDATE, u.getExpireDate()));
            fd.writeSectionEnd();
        }
    }

    /**
     * Rewrites the whole file from the held user and dereferences it, so callers must check for
     * null first. modifyUser and addUser both do this check.
     */
    private void write() {
        clearError();
        String fname = constructFilename(serverName, user.getName());

        debug("write: writing dataBase " + fname + "...");
        try {
            DataIO fd = new DataIO(fname, false);
            writeUser(fd, user);
            fd.close();
            DirAcces.chMod(fname, "666");	// so that other processes can modify this file too
        } catch (IOException e) {
            error("IOException while writing " + fname);
        }
        // This check works only because clearError ran at the start, so a leftover message from an
        // earlier call cannot count here.
        if (error.equals(""))
            debug("...done [write]");
        else debug("...couldn't write " + fname + " [write]");
    }

    /**
     * Copies every setting except the name and the change-password flag; registerUser sets those
     * itself, and it also overwrites the copied permissions and expire date afterwards.
     */
    private void copyContent(User from, User to) {
        to.setPermissions(from.getPermissions());
        to.setPageListNrOfColumns(from.getPageListNrOfColumns());
        to.setPageListNrOfLines(from.getPageListNrOfLines());
        to.setIconPageListNrOfColumns(from.getIconPageListNrOfColumns());
        to.setIconPageListNrOfLines(from.getIconPageListNrOfLines());
        to.setPageListSorting(from.getPageListSorting());
        to.setFileListSorting(from.getFileListSorting());
        to.setTopicSorting(from.getTopicSorting());
        to.setLanguage(from.getLanguage());
        to.setPageListType(from.getPageListType());
        to.setListFormType(from.getListFormType());
        to.setPDFinNewWindow(from.getPDFinNewWindow());
        to.setTopicDispNameMode(from.getTopicDispNameMode());
        to.setIconPagesAsDouble(from.getIconPagesAsDouble());
        to.setStatusIconsPermanent(from.getStatusIconsPermanent());
        to.setTopicPageflipMode(from.getTopicPageflipMode());
        to.setTopicPageflipPageType(from.getTopicPageflipPageType());
        to.setTopicPageflipPageUse(from.getTopicPageflipPageUse());
        to.setTopicUploadMode(from.getTopicUploadMode());
        to.setCommonProcessing(from.getCommonProcessing());
        to.setSmallSize(from.getSmallSize());
        to.setNewStyleWithJS(from.getNewStyleWithJS());
        to.setUIStyle(from.getUIStyle());
        to.setTreeWidth(from.getTreeWidth());
        to.setTreeCollapsed(from.getTreeCollapsed());
        to.setTopicInfosHeight(from.getTopicInfosHeight());
        to.setTopicInfosCollapsed(from.getTopicInfosCollapsed());
        to.setPoollistHeight(from.getPoollistHeight());
        to.setImgBalloonTips(from.getImgBalloonTips());
        to.setUploaderStartPath(from.getUploaderStartPath());
        to.setSlotColumns(from.getSlotColumns());
        to.setPagePoolColumns(from.getPagePoolColumns());
        to.setItemTileType(from.getItemTileType());
        to.setGroupDisplayMode(from.getGroupDisplayMode());
        to.setTopicListDisplayMode(from.getTopicListDisplayMode());
        to.setGrouping(from.getGrouping());
        to.setTextListColumnsShown(from.getTextListColumnsShown());
        to.setExpireDate(from.getExpireDate());
        to.setListFilter(from.getListFilter());
    }


    /**
     * Reads from disk on every call; user records are not cached, only defaultUser is.
     */
    private User lookup(String userID) {
        return (read(userID));
    }


    /**
     * Persists the held user, or does nothing without an error when it is null or has an empty
     * name.
     */
    private void modifyUser() {
        if ((user != null) && user.getName().equalsIgnoreCase("") == false) {
            debug("modifyUser: user " + user + " actualized");
            write();
        }
    }

    /**
     * Same guard and effect as modifyUser; used for a newly created record.
     */
    private void addUser() {
        if ((user != null) && user.getName().equalsIgnoreCase("") == false) {
            debug("addUser: user " + user + " added");
            write();
        }
    }


    /**
     * Makes the named user current for this instance. An existing file is loaded and only its
     * permissions, change-password flag and expire date are reconciled with the arguments. A new
     * user gets defaults from DEFAULT_USER or built-in values and is written to disk immediately.
     */
    public void registerUser(String servername, String username, int permissions,
                             boolean changePasswordPossible, long expireDate, boolean supportsHTML5) {
        // An empty name clears the current user but leaves serverName unchanged.
        if (username.equals("")) {
            user = null;
            return;
        }

        if (servername.equals(""))
            serverName = DEFAULT_SRV;
        else serverName = servername;
        String serverPath = DirAcces.includePath(BASE_PATH, serverName);
        // Rejects names that leave the store: a server name ".." resolves to the parent of
        // BASE_PATH and fails the first test, and a user name containing "../" fails the second.
        if (!isBelow(BASE_PATH, serverPath)
                || !isBelow(serverPath, constructFilename(serverName, username))) {
            error("registerUser: invalid server or user name");
            user = null;
            return;
        }
        // The server directory must exist before the lookup and the later write can create the
        // user file inside it.
        String serverDirName = constructFilename(serverName, "");
        DirAcces.mkDir(serverDirName);

        user = lookup(username);
        if (user == null) {

            user = new User(username);

            // A failed load leaves defaultUser null, so the next new user tries again; once loaded
            // it is reused even if a later call switches serverName.
            if (defaultUser == null) {
                debug("registerUser, reading default settings...");
                defaultUser = lookup(DEFAULT_USER);
                debug("...done. default: " + defaultUser);
            }

            if (defaultUser != null) {
                debug("registerUser, using default user settings");
                copyContent(defaultUser, user);
                // Caller-supplied permissions, change-password flag and expire date override
                // whatever the default file held.
                user.setPermissions(permissions);
                user.setChangePasswordPossible(changePasswordPossible);
                user.setExpireDate(expireDate);
                if (supportsHTML5) {
                    user.setNewStyleWithJS(true);
                    // The extra settings are applied only when the default user's UIStyle is 1;
                    // the UIStyle itself was already copied over.
                    if (defaultUser.getUIStyle() == 1) {
                        user.setTopicListDisplayMode(1);
                        user.setTopicUploadMode(2);
                        user.setTopicPageflipMode(1);
                        user.setListFormType(1);
                    }
                }
            } else {
                // Unlike the default-file branch, this path sets UIStyle 1 itself when HTML5 is
                // supported.
                debug("registerUser, using internal standard settings");

                user.setPermissions(permissions);
                user.setChangePasswordPossible(changePasswordPossible);
                user.setPageListNrOfColumns(1);
                user.setIconPageListNrOfColumns(5);
                user.setPageListNrOfLines(8);
                user.setIconPageListNrOfLines(4);
                user.setPageListSorting(0);
                user.setExpireDate(expireDate);
                if (supportsHTML5) {
                    user.setNewStyleWithJS(true);
                    user.setUIStyle(1);
                    user.setTopicListDisplayMode(1);
                    user.setTopicUploadMode(2);
                    user.setTopicPageflipMode(1);
                    user.setListFormType(1);
                }
            }

            debug("registerUser new user: " + user);

            addUser();
        } else {
            // Known user: only the three caller-controlled values are compared, and the file is
            // rewritten only if one of them changed.
            boolean mod = false;
            if (user.getPermissions() != permissions) {
                user.setPermissions(permissions);
                mod = true;
            }
            if (user.getChangePasswordPossible() != changePasswordPossible) {
                user.setChangePasswordPossible(changePasswordPossible);
                mod = true;
            }
            // An expire date is never shortened, except when the argument is 0 or below, which
            // replaces it. For example, stored 2000 with argument 1000 is kept, argument 3000
            // replaces it, and argument 0 or -1 replaces it too.
            if ((expireDate <= 0) || (user.getExpireDate() < expireDate)) {
                user.setExpireDate(expireDate);
                mod = true;
            }
            if (mod) {
                modifyUser();
            }
            debug("registerUser, user found: " + user);
        }
    }

    public User getUser() {
        return (user);
    }

    /**
     * Each setter changes one field and rewrites the whole file. With user null, for example
     * before registerUser or after a rejected name, these calls throw NullPointerException.
     */
    public void setPermissions(int permissions) {
        user.setPermissions(permissions);
        modifyUser();
    }

    public void setPageListDispLen(int len) {
        user.setPageListNrOfLines(len);
        modifyUser();
    }

    public void setIconPageListDispLen(int len) {
        user.setIconPageListNrOfLines(len);
        modifyUser();
    }

    public void setPageListDispCols(int cols) {
        user.setPageListNrOfColumns(cols);
        modifyUser();
    }

    public void setIconPageListDispCols(int cols) {
        user.setIconPageListNrOfColumns(cols);
        modifyUser();
    }

    /**
     * Has the same effect as setPageSort: both set page list sorting.
     */
    public void setSort(int sort) {
        user.setPageListSorting(sort);
        modifyUser();
    }

    public void setPageSort(int sort) {
        user.setPageListSorting(sort);
        modifyUser();
    }

    public void setFileSort(int sort) {
        user.setFileListSorting(sort);
        modifyUser();
    }

    public void setListFilter(int filter) {
        user.setListFilter(filter);
        modifyUser();
    }

    public void setLanguage(String lang) {
        user.setLanguage(lang);
        modifyUser();
    }

    public void setListType(int listtype) {
        user.setPageListType(listtype);
        modifyUser();
    }

    public void setListFormType(int listformtype) {
        user.setListFormType(listformtype);
        modifyUser();
    }

    public void setPDFinNewWindow(boolean switchOn) {
        user.setPDFinNewWindow(switchOn);
        modifyUser();
    }

    public void setCommonProcessing(boolean switchOn) {
        user.setCommonProcessing(switchOn);
        modifyUser();
    }

    public void setTopicUploadMode(int val) {
        user.setTopicUploadMode(val);
        modifyUser();
    }

    public void setTopicPageflipMode(int val) {
        user.setTopicPageflipMode(val);
        modifyUser();
    }

    public void setTopicPageflipPageType(int val) {
        user.setTopicPageflipPageType(val);
        modifyUser();
    }

    public void setTopicPageflipPageUse(int val) {
        user.setTopicPageflipPageUse(val);
        modifyUser();
    }

    public void setSmallSize(int val) {
        user.setSmallSize(val);
        modifyUser();
    }

    public void setGrouping(int grouping) {
        user.setGrouping(grouping);
        modifyUser();
    }

    public void setTextListColumnsShown(BITSET textListColumnsShown) {
        user.setTextListColumnsShown(textListColumnsShown);
        modifyUser();
    }

    public void setIconPagesAsDouble(boolean switchOn) {
        user.setIconPagesAsDouble(switchOn);
        modifyUser();
    }

    public void setStatusIconsPermanent(boolean switchOn) {
        user.setStatusIconsPermanent(switchOn);
        modifyUser();
    }

    public void setTopicSorting(int sort) {
        user.setTopicSorting(sort);
        modifyUser();
    }

    public void setTopicDispNameMode(String modeStr) {
        user.setTopicDispNameMode(modeStr);
        modifyUser();
    }

    /**
     * Only returns the mode string computed by the User; nothing is stored in the user and no file
     * is written.
     */
    public String addTopicDispNameMode(String modestr, int mode) {
        modestr = user.addTopicDispNameMode(modestr, mode);
        return modestr;
    }

    public void setLastICCProfile(String lastProfile) {
        user.setLastICCProfile(lastProfile);
        modifyUser();
    }

    public void setTreeWidth(int treewidth) {
        user.setTreeWidth(treewidth);
        modifyUser();
    }

    /**
     * The file is rewritten, but writeUser does not store this flag, so it lasts only as long as
     * this in-memory User.
     */
    public void setTreeCollapsed(boolean treecollapsed) {
        user.setTreeCollapsed(treecollapsed);
        modifyUser();
    }

    public void setPoollistHeight(int poollistheight) {
        user.setPoollistHeight(poollistheight);
        modifyUser();
    }

    public void setTopicInfosHeight(int topicinfosheight) {
        user.setTopicInfosHeight(topicinfosheight);
        modifyUser();
    }

    /**
     * Like setTreeCollapsed, this flag is not among the keys writeUser stores.
     */
    public void setTopicInfosCollapsed(boolean topicinfoscollapsed) {
        user.setTopicInfosCollapsed(topicinfoscollapsed);
        modifyUser();
    }

    public void setImgBalloonTips(boolean on) {
        user.setImgBalloonTips(on);
        modifyUser();
    }

    public void setUploaderStartPath(String path) {
        user.setUploaderStartPath(path);
        modifyUser();
    }

    public void setSlotColumns(int columns) {
        user.setSlotColumns(columns);
        modifyUser();
    }

    public void setPagePoolColumns(int columns) {
        user.setPagePoolColumns(columns);
        modifyUser();
    }

    public void setItemTileType(int itemtiletype) {
        user.setItemTileType(itemtiletype);
        modifyUser();
    }

    public void setGroupDisplayMode(int mode) {
        user.setGroupDisplayMode(mode);
        modifyUser();
    }

    public void setTopicListDisplayMode(int mode) {
        user.setTopicListDisplayMode(mode);
        modifyUser();
    }

    public void setUIStyle(int uistyle) {
        user.setUIStyle(uistyle);
        modifyUser();
    }


// EXPIRE STUFF

    private static UserDatabase instance = new UserDatabase();

    /**
     * Reads the user file through the shared static instance, switching that instance's serverName
     * first. Only a positive expire date is compared, and it must lie strictly before today; for
     * example, a date one millisecond in the past returns true.
     */
    private static boolean userExpired(Date today, String serverName, String userID) {
        if (instance == null) instance = new UserDatabase();

        instance.serverName = serverName;
        User user = instance.read(userID);

        if ((user != null) && (user.getExpireDate() > 0)) {
            Date expireDate = new Date(user.getExpireDate());
            return (expireDate.before(today));
        } else return (false);
    }

    /**
     * Runs the expiry scan at most once per day, throttled by the modification time of
     * BASE_PATH/.lastcleanup. Every subdirectory of BASE_PATH is taken as a server name and every
     * regular file in it as a user ID, including a DEFAULT_USER file.
     */
    public static void cleanup() {
        Userdata.debug("UserDatabase", "cleanup: started...");
        // 1000*60*60*24 = 86,400,000 ms, which fits in int before it is widened to long.
        long oneday = 1000 * 60 * 60 * 24;

        Userdata.debug("UserDatabase", "cleanup: getting timestamp...");
        File timestamp = new File(DirAcces.includePath(BASE_PATH, ".lastcleanup"));
        if (timestamp == null) {
            Userdata.debug("timestamp == null!!!");
            return;
        }
        // A newly created stamp has the current time, so on the first call the one-day check below
        // returns and the first scan happens a day later.
        if (timestamp.exists() == false) {
            try {
                timestamp.createNewFile();// create it...
            } catch (Exception e) {
            }
        }
        // Without a stamp file the throttle cannot work, so no scan is done.
        if (timestamp.exists() == false) return;

        Date stampDate = new Date(timestamp.lastModified());
        Date yetBeforeOneday = new Date((new Date()).getTime() - oneday);

        // Example: a stamp touched 20 hours ago is after now minus 24 hours, so the call returns
        // without scanning.
        if ((stampDate == null) || (yetBeforeOneday == null) || stampDate.after(yetBeforeOneday)) {
            Userdata.debug("UserDatabase", "...done [cleanup], no check needed yet");
            return;
        }

        // Touched before the scan as well, so the stamp is already updated if the scan stops part
        // way.
        timestamp.setLastModified((new Date()).getTime());

        Userdata.debug("UserDatabase", "cleanup, checking all server and user...");
        Date today = new Date();

        // get all server

        String serverName = null;
        File dir = null;
        File file = null;
        // The .lastcleanup file is also listed here but is dropped by the isDirectory check below.
        File[] dirs = (new File(BASE_PATH)).listFiles((FileFilter) null);
        if (dirs != null) {
            for (int i = 0; i < dirs.length; i++) {
                dir = dirs[i];
                if ((dir != null) && dir.exists() && dir.isDirectory()) {
                    serverName = dir.getName();

                    // get all files below server

                    String serverpath = constructFilename(serverName, "");
                    File[] files = (new File(serverpath)).listFiles((FileFilter) null);
                    if (files != null) {
                        for (int j = 0; j < files.length; j++) {
                            file = files[j];
                            // Subdirectories and vanished entries below a server are not user
                            // files and are skipped.
                            if ((file == null)
                                    || (file.exists() == false)
                                    || (file.isFile() == false))
                                continue;

                            String userID = file.getName();
                            // Each file is parsed in full; a file that does not parse yields no
                            // user and is kept.
                            if (userExpired(today, serverName, userID)) {
                                Userdata.debug("UserDatabase",
                                        "cleanup(): " + serverName + "/" + userID + "  expired ! => deleted");
                                file.delete();
                            }
                        }
                    }
                }
            }
        }
        // Touched again so that the next one-day window is measured from the end of the scan.
        timestamp.setLastModified((new Date()).getTime());
        Userdata.debug("UserDatabase", "...done [cleanup]");
    }

}
