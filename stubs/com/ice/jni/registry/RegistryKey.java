/*
 * Stand-in for the Windows registry library (a native JNI library that no Maven registry serves).
 * There is no registry here: no sub key can be opened, and a key holds no sub keys or values.
 */
package com.ice.jni.registry;

import java.util.Collections;
import java.util.Enumeration;

/**
 * A registry key.
 */
public class RegistryKey {

	private String		name;

	/** the handle is that of the native registry, which this stand-in has not */
	public RegistryKey(int handle, String name) {
		this.name = name;
	}

	/** no registry: every sub key is missing */
	public RegistryKey openSubKey(String subkey, int access) throws RegistryException {
		throw new NoSuchKeyException("no registry on this host: " + name + "\\" + subkey);
	}

	public Enumeration keyElements() throws RegistryException {
		return Collections.emptyEnumeration();
	}

	public Enumeration valueElements() throws RegistryException {
		return Collections.emptyEnumeration();
	}

	public RegistryValue getValue(String valueName) throws RegistryException {
		throw new RegistryException("no registry on this host: " + name + "\\" + valueName);
	}
}
