/*
 * Holds one page as a tree item: the parent ANitemObject keeps topic, file, status and cache data,
 * and this class adds a form number, a one-up number and a group description, all unset by
 * default. The status checks and passedGrouping both read the parent's numeric status value, and
 * passedGrouping tests a page against one segment value under a chosen grouping mode.
 */
package objects;

import dradanix.ANstatus;

import base.LanguageBundle;

import java.io.Serializable;

public class ANpageObject extends ANitemObject implements Serializable {
	
	private static final String sectionN = "ANpageObject";
	
    /**
     * -1 means not set; it still ends getUniqName, so filename "a" on page 3 gives "a_3--1".
     */
    private int oneupnum = -1;
    private int formnum = -1;
    private String groupdesc = null;
    
    public ANpageObject(String topicdir, String topicname, int topictype, String id, String filename, ANstatus status, int cachestatus, int count) {
    	super(topicdir, topicname, id, filename, cachestatus, count);
    	super.setStatus(status);
    	super.setTopictype(topictype);
    }
    
	private String getMsg(String lang, String msgID) {
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}
    
	/**
	 * The constructor call copies only the basic parent fields. The three setters run on the
	 * object that copyInfos returns, so they must come after that call.
	 */
	public ANpageObject copy() {
		ANpageObject pgObj = new ANpageObject(this.getTopicDir(), this.getTopicname(), this.getTopictype(), this.getId(), this.getFilename(), this.getStatus(), this.getCacheStatus(), this.getCount());
		pgObj = (ANpageObject)super.copyInfos(this, pgObj);
		pgObj.setFormNum(formnum);
		pgObj.setOneupNum(oneupnum);
		pgObj.setGroupDesc(groupdesc);
		return pgObj;
	}
    
    public String getName() {
    	return this.getFilename();
    }
    
    public void setFormNum(int formnum) {
    	this.formnum = formnum;
    }
	public int getFormNum() {
    	return formnum;
	}
    public void setOneupNum(int oneupnum) {
    	this.oneupnum = oneupnum;
    }
	public int getOneupNum() {
    	return oneupnum;
	}
	public void setGroupDesc(String groupdesc) {
    	this.groupdesc = groupdesc;
	}
	public String getGroupDesc() {
    	return groupdesc;
	}
	
    public String getBubbleHelp(int column) {
    	if (column == 1) return this.getFilename();
    	else return "";
    }
    
    /**
     * Status values 0, 1, 2 and 3 map to istUngeprueft, istFreigegeben, fuerKorrektur and
     * istKorrigiert; only fuerKorrektur counts as a negative status.
     */
    public boolean istUngeprueft() {
    	return (getStatusValue() == 0);
    }
    public boolean fuerKorrektur() {
    	return (getStatusValue() == 2);
    }
    public boolean istFreigegeben() {
    	return (getStatusValue() == 1);
    }
    public boolean istKorrigiert() {
    	return (getStatusValue() == 3);
    }
    
    public String getUniqName() {
    	return this.getFilename() + "_" + this.getPageNum() + "-" + this.oneupnum;
    }
    
    public boolean hasNegativeStatus() {
    	return fuerKorrektur();
    }
	
	/**
	 * A null or empty segment value, or the literal text "null", lets every page pass, and any
	 * mode outside 0 to 3 rejects it. Modes 1 and 3 compare the number as decimal text, so form
	 * number 12 passes only for segment "12".
	 */
	public boolean passedGrouping(int groupingMode, String segmentValue) {
		
		if (segmentValue == null || segmentValue.length() == 0 || segmentValue.equals("null")) return true;
		
		// 0: off, 1: by form number, 2: by group description, 3: by status
		if (groupingMode == 0) return true;
		else if (groupingMode == 1) return segmentValue.equals(this.getFormNum() + "");
		else if (groupingMode == 2) return segmentValue.equals(this.getGroupDesc());
		else if (groupingMode == 3) return segmentValue.equals(this.getStatusValue() + "");
		
		return false;
	}
	
	public String toString() {
		return super.toString()+" [pagenum="+this.getPageNum()+", pagenumstr="+this.getPageNumString()+", formnum="+this.formnum+", oneupnum="+this.oneupnum
				+", groupdesc="+this.groupdesc
				+"]";
	}
    
}
