package com.ibm.domino.oauth.consumer;

/**
 * OAuth 1.0a access token, as named by {@link com.ibm.domino.oauth.consumer.store.TokenStore}.
 */
public class AccessToken {
}
