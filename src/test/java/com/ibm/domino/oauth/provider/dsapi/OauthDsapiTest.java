package com.ibm.domino.oauth.provider.dsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class OauthDsapiTest {

	@BeforeClass
	public static void initialize() {
		OauthDsapi.initialize("data");
	}

	/** Runs one request through the filter as the web server does and returns the user. */
	private static String authenticate(OauthDsapiRawRequestResponse rawReq) {
		long reqID = OauthDsapi.startRequest();
		OauthDsapi.rawRequest(reqID, rawReq);
		String user = OauthDsapi.authenticate(reqID);
		OauthDsapi.endRequest(reqID);
		return user;
	}

	@Test
	public void tokenInHeaderOrQueryAuthenticatesAsTheNamedUser() {
		assertEquals("Sample User", authenticate(new OauthDsapiRawRequestResponse("/mail", null,
				"Authorization: Bearer ACCESS_TOKEN_PLACEHOLDER\r\nHost: localhost")));
		assertEquals("Sample User", authenticate(new OauthDsapiRawRequestResponse("/mail",
				"bearer_token=ACCESS_TOKEN_PLACEHOLDER&a=1", "Host: localhost")));
	}

	@Test
	public void unknownTokenGivesNoUser() {
		assertNull(authenticate(new OauthDsapiRawRequestResponse("/mail", null, "Authorization: Bearer other")));
	}

	@Test
	public void tokenInBothPlacesGives401() {
		OauthDsapiRawRequestResponse rawReq = new OauthDsapiRawRequestResponse("/mail", "bearer_token=a", "Authorization: Bearer b");
		authenticate(rawReq);
		assertEquals(401, rawReq.getReturnStatus());
		assertEquals("WWW-Authenticate: Bearer realm=\"/mail\" error=\"invalid_request\" error_description=\"multiple tokens specified\"\r\n"
				+ "Content-Length: 0\r\n", rawReq.getResponseHeaders());
	}

	@Test
	public void sessionCookieStandsInsteadOfATokenWhereOneIsNeeded() {
		OauthDsapiRawRequestResponse rawReq = new OauthDsapiRawRequestResponse("/mail", null, "Cookie: LtpaToken=abc") {
			@Override
			boolean isBearerAuthNeeded(String urlToCheck) {
				return true;
			}
		};
		assertNull(authenticate(rawReq));
		assertEquals(0, rawReq.getReturnStatus());
	}

	@Test
	public void initializeLoadsProviderClients() throws Exception {
		Database db = NotesFactory.createSession().getDatabase(null, "WebSecurityStore.nsf");
		Document first = db.createDocument();
		first.replaceItemValue("Form", "OauthProvider_Client");
		first.replaceItemValue("AppName", "First app");
		first.save();
		Document second = db.createDocument();
		second.replaceItemValue("Form", "OauthProvider_Client");
		second.replaceItemValue("AppName", "Second app");
		second.save();

		OauthDsapi.initialize("data");
		assertEquals(2, OauthDsapi.dsapiConfig.configList.size());
		assertEquals("First app", OauthDsapi.dsapiConfig.appIDMap.get(first.getUniversalID()).appName);
		assertEquals("Second app", OauthDsapi.dsapiConfig.appIDMap.get(second.getUniversalID()).appName);
	}
}
