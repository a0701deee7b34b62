/*
 * Static entry points that track per-request state for an HTTP filter. initialize creates the id
 * counter and the table of live requests, then loads client configuration. startRequest assigns an
 * id and registers an OauthDsapiRequest. rawRequest parses the raw request and stores its token,
 * authenticate maps that token to a user name, and endRequest removes the entry. initialize must
 * run first, because every other method uses the fields it sets.
 */
package com.ibm.domino.oauth.provider.dsapi;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class OauthDsapi {

/**
 * Filter return codes; rawRequest always returns kFilterNotHandled, whatever it finds.
 */
public static final int kFilterNotHandled = 0;
public static final int kFilterHandledRequest = 1;
public static final int kFilterHandledEvent = 2;
public static final int kFilterError = 3;


	static AtomicLong requestID;
	static ConcurrentHashMap<Long, OauthDsapiRequest> currentRequests;
	static OauthDsapiConfig dsapiConfig;
	
	static long newRequestID() {
		
		// Ids start at 1 after initialize, so the 0 that startRequest returns on failure never
		// collides with a real id.
		return requestID.incrementAndGet();
	}

	static boolean initialize(String dataPath) {


		try {
			requestID = new AtomicLong();
			currentRequests = new ConcurrentHashMap<Long, OauthDsapiRequest>();

			dsapiConfig = new OauthDsapiConfig();
			dsapiConfig.initialize();
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	static void terminate() {
		
		currentRequests.clear();
		dsapiConfig.terminate();
	}
	
	static long startRequest() {
		
		// Stays 0 if creating or registering the request throws.
		long reqID = 0;
		
		try {
			reqID = newRequestID();
			OauthDsapiRequest req = new OauthDsapiRequest();
			req.startRequest(reqID);
			currentRequests.put(reqID, req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return reqID;
	}
	
	static void endRequest(long reqID) {
		OauthDsapiRequest req = currentRequests.get(reqID);
		if (req != null) {
			req.endRequest();
			currentRequests.remove(reqID);
		}
	}
	
	static int rawRequest(long reqID, Object obj) {
		
		try {
			// The raw object must be an OauthDsapiRawRequestResponse; a wrong type throws
			// ClassCastException, which is caught and printed here.
			OauthDsapiRawRequestResponse rawReq = (OauthDsapiRawRequestResponse) obj;
			OauthDsapiRequest req = currentRequests.get(reqID);
			
			rawReq.parseRequest();
			
			req.setAccessToken(rawReq.getAccessToken());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return kFilterNotHandled;
		
	}
	
	/**
	 * Returns a fixed user name only when the stored token equals the literal below, ignoring
	 * case; any other token, a missing token or an exception yields null.
	 */
	static String authenticate(long reqID) {

		try {
			OauthDsapiRequest req = currentRequests.get(reqID);
			
			String accessToken = req.getAccessToken();
			
			if (accessToken != null) {
				if (accessToken.equalsIgnoreCase("ACCESS_TOKEN_PLACEHOLDER")) {
					return "Sample User";
				}
			} 
			
			return null;
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
}
