package com.ibm.domino.oauth.consumer.store;

import com.ibm.commons.util.NotImplementedException;
import com.ibm.commons.util.StringUtil;
import com.ibm.domino.oauth.OAuthException;
import com.ibm.domino.oauth.consumer.AccessToken20;
import com.ibm.domino.oauth.consumer.ConsumerToken20;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * OAuth 2.0 specific implementation of the NSFTokenStore, since it handles a different
 * type of tokens.
 */
public abstract class NSFTokenStore20 extends AbstractNSFTokenStore<AccessToken20,ConsumerToken20> implements TokenStore20 {
	
	protected static final String CONSUMERTOKENS_VIEW = "OAuthConsumer_20"; //$NON-NLS-1$
	protected static final String ACCESSTOKENS_VIEW = "OAuthAccess_20"; //$NON-NLS-1$
	protected static final String ACCESSTOKEN_FORM = "OAuthAccess_20"; //$NON-NLS-1$
	
	// Field names
	// --- OAuth 2.0 Consumer tokens
	protected static final String CF_AUTHURI = "AuthorizationUri"; //$NON-NLS-1$
	protected static final String CF_ACCESSURI = "AccessTokenUri"; //$NON-NLS-1$
	protected static final String CF_CLIENTID = "ClientId"; //$NON-NLS-1$
	protected static final String CF_CLIENTSECRET = "ClientSecret"; //$NON-NLS-1$
	protected static final String CF_ALLOWMODOVERRIDE = "AllowModuleOverrides"; //$NON-NLS-1$
	protected static final String CF_USEURL = "UseUrlParameter"; //$NON-NLS-1$
	protected static final String CF_USEAUTHHEADER = "UseAuthorizationHeader"; //$NON-NLS-1$
	protected static final String CF_CLIENTTYPE = "ClientType"; //$NON-NLS-1$
	protected static final String CF_GRANTTYPE = "GrantType"; //$NON-NLS-1$
	protected static final String CF_CLIENTAUTHTPYE = "ClientAuthType"; //$NON-NLS-1$
	protected static final String CF_SHAREDTOKENS = "SharedTokens"; //$NON-NLS-1$
	
	// --- OAuth 2.0 Access Tokens
	protected static final String TF_FORM = "Form"; //$NON-NLS-1$
	protected static final String TF_APPID = "AppId"; //$NON-NLS-1$
	protected static final String TF_SERVICE = "ServiceName"; //$NON-NLS-1$
	protected static final String TF_USERID = "UserId"; //$NON-NLS-1$
	protected static final String TF_SCOPE = "Scope"; //$NON-NLS-1$
	protected static final String TF_TOKENTYPE = "TokenType"; //$NON-NLS-1$
	protected static final String TF_MACALGORITHM = "MacAlgorithm"; //$NON-NLS-1$
	protected static final String TF_MACSECRET = "MacSecret"; //$NON-NLS-1$
	protected static final String TF_ACCESSSECRET = "AccessSecret"; //$NON-NLS-1$
	protected static final String TF_ACCESSTOKENTYPE = "AccessTokenType"; //$NON-NLS-1$
	protected static final String TF_ISSUEDAT = "IssuedAt"; //$NON-NLS-1$
	protected static final String TF_EXPIRESAT = "ExpiresAt"; //$NON-NLS-1$
	protected static final String TF_ADDPROPS = "AdditionalProperties"; //$NON-NLS-1$
	
	// Logging
	private static final String CLASSNAME = NSFTokenStore20.class.getName();
	private final static Logger logger = Logger.getLogger(CLASSNAME);
	
	@SuppressWarnings("nls")
	public NSFTokenStore20() {
		// Passes the 2.0 view names to the base store, together with descriptive names for each
		// store.
		super(CONSUMERTOKENS_VIEW, ACCESSTOKENS_VIEW, "OAuth 2.0 Consumer token store", "OAuth 2.0 Access token store");
	}

	// Consumer tokens
	// -------------------------------------------------------------------------
	
	@SuppressWarnings("nls")
	public ConsumerToken20 loadConsumerToken(String authUri, String clientId)
			throws OAuthException {
		logger.entering(CLASSNAME, "loadConsumerToken", new Object[] {authUri, clientId}); //$NON-NLS-1$
		
		ConsumerToken20 ret = loadConsumerTokenFromNSF(authUri, clientId);
		
		logger.exiting(CLASSNAME, "loadConsumerToken", ret); //$NON-NLS-1$
		return ret;
	}
	
	protected boolean verifyConsumerToken(ConsumerToken20 token, Session session) throws NotesException {
		// A consumer token is accepted only when its verifier id equals the session's effective
		// user name.
		return StringUtil.equals(token.getVerifierId(), session.getEffectiveUserName());
	}
	
	/**
	 * Retrieves a non-null {@link ConsumerToken20} object from a Domino document.
	 */
	@SuppressWarnings("nls")
	protected ConsumerToken20 createConsumerToken(Document tokenDoc) throws NotesException {
		logger.entering(CLASSNAME, "createConsumerToken", tokenDoc); //$NON-NLS-1$
		
		String authUri = tokenDoc.getItemValueString(CF_AUTHURI);
		String accessUri = tokenDoc.getItemValueString(CF_ACCESSURI);
		
		Holder<String> clientIdHolder = new Holder<String>();
		Holder<String> clientSecretHolder = new Holder<String>();
		// Subclasses override readConsumerFields to change how the client id and secret are
		// obtained.
		readConsumerFields(tokenDoc, clientIdHolder, clientSecretHolder);

		// Only "true", in any case, parses as true; a missing or other value gives false.
		boolean allowModOverrides = Boolean.parseBoolean(tokenDoc.getItemValueString(CF_ALLOWMODOVERRIDE));
		boolean useUrlToken = Boolean.parseBoolean(tokenDoc.getItemValueString(CF_USEURL));
		boolean useAuthHeader = Boolean.parseBoolean(tokenDoc.getItemValueString(CF_USEAUTHHEADER));

		// Each of these three names must match an enum constant exactly; an empty or unknown value
		// makes Enum.valueOf throw IllegalArgumentException.
		String clientTypeName = tokenDoc.getItemValueString(CF_CLIENTTYPE);
		String grantTypeName = tokenDoc.getItemValueString(CF_GRANTTYPE);
		String clientAuthTypeName = tokenDoc.getItemValueString(CF_CLIENTAUTHTPYE);
		boolean sharedTokens = Boolean.parseBoolean(tokenDoc.getItemValueString(CF_SHAREDTOKENS)); 
		
		// We're OK, let's create the token from the NSF storage
		ConsumerToken20 ret = new ConsumerToken20(
				authUri,
				accessUri,
				tokenDoc.getParentDatabase().getParent().getEffectiveUserName(),
				allowModOverrides,
				Enum.valueOf(ConsumerToken20.ClientType.class, clientTypeName),
				Enum.valueOf(ConsumerToken20.GrantType.class, grantTypeName),
				clientIdHolder.heldObject,
				clientSecretHolder.heldObject,
				Enum.valueOf(ConsumerToken20.ClientAuthType.class, clientAuthTypeName),
				useAuthHeader,
				useUrlToken,
				sharedTokens);

		logger.exiting(CLASSNAME, "createConsumerToken", ret); //$NON-NLS-1$
		return ret;
	}
	
	/**
	 * Fills in the clientId and clientSecret associated with the consumer token
	 * saved in the NSF document, as a callback of
	 * {@link #createConsumerToken(Document)}.
	 * 
	 * @param tokenDoc     NSF Document that stores the token
	 * @param clientId     Client Id
	 * @param clientSecret Client Secret key
	 * @throws NotesException if the NSF document cannot be read from the document
	 */
	@SuppressWarnings("nls")
	protected void readConsumerFields(Document tokenDoc, Holder<String> clientId, Holder<String> clientSecret)
		throws NotesException {
		clientId.heldObject = tokenDoc.getItemValueString(CF_CLIENTID);
		clientSecret.heldObject = tokenDoc.getItemValueString(CF_CLIENTSECRET);
	}

	public void saveConsumerToken(String apiKey, String appName, ConsumerToken20 tok)
			throws OAuthException {
		throw new NotImplementedException();
	}
	
	// Access tokens
	// -------------------------------------------------------------------------

	protected boolean verifyAccessToken(AccessToken20 token, Session session) throws NotesException {
		// An access token is accepted only for the user it was issued to, matched against the
		// session's effective user name.
		return StringUtil.equals(token.getUserId(), session.getEffectiveUserName());
	}

	@SuppressWarnings({ "nls", "unchecked" })
	@Override
	protected AccessToken20 createAccessToken(Document tokenDoc) throws NotesException {
		logger.entering(CLASSNAME, "createAccessToken", tokenDoc); //$NON-NLS-1$
		
		String appId = tokenDoc.getItemValueString(TF_APPID);
		String serviceName = tokenDoc.getItemValueString(TF_SERVICE);
		String scope = tokenDoc.getItemValueString(TF_SCOPE);
		// A stored name that matches no constant, including an empty one, makes Enum.valueOf throw
		// IllegalArgumentException.
		String typeName = tokenDoc.getItemValueString(TF_TOKENTYPE);
		String verifierId = tokenDoc.getItemValueString(TF_USERID);
		
		// Token fields
		Holder<String> accessSecret = new Holder<String>();
		// Subclasses override readTokenFields to change how the access secret is read;
		// writeTokenFields must stay its counterpart.
		readTokenFields(tokenDoc, accessSecret);
		
		// Time fields
		Date issuedAt = convertToDate(tokenDoc.getItemValue(TF_ISSUEDAT));
		Date expiresAt = convertToDate(tokenDoc.getItemValue(TF_EXPIRESAT));
		
		// MAC fields
		String macAlgorithm = tokenDoc.getItemValueString(TF_MACALGORITHM);
		String macSecret = tokenDoc.getItemValueString(TF_MACSECRET);
		
		// Access token type
		String accessTokenType = tokenDoc.getItemValueString(TF_ACCESSTOKENTYPE);
		
		// Reading the additional properties as a field
		String additionalProps = tokenDoc.getItemValueString(TF_ADDPROPS);
		Map<String,String> additionalMap = new HashMap<String,String>();
		// A missing or empty item yields an empty, non-null map.
		if ((additionalProps!=null) && (additionalProps.length()>0)) {
			try {
				Properties props = new Properties();
				// If load throws, the copy loop below is skipped, so the map stays empty.
				props.load(new ByteArrayInputStream(additionalProps.getBytes()));
				
				for (Map.Entry<Object,Object> e: props.entrySet()) {
					// The casts hold because the Properties object is filled only by load, which
					// yields String keys and values.
					additionalMap.put((String)e.getKey(), (String)e.getValue());
				}
			}
			catch(IOException exc) { /* ignore */ }
		}

		// We're OK, let's create the token from the NSF storage
		AccessToken20 ret = new AccessToken20(
				appId,
				serviceName,
				verifierId,
				scope,
				Enum.valueOf(AccessToken20.TokenType.class, typeName),
				issuedAt,
				expiresAt,
				macAlgorithm,
				macSecret,
				additionalMap,
				accessSecret.heldObject,
				accessTokenType);

		logger.exiting(CLASSNAME, "createAccessToken", ret); //$NON-NLS-1$
		return ret;
	}

	/**
	 * Fills in the required token fields for the access token, as the fields included
	 * in a document of form {@value #ACCESSTOKEN_FORM}.
	 * @param tokenDoc     NSF Document that stores the token
	 * @param accessSecret Access token secret key field from the document
	 * @throws NotesException
	 */
	@SuppressWarnings("nls")
	protected void readTokenFields(Document tokenDoc, Holder<String> accessSecret)
		throws NotesException {
		accessSecret.heldObject = tokenDoc.getItemValueString(TF_ACCESSSECRET);
	}

	@SuppressWarnings("nls")
	public AccessToken20 loadAccessToken(String appId, String serviceName, String userId,
			String scope, AccessToken20.TokenType tokenType) throws OAuthException {
		logger.entering(CLASSNAME, "loadAccessToken",
				new Object[] {appId, serviceName, userId, scope, tokenType});
		
		// Building the keys to find the outgoing token
		String accessViewKey = getAccessViewKey(appId, serviceName, userId, scope, tokenType.toString());
		// Same five values, in the same order as the joined string key; both keys must describe
		// the same token.
		Vector<Object> accessViewKeyVector = new Vector<Object>();
		accessViewKeyVector.add(appId);
		accessViewKeyVector.add(serviceName);
		accessViewKeyVector.add(userId);
		accessViewKeyVector.add(scope);
		accessViewKeyVector.add(tokenType.toString());
		
		AccessToken20 ret = loadAccessTokenFromNSF(accessViewKey, accessViewKeyVector);

		logger.exiting(CLASSNAME, "loadAccessToken", ret); //$NON-NLS-1$
		return ret;
	}

	@SuppressWarnings("nls")
	public void saveAccessToken(AccessToken20 tok) throws OAuthException {
		logger.entering(CLASSNAME, "saveAccessToken", tok); //$NON-NLS-1$
		
		Session sess = null;
		try {
			sess = getAccessStoreSession();

			// Building the keys to find the outgoing token
			String accessViewKey = getAccessViewKey(tok.getAppId(), tok.getServiceName(), tok.getUserId(), tok.getScope(), tok.getType().toString());
			// Must match the order used by loadAccessToken and deleteAccessToken, or a saved token
			// is not found again under its key.
			Vector<Object> accessViewKeyVector = new Vector<Object>();
			accessViewKeyVector.add(tok.getAppId());
			accessViewKeyVector.add(tok.getServiceName());
			accessViewKeyVector.add(tok.getUserId());
			accessViewKeyVector.add(tok.getScope());
			accessViewKeyVector.add(tok.getType().toString());
				
			saveAccessTokenToNSF(sess, tok, accessViewKey, accessViewKeyVector);
		}
		catch(NotesException nExc) {
			// Only NotesException is wrapped, so callers see OAuthException; runtime exceptions
			// pass through unchanged.
			OAuthException ret = new OAuthException(nExc);
			logger.throwing(CLASSNAME, "saveAccessToken", ret); //$NON-NLS-1$
			throw ret;
		}
		finally {
			// Runs on every path. sess is still null here if getAccessStoreSession threw.
			releaseAccessStoreSession(sess);
		}
		logger.exiting(CLASSNAME, "saveAccessToken"); //$NON-NLS-1$
	}

	/** 
	 * Saves all the fields specific to an access token on the passed document and
	 * returns it. When no document is passed, a new one is created in the database.
	 * @param db       The database in which a new document is created
	 * @param tokenDoc The document to write the data in, or {@literal null}
	 * @param tok      The access token to be written
	 * @return the document with all the fields set
	 * @throws NotesException when a field cannot be set on the document
	 */
	@SuppressWarnings("nls")
	@Override
	protected Document writeAccessTokenToDocument(Database db, Document tokenDoc,
			AccessToken20 tok) throws NotesException {
		logger.entering(CLASSNAME, "writeAccessTokenToDocument", new Object[] {db, tokenDoc, tok});

		// Identification fields are written only for a new document. An existing document was
		// located by these same values, so they are left as they are.
		if(tokenDoc == null) {
			// This is a new document
			tokenDoc = db.createDocument();
			tokenDoc.replaceItemValue(TF_FORM, ACCESSTOKEN_FORM);
			
			// Saving identification fields
			tokenDoc.replaceItemValue(TF_APPID, tok.getAppId());
			tokenDoc.replaceItemValue(TF_SERVICE, tok.getServiceName());
			tokenDoc.replaceItemValue(TF_USERID, tok.getUserId());
			tokenDoc.replaceItemValue(TF_SCOPE, tok.getScope());
			// createAccessToken parses this item with Enum.valueOf, so the type's toString must
			// return the constant name.
			tokenDoc.replaceItemValue(TF_TOKENTYPE, tok.getType().toString());
		}

		// Saving MAC fields
		tokenDoc.replaceItemValue(TF_MACALGORITHM, tok.getMacAlgorithm());
		tokenDoc.replaceItemValue(TF_MACSECRET, tok.getMacSecret());
		
		// Access Token subclass fields
		tokenDoc = writeTokenFields(tokenDoc, tok.getAccessSecret());
		
		// Access Token Type
		tokenDoc.replaceItemValue(TF_ACCESSTOKENTYPE, tok.getAccessTokenType());

		// Saving time fields as datetimes
		Date issuedAt = tok.getIssuedAt();
		// A null date skips the write, so on an existing document the previous IssuedAt stays in
		// place.
		if(issuedAt != null) {
			tokenDoc.replaceItemValue(TF_ISSUEDAT, db.getParent().createDateTime(issuedAt));
		}
		Date expiresAt = tok.getExpiresAt();
		// Same as IssuedAt: a null expiry keeps any expiry already stored on the document.
		if(expiresAt != null) {
			tokenDoc.replaceItemValue(TF_EXPIRESAT, db.getParent().createDateTime(expiresAt));
		}
		
		// Saving additional properties as a properties object
		Map<String,String> additionalProperties = tok.getAdditionalProperties();
		// A null or empty map writes "", which clears old properties and which createAccessToken
		// reads back as an empty map.
		if (additionalProperties != null && additionalProperties.size() > 0) {
			// 2000 is only the starting buffer size; the stream grows as needed.
			ByteArrayOutputStream additionalStream = new ByteArrayOutputStream(2000);
			try {
				Properties addProperties = new Properties();
				addProperties.putAll(additionalProperties);
				// store always adds a timestamp comment line, even with a null comment;
				// Properties.load skips comment lines when reading.
				addProperties.store(additionalStream, null);
			}
			catch(IOException exc) { /* ignore */ }
			finally {
				try { additionalStream.close(); }
				catch(Throwable t) { /* ignore */ }
			}
			
			// toByteArray still works after close, because closing a ByteArrayOutputStream has no
			// effect. This conversion and getBytes in createAccessToken both use the platform
			// charset, so keep them matching.
			tokenDoc.replaceItemValue(TF_ADDPROPS, new String(additionalStream.toByteArray()));	
		}
		else {
			tokenDoc.replaceItemValue(TF_ADDPROPS, "");
		}
		
		logger.exiting(CLASSNAME, "writeAccessTokenToDocument", tokenDoc);
		return tokenDoc;
	}

	/**
	 * Writes the required fields of the subtype in a form {@value #ACCESSTOKEN_FORM}.
	 * @param tokenDoc     The document in which the fields are saved
	 * @param accessSecret The access token secret key
	 * @throws NotesException
	 */
	@SuppressWarnings("nls")
	protected Document writeTokenFields(Document tokenDoc, String accessSecret)
		throws NotesException {
		// Must write the same item that readTokenFields reads, so that a saved secret loads back.
		tokenDoc.replaceItemValue(TF_ACCESSSECRET, accessSecret);
		return tokenDoc;
	}
	
	@Override
	protected int getUpdatedByIndex() {
		// Index reported to the base store; the meaning of 5 is defined there, not in this class.
		return 5;
	}

	// Access Token deletion...
	// -------------------------------------------------------------------------
	
	@SuppressWarnings("nls")
	public void deleteAccessToken(String appId, String serviceName, String userId,
			String scope, AccessToken20.TokenType tokenType) throws OAuthException {
		logger.entering(CLASSNAME, "deleteAccessToken",
				new Object[] {appId, serviceName, userId, scope, tokenType});
		
		// Building the keys to find the outgoing token
		String accessViewKey = getAccessViewKey(appId, serviceName, userId, scope, tokenType.toString());
		// Same key layout as loadAccessToken and saveAccessToken; a different order would never
		// match the stored token.
		Vector<Object> accessViewKeyVector = new Vector<Object>();
		accessViewKeyVector.add(appId);
		accessViewKeyVector.add(serviceName);
		accessViewKeyVector.add(userId);
		accessViewKeyVector.add(scope);
		accessViewKeyVector.add(tokenType.toString());

		deleteAccessTokenFromNSF(accessViewKey, accessViewKeyVector);
		logger.exiting(CLASSNAME, "deleteAccessToken"); //$NON-NLS-1$
	}

	/**
	 * Builds a key where different token identification information
	 * is joined into one string.
	 */
	@SuppressWarnings("nls")
	protected String getAccessViewKey(String appId, String serviceName, String verifierId, String scope, String tokenType) {
		// Joins the five parts with '|' and no escaping, e.g. ("app", "svc", "user", "read", "X")
		// gives "app|svc|user|read|X". A null part is appended as "null". Keep this order
		// identical to the key vectors built by the callers.
		StringBuilder b = new StringBuilder(200);
		b.append(appId);
		b.append('|');
		b.append(serviceName);
		b.append('|');
		b.append(verifierId);
		b.append('|');
		b.append(scope);
		b.append('|');
		b.append(tokenType);
		return b.toString();
	}
}
