/*
 * Keeps customer manual files in sync between a source tree and the application directory and
 * answers queries about them. The constructor records, for each category name in
 * ANmanualObject.dirs, the source subdirectory that exists below the base path. syncManuals copies
 * missing, newer or differently sized files into applicationRootDir/customer-manuals/<category>
 * and rebuilds the in-memory list of parsed entries sorted by number. getManuals, hasManuals and
 * searchId read only that list, so they return null or zero until syncManuals has run. The MODE_
 * constants are indexes into the same dirs array, with MODE_ALL meaning every category.
 */
package help;

import base.ANbase;
import base.ANlogger;
import base.DirAcces;
import base.Directory;
import base.LanguageBundle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// manuals for customer can be put in /customer/webcheck/customer-manuals
public class ANmanual {
	private static final String sectionN = "ANmanual"; 
	public final static int MODE_ALL = -1; 
	public final static int MODE_COMMON = 0; 
	public final static int MODE_PRODUCTION = 1; 
	public final static int MODE_PREPRINT = 2; 
	public final static int MODE_WORKFLOW = 3; 
	public final static int MODE_I2KPORTAL = 4; 
	
	/**
	 * Base path used when the constructor gets a null or empty baseDir.
	 */
	private final static String BASEPATH="/customer"+File.separator+"webcheck";
	private final static String DEFAULT_PATH=BASEPATH+File.separator+"customer-manuals";
	
	private boolean javaScripEnabled=false;
	private String applicationRootDir="";

	/**
	 * Parallel arrays indexed by mode. A srcdirs slot stays null when its subdirectory is missing;
	 * dstdirs is filled only by syncManuals.
	 */
	private Directory srcdirs[]=new Directory[ANmanualObject.dirs.length];
	private Directory dstdirs[]=new Directory[ANmanualObject.dirs.length];

	/**
	 * Parsed manuals shared by all queries; null until syncManuals finds at least one legal name.
	 */
	private ArrayList list=null;

	private void debug(String msg) {
		ANlogger.debug("ANmanual: "+msg);
	}
	private void error(String errorMsg) {
		ANlogger.error("ANmanual: "+errorMsg);
	}

	private String getMsg(String lang,String sectionN,String msgID) {
		return LanguageBundle.getMsg(lang,sectionN,msgID);
	}
	private String getMsg(String lang,String msgID) {
		return getMsg(lang,sectionN,msgID);
	}


	public ANmanual(String baseDir, String applicationRootDir, boolean javaScriptEnabled) {
		String bdir=DEFAULT_PATH;
		if(baseDir!=null && !baseDir.equals("")) bdir=baseDir;

		for(int i=0; i<ANmanualObject.dirs.length; i++) {
			if(DirAcces.dirExists( bdir + File.separator + ANmanualObject.dirs[i])) {
				srcdirs[i]=new Directory(bdir,ANmanualObject.dirs[i]);
			}
		}
		this.applicationRootDir=applicationRootDir;
		this.javaScripEnabled=javaScriptEnabled;
	}
	/**
	 * Sorts by number ascending and puts negative numbers last; unnumbered names get 999 and so
	 * follow numbered ones, e.g. 2, 10, 999.
	 */
	static final Comparator cmpByNum=new Comparator() {
		public int compare(Object o1, Object o2) {
			ANmanualObject po1=(ANmanualObject)o1;
			ANmanualObject po2=(ANmanualObject)o2;

			int num1=po1.getNum(); int num2=po2.getNum();
			if(num1<0) return 1;
			if(num2<0) return -1;
			return num1-num2;
		}
	};

	/**
	 * copyAllFiles treats an empty result as "file not present" in that directory.
	 */
	private String checkForFile(Directory dir, String file){
		return ANbase.checkForPDForHTML(dir.getFullname(),file);
	}

	// from: /folder/name.xyz
	// to: destDir/name.xyz
	public boolean copyFile(String srcfname, String destDir) {
		// Returns true only when cp exits with 0, after which the copy gets mode 666. A null
		// destDir, a missing source, an IOException or an interrupt gives false; an interrupt also
		// restores the thread's interrupt flag.
		if(destDir==null) return false;
		if(DirAcces.fileExists(srcfname)) {
			debug("    copyFile, srcfname="+srcfname+ " to "+destDir);

			try {
				String basename=DirAcces.excludePath(srcfname);
				String dstfname=DirAcces.includePath(destDir,basename);

				// This string is only logged; the command actually run is the argument array
				// below.
				String cmd="cp " +srcfname+" "+destDir;
				debug("    copyFile, cmd= "+cmd);

				// pass arguments separately so names with spaces stay intact
				Process p=Runtime.getRuntime().exec(new String[] {"cp", srcfname, destDir});

				int rc;
				try { rc=p.waitFor(); } catch(InterruptedException ie) { Thread.currentThread().interrupt(); return false; }
				if(rc!=0) { error("copyFile, cp failed with exit code "+rc+" for "+srcfname); return false; }

				debug("    copyFile, chMod 666");
				DirAcces.chMod(dstfname,"666");
				return true;
			} catch(IOException e) {
				e.printStackTrace();
			}
			return false;
		} else {
			debug("    copyFile, srcfname=" + srcfname + " existiert nicht!!");
			return false;
		}
	}

	/**
	 * Copies a file when the destination lacks it, the source is newer or the sizes differ;
	 * returns true if at least one copy succeeded.
	 */
	private boolean copyAllFiles(Directory src, Directory dst, String files[]) {
		boolean copied=false;
		debug("    copyAllFiles, copying " + files.length + " files...");
		for(int i=0; i<files.length; i++) {
			String fileInCust=checkForFile(src,files[i]);
			String fileInRoot=checkForFile(dst,files[i]);

			if( 
					fileInRoot.equals("") ||
					DirAcces.isNewer(fileInCust, fileInRoot) ||
					DirAcces.sizesDiffer(fileInCust, fileInRoot)) {
				// copyFile is written before "|| copied" so that short-circuiting never skips the
				// remaining copies once one has succeeded.
				copied = copyFile(fileInCust,dst.getFullname()) || copied;
			}
		}
		debug("    ... done [copyAllFiles]");
		return copied;
	}

	/**
	 * Accepts modes from -1 to dirs.length-1, otherwise null. It reads the destination
	 * directories, so only synced categories appear. It replaces the list field as a side effect
	 * and returns null when no legal name was found.
	 */
	private ArrayList getListOfManuals(int mode) {
		if(mode < -1 || mode >= ANmanualObject.dirs.length) return null;
		list=new ArrayList();
		for(int md=0; md<ANmanualObject.dirs.length; md++) {
			if( (mode==ANmanual.MODE_ALL || md==mode) && dstdirs[md]!=null) {
				String files[]=dstdirs[md].getFileList();
				if(files!=null) {
					for(int i=0; i<files.length; i++) {
						if(files[i] != null && files[i].length() > 0) { // don't take empty names
							ANmanualObject obj=new ANmanualObject(files[i],md);
							if(obj!=null && obj.isLegalName())
								list.add(obj);
							else {
								debug("getListOfManuals, illegal manual name "+files[i]+
										" (must be of the form '<number in list>_<name>_<languagecode(EN,DE, ...)>.{pdf or html}')!"+
										" this name will be ignored...");
							}
						} 
					}
				}
			}
		}
		Collections.sort(list,cmpByNum);
		if(list.size()>0) return list;
		return null;
	}
	private ArrayList getListOfManuals() {
		return getListOfManuals(ANmanual.MODE_ALL);
	}

	// syncs the manuals from the customer manual directories
	// to ROOT/customer-manuals/
	// and builds (in memory) a list of existing manuals
	public void syncManuals() {
		boolean copied=false;
		for(int md=0; md<ANmanualObject.dirs.length; md++) {
			if(srcdirs[md] != null) {
				String files[]=srcdirs[md].getFileList();
				if(files !=null) {
					// Only categories whose source listing succeeded get a destination; the others
					// stay null and are skipped when the list is built.
					dstdirs[md]=new Directory(applicationRootDir,
							ANmanualObject.MANUALS+File.separator+ANmanualObject.dirs[md]);
					copied=copyAllFiles(srcdirs[md], dstdirs[md], files);
				}
			}
		}
		list=getListOfManuals();
	}

	// return list of objects for mode and lang
	public ArrayList getManuals(int mode, String lang) {
		if(list==null) return null;

		// Returns fresh copies. A specific mode also gets common manuals, so (MODE_PRODUCTION,
		// "DE") yields production and common entries whose lang equals DE or is None. The lang
		// match is case-sensitive, while the None check ignores case.
		ArrayList l=new ArrayList();
		for(int i=0; i<list.size(); i++) {
			ANmanualObject  obj = (ANmanualObject) list.get(i);
			if(obj != null) {
				// for a specific mode also put the common manuals of this lang (or lang == None)
				if(mode != ANmanual.MODE_COMMON && mode != ANmanual.MODE_ALL  && obj.getMode()==ANmanual.MODE_COMMON  && (obj.getLang().equals(lang) || obj.isLanguagNoneName())) {
					ANmanualObject cpy=obj.copy();
					l.add(cpy);
				} else if( (mode == ANmanual.MODE_ALL || obj.getMode()==mode) && (obj.getLang().equals(lang) || obj.isLanguagNoneName())  ) {

					ANmanualObject cpy=obj.copy();
					l.add(cpy);
				}
			}
		}
		if(l.size()>0) return l;
		return null;
	}

	/**
	 * Counts what getManuals would return for the same arguments; 0 when nothing has been synced.
	 */
	public int hasManuals(int mode, String lang) { 
		if(list==null || list.size()<=0) return 0;

		ArrayList mans=getManuals(mode,lang);
		if(mans==null) return 0;
		else return mans.size();
	}
	public int hasManuals(String lang) {	return hasManuals(ANmanual.MODE_ALL,lang);	}

	public ANmanualObject searchId(String manualId) { 
		if(list==null) return null;


		for(int i=0; i<list.size(); i++) {
			ANmanualObject obj=(ANmanualObject) list.get(i);
			// Ids have the form <mode>_<basename> and are compared ignoring case; the shared
			// object is returned, not a copy.
			if(obj.getId().equalsIgnoreCase(manualId)) 	return obj;
		}
		return null;
	}

	public void dumpList() {
		debug("dumpList:");
		if(list==null) return;

		for(int i=0; i<list.size(); i++) {
			ANmanualObject obj=(ANmanualObject) list.get(i);
			debug("  "+obj);
		}
		debug("...done [dumpList]");
	}

}
