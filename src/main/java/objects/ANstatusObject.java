/*
 * Extends ANdescriptionsObject with menu data for one status: a menu position, a lock flag,
 * whether the status can be selected, and an icon name.
 */
package objects;

public class ANstatusObject extends ANdescriptionsObject {
	
	/**
	 * -1 means no menu position is assigned; both constructors reset it, and only setPosInMenu
	 * changes it.
	 */
	private int posInMenu = -1;
	private boolean lockedByStatus = false;
	private boolean selectable = true;
	private String iconname = null;
	
	public ANstatusObject(int id, String color, String msgID, boolean selectable, String iconname) {
		super(id, color, msgID);
		this.posInMenu = -1;
		this.selectable = selectable;
		this.iconname = iconname;
	}
	
	public ANstatusObject() {
		this.posInMenu = -1;
		this.selectable = true;
		this.iconname = null;
	}
	
	public boolean getSelectable() {
		return this.selectable;
	}
	
	public void setPosInMenu(int posInMenu) {
		this.posInMenu = posInMenu;
	}
	public int getPosInMenu() {
		return this.posInMenu;
	}
	
	public void setLockedByStatus(boolean lockedByStatus) {
		this.lockedByStatus = lockedByStatus;
	}
	public boolean getLockedByStatus() {
		return this.lockedByStatus;
	}
	
	public void setIconname(String iconname) {
		this.iconname = iconname;
	}
	public String getIconname() {
		return this.iconname;
	}

	/**
	 * The lock flag and the icon name are left out of this text.
	 */
	public String toString() {
		return super.toString() + ", posInMenu="+this.posInMenu+", selectable="+this.selectable;
	}
}
