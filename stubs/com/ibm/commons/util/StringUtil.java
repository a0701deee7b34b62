/*
 * Stand-in for the maker's com.ibm.commons.util.StringUtil, which is not taken from a registry.
 * Only the members that this project calls.
 */
package com.ibm.commons.util;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern INSERT = Pattern.compile("\\{(\\d+)\\}"); //$NON-NLS-1$

	/**
	 * Puts String.valueOf(args[n]) where {n} stands in the pattern; an {n} with no argument stays.
	 */
	public static String format(String pattern, Object... args) {
		Matcher m = INSERT.matcher(pattern);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			int n = Integer.parseInt(m.group(1));
			String insert = n < args.length ? String.valueOf(args[n]) : m.group();
			m.appendReplacement(b, Matcher.quoteReplacement(insert));
		}
		m.appendTail(b);
		return b.toString();
	}

	/**
	 * Null-safe equality of two strings.
	 */
	public static boolean equals(String s1, String s2) {
		return Objects.equals(s1, s2);
	}
}
