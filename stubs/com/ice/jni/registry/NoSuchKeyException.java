/*
 * Stand-in for the Windows registry library (a native JNI library that no Maven registry serves).
 */
package com.ice.jni.registry;

/**
 * The key asked for does not exist.
 */
public class NoSuchKeyException extends RegistryException {

	private static final long serialVersionUID = 1L;

	public NoSuchKeyException(String msg) {
		super(msg);
	}
}
