/*
 * Stand-in for the Windows registry library (a native JNI library that no Maven registry serves).
 */
package com.ice.jni.registry;

/**
 * A failed registry access.
 */
public class RegistryException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegistryException(String msg) {
		super(msg);
	}

	/** no native error code: there is no registry behind this stand-in */
	public int getErrorCode() {
		return -1;
	}
}
