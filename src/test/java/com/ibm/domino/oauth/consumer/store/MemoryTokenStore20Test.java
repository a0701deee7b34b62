package com.ibm.domino.oauth.consumer.store;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.domino.oauth.consumer.AccessToken20;
import com.ibm.domino.oauth.consumer.AccessToken20.TokenType;
import com.ibm.domino.oauth.consumer.ConsumerToken20;

import org.junit.Test;

public class MemoryTokenStore20Test {

	@Test
	public void savesLoadsAndDeletesTokensKeepingAccessAndRefreshApart() {
		MemoryTokenStore20 store = new MemoryTokenStore20();
		ConsumerToken20 consumer = new ConsumerToken20("https://a/auth", "https://a/token", "Alice", false,
				ConsumerToken20.ClientType.PUBLIC, ConsumerToken20.GrantType.AUTHORIZATION_CODE, "client", "secret",
				ConsumerToken20.ClientAuthType.BASIC, true, false);
		store.saveConsumerToken("app", "svc", consumer);
		assertSame(consumer, store.loadConsumerToken("app", "svc"));

		AccessToken20 access = new AccessToken20("app", "svc", "Alice", "read", TokenType.ACCESS, null, null, null, null, null, "a", "Bearer");
		AccessToken20 refresh = new AccessToken20("app", "svc", "Alice", "read", TokenType.REFRESH, null, null, null, null, null, "r", "Bearer");
		store.saveAccessToken(access);
		store.saveAccessToken(refresh);
		assertSame(access, store.loadAccessToken("app", "svc", "Alice", "read", TokenType.ACCESS));
		assertSame(refresh, store.loadAccessToken("app", "svc", "Alice", "read", TokenType.REFRESH));

		store.deleteAccessToken("app", "svc", "Alice", "read", TokenType.ACCESS);
		assertNull(store.loadAccessToken("app", "svc", "Alice", "read", TokenType.ACCESS));
		assertSame(refresh, store.loadAccessToken("app", "svc", "Alice", "read", TokenType.REFRESH));
	}
}
