/*
 * Record of one OAuth 2.0 token granted to a user of an application for a service and scope, with
 * its lifetime, MAC settings and extra response properties. The constructor sets every field once
 * and there are no setters. MemoryTokenStore20 reads the app, service, user, scope and type back
 * to build its lookup key.
 */
package com.ibm.domino.oauth.consumer;

import com.ibm.commons.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AccessToken20 {


	/**
	 * Tells an access token from a refresh token; its name becomes the last part of the store key,
	 * so both kinds can be kept side by side for one user and scope.
	 */
	public static enum TokenType {
		ACCESS, REFRESH
	}

	private String appId;
	private String serviceName;
	private String userId;
	private String scope;
	private TokenType type;
	private Date issuedAt;
	private Date expiresAt;
	private String macAlgorithm;
	private String macSecret;
	private Map<String,String> additionalProperties;
	
	private String accessSecret;
	private String accessTokenType;

	public AccessToken20(
			String appId, String serviceName, String userId, String scope, TokenType type,
			Date issuedAt, Date expiresAt, String macAlgorithm, String macSecret, Map<String,String> additionalParams,
			String accessSecret, String accessTokenType) {
		this.appId = appId;
		this.serviceName = serviceName;
		this.userId = userId;
		this.scope = scope;
		this.type = type;
		this.issuedAt = issuedAt;
		this.expiresAt = expiresAt;
		this.macAlgorithm = macAlgorithm;
		this.macSecret = macSecret;
		// Always a new map, empty when additionalParams is null or empty, so
		// getAdditionalProperties never returns null and later edits to the caller's map are not
		// seen here.
		this.additionalProperties = new HashMap<String,String>();
		if (additionalParams!=null && additionalParams.size()>0) this.additionalProperties.putAll(additionalParams);
		this.accessSecret = accessSecret;
		this.accessTokenType = accessTokenType;
	}
	
	public String getAppId() {
		return appId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public String getUserId() {
		return userId;
	}
	public String getScope() {
		return scope;
	}
	public TokenType getType() {
		return type;
	}
	public Date getIssuedAt() {
		return issuedAt;
	}
	public Date getExpiresAt() {
		return expiresAt;
	}
	public String getMacAlgorithm() {
		return macAlgorithm;
	}
	public String getMacSecret() {
		return macSecret;
	}
	/**
	 * Returns the internal map itself, so a caller that modifies it changes this token.
	 */
	public Map<String, String> getAdditionalProperties() {
		return additionalProperties;
	}
	
	public String getAccessSecret() {
        return accessSecret;
    }
	public String getAccessTokenType() {
        return accessTokenType;
    }
	
	/**
	 * Lists every field except macSecret and accessSecret.
	 */
	public String toString() {
	    return StringUtil.format(
	            "[AccessToken20: appId = {0}, serviceName = {1}, userId = {2}, scope = {3}, type = {4}, issuedAt = {5}, expiresAt = {6}, macAlgorithm = {7}, accessTokenType = {8}, additionalProperties = {9}]",
	            appId,serviceName,userId,scope,type,issuedAt,expiresAt,macAlgorithm,accessTokenType,additionalProperties);
	}
}
