package com.ibm.domino.oauth.provider;

/**
 * An exception wrapping any errors found in creating or managing a Service object.
 */
public class ServiceException extends Exception {

		
	/**
	 * Unique serialVersionUID for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new <code>ServiceException</code>.
	 *
	 * @param message The exception message.
	 * @param cause   The exception cause.
	 */
	public ServiceException(String message, Throwable cause) {

		super(message, cause);
	}
	
}
