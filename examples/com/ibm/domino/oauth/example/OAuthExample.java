package com.ibm.domino.oauth.example;

import com.ibm.domino.oauth.consumer.AccessToken20;
import com.ibm.domino.oauth.consumer.AccessToken20.TokenType;
import com.ibm.domino.oauth.consumer.ConsumerToken20;
import com.ibm.domino.oauth.consumer.store.MemoryTokenStore20;
import com.ibm.domino.oauth.provider.Service;
import com.ibm.domino.oauth.provider.ServiceFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import lotus.domino.Document;
import lotus.domino.NotesFactory;

/**
 * Saves and loads tokens in the memory store and in an NSF store, then lists the provider services
 * configured in the data folder given on the command line.
 */
public class OAuthExample {

	private static final String USER = "Jane Doe"; //$NON-NLS-1$
	private static final String AUTH_URI = "https://auth.example.com/authorize"; //$NON-NLS-1$
	private static final String CLIENT_ID = "example-client"; //$NON-NLS-1$

	@SuppressWarnings("nls")
	public static void main(String[] args) throws Exception {
		Date issuedAt = new Date();
		Date expiresAt = new Date(issuedAt.getTime() + 3600000L);
		Map<String, String> props = Map.of("refresh_url", "https://auth.example.com/refresh");

		// Memory store
		MemoryTokenStore20 memory = new MemoryTokenStore20();
		memory.saveConsumerToken("app", "service", new ConsumerToken20(AUTH_URI, "https://auth.example.com/token",
				USER, false, ConsumerToken20.ClientType.CONFIDENTIAL, ConsumerToken20.GrantType.AUTHORIZATION_CODE,
				CLIENT_ID, "client-secret", ConsumerToken20.ClientAuthType.BASIC, true, false));
		memory.saveAccessToken(new AccessToken20("app", "service", USER, "read", TokenType.ACCESS,
				issuedAt, expiresAt, null, null, props, "access-secret", "Bearer"));
		memory.saveAccessToken(new AccessToken20("app", "service", USER, "read", TokenType.REFRESH,
				issuedAt, null, null, null, null, "refresh-secret", "Bearer"));
		System.out.println("Memory consumer: " + memory.loadConsumerToken("app", "service"));
		System.out.println("Memory access:   " + memory.loadAccessToken("app", "service", USER, "read", TokenType.ACCESS));
		System.out.println("Memory refresh:  " + memory.loadAccessToken("app", "service", USER, "read", TokenType.REFRESH));
		memory.deleteAccessToken("app", "service", USER, "read", TokenType.REFRESH);
		System.out.println("Memory refresh after delete: " + memory.loadAccessToken("app", "service", USER, "read", TokenType.REFRESH));

		// NSF store: the administrator writes the consumer settings
		Document consumerDoc = NotesFactory.createSession().getDatabase(null, UserTokenStore.STORE_DATABASE).createDocument();
		consumerDoc.replaceItemValue("Form", "OAuthConsumer_20");
		consumerDoc.replaceItemValue("AuthorizationUri", AUTH_URI);
		consumerDoc.replaceItemValue("AccessTokenUri", "https://auth.example.com/token");
		consumerDoc.replaceItemValue("ClientId", CLIENT_ID);
		consumerDoc.replaceItemValue("ClientSecret", "client-secret");
		consumerDoc.replaceItemValue("ClientType", "CONFIDENTIAL");
		consumerDoc.replaceItemValue("GrantType", "AUTHORIZATION_CODE");
		consumerDoc.replaceItemValue("ClientAuthType", "BASIC");
		consumerDoc.replaceItemValue("UseAuthorizationHeader", "true");
		consumerDoc.save();

		UserTokenStore store = new UserTokenStore(USER);
		System.out.println("NSF consumer: " + store.loadConsumerToken(AUTH_URI, CLIENT_ID));
		store.saveAccessToken(new AccessToken20("app", "service", USER, "read", TokenType.ACCESS,
				issuedAt, expiresAt, "hmac-sha-256", "mac-secret", props, "access-secret", "Bearer"));
		System.out.println("NSF access:   " + store.loadAccessToken("app", "service", USER, "read", TokenType.ACCESS));
		store.saveAccessToken(new AccessToken20("app", "service", USER, "read", TokenType.ACCESS,
				expiresAt, new Date(expiresAt.getTime() + 3600000L), "hmac-sha-256", "mac-secret",
				Map.of("refresh_url", "https://auth.example.com/refresh2"), "access-secret-2", "Bearer"));
		System.out.println("NSF access after second save: " + store.loadAccessToken("app", "service", USER, "read", TokenType.ACCESS));
		store.deleteAccessToken("app", "service", USER, "read", TokenType.ACCESS);
		System.out.println("NSF access after delete: " + store.loadAccessToken("app", "service", USER, "read", TokenType.ACCESS));

		// Provider services
		for (Service service : ServiceFactory.getServices(args.length > 0 ? args[0] : null)) {
			System.out.println("Service " + service.getId() + ": " + service.getTitle());
			if (service.getUrls() != null) {
				for (Map.Entry<String, String[]> url : service.getUrls().entrySet()) {
					System.out.println("  " + url.getKey() + " " + Arrays.toString(url.getValue()));
				}
			}
		}
	}
}
