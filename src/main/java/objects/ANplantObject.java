/*
 * Describes a plant by name and an integer transfer method (NFS, FTP, SFTP or unknown), plus a
 * modified flag and an operation code for a new or a modified plant. Equality and hashing use only
 * name and method, so the modified flag and op never change a plant's place in hash-based
 * collections.
 */
package objects;

import java.util.Objects;

public class ANplantObject {
	
	private static final String sectionN = "ANplantObject";
	
	public static final int UNKNOWN_METHOD = 0;
	public static final int NFS_METHOD = 1;
	public static final int FTP_METHOD = 2;
	public static final int SFTP_METHOD = 3;
	
	public static final int NEWPLANT_OP = 0;
	public static final int MODIFYPLANT_OP = 1;
	
	private String name = null;
	/**
	 * Any value other than 1, 2 or 3, including this -1, reads as UNKNOWN_METHOD in
	 * getMethodAsStr.
	 */
	private int method = -1;
	private boolean modified = false;
	private int op = NEWPLANT_OP;
	
	public ANplantObject(String name, int method) {
		this.name = name;
		this.method = method;
		this.modified = false;
	}
	
	public ANplantObject copy() {
		return null;
	}
	
	/**
	 * Returns true when the argument is a plant with the same name and method.
	 */
	public boolean equals(Object newobj) {
		if (this == newobj) return true;
		if (!(newobj instanceof ANplantObject)) return false;
		ANplantObject other = (ANplantObject) newobj;
		return Objects.equals(this.name, other.name) && this.method == other.method;
	}
	
	/**
	 * Hashes the same two fields that equals compares, so equal plants always give equal hash
	 * codes.
	 */
	public int hashCode() {
		return Objects.hash(this.name, this.method);
	}
	
	public String getName() {
		return this.name;
	}
	
	public int getMethod() {
		return this.method;
	}
	
	public boolean ftpMethod() {
		return (this.method == FTP_METHOD);
	}
	public boolean sftpMethod() {
		return (this.method == SFTP_METHOD);
	}
	public boolean nfsMethod() {
		return (this.method == NFS_METHOD);
	}
	public String getMethodAsStr() {
		if (this.ftpMethod()) return "FTP_METHOD";
		else if (this.sftpMethod()) return "SFTP_METHOD";
		else if (this.nfsMethod()) return "NFS_METHOD";
		return "UNKNOWN_METHOD";
	}
	
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	public boolean getModified() {
		return this.modified;
	}
	
	public void setOp(int op) {
		this.op = op;
	}
	public int getOp() {
		return this.op;
	}
	
	public String toString() {
		return "name="+this.name+", modified="+this.getModified()+", method="+this.getMethodAsStr();
	}
	
}
