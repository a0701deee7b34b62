package com.ibm.domino.security;

import com.ibm.commons.util.AbstractException;

/**
 * Security exception.
 */
public class SecurityException extends AbstractException {
	//---------------------------------------------------------------------------------------
	// Constants.
	//---------------------------------------------------------------------------------------

	/** Serial version UID. */
    private static final long serialVersionUID = 1L;
    
	//---------------------------------------------------------------------------------------
	// Constructors.
	//---------------------------------------------------------------------------------------

    /**
     * Creates an instance of {@code SecurityException}.
     * 
     * @param cause Previous exception related to this exception.
     */
    public SecurityException(Throwable cause) {
    	// Within this package the bare name SecurityException means this class, not
    	// java.lang.SecurityException. This form passes only the cause to AbstractException.
    	super(cause);
    }
    
    /**
     * Creates an instance of {@code SecurityException}.
     * 
     * @param cause Previous exception related to this exception.
     * @param messageFormatPattern Message format pattern.
     * @param args Arguments for the message format pattern.
     */
    public SecurityException(Throwable cause, String messageFormatPattern, Object... args) {
    	// The pattern and args go to AbstractException as given; this class does no formatting of
    	// its own.
    	super(cause, messageFormatPattern, args);
    }
}
