/*
 * Extracts a bearer token from a request's query string and header block. It builds a 401
 * WWW-Authenticate response when tokens come in both places, or when there are no credentials and
 * the URL needs bearer auth. parseRequest sets token, retStatus and response401, and the getters
 * read them afterward. A retStatus of 0 means no 401 was produced.
 */
package com.ibm.domino.oauth.provider.dsapi;

public class OauthDsapiRawRequestResponse {

	String url;
	String queryString;
	String allHeaders;
	int retStatus;
	/**
	 * Null unless format401Response has run.
	 */
	String response401;
	String token;
	

    public static final String QueryBearerToken = "bearer_token=";
    public static final String BearerAuthSchema = "bearer";
    public static final String OauthSchema = "Bearer";
    public static final String Authorization = "authorization:";
    public static final String OauthAuthHeader = "WWW-Authenticate: ";
    public static final String ContentLengthHeader = "Content-Length: 0\r\n";
	
	 public final static String BearerErrorInvalidRequest = "invalid_request";
	 public final static String BearerErrorInvalidToken = "invalid_token";
	 public final static String BearerErrorInsufficientScope= "insufficient_scope";
	
	 public final static String BearerInvalidTokenMissingToken= "missing token";
	 public final static String BearerInvalidRequestDuplicateToken= "multiple tokens specified";
	
	OauthDsapiRawRequestResponse(String url, String queryString, String allHeaders) {
		this.retStatus = 0;
		
		this.url = url;
		this.queryString = queryString;
		this.allHeaders = allHeaders;
	}

	void parseRequest()  {

		// check query string for bearer token 
		// check headers
		
		String queryTokenStr = null;
		String headerTokenStr = null;
		int ltpatokenFound = 0;
				
		if (queryString != null) {
			// The name is searched in lowercase but cut from the original string. Example:
			// "a=1&bearer_token=xyz&b=2" yields "xyz"; only a last-parameter value is trimmed.
			int queryTokenIdx = queryString.toLowerCase().indexOf(QueryBearerToken);
			
			if (queryTokenIdx >= 0) {
				int queryAndIdx = queryString.indexOf("&", queryTokenIdx);
				
				if (queryAndIdx > 0) {
					queryTokenStr = queryString.substring(queryTokenIdx + QueryBearerToken.length(), queryAndIdx);
				} else {
					queryTokenStr = queryString.substring(queryTokenIdx + QueryBearerToken.length()).trim();
				}
			}
		}

		if (allHeaders != null) {
			// Each element is one header line. A line matching "authorization:" is never checked
			// as a cookie, and a later bearer line overwrites an earlier token.
			String[] lines = allHeaders.split("\r\n");

			for (int i=0;i<lines.length;i++) {
				String lowerLine = lines[i].toLowerCase();
				String origLine = lines[i];
				
				int authIndex = lowerLine.indexOf(Authorization);
				int cookieIndex = lowerLine.indexOf("cookie:");

				if (authIndex >= 0) {
					// The search starts just past "authorization:". Example: "Authorization:
					// Bearer abc123" finds "bearer" at 15, and the substring at 15+1+6=22 gives
					// "abc123".
					int tokenIndex = lowerLine.indexOf(BearerAuthSchema, authIndex + 1 + Authorization.length());

					if (tokenIndex > 0) {
						headerTokenStr = origLine.substring(tokenIndex + 1+ BearerAuthSchema.length()).trim();
					} else {
						// authorization header exist that doesn't contain the bearer schema
						ltpatokenFound = 1;
					}

				} else if (cookieIndex >= 0 ) {
					// check for domauthsess
					// check for ltpatoken
					int domAuthSessIndex = lowerLine.indexOf("domauthsessid");
					int ltpaTokenIndex1 = lowerLine.indexOf("ltpatoken");
					int ltpaTokenIndex2 = lowerLine.indexOf("ltpatoken2");

					// Any of these session cookie names counts as other credentials, which stops
					// the missing-credentials 401 below.
					if ((domAuthSessIndex > 0) || (ltpaTokenIndex1 > 0) || (ltpaTokenIndex2 > 0)) {
						ltpatokenFound = 1;
					}

				}
			}
		}

		// No credentials at all leads to a 401 only when the URL needs bearer auth. Tokens in both
		// places give invalid_request. Otherwise the single token found is kept, and token stays
		// null when only cookie or non-bearer credentials were seen.
		if ((ltpatokenFound == 0) && 
				((queryTokenStr == null) && (headerTokenStr == null))) {
			
			if (isBearerAuthNeeded(url)) {
				format401Response(url, null, null);
			}
			
		} else if ((queryTokenStr != null) && (headerTokenStr != null)) {
			format401Response(url, BearerErrorInvalidRequest, BearerInvalidRequestDuplicateToken);
		} else {

			if (queryTokenStr != null) {
				token = queryTokenStr;
			} else if (headerTokenStr != null) {
				token = headerTokenStr;
			}
		}
		
	}
	
	boolean isBearerAuthNeeded(String urlToCheck) {
		
		// Answers false for every URL, so a request without credentials gets no 401 from
		// parseRequest.
		return false;
	}
	
	void format401Response(String urlToCheck, String errorType, String errorReason) {

		String errorStr = "";
		String errorDescStr = "";
		
		retStatus = 401;
		if (errorType != null) {
			errorStr = " error=\"" + errorType + "\"";
		} 

		if (errorReason != null) {
			errorDescStr = " error_description=\"" + errorReason + "\"";
		} 
		
		// Example: url "/mail" with invalid_request and the duplicate reason gives
		// WWW-Authenticate: Bearer realm="/mail" error="invalid_request"
		// error_description="multiple tokens specified", then CRLF and Content-Length: 0.
		response401 = OauthAuthHeader + OauthSchema + " realm=\"" + 
				urlToCheck + "\"" + errorStr + errorDescStr + "\r\n" + ContentLengthHeader;
	}
	
	public int getReturnStatus() {
		
		return retStatus;
	}
	public String getResponseHeaders() {
		
		return response401;
	}
	
	String getAccessToken() {
		
		return token;	
	}

}
