/*
 * Keeps consumer settings and user tokens in two in-process hash maps, each keyed by a string
 * built by joining the lookup fields with '|'. Saving under an existing key replaces the old
 * entry, and loads return null when nothing was saved under that key.
 */
package com.ibm.domino.oauth.consumer.store;

import com.ibm.domino.oauth.consumer.AccessToken20;
import com.ibm.domino.oauth.consumer.ConsumerToken20;

import java.util.HashMap;
import java.util.Map;

public class MemoryTokenStore20 implements TokenStore20 {

	private Map<String, ConsumerToken20> appTokens = new HashMap<String, ConsumerToken20>();
	private Map<String, AccessToken20> userTokens = new HashMap<String, AccessToken20>();

    public ConsumerToken20 loadConsumerToken(String appId, String serviceName) {
		String dbKey = getAppKey(appId, serviceName);
		return appTokens.get(dbKey);
	}
	
	public void saveConsumerToken(String appId, String serviceName, ConsumerToken20 token) { 
		String dbKey = getAppKey(appId, serviceName);
		appTokens.put(dbKey, token);
	}

    /**
     * For example appId "app" and serviceName "svc" give "app|svc"; a null part is appended as
     * "null".
     */
    protected String getAppKey(String appId, String serviceName) {
        StringBuilder key = new StringBuilder(200);
		key.append(appId).append('|').append(serviceName);
        return key.toString();
    }
    
    /**
     * type must not be null, since its toString supplies the last part of the key.
     */
    public AccessToken20 loadAccessToken(String appId, String serviceName, String userId, String scope, AccessToken20.TokenType type) {
		String dbKey = getUserKey(appId, serviceName, userId, scope, type.toString());
		return userTokens.get(dbKey);
	}
	
	/**
	 * Builds the key from the token's own fields, so loadAccessToken finds it only with the same
	 * five values.
	 */
	public void saveAccessToken(AccessToken20 token) { 
		String dbKey = getUserKey(token.getAppId(), token.getServiceName(), token.getUserId(), token.getScope(), token.getType().toString());
		userTokens.put(dbKey, token);
	}

	public void deleteAccessToken(String appId, String serviceName, String userId, String scope, AccessToken20.TokenType type) {
		String dbKey = getUserKey(appId, serviceName, userId, scope, type.toString());
		userTokens.remove(dbKey);
	}

    protected String getUserKey(String appId, String serviceName, String userId, String scope, String type) {
        StringBuilder key = new StringBuilder(200);
		// Example: app, svc, u1, read and ACCESS join to "app|svc|u1|read|ACCESS".
		key.append(appId).append('|').append(serviceName).append('|').append(userId).append('|').append(scope).append('|').append(type);
        return key.toString();
    }
}
