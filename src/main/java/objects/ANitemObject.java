/*
 * Holds everything one page item in a page overview knows about itself: identity (id, file name,
 * topic), workflow and annotation status, cache state and overview image names, page numbering,
 * per-action and per-activity status vectors, viewed marks, flatplan references, proposal and tag
 * data, and UI flags such as selection, modification and display filter. Items are built with the
 * constructor, filled through setters, duplicated with copy and copyInfos, and refreshed from a
 * newer item with syncAllData or mergeStatusInfos, while contentEqual and diff decide whether two
 * items differ. badStatus and its helpers derive a problem state from the cache status, the item
 * error kind and the activity status vector. badStatusIcon and badStatusBubbleHelp turn the same
 * checks into an icon file name and a matching localized text. The emit methods build HTML
 * fragments and JSP URLs from these fields.
 */
package objects;

import dradanix.ANannoStatus;
import dradanix.ANpageContent;
import dradanix.ANstatus;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.ANiconTab;
import base.ANlogger;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;

import java.io.File;
import java.io.Serializable;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Serializable, so an item can be stored or passed on as a whole. Most vector setters store a
 * clone (a shallow copy), but every getter hands out the stored reference itself, so callers that
 * change a returned vector or BITSET change this item.
 */
public class ANitemObject implements Serializable {




	/**
	 * Section name passed to LanguageBundle by getMsg, so every localized text in this class is
	 * looked up under this one section.
	 */
	private static final String sectionN = "ANitemObject";


	/**
	 * Values of cachestatus. hasCacheFile, hasCacheFileError and pageIsNotThere compare against
	 * them, and a negative cachestatus is reported as "<not init>" by cacheStatusName.
	 */
	public static final int PAGE_NOT_EXIST = 0;
	public static final int PAGE_EXIST     = 1;
	public static final int PAGE_ERROR     = 2;


	/**
	 * Icon file names chosen by badStatusIcon. Most are passed through ANiconTab.checkName before
	 * use, and badStatusBubbleHelp maps them back to message keys by comparing names without their
	 * suffix.
	 */
	public static final String ICON_ATTENTION           = "icon_achtung.png";
	public static final String ICON_STOP                = "icon_stop_gross.png";
	public static final String ICON_PREFLIGHTERROR      = "icon_pdf_stop.png";
	public static final String ICON_PREFLIGHTWARN       = "icon_pdf_warn.png";
	public static final String ICON_PREFLIGHTWATCHED    = "icon_pdf_watched.png";
	public static final String ICON_PAGENOTEXIST        = "icon_frage_gray.png";
	public static final String ICON_INFO                = "icon_info.png";
	public static final String ICON_COMBINEERROR        = "icon_combineerror.png";
	public static final String ICON_COMBINERUNNING      = "icon_combinerunning.png";
	public static final String ICON_CACHEDATA_MISS      = "icon_cachedata_missing.png";
	public static final String ICON_CACHEDATA_TODO      = "icon_cachedata_todo.png";
	public static final String ICON_CACHEDATA_ERROR     = "icon_cachedata_error.png";	
	public static final String ICON_BLANK               = "blankPage.png";
	public static final String ICON_MULTIPAGE           = "icon_multipage.svg";
	public static final String ICON_CHECKVARIANTDIFFERROR   = "icon_vardiff_stop.png";
	public static final String ICON_CHECKVARIANTDIFFWARN    = "icon_vardiff_warn.png";
	public static final String ICON_CHECKVARIANTDIFFWATCHED = "icon_vardiff_watched.png";
	public static final String ICON_CHECKVARIANTDIFFRUNNING = "icon_vardiff_wait.png";
	public static final String ICON_UNSPEC_ATTENTION    = "icon_ausrufe_lightgray.png";

	/**
	 * Has the same file name as ICON_INFO, so iconequals cannot tell the two apart.
	 */
	public static final String ICON_SYNCPLANT_FAILED    = "icon_info.png";
	/**
	 * badStatusIcon returns this name as it stands, without ANiconTab.checkName.
	 */
	public static final String ICON_COPYTOI2KPOOL_FAILED    = "icon_transfer_failed.svg";

	/**
	 * One icon per ITEMERROR_ kind from REJECTEDDUETOSTATUS to REGIONRULES, chosen in
	 * badStatusIcon by itemErrorKind.
	 */
	public static final String ICON_ITEMERROR_REJECTEDDUETOSTATUS   = "icon_itemerror_rejectedstatus.png";
	public static final String ICON_ITEMERROR_REJECTEDDUETOREGIONS  = "icon_itemerror_rejectedregions.png";
	public static final String ICON_ITEMERROR_NAMESCHEME            = "icon_itemerror_namescheme.png";
	public static final String ICON_ITEMERROR_PAGENUMBER            = "icon_itemerror_pagenumber.png";
	public static final String ICON_ITEMERROR_DOUBLEPAGENUMBER      = "icon_itemerror_doublepagenum.png";
	public static final String ICON_ITEMERROR_REGIONRULES           = "icon_itemerror_regionrules.png";


	/**
	 * Kinds of change stored in modified. setModified(int) cannot overwrite MODIFIED_ALL once it
	 * is set, and modified() is true for any value other than MODIFIED_NONE.
	 */
	public static final int MODIFIED_NONE            = 0;
	public static final int MODIFIED_REMOVE          = 1;
	public static final int MODIFIED_NEW             = 2;
	public static final int MODIFIED_SELECTION       = 3;
	public static final int MODIFIED_STATUS          = 4;
	public static final int MODIFIED_ANNOSTATUS      = 5;
	public static final int MODIFIED_ALLOWED_STATUS  = 6;
	public static final int MODIFIED_ALL             = 7;
	public static final int MODIFIED_ACTSTATUS       = 8;
	public static final int MODIFIED_ALLOWED_ACTIONS = 9;
	public static final int MODIFIED_TAG             = 10;


	/**
	 * Kinds of display filter used by passedFilter. Only FILTER_BY_STATE reads filtervalue; the
	 * annotation filters compare against fixed values.
	 */
	public static final int FILTER_OFF               = 0;
	public static final int FILTER_PAGE_EMPTY        = 1;
	public static final int FILTER_BY_STATE          = 2;
	public static final int FILTER_BY_PAGEISTHERE    = 3;
	public static final int FILTER_BY_ANNOSTATENEW    = 4;
	public static final int FILTER_BY_ANNOSTATEWORK   = 5;
	public static final int FILTER_BY_ANNOSTATEREADY  = 6;
	public static final int FILTER_BY_ANNOSTATENOTE   = 7;


	
	/**
	 * Action kinds. getActionStatusIcon and getActionStatusBubbleHelp use the kind both as the
	 * index into actionstatus and to choose between print and fetch texts.
	 */
	public static final int ACTION_UNKNOWN           = 0;
	public static final int ACTION_DELETE            = 1;
	public static final int ACTION_PRINT             = 2;
	public static final int ACTION_FETCH             = 3;
	public static final int ACTION_CUSTOM            = 4;
	
	/**
	 * Values stored per entry in the actionstatus vector.
	 */
	public static final int ACTION_UNKNOWN_STAT      = 0;
	public static final int ACTION_RUNNING_STAT      = 1;
	public static final int ACTION_DONE_STAT         = 2;
	public static final int ACTION_FAILED_STAT       = 3;


	/**
	 * Values of itemErrorKind. hasItemError is true for anything above ITEMERROR_UNKNOWN.
	 */
	public static final int ITEMERROR_UNKNOWN                 = 0;
	public static final int ITEMERROR_REJECTEDDUETOSTATUS     = 1;
	public static final int ITEMERROR_REJECTEDDUETOREGIONS    = 2;
	public static final int ITEMERROR_NAMESCHEME              = 3;
	public static final int ITEMERROR_PAGENUMBER              = 4;
	public static final int ITEMERROR_DOUBLEPAGENUMBER        = 5;
	public static final int ITEMERROR_REGIONRULES             = 6;


	/**
	 * Indexes into the activitystatus vector, read as getStatusForActivity(ACTIVITY_...). A vector
	 * shorter than an index makes that activity report -1.
	 */
	public static final int ACTIVITY_UNKNOWN             = 0;
	public static final int ACTIVITY_FILLCACHE           = 1;
	public static final int ACTIVITY_PREFLIGHT           = 2;
	public static final int ACTIVITY_SYNCPLANT           = 3;
	public static final int ACTIVITY_IMPROVE             = 4;
	public static final int ACTIVITY_MERGEVARIANT        = 5;
	public static final int ACTIVITY_TRANSFERTOPLANT     = 6;
	public static final int ACTIVITY_CALLASPREFLIGHT     = 7;
	public static final int ACTIVITY_CHECKVARIANTDIFF    = 8;
	public static final int ACTIVITY_COPYTOI2KPOOL       = 9;
	
	/**
	 * Values stored per entry in activitystatus. The failure checks in this class compare against
	 * FAILED, FAILEDNONFATALLY and FAILEDTEMPORARILY in differing combinations.
	 */
	public static final int ACTIVITY_UNKNOWN_STAT           = 0;
	public static final int ACTIVITY_TODO_STAT              = 1;
	public static final int ACTIVITY_DONE_STAT              = 2;
	public static final int ACTIVITY_FAILED_STAT            = 3;
	public static final int ACTIVITY_FAILEDNONFATALLY_STAT  = 4;
	public static final int ACTIVITY_RUNNING_STAT           = 5;
	public static final int ACTIVITY_FAILEDTEMPORARILY_STAT = 6;



	/**
	 * Values of variantMergeStatus, mapped to icons, help keys and debug names by the variant
	 * merge methods.
	 */
	public static final int MERGE_UNKNOWN        = 0;
	public static final int MERGE_UPTODATE       = 1;
	public static final int MERGE_INVALID        = 2;
	public static final int MERGE_EXPIRED        = 3;

	/**
	 * Results of getViewedMarksIconNum, turned into icon names by getViewedMarksIconStr.
	 */
	public static final int VIEWED_UNDEF         = -1;
	public static final int VIEWED_NONE          = 0;
	public static final int VIEWED_ONE           = 1;
	public static final int VIEWED_OK            = 2;



	public static final int SP_UNDEFINED              = -1;
	public static final int SP_PDFVIEWER              = 0;
	public static final int SP_SOLBEVIO              = 1;
	public static final int SP_WEBCHECKVIEWER         = 2;
	public static final int SP_SIMPLEVIEWER           = 3;

	/**
	 * Trimming values; ovwtrimming and ovwtrimmingPF start at -1, which equals TRIMMED_UNDEFINED.
	 */
	public static final int TRIMMED_UNDEFINED         = -1;
	public static final int TRIMMED_NOT               = 0;
	public static final int TRIMMED_INNERMARGINONLY   = 1;
	public static final int TRIMMED_ALL               = 2;

	/**
	 * Results of whichDate, following the same order of preference as getModOrCreOrRegDate.
	 */
	public static final int NO_DATE_DEFINED           = 0;
	public static final int MODIFICATION_DATE_DEFINED = 1;
	public static final int CREATION_DATE_DEFINED     = 2;
	public static final int REGISTRATION_DATE_DEFINED = 3;


	/**
	 * Colour tag values. setColorTagValue stores any negative value, DELETE_TAG included, as
	 * NO_TAG, while getTaggSVGname and getTaggColorname still accept DELETE_TAG as input.
	 */
	public static final int DELETE_TAG = -1;
	public static final int NO_TAG = 0;
	public static final int RED_TAG = 1;
	public static final int ORANGE_TAG = 2;
	public static final int YELLOW_TAG = 3;
	public static final int GREEN_TAG = 4;
	public static final int BLUE_TAG = 5;
	public static final int PURPLE_TAG = 6;
	public static final int GRAY_TAG = 7;


	/**
	 * PROPOSAL_COLOR is what displayColor returns for proposals and for pages that have proposals.
	 */
	public static final String EMPTY_COLOR = "rgb(232, 232, 232)";
	public static final String PROPOSAL_COLOR = "rgb(255, 105, 180)";  /* hotpink */
	/**
	 * Initial pagenum, which the constructor sets explicitly.
	 */
	public static final int PAGENUM_UNDEF = -9;



	/*-------------------------------------------------------------*/
	public static final int FILENAME= 1;


	/**
	 * Item id. getDIVId, getSubpath, contentEqual and getDisplayName all read it, and several of
	 * them call methods on it without a null check.
	 */
	private String id = null;
	/**
	 * Built by getUniqueSelId from count and a random number, and rebuilt by copyInfos and
	 * syncAllData. emitToggleHtml uses it as the wrapper div id and in the servlet click handler.
	 */
	private String uniqueId = null; /* unterscheidet Objekte mit gleicher id */
	private String filename = null;
	private int pdfindex = -1;

	private long origSize = -1;

	/* stateEditable bedeutet, der Status in der JSP soll selektierbar sein */
	private boolean stateEditable = true;
	private ANstatus status = null;
	private boolean commitNeeded = false;
	private boolean mailingNeeded = false;
	/**
	 * Holds one of the PAGE_ values, or -1 until a cache state is known.
	 */
	private int cachestatus = -1;
	/* count ist ein Referenzwert, damit die CheckBox und die Seite */
	/* kombiniert werden */
	private int count = -1;
	private String comment = "";

	private String pdfname = null;
	/**
	 * The full name is the file system path that uniqueOvwName checks for a modification time. The
	 * short name has its leading slash stripped and is used to build the image URL.
	 */
	private String fullovwname = null;
	private String ovwname = null;
	private String fullhiresovwname = null;
	private String hiresovwname = null;
	private int ovwtrimming = -1;
	/**
	 * Second set of overview names and trimming with their own setters. copyInfos copies them, but
	 * syncAllData and contentEqual do not touch them.
	 */
	private String fullovwnamePF = null;
	private String ovwnamePF = null;
	private String fullhiresovwnamePF = null;
	private String hiresovwnamePF = null;
	private int ovwtrimmingPF = -1;
	/**
	 * Set by the constructor and overwritten by setOvwName and setOvwNamePF. getPoolTopicDir uses
	 * it to build every image and PDF URL.
	 */
	private String topicdir = null;
	private String topicname = null;
	/**
	 * isMultipage and statusColor compare this against 3. It is not reset by the constructor, so
	 * it stays -1 until setTopictype is called.
	 */
	private int topictype = -1;

	/**
	 * isMaster checks for 2 and isVariant for 3. badStatus and badStatusIcon treat variants
	 * differently.
	 */
	private int edition =  0;

	private ANannoStatus annostatus = null;
	/**
	 * Dates held as ints with -1 meaning unset. Only values above zero count as defined in
	 * getModOrCreOrRegDate and whichDate.
	 */
	private int registrationDate = -1;
	private int creationDate = -1;
	private int modificationDate = -1;
	private long deadline = -1;

	/**
	 * The field starts as null, but the constructor sets it to "", and getVersion maps null to ""
	 * as well.
	 */
	private String versionstr = null;
	private int currentVersion = -1;
	/**
	 * Vector of ANversionObject. setVersions stores the reference without cloning, so copies share
	 * it.
	 */
	private Vector versions = null;
	private boolean currentVersionSettable = false;


		/* allowedStatus => sind die Stati, zu denen der aktuelle Status gewechselt werden darf */
		private BITSET allowedStatus = new BITSET();
		/**
		 * Second allowed-status set kept next to allowedStatus. It is reached only through its own
		 * accessors and is neither copied by copyInfos nor compared by contentEqual.
		 */
		private BITSET origAllowedStatus = new BITSET();

	private Vector allowedActionIDs = null;  /* Vector mit Strings: id einer Action.  null, wenn es keine Actions gibt */
	private Vector actionstatus = null;  /* Vector mit Integern: Status je Action */
	private Vector activitystatus = null;  /* Vector mit Integern: Status je Aktivitaet */
	/**
	 * Starts at -1, but the constructor sets it to 0, which is MERGE_UNKNOWN.
	 */
	private int variantMergeStatus = -1;

	private int pagenum = PAGENUM_UNDEF;
	/**
	 * Values above -1 make isFlatplanPage true, and isPageInFlatplan falls back to this value when
	 * nodekind is still -1.
	 */
	private int pageindex = -1;
	private String pagenumstr = null;
	/**
	 * Set to true only by setNewPageNum; nothing in this class resets it once it is true.
	 */
	private boolean manuallysetpagenum = false;
	/**
	 * isPageOnSheet accepts 2 and 3, and isPageInFlatplan accepts 1, 2 and 3. copyInfos does not
	 * copy it, so a copy keeps -1 from its constructor.
	 */
	private int nodekind = -1;  /* undefined */
	private ANpageContent pagecontenttype = null;
	/**
	 * When non-empty, it takes priority over pagecontenttype in getPageContentDisplayName.
	 */
	private String pageDesc = "";

	private boolean preflightLogWatched = false;
	private boolean preflightWarningOverridden = false;
	private boolean checkVariantDiffLogWatched = false;
	private boolean checkVariantDiffWarningOverridden = false;

	/**
	 * Any value above ITEMERROR_UNKNOWN makes badStatus true, and badStatusIcon maps values 1 to 6
	 * to their own icons.
	 */
	private int itemErrorKind = ITEMERROR_UNKNOWN;
	/**
	 * getWarningNum counts a warning when this exceeds getDefinedViewedMarks. With -1 that can
	 * never happen, because the defined count is at least 0.
	 */
	private int requiredViewedMarks = -1;  /* -1 == viewed marks sind nicht konfiguriert, dann spielen viewed marks keine rolle */
	/**
	 * Vector of user name strings. setViewedMarks stores null instead of an empty vector, so null
	 * means nobody has marked the page.
	 */
	private Vector viewedMarks = null;

	private int displayMode = -1;

	/**
	 * Vector of ANflatplanRef, stored as null rather than empty in the same way as viewedMarks.
	 */
	private Vector flatplanRefs = null;
	private boolean isProposal = false;
	private String proposalGroupName = null;
	private String proposalName = null;
	private boolean pageNumEditable = false;
	/**
	 * A value above 1 combined with topictype 3 makes isMultipage true.
	 */
	private int pageCount = -1;
	private boolean multiplePageNum = false;
	private boolean withoutPageNum = false;
	private boolean newVersionRejected = false;

	/**
	 * Holds one of the tag constants from NO_TAG upward; setColorTagValue keeps negative values
	 * out.
	 */
	private int colortagvalue = 0; /* 0 == undef, no color */
	private String usernametagvalue = null; /* null, wenn kein User markiert hat */

	/*-------------------------------------------------------------*/
	private boolean inactive = false; 
	/**
	 * Selection state for the checkbox emitted by emitToggleHtml. syncAllData clears it rather
	 * than copying it.
	 */
	private boolean selected = false;
	private boolean marked = false;
	/**
	 * See setModified: once this is MODIFIED_ALL, setModified(int) cannot change it.
	 */
	private int modified = MODIFIED_NONE;
	private int filterkind = FILTER_OFF;
	/**
	 * Compared against getStatusValue only when filterkind is FILTER_BY_STATE.
	 */
	private int filtervalue = -1;
	/*-------------------------------------------------------------*/

	private boolean ignoreBadStatus_SwitchOn = true;



	/*-------------------------------------------------------------*/
	private void debug ( String msg ) {
		// Prefixes every debug line with the class name so log output can be attributed.
		ANlogger.debug ("ANitemObject: " + msg );
	}
	/*-------------------------------------------------------------*/
	private void debug_force ( String msg ) {
		ANlogger.debug_force ("ANitemObject: " + msg );
	}
	/*-------------------------------------------------------------*/
	private static String getMsg (String lang, String msgID) {
		// Looks up msgID under this class's section for the given language.
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}


	/*-------------------------------------------------------------*/
	private static Random rd = new Random();
	/**
	 * Produces "itemid" + count + "_" + a random int; for count 12 and a random value of -42 the
	 * result is "itemid12_-42". The random part may be negative, and two calls are distinct only
	 * as far as the random numbers differ.
	 */
	private static String getUniqueSelId (int objCount) {
		String uid = "";
		// The generator is static, so all items share it.
		int num = rd.nextInt();
		uid = "itemid" + objCount + "_" + num;
		return uid;
	}


	/*-------------------------------------------------------------*/
	public ANitemObject (String topicdir, String topicname, String id, String filename, int cachestatus, int count) {
		// Most fields are reset explicitly to their declared values. versionstr and
		// variantMergeStatus get values different from their declarations, and fields not named
		// here (requiredViewedMarks, displayMode, pageCount, topictype, inactive, filter state)
		// keep their declared defaults.
		this.id = id;
		this.filename = filename;
		this.cachestatus = cachestatus;
		this.count = count;
		this.topicdir = topicdir;
		this.topicname = topicname;
		this.stateEditable = true;
		this.status = null;
		this.commitNeeded = false;
		this.mailingNeeded = false;
		this.pdfname = null;
		this.fullovwname = null;
		this.ovwname = null;
		this.fullhiresovwname = null;
		this.hiresovwname = null;
		this.ovwtrimming = -1;
		this.fullovwnamePF = null;
		this.ovwnamePF = null;
		this.fullhiresovwnamePF = null;
		this.hiresovwnamePF = null;
		this.ovwtrimmingPF = -1;
		this.annostatus = null;
		this.registrationDate = -1;
		this.creationDate = -1;
		this.modificationDate = -1;
		this.deadline = -1;
		this.versionstr = "";
		// The sets are already fresh, so clearing them only makes the empty start state explicit.
		this.allowedStatus.clear();
		this.origAllowedStatus.clear();
		this.versions = null;
		this.currentVersionSettable = false;
		this.allowedActionIDs = null;
		this.actionstatus = null;
		this.activitystatus = null;
		this.pagenum = PAGENUM_UNDEF;
		this.pageindex = -1;
		this.manuallysetpagenum = false;
		this.nodekind = -1;
		this.pagenumstr = null;
		this.pagecontenttype = null;
		this.pageDesc = "";
		this.edition = 0;
		this.variantMergeStatus = 0;
		this.preflightLogWatched  = false;
		this.preflightWarningOverridden = false;
		this.checkVariantDiffLogWatched  = false;
		this.checkVariantDiffWarningOverridden = false;
		this.itemErrorKind = ITEMERROR_UNKNOWN;
		this.viewedMarks = null;
		// Must come after count is assigned, because the unique id embeds the count.
		this.uniqueId = getUniqueSelId(this.count);
		this.flatplanRefs = null;
		this.isProposal = false;
		this.proposalGroupName = null;
		this.proposalName = null;
		this.pageNumEditable = false;
		this.multiplePageNum = false;
		this.withoutPageNum = false;
		/*--------------------------------------------------*/
		this.selected = false;
		this.marked = false;
		this.modified = MODIFIED_NONE;
		this.colortagvalue = NO_TAG;
		this.usernametagvalue = null;
	}


	/*-------------------------------------------------------------*/
	public ANitemObject copyInfos (ANitemObject src, ANitemObject dst) {
		// Copies nearly all state from src into dst and returns dst; it reads only its two
		// arguments, not this. id, filename, topicname and nodekind stay as dst already had them.
		// status, annoStatus, pageContentType and versions are shared references, the BITSET is
		// copied, and the other vectors are cloned by their setters.
		dst.setStatus(src.getStatus());
		dst.setCacheStatus(src.getCacheStatus());
		dst.setCommitNeeded(src.getCommitNeeded());
		dst.setMailingNeeded(src.getMailingNeeded());
		dst.setCount(src.getCount());
		dst.setComment(src.getComment());
		// setOvwName also sets dst's topicdir to src's, so after copyInfos both items point at the
		// same topic directory.
		dst.setOvwName(src.getTopicDir(), src.getFullOvwName(), src.getOvwName());
		dst.setHiResOvwName(src.getTopicDir(), src.getFullHiResOvwName(), src.getHiResOvwName());
		dst.setOvwTrimming(src.getOvwTrimming());
		dst.setOvwNamePF(src.getTopicDir(), src.getFullOvwNamePF(), src.getOvwNamePF());
		dst.setHiResOvwNamePF(src.getTopicDir(), src.getFullHiResOvwNamePF(), src.getHiResOvwNamePF());
		dst.setOvwTrimmingPF(src.getOvwTrimmingPF());
		dst.setPdfName(src.getPdfName());
		dst.setAnnoStatus(src.getAnnoStatus());
		/*--------------------------------------------------*/
		if (src.getSelected()) {
			dst.setSelected();
		}
		else {
			dst.setUnselected();
		}
		dst.setRegDate (src.getRegDate());
		dst.setCreDate (src.getCreDate());
		dst.setModDate (src.getModDate());
		dst.setAllowedStatus(src.getAllowedStatus());
		// A null or empty source vector is ignored by these setters, so dst keeps whatever list it
		// had; a fresh object from the constructor keeps null.
		dst.setAllowedActionIDs(src.getAllowedActionIDs());
		dst.setActionStatus(src.getActionStatus());
		dst.setActivityStatus(src.getActivityStatus());

		dst.setPageNum(src.getPageNum());
		dst.setPageIndex(src.getPageIndex());
		/* nodekind wird nicht kopiert */
		dst.setPageNumString(src.getPageNumString());

		dst.setPageContentType(src.getPageContentType());
		dst.setEdition(src.getEdition());
		dst.setVariantMergeStatus(src.getVariantMergeStatus());
		dst.setPreflightLogWatched (src.getPreflightLogWatched());
		dst.setPreflightWarningOverridden (src.getPreflightWarningOverridden());
		dst.setCheckVariantDiffLogWatched (src.getCheckVariantDiffLogWatched());
		dst.setCheckVariantDiffWarningOverridden (src.getCheckVariantDiffWarningOverridden());
		// setViewedMarks turns an empty vector into null, so an empty list in src arrives as null
		// in dst.
		dst.setViewedMarks (src.getViewedMarks());
		dst.setRequiredViewedMarks (src.getRequiredViewedMarks());
		dst.setDisplayMode(src.getDisplayMode());
		// The copy gets a newly drawn unique id instead of src's, so both items do not produce the
		// same HTML element id.
		dst.setUniqueId(getUniqueSelId(src.getCount()));
		dst.setFlatplanRefs(src.getFlatplanRefs());
		dst.setIsProposal(src.getIsProposal());
		dst.setProposalGroupName(src.getProposalGroupName());
		dst.setProposalName(src.getProposalName());
		dst.setAllowedActionIDs(src.getAllowedActionIDs());
		dst.setActionStatus(src.getActionStatus());
		dst.setActivityStatus (src.getActivityStatus());
		dst.setVersions(src.getVersions());
		dst.setCurrentVersionSettable(src.getCurrentVersionSettable());
		dst.setPageNumEditable(src.getPageNumEditable());
		dst.setPageCount(src.getPageCount());
		dst.setPageDesc(src.getPageDesc());
		dst.setDeadline(src.getDeadline());
		dst.setItemErrorKind(src.getItemErrorKind());
		dst.setMultiplePageNum(src.getMultiplePageNum());
		dst.setWithoutPageNum(src.getWithoutPageNum());
		dst.setTopictype(src.getTopictype());
		dst.setNewVersionRejected(src.getNewVersionRejected());
		dst.setColorTagValue(src.getColorTagValue());
		dst.setUsernameTagValue(src.getUsernameTagValue());
		/*--------------------------------------------------*/
		return dst;
	}

	/*-------------------------------------------------------------*/
	public void setTopictype (int topictype) {
		this.topictype = topictype;
	}
	/*-------------------------------------------------------------*/
	public int getTopictype () {
		return topictype;
	}
	/*-------------------------------------------------------------*/
	public ANitemObject copy () {
		// Builds a new item from this item's base data and then copies everything else with
		// copyInfos; nodekind is not carried over.
		ANitemObject obj =
		new ANitemObject (topicdir, topicname, id, filename, cachestatus, count);
		obj = copyInfos(this, obj);
		return obj;
	}

	/*-------------------------------------------------------------*/
	public void setIgnoreBadStatus_SwitchOn (boolean on) {
		// When switched off, ignoreBadStatus always returns false, so emitIcon shows the status
		// icon for every bad item.
		ignoreBadStatus_SwitchOn = on;
	}


	/*-------------------------------------------------------------*/
	public boolean isVariant () {
		// True only when edition is 3.
		return edition == 3;
	}


	/*-------------------------------------------------------------*/
	public boolean isMaster () {
		// True only when edition is 2.
		return edition == 2;
	}


	/*-------------------------------------------------------------*/
	public int getEdition () {
		return edition;
	}


	/*-------------------------------------------------------------*/
	public boolean equalAction (Vector vact) {

		// Both null counts as equal, and exactly one null counts as different. Otherwise the
		// vectors are compared position by position as Integer values: [1,2] equals [1,2], while
		// [1] against [1,0] fails on size.
		if (actionstatus == null && vact == null) return true;
		if (actionstatus == null || vact == null) return false;
		if (actionstatus.size() != vact.size()) return false;
		for (int inx = 0; inx < actionstatus.size(); inx++) {
			Integer tt1 = (Integer) actionstatus.elementAt(inx);
			Integer tt2 = (Integer) vact.elementAt(inx);
			if (tt1.intValue() != tt2.intValue()) return false;
		}
		return true;
	}  /* end equalAction */


	/*-------------------------------------------------------------*/
	public boolean equalActivity (Vector vact) {

		// Same rules as equalAction, applied to activitystatus.
		if (activitystatus == null && vact == null) return true;
		if (activitystatus == null || vact == null) return false;
		if (activitystatus.size() != vact.size()) return false;
		for (int inx = 0; inx < activitystatus.size(); inx++) {
			Integer tt1 = (Integer) activitystatus.elementAt(inx);
			Integer tt2 = (Integer) vact.elementAt(inx);
			if (tt1.intValue() != tt2.intValue()) return false;
		}
		return true;
	}  /* end equalActivity */


	/*-------------------------------------------------------------*/
	public boolean equalViewedMarks (Vector vact) {

		// Compares user names position by position, so the same names in another order count as
		// different.
		if (viewedMarks == null && vact == null) return true;
		if (viewedMarks == null || vact == null) return false;
		if (viewedMarks.size() != vact.size()) return false;
		for (int inx = 0; inx < viewedMarks.size(); inx++) {
			String tt1 = (String) viewedMarks.elementAt(inx);
			String tt2 = (String) vact.elementAt(inx);
			if (!tt1.equals(tt2)) return false;
		}
		return true;
	}  /* end equalViewedMarks */


	/*-------------------------------------------------------------*/
	public boolean equalFlatplanRefs (Vector vact) {
		// Same null and size rules as the other equal methods, with element comparison delegated
		// to ANflatplanRef.equals.
		if (flatplanRefs == null && vact == null) return true;
		if (flatplanRefs == null || vact == null) return false;
		if (flatplanRefs.size() != vact.size()) return false;
		for (int inx = 0; inx < flatplanRefs.size(); inx++) {
			ANflatplanRef tt1 = (ANflatplanRef) flatplanRefs.elementAt(inx);
			ANflatplanRef tt2 = (ANflatplanRef) vact.elementAt(inx);
			if (!tt1.equals(tt2)) return false;
		}
		return true;
	}  /* end equalFlatplanRefs */


	/*-------------------------------------------------------------*/
	private void dumpWhichContentIsDifferent (ANitemObject obj) {

		// Logs, through debug_force, every field in which obj differs. Unlike contentEqual it
		// calls equals directly, so id, page number string, topic name, file name, page
		// description, proposal names and anno status must be non-null on this item.
		if (!getId().equals(obj.getId()))
		debug_force ("id: " + getId() + " <-> " + obj.getId() + ",  " + getDIVId() + " <-> " + obj.getDIVId() + ",  " + getTopicname() + " <-> " + obj.getTopicname()); 
		if (getPageNum() != obj.getPageNum())
		debug_force ("pageNum: " + getPageNum() + " <-> " + obj.getPageNum() + ",  " + getId() + " <-> " + obj.getId() + ",  " + getDIVId() + " <-> " + obj.getDIVId());
		if (getPageIndex() != obj.getPageIndex()) debug_force ("pageIndex: " + getPageIndex() + " <-> " + obj.getPageIndex());
		if (getNodeKind() != obj.getNodeKind()) debug_force ("nodeKind: " + getNodeKind() + " <-> " + obj.getNodeKind());
		if (!getPageNumString().equals(obj.getPageNumString())) {
			debug_force ("pageNumString: " + getPageNumString()) ;
		}
		if (getPageContentValue() != obj.getPageContentValue()) debug_force ("pageContentType: " + getPageContentType() + " <-> " + obj.getPageContentType());
		if (getCacheStatus() != obj.getCacheStatus()) debug_force ("cacheStatus: " + getCacheStatus() + " <-> " + obj.getCacheStatus());
		if (getRegDate() != obj.getRegDate()) debug_force ("registration date: " + getRegDate() + " <-> " + obj.getRegDate());
		if (getCreDate() != obj.getCreDate()) debug_force ("creation date: " + getCreDate() + " <-> " + obj.getCreDate());
		if (getModDate() != obj.getModDate()) debug_force ("modification date: " + getModDate() + " <-> " + obj.getModDate());
		if (getDeadline() != obj.getDeadline()) debug_force ("deadline: " + getDeadline() + " <-> " + obj.getDeadline());
		if (getStatusValue() != obj.getStatusValue()) debug_force ("statusValue: " + getStatusValue() + " <-> " + obj.getStatusValue());
		if (modified() != obj.modified()) debug_force ("modified(): " + modified() + " <-> " + obj.modified());
		if (!getTopicname().equals(obj.getTopicname())) debug_force ("topicname: " + getTopicname() + " <-> " + obj.getTopicname());
		if (!getFilename().equals(obj.getFilename())) debug_force ("filename: " + getFilename() + " <-> " + obj.getFilename());
		if (getSelected() != obj.getSelected()) debug_force ("getSelected: " + getSelected() + " <-> " + obj.getSelected());
		if (getAllowedStatus().intValue() != obj.getAllowedStatus().intValue()) debug_force ("allowedStatus: " + getAllowedStatus() + " <-> " + obj.getAllowedStatus());
		if (getAnnoStatus().getValue() != obj.getAnnoStatus().getValue()) debug_force ("annoStatus: " + getAnnoStatus().getValue() + " <-> " + obj.getAnnoStatus());
		if (!equalAction(obj.getActionStatus())) debug_force ("equalAction: " + getActionStatus() + " <-> " + obj.getActionStatus());
		if (!equalActivity(obj.getActivityStatus())) debug_force ("equalActivity: " + getActivityStatus() + " <-> " + obj.getActivityStatus());
		if (getVariantMergeStatus() != obj.getVariantMergeStatus()) debug_force ("varaintMergeStatus: " + getVariantMergeStatus() + " <-> " + obj.getVariantMergeStatus());
		if (getEdition() != obj.getEdition()) debug_force ("edition: " + getEdition() + " <-> " + obj.getEdition());
		if (getPreflightLogWatched() != obj.getPreflightLogWatched()) debug_force ("preflightLogWatched: " + getPreflightLogWatched() + " <-> " + obj.getPreflightLogWatched());
		if (getPreflightWarningOverridden() != obj.getPreflightWarningOverridden()) debug_force ("preflightWarningOverridden: " + " <-> " + obj.getPreflightWarningOverridden());
		if (getCheckVariantDiffLogWatched() != obj.getCheckVariantDiffLogWatched()) debug_force ("checkVariantDiffLogWatched: " + getCheckVariantDiffLogWatched() + " <-> " + obj.getPreflightLogWatched());
		if (getCheckVariantDiffWarningOverridden() != obj.getCheckVariantDiffWarningOverridden()) debug_force ("checkvariantDiffWarningOverridden: " + getCheckVariantDiffWarningOverridden() + " <-> " + obj.getCheckVariantDiffWarningOverridden());
		if (getRequiredViewedMarks() != obj.getRequiredViewedMarks()) debug_force ("requiredViewedMarks: " + getRequiredViewedMarks() + " <-> " + obj.getRequiredViewedMarks());
		if (!equalViewedMarks(obj.getViewedMarks())) debug_force ("viewedMarks: " + getViewedMarks() + " <-> " + obj.getViewedMarks());
		if (!getPageDesc().equals(obj.getPageDesc())) debug_force ("pageDesc: " + getPageDesc() + " <-> " + obj.getPageDesc());
		if (getDisplayMode() != obj.getDisplayMode()) debug_force ("getDisplayMode: " + getDisplayMode() + " <-> " + obj.getDisplayMode());
		if (!equalFlatplanRefs(obj.getFlatplanRefs())) debug_force ("flatplanRefs: " + getFlatplanRefs() + " <-> " + obj.getFlatplanRefs());
		if (getIsProposal() != obj.getIsProposal()) debug_force ("isProposal: " + getIsProposal() + " <-> " + obj.getIsProposal());
		if (!getProposalGroupName().equals(obj.getProposalGroupName())) debug_force ("proposalGroupName: " + getProposalGroupName() + " <-> " + obj.getProposalGroupName());
		if (!getProposalName().equals(obj.getProposalName())) debug_force ("proposalName: " + getProposalName() + " <-> " + obj.getProposalName());
		if (getPageCount() != obj.getPageCount()) debug_force ("pageCount: " + getPageCount() + " <-> " + obj.getPageCount());
		if (getMultiplePageNum() != obj.getMultiplePageNum()) debug_force ("multiplePageNum: " + getMultiplePageNum() + " <-> " + obj.getMultiplePageNum());
		if (getWithoutPageNum() != obj.getWithoutPageNum()) debug_force ("withoutPageNum: " + getWithoutPageNum() + " <-> " + obj.getWithoutPageNum());
		if (getNewVersionRejected() != obj.getNewVersionRejected()) debug_force ("newVersionRejected: " + getNewVersionRejected() + " <-> " + obj.getNewVersionRejected());
	}


	/*-------------------------------------------------------------*/
	private boolean equalAllowedStatus (ANitemObject obj) {
		// Compares the integer value of both BITSETs, so two different set objects with the same
		// bits count as equal.
		if (getAllowedStatus() == null && obj.getAllowedStatus() == null)
			return true;
		else if (getAllowedStatus() != null && obj.getAllowedStatus() != null)
			return getAllowedStatus().intValue() == obj.getAllowedStatus().intValue();
		else
			return false;
	}


	/*-------------------------------------------------------------*/
	private boolean equalAnnoStatus (ANitemObject obj) {
		// Compares annotation values, not object identity.
		if (getAnnoStatus() == null && obj.getAnnoStatus() == null)
			return true;
		else if (getAnnoStatus() != null && obj.getAnnoStatus() != null) {
			return getAnnoStatus().getValue() == obj.getAnnoStatus().getValue();
		}
		else return false;
	}


	/*-------------------------------------------------------------*/
	private boolean equalString (String s1, String s2) {
		// Null-safe string comparison: both null is equal, and one null is different.
		if (s1 == null && s2 == null)
			return true;
		else if (s1 != null && s2 != null)
			return s1.equals(s2);
		else return false;
	}

	/*-------------------------------------------------------------*/
	public boolean contentEqual (ANitemObject obj) {
		// Returns false for a null obj; otherwise ANDs the listed fields and stops at the first
		// difference. Comment, overview and PDF names, versions, allowed action ids, count,
		// uniqueId, commit and mailing flags are not part of the comparison, and this item's id
		// must be non-null.
		if (obj == null) return false;
		boolean equal =
		(getId().equals(obj.getId()) &&
		getPageNum() == obj.getPageNum() &&
		getPageIndex() == obj.getPageIndex() &&
		getNodeKind() == obj.getNodeKind() &&
		equalString (getPageNumString(), obj.getPageNumString()) &&
		getPageContentValue() == obj.getPageContentValue() &&
		getCacheStatus() == obj.getCacheStatus() &&
		getRegDate() == obj.getRegDate() &&
		getCreDate() == obj.getCreDate() &&
		getModDate() == obj.getModDate() &&
		getDeadline() == obj.getDeadline() &&
		equalAllowedStatus(obj) &&
		getStatusValue() == obj.getStatusValue() &&
		modified() == obj.modified() &&
		equalString(getTopicname(), obj.getTopicname()) &&
		equalString(getFilename(), obj.getFilename()) &&
		getSelected() == obj.getSelected() &&
		equalAnnoStatus (obj) &&
		equalAction(obj.getActionStatus()) &&
		equalActivity(obj.getActivityStatus()) &&
		getVariantMergeStatus() == obj.getVariantMergeStatus() &&
		getEdition() == obj.getEdition() &&
		getPreflightLogWatched() == obj.getPreflightLogWatched() &&
		getPreflightWarningOverridden() == obj.getPreflightWarningOverridden() &&
		getCheckVariantDiffLogWatched() == obj.getCheckVariantDiffLogWatched() &&
		getCheckVariantDiffWarningOverridden() == obj.getCheckVariantDiffWarningOverridden() &&
		getRequiredViewedMarks() == obj.getRequiredViewedMarks() &&
		equalViewedMarks(obj.getViewedMarks()) &&
		equalString(getPageDesc(), obj.getPageDesc()) &&
		getDisplayMode() == obj.getDisplayMode() &&
		equalFlatplanRefs(obj.getFlatplanRefs()) &&
		getIsProposal() == obj.getIsProposal() &&
		equalString(getProposalGroupName(), obj.getProposalGroupName()) &&
		equalString(getProposalName(), obj.getProposalName()) &&
		getPageCount() == obj.getPageCount() &&
		getMultiplePageNum() == obj.getMultiplePageNum() &&
		getWithoutPageNum() == obj.getWithoutPageNum() &&
		getNewVersionRejected() == obj.getNewVersionRejected() &&
		getColorTagValue() == obj.getColorTagValue() &&
		equalString(getUsernameTagValue(), obj.getUsernameTagValue())
		);
		return equal;
	}  /* end contentEqual */


	/*-------------------------------------------------------------*/
	public boolean diff (ANitemObject obj) {
		// Exact negation of contentEqual, so a null obj counts as a difference.
		return !contentEqual (obj);
	}


	/*-------------------------------------------------------------*/
	public boolean baseDataDiffer (ANitemObject obj) {
		// Only file name and topic name are compared, using equals on this item's values, so both
		// must be non-null here.
		boolean differ = false;
		if (!getFilename().equals(obj.getFilename()) ||
			!getTopicname().equals(obj.getTopicname())) {
				differ = true;
			}
		return differ;
	}  /* end baseDataDiffer */


	/*-------------------------------------------------------------*/
	public void syncBaseData (ANitemObject obj) {
		// Takes over exactly the two fields that baseDataDiffer compares.
		setFilename(obj.getFilename());
		setTopicname(obj.getTopicname());
	}


	/*-------------------------------------------------------------*/
	public void mergeStatusInfos (ANitemObject obj) {
		// Takes over the status-related fields from obj. setStatusValue changes the value inside
		// this item's own ANstatus rather than replacing it, and does nothing when that is null.
		// Null action and activity vectors are ignored, while a null viewedMarks replaces the
		// current list.
		setPageContentType(obj.getPageContentType());
		setCacheStatus(obj.getCacheStatus());
		setRegDate (obj.getRegDate());
		setCreDate (obj.getCreDate());
		setModDate (obj.getModDate());
		setStatusValue(obj.getStatusValue());
		setAllowedStatus (obj.getAllowedStatus());
		setAllowedActionIDs(obj.getAllowedActionIDs());
		setAnnoStatus(obj.getAnnoStatus());
		setActionStatus (obj.getActionStatus());
		setActivityStatus (obj.getActivityStatus());
		setVariantMergeStatus(obj.getVariantMergeStatus());
		setEdition(obj.getEdition());
		setViewedMarks(obj.getViewedMarks());
	}

	/*-------------------------------------------------------------*/
	public void syncAllData (ANitemObject obj) {

		// id and topicdir are assigned directly because there are no setters for them. count is
		// not taken over, so the item keeps its own count.
		topicdir = obj.getTopicDir();
		id = obj.getId();

		/*-----   Basis Daten ----------------------------------*/
		syncBaseData(obj);

		/*-----   Status-Daten ----------------------------------*/
		setStatus(obj.getStatus());
		setCacheStatus(obj.getCacheStatus());
		setCommitNeeded(obj.getCommitNeeded());
		setMailingNeeded(obj.getMailingNeeded());
		setComment(obj.getComment());
		setOvwName (obj.getTopicDir(), obj.getFullOvwName(), obj.getOvwName());
		setHiResOvwName (obj.getTopicDir(), obj.getFullHiResOvwName(), obj.getHiResOvwName());
		setOvwTrimming(obj.getOvwTrimming());
		setPdfName(obj.getPdfName());
		setAnnoStatus(obj.getAnnoStatus());

		// The refreshed item always starts unselected, whatever obj's selection was.
		setUnselected();
		setRegDate (obj.getRegDate());
		setCreDate (obj.getCreDate());
		setModDate (obj.getModDate());
		setAllowedStatus (obj.getAllowedStatus());
		setAllowedActionIDs(obj.getAllowedActionIDs());
		setActionStatus (obj.getActionStatus());
		setActivityStatus (obj.getActivityStatus());

		/*-----   PageNum Daten ---------------------------------*/
		setPageNum (obj.getPageNum());
		setPageIndex(obj.getPageIndex());
		setPageNumString (obj.getPageNumString());

		setPageContentType (obj.getPageContentType());
		setEdition(obj.getEdition());
		setVariantMergeStatus (obj.getVariantMergeStatus());
		setPreflightLogWatched (obj.getPreflightLogWatched());
		setPreflightWarningOverridden (obj.getPreflightWarningOverridden());
		setCheckVariantDiffLogWatched (obj.getCheckVariantDiffLogWatched());
		setCheckVariantDiffWarningOverridden (obj.getCheckVariantDiffWarningOverridden());
		setViewedMarks (obj.getViewedMarks());
		setRequiredViewedMarks (obj.getRequiredViewedMarks());
		setDisplayMode(obj.getDisplayMode());
		// Rebuilt from this item's own count, which syncAllData does not take over from obj.
		uniqueId = getUniqueSelId(getCount());
		setFlatplanRefs(obj.getFlatplanRefs());
		setIsProposal(obj.getIsProposal());
		setProposalGroupName(obj.getProposalGroupName());
		setProposalName(obj.getProposalName());
		// Repeats several of the copies above. Because setStatus already made both items share one
		// ANstatus, the setStatusValue inside writes obj's value back onto that same object.
		mergeStatusInfos(obj);
		/*-----   Versionarray Daten ----------------------------*/
		setVersions(obj.getVersions());
		setCurrentVersionSettable(obj.getCurrentVersionSettable());
		setPageNumEditable(obj.getPageNumEditable());
		setPageCount(obj.getPageCount());
		setMultiplePageNum(obj.getMultiplePageNum());
		setWithoutPageNum(obj.getWithoutPageNum());
		setNewVersionRejected(obj.getNewVersionRejected());
		setColorTagValue(obj.getColorTagValue());
		setUsernameTagValue(obj.getUsernameTagValue());
	}  /* end of syncAllData */


 	/*-------------------------------------------------------------*/
	public String getId () {
		return id;
	}


 	/*-------------------------------------------------------------*/
	public String getDIVId () {
		// Replaces every '#' with '_', for example "a#b" becomes "a_b", so the id can be used as
		// an HTML element id. id must be non-null.
		String divid = id.replace("#", "_");
		return divid;
	}


 	/*-------------------------------------------------------------*/
	public String getAttributsForDIV (String name ) {
		// Builds the attribute text for a page div, for example: name="x" paginaid="a_b"
		// paginacount=5 hascachefile=yes paginaname="p.pdf". The hascachefile attribute appears
		// only when the cache file exists. Id and file name are HTML-escaped, while name and count
		// are inserted as they are.
		String hascachefile = "";
		if (hasCacheFile()) hascachefile = " hascachefile=yes";
		return (
			 " name=\"" + name + "\"" +
			 " paginaid=\"" + ANencoding.escapeHtml(getDIVId()) + "\"" +
			 " paginacount=" + getCount() + hascachefile +
			 " paginaname=\"" + ANencoding.escapeHtml(getFilename()) + "\""
		);
	}


	/*-------------------------------------------------------------*/
	public void setTopicname (String tn) {
			topicname = tn;
	}


	/*-------------------------------------------------------------*/
	public String getTopicname () {
			return topicname;
	}


	/*-------------------------------------------------------------*/
	public String getSubpath () {
		// Takes the part DirAcces.excludeName yields for the id and maps null or empty to null, so
		// hasSubpath can be a plain null check.
		String path = DirAcces.excludeName(id);
		if (path != null && path.length() > 0) {
			return path;
		}
		else {
			return null;
		}
	}


	/*-------------------------------------------------------------*/
	public boolean hasSubpath () {
		return (getSubpath() != null);
	}


	/*-------------------------------------------------------------*/
	public int getTopicType () {
		// Always returns -1; the topictype field is read through getTopictype instead.
		return -1;
	}


	/*-------------------------------------------------------------*/
	public void setRegDate (int date ){
		this.registrationDate = date;
	}


	/*-------------------------------------------------------------*/
	public int getRegDate () {
		return registrationDate;
	}


	/*-------------------------------------------------------------*/
	public void setCreDate ( int date ) {
		this.creationDate = date;
	}


	/*-------------------------------------------------------------*/
	public int getCreDate () {
		return creationDate;
	}


	/*-------------------------------------------------------------*/
	public void setModDate ( int date ) {
		this.modificationDate = date;
	}


	/*-------------------------------------------------------------*/
	public int getModDate () {
		return modificationDate;
	}


	/*-------------------------------------------------------------*/
	public int getModOrCreOrRegDate () {
		// Prefers modification, then creation, then registration date, taking the first one above
		// zero. With mod 0, cre 500 and reg 300 it returns 500; with none above zero it returns
		// -1.
		if (modificationDate > 0) return modificationDate;
		else if (creationDate > 0) return creationDate;
		else if (registrationDate > 0) return registrationDate;
		else
		return -1;
	}


	/*-------------------------------------------------------------*/
	public int whichDate () {
		// Reports which date getModOrCreOrRegDate would pick, using the same order of preference.
		if (modificationDate > 0) return MODIFICATION_DATE_DEFINED;
		else if (creationDate > 0) return CREATION_DATE_DEFINED;
		else if (registrationDate > 0) return REGISTRATION_DATE_DEFINED;
		else
		return NO_DATE_DEFINED;
	}


    /*-------------------------------------------------------------*/
    public String getDateAsStr (String lang,
								boolean shortform,
								int date ) {
		// Negative dates print as "????". A zero date is still passed to ANbase. shortform picks
		// getDateOrTime instead of getDateAndTime.
		if (date < 0) return "????";
		else if (shortform) return ANbase.getDateOrTime (lang, date);
		else                return ANbase.getDateAndTime (lang, date);
	}  /* end getDateAsStr */


    /*-------------------------------------------------------------*/
    public String getRegDateAsStr (String lang,
								   boolean shortform ) {
		return getDateAsStr(lang, shortform, registrationDate);
	}  /* end getRegDateAsStr */


    /*-------------------------------------------------------------*/
    public String getCreDateAsStr (String lang,
								   boolean shortform ) {
		return getDateAsStr(lang, shortform, creationDate);
	}  /* end getCreDateAsStr */


	/*-------------------------------------------------------------*/
	public String getModDateAsStr (String lang,
								   boolean shortform ){
		return getDateAsStr(lang, shortform, modificationDate);
	}  /* end getModDateAsStr */


    /*-------------------------------------------------------------*/
    public String getModOrCreOrRegDateAsStr (String lang,
											 boolean shortform ) {

		// When no date is set, getModOrCreOrRegDate returns -1, so the result is "????".
		return getDateAsStr(lang, shortform, getModOrCreOrRegDate() );
	}


    /*-------------------------------------------------------------*/
    public void setDeadline ( long date ) {
		this.deadline = date;
	}
    /*-------------------------------------------------------------*/
    public long getDeadline () {
		return deadline;
	}


	/*-------------------------------------------------------------*/
	public String getDeadlineAsStr (String lang, boolean shortform) {
		// Same formatting rules as getDateAsStr, but for the long deadline value.
		if (deadline < 0) return "????";
		else if (shortform) return ANbase.getDateOrTime(lang, deadline);
		else                return ANbase.getDateAndTime(lang, deadline);
	}


	/*-------------------------------------------------------------*/
	public void setVersion ( int version ) {
		// Negative numbers clear the version string; 4 becomes "4".
		if (version < 0) this.versionstr = "";
		else 
		this.versionstr = "" + version;
	}


	/*-------------------------------------------------------------*/
	public void setVersion ( String versionstr ) {
		this.versionstr = versionstr;
	}


	/*-------------------------------------------------------------*/
    public String getVersion () {
		// Never returns null, so callers can concatenate the result directly.
		if (versionstr == null) return "";
		else 
		return versionstr;
	}


	/*-------------------------------------------------------------*/
	public void setCurrentVersion ( int currentVersion ) {
		this.currentVersion  = currentVersion;
	}


	/*-------------------------------------------------------------*/
    public int getCurrentVersion () {
		return currentVersion;
	}


	/*-------------------------------------------------------------*/
    public void setVersions ( Vector versions ) {
		this.versions = versions;
	}


	/*-------------------------------------------------------------*/
    public Vector getVersions () {
		return versions;
	}


	/*-------------------------------------------------------------*/
    public boolean hasVersionArray () {
		if (versions == null) {
			return false;
		}
		else {
			return true;
		}
	}


	/*-------------------------------------------------------------*/
    public ANversionObject getVersion (int index) {
		// Any index outside the vector, negative ones included, is clamped to the last element:
		// with 3 versions, index 7 or -1 gives index 2. For an empty vector the clamped index is
		// -1, which Vector.get rejects with an exception.
		if (versions == null)
			return null;
		if (index < 0 || index >= versions.size()) {
			index = versions.size() - 1;
		}
		return (ANversionObject) versions.get(index);
	}


	/*-------------------------------------------------------------*/
	public String getVersionAsStr (int index) {
		ANversionObject o = getVersion(index);
		if (o == null) {
			return "??";
		}
		else {
			return o.getDisplayName();
		}
	}


	/*-------------------------------------------------------------*/
	public String getLastVersionAsStr () {
		// Passes -1 so the clamping in getVersion selects the last version.
		return getVersionAsStr(-1);
	}


	/*-------------------------------------------------------------*/
	public boolean equalVersions (ANitemObject obj) {
		// Null and size rules as in the other equal methods; elements are compared with
		// ANversionObject.equals in order.
		if (getVersions() == null && obj.getVersions() == null)
			return true;
		else if (getVersions() != null && obj.getVersions() != null) {
			if (getVersions().size() != obj.getVersions().size())
				return false;
			else {
				for (int inx = 0; inx < getVersions().size(); inx++) {
					ANversionObject first = (ANversionObject) getVersions().elementAt(inx);
					ANversionObject second = (ANversionObject) obj.getVersions().elementAt(inx);
					if (!first.equals(second))
						return false;
				}
				return true;
			}
		}
		else return false;
	}


	/*-------------------------------------------------------------*/
	public void setPageNum (int pagenum) { this.pagenum = pagenum; }

	/*-------------------------------------------------------------*/
	public int getPageNum () { return pagenum; }


	/*-------------------------------------------------------------*/
	public void setNewPageNum (int pagina){
		// Also keeps the display string in step: 12 gives "12", 0 gives "0", and any negative
		// value gives "". The manual flag is set in every case.
		setPageNum(pagina);
		if (pagina > -1) {
			setPageNumString(pagina+"");
		}
		else {
			setPageNumString("");
		}
		manuallysetpagenum = true;
	}

	/*-------------------------------------------------------------*/
	public boolean getManuallySetPageNum () {
		return manuallysetpagenum;
	}


	/*-------------------------------------------------------------*/
	public void setPageIndex (int pageindex) { this.pageindex = pageindex; }

	/*-------------------------------------------------------------*/
	public int getPageIndex () { return pageindex; }


	/*-------------------------------------------------------------*/
	public boolean isFlatplanPage () {
		// True whenever a flatplan index has been set, that is, pageindex is 0 or more.
		return pageindex > -1;
	}


	/*-------------------------------------------------------------*/
	public void setNodeKind (int nodekind) { this.nodekind = nodekind; }

	/*-------------------------------------------------------------*/
	public int getNodeKind () { return nodekind; }


	/*-------------------------------------------------------------*/
	public boolean isPageOnSheet () {
		// True for nodekind 2 or 3; isPageOnSheetSide accepts only 3.
		return (nodekind == 2 ||
				nodekind == 3);
	}


	/*-------------------------------------------------------------*/
	public boolean isPageOnSheetSide () {
		return nodekind == 3;
	}


	/*-------------------------------------------------------------*/
	public boolean isPageInFlatplan () {
		// nodekind -1 means it was never filled in, so the decision falls back to whether a
		// flatplan page index exists.
		if (nodekind == -1)
		/* nodekind wurde nicht befuellt */
		return pageindex > -1;
		else
		return (nodekind == 2 ||
				nodekind == 3 ||
				nodekind == 1);
	}


	/*--------------------------------------------------------------------------*/
	public void setPageNumString (String pagenumstr ) {
		this.pagenumstr = pagenumstr;
	}
	public String getPageNumString () { return pagenumstr; }
	/*--------------------------------------------------------------------------*/
	public void setPageContentType (ANpageContent pagecontenttype)  {
		this.pagecontenttype = pagecontenttype;
	}
	public ANpageContent getPageContentType () { return pagecontenttype; }


	/*-------------------------------------------------------------*/
	public int getPageContentValue () {
		// Returns -1 when no content type is set, so contentEqual can compare plain ints.
		if (pagecontenttype != null) {
			return pagecontenttype.getValue();
		}
		else return -1;
	}


	/*-------------------------------------------------------------*/
	public boolean getPageContentTypeValid () {
		// Requires a content type whose value is above zero.
		return (pagecontenttype != null && pagecontenttype.getValue() > 0);
	}


	/*-------------------------------------------------------------*/
	public String getPageContentDisplayName (String lang) {
		// A non-empty pageDesc takes priority. Otherwise the content type's localized name is
		// used, and "" when neither is available.
		if (pageDesc == null && pagecontenttype == null) {
			return "";
		}
		else if (pageDesc != null && pageDesc.length() > 0) {
			return pageDesc;
		}
		else if (pagecontenttype != null) {
			return pagecontenttype.getDispName(lang);
		}
		else {
			return "";
		}
	}  /* end getPageContentDisplayName */


	/*-------------------------------------------------------------*/
	public boolean hasPageContentDisplayBalloon () {
		// Passes an empty language because only whether some text exists matters here.
		String s = getPageContentDisplayName("");
		return (s != null && s.length() > 0);
	}



	/*-------------------------------------------------------------*/
	public String getPageContentDisplayBalloon (String lang) {
		String res = getPageContentDisplayName(lang);
		// Only the exact spellings "<br>" and "<BR>" are replaced, so "A<br>B" becomes "A, B"
		// while "<Br>" stays as it is.
		res = res.replaceAll("<br>", ", ");
		res = res.replaceAll("<BR>", ", ");
		return res;
	}


	/*-------------------------------------------------------------*/
	public String pageContentColor () {
		if (pagecontenttype == null) {
			// Fixed grey used when no content type is set.
			return "rgb(196, 196, 196)";
		}
		else
		return pagecontenttype.getDispColor();
	}  /* end pageContentColor */


	/*-------------------------------------------------------------*/
	public void setPageDesc (String pageDesc) {
		this.pageDesc = pageDesc;
	}
	public String getPageDesc () { return pageDesc; }


	/*-------------------------------------------------------------*/
	public void setEdition (int edition) {
		this.edition = edition;
	}


	/*-------------------------------------------------------------*/
	public void setInactive (boolean inactive) {
		this.inactive = inactive;
	}


	/*-------------------------------------------------------------*/
	public boolean isInactiveNodePage () {
		return inactive;
	}


	/*-------------------------------------------------------------*/
	public void setPreflightLogWatched (boolean watched) {
		preflightLogWatched  = watched;
	}


	/*-------------------------------------------------------------*/
	public boolean getPreflightLogWatched () {
		return preflightLogWatched ;
	}


	/*-------------------------------------------------------------*/
	public void setPreflightWarningOverridden (boolean yes) {
		preflightWarningOverridden = yes;
	}


	/*-------------------------------------------------------------*/
	public boolean getPreflightWarningOverridden () {
		return preflightWarningOverridden;
	}


	/*-------------------------------------------------------------*/
	public void setCheckVariantDiffLogWatched (boolean watched) {
		checkVariantDiffLogWatched  = watched;
	}


	/*-------------------------------------------------------------*/
	public boolean getCheckVariantDiffLogWatched () {
		return checkVariantDiffLogWatched ;
	}


	/*-------------------------------------------------------------*/
	public void setCheckVariantDiffWarningOverridden (boolean yes) {
		checkVariantDiffWarningOverridden = yes;
	}


	/*-------------------------------------------------------------*/
	public boolean getCheckVariantDiffWarningOverridden () {
		return checkVariantDiffWarningOverridden;
	}


	/*-------------------------------------------------------------*/
	public void setItemErrorKind (int itemErrorKind) {
		this.itemErrorKind = itemErrorKind;
	}  /* end setItemErrorKind */


	/*-------------------------------------------------------------*/
	public int getItemErrorKind () {
		return itemErrorKind;
	}  /* end getItemErrorKind */


    /*-------------------------------------------------------------*/
    public void setAllowedStatus (int bitsetint) {
		// Changes the existing BITSET in place, whereas the BITSET overload replaces it with a
		// copy. getAllowedStatus returns the live set either way.
		allowedStatus.setValue(bitsetint);
	}


	/*-------------------------------------------------------------*/
	public void setAllowedStatus (BITSET bitset) {
		allowedStatus = bitset.copy();
	}


	/*-------------------------------------------------------------*/
	public BITSET getAllowedStatus () {
		return allowedStatus;
	}


	/*-------------------------------------------------------------*/
	public boolean statusAllowed (int statusvaluebit) {
		// Checks a single status bit; a missing set allows nothing.
		if (allowedStatus == null) return false;
		else return allowedStatus.hasBitSet(statusvaluebit);
	}


	/*-------------------------------------------------------------*/
	public boolean noStatusChangeAllowed () {
		// A missing or empty set means the current status cannot be changed.
		if (allowedStatus == null)
			return true;
		else
			return allowedStatus.isEmpty();
	}


    /*-------------------------------------------------------------*/
    public void setOrigAllowedStatus (int bitsetint) {
		origAllowedStatus.setValue(bitsetint);
	}


	/*-------------------------------------------------------------*/
	public void setOrigAllowedStatus (BITSET bitset) {
		origAllowedStatus =  bitset.copy();
	}


	/*-------------------------------------------------------------*/
	public BITSET getOrigAllowedStatus () {
		return origAllowedStatus;
	}


	/*-------------------------------------------------------------*/
	public void setAllowedActionIDs (Vector aids) {
		// Null or empty input is ignored and leaves the stored list as it was, so this setter
		// cannot clear the list. Otherwise it stores a clone.
		if (aids == null || aids.size() <= 0) {
			return;
		}
		allowedActionIDs = (Vector) aids.clone();
	}  /* end setAllowedActionIDs */


	/*-------------------------------------------------------------*/
	public Vector getAllowedActionIDs () {
		return allowedActionIDs;
	}


	/*-------------------------------------------------------------*/
	public boolean equalAllowedActionIDs (ANitemObject obj) {
		// Order-sensitive and case-sensitive, whereas actionAllowed ignores case.
		if (allowedActionIDs == null && obj.getAllowedActionIDs() == null)
			return true;
		else if (allowedActionIDs != null && obj.getAllowedActionIDs() != null) {
			if (allowedActionIDs.size() != obj.getAllowedActionIDs().size())
				return false;
			else {
				for (int inx = 0; inx < allowedActionIDs.size(); inx++) {
					String first = (String) allowedActionIDs.elementAt(inx);
					String second = (String) obj.getAllowedActionIDs().elementAt(inx);
					if (!first.equals(second))
						return false;
				}
				return true;
			}
		}
		else return false;
	}  /* end equalAllowedActionIDs */


	/*-------------------------------------------------------------*/
	public boolean actionAllowed (String actionID ){
		// Case-insensitive match against each allowed id, skipping null entries; with no list,
		// nothing is allowed.
		if (allowedActionIDs == null) return false;
		for (int i = 0; i < allowedActionIDs.size(); i++ ) {
			String s = (String) allowedActionIDs.elementAt(i);
			if (s != null && s.equalsIgnoreCase(actionID)) return true;
		}
		return false;
	}


	/*-------------------------------------------------------------*/
	public void dumpAllowedActionIDs () {
		// Writes each id on its own debug line, or "<empty>" when there is no list.
		debug("--- AllowedActionIDs: -------------" );
		if (allowedActionIDs == null) {
			debug ("<empty>");
		}
		else {
			for (int i = 0; i < allowedActionIDs.size(); i++ ) {
				String s = (String) allowedActionIDs.elementAt(i);
				debug (s);
			}
		}
		debug("-----------------------------------" );
	}


	/*-------------------------------------------------------------*/
	public static String allowedActionIDsAsString (Vector allowedActionIDs) {
		// Joins the ids with commas inside brackets: ["a","b"] gives "[a,b]", an empty vector
		// gives "[]", and null gives "<empty>".
		String s = "";
		if (allowedActionIDs == null) {
			return "<empty>";
		}
		for (int i = 0; i < allowedActionIDs.size(); i++ ) {
			if (s.length() > 0) s = s + ",";
			s = s + (String) allowedActionIDs.elementAt(i);
		}
		return "[" + s + "]";
	}


	/*-------------------------------------------------------------*/
	public String allowedActionIDsToString () {
		return allowedActionIDsAsString(allowedActionIDs);
	}


	/* -------------------------------------------------------------*/
	public void setActionStatus (Vector states) {
		// Same rule as setAllowedActionIDs: null or empty input keeps the old vector, and anything
		// else is cloned.
		if (states == null || states.size() <= 0) {
			return;
		}
		actionstatus = (Vector) states.clone();
	}  /* end setActionStatus */


	/* -------------------------------------------------------------*/
	public Vector getActionStatus (){
		return actionstatus;
	}


	/*-------------------------------------------------------------*/
	public int getStatusForAction (int index) {
		// Returns -1 for a missing vector or an index outside it, which matches none of the
		// ACTION_ status values.
		if (actionstatus == null || index < 0 || index >= actionstatus.size()) {
			return -1;
		}
		Integer i = (Integer) actionstatus.elementAt(index);
		return i.intValue();
	}


	/*-------------------------------------------------------------*/
	public boolean hasActionStatus () {
		// True as soon as any entry differs from 0; an all-zero or missing vector gives false.
		if (actionstatus == null || actionstatus.size() <= 0) {
			return false;
		}
		for (int i = 0; i < actionstatus.size(); i++) {
			if (getStatusForAction(i) != 0) {
				return true;
			}
		}
		return false;
	}


	/*-------------------------------------------------------------*/
	private boolean hasActionStatus (int kind) {
		// Only print and fetch actions have status icons and texts in the two methods below.
		return (kind == ACTION_PRINT || kind == ACTION_FETCH);
	}


	/* -------------------------------------------------------------*/
	public String getActionStatusIcon (int kind ){
		// kind is used as the index into actionstatus and also to choose print or fetch file
		// names. For ACTION_PRINT with entry 1 the result is the print-running icon; other kinds,
		// or a missing entry (-1), give "".
		String icon = "";
		switch (getStatusForAction(kind)) {
			case ACTION_UNKNOWN_STAT: icon = "";
			break;
			case ACTION_RUNNING_STAT:
			if (kind == ACTION_PRINT) icon = ANiconTab.checkName("prn_running16x16.png");
			else if (kind == ACTION_FETCH) icon = ANiconTab.checkName("fetch_running16x16.png");
			break;
			case ACTION_DONE_STAT:
			if (kind == ACTION_PRINT) icon = ANiconTab.checkName("prn_okay16x16.png");
			else if (kind == ACTION_FETCH) icon = ANiconTab.checkName("fetch_okay16x16.png");
			break;
			case ACTION_FAILED_STAT:
			if (kind == ACTION_PRINT) icon = ANiconTab.checkName("prn_failed16x16.png");
			else if (kind == ACTION_FETCH) icon = ANiconTab.checkName("fetch_failed16x16.png");
			break;
			default: break;
		}  /* end switch (getStatusForAction(kind)) { */
		return icon;
	}  /* end getActionStatusIcon */


	/*-------------------------------------------------------------*/
	public String getActionStatusBubbleHelp (String lang, int kind) {
		// Mirrors getActionStatusIcon but returns a localized text. An entry of 0 gives the
		// unknown text for every kind, while a missing entry or a kind other than print or fetch
		// gives "".
		String helpkey = "";
		switch (getStatusForAction(kind)) {
			case ACTION_UNKNOWN_STAT: helpkey = "actstat.unknown";
			break;
			case ACTION_RUNNING_STAT:
			if (kind == ACTION_PRINT) helpkey = "actstat.print.running";
			else if (kind == ACTION_FETCH) helpkey = "actstat.fetch.running";
			break;
			case ACTION_DONE_STAT:
			if (kind == ACTION_PRINT) helpkey = "actstat.print.done";
			else if (kind == ACTION_FETCH) helpkey = "actstat.fetch.done";
			break;
			case ACTION_FAILED_STAT:
			if (kind == ACTION_PRINT) helpkey = "actstat.print.failed";
			else if (kind == ACTION_FETCH) helpkey = "actstat.fetch.failed";
			break;
			default: break;
		}  /* end switch (getStatusForAction(kind)) { */
		if (helpkey != null && !helpkey.equals("")) {
			return getMsg(lang, helpkey);
		}
		return "";
	}  /* end getActionStatusBubbleHelp */


	/*-------------------------------------------------------------*/
	public void setRequiredViewedMarks (int requiredViewedMarks ) {
		this.requiredViewedMarks = requiredViewedMarks;
	}
	public int getRequiredViewedMarks () { return requiredViewedMarks; }


	/*-------------------------------------------------------------*/
	public int getDefinedViewedMarks () {
		// Number of users who set a viewed mark, 0 when the list is null.
		if (viewedMarks == null)
		   return 0;
		else
		   return viewedMarks.size();
	}


	/*-------------------------------------------------------------*/
	public void setViewedMarks (Vector viewedMarks) {
		// An empty vector is stored as null, so callers only need to test for null.
		if (viewedMarks != null && viewedMarks.size() > 0) {
			this.viewedMarks = (Vector) viewedMarks.clone();
		}
		else {
			this.viewedMarks = null;
		}
	}


	/*-------------------------------------------------------------*/
	public Vector getViewedMarks () {
		return viewedMarks;
	}


	/*-------------------------------------------------------------*/
	public int getViewedMarksIconNum (int requiredViewedMarks) {
		// Uses the passed count, not the field. With required 2: no marks gives 0, one mark gives
		// 1, and two or more give 2. A required count of 0 or less gives -1.
		if (requiredViewedMarks <= 0) {
			return -1;
		}
		if (viewedMarks == null)
		   return 0;
		else {
			if (viewedMarks.size() >= requiredViewedMarks)
		 	   return 2;
			else if (viewedMarks.size() > 0)
		 	   return 1;
			else
		 	   return 0;
		}
	}  /* end getViewedMarksIconNum */


	/*-------------------------------------------------------------*/
	public static String getViewedMarksIconStr (int iconnum ) {
		// Any negative number, VIEWED_UNDEF included, returns "" here; unknown positive numbers
		// also give "".
		if (iconnum < 0) return "";
		switch (iconnum) {
			case VIEWED_UNDEF: return "";
			case VIEWED_NONE:  return ANiconTab.checkName("viewed_red.png");
			case VIEWED_ONE:   return ANiconTab.checkName("viewed_yellow.png");
			case VIEWED_OK:    return ANiconTab.checkName("viewed_green.png");
			default:
			break;
		}  /* end switch (iconnum) { */
		return "";
	}  /* end getViewedMarksIconStr */


	/*-------------------------------------------------------------*/
	public String getViewedMarksIconname (int requiredViewedMarks) {
		// Returns null rather than "" when viewed marks are not required, so callers can tell "not
		// configured" apart from "no icon".
		if (requiredViewedMarks <= 0) {
			return null;
		}
		return getViewedMarksIconStr(getViewedMarksIconNum (requiredViewedMarks));
	}  /* end getViewedMarksIconname */


	/*-------------------------------------------------------------*/
	public String getViewedMarksUser () {
		// Joins the non-null user names with ", ": ["u1", null, "u2"] gives "u1, u2".
		String users = "";
		if (viewedMarks == null) {
			return "";
		}
		for (int inx = 0; inx < viewedMarks.size(); inx++) {
			String u = (String) viewedMarks.elementAt(inx);
			if (u != null) {
				if (users.length() > 0) users = users + ", ";
				users = users + u;
			}
		}  /* end loop gehe durch die nutzer */
		return users;
	}  /* end getViewedMarksUser */


	/*-------------------------------------------------------------*/
	public String getViewedMarksIconBubbleHelpString (String lang, int requiredViewedMarks) {
		// With 3 marks required and one mark from u1, the result is the "signed" text followed by
		// " (1/3): u1". With no marks at all it reports "(0/3)".
		if (requiredViewedMarks <= 0) {
			return "";
		}
		if (viewedMarks == null) {
			return getMsg(lang, "noviewers") +  " (0/" + requiredViewedMarks + ")";
		}
		else {
			String users = getViewedMarksUser();
			return getMsg(lang, "signed") +
					" (" + viewedMarks.size() + "/" + requiredViewedMarks + "): " + users;
		}
	}  /* end getViewedMarksIconBubbleHelpString */


	/*-------------------------------------------------------------*/
	public void setFlatplanRefs (Vector flatplanRefs) {
		// Stores a clone, or null when the input is null or empty.
		if (flatplanRefs != null && flatplanRefs.size() > 0) {
			this.flatplanRefs = (Vector) flatplanRefs.clone();
		}
		else {
			this.flatplanRefs = null;
		}
	}  /* end setFlatplanRefs */


	/*-------------------------------------------------------------*/
	public Vector getFlatplanRefs () {
		return flatplanRefs;
	}


	/*-------------------------------------------------------------*/
	public boolean hasFlatplanRefs () {
		return (flatplanRefs != null && flatplanRefs.size() > 0);
	}


	/*-------------------------------------------------------------*/
	public int flatplanRefs () {
		// Count of references, 0 when there are none.
		if (flatplanRefs != null && flatplanRefs.size() > 0) {
			return flatplanRefs.size();
		}
		else {
			return 0;
		}
	}


	/*-------------------------------------------------------------*/
	public String getFlatplanRefsBubbleHelp (String lang) {
		// Lists one "name: pagenum" line per reference that has a display name, preceded by the
		// "refstr" header. If references exist but none has a name, the result is "". Without
		// references, the "hasnoref" text is returned.
		String str = null;
		if (hasFlatplanRefs()) {
			str = "";
			for (int i = 0; i < flatplanRefs.size(); i++) {
				ANflatplanRef obj = (ANflatplanRef) flatplanRefs.elementAt(i);
				if (obj != null && obj.getDispName() != null && obj.getDispName().length() > 0) {
					if (str.length() > 0) {
						str = str + "\n";
					}
					str = str + obj.getDispName() + ": " + obj.getPageNum();
				}
			}  /* end for (int i = 0; i < flatplanRefs.size(); i++)  */
			if (str.length() > 0) {
				str = getMsg(lang, "refstr") + "\n" + str;
			}
		}  /* end if (hasFlatplanRefs()) { */
		else {  /* has no flatplan refs */
			str = getMsg(lang, "hasnoref");
		}
		return str;
	}  /* end getFlatplanRefsBubbleHelp */


	/*-------------------------------------------------------------*/
	public void setDisplayMode (int displayMode ) {
		this.displayMode = displayMode;
	}
	public int getDisplayMode () { return displayMode; }


	/*-------------------------------------------------------------*/
	public void setVariantMergeStatus (int variantMergeStatus) {
		this.variantMergeStatus = variantMergeStatus;
	}
	public int getVariantMergeStatus () { return variantMergeStatus; }


	/*-------------------------------------------------------------*/
	public String getVariantMergeStatusIcon () {
		String icon = "";
		// Maps the four MERGE_ values to icons; any other value, including the field's initial -1,
		// gives "".
		switch (variantMergeStatus) {
			case MERGE_UNKNOWN: icon = "";
			break;
			case MERGE_UPTODATE: icon = ANiconTab.checkName("gotiny.png");
			break;
			case MERGE_INVALID:  icon = ANiconTab.checkName("yellowlamptiny.png");
			break;
			case MERGE_EXPIRED:  icon = ANiconTab.checkName("redlamptiny.png");
			break;
			default: break;
		}  /* end switch (variantMergeStatus) */
		return icon;
	}


	/*-------------------------------------------------------------*/
	public String getVariantMergeStatusBubbleHelp (String lang) {
		// Same mapping as getVariantMergeStatusIcon, producing localized help text instead of an
		// icon.
		String helpkey = "";
		switch (variantMergeStatus) {
			case MERGE_UNKNOWN: helpkey = "varmerg.unknown";
			break;
			case MERGE_UPTODATE: helpkey = "varmerg.uptodate";
			break;
			case MERGE_INVALID:  helpkey = "varmerg.invalid";
			break;
			case MERGE_EXPIRED:  helpkey = "varmerg.expired";
			break;
			default: break;
		}  /* end switch (variantMergeStatus) */
		if (helpkey != null && !helpkey.equals("")) {
			return getMsg(lang, helpkey);
		}
		return "";
	}  /* end getVariantMergeStatusBubbleHelp */


	/*-------------------------------------------------------------*/
	public String getPreflightStatusIcon () {
		String icon = "";
		// Shows an icon only when a preflight warning was overridden, not for preflight failures
		// themselves.
		if (preflightWarningOverridden) {
			icon = ANiconTab.checkName("preflight_overridden16x16.png");
		}
		return icon;
	}  /* end getPreflightStatusIcon */


	/*-------------------------------------------------------------*/
	public String getPreflightStatusBubbleHelp (String lang) {
		String helpkey = "";
		if (preflightWarningOverridden) {
			helpkey = "preflight.warnoverridden";
		}
		if (helpkey != null && !helpkey.equals("")) {
			return getMsg(lang, helpkey);
		}
		return "";
	}  /* end getPreflightStatusBubbleHelp */


	/*-------------------------------------------------------------*/
	public String getCheckVariantDiffStatusIcon () {
		String icon = "";
		// Same rule as getPreflightStatusIcon, for the variant difference check.
		if (checkVariantDiffWarningOverridden) {
			icon = ANiconTab.checkName("vardiff_overridden16x16.png");
		}
		return icon;
	}  /* end getCheckVariantDiffStatusIcon */


	/*-------------------------------------------------------------*/
	public String getCheckVariantDiffStatusBubbleHelp (String lang) {
		String helpkey = "";
		if (checkVariantDiffWarningOverridden) {
			helpkey = "vardiff.warnoverridden";
		}
		if (helpkey != null && !helpkey.equals("")) {
			return getMsg(lang, helpkey);
		}
		return "";
	}  /* end getCheckVariantDiffStatusBubbleHelp */


	/*-------------------------------------------------------------*/
	public String toStringVariantMergeStatus (){
		// Values outside the MERGE_ constants print as "???".
		String str = "???";
		switch (variantMergeStatus ) {
			case MERGE_UNKNOWN: str = "mergeUnknown";
			break;
			case MERGE_UPTODATE: str = "mergeUptodate";
			break;
			case MERGE_INVALID:  str = "mergeInvalid";
			break;
			case MERGE_EXPIRED:  str = "mergeExpired";
			break;
			default: break;
		}  /* end switch (variantMergeStatus) { */
		return str;
	}


	/*-------------------------------------------------------------*/
	public void setActivityStatus (Vector astates) {
		// Same rule as setActionStatus: null or empty keeps the old vector.
		if (astates == null || astates.size() <= 0) {
			return;
		}
		activitystatus = (Vector) astates.clone();
	}  /* end setActivityStatus */


	/*-------------------------------------------------------------*/
	public Vector getActivityStatus (){
		return activitystatus;
	}


	/*-------------------------------------------------------------*/
	public int getStatusForActivity (int index) {
		// Returns -1 when the vector is missing or shorter than the index; with a vector of size
		// 3, ACTIVITY_CALLASPREFLIGHT (7) gives -1. Since -1 equals no ACTIVITY_ status value, a
		// missing entry never counts as a failure.
		if (activitystatus == null || index < 0 || index >= activitystatus.size()) {
			return -1;
		}
		Integer i = (Integer) activitystatus.elementAt(index);
		return i.intValue();
	}


	/*-------------------------------------------------------------*/
	public static String toStringActivity (int activityval) {
		// Debug name of an activity index; ACTIVITY_MERGEVARIANT prints as "COMBINEVARIANT", and
		// unknown indexes print as "???".
		String str = "???";
		switch (activityval) {
			case ANitemObject.ACTIVITY_UNKNOWN: str = "unknown";
			break;
			case ANitemObject.ACTIVITY_FILLCACHE: str = "FILLCACHE";
			break;
			case ANitemObject.ACTIVITY_PREFLIGHT: str = "PREFLIGHT";
			break;
			case ANitemObject.ACTIVITY_SYNCPLANT: str = "SYNCPLANT";
			break;
			case ANitemObject.ACTIVITY_IMPROVE: str = "IMPROVE";
			break;
			case ANitemObject.ACTIVITY_MERGEVARIANT: str = "COMBINEVARIANT";
			break;
			case ANitemObject.ACTIVITY_TRANSFERTOPLANT: str = "TRANSFERTOPLANT";
			break;
			case ANitemObject.ACTIVITY_CALLASPREFLIGHT: str = "CALLASPREFLIGHT";
			break;
			case ANitemObject.ACTIVITY_CHECKVARIANTDIFF: str = "CHECKVARIANTDIFF";
			break;
			case ANitemObject.ACTIVITY_COPYTOI2KPOOL: str = "ACTIVITY_COPYTOI2KPOOL";
			break;
			default: break;
		}  /* end switch (activityval) */
		return str;
	}  /* end toStringActivity */


	/*-------------------------------------------------------------*/
	public static String toStringActivityStatus (int activitystatusval) {
		// Debug name of an activity status value; unknown values print as "???".
		String str = "???";
		switch (activitystatusval) {
			case ANitemObject.ACTIVITY_UNKNOWN_STAT: str = "UNKNOWN_STAT";
			break;
			case ANitemObject.ACTIVITY_TODO_STAT: str = "TODO_STAT";
			break;
			case ANitemObject.ACTIVITY_DONE_STAT: str = "DONE_STAT";
			break;
			case ANitemObject.ACTIVITY_FAILED_STAT: str = "FAILED_STAT";
			break;
			case ANitemObject.ACTIVITY_FAILEDNONFATALLY_STAT: str = "FAILEDNONFATALLY_STAT";
			break;
			case ANitemObject.ACTIVITY_RUNNING_STAT: str = "RUNNING_STAT";
			break;
			case ANitemObject.ACTIVITY_FAILEDTEMPORARILY_STAT: str = "FAILEDTEMPORARILY_STAT";
			break;
			default: break;
		}  /* end switch (activitystatusval) */
		return str;
	}  /* end toStringActivitystatus */


	/*-------------------------------------------------------------*/
	public void setFilename ( String fn ) {
		this.filename = fn;
	}


	/*-------------------------------------------------------------*/
	public String getFilename () {
		return filename;
	}


	/*-------------------------------------------------------------*/
	public void setOrigSize ( long size ) {
		this.origSize = size;
	}


	/*-------------------------------------------------------------*/
	public long getOrigSize () {
		return origSize;
	}


    /*-------------------------------------------------------------*/
    public void setCurrentVersionSettable (boolean currentVersionSettable ) {
		this.currentVersionSettable	= currentVersionSettable;
	}


	/*-------------------------------------------------------------*/
	public boolean getCurrentVersionSettable () {
		return currentVersionSettable;
	}


    /*-------------------------------------------------------------*/
    public void setSelected () {
		selected = true;
	}


	/*-------------------------------------------------------------*/
	public void setUnselected () {
		selected = false;
	}


	/*-------------------------------------------------------------*/
	public boolean getSelected () {
		return selected;
	}


	/*-------------------------------------------------------------*/
    public void setModified ( int mod ) {
		// Once MODIFIED_ALL is set, later calls with any other kind, MODIFIED_NONE included, have
		// no effect. Before that, each call replaces the previous kind.
		if (modified != MODIFIED_ALL) this.modified = mod;
	}


	/*-------------------------------------------------------------*/
	public void setModified () {
		modified = MODIFIED_ALL;
	}


	/*-------------------------------------------------------------*/
	public int getModified () {
		return modified;
	}


	/*-------------------------------------------------------------*/
	public boolean modified () {
		// True for any kind other than MODIFIED_NONE.
		return modified != 0;
	}


	/*-------------------------------------------------------------*/
	public void mark (){ marked = true; }

	/*-------------------------------------------------------------*/
	public void unmark (){ marked = false; }

	/*-------------------------------------------------------------*/
	public boolean getMarked (){ return marked; }


	/*-------------------------------------------------------------*/
	public void setStateEditable (boolean stateEditable) {
		this.stateEditable = stateEditable;
	}


	/*-------------------------------------------------------------*/
	public boolean getStateEditable () {
		return stateEditable;
	}


    /*-------------------------------------------------------------*/
    public void setStatus (ANstatus status) {
		this.status = status;
	}


	/*-------------------------------------------------------------*/
	public ANstatus getStatus () {
		return status;
	}

	/*--------------------------------------------------------------------------*/
	public void setAnnoStatus (ANannoStatus annostatus) {
		this.annostatus = annostatus;
	}


	/*-------------------------------------------------------------*/
	public ANannoStatus getAnnoStatus () {
		return annostatus;
	}


	/*-------------------------------------------------------------*/
	public int getAnnoStatusValue () {
		if (annostatus == null) {
			return -1;
		}
		else {
			return annostatus.getValue();
		}
	}


	/*-------------------------------------------------------------*/
	public boolean hasOpenAnnoStatus () {
		if (annostatus == null) {
			return false;
		}
		else {
			return (annostatus.getValue() == 1 ||
					annostatus.getValue() == 2);
		}
	}


    /*-------------------------------------------------------------*/
    public void setStatusValue (int status ) {
		// Changes the value inside the referenced ANstatus, so every item sharing that object (for
		// example after copyInfos) sees the new value. Nothing happens when no status is set.
		if (this.status != null) this.status.setValue(status);
	}


	/*-------------------------------------------------------------*/
	public int getStatusValue () {
		// -1 when no status is set, so comparisons and filters never match a real status.
		if (status == null) return -1;
		return status.getValue();
	}


	/*-------------------------------------------------------------*/
	public int getStatusSort () {
		// Sort key taken from ANstatus.getCount, or -1 without a status.
		if (status == null) return -1;
		return status.getCount();
	}


	/*-------------------------------------------------------------*/
	public int getAnnoStatusSort () {
		// Items without an annotation status sort by their workflow status instead.
		if (annostatus != null) {
			return annostatus.getCount();
		}
		else { /* ohne Anno-Status: Sortierung nach Status */
			return getStatusSort();
		}
	}



	/*-------------------------------------------------------------*/
	public String getStatusName (String lang, ANstatus status) {
		// "???" when no status is given.
		String s = "???";
		if (status != null)
			s = status.getDispName(lang);
		return s;
	}


    /*-------------------------------------------------------------*/
    public String statusName(String lang) {
		// Proposals, and pages that have proposals, get the localized proposal label appended in
		// parentheses after the status name.
		if (!isProposal() && !hasProposal()) {
			return getStatusName (lang, getStatus());
		}
		else {  /* Proposal (isProposal()) oder Vorschlaege zu dieser Seite (hasProposal()) */
			return getStatusName (lang, getStatus()) + " (" + Userdata.getMsgHtml(lang, "html.proposal") +   ")";
		}
	}


	/*-------------------------------------------------------------*/
	public void setCommitNeeded (boolean b) {
		commitNeeded = b;
	}


	/*-------------------------------------------------------------*/
	public boolean getCommitNeeded () {
		return commitNeeded;
	}


	/*-------------------------------------------------------------*/
	public void setMailingNeeded (boolean b) {
		mailingNeeded = b;
	}


	/*-------------------------------------------------------------*/
	public boolean getMailingNeeded () {
		return mailingNeeded;
	}

	
	/*-------------------------------------------------------------*/
	public void setCacheStatus (int cachestatus) {
		this.cachestatus = cachestatus;
	}


	/*-------------------------------------------------------------*/
	public int getCacheStatus () { return cachestatus; }


	/*-------------------------------------------------------------*/
	public boolean hasCacheFile () {
		return (cachestatus == PAGE_EXIST);
	}


	/*-------------------------------------------------------------*/
	public boolean hasCacheFileError () {
		return (cachestatus == PAGE_ERROR);
	}


	/*-------------------------------------------------------------*/
	public String cacheStatusName () {
		// Negative values print "<not init>". PAGE_EXIST and PAGE_ERROR have their own texts, and
		// everything else, PAGE_NOT_EXIST included, prints "missing!".
		if (cachestatus < 0) {
			return "<not init>";
		}
		if (hasCacheFile()) {
			return "exists";
		}
		else if (hasCacheFileError()) {
			return "has error!";
		}
		else {
			return "missing!";
		}
	}

	/*-------------------------------------------------------------*/
	public boolean selectable () {
		// Selectable when a cache file exists or an allowed-status set is present.
		return ((hasCacheFile() || getAllowedStatus() != null));
	}

	/*-------------------------------------------------------------*/
	public void setComment (String comment) {
		this.comment = comment;
	}


	/*-------------------------------------------------------------*/
	public String getComment () { return comment; }


	/*-------------------------------------------------------------*/
	public void setCount (int count) {
		this.count = count;
	}


	/*-------------------------------------------------------------*/
	public int getCount () { return count; }


	/*-------------------------------------------------------------*/
	public void setUniqueId ( String uniqueId ) {
		this.uniqueId = uniqueId;
	}


	/*-------------------------------------------------------------*/
	public String getUniqueId () { return uniqueId; }


	/*-------------------------------------------------------------*/
	public void setPdfName (String pdfname) {
		this.pdfname = pdfname;
	}


	/*-------------------------------------------------------------*/
	public String getPdfName () {
		return pdfname;
	}


	/*-------------------------------------------------------------*/
	public void setPdfIndex (int pdfindex) {
		this.pdfindex = pdfindex;
	}


	/*-------------------------------------------------------------*/
	public int getPdfIndex () { return pdfindex; }


	/*-------------------------------------------------------------*/
	public void setOvwName (String topicdir, String fullovwname, String ovwname) {
		// Also replaces topicdir, and strips a leading slash from the short name so it can be
		// joined below the pool directory.
		this.topicdir = topicdir;
		this.fullovwname = fullovwname;
		this.ovwname = DirAcces.stripLeadingSlash(ovwname);
	}


	/*-------------------------------------------------------------*/
	public String getOvwName () {
		return ovwname;
	}


	/*-------------------------------------------------------------*/
	public void setHiResOvwName (
								 String topicdir, String fullhiresovwname, String hiresovwname) {

		/* topicdir wird in setOvwName gesetzt */
		this.fullhiresovwname = fullhiresovwname;
		// The topicdir parameter is ignored here; only setOvwName changes the directory.
		this.hiresovwname = DirAcces.stripLeadingSlash(hiresovwname);
	}


	/*-------------------------------------------------------------*/
	public String getHiResOvwName (){
		return hiresovwname;
	}


	/*-------------------------------------------------------------*/
	public void setOvwTrimming ( int ovwtrimming ) {
		this.ovwtrimming = ovwtrimming;
	}
	public int getOvwTrimming () { return ovwtrimming; }


	/*-------------------------------------------------------------*/
	public void setOvwNamePF (String topicdir, String fullovwname, String ovwname){
		// Like setOvwName, this also overwrites topicdir.
		this.topicdir = topicdir;
		this.fullovwnamePF = fullovwname;
		this.ovwnamePF = DirAcces.stripLeadingSlash(ovwname);
	}


	/*-------------------------------------------------------------*/
	public String getOvwNamePF () { return ovwnamePF; }


	/*-------------------------------------------------------------*/
	public String getFullOvwNamePF () { return fullovwnamePF; }


	/*-------------------------------------------------------------*/
	public void setHiResOvwNamePF ( String topicdir, String fullhiresovwname, String hiresovwname){

		/* topicdir wird in setOvwNamePF gesetzt */
		this.fullhiresovwnamePF = fullhiresovwname;
		// The topicdir parameter is ignored, as in setHiResOvwName.
		this.hiresovwnamePF = DirAcces.stripLeadingSlash(hiresovwname);
	}


	/*-------------------------------------------------------------*/
	public String getHiResOvwNamePF () {
		return hiresovwnamePF;
	}


	/*-------------------------------------------------------------*/
	public String getFullHiResOvwNamePF () {
		return fullhiresovwnamePF;
	}


	/*-------------------------------------------------------------*/
	public void setOvwTrimmingPF (int ovwtrimming) {
		ovwtrimmingPF = ovwtrimming;
	}
	public int getOvwTrimmingPF() { return ovwtrimmingPF; }


	/*-------------------------------------------------------------*/
	public void setIsProposal (boolean isProposal ) {
		this.isProposal = isProposal;
	}
	public boolean getIsProposal() { return isProposal; }
	/*-------------------------------------------------------------*/
	public void setProposalGroupName (String proposalGroupName) {
		this.proposalGroupName = proposalGroupName;
	}
	public String getProposalGroupName() { return proposalGroupName; }
	/*-------------------------------------------------------------*/
	public void setProposalName (String proposalName) {
		this.proposalName = proposalName;
	}
	public String getProposalName (){ return proposalName; }
	/*-------------------------------------------------------------*/
	public void setPageNumEditable (boolean editable) {
		pageNumEditable = editable;
	}
	public boolean getPageNumEditable (){ return pageNumEditable; }
	/*-------------------------------------------------------------*/
	public void setPageCount (int pageCount ) {
		this.pageCount = pageCount;
	}
	public int getPageCount () { return pageCount; }
	/*-------------------------------------------------------------*/
	public void setNewVersionRejected (boolean newVersionRejected) {
		this.newVersionRejected = newVersionRejected;
	}
	public boolean getNewVersionRejected () {
		return newVersionRejected;
	}
	/*-------------------------------------------------------------*/
	public void setColorTagValue (int tagvalue) {
		// Negative values, DELETE_TAG among them, are stored as NO_TAG; values above GRAY_TAG are
		// stored unchanged.
		if (tagvalue < 0) tagvalue = NO_TAG;
		colortagvalue = tagvalue;
	}
	public int getColorTagValue () {
		return colortagvalue;
	}
	public boolean hasColorTag () {
		// True for any stored value above NO_TAG.
		return colortagvalue > 0;
	}
	/*-------------------------------------------------------------*/
	public static String getTaggColorname (String lang, int tagvalue) {
		// Unknown tag values leave the message id empty and still call getMsg with it.
		String msgid = "";
		switch (tagvalue) {
			case DELETE_TAG:  msgid = "html.notag";
			                  break;
			case NO_TAG:      msgid = "html.notag";
			                  break;
			case RED_TAG:     msgid = "html.redtag";
			                  break;
			case ORANGE_TAG:  msgid = "html.orangetag";
			                  break;
			case YELLOW_TAG:  msgid = "html.yellowtag";
			                  break;
			case GREEN_TAG:   msgid = "html.greentag";
			                  break;
			case BLUE_TAG:    msgid = "html.bluetag";
			                  break;
			case PURPLE_TAG:    msgid = "html.purpletag";
			                  break;
			case GRAY_TAG:    msgid = "html.graytag";
			                  break;
			default: break;
		}  /* end switch (tagvalue) */
		return getMsg(lang, msgid);
	}  /* end getTaggColorname */

	/*-------------------------------------------------------------*/
	public static String getTaggBubbleHelp (String lang, int tagvalue) {
		// Values of 0 or less mean not marked. Otherwise the "marked with" text and the colour
		// name are joined with an HTML non-breaking space.
		if (tagvalue <= 0) {
			return getMsg(lang, "html.notmarked");
		}
		else {
			return getMsg(lang, "html.markedwith") + "&nbsp;" + ANitemObject.getTaggColorname(lang, tagvalue);
		}
	}  /* end getTaggBubbleHelp */
	/*-------------------------------------------------------------*/
	public static String getTaggSVGname (int tagvalue) {
		// DELETE_TAG has its own "off" image, while NO_TAG and unknown values give "", so emitTagg
		// draws nothing for them.
		String str = "";
		switch (tagvalue) {
			case DELETE_TAG: str = "tagg_off.svg";
			break;
			case NO_TAG:  str = "";
			break;
			case RED_TAG:  str = "tagg_red.svg";
			break;
			case ORANGE_TAG:  str = "tagg_orange.svg";
			break;
			case YELLOW_TAG:  str = "tagg_yellow.svg";
			break;
			case GREEN_TAG:  str = "tagg_green.svg";
			break;
			case BLUE_TAG:  str = "tagg_blue.svg";
			break;
			case PURPLE_TAG:  str = "tagg_purple.svg";
			break;
			case GRAY_TAG:  str = "tagg_gray.svg";
			break;
			default: break;
		}  /* end switch (tagvalue) */
		return str;
	}  /* end getTaggSVGname */

	/*-------------------------------------------------------------*/
	public void setUsernameTagValue (String tagvalue) {
		usernametagvalue = tagvalue;
	}
	public String getUsernameTagValue () { return usernametagvalue; }
	/*-------------------------------------------------------------*/
	public boolean hasUsernameTag () {
		// A null or empty name means no user has marked the item.
		return (usernametagvalue != null && usernametagvalue.length() > 0);
	}
	/*-------------------------------------------------------------*/
	public boolean isMyUsername (String loginname) {
		// Case-sensitive comparison with the login name.
		return (hasUsernameTag() && usernametagvalue.equals(loginname));
	}


	
	/*-------------------------------------------------------------*/
	public void setMultiplePageNum (boolean yes) {
		multiplePageNum = yes;
	}
	public boolean getMultiplePageNum () { return multiplePageNum; }
	/*-------------------------------------------------------------*/
	public void setWithoutPageNum (boolean yes ) {
		withoutPageNum = yes;
	}
	public boolean getWithoutPageNum () { return withoutPageNum; }



	/*-------------------------------------------------------------*/
	public boolean isMultipage () {
		// True only for topictype 3 with more than one page; a pageCount of 4 gives true and 1
		// gives false.
		return (getTopictype() == 3 &&
				getPageCount() > 1);
	}


	/*-------------------------------------------------------------*/
	public boolean multiPageSplitRunning () {
		// A multipage item whose page number cannot be edited yet is treated as still being split.
		return (isMultipage() && !getPageNumEditable()); 
	}


	/*-------------------------------------------------------------*/
	public String getOvwBasename () {
		if (ovwname != null && !ovwname.equals("")) {
			// Returns the part after the last '/': "a/b/c.png" gives "c.png", and a name without a
			// slash is returned whole because lastIndexOf gives -1. Without an overview name, the
			// blank page icon is returned.
			return ovwname.substring(ovwname.lastIndexOf("/")+1);
		}
		else {
			return ANiconTab.checkName(ICON_BLANK);
		}
	}  /* end getOvwBasename */


	/*-------------------------------------------------------------*/
	public String getHiResOvwBasename () {
		if (hiresovwname != null && !hiresovwname.equals("")) {
			// Returns null when there is no hi-res name; it does not fall back to the blank icon
			// like getOvwBasename.
			return hiresovwname.substring(hiresovwname.lastIndexOf("/")+1);
		}
		else {
			return null;
		}
	}  /* end getHiResOvwBasename */


	/*-------------------------------------------------------------*/
	private boolean activityFailed () {
		// The loop starts at ACTIVITY_FILLCACHE (1), so the entry at index 0 is never checked.
		if (activitystatus == null ) return false;
		for (int i = ACTIVITY_FILLCACHE; i < activitystatus.size(); i++) {
			if (getStatusForActivity(i) == ACTIVITY_FAILED_STAT  ||
				getStatusForActivity(i) == ACTIVITY_FAILEDNONFATALLY_STAT ||
				getStatusForActivity(i) == ACTIVITY_FAILEDTEMPORARILY_STAT) {
					return true;
				}
			}
		return false;
	}  /* end activityFailed */

	
	/*-------------------------------------------------------------*/
	public boolean pagenameContains (String pattern) {
		// Plain substring test on the file name; an empty or missing name never matches.
		String name = getFilename();
		if (name != null && name.length() > 0) {
			return (name.indexOf(pattern) > -1);
		}
		return false;
	}


	/*-------------------------------------------------------------*/
	public boolean pagenameMatches (String regex) {
		String name = getFilename();
		if (name != null && name.length() > 0) {
			// Pattern.matches needs the whole file name to match: ".*\\.pdf" matches "x.pdf", but
			// "pdf" alone does not.
			return Pattern.matches(regex, name);
		}
		return false;
	}


	/*-------------------------------------------------------------*/
	private boolean hasBadActivityStatus () {
		// Without an activity vector this returns false, even when there is an item error or a
		// cache error. badStatus checks item errors separately, but a cache error reaches
		// badStatus only through this method.
		if (activitystatus == null ) {
			return false;
		}
		else if (getItemErrorKind() != ITEMERROR_UNKNOWN  ||
				 getStatusForActivity(ACTIVITY_PREFLIGHT) == ANitemObject.ACTIVITY_FAILED_STAT  ||
				 getStatusForActivity(ACTIVITY_PREFLIGHT) == ANitemObject.ACTIVITY_FAILEDNONFATALLY_STAT  ||
				 getStatusForActivity(ACTIVITY_CALLASPREFLIGHT) == ANitemObject.ACTIVITY_FAILED_STAT  ||
				 getStatusForActivity(ACTIVITY_CALLASPREFLIGHT) == ANitemObject.ACTIVITY_FAILEDNONFATALLY_STAT  ||
				 getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ANitemObject.ACTIVITY_FAILED_STAT ||
				 getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ANitemObject.ACTIVITY_FAILEDNONFATALLY_STAT ||
				 getStatusForActivity(ACTIVITY_FILLCACHE) == ANitemObject.ACTIVITY_FAILED_STAT ||
				 getStatusForActivity(ACTIVITY_COPYTOI2KPOOL) == ANitemObject.ACTIVITY_FAILED_STAT ||
				 hasCacheFileError()) {
			return true;
		}
		else {
			return false;
		}
	}  /* end hasBadActivityStatus */


	/*-------------------------------------------------------------*/
	public boolean pageIsNotThere () {
		// The page is missing when the id is null or empty, or when no file name is set and the
		// cache status is PAGE_NOT_EXIST.
		return (getId() == null || getId().equals("") ||
				((getFilename() == null || getFilename().length() <= 0) && cachestatus == PAGE_NOT_EXIST));
	}


	/*-------------------------------------------------------------*/
	public boolean hasItemError () {
		// True for any positive itemErrorKind.
		return (itemErrorKind > ITEMERROR_UNKNOWN);
	}  /* end hasItemError */


	/*-------------------------------------------------------------*/
	public boolean ignoreBadStatus () {
		// Only proposals with a failed or warning preflight or Callas preflight are exempt, so
		// emitIcon shows their overview image instead of the status icon.
		if (!ignoreBadStatus_SwitchOn) {
			return false;
		}
		else if (!badStatus()) {
			return false;
		}
		else {
			return (isProposal() && (hasPreflightError() || hasCallasPreflightError()));
		}
	}  /* end ignoreBadStatus */


	/*-------------------------------------------------------------*/
	public boolean badStatus () {

		// Checks in order: missing page or multipage, item error, variant merge state, failed
		// activities, and finally a missing overview image URL. The last check goes through
		// uniqueOvwName, which may query the file system for the image's modification time.
		if (pageIsNotThere() || isMultipage()) {
			return true;
		}
		else if (hasItemError()) {
			return true;
		}
		else if (isVariant() && getStatusForActivity(ACTIVITY_MERGEVARIANT) != 0 && getStatusForActivity(ACTIVITY_MERGEVARIANT) != 2) {
			return true;
		}
		else if (hasBadActivityStatus()) {
			return true;
		}
		else if (!hasUniqueOvwName() || getStatusForActivity(ACTIVITY_FILLCACHE) == ANitemObject.ACTIVITY_FAILED_STAT) {
			return true;
		}
		return false;
	}  /* end badStatus */


	/*-------------------------------------------------------------*/
	public boolean okayStatus () {
		// Exact negation of badStatus.
		if (badStatus()) return false;
		else return true;
	}  /* end okayStatus */


	/*-------------------------------------------------------------*/
	public boolean likeAnError () {
		// Each of the three has...Error methods calls badStatus again, so this runs the full
		// status check up to three times.
		return (hasPreflightError() ||
				hasCallasPreflightError() ||
				hasCheckVariantDiffError() || hasItemError());
	}  /* end likeAnError */


	/*-------------------------------------------------------------*/
	private String checkForPreflightIcon () {
		// A fatal failure of either preflight wins over a non-fatal one. A non-fatal result shows
		// the watched icon once the log has been watched, and the method returns null when neither
		// preflight failed.
		if (getStatusForActivity(ACTIVITY_PREFLIGHT) == ACTIVITY_FAILED_STAT ||
			getStatusForActivity(ACTIVITY_CALLASPREFLIGHT) == ACTIVITY_FAILED_STAT) {
				return ANiconTab.checkName(ICON_PREFLIGHTERROR);
			}
		else if (getStatusForActivity(ACTIVITY_PREFLIGHT) == ACTIVITY_FAILEDNONFATALLY_STAT ||
				 getStatusForActivity(ACTIVITY_CALLASPREFLIGHT) == ACTIVITY_FAILEDNONFATALLY_STAT) {
			if (getPreflightLogWatched()) {
				return ANiconTab.checkName(ICON_PREFLIGHTWATCHED);
			}
				else {
				return ANiconTab.checkName(ICON_PREFLIGHTWARN);
			}
		}
		else {
			return null;
		}
	}


	/*-------------------------------------------------------------*/
	public String badStatusIcon () {

		// Multipage is checked before the missing-page test here, the reverse of badStatus. Its
		// icon name is returned without ANiconTab.checkName.
		if (isMultipage()) return ICON_MULTIPAGE;

		else if (pageIsNotThere()) return ANiconTab.checkName(ICON_PAGENOTEXIST);

		else if (hasItemError()) {
			// Kinds above ITEMERROR_REGIONRULES match no branch and fall through to the
			// overview-name checks at the end.
			if (itemErrorKind == ITEMERROR_REJECTEDDUETOSTATUS)
				return ANiconTab.checkName(ICON_ITEMERROR_REJECTEDDUETOSTATUS);
			else if (itemErrorKind == ITEMERROR_REJECTEDDUETOREGIONS)
				return ANiconTab.checkName(ICON_ITEMERROR_REJECTEDDUETOREGIONS);
			else if (itemErrorKind == ITEMERROR_NAMESCHEME)
				return ANiconTab.checkName(ICON_ITEMERROR_NAMESCHEME);
			else if (itemErrorKind == ITEMERROR_PAGENUMBER)
				return ANiconTab.checkName(ICON_ITEMERROR_PAGENUMBER);
			else if (itemErrorKind == ITEMERROR_DOUBLEPAGENUMBER)
				return ANiconTab.checkName(ICON_ITEMERROR_DOUBLEPAGENUMBER);
			else if (itemErrorKind == ITEMERROR_REGIONRULES)
				return ANiconTab.checkName(ICON_ITEMERROR_REGIONRULES);
		}  /* end if (hasItemError()) { */
		else {
			// For variants, problems of the variant difference check come first, then a running or
			// failed merge, then preflight icons. Anything else falls through to the overview-name
			// checks.
			if (isVariant()) {
				if (getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_FAILED_STAT) {
					if (getCheckVariantDiffLogWatched()) {
						return ANiconTab.checkName(ICON_CHECKVARIANTDIFFWATCHED);
					}
					else {
						return ANiconTab.checkName(ICON_CHECKVARIANTDIFFERROR);
					}
				}  /* end if (getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_FAILED_STAT) { */
				else if (getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_FAILEDNONFATALLY_STAT) {
					if (getCheckVariantDiffLogWatched()) {
						return ANiconTab.checkName(ICON_CHECKVARIANTDIFFWATCHED);
					}
					else {
						return ANiconTab.checkName(ICON_CHECKVARIANTDIFFWARN);
					}
				}
				else if (getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_TODO_STAT ||
						 getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_RUNNING_STAT) {
					return ANiconTab.checkName(ICON_CHECKVARIANTDIFFRUNNING);
				}
				else if (getStatusForActivity(ACTIVITY_MERGEVARIANT) == ACTIVITY_TODO_STAT ||
						 getStatusForActivity(ACTIVITY_MERGEVARIANT) == ACTIVITY_RUNNING_STAT) {
					return ANiconTab.checkName(ICON_COMBINERUNNING);
				}
				else if (getStatusForActivity(ACTIVITY_MERGEVARIANT) == ACTIVITY_FAILED_STAT  ||
						 getStatusForActivity(ACTIVITY_MERGEVARIANT) == ACTIVITY_FAILEDNONFATALLY_STAT ||
						 getStatusForActivity(ACTIVITY_MERGEVARIANT) == ACTIVITY_FAILEDTEMPORARILY_STAT) {
					return ANiconTab.checkName(ICON_COMBINEERROR);
				}
				else {
					String iconname = checkForPreflightIcon();
					if (iconname != null) {
						return iconname;
					}
				}
			}  /* end if (isVariant()) { */
			/*------- no variant ----------------------------------------*/
			else if (hasBadActivityStatus()) {
				String iconname = checkForPreflightIcon();
				if (iconname != null) {
					return iconname;
				}
				else if (getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_FAILED_STAT) {
					if (getCheckVariantDiffLogWatched()) {
						return ANiconTab.checkName(ICON_CHECKVARIANTDIFFWATCHED);
					}
					else {
						return ANiconTab.checkName(ICON_CHECKVARIANTDIFFERROR);
					}
				}  /* end if (getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_FAILED_STAT) { */
				else if (getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_FAILEDNONFATALLY_STAT) {
					if (getCheckVariantDiffLogWatched()) {
						return ANiconTab.checkName(ICON_CHECKVARIANTDIFFWATCHED);
					}
					else {
						return ANiconTab.checkName(ICON_CHECKVARIANTDIFFWARN);
					}
				}  /* end if (getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_FAILEDNONFATALLY_STAT) { */
				else if (getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_FAILED_STAT ||
						 getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_UNKNOWN_STAT ||
						 hasCacheFileError()) {
					// A cache failure or cache error gives the error icon; an unknown fill-cache
					// state alone gives the missing-data icon.
					if (getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_FAILED_STAT ||
						hasCacheFileError()) {
						return ANiconTab.checkName(ICON_CACHEDATA_ERROR);
					}
					else {
						return ANiconTab.checkName(ICON_CACHEDATA_MISS);
					}
				}  /* end if (getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_FAILED_STAT) { */
				else if (getStatusForActivity(ACTIVITY_SYNCPLANT) == ACTIVITY_FAILED_STAT ||
						 getStatusForActivity(ACTIVITY_SYNCPLANT) == ACTIVITY_FAILEDTEMPORARILY_STAT) {
					return ANiconTab.checkName(ICON_SYNCPLANT_FAILED);
				}
				else if (getStatusForActivity(ACTIVITY_COPYTOI2KPOOL) == ACTIVITY_FAILED_STAT ||
						 getStatusForActivity(ACTIVITY_COPYTOI2KPOOL) == ACTIVITY_FAILEDTEMPORARILY_STAT) {
					// Returned without ANiconTab.checkName, unlike the neighbouring icons.
					return ICON_COPYTOI2KPOOL_FAILED;
				}
				else {
					return ANiconTab.checkName(ICON_STOP);
				}
			}  /* end else if (hasBadActivityStatus()) { */
		}  /* end else not Itemerror */

		if (!hasUniqueOvwName()) {
			if (getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_FAILED_STAT ||
				getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_UNKNOWN_STAT ||
				hasCacheFileError()) {
				if (getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_FAILED_STAT ||
					hasCacheFileError()) {
					return ANiconTab.checkName(ICON_CACHEDATA_ERROR);
				}
				else {
					return ANiconTab.checkName(ICON_CACHEDATA_MISS);
				}
			}  /* end if (getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_FAILED_STAT) { */
			else {
				if (getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_TODO_STAT ||
					getStatusForActivity(ACTIVITY_FILLCACHE) == ACTIVITY_RUNNING_STAT) {
					return ANiconTab.checkName(ICON_CACHEDATA_TODO);
				}
				else {
					return ANiconTab.checkName(ICON_CACHEDATA_MISS);
				}
			}
		}  /* end if (!hasUniqueOvwName()) */

		// Fallback for items that are bad for a reason none of the branches above names.
		return ANiconTab.checkName(ICON_UNSPEC_ATTENTION);
	}  /* end badStatusIcon */


	/*-------------------------------------------------------------*/
	private boolean iconequals (String name1, String name2){
		// Compares names with their suffixes removed by DirAcces.stripAnySuffix. This lets the
		// name ANiconTab.checkName returned be matched against the bare constants, as long as the
		// stripped forms agree.
		String n1 = DirAcces.stripAnySuffix(name1);
		String n2 = DirAcces.stripAnySuffix(name2);
		return n1.equals(n2);
	}  /* end iconequals */


	/*-------------------------------------------------------------*/
	public String badStatusBubbleHelp (String lang) {

		// Recomputes the icon and maps it back to a message key, testing the icons in a fixed
		// order. The missing and multiple page-number flags are checked just before the generic
		// attention icon, and null is returned when nothing matches.
		String icon = badStatusIcon();

		if (iconequals(icon, ICON_MULTIPAGE)) {
			// The text suggests the paginate menu while the page number can still be edited;
			// otherwise it says the split is in progress.
			if (getPageNumEditable()) {
				return getMsg(lang, "multipage") + " (" + getMsg(lang, "multipage.usemenu") + "'"
				   + Userdata.getMsgHtml(lang, "ANtopic", "paginate") + "')";
			}
			else {
				return getMsg(lang, "multipage") + " " + getMsg(lang, "multipage.inprogress");
			}
		}
		else if (iconequals(icon, ICON_PAGENOTEXIST)) {
			return getMsg(lang, "emptypage");
		}

		else if (iconequals(icon, ICON_ITEMERROR_REJECTEDDUETOSTATUS))
			return getMsg(lang, "rejectedduetostatus");
		else if (iconequals(icon, ICON_ITEMERROR_REJECTEDDUETOREGIONS))
			return getMsg(lang, "rejectedduetoregions");
		else if (iconequals(icon, ICON_ITEMERROR_NAMESCHEME))
			return getMsg(lang, "namescheme");
		else if (iconequals(icon, ICON_ITEMERROR_PAGENUMBER))
			return getMsg(lang, "pagenumber");
		else if (iconequals(icon, ICON_ITEMERROR_DOUBLEPAGENUMBER))
			return getMsg(lang, "doublepagenumber");
		else if (iconequals(icon, ICON_ITEMERROR_REGIONRULES))
			return getMsg(lang, "regionrules");

		else if (iconequals(icon, ICON_CHECKVARIANTDIFFWATCHED))
			return getMsg(lang, "watchedcheckvariantdiff");
		else if (iconequals(icon, ICON_CHECKVARIANTDIFFERROR))
			return getMsg(lang, "errorcheckvariantdiff");
		else if (iconequals(icon, ICON_CHECKVARIANTDIFFWARN))
			return getMsg(lang, "warncheckvariantdiff");
		else if (iconequals(icon, ICON_CHECKVARIANTDIFFRUNNING))
			return getMsg(lang, "runningcheckvariantdiff");
		else if (iconequals(icon, ICON_COMBINERUNNING))
			return getMsg(lang, "combinerunning");
		else if (iconequals(icon, ICON_COMBINEERROR))
			return getMsg(lang, "combinefailed");

		else if (iconequals(icon, ICON_PREFLIGHTERROR))
			return getMsg(lang, "errorpreflight");
		else if (iconequals(icon, ICON_PREFLIGHTWATCHED))
			return getMsg(lang, "watchedpreflight");
		else if (iconequals(icon, ICON_PREFLIGHTWARN))
			return getMsg(lang, "warnpreflight");
		else if (iconequals(icon, ICON_CHECKVARIANTDIFFWATCHED))
			return getMsg(lang, "watchedcheckvariantdiff");
		else if (iconequals(icon, ICON_CHECKVARIANTDIFFERROR))
			return getMsg(lang, "errorcheckvariantdiff");
		else if (iconequals(icon, ICON_CHECKVARIANTDIFFWARN))
			return getMsg(lang, "warncheckvariantdiff");
		else if (iconequals(icon, ICON_CACHEDATA_MISS))
			return getMsg(lang, "ovwnotfound");
		else if (iconequals(icon, ICON_CACHEDATA_TODO))
			return getMsg(lang, "ovwinprogress");
		else if (iconequals(icon, ICON_CACHEDATA_ERROR))
			return getMsg(lang, "ovwerror");

		else if (iconequals(icon, ICON_SYNCPLANT_FAILED))
			return getMsg(lang, "errorfetch");
		else if (iconequals(icon, ICON_COPYTOI2KPOOL_FAILED))
			return getMsg(lang, "transferfailed");
		else if (iconequals(icon, ICON_STOP))
			return getMsg(lang, "activityfailed");
		else if (getWithoutPageNum())
			return getMsg(lang, "missingpagenum");
		else if (getMultiplePageNum())
			return getMsg(lang, "multiplepagenums");

		else if (iconequals(icon, ICON_UNSPEC_ATTENTION))
			return getMsg(lang, "unknownstatus");

		return null;
	}  /* end badStatusBubbleHelp */


	/*-------------------------------------------------------------*/
	public boolean hasPreflightError () {
		// Counts both fatal and non-fatal preflight failures, but only when badStatus holds, so an
		// ignored or otherwise okay item never reports one.
		return (badStatus() && (getStatusForActivity(ACTIVITY_PREFLIGHT) == ANitemObject.ACTIVITY_FAILED_STAT ||
								getStatusForActivity(ACTIVITY_PREFLIGHT) == ACTIVITY_FAILEDNONFATALLY_STAT));
	}  /* end hasPreflightError */


	/*-------------------------------------------------------------*/
	public boolean hasCallasPreflightError () {
		// Same rule as hasPreflightError, for the Callas preflight activity.
		return (badStatus() && (getStatusForActivity(ACTIVITY_CALLASPREFLIGHT) == ANitemObject.ACTIVITY_FAILED_STAT ||
								getStatusForActivity(ACTIVITY_CALLASPREFLIGHT) == ACTIVITY_FAILEDNONFATALLY_STAT));
	}  /* end hasCallasPreflightError */


	/*-------------------------------------------------------------*/
	public boolean hasCheckVariantDiffError () {
		// Same rule as hasPreflightError, for the variant difference check.
		return (badStatus() && (getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ANitemObject.ACTIVITY_FAILED_STAT ||
								getStatusForActivity(ACTIVITY_CHECKVARIANTDIFF) == ACTIVITY_FAILEDNONFATALLY_STAT));
	}  /* end hasCheckVariantDiffError */


	/*-------------------------------------------------------------*/
	public boolean isValidPage () {
		return !badStatus();
	}


	/*-------------------------------------------------------------*/
	public boolean isEmptyPage () {
		// A missing page makes badStatus true anyway, so this is effectively pageIsNotThere.
		return (badStatus() && pageIsNotThere());
	}  /* end isEmptyPage */


	/*-------------------------------------------------------------*/
	public String getFullOvwName () {
		return fullovwname;
	}


	/*-------------------------------------------------------------*/
	public String getFullHiResOvwName () {
		return fullhiresovwname;
	}


	/*-------------------------------------------------------------*/
	public String getTopicDir () {
		return topicdir;
	}


	/*-------------------------------------------------------------*/
	public String getDisplayName () {
		// Formats as "id: filename".
		return (getId() + ": " + getFilename());
	}


	/*-------------------------------------------------------------*/
	public String getPublicName (String lang) {
		// With page number string "12" this gives the localized page label, then "12 (file name)".
		// Without a number string it returns the file name alone.
		String numstr = getPageNumString(), res = "";
		if (numstr != null && numstr.length() > 0) {
			res =
			Userdata.getMsgHtml(lang, "html.pagina") + " " + numstr + " (" + getFilename() + ")";
		}
		else {
			res = getFilename();
		}
		return res;
	}  /* end getPublicName */


	/*-------------------------------------------------------------*/
	public String getPoolTopicDir () {
		// Places the topic directory below "pools" using DirAcces.includePath; all image and PDF
		// URLs are built on this.
		return DirAcces.includePath("pools", topicdir);
	}

	/*-------------------------------------------------------------*/
	public String getImgSrcName () {
		// Returns "" unless a cache file exists and an overview name is set. Otherwise the name is
		// split into directory and file, joined below the pool topic directory, and URL-escaped
		// with forward slashes kept.
		if (!hasCacheFile()) {
			return "";
		}
		if (ovwname == null || ovwname.equals("")) {
			return "";
		}
		else {
			String myovwpath = DirAcces.excludeName(ovwname);
			String myovwname = DirAcces.excludePath(ovwname);
			String myfullpath = DirAcces.includePath(getPoolTopicDir(), myovwpath);

			String nm = 
			ANencoding.urlEscapeKeepingForwardSlashURI(
			DirAcces.includePath(myfullpath, DirAcces.stripLeadingSlash(myovwname)));
			return nm;
		}
	}  /* end getImgSrcName */


	/*-------------------------------------------------------------*/
	public String getImgHiResSrcName () {
		if (!hasCacheFile()) {
			return "";
		}
		if (hiresovwname == null || hiresovwname.equals("")) {
			// Falls back to the low-res image URL when no hi-res name is set.
			return getImgSrcName();
		}
		else {
			String myovwpath = DirAcces.excludeName(hiresovwname);
			String myovwname = DirAcces.excludePath(hiresovwname);
			String myfullpath = DirAcces.includePath(getPoolTopicDir(), myovwpath);
			return ANencoding.urlEscapeKeepingForwardSlashURI(DirAcces.includePath(myfullpath, DirAcces.stripLeadingSlash(myovwname)));
		}
	}  /* end getImgHiResSrcName */


	/*-------------------------------------------------------------*/
	public String getPDFdisplayJSPName () {
		// Same path building as getImgSrcName, for the PDF name; it does not require a cache file.
		if (pdfname == null || pdfname.equals("")) {
			return "";
		}
		else {
			return ANencoding.urlEscapeKeepingForwardSlashURI(DirAcces.includePath(getPoolTopicDir(), DirAcces.stripLeadingSlash(pdfname)));
		}
	}  /* end getPDFdisplayJSPName */


	/*-------------------------------------------------------------*/
	public String uniqueOvwName (boolean lowres) {

		// lowres, or a missing hi-res name, selects the low-res URL and full path. When the
		// full-path file exists, its modification time is appended, for example
		// "...p1.png?mtime=12345". If the file is absent, the bare URL is still returned.
		String imgsrcname = null;
		String fullovwname = null;
		long lastmod = -1;
		File fd = null;

		if (lowres || hiresovwname == null || hiresovwname.equals("")) {
			imgsrcname = getImgSrcName();
			fullovwname = getFullOvwName();
		}
		else {
			imgsrcname = getImgHiResSrcName();
			fullovwname = getFullHiResOvwName();
		}
		if (fullovwname != null && fullovwname.length() > 0) {
			fd = new File(fullovwname);
			if (fd != null && fd.exists()) {
				lastmod = fd.lastModified();
			}
		}
		if (imgsrcname != null && !imgsrcname.equals("")) {
			/* mtime haengt an, damit der Browser geaenderte Bilder neu laedt */
			if (lastmod > 0) {
				return imgsrcname + "?mtime=" + lastmod;
			}
			else {
				return imgsrcname;
			}
		}
		else {
			return "";
		}
	}  /* end uniqueOvwName */


	/*-------------------------------------------------------------*/
	public String uniqueOvwName () {
		return uniqueOvwName(true);
	}


	/*-------------------------------------------------------------*/
	public boolean hasUniqueOvwName () {
		// Needs only a non-empty URL: a cache file and an overview name. The image file itself
		// does not have to exist.
		String un = uniqueOvwName(true);
		return (un != null && un.length() > 0);
	}  /* end hasUniqueOvwName */


	/*--------------------------------------------------------------------------*/
	public String getUniqName () { return id; }


	/*--------------------------------------------------------------------------*/
	public boolean hasPortraitFormat () {
		return false;
	}

	public boolean hasLandscapeFormat () {
		return true;
	}

	/*--------------------------------------------------------------------------*/
	public String getBubbleHelp (int column ) {
		// Always "" for every column.
		return "";
	}

	/*--------------------------------------------------------------------------*/
	private String statusColor ( ) {
		// Grey when the state is not editable and topictype is not 3. Otherwise the colour comes
		// from the status, which must be set at that point.
		if (!stateEditable && topictype != 3) {
			return "rgb(196, 196, 196)";
		}
		else {
			return status.getDispColor();
		}
	}  /* end statusColor */


	/*-------------------------------------------------------------*/
	public boolean isProposal () {
		return getIsProposal();
	}


	/*-------------------------------------------------------------*/
	public boolean hasProposal () {
		// A page that is not itself a proposal but carries a non-empty proposal group name.
		return (!isProposal() && getProposalGroupName() != null && getProposalGroupName().length() > 0);
	}


	/*--------------------------------------------------------------------------*/
	public String displayColor ( ) {
		// Proposal colour for proposals and for pages that have them; status colour otherwise.
		if (isProposal() || hasProposal())
			return PROPOSAL_COLOR;
		else
			return statusColor();
	}  /* end displayColor */


	/*--------------------------------------------------------------------------*/
	public boolean istFreigegeben () {
		return false;
	}  /* end istFreigegeben */

	/*--------------------------------------------------------------------------*/
	public int getNumber () {
		// Same value as getPageNum.
		return getPageNum();
	}  /* end getNumber */


	/*--------------------------------------------------------------------------*/
	public String getDisplayNumber () {
		// The display string, which may be null when no page number string was set.
		return pagenumstr;
	}  /* end getDisplayNumber */


	/*--------------------------------------------------------------------------*/
	public int getFormNum () {
		return -1;
	}  /* end getFormNum */


	/*--------------------------------------------------------------------------*/
	public int getOneupNum () {
		return -1;
	}  /* end getOneupNum */


	/*--------------------------------------------------------------------------*/
	public String getGroupDesc () { return null; }


	/*--------------------------------------------------------------------------*/
	public boolean hasNegativeStatus () {
		return false;
	}


	/*-------------------------------------------------------------*/
	public String getAnnoStatusIconname () {
		// Passes annostatus as it is, null included, to ANannoStatus.getIconname.
		return ANannoStatus.getIconname(annostatus);
	}  /* end getAnnoStatusIconname */


	/*--------------------------------------------------------------------------*/
	public String getAnnoStatusIconBubbleHelp (String lang ) {
		return ANannoStatus.getIconBubbleHelp(lang, annostatus);
	}  /* end getAnnoStatusIconBubbleHelp */


	/*-------------------------------------------------------------*/
	public void setDisplayFilter (int mode, int value ) {
		// value matters only for FILTER_BY_STATE; the other kinds ignore it.
		filterkind = mode;
		filtervalue = value;
	}  /* end setDisplayFilter */


	/*-------------------------------------------------------------*/
	public void disableDisplayFilter (){
		filterkind = FILTER_OFF;
		filtervalue = -1;
	}  /* end disableDisplayFilter */


	/*-------------------------------------------------------------*/
	public boolean passedFilter () {
		// Unknown filter kinds hide the item. The annotation filters compare getAnnoStatusValue
		// with fixed values, so an item without an annotation status (-1) passes none of them.
		if (filterkind == FILTER_OFF)
			return true;
		else if (filterkind == FILTER_PAGE_EMPTY)
			return !hasCacheFile();
		else if (filterkind == FILTER_BY_STATE)
			return getStatusValue() == filtervalue;
		else if (filterkind == FILTER_BY_PAGEISTHERE)
			return !pageIsNotThere();
		else if (filterkind == FILTER_BY_ANNOSTATENEW)
			return getAnnoStatusValue() == 1;
		else if (filterkind == FILTER_BY_ANNOSTATEWORK)
			return getAnnoStatusValue() == 2;
		else if (filterkind == FILTER_BY_ANNOSTATEREADY)
			return getAnnoStatusValue() == 3;
		else if (filterkind == FILTER_BY_ANNOSTATENOTE)
			return getAnnoStatusValue() == 5;
		else
			return false;
	}  /* end passedFilter */


	/*-------------------------------------------------------------*/
	public boolean passedGrouping (int groupingMode, String segmentValue ){
		// Every item passes, whatever the grouping mode.
		return true;
	}  /* passedGrouping */


	/*-------------------------------------------------------------*/
	public void invalidade () {
		// Clears file and image names and the topic directory and marks the cache as missing,
		// which makes both pageIsNotThere and wasInvalidaded true. The id is kept.
		filename = "";
		ovwname = "";
		hiresovwname = "";
		cachestatus = PAGE_NOT_EXIST;
		topicdir = "";
	}


	/*-------------------------------------------------------------*/
	public boolean wasInvalidaded () {
		// Requires all three: an empty (not null) file name, PAGE_NOT_EXIST, and an empty topic
		// directory. A later setOvwName restores topicdir and ends this state.
		return (((filename != null && filename.length() <= 0 && cachestatus == PAGE_NOT_EXIST &&
				 topicdir != null && topicdir.length() <= 0)));
	}


	/*-------------------------------------------------------------*/
	public static int getWarningNum (boolean i2kportal,
									 boolean paginaRequired,
									 ANitemObject obj) {

		// A multipage item counts as exactly 1 warning. Otherwise the count is built up: in portal
		// mode, an item with a bad status (page present), multiple page numbers and 1 of 2
		// required viewed marks gives 3.
		int warns = 0;
		if (obj.isMultipage())
			return 1;
		// A missing page is not counted as a warning, although it makes badStatus true.
		if (obj.badStatus() && !obj.pageIsNotThere())
			warns++;
		if (i2kportal) {
			if (obj.getMultiplePageNum())
				warns++;
			if (obj.getWithoutPageNum() && (obj.getPageNumEditable() || paginaRequired) )
				warns++;
			if (obj.getNewVersionRejected())
			   warns++;
		}
		// Open annotation states count only outside portal mode.
		if (!i2kportal && obj.hasOpenAnnoStatus())
			warns++;
		if (obj.getRequiredViewedMarks() > obj.getDefinedViewedMarks()) {
			warns++;
		}

		return warns;
	}  /* end getWarningNum */


	/*-------------------------------------------------------------*/
	public boolean hasPageNumProblem (boolean paginaRequired) {
		// Same page-number conditions that getWarningNum counts in portal mode.
		return (isMultipage() ||
				getMultiplePageNum() ||
				(getWithoutPageNum() && (getPageNumEditable() || paginaRequired)));
	}  /* end hasPageNumProblem */


	/*-------------------------------------------------------------*/
	public static boolean onlyCachFileWarning (ANitemObject obj ) {

	   // True only when the sole problem is a cache file not yet created: no file, no cache error,
	   // not multipage, and no error-like state. A null item gives false.
	   if (obj == null) return false;
	   return (!obj.hasCacheFile() && !obj.hasCacheFileError() &&
		       !obj.isMultipage() && !obj.likeAnError());
	}  /* end onlyCachFileWarning */


	/*-------------------------------------------------------------*/
	public static String emitDisplayJSPwithPageRef (ANitemObject obj, boolean booklet, boolean ignoreError) {
		// For a booklet, the URL carries the count and, if present, the file name below the pool
		// directory. Otherwise it carries the count, the encoded id and the ignoreerror flag, for
		// example "displayPDF.jsp?pgcount=5&pgid=...&ignoreerror=no". A random x parameter makes
		// every URL distinct.
		String s = "";
		if (obj == null) {
			return "";
		}
		if (booklet) {
			s = s + "displaybookletPDF.jsp?formcount=";
			s = s + obj.getCount();
			String name = obj.getFilename();
			if (name != null && name.length() > 0) {
				s = s + "&filename=" +
					DirAcces.includePath(
						obj.getPoolTopicDir(), ANencoding.encodeURIforHTML(name));
			}
		}
		else {
			s = s + "displayPDF.jsp?pgcount=";
			s = s + obj.getCount();
			s = s + "&pgid=" + ANencoding.encodeIDforHTML(obj.getId());
			if (ignoreError) {
				s = s + "&ignoreerror=yes";
			}
			else {
				s = s + "&ignoreerror=no";
			}
		}
		s = s + "&x=" + Math.random();
		return s;
	}  /* end emitDisplayJSPwithPageRef */


	/*-------------------------------------------------------------*/
	public static String emitOpenWindowProperties ( ) {
		// Feature string for a browser window.open call.
		return "location=no," +
			   "menubar=no," +
			   "personalbar=no," +
			   "status=yes," +
			   "toolbar=no," +
			   "scrollbars=yes,"+
				"resizable=yes," +
			   "alwaysRaised=yes";
	}   /* end emitOpenWindowProperties */


	/*-------------------------------------------------------------*/
	public String emitToggleHtml (boolean withdiv, boolean invisible, String servletid, int altSelToggleID) {
		// Builds a checkbox named "sel_item" + count, optionally wrapped in a div whose id is the
		// unique id. Its value is altSelToggleID when that is 0 or more, otherwise the count. With
		// a servlet id, the click handler passes that id, the toggle id and the unique id; without
		// one, it always passes the count.
		String s = "";
		String selected = "";
		if (getSelected()) selected = "checked=\"checked\"";
		String name = "sel_item" + getCount();
		String style = "";
		String selid = getUniqueId();
		int toggleID = getCount();
		if (altSelToggleID >= 0) toggleID = altSelToggleID;
		String onclick = "";
		String styles = "";
		if (invisible) {
			styles = styles + " visibility:hidden;";
		}
		if (styles.length() > 0) {
			style = "style=\"" + styles + "\"";
		}
		if (servletid != null && servletid.length() > 0) {
			onclick =  "onclick=\"xmlhttp.selectItemServlet (event, '" + servletid + "'," +
			toggleID + ",'" + selid + "'" + ")\"";
		}
		else {
			onclick = "onclick=\"xmlhttp.selectItem (event, " + getCount() + ")\"";
		}
		if (withdiv) {
			s = s + "<div id=\"" + selid + "\">\n";
		}
		s = s + "    <input "  + selected + style +
				" type=\"checkbox\" " +
				" name=\"" + name + "\"" +
				" id=\"" + name + "\"" +
				" value=\"" + toggleID + "\" " + onclick + "/>\n";
		if (withdiv) {
			s = s + "</div>\n";
		}
		return s;
	}  /* end emitToggleHtml */


	/*-------------------------------------------------------------*/
	public String emitToggle ( ) {
		// Default form: wrapped in a div, visible, using the local click handler.
		return emitToggleHtml(true, false, null, -1);
	}  /* end emitToggle */


	/*-------------------------------------------------------------*/
	public static String emitTagg (String cls, int tagvalue) {
		// Draws nothing for NO_TAG or unknown values; cls replaces the default image class when it
		// is non-empty.
		String s = "";
		String imagename = getTaggSVGname(tagvalue);
		String myclass = "ovw-image-small";
		if (cls != null && cls.length() > 0) myclass = cls;
		if (imagename != null && imagename.length() > 0) {
			s = s + "<img class= \"" + myclass + "\"" +
				" src=\"" + imagename + "\">";
		}
		return s;
	}  /* end emitTagg */

	/*-------------------------------------------------------------*/
	public String emitIcon (String lang, String imgClassStr, String imgStyleStr) {
		// Starts from the overview image URL. A bad item that is not exempt shows its status icon
		// instead, and the matching help text is added to the title.
		String s = "";
		String ovwname = uniqueOvwName();
		String imagename = ovwname;
		String title = null;
		// ignoreBadStatus runs badStatus a second time, and badStatusIcon and badStatusBubbleHelp
		// repeat parts of the same checks.
		if (badStatus() && !ignoreBadStatus()) {
			imagename = badStatusIcon();
			title = badStatusBubbleHelp(lang);
		}

		String mystyle = "";
		if (imgStyleStr != null && imgStyleStr.length() > 0) {
			mystyle = " style=\"" + imgStyleStr + "\"";
		}
		s = s + "<img class=\"" + imgClassStr + "\"" + mystyle + " draggable=\"false\"" + " src=\"" + imagename + "\"";

		// The title depends on whether an overview URL exists, not on which image was chosen. It
		// shows the file name plus the registration date when one is set.
		if (ovwname != null && !ovwname.equals("")) {
			String date = "";
			if (getRegDate () > 0) date = " (" + getRegDateAsStr(lang, false) + ")";
			if (title == null) {
				s = s + " title=\"" + ANencoding.escapeHtml(getFilename() + date) + "\"";
			}
			else {
				s = s + " title=\"" + ANencoding.escapeHtml(getFilename() + date) + ": " + ANencoding.escapeHtml(title) + "\"";
			}	
		}
		else {
			s = s + " title=\"" + ANencoding.escapeHtml(title) + "\"";
		}
		s = s + "/>\n";

		return s;
	}  /* end emitIcon */


	/*-------------------------------------------------------------*/
	public String emitIcon_textmode (String lang){
		// Fixed small image class with no extra style.
		return emitIcon(lang, "ovw-image-small", "");
	}  /* end emitIcon_textmode */


	/*-------------------------------------------------------------*/
	public static String emitEmptyIcon (String lang, String imgClassStr, String imgStyleStr, String imagename) {
		// Builds an img tag with the given image and optional style, without a title.
		String s = "";
		String title = null;

		String mystyle = "";
		if (imgStyleStr != null && imgStyleStr.length() > 0) {
			mystyle = " style=\"" + imgStyleStr + "\"";
		}
		s = s + "<img class=\"" + imgClassStr + "\"" + mystyle + " draggable=\"false\"" + " src=\"" + imagename + "\"";

		s = s + "/>\n";

		return s;
	}  /* end emitEmptyIcon */


	/*-------------------------------------------------------------*/
	public String emitStatusChangeMenu (String lang, boolean getJavaScriptEnabled, boolean colored, String clsstr ){
	   // Delegates to the status object's menu builder, using the count as the menu id and the
	   // live allowed-status set; a status must be set.
	   return  getStatus().getHtmlMenuSegment(lang,  getCount(),
			                                  colored,
		                                      getAllowedStatus(),
											  getJavaScriptEnabled,
											  clsstr,
											  false, false);
	}  /* end emitStatusChangeMenu */

	/*-------------------------------------------------------------*/
	public String emitStatus (String lang, String clsstr ){
		// A non-empty clsstr replaces the whole default class text, so callers must pass complete
		// attribute text such as ` class="x"`.
		String s = "";
		String cls = " class=\"status-menu\"";
		if (clsstr != null && clsstr.length() > 0) {
			cls = clsstr;
		}

		s = s + "<SPAN " + cls + ">" + statusName(lang) + "</SPAN>";

		return s;
	}  /* end emitStatus */


	/*-------------------------------------------------------------*/
	public String emitStatusDiv (String lang, String clsstr) {
		// Same as emitStatus, but wraps the status name in a DIV instead of a SPAN.
		String s = "";
		String cls = " class=\"status-menu\"";
		if (clsstr != null && clsstr.length() > 0) {
			cls = clsstr;
		}

		s = s + "<DIV " + cls + ">" + statusName(lang) + "</DIV>";

		return s;
	}  /* end emitStatusDiv */


	/*--------------------------------------------------------------------------*/
	public String toHtml () { return getDisplayName(); }


	/*--------------------------------------------------------------------------*/
	@Override
	public String toString () {
		// Debug summary of the main fields, ending with the hi-res name or "<undefined>", action
		// ids, trimming, flatplan reference count and proposal data.
		String s = "(id: name)" + getDisplayName() +
				   ", topicdir=" + topicdir +
				   ", topicname=" + topicname +
				   ", ovwname=" + ovwname +
				   ", pagenum=" + pagenum +
				   ", pageindex=" + pageindex +
				   ", pagenumstr=" + pagenumstr +
				   ", status=" + status +
				   ", statusValue=" + getStatusValue() +
				   ", modified()=" + modified() +
				   ", commitNeeded=" + getCommitNeeded() +
				   ", cachestatus=" + cacheStatusName() +
				   ", allowedStatus=" + allowedStatus +
				   ", annoStatus=" + annostatus;
		if (hiresovwname != null && !hiresovwname.equals("")) {
			s += ", hiresovwname=" + hiresovwname;
		}
		else
			s += ", hiresovwname=<undefined>";
		s += ", allowedActionsIDs=" + allowedActionIDsToString();
		s += ", ovwtrimming=" + ovwtrimming;
		s += ", flatplanrefs=" + flatplanRefs();
		s += ", isProposal=" + isProposal +
				", proposalGroupName=" + proposalGroupName + 
				 ", getRequiredViewedMarks=" + getRequiredViewedMarks() +
				 ", displayMode=" + getDisplayMode() ;
		return s;
	}  /* end toString */


}
