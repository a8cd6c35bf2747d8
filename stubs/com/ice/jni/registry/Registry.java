/*
 * Stand-in for the Windows registry library (a native JNI library that no Maven registry serves).
 * These machines have no Windows registry: the stand-in finds no keys, so its callers take their
 * no-registry path.
 */
package com.ice.jni.registry;

/**
 * The top-level keys of the registry.
 */
public class Registry {

	public static RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(0x80000002, "HKEY_LOCAL_MACHINE");

	/** the top-level key of that name, or null */
	public static RegistryKey getTopLevelKey(String name) {
		if ("HKEY_LOCAL_MACHINE".equals(name))
			return HKEY_LOCAL_MACHINE;
		// Only this name is known here; the native library knows the other top-level keys too.
		return null;
	}
}
