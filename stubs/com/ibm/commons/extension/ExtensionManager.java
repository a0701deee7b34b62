/*
 * Stand-in for the maker's com.ibm.commons.extension.ExtensionManager, which is not taken from a
 * registry: finds the services contributed for an extension type.
 */
package com.ibm.commons.extension;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ExtensionManager {

	/**
	 * Reads every META-INF/services/<type> resource that the loader sees, one class name a line
	 * ('#' starts a comment), creates each class with its no-argument constructor and keeps those
	 * that are instances of clazz.
	 * @param list The list to add to, or null for a new one
	 * @return the list with the services found
	 */
	public static <T> List<T> findServices(List<T> list, ClassLoader loader, String type, Class<T> clazz) {
		List<T> ret = list != null ? list : new ArrayList<T>();
		try {
			Enumeration<URL> resources = loader.getResources("META-INF/services/" + type); //$NON-NLS-1$
			while (resources.hasMoreElements()) {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(resources.nextElement().openStream(), StandardCharsets.UTF_8))) {
					for (String line = r.readLine(); line != null; line = r.readLine()) {
						String className = line.replaceFirst("#.*", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
						if (className.length() > 0) {
							Object service = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
							if (clazz.isInstance(service)) {
								ret.add(clazz.cast(service));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load the services of " + type, e); //$NON-NLS-1$
		}
		return ret;
	}
}
