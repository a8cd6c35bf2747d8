/*
 * Holds a plant's FTP transfer settings (server name, production directory, user name and
 * password) on top of the name and transfer method kept by ANplantObject. Each setter ignores null
 * and calls setModified(true) only when the new value differs from the stored one, so the modified
 * flag follows real edits. copy and equals both work field by field. toString leaves the password
 * out.
 */
package objects;

/**
 * A ANftpObject is a concrete data holder object with the FTP transfer settings of a plant
 *		 
 */
public class ANftpObject extends ANplantObject
{
	private static final String sectionN = "ANftpObject";
	private String servername = null;
	private String productionDir = null;
	private String userName = null;
	private String password = null;

	public ANftpObject (int  transferMethod, String name,
			    String servername, String productionDir, String userName, String password)
	{
		super(name, transferMethod);		
		this.servername = servername;
		this.productionDir = productionDir;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Copy of ANftpObject
	 */
	public ANplantObject copy()
	{
		// The new object receives the same String instances; because strings are immutable, later
		// setter calls on either object do not affect the other.
		return new ANftpObject(super.getMethod(), super.getName(), servername, productionDir, userName, password);
	}

	/**
	 * Override the Object.equals() method to compare ANftpObject on a per value basis.
	 */
	public boolean equals(Object newobj)
	{
		if(newobj instanceof ANftpObject)
		{
			ANftpObject nobj = (ANftpObject)newobj;
			// The transfer method is compared first as an int, which skips the string comparisons
			// when the methods differ.
			if(super.getMethod() != nobj.getMethod()) return false;
			// This object's name and four string fields must be non-null here, because equals is
			// called on them. The other object's fields may be null and then simply compare
			// unequal.
			return (super.getName().equals(nobj.getName()) &&
				servername.equals(nobj.getServername()) &&
				productionDir.equals(nobj.getProductionDir()) &&
				userName.equals(nobj.getUserName()) &&
				password.equals(nobj.getPassword()));
		}
		return false;
	}

	public String getServername()
	{
		return servername;
	}

	public void setServername(String servername)
	{
		// A null argument is ignored, so these setters can never reset a field back to null.
		if(servername == null) return;
		// Setting the same value again, for example the current server name, leaves the modified
		// flag untouched.
		if(!servername.equals(this.servername))
		{
			this.servername = servername;
			setModified(true);
		}
	}

	public String getProductionDir()
	{
		return productionDir;
	}

	public void setProductionDir(String productionDir)
	{
		if(productionDir == null) return;
		if(!productionDir.equals(this.productionDir))
		{
			this.productionDir = productionDir;
			setModified(true);
		}
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		if(userName == null) return;
		if(!userName.equals(this.userName))
		{
			this.userName = userName;
			setModified(true);
		}
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		if(password == null) return;
		if(!password.equals(this.password))
		{
			this.password = password;
			setModified(true);
		}
	}

	public String toString()
	{
		// The password is the only field that is not printed.
		return "[ " + super.toString() +
			     ", servername=" + servername +
			     ", productionDir=" + productionDir +
			     ", userName=" + userName + " ]";
	}
}
