package com.ibm.domino.oauth.consumer.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.domino.oauth.OAuthException;
import com.ibm.domino.oauth.consumer.AccessToken20;
import com.ibm.domino.oauth.consumer.AccessToken20.TokenType;
import com.ibm.domino.oauth.consumer.ConsumerToken20;
import com.ibm.domino.oauth.example.UserTokenStore;

import java.util.Date;
import java.util.Map;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;

import org.junit.Test;

public class NSFTokenStore20Test {

	private static AccessToken20 accessToken(String appId, String userId, Date expiresAt, Map<String, String> props, String secret) {
		return new AccessToken20(appId, "svc", userId, "read", TokenType.ACCESS, new Date(1000000L), expiresAt,
				"hmac-sha-256", "mac", props, secret, "Bearer");
	}

	private static int countDocuments(String appId) throws NotesException {
		View view = NotesFactory.createSession().getDatabase(null, UserTokenStore.STORE_DATABASE).getView("OAuthAccess_20");
		int count = 0;
		for (Document doc = view.getFirstDocument(); doc != null; doc = view.getNextDocument(doc)) {
			count += appId.equals(doc.getItemValueString("AppId")) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void loadsConsumerTokenWrittenByTheAdministrator() throws Exception {
		Document doc = NotesFactory.createSession().getDatabase(null, UserTokenStore.STORE_DATABASE).createDocument();
		doc.replaceItemValue("Form", "OAuthConsumer_20");
		doc.replaceItemValue("AuthorizationUri", "https://a/auth");
		doc.replaceItemValue("AccessTokenUri", "https://a/token");
		doc.replaceItemValue("ClientId", "client-1");
		doc.replaceItemValue("ClientSecret", "secret-1");
		doc.replaceItemValue("ClientType", "CONFIDENTIAL");
		doc.replaceItemValue("GrantType", "CLIENT_CREDENTIALS");
		doc.replaceItemValue("ClientAuthType", "STANDARD");
		doc.replaceItemValue("UseUrlParameter", "true");
		doc.save();

		ConsumerToken20 token = new UserTokenStore("Alice").loadConsumerToken("https://a/auth", "client-1");
		assertEquals("https://a/token", token.getAccessTokenUri());
		assertEquals("secret-1", token.getClientSecret());
		assertEquals(ConsumerToken20.GrantType.CLIENT_CREDENTIALS, token.getGrantType());
		assertEquals(ConsumerToken20.ClientAuthType.STANDARD, token.getClientAuthType());
		assertEquals(true, token.useUrlParameter());
		assertEquals(false, token.useAuthorizationHeader());
		assertNull(new UserTokenStore("Alice").loadConsumerToken("https://a/auth", "client-2"));
	}

	@Test
	public void savesUpdatesAndDeletesAccessTokenInOneDocument() throws Exception {
		UserTokenStore store = new UserTokenStore("Alice");
		store.saveAccessToken(accessToken("round-trip", "Alice", new Date(2000000L), Map.of("k", "v"), "s1"));
		AccessToken20 loaded = store.loadAccessToken("round-trip", "svc", "Alice", "read", TokenType.ACCESS);
		assertEquals(new Date(1000000L), loaded.getIssuedAt());
		assertEquals(new Date(2000000L), loaded.getExpiresAt());
		assertEquals(Map.of("k", "v"), loaded.getAdditionalProperties());
		assertEquals("s1", loaded.getAccessSecret());
		assertEquals("hmac-sha-256", loaded.getMacAlgorithm());

		store.saveAccessToken(accessToken("round-trip", "Alice", new Date(3000000L), Map.of("k2", "v2"), "s2"));
		loaded = store.loadAccessToken("round-trip", "svc", "Alice", "read", TokenType.ACCESS);
		assertEquals(new Date(3000000L), loaded.getExpiresAt());
		assertEquals(Map.of("k2", "v2"), loaded.getAdditionalProperties());
		assertEquals("s2", loaded.getAccessSecret());
		assertEquals(1, countDocuments("round-trip"));

		store.deleteAccessToken("round-trip", "svc", "Alice", "read", TokenType.ACCESS);
		assertNull(store.loadAccessToken("round-trip", "svc", "Alice", "read", TokenType.ACCESS));
		assertEquals(0, countDocuments("round-trip"));
	}

	@Test
	public void tokenLastSavedByAnotherUserIsNotFound() throws Exception {
		new UserTokenStore("Alice").saveAccessToken(accessToken("other-user", "Bob", null, null, "s"));
		assertNull(new UserTokenStore("Bob").loadAccessToken("other-user", "svc", "Bob", "read", TokenType.ACCESS));
	}

	@Test
	public void notesErrorBecomesOAuthExceptionNamingKeyAndStore() {
		UserTokenStore store = new UserTokenStore("Alice") {
			@Override
			protected Database openStoreDatabase(Session session, String storeName) throws NotesException {
				throw new NotesException("database unavailable");
			}
		};
		try {
			store.loadAccessToken("app", "svc", "Alice", "read", TokenType.ACCESS);
			fail();
		} catch (OAuthException e) {
			assertEquals("Cannot load the token app|svc|Alice|read|ACCESS from the OAuth 2.0 Access token store", e.getMessage());
		}
	}
}
