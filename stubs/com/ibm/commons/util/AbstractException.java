/*
 * Stand-in for the maker's com.ibm.commons.util.AbstractException, which is not taken from a
 * registry: the checked base exception whose message is a formatted pattern.
 */
package com.ibm.commons.util;

public abstract class AbstractException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbstractException(Throwable cause) {
		super(cause);
	}

	/**
	 * The message is StringUtil.format(messageFormatPattern, args).
	 */
	public AbstractException(Throwable cause, String messageFormatPattern, Object... args) {
		super(StringUtil.format(messageFormatPattern, args), cause);
	}
}
