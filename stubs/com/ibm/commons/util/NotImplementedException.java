/*
 * Stand-in for the maker's com.ibm.commons.util.NotImplementedException, which is not taken from
 * a registry: an unchecked exception for an operation that is not implemented.
 */
package com.ibm.commons.util;

public class NotImplementedException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
