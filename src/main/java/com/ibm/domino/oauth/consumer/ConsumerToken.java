package com.ibm.domino.oauth.consumer;

/**
 * OAuth 1.0a consumer token, as named by {@link com.ibm.domino.oauth.consumer.store.TokenStore}.
 */
public class ConsumerToken {
}
