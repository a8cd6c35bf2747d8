/*
 * Decides which logo page or image file the login and customer pages use, and keeps logo images in
 * the application root in step with the customer directory. Most lookups share one step: find a
 * file by base name in the customer directory and in the application root, copy the customer file
 * over when the root copy is missing, older or of a different size, and return the copy's bare
 * name. Static state links the calls: getLoginLogoPage records loginlogofilename, which
 * setCustomerLogo, getCustomerLogoPage and gethtml_loginlogofilename read later.
 * getCustomerLogoPage also stores per-session names in a weak map read by
 * gethtml_customerlogofilename, and defaultLogoHtml is the final fallback page.
 */
package genhtml;

import dradanix.SessionData;
import dradanix.Userdata;

import base.ANbase;
import base.DirAcces;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class HTMLlogo {
	public static final String DEFAULT_LOGO_PATH = "/customer";
	public static final String DEFAULT_LOGO_PAGE            = "dradanix_login_logo.html";
	private static final String ADMIN_LOGO_PAGE             = "dradanix_admin_logo.html";
	private static final String SMALLSIZE_LOGO_PAGE         = "dradanix_smallsize_logo.html";
	private static final boolean DEFAULT_LOGO_SCALE_EVER_ON = false;

	private static final String DEFAULT_LOGIN_BACKGROUND_LOGO = "dradanix_background_logo.png";
	private static final String DEFAULT_LOGIN_MINI_LOGO = "dradanix_mini_logo.png";
	/**
	 * Marker value, not a file: setCustomerLogo and isDefaultLogoName treat it as "no custom
	 * background", and getHtml_login_body_style turns it into a plain white background.
	 */
	private static final String PACKAGE_LOGIN_BACKGROUND_LOGO = "<DEFAULT>";
	private static final String PACKAGE_LOGIN_MINI_LOGO = "logo.jpg";
	/**
	 * Part of a file name that marks a background to draw once, covering the page, instead of
	 * tiling it; getHtml_login_body_style honours it only for SVG files.
	 */
	private static final String NOREPEAT_STR = "_NOREPEAT";
  
	/**
	 * Returned by getCustomerLogoPage as its last fallback; setCustomerLogo resets it to
	 * DEFAULT_LOGO_PAGE at the start of each call, and being static it applies to all sessions.
	 */
	private static String  defaultLogoHtml = DEFAULT_LOGO_PAGE;  // set using setDefaultLogoHtml().
	private static boolean defaulLogoScaling   = DEFAULT_LOGO_SCALE_EVER_ON;  // set using setDefaulLogoScaling()
	/**
	 * Bare name of the login logo in the application root. Only getLoginLogoPage sets it, when it
	 * finds a file, and nothing here clears it, so it keeps the last name found by any session.
	 */
	private static String  loginlogofilename = "";
	/**
	 * Customer logo file name per session, written by getCustomerLogoPage and read by
	 * gethtml_customerlogofilename; weak keys let entries go once a session object is no longer
	 * referenced, and the synchronized wrapper serializes concurrent access.
	 */
	private static final Map<SessionData, String> customerLogoFileNames =
			Collections.synchronizedMap(new WeakHashMap<SessionData, String>());

	private HTMLlogo(){}

	public static void setDefaultLogoHtml(String logo) {
		defaultLogoHtml = logo;
	}

	public static void setDefaulLogoScaling(boolean on) {
	    defaulLogoScaling = on;
	}

	/**
	 * Callers treat an empty result (some also a null one) as a failed copy and otherwise use the
	 * returned path of the copied file.
	 */
	public static String copyLogoFile(String logo, String destDir, boolean onlyIfNotExist) {
		return Userdata.copyFile(logo, destDir, onlyIfNotExist);
	}

	/**
	 * An HTML or JSP name becomes the new default logo page and clears the session logo, and the
	 * "<DEFAULT>" marker only clears it. Any other non-empty name is copied into
	 * applicationRootDir and stored by bare name. When nothing was copied, the session gets the
	 * remembered login logo or is cleared; customerLogo must not be null, as length() is called on
	 * it.
	 */
	public static void setCustomerLogo (SessionData sd, String applicationRootDir, String customerLogo) {
		// Reset first, so an HTML logo chosen by an earlier call does not remain the fallback page
		// when this call picks an image or nothing.
		defaultLogoHtml = DEFAULT_LOGO_PAGE;
		String dstfname = "";
		if (customerLogo.length()>0) {
			if (ANbase.isHTMLorJSP(customerLogo)) {
				sd.nullCustomerLogo();
				defaultLogoHtml= customerLogo;
				return;
			} else if (customerLogo.equalsIgnoreCase(PACKAGE_LOGIN_BACKGROUND_LOGO)) {
				sd.nullCustomerLogo();
				return;
			}
			dstfname = copyLogoFile(customerLogo, applicationRootDir, false);
		}
		if (dstfname.length() > 0) {
			sd.setCustomerLogo(DirAcces.excludePath(dstfname));
		} else {
			// Falls back to the name getLoginLogoPage stored last, which, being static, may come
			// from another session's call.
			if (loginlogofilename != null && loginlogofilename.length()> 0) {
				sd.setCustomerLogo(loginlogofilename);
			} else {
				sd.nullCustomerLogo();
			}
		}
	}

	// returns the file-name of a file inside /customer
  private static String checkForLogoInCustomer (String logoname) {
	  String logopath = Userdata.checkForFileInCustomer(logoname);
	  return logopath;
	}
	private static String checkForLogoInPacketRoot (String applicationRootDir, String logoname) {
	  String logopath = Userdata.checkForFileInPacketRoot(applicationRootDir, logoname);
	  return logopath;
	}

	/**
	 * Tries the server-configured login logo name (suffix stripped) first, then the base name of
	 * DEFAULT_LOGO_PAGE, each in the customer directory and the application root. The fallback
	 * runs whenever the customer directory lacks the configured file and replaces both results.
	 * When a root file results, its bare name goes into loginlogofilename and the template JSP is
	 * returned; otherwise DEFAULT_LOGO_PAGE is returned.
	 */
	public static String getLoginLogoPage(SessionData sd, String applicationRootDir) {
		Userdata.debug("getLoginLogoPage: applicationRoot=" + applicationRootDir);
		// get ServerConfigProperty logologin
		String loginLogo = "";
		String loginLogoFile = "";
		if (sd!=null && sd.srvObjs()!=null && sd.srvObjs().getLoginLogo()!=null && !sd.srvObjs().getLoginLogo().equals("")) {
			Userdata.debug("getLoginLogoPage: trying ServerConf Logo [" + sd.srvObjs().getLoginLogo() + "]...");
			String srvConfLogoName = DirAcces.stripAnySuffix(sd.srvObjs().getLoginLogo());
			loginLogo = checkForLogoInCustomer  (srvConfLogoName);
			loginLogoFile = checkForLogoInPacketRoot(applicationRootDir, srvConfLogoName);
		}
		if (loginLogo.equals("")) {
			Userdata.debug("getLoginLogoPage: trying /customer - Logo...");
			String defLogoName = DirAcces.stripAnySuffix(DEFAULT_LOGO_PAGE);
			loginLogo       = checkForLogoInCustomer    (defLogoName);
			loginLogoFile   = checkForLogoInPacketRoot  (applicationRootDir, defLogoName);
		}
		// if over customer-directory a newer logo is available, copy that into our packet-root.
		if ((loginLogoFile.equals("") || DirAcces.isNewer(loginLogo, loginLogoFile)||DirAcces.sizesDiffer(loginLogo, loginLogoFile)) && !loginLogo.equals("")) {
			Userdata.debug("getLoginLogoPage: copying " + loginLogo + "...");
			String dstName = copyLogoFile(loginLogo, applicationRootDir, false);
			if (dstName.equals("")) {
				Userdata.warn("getLoginLogoPage: Couldn't copy login logo " + loginLogo + " into " + applicationRootDir);
			} else {
				Userdata.debug("getLoginLogoPage: " + loginLogo + " copied.");
			}
			// Taking dstName even when it is empty means a failed copy leaves no root file, so the
			// method returns DEFAULT_LOGO_PAGE below.
			loginLogoFile=dstName;
		}
		Userdata.debug("getLoginLogoPage: full loginLogoFile=" + loginLogoFile);

		if (sd!=null && sd.srvObjs()!=null) {
			Userdata.debug("getLoginLogoPage: master== " + sd.srvObjs().master());
			Userdata.debug("getLoginLogoPage: getScaleLogo() == " + sd.srvObjs().getScaleLogo());
			Userdata.debug("getLoginLogoPage: getLoginLogo() == " + sd.srvObjs().getLoginLogo());
		} else {
			Userdata.debug("getLoginLogoPage: sd/sd.srvObjs() == null");
		}
		if (!loginLogoFile.equals("")) {
		    String basename = DirAcces.excludePath(loginLogoFile);
			Userdata.debug("getLoginLogoPage: base loginLogoFile=" + basename);
			loginlogofilename = basename;
			return "dradanix_login_logo_template.jsp";
		}
		return DEFAULT_LOGO_PAGE;
	}



	
	/**
	 * Returns an image file name rather than a page: the bare name of the root copy, or
	 * PACKAGE_LOGIN_MINI_LOGO when nothing was found or the copy failed. The configured mini logo
	 * is tried before DEFAULT_LOGIN_MINI_LOGO, and the copy rule matches getLoginLogoPage.
	 */
	public static String getHtml_loginMiniLogo(SessionData sd, String applicationRootDir) {
		String logo = PACKAGE_LOGIN_MINI_LOGO;
		// get ServerConfigProperty logologin
		String custMiniLogo     =  "";
		String applMiniLogo =  "";
		if (sd != null && sd.srvObjs() != null && sd.srvObjs().getLoginMiniLogo() != null && sd.srvObjs().getLoginMiniLogo().length()>0) {
			String minilogo = sd.srvObjs().getLoginMiniLogo();
			custMiniLogo     =  checkForLogoInCustomer    (  DirAcces.stripAnySuffix(minilogo));
			applMiniLogo =  checkForLogoInPacketRoot  (applicationRootDir, DirAcces.stripAnySuffix(minilogo));
		} 
		if (custMiniLogo == null || custMiniLogo.length()<=0) {
					Userdata.debug("getHtml_loginMiniLogo: trying /customer - Logo...");
					String defLogoName = DirAcces.stripAnySuffix(DEFAULT_LOGIN_MINI_LOGO);
					custMiniLogo     = checkForLogoInCustomer    (defLogoName);
					applMiniLogo = checkForLogoInPacketRoot  (applicationRootDir, defLogoName);
		}
		// if over customer-directory a newer logo is available, copy that into our packet-root.
		if ((applMiniLogo == null ||applMiniLogo.length() <= 0|| DirAcces.isNewer(custMiniLogo, applMiniLogo)||DirAcces.sizesDiffer(custMiniLogo, applMiniLogo))
				&& !custMiniLogo.equals("")) {
					Userdata.debug("getHtml_loginMiniLogo: copying " + custMiniLogo + "...");
					String dstName = copyLogoFile(custMiniLogo, applicationRootDir, false);
					if (dstName==null ||dstName.length() <= 0) {
						Userdata.warn("getHtml_loginMiniLogo: Couldn't copy login logo " + custMiniLogo + " into " + applicationRootDir);
					} else {
						Userdata.debug("getHtml_loginMiniLogo: " + custMiniLogo + " copied.");
					}
					// An empty or null dstName here makes the method return
					// PACKAGE_LOGIN_MINI_LOGO, even when an older root copy existed.
					applMiniLogo=dstName;
		}
		Userdata.debug("getHtml_loginMiniLogo: full loginLogoFile=" + applMiniLogo);

		if (sd!=null && sd.srvObjs()!=null) {
			Userdata.debug("getHtml_loginMiniLogo: master== " + sd.srvObjs().master());
			Userdata.debug("getHtml_loginMiniLogo: getLoginMiniLogo() == " + sd.srvObjs().getLoginMiniLogo());
		} else {
			Userdata.debug("getHtml_logiMiniLogo: sd/sd.srvObjs() == null");
		}
		if (applMiniLogo!=null && applMiniLogo.length() > 0) {
				    String basename = DirAcces.excludePath(applMiniLogo);
				    logo = basename;
		} else {
			logo = PACKAGE_LOGIN_MINI_LOGO;
		}
		return logo;
	}

	/**
	 * Both the "<DEFAULT>" marker and plain "DEFAULT" count, in any letter case.
	 */
	private static boolean isDefaultLogoName(String logofile) {
		return (logofile.equalsIgnoreCase(PACKAGE_LOGIN_BACKGROUND_LOGO) ||
				logofile.equalsIgnoreCase("DEFAULT"));
	}
	
	
	/**
	 * Case-sensitive substring test: "bg_NOREPEAT.svg" matches, "bg_norepeat.svg" does not.
	 */
	private static boolean isNoRepeatName(String logofile) {
		return (logofile.indexOf(NOREPEAT_STR)> -1);
	}

    /**
     * Runs the find-and-copy step for the given name as is, without suffix stripping or a default
     * fallback. It returns "" when logofile is null or empty, when no customer or root file
     * exists, or when the copy failed.
     */
    public static String getHtml_logoFile(SessionData sd, String applicationRootDir, String logofile) {
			String logo             = "";
			String custMiniLogo     = "";
			String applMiniLogo = "";
			
			if (logofile!= null && logofile.length()>0) {
				custMiniLogo     = checkForLogoInCustomer(logofile);
				applMiniLogo = checkForLogoInPacketRoot(applicationRootDir, logofile);
			} 

			
			// if over customer-directory a newer logo is available, copy that into our packet-root.
			if ((applMiniLogo == null ||applMiniLogo.length() <= 0|| DirAcces.isNewer(custMiniLogo, applMiniLogo)||DirAcces.sizesDiffer(custMiniLogo, applMiniLogo))
					&& custMiniLogo.length() >0) {
						Userdata.debug("getHtml_logoFile: copying " + custMiniLogo + "...");
						String dstName = copyLogoFile(custMiniLogo, applicationRootDir, false);
						if (dstName==null ||dstName.length() <= 0) {
							Userdata.warn("getHtml_logoFile: Couldn't copy login logo " + custMiniLogo + " into " + applicationRootDir);
						} else {
							Userdata.debug("getHtml_logoFile: " + custMiniLogo + " copied.");
						}
						applMiniLogo=dstName;
			}
			Userdata.debug("getHtml_logoFile: full menuLogoFile=" + applMiniLogo);

			
			if (applMiniLogo!=null && applMiniLogo.length() > 0) {
					    String basename = DirAcces.excludePath(applMiniLogo);
					    logo = basename;
			}
			return logo;
		}
	
    
    
	/**
	 * A configured name that is a default marker is returned unchanged. Otherwise it tries the
	 * configured name, then the base name of DEFAULT_LOGIN_BACKGROUND_LOGO, then that base name
	 * plus _NOREPEAT, in the customer directory, reading the root alongside each. After the usual
	 * copy step it returns the root file's bare name or the "<DEFAULT>" marker.
	 */
	private static String getLoginBackgroundLogo (SessionData sd, String applicationRootDir) {
		// get ServerConfigProperty logologin
		String logo             = PACKAGE_LOGIN_BACKGROUND_LOGO;
		String custBackgroundLogo     =  "";
		String applBackgroundLogo =  "";
		if (sd != null && sd.srvObjs() != null && sd.srvObjs().getLoginBackgroundLogo() != null && sd.srvObjs().getLoginBackgroundLogo().length()>0) {
			String backgroundlogo = sd.srvObjs().getLoginBackgroundLogo();
			if (isDefaultLogoName(backgroundlogo)) return backgroundlogo;
			custBackgroundLogo     =  checkForLogoInCustomer    (  DirAcces.stripAnySuffix(backgroundlogo));
			applBackgroundLogo =  checkForLogoInPacketRoot  (applicationRootDir, DirAcces.stripAnySuffix(backgroundlogo));
		}
		if (custBackgroundLogo == null || custBackgroundLogo.length()<=0) {
			Userdata.debug("getHtml_loginBackgroundLogo: trying /customer - Logo...");
			String defLogoName = DirAcces.stripAnySuffix(DEFAULT_LOGIN_BACKGROUND_LOGO);
			custBackgroundLogo     = checkForLogoInCustomer    (defLogoName);
			applBackgroundLogo = checkForLogoInPacketRoot  (applicationRootDir, defLogoName);
			   // => check for NO_REPEAT logo
			if (custBackgroundLogo == null || custBackgroundLogo.length() <= 0) {
				// The _NOREPEAT variant is tried only after the plain default name is missing, so
				// a plain default background takes precedence.
				custBackgroundLogo     = checkForLogoInCustomer    (defLogoName + NOREPEAT_STR);
				applBackgroundLogo = checkForLogoInPacketRoot  (applicationRootDir, defLogoName + NOREPEAT_STR);
			}
		}
		// if over customer-directory a newer logo is available, copy that into our packet-root.
		if ((applBackgroundLogo == null ||applBackgroundLogo.length() <= 0|| DirAcces.isNewer(custBackgroundLogo, applBackgroundLogo)
			||DirAcces.sizesDiffer(custBackgroundLogo, applBackgroundLogo)) && (custBackgroundLogo != null && custBackgroundLogo.length() > 0)) {
					Userdata.debug("getHtml_loginBackgroundLogo: copying " + custBackgroundLogo + "...");
					String dstName = copyLogoFile(custBackgroundLogo, applicationRootDir, false);
					if (dstName.equals("")) {
						Userdata.warn("getHtml_loginBackgroundLogo: Couldn't copy login logo " + custBackgroundLogo + " into " + applicationRootDir);
					} else {
						Userdata.debug("getHtml_loginBackgroundLogo: " + custBackgroundLogo + " copied.");
					}
					applBackgroundLogo=dstName;
		}
		Userdata.debug("getHtml_loginBackgroundLogo: full loginLogoFile=" + applBackgroundLogo);

		if (sd != null && sd.srvObjs() != null) {
			Userdata.debug("getHtml_loginBackgroundLogo: master== " + sd.srvObjs().master());
			Userdata.debug("getHtml_loginBackgroundLogo: getLoginBackgroundLogo() == " + sd.srvObjs().getLoginBackgroundLogo());
		} else {
		    if (sd == null)
		    	Userdata.debug("getHtml_loginBackgroundLogo: sd() == null");
		    else
		    	Userdata.debug("getHtml_loginBackgroundLogo: sd.srvObjs() == null");
		}
		if (applBackgroundLogo.length()>0) {
				    String basename = DirAcces.excludePath(applBackgroundLogo);
				    logo = basename;
		} else {
			logo = PACKAGE_LOGIN_BACKGROUND_LOGO;
		}
		return logo;
	}
	
	
	/**
	 * Turns the background file into inline CSS: a default marker gives plain white, and a file
	 * accepted by ANbase.isSVG whose name contains _NOREPEAT is drawn once and scaled to cover.
	 * Any other file is tiled over white.
	 */
	public static String getHtml_login_body_style(SessionData sd, String applicationRootDir) {
		String style = "";
		String logofile = getLoginBackgroundLogo(sd, applicationRootDir);
        if (isDefaultLogoName(logofile)) {
        	style = "background: white;";	
        } 
		else if (ANbase.isSVG(logofile) && isNoRepeatName(logofile)){

			style  = "background-image: url('" + logofile + "');" +
					" background-repeat: no-repeat;" +
					" background-size: cover;" +
			"";
		} else {
			style = "background: white url('" + logofile + "');";
		}
		return style;
		
	}

	/**
	 * Returns the logo held in the session's user infos, or null when there is no session or no
	 * user infos.
	 */
	public static String getCustomerMiniLogoFromI2K(SessionData sd, String applicationRootDir) {
		String customerLogo = null;
		if (sd!=null && sd.userInfos() != null) {
			customerLogo = sd.userInfos().getLogo();
		}
		Userdata.debug("getCustomerMiniLogoFromI2K, customerLogo=" + customerLogo);
		return customerLogo;
	}
	
	
	/**
	 * Small-size and admin requests get fixed pages first. A user-info logo then wins when there
	 * is no company logo or the company logo equals the remembered login logo. A company logo
	 * ending in .html is returned as the page. Any other company logo goes through the
	 * find-and-copy step, its bare name is stored for this session, and a template is chosen by
	 * the server's getDontOverlapLogo setting; everything else falls back to defaultLogoHtml.
	 */
	public static String getCustomerLogoPage (SessionData sd, String applicationRootDir, boolean getSmallSize, boolean adminLogin) {
	  if (getSmallSize) return SMALLSIZE_LOGO_PAGE;
	  if (adminLogin ) return ADMIN_LOGO_PAGE;
	  String companyLogo = null;
	  if (sd!=null) companyLogo = sd.customerLogo();
	  String loginLogo = null;
	  // Reads the shared static name from the last getLoginLogoPage call, not a per-session value;
	  // the session check only decides whether it is read at all.
	  if (sd!=null) loginLogo = loginlogofilename;
	  String customerLogo = null;
	  if (sd!=null && sd.userInfos() != null) customerLogo = sd.userInfos().getLogo();

	  Userdata.debug("getCustomerLogoPage, companyLogo=" + companyLogo + ", customerLogo=" + customerLogo);

	  /**
	   * If a customerLogo is set and
	   * - no companyLogo is set or
	   * - the companyLogo is the same as the loginLogo
	   * the customer-logo template JSP is used.
	   **/
	  if (customerLogo!=null && customerLogo.length() > 0 &&
		  (companyLogo==null || companyLogo.length()<=0 || companyLogo.equals(loginLogo))) {
		  Userdata.debug("getCustomerLogoPage, using Customer-Logo-Image-JSP: dradanix_customer_logo_template.jsp");
		  return "dradanix_customer_logo_template.jsp";
	  }
	  // else the companyLogo is used => get correct name of file
	  if (companyLogo!=null && companyLogo.length() > 0) {
		  // The suffix comparison ignores case, so "Logo.HTML" takes this branch while a ".htm"
		  // name does not.
		  if (DirAcces.suffixOf(companyLogo).equalsIgnoreCase(".html")) {
			  Userdata.debug("getCustomerLogoPage, using HTML: " + companyLogo);
			  return companyLogo;
		  } else {
			  String custLogoInCust = checkForLogoInCustomer(companyLogo);
			  String custLogoInRoot = checkForLogoInPacketRoot(applicationRootDir, companyLogo);
			  if ((custLogoInRoot.equals("") || DirAcces.isNewer(custLogoInCust, custLogoInRoot)||DirAcces.sizesDiffer(custLogoInCust, custLogoInRoot)) && !custLogoInCust.equals("")) {
				  Userdata.debug("getCustomerLogoPage: copying " + custLogoInCust + "...");
				  String dstName = copyLogoFile(custLogoInCust, applicationRootDir, false);
				  if (dstName.equals("")) {
					  Userdata.warn("getCustomerLogoPage: Couldn't copy customer logo " + custLogoInCust + " into " + applicationRootDir);
				  } else {
					  Userdata.debug("geCustomerLogoPage: " + custLogoInCust + " copied.");
				  }
				  custLogoInRoot=dstName;
			  }
			  String basename = DirAcces.excludePath(custLogoInRoot);
			  // Stored even when empty, so a later gethtml_customerlogofilename for this session
			  // sees this call's result rather than an older name.
			  customerLogoFileNames.put(sd, basename);
			  if (basename!=null && basename.length() > 0) {
				  Userdata.debug("getCustomerLogoPage, using Logo-Images with: " + basename + " in dradanix_customer_logo_template.jsp");
				  // getDontOverlapLogo true selects the plain template; false, or missing server
				  // objects, selects the overlap variant.
				  if (sd!=null && sd.srvObjs()!=null && sd.srvObjs().getDontOverlapLogo()) {
					  return "dradanix_customer_logo_template.jsp";
				  } else {
					  return "dradanix_customer_logo_template_overlap.jsp";
				  }
			  }
			  // else will use DEFAULT_HTML further down
		  }
	  }
	  Userdata.debug("getCustomerLogoPage, using DEFAULT-HTML: " + defaultLogoHtml);
	  return defaultLogoHtml;
	}

	/**
	 * The src is the shared loginlogofilename, which stays empty until getLoginLogoPage has found
	 * a file. Scaling is on when enabled through setDefaulLogoScaling or by the server's
	 * getScaleLogo.
	 */
	public static String gethtml_loginlogofilename(SessionData sd) {
		String clss = "logo-img";
		if (defaulLogoScaling || (sd!=null && sd.srvObjs()!=null && sd.srvObjs().getScaleLogo())) {
	    clss = "logo-img-with-scaling";
		}
		return "<img class=\""+ clss + "\" src=\"" + loginlogofilename + "\" " + "alt=\"ArtCom WebCheck\"/>\n";
	}

	/**
	 * Uses the name getCustomerLogoPage stored for this session, or "" when none was stored. The
	 * img tag is returned when the session has server objects or a name was stored; otherwise a
	 * single space is returned.
	 */
	public static String gethtml_customerlogofilename(SessionData sd) {
		String clss = "logo-img";
		String customerlogofilename = customerLogoFileNames.get(sd);
		if (customerlogofilename == null) customerlogofilename = "";
		    if (sd!=null && sd.srvObjs()!=null
		    || customerlogofilename!=null && customerlogofilename.length() > 0) { // fill only if wanted, see getCustomerLogoPage
			    if (defaulLogoScaling || (sd!=null && sd.srvObjs()!=null && sd.srvObjs().getScaleLogo())) {
			    	clss = "logo-img-with-scaling";
		    	}
			    return "<img class=\""+ clss + "\" src=\"" + customerlogofilename + "\" " 
				    		+ "alt=\"ArtCom WebCheck\" title=\"ArtCom WebCheck\"/>\n";
		    } else {
		    	return " ";
		    }
	}
	

	/**
	 * Returns an img tag for the user-info logo, a single space when the user infos hold no logo,
	 * and an empty string when there is no session or no user infos.
	 */
	public static String gethtml_clientlogofilename(SessionData sd) {
	  String clss = "client-img";
		
	  if (sd!=null && sd.userInfos() != null) {
			String userlogo = sd.userInfos().getLogo();
			if (userlogo !=null && (!userlogo.equals(""))){
				Userdata.debug("gethtml_clientlogofilename, returning: " + userlogo);
			  return new StringBuilder()
					  .append("<img class=\"").append(clss).append("\" src=\"").append(userlogo).append("\"")
					  .append(" alt=\"ArtCom WebCheck\"/>\n")
					  .toString();
			} else return " ";
		}
	   else return "";
	}
}
