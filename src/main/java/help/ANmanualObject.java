/*
 * Parses a manual file name of the form <number>_<name>_<language>.<suffix> into a sort number,
 * display name, language and id; mode is the index into dirs. A missing number becomes 999 and a
 * missing or unknown language becomes None, and the name keeps only the parts that were not
 * parsed.
 */
package help;

import base.ANbase;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

public class ANmanualObject {
	private static final String sectionN = "ANmanualObject"; 
	public final static String MANUALS="customer-manuals";

	public final static String LANG_NONE="None";

	/**
	 * The index in this array is the mode value that ANmanual uses for its directories.
	 */
	public static String dirs[]={"common","production","preprint","workflow","i2kportal"};

	private String fname="";
	private String id=null;
	private int num=-1;                  // 1_..., 2_... they are used for sort entries in list
	private String name=null;       // any name without suffix (_<LANG>)
	private String lang= "";         // <NAME>_<LANG>.suffix ... <LANG> = DE, EN, ...
	private String suffix="";

	private int mode=-1;

	private void debug(String msg) { 	ANlogger.debug("ANmanualObject: "+msg); }

	private boolean startsWithNumber(String s) {
		if( s!=null && s.length() >0) {
			char c=s.trim().charAt(0);
			if(c >= '0' && c <= '9') return true;
		}
		return false;
	}
	private boolean isISOLanguageString(String s) {
		if(s !=null && s.length() > 0) {
			String ln=LanguageBundle.convertToLang(s);
			if( ln != null) return true;
		}
		return false;
	}

	public ANmanualObject(String fname,int mode) {
		boolean numpatched=false, langpatched=false;
		this.fname=fname;
		this.mode=mode;
		num=999; 
		lang=null;

		String basename=DirAcces.excludePath(fname);

		basename=DirAcces.stripAnySuffix(basename);

		// Examples: 3_Guide_EN gives num 3, name Guide and EN as converted by LanguageBundle;
		// Guide_EN gives 999 and Guide; 5_Guide gives 5, None and Guide; Guide alone gives 999,
		// None and Guide.
		String splitted[]=basename.split("_");

		if(splitted.length <= 1) {
			num=999; numpatched=true;
			lang=ANmanualObject.LANG_NONE; langpatched=true;
		} else if (splitted.length < 3) {
			if( startsWithNumber(splitted[0]) && ANbase.isANumber(splitted[0]) ) {
				lang=ANmanualObject.LANG_NONE; 
				// The first segment is checked to parse as a number, so "1a_x" is taken as a name.
				num= Integer.parseInt(splitted[0]); langpatched=true;
			} else {
				if(isISOLanguageString(splitted[splitted.length-1])) {
					lang=LanguageBundle.convertToLang(splitted[splitted.length-1]);
				} else {
					lang=ANmanualObject.LANG_NONE; langpatched=true;
				}
				num=999; numpatched=true;
			}
		} else {
			langpatched=numpatched=false;

			if(startsWithNumber(splitted[0]) && ANbase.isANumber(splitted[0])) {
				num=Integer.parseInt(splitted[0]);
			} else {
				num=999; numpatched=true;
			}
			if(isISOLanguageString(splitted[splitted.length-1])) {
				lang=LanguageBundle.convertToLang(splitted[splitted.length-1]);
			} else {
				lang=ANmanualObject.LANG_NONE; langpatched=true;
			}
		}

		// Built from the full basename before any stripping, so mode 2 with 1_Intro_DE.pdf gives
		// 2_1_Intro_DE.
		id = mode + "_" + basename;

		// This path leaves the object illegal for isLegalName, with num -1, no name, empty lang
		// and an empty suffix.
		if(lang==null) {
			name=null;
			num=-1;
			lang="";
			return;
		}

		// Each branch strips only the parts that were actually parsed. A name with a
		// language and no number drops its language suffix.
		if(numpatched && langpatched) name=basename;
		else if(!numpatched && !langpatched) name=basename.substring(basename.indexOf("_")+1,basename.lastIndexOf("_"));
		else if(numpatched) name=basename.substring(0,basename.lastIndexOf("_"));
		else if(langpatched) name=basename.substring(basename.indexOf("_")+1);
		else name=basename.substring(0,basename.lastIndexOf("_"));
		suffix=DirAcces.suffixOf(fname);
	}

	/**
	 * Re-parses from fname and mode rather than copying fields, so the copy derives the same
	 * values as the original.
	 */
	public ANmanualObject copy() {
		ANmanualObject obj=new ANmanualObject(fname,mode);
		return obj;
	}

	public int getNum() { return num;}
	public String getLang(){ return lang;}
	public String getDisplayName() { return name; }
	public String getSuffix(){ return suffix; }
	public int getMode(){ return mode; }

	public String getId(){ return id; }

	/**
	 * Legal means a non-negative number, a name and a non-empty language, which includes None.
	 */
	public boolean isLegalName() {
		if( num > -1 && name != null && lang != null && lang.length() > 0) return true;
		return false;
	}

	public boolean isLanguagNoneName() {
		if(lang != null && lang.equalsIgnoreCase(ANmanualObject.LANG_NONE)) return true;
		return false;
	}

	/**
	 * Builds the relative path customer-manuals/<dir>/<fname>; a negative mode falls back to the
	 * common directory.
	 */
	public String getFullname() {
		int i=mode;
		if(mode < 0) i=0; //fallback to common

		String s=DirAcces.includePath(ANmanualObject.MANUALS,dirs[i]);
		s=DirAcces.includePath(s,fname);
		return s;
	}

	@Override
	public String toString() {
		return DirAcces.excludePath(fname)+" => num="+num+" name="+name+" lang="+lang+" mode="+mode+" id="+id;
	}
}
