/*
 * Stand-in for the Windows registry library (a native JNI library that no Maven registry serves).
 * There is no registry here, so no value is ever read.
 */
package com.ice.jni.registry;

/**
 * A value of a registry key.
 */
public abstract class RegistryValue {

	public abstract byte[] getByteData();
}
