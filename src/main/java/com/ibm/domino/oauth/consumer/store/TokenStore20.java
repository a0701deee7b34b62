package com.ibm.domino.oauth.consumer.store;

import com.ibm.domino.oauth.OAuthException;
import com.ibm.domino.oauth.consumer.AccessToken20;
import com.ibm.domino.oauth.consumer.ConsumerToken20;

/**
 * Interface for token storage that implements the operations needed for OAuth
 * 2.0 in the API.
 */
public interface TokenStore20 {

	/**
	 * Returns the ConsumerToken stored for an API endpoint and an OAuth application
	 * @param apiKey  Endpoint/Provider key
	 * @param appName OAuth application name
	 * @throws OAuthException 
	 */
	public ConsumerToken20 loadConsumerToken(String apiKey, String appName) throws OAuthException;
	
	/**
	 * Saves a ConsumerToken20 for an API endpoint and an OAuth application
	 * 
	 * @param apiKey  Endpoint/Provider key
	 * @param appName OAuth application name
	 * @param tok     Token object to be persisted
	 */
	public void saveConsumerToken(String apiKey, String appName, ConsumerToken20 tok) throws OAuthException;

	/**
	 * Loads an AccessToken identified by the passed arguments
	 * @param apiKey   API endpoint/provider key
	 * @param appName  OAuth application name
	 * @param verifier Identifier of the user verifying an access token
	 * @param scope    Access token scope
	 * @param type     The type of the token to load
	 * @throws OAuthException	
	 */
	public AccessToken20 loadAccessToken(String apiKey, String appName,
			String verifier, String scope, AccessToken20.TokenType type) throws OAuthException;
	
	/**
	 * Saves the passed AccessToken on persistent storage
	 * @param tok Access token object to be persisted
	 * @throws OAuthException
	 */
	public void saveAccessToken(AccessToken20 tok) throws OAuthException;

	/**
	 * Deletes an AccessToken identified by the passed arguments
	 * @param apiKey   API endpoint/provider key
	 * @param appName  OAuth application name
	 * @param verifier Identifier of the user verifying an access token
	 * @param scope    Access token scope
	 * @param type     The type of the token to delete
	 * @throws OAuthException 
	 */
	public void deleteAccessToken(String apiKey, String appName,
			String verifier, String scope, AccessToken20.TokenType type) throws OAuthException;
	
}
