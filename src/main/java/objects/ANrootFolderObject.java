/*
 * Marks a folder as the root of a topic and ties it to an ANtree that the constructor builds for
 * that topic. A second tree caches a copy of the folder tree without flatplans. setFolderTree
 * rebuilds that copy at once, setFlatplanTree rebuilds it on request, and getFlatplanTree builds
 * it lazily or when forced.
 */
package objects;

import dradanix.Userdata;

import base.BITSET;

import java.io.Serializable;

import tree.ANtree;

public class ANrootFolderObject extends ANtreeFolderObject implements Serializable {
		
	private int topicType = -1;
	private ANtree foldertree = null;
	private ANtree flatplantree = null;
	
	public ANrootFolderObject(Userdata ud, 
			String sessionID, String userID, String serverName, int topicType, 
			String name, String desc, String sortingname, BITSET property, String cc, String bcc, String multiuser,
			boolean booklets, 
			String companyName,
			int displayMode,
			boolean withSeparateSubTreeRQs,
			long deadlineTime, long firstTradeTime, 
			boolean hasVisibleSettings,
			String titleImage,
			int count) {
		super(ud, serverName
				, name, desc, sortingname, property, cc, bcc, multiuser, false
				, companyName, deadlineTime, firstTradeTime, titleImage, count);
		// The root flag is set only after the parent is built, and the tree built next gets this
		// folder as its last argument.
		super.setIsRoot(true);
		
		this.topicType = topicType;
		this.foldertree = new ANtree(sessionID, userID, serverName, name, desc, property, cc, bcc, multiuser, booklets, companyName, displayMode, withSeparateSubTreeRQs, deadlineTime, firstTradeTime, hasVisibleSettings, count, this);
	}
	
	public static String getRootId(String topicdesc, String topicname, String topicserver) {
		return ANtree.getRootId(topicdesc, topicname, topicserver);
	}
	
	
	
	public int getTopicType() {
		return this.topicType;
	}
	
	/**
	 * The argument must not be null, because the flatplan-free copy is taken from it at once.
	 */
	public void setFolderTree(ANtree foldertree) {
		this.foldertree = foldertree;
		this.flatplantree = this.foldertree.copyTreeWithoutFlatplans();
	}
	public ANtree getFolderTree() {
		return this.foldertree;
	}
	public void setFlatplanTree() {
		if (this.foldertree != null)
			this.flatplantree = this.foldertree.copyTreeWithoutFlatplans();
	}
	public ANtree getFlatplanTree(boolean forcenew) {
		// With no folder tree, the cached copy comes back unchanged, and it may be null.
		if (this.foldertree != null && (this.flatplantree == null || forcenew))
			this.flatplantree = this.foldertree.copyTreeWithoutFlatplans();
		return this.flatplantree;
	}	
	
}
