/*
 * Holds what an OAuth 2.0 client needs to reach one provider: the authorization and token endpoint
 * URIs, client credentials, grant and client types, how the client authenticates, and flags for
 * URL parameters, the authorization header, module overrides and shared tokens. Values are set
 * only through the constructors and read through getters. MemoryTokenStore20 keeps one instance
 * per application and service.
 */
package com.ibm.domino.oauth.consumer;

import com.ibm.commons.util.StringUtil;

public class ConsumerToken20 {

	public static enum GrantType {
		AUTHORIZATION_CODE,	CLIENT_CREDENTIALS
	}
	
	public static enum ClientType {
        CONFIDENTIAL, PUBLIC
	}
	
	public static enum ClientAuthType {
        BASIC, STANDARD
    }
	
	
	// consumer metadata
	private String authorizationUri;
	private String accessTokenUri;
	private String verifierId;
	private boolean allowModuleOverrides;
	private boolean useUrlParameter; 
	private boolean useAuthorizationHeader;
	private ClientType clientType;
	private GrantType grantType;
	private String clientId;
	private String clientSecret;
	private ClientAuthType clientAuthType;
	/**
	 * False when the object is built through the eleven-argument constructor.
	 */
	private boolean sharedTokens; 

	
    /**
     * Shorter form for callers that don't set sharedTokens; it delegates with sharedTokens false.
     */
    public ConsumerToken20(String authorizationUri, String accessTokenUri,
            String verifierId, boolean allowModuleOverrides, ClientType clientType,
			GrantType grantType, String clientId,
            String clientSecret, ClientAuthType clientAuthType,
            boolean useAuthorizationHeader, boolean useUrlParameter) {
        this(authorizationUri, accessTokenUri, verifierId,
                allowModuleOverrides, clientType, grantType, clientId, clientSecret,
                clientAuthType, useAuthorizationHeader, useUrlParameter, false);
    }

	/**
	 * Stores each argument as given with no checks, so any reference may be null; note that
	 * useAuthorizationHeader comes before useUrlParameter here, the reverse of the field order.
	 */
	public ConsumerToken20(String authorizationUri, String accessTokenUri,
			String verifierId, boolean allowModuleOverrides, ClientType clientType,
			GrantType grantType, String clientId,
			String clientSecret, ClientAuthType clientAuthType,
			boolean useAuthorizationHeader, boolean useUrlParameter, boolean sharedTokens) {
		super();
		this.authorizationUri = authorizationUri;
		this.accessTokenUri = accessTokenUri;
		this.verifierId = verifierId;
		this.allowModuleOverrides = allowModuleOverrides;
		this.clientType = clientType;
		this.grantType = grantType;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.clientAuthType = clientAuthType;
		this.useAuthorizationHeader = useAuthorizationHeader;
		this.useUrlParameter = useUrlParameter;
		this.sharedTokens = sharedTokens;

	}
	
	public String getAuthorizationUri() {
		return authorizationUri;
	}
	public String getAccessTokenUri() {
		return accessTokenUri;
	}
	public boolean isAllowModuleOverrides() {
		return allowModuleOverrides;
	}
    public ClientType getClientType() {
        return clientType;
    }
	public GrantType getGrantType() {
		return grantType;
	}
	public String getClientId() {
		return clientId;
	}
	public String getClientSecret() {
		return clientSecret;
	}
	public ClientAuthType getClientAuthType() {
		return clientAuthType;
	}
	public String getVerifierId() {
		return verifierId;
	}
	/**
	 * This getter and the next are named without the is prefix and return the booleans exactly as
	 * passed in.
	 */
	public boolean useUrlParameter() {
		return useUrlParameter;
	}
	public boolean useAuthorizationHeader() {
		return useAuthorizationHeader;
	}
	public boolean isSharedTokens() {
		return sharedTokens;
	}

	/**
	 * Prints the endpoint URIs, flags and enum settings but not clientId, clientSecret, verifierId
	 * or sharedTokens.
	 */
	public String toString() {
        return StringUtil.format("[ConsumerToken20: authorizationUri = {0}, accessTokenUri = {1}, allowModuleOverrides = {2}, useUrlParameter = {3}, useAuthorizationHeader = {4}, clientType = {5}, grantType = {6}, clientAuthType = {7}]", authorizationUri,accessTokenUri,allowModuleOverrides,useUrlParameter,useAuthorizationHeader,clientType,grantType,clientAuthType);
	}
}
