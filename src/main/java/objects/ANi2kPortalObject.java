/*
 * Represents a portal root folder that reuses ANrootFolderObject for all of its data. The
 * constructor passes every shared setting to the superclass and then stores the pagina and
 * page-clearance settings through superclass setters. Beyond that it only pins the topic type to 3
 * and adds accessors.
 */
package objects;

import dradanix.Userdata;

import base.BITSET;

/**
 * An Instance of ANi2kPortalObject represents the main portal of an i2k_Eakte website.
 */

public class ANi2kPortalObject extends ANrootFolderObject
{
public ANi2kPortalObject(Userdata ud, String sessionID, String userID, String serverName,
					int topicType,
					String name, String desc, String sortingname, BITSET property, String cc,
					String bcc,
					String multiuser,
					boolean booklets, String companyName, int displayMode,
					boolean withSeparateSubTreeRQs, long deadlineTime, long firstTradeTime,
					boolean hasVisibleSettings, String titleImage, int count,
					boolean paginaRequired, int pageClearanceMode)
{
	super(ud, sessionID, userID, serverName, topicType, name, desc, sortingname,
		property, cc, bcc, multiuser, booklets, companyName,
		displayMode, withSeparateSubTreeRQs, deadlineTime, firstTradeTime,
		hasVisibleSettings, titleImage, count);
	// These two values are not superclass constructor parameters, so they are set after
	// construction.
	super.setPaginaRequired(paginaRequired);
	super.setPageClearanceMode(pageClearanceMode);
}

public ANi2kPortalObject copy()
{
	// The cast requires the superclass copy to produce an ANi2kPortalObject; any other type would
	// throw ClassCastException.
	ANi2kPortalObject cp = (ANi2kPortalObject)super.copy();
	return cp;
}

public void assignValues(ANtopicObject infoObj, boolean isLeafNode)
{
	super.assignValues(infoObj, isLeafNode);
}

public int getTopicType() // override
{
	// Returns 3 regardless of the topicType passed to the constructor.
	return 3;
}

/**
 * Alias for getPaginaRequired.
 */
public boolean paginaRequired()
{
	return getPaginaRequired();
}

public int pageClearanceMode()
{
	return getPageClearanceMode();
}

public void setXYZ(String xyz)
{
}

public String getXYZ()
{
	return "";
}

}
