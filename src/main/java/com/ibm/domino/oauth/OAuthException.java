/*
 * Signals OAuth failures as a security exception, passing the cause and, optionally, a message
 * with insert values up to the superclass.
 */
package com.ibm.domino.oauth;

import com.ibm.domino.security.SecurityException;

public class OAuthException extends SecurityException {
    private static final long serialVersionUID = 1L;
    public OAuthException(Throwable cause) {
        super(cause);
    }
    public OAuthException(Throwable cause, String msg, Object... inserts) {
        super(cause,msg,inserts);
    }
}
