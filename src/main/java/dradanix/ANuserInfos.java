/*
 * Holds one user's access settings, such as permissions, contact data, topic and flatplan bit
 * sets, annotation flags, feature switches and start page, and compares or combines two such
 * records. Several int fields start at USER_UNDEF (-1), meaning not set; their guarded setters
 * ignore negative input and their getters turn -1 into a default, while differsTo and merge read
 * the raw fields and so still see -1. Two BITSET fields hold topic and flatplan rights as bits
 * that the allow* and can*Flatplan methods query one bit at a time. differsTo walks the fields in
 * a fixed order and returns a DIFF_* code for the first mismatch, which printDiffersResult turns
 * into text, and merge folds a second record into this one with a separate rule for each field.
 */
package dradanix;

import base.BITSET;

import java.io.Serializable;

/**
 * Implements Serializable, so writing an instance with Java serialization needs every
 * non-transient field type to be serializable as well, BITSET included, or the write throws
 * NotSerializableException.
 */
public class ANuserInfos implements Serializable
{
        private static final String sectionN = "ANuserInfos";
        
        // 000001
        public static final int ALLOWED_TOPICS_DEFAULT = 1;
        
        // 0000
        public static final int FLATPLAN_VIEW_DEFAULT = 0;

        // 0001 -- all users are allowed to edit the XYZREF nodes of browser, e.g. I2K, WorkflowFolder, PreprintFolder
        public static final int BROWSER_EDIT_DEFAULT = 1;
        
        // 0
        public static final int URL_ALL_ACC = 0;
        
        // 1
        public static final int URL_INTRANETONLY_ACC = 1;
        
        // 2
        public static final int URL_INTERNETONLY_ACC = 2;
        
        /**
         * A new record may be reached from all networks, so getOnlyIntranetAccess and
         * getOnlyInternetAccess both return false until setUrlAccess changes it.
         */
        public static final int URL_ACCESS_DEFAULT = URL_ALL_ACC;
        
        // result values of differsTo
        public static final int NO_DIFF                   = 0;
        /**
         * Codes returned by differsTo and turned into text by printDiffersResult; DIFF_IN_ZENLEVAN
         * covers both the production overview flag and the start page, so a caller cannot tell
         * those two apart.
         */
        public static final int DIFF_IN_PERMISSIONS            = 1;
        public static final int DIFF_IN_EMAIL                  = 2;
        public static final int DIFF_IN_COMPANY                = 3;
        public static final int DIFF_IN_ALLOWEDTOPICS          = 4;
        public static final int DIFF_IN_USERTYPE               = 5;
        public static final int DIFF_IN_ANNO                   = 6;
        public static final int DIFF_IN_COLORMEASURE           = 7;
        public static final int DIFF_IN_FLATPLANVIEW           = 8;
        public static final int DIFF_IN_DEADLINEMOD            = 9;
        public static final int DIFF_IN_LOGO                   = 10;
        public static final int DIFF_IN_BROWSEREDIT            = 11;
        public static final int DIFF_IN_URLACCESS              = 12;
        public static final int DIFF_IN_ZENLEVAN                = 13;
        public static final int DIFF_IN_PAGERESPONS            = 14;
        public static final int DIFF_IN_PAGEFLIP               = 15;
        public static final int DIFF_IN_PAGEBOARD              = 16;
        public static final int DIFF_IN_WALLMESSAGE            = 17;
        /**
         * Returned only when differsTo is given null; it lies outside the range of the field codes
         * above.
         */
        public static final int DIFF_HANDLENULL                = 99;
        
        
        // constants for start page
        public static final int STARTPAGE_TOPICLIST    = 0;
        public static final int STARTPAGE_ZENLEVAN      = 1;

        // constants for page responsibilities
        public static final int PAGERESP_NONE    = 0;
        public static final int PAGERESP_USER    = 1;
        public static final int PAGERESP_ADMIN  = 2;

        // constants for WALL messages
        public static final int WALL_NONE    = 0;
        public static final int WALL_VIEW    = 1;
        public static final int WALL_EDIT    = 2;
        
        /**
         * USER_UNDEF marks an int setting as not set; setters that test for > -1 ignore it, and
         * the matching getters replace it with a default.
         */
        public static final int USER_UNDEF      = -1;
        public static final int USER_ORDINARY   = 0;
        public static final int USER_MULTI      = 1;
        public static final int USER_SUPER      = 2;
        
        /**
         * Values reported by getPermissions and by the pageflip, pageboard and color measurement
         * getters; an unset value maps to USER_CANNOT_DO for permissions but to USER_CAN_DO for
         * the three switches.
         */
        public static final int USER_CANNOT_DO        = 0;
        public static final int USER_CAN_DO           = 1;
        
        private String userID = null;
        /**
         * Stays -1 until setPermissions receives 0 or more; isViewOnlyUser tests this raw field,
         * so an unset record is not view-only even though getPermissions reports USER_CANNOT_DO
         * for it.
         */
        private int permissions = USER_UNDEF;
        /**
         * email, company and logo start empty, and neither their setters nor merge accept null or
         * empty input, so none of the three ever becomes null.
         */
        private String email = "";
        private String company = "";
        private String logo = "";
        /**
         * Bits 0 to 3 are read by allowViewOrder, allowViewWorkflow, allowViewTreeFolder and
         * allowViewI2KPortal; the constructor loads ALLOWED_TOPICS_DEFAULT into it.
         */
        private BITSET allowedTopics = new BITSET();
        private boolean readanno = true;
        private boolean deleteanno = true;
        /**
         * Null until setAnno stores a value; merge replaces it only with a non-null value from the
         * other record.
         */
        private String  annoperms = null;
        /**
         * pageflip, pageboard and colorM are 0/1 switches; while -1 their getters report
         * USER_CAN_DO, so an unset switch counts as allowed.
         */
        private int pageflip = USER_UNDEF;
        private int pageboard = USER_UNDEF;
        private int colorM = USER_UNDEF;
        /**
         * While -1, getUserType reports USER_ORDINARY.
         */
        private int usertype = USER_UNDEF;
        // 0x0000:
        // Bit 0:   flatplan view
        // Bit 1:   flatplan edit
        // Bit 2:   flatplan create
        private BITSET flatplanperm = new BITSET();
        // if true then date of deadline is also modificable
        private boolean deadlineModification = false;
        // 0 no edit, 1 edit, 2 admin
        private int browsereditperm = USER_UNDEF;
        // 0 all, 1 intranet only, 2 internet only
        private int urlAccess = USER_UNDEF;
        // true if this user has a production overview
        private boolean productionOverview = false;
        // startPage = STARTPAGE_TOPICLIST: topic list
        // startPage = STARTPAGE_ZENLEVAN: production overview
        private int startPage = STARTPAGE_TOPICLIST;
        /**
         * Ordered NONE < USER < ADMIN; merge keeps the larger of two values, so this order decides
         * which right wins.
         */
        private int pageResponsibilityPerm = PAGERESP_NONE;
        /**
         * Starts at WALL_VIEW, so a new record may already see wall messages; merge also keeps the
         * larger value here.
         */
        private int wallMessagePerm = WALL_VIEW;
        // -1 if no expire data is given,
        private long expireDate = -1;

        
        /**
         * Creates a new instance of ANuserInfos
         * @param userID
         */
        public ANuserInfos(String userID)
        {
                // The constructor overwrites the field initial values: topics get
                // ALLOWED_TOPICS_DEFAULT, flatplan rights get no bits, browser edit becomes level
                // 1 (edit, not admin) and URL access becomes all networks; userID is stored as
                // given, null included.
                this.userID = userID;
                // default mode
                this.allowedTopics.setValue(ALLOWED_TOPICS_DEFAULT);
                this.flatplanperm.setValue(FLATPLAN_VIEW_DEFAULT);
                this.browsereditperm = BROWSER_EDIT_DEFAULT;
                this.urlAccess = URL_ACCESS_DEFAULT;
        }

        
        // 0, 1, 2
        public void setPermissions(int permissions)
        {
                // Negative input is ignored, so once set the value cannot go back to USER_UNDEF
                // through this setter.
                if (permissions > -1)
                        this.permissions = permissions;
        }

        public void setEMail(String email)
        {
                // Null or empty input keeps the current address rather than clearing it;
                // setCompany and setLogo follow the same rule.
                if (email != null && !email.equals(""))
                        this.email = email;
        }
        public void setCompany(String company)
        {
                if (company != null && !company.equals(""))
                        this.company = company;
        }
        public void setLogo(String logo)
        {
                if (logo != null && logo.length() > 0)
                        this.logo = logo;
        }

        public void setAllowedTopics(int allowedTopics)
        {
                // Replaces the value of the current BITSET object; after a merge that object may
                // be shared with another record.
                this.allowedTopics.setValue(allowedTopics);
        }
        public void setFlatplanPermissions(int flatplanview)
        {
                this.flatplanperm.setValue(flatplanview);
        }
        // 0 no edit, 1 edit, 2 admin
        public void setBrowserEditPermissions(int browsereditperm)
        {
                // Negative levels are ignored; canEditPreprintNodes and canAdminPreprintNodes read
                // the stored level.
                if (browsereditperm > -1)
                        this.browsereditperm = browsereditperm;
        }
        public void setDeadlineModification(boolean deadlinemod)
        {
                this.deadlineModification = deadlinemod;
        }
        public void setAnno(boolean read, boolean delete, String perms)
        {
                // All three values are stored as given, so a null perms clears annoperms here,
                // while merge never copies a null.
                this.readanno = read;
                this.deleteanno = delete;
                this.annoperms = perms;
        }
        public void setUserType(int usertype)
        {
                // Negative input is ignored, keeping the earlier type or USER_UNDEF.
                if (usertype > -1)
                       this.usertype = usertype;
        }
        // 0/1 switch allow pageflip with button
        public void setPageflip(int pageflip)
        {
                // A negative value leaves the switch unchanged; for example setPageflip(-1) after
                // setPageflip(0) keeps 0.
                if (pageflip > -1)
                        this.pageflip = pageflip;
        }
        // 0/1 switch allow pageboard with button
        public void setPageboard(int pageboard)
        {
                if (pageboard > -1)
                        this.pageboard = pageboard;
        }
        // 0/1 switch allow color measurement
        public void setColorMeasure(int colorM)
        {
                if (colorM > -1)
                        this.colorM = colorM;
        }

        
        public String getUsername()
        {
                return userID;
        }
        public int getPermissions()
        {
          // An unset -1 is reported as USER_CANNOT_DO; any value of 0 or more passes through
          // unchanged.
          if(this.permissions < 0)
          {
            return USER_CANNOT_DO;
          }
          return this.permissions;
        }
        
        public boolean isViewOnlyUser()
        {
          // Compares the raw field, so -1 gives false here while getPermissions reports 0 for the
          // same record.
          return (this.permissions == USER_CANNOT_DO);
        }
        
        public String getEMail()
        {
                return this.email;
        }
        
        public void setUrlAccess(int urlAccess)
        {
                // No range check: a negative value is stored, and differsTo then skips its URL
                // access comparison for this record.
                this.urlAccess = urlAccess;
        }
        // 0 all, 1 intranet only, 2 internet only
        public int getUrlAccess()
        {
                return this.urlAccess;
        }
        
        public void setStartPage(int startPage)
        {
                // Stores any int; getZenleVanAsStartpage is true only for STARTPAGE_ZENLEVAN.
                this.startPage = startPage;
        }

        public int getStartPage()
        {
                return this.startPage;
        }
        
        public void setPageResponsibilityPerm(int pageResponsibilityPerm)
        {
                this.pageResponsibilityPerm = pageResponsibilityPerm;
        }

        public int getPageResponsibilityPerm()
        {
           return this.pageResponsibilityPerm;
        }
        
        public boolean isPageResponsibilityAdmin()
        {
           // Only the exact ADMIN value counts; PAGERESP_USER gives false.
           return this.pageResponsibilityPerm == PAGERESP_ADMIN;
        }
        
        public void setWallMessagePerm(int wallMessagePerm)
        {
                this.wallMessagePerm = wallMessagePerm;
        }
        
        public int getWallMessagePerm()
        {
           return this.wallMessagePerm;
        }
        
        public boolean isWallMessageAllowed()
        {
           // Any value other than WALL_NONE allows viewing, so WALL_VIEW and WALL_EDIT both return
           // true.
           return this.wallMessagePerm != WALL_NONE;
        }
        
        public boolean isWallMessageAdmin()
        {
           return this.wallMessagePerm == WALL_EDIT;
        }
        
        // defines an expire date for the user
        public void setExpireDate(long expireDate)
        {
           // -1 stands for no expiry; the value is stored without checks.
           this.expireDate = expireDate;
        }

        
        public long getExpireDate()
        {
          return this.expireDate;
        }

        // special permission value determines if this user belongs to those users only for
        // whom a production overview shall exist
        public void setProductionOverview(boolean productionOverview)
        {
           this.productionOverview = productionOverview;
        }

        public boolean getProductionOverview()
        {
           return this.productionOverview;
        }
        
        public void setZenleVanAsStartpage(boolean zenleVanAsStartpage)
        {
          // Maps the boolean onto the two start page constants, so this setter can only produce
          // STARTPAGE_ZENLEVAN or STARTPAGE_TOPICLIST.
          if (zenleVanAsStartpage)
          {
            this.startPage = STARTPAGE_ZENLEVAN;
          }
          else
          {
            this.startPage = STARTPAGE_TOPICLIST;
          }
        }

        public boolean getZenleVanAsStartpage()
        {
           return this.startPage == STARTPAGE_ZENLEVAN;
        }
        
        
        public boolean getOnlyIntranetAccess()
        {
                // Goes through getUrlAccess, which returns the raw field; with URL_ALL_ACC this
                // and getOnlyInternetAccess both return false.
                return getUrlAccess() == URL_INTRANETONLY_ACC;
        }
        public boolean getOnlyInternetAccess()
        {
                return getUrlAccess() == URL_INTERNETONLY_ACC;
        }
        
        public String getCompany()
        {
                return this.company;
        }
        public String getLogo()
        {
                return this.logo;
        }
        
        public boolean getReadAnno()
        {
                return this.readanno;
        }
        public boolean getDeleteAnno()
        {
                return this.deleteanno;
        }
        public String getAnnoPerms()
        {
                return this.annoperms;
        }

        public int getUserType()
        {
          // A negative type is reported as USER_ORDINARY (0).
          if (usertype < 0)
          {
            return USER_ORDINARY;
          }
          return this.usertype;
        }        
        // 0/1 switch allow pageflip with button

        public int getPageflip()
        {
          // Unset means allowed: -1 is reported as USER_CAN_DO (1).
          if (pageflip < 0)
          {
            return USER_CAN_DO;
          }
          return this.pageflip;
        }
        
        // 0/1 switch allow pageboard with button
        public int getPageboard()
        {
          if (pageboard < 0)
          {
            return USER_CAN_DO;
          }
          return this.pageboard;
        }
        
        // 0/1 switch allow color measurement
        public int getColorM()
        {
          if (colorM < 0)
          {
            return USER_CAN_DO;
          }
          return this.colorM;
        }
        

        public boolean allowViewOrder()
        {
           // Each allow* method reads one bit of allowedTopics: 0 for orders, 1 for workflow, 2
           // for tree folders, 3 for the portal.
           return allowedTopics.hasBitSet(0);
        }
        
        public boolean allowViewWorkflow()
        {
           return allowedTopics.hasBitSet(1);
        }
        
        public boolean allowViewTreeFolder()
        {
           return allowedTopics.hasBitSet(2);
        }

        public boolean allowViewI2KPortal()
        {
           return allowedTopics.hasBitSet(3);
        }

        public boolean canViewFlatplan()
        {
           // Flatplan rights follow the field layout: bit 0 view, bit 1 edit, bit 2 create, each
           // checked on its own, so edit does not imply view.
           return flatplanperm.hasBitSet(0);
        }
        public boolean canEditFlatplan()
        {
           return flatplanperm.hasBitSet(1);
        }
        public boolean canCreateFlatplan()
        {
           return flatplanperm.hasBitSet(2);
        }

        public boolean getDeadlineModification()
        {
                return this.deadlineModification;
        }

        // 0 no edit, 1 edit XYZREF nodes, 2 admin for XYZREF nodes
        public boolean canEditPreprintNodes()
        {
                // Any level above 0 allows editing, so level 2 gives both edit and admin rights.
                return this.browsereditperm > 0;
        }
        public boolean canAdminPreprintNodes()
        {
                return this.browsereditperm == 2;
        }
        
        public String printAllowedTopics()
        {
           String s = "";
           // An empty set yields one fixed phrase; otherwise each set bit appends " + label", so
           // bits 0 and 2 give " + I2K-Auftraege + PreprintFolder", leading space included.
           if (allowedTopics.isEmpty())
           {
              s += "darf Nichts sehen";
           }
           else
           {
              if (allowViewOrder())
              {
                 s += " + I2K-Auftraege";
              }
              if (allowViewWorkflow())
              {
                 s += " + WorkflowFolder";
              }
              if (allowViewTreeFolder())
              {
                 s += " + PreprintFolder";
              }
              if (allowViewI2KPortal())
              {
                 s += " + I2K-Portal";
              }
           }
           return s;
        }
        public String printFlatplanView()
        {
           String s = "";
           // Same scheme as printAllowedTopics: a fixed phrase for no bits, otherwise one " + ..."
           // part per set bit in the order view, edit, create.
           if (flatplanperm.isEmpty())
           {
              s += "keine Strukturplaene";
           }
           else
           {
              if (canViewFlatplan())
              {
                 s += " + darf Plaene angucken";
              }
              if (canEditFlatplan())
              {
                 s += " + darf Plaene aendern";
              }
              if (canCreateFlatplan())
              {
                 s += " + darf neue Plaene erzeugen";
              }
           }
           return s;
        }
        
        public String printPageResponsibilityPerm()
        {
           String s = "";
           // A value outside the three constants matches no branch and the method returns an empty
           // string.
           if (pageResponsibilityPerm == PAGERESP_NONE)
           {
              s = "User " + userID + ": keine Seitenzustaendigkeiten";
           }
           else
           if (pageResponsibilityPerm == PAGERESP_USER)
           {
              s = "User " + userID + ": Seitenzustaendigkeiten";
           }
           else
           if (pageResponsibilityPerm == PAGERESP_ADMIN)
           {
              s = "User " + userID + ": Seitenzustaendigkeits-AdMin";
           }           
           return s;
        }
        
        public String printWallMessagePerm()
        {
           String s = "";
           // As with page responsibilities, a value outside the three WALL constants returns an
           // empty string.
           if (wallMessagePerm == WALL_NONE)
           {
              s = "User " + userID + ": keine WALL Nachrichten sichtbar";
           }
           else
           if (wallMessagePerm == WALL_VIEW)
           {
              s = "User " + userID + ": kann WALL Nachrichten sehen";
           }
           else
           if (wallMessagePerm == WALL_EDIT)
           {
              s = "User " + userID + ": kann WALL Nachrichten sehen/loeschen/aendern";
           }           
           return s;
        }
        
        public int differsTo(ANuserInfos ui)
        {
                // Fields are checked in a fixed order and the first mismatch decides the result,
                // so records that differ in both email and logo report only DIFF_IN_EMAIL.
                if (ui == null)
                        // fehler
                        return DIFF_HANDLENULL;
                // Skipped while this record's permissions are unset, with no test on ui's side:
                // this -1 against ui 2 counts as equal, while this 2 against ui -1 differs.
                if (this.permissions > -1 && this.permissions != ui.permissions)
                        return DIFF_IN_PERMISSIONS;
                // Same one-sided rule for URL access: only this record's value must be set.
                if (this.urlAccess > -1 && this.urlAccess != ui.urlAccess)
                        return DIFF_IN_URLACCESS;
                // Email counts only when both sides are non-empty and is compared ignoring case,
                // so two addresses that differ only in letter case match and an empty address
                // never differs.
                if (this.email != null && this.email.length() > 0 && ui.email != null && ui.email.length() > 0 && !this.email.equalsIgnoreCase(ui.email))
                        return DIFF_IN_EMAIL;
                // Company follows the same non-empty rule but is compared case-sensitively.
                if (this.company != null && this.company.length() > 0 && ui.company != null && ui.company.length() > 0 && !this.company.equals(ui.company))
                        return DIFF_IN_COMPANY;
                // The two bit sets are compared through their intValue, not object by object.
                if (allowedTopics != null
                                && ui.allowedTopics != null
                                && this.allowedTopics.intValue() != ui.allowedTopics.intValue())
                        return DIFF_IN_ALLOWEDTOPICS;
                if (this.flatplanperm != null
                                && ui.flatplanperm != null
                                && this.flatplanperm.intValue() != ui.flatplanperm.intValue())
                        return DIFF_IN_FLATPLANVIEW;
                if (this.readanno != ui.readanno || this.deleteanno != ui.deleteanno)
                        return DIFF_IN_ANNO;
                // Compared raw, so -1 against 0 differs even though getUserType reports
                // USER_ORDINARY for both.
                if (this.usertype != ui.usertype)
                        return DIFF_IN_USERTYPE;
                // Each switch counts only when both sides are set; -1 on either side is treated as
                // a match.
                if (this.pageflip > -1 && ui.pageflip > -1 && this.pageflip != ui.pageflip)
                        return DIFF_IN_PAGEFLIP;
                if (this.pageboard > -1 && ui.pageboard > -1 && this.pageboard != ui.pageboard)
                        return DIFF_IN_PAGEBOARD;
                if (this.colorM > -1 && ui.colorM > -1 && this.colorM != ui.colorM)
                        return DIFF_IN_COLORMEASURE;
                if (this.deadlineModification != ui.deadlineModification)
                        return DIFF_IN_DEADLINEMOD;
                if (this.browsereditperm != ui.browsereditperm)
                        return DIFF_IN_BROWSEREDIT;
                // Logo names are compared ignoring case and only when both are non-empty.
                if (this.logo != null && this.logo.length() > 0 && ui.logo != null && ui.logo.length() > 0 && !this.logo.equalsIgnoreCase(ui.logo))
                        return DIFF_IN_LOGO;
                // This check and the start page check return the same code.
                if (this.productionOverview != ui.productionOverview)
                {
                  return DIFF_IN_ZENLEVAN;
                }
                if (this.startPage != ui.startPage)
                {
                  return DIFF_IN_ZENLEVAN;
                }
                if (this.pageResponsibilityPerm != ui.pageResponsibilityPerm)
                {
                  return DIFF_IN_PAGERESPONS;
                }
                if (this.wallMessagePerm != ui.wallMessagePerm)
                {
                   return DIFF_IN_WALLMESSAGE;
                }
                return NO_DIFF;
        }
        
        public static String printDiffersResult(int diff)
        {
                // Any code with no branch below, including values not among the DIFF_* constants,
                // yields "Unknown difference!".
                if (diff == NO_DIFF)
                        return "Okay, no differences";
                if (diff == DIFF_HANDLENULL)
                        return "user info handle is null";
                if (diff == DIFF_IN_PERMISSIONS)
                        return "permissions (only view, edit) are different";
                if (diff == DIFF_IN_URLACCESS)
                        return "URL access modes are different";
                if (diff == DIFF_IN_EMAIL)
                        return "EMail addresses are different";
                if (diff == DIFF_IN_COMPANY)
                        return "Companies are different";
                if (diff == DIFF_IN_ALLOWEDTOPICS)
                        return "Allowed topics are differrent";
                if (diff == DIFF_IN_USERTYPE)
                        return "User type differs";
                if (diff == DIFF_IN_ANNO)
                        return "Annotation properties are different";
                if (diff == DIFF_IN_PAGEFLIP)
                        return "Pageflip properties are different";
                if (diff == DIFF_IN_PAGEBOARD)
                        return "Pageboard properties are different";
                if (diff == DIFF_IN_COLORMEASURE)
                        return "Color measurement properties are different";
                if (diff == DIFF_IN_FLATPLANVIEW)
                        return "Flatplan view properties are different";
                if (diff == DIFF_IN_DEADLINEMOD)
                        return "Deadline modification properties are different";
                if (diff == DIFF_IN_LOGO)
                        return "Logo names are different";
                if (diff == DIFF_IN_BROWSEREDIT)
                        return "Browser edit permissions are different";
                if (diff == DIFF_IN_ZENLEVAN)
                {
                  return "production overview values are different";
                }
                if (diff == DIFF_IN_PAGERESPONS)
                {
                  return "page responsibilities values are different";
                }
                if (diff == DIFF_IN_WALLMESSAGE)
                {
                  return "WALL message values are different";
                }
                return "Unknown difference!";
        }

        public void merge(ANuserInfos ui)
        {
                // Folds ui into this record, with one rule per field. Permissions are taken from
                // ui whenever ui's value is set and this one is not USER_CANNOT_DO, so 0 is never
                // replaced and 2 can drop to 1.
                if (ui == null) return; // nothing there to merge
                
                // set new values if not set and exist now
                if (this.permissions != USER_CANNOT_DO && ui.permissions > -1 )
                        this.permissions = ui.permissions;
                // Only a record still at URL_ALL_ACC takes ui's value: this 0 with ui 2 becomes 2,
                // while this 1 with ui 2 stays 1.
                if (this.urlAccess == URL_ALL_ACC && ui.urlAccess > -1 )
                        this.urlAccess = ui.urlAccess;
                // Text fields are filled only when empty here and non-empty in ui, so an existing
                // email, company or logo is never overwritten.
                if (this.email != null
                                && ui.getEMail() != null
                                && this.email.equals("") 
                                && !ui.getEMail().equals(""))
                        this.email = ui.email;
                if (this.company != null
                                && ui.getCompany() != null
                                && this.company.equals("")
                                && !ui.getCompany().equals(""))
                        this.company = ui.company;
                if (this.logo != null
                                && ui.getLogo() != null
                                && this.logo.equals("")
                                && !ui.getLogo().equals(""))
                        this.logo = ui.logo;
                // allowedTopics forcibly change to new set
                this.allowedTopics = ui.allowedTopics;
                // The bit set objects of ui are assigned, not their values, so after merge a
                // setAllowedTopics or setFlatplanPermissions call on either record changes what
                // the other one reports.
                this.flatplanperm = ui.flatplanperm;
                // Browser edit level and both annotation flags are overwritten unconditionally, so
                // ui's browsereditperm is taken even when it is -1.
                this.browsereditperm = ui.browsereditperm;
                this.readanno = ui.readanno;
                this.deleteanno = ui.deleteanno;
                // Annotation permissions change only when ui has a non-null value.
                if (ui.annoperms != null)
                        this.annoperms = ui.annoperms;
                // User type is taken from ui whenever ui's is set, replacing any value here.
                if (ui.usertype > USER_UNDEF)
                      this.usertype = ui.usertype;
                // A switch already at 0 is kept, while an unset or 1 value takes ui's set value:
                // this 0 with ui 1 stays 0, this 1 with ui 0 becomes 0.
                if (ui.pageflip > USER_UNDEF
                                && this.pageflip != USER_ORDINARY)
                        this.pageflip = ui.pageflip;
                if (ui.pageboard > USER_UNDEF
                                && this.pageboard != USER_ORDINARY)
                        this.pageboard = ui.pageboard;
                if (ui.colorM > USER_UNDEF
                                && this.colorM != USER_ORDINARY)
                        this.colorM = ui.colorM;
                // Boolean rights are ORed, so once true in either record they stay true.
                this.deadlineModification = (this.deadlineModification || ui.deadlineModification);
                this.productionOverview = (this.productionOverview || ui.productionOverview);
                // The larger start page wins, so STARTPAGE_ZENLEVAN (1) replaces
                // STARTPAGE_TOPICLIST (0) but never the other way round.
                if (ui.startPage > this.startPage)
                {
                  this.startPage = ui.startPage;
                }
                if (ui.pageResponsibilityPerm > this.pageResponsibilityPerm)
                {
                   this.pageResponsibilityPerm = ui.pageResponsibilityPerm;
                }
                // The higher wall level wins: this WALL_VIEW with ui WALL_NONE stays WALL_VIEW,
                // while ui WALL_EDIT raises it.
                if (ui.wallMessagePerm > this.wallMessagePerm)
                {
                   this.wallMessagePerm = ui.wallMessagePerm;
                }
        }
        
        @Override
        public String toString()
        {
                // Prints raw field values, so unset ints appear as -1. allowedTopics is shown
                // twice, once as labels from printAllowedTopics and once through BITSET's own
                // string form.
                return this.userID
                                + ": perm=" + this.permissions
                                + ", email="  + this.email
                                + ", company=" + this.company
                                + ", logo=" + this.logo
                                + ", allowedTopics=" + printAllowedTopics()
                                + ", readanno="  + this.readanno
                                + ", deleteanno=" + this.deleteanno
                                + ", annoperms=" + this.annoperms
                                + ", pageflip(0:off,1:on)=" + this.pageflip
                                + ", pageboard(0:off,1:on)=" + this.pageboard
                                + ", colorMeasure(0:off,1:on)=" + this.colorM
                                + ", allowedTopics="  + this.allowedTopics
                                + ", flatplanPerm=" + printFlatplanView()
                                + ", deadlineModification=" + this.deadlineModification
                                + ", browserEditPerm=" + this.browsereditperm
                                + ", urlAccess=" + this.urlAccess
                                + ", productionOverview=" + this.productionOverview
                                + ", startPage=" + this.startPage
                                + ", pageResponsibilityPerm=" + printPageResponsibilityPerm()
                                + ", wallMessagePerm=" + printWallMessagePerm()
                                ;
        }
        
}
