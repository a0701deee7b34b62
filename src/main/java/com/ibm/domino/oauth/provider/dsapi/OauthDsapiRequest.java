/*
 * Per-request holder for the id assigned by OauthDsapi and the access token parsed from the raw
 * request; endRequest does nothing.
 */
package com.ibm.domino.oauth.provider.dsapi;

public class OauthDsapiRequest {

	long requestId;
	String accessToken;
	

	void startRequest(long reqID) {
		this.requestId = reqID;
	}
	
	void setAccessToken(String token) {
		
		accessToken = token;
	}
	
	String getAccessToken() {
		
		return accessToken;
	}
	
	void endRequest() {
		
	}

}
