package com.ibm.domino.oauth.consumer.store;

import com.ibm.domino.oauth.OAuthException;
import com.ibm.domino.oauth.consumer.AccessToken;
import com.ibm.domino.oauth.consumer.ConsumerToken;

/**
 * This interface defines a storage mechanism for OAuth
 * tokens and defines the most common operations we can
 * do to persist and use them in the API.
 */
public interface TokenStore {

	/**
	 * Returns the ConsumerToken stored for an API endpoint and an OAuth application
	 * @param apiKey  Endpoint/Provider key
	 * @param appName OAuth application name
	 */
	public ConsumerToken loadConsumerToken(String apiKey, String appName) throws OAuthException;
	
	/**
	 * Saves a ConsumerToken for an API endpoint and an OAuth application
	 * @param apiKey  Endpoint/Provider key
	 * @param appName OAuth application name
	 * @param tok     Token object to be persisted
	 */
	public void saveConsumerToken(String apiKey, String appName, ConsumerToken tok) throws OAuthException;

	/**
	 * Loads an AccessToken identified by the passed arguments
	 * @param apiKey      API endpoint/provider key
	 * @param appName     OAuth application name
	 * @param accessClass Access token class
	 * @param verifier    Identifier of the user verifying an access token
	 */
	public AccessToken loadAccessToken(String apiKey, String appName,
			String accessClass, String verifier) throws OAuthException;
	
	/**
	 * Loads an AccessToken identified by the passed arguments
	 * @param apiKey      API endpoint/provider key
	 * @param appName     OAuth application name
	 * @param accessClass Access token class
	 * @param verifier    Identifier of the user verifying an access token
	 * @param audience    OAuth Provider audience where the token will be consumed
	 * @param source      When the token needs to be exchanged, the source system of the exchange
	 */
	public AccessToken loadAccessToken(String apiKey, String appName,
			String accessClass, String verifier,
			String audience, String source) throws OAuthException;

	
	/**
	 * Saves the passed AccessToken on persistent storage
	 * @param tok Access token object to be persisted
	 * @throws OAuthException
	 */
	public void saveAccessToken(AccessToken tok) throws OAuthException;

	/**
	 * Deletes an AccessToken identified by the passed arguments
	 * @param apiKey      API endpoint/provider key
	 * @param appName     OAuth application name
	 * @param accessClass Access token class
	 * @param verifier    Identifier of the user verifying an access token
	 */
	public void deleteAccessToken(String apiKey, String appName,
			String accessClass, String verifier) throws OAuthException;
	
	/**
	 * Deletes an AccessToken identified by the passed arguments
	 * @param apiKey      API endpoint/provider key
	 * @param appName     OAuth application name
	 * @param accessClass Access token class
	 * @param verifier    Identifier of the user verifying an access token
	 * @param audience    OAuth Provider audience where the token will be consumed
	 * @param source      When the token needs to be exchanged, the source system of the exchange
	 * @throws OAuthException 
	 */
	public void deleteAccessToken(String apiKey, String appName,
			String accessClass, String verifier,
			String audience, String source) throws OAuthException;

}
