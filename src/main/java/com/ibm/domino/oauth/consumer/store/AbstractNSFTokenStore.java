package com.ibm.domino.oauth.consumer.store;

import com.ibm.domino.oauth.OAuthException;

import java.util.Date;
import java.util.Vector;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Base of the token stores kept in NSF views: a consumer view and an access view. The concrete
 * store gives the session of each store and the database that a store opens in it.
 * 
 * @param <A> Access token type
 * @param <C> Consumer token type
 */
public abstract class AbstractNSFTokenStore<A, C> {

	/**
	 * Holds an object that a callback fills in.
	 */
	public static class Holder<T> {
		public T heldObject;
	}

	// Logging
	private static final String CLASSNAME = AbstractNSFTokenStore.class.getName();
	private final static Logger logger = Logger.getLogger(CLASSNAME);

	private final String consumerViewName;
	private final String accessViewName;
	private final String consumerStoreName;
	private final String accessStoreName;

	/**
	 * @param consumerViewName  View of the consumer tokens
	 * @param accessViewName    View of the access tokens
	 * @param consumerStoreName Name of the consumer token store, for messages
	 * @param accessStoreName   Name of the access token store, for messages
	 */
	protected AbstractNSFTokenStore(String consumerViewName, String accessViewName,
			String consumerStoreName, String accessStoreName) {
		this.consumerViewName = consumerViewName;
		this.accessViewName = accessViewName;
		this.consumerStoreName = consumerStoreName;
		this.accessStoreName = accessStoreName;
	}

	// Left to the concrete store
	// -------------------------------------------------------------------------

	protected abstract Session getConsumerStoreSession() throws NotesException;

	protected abstract Session getAccessStoreSession() throws NotesException;

	/**
	 * Opens the database of a store in the passed session.
	 * @param session   The store's session
	 * @param storeName The store's name, as given to the constructor
	 */
	protected abstract Database openStoreDatabase(Session session, String storeName) throws NotesException;

	protected abstract C createConsumerToken(Document tokenDoc) throws NotesException;

	protected abstract boolean verifyConsumerToken(C token, Session session) throws NotesException;

	protected abstract A createAccessToken(Document tokenDoc) throws NotesException;

	protected abstract boolean verifyAccessToken(A token, Session session) throws NotesException;

	protected abstract Document writeAccessTokenToDocument(Database db, Document tokenDoc, A tok) throws NotesException;

	/**
	 * Position of the $UpdatedBy column in the access view, where the session's effective user
	 * name goes in the key.
	 */
	protected abstract int getUpdatedByIndex();

	protected void releaseConsumerStoreSession(Session session) {
		recycle(session);
	}

	protected void releaseAccessStoreSession(Session session) {
		recycle(session);
	}

	private void recycle(Session session) {
		if (session != null) {
			try {
				session.recycle();
			}
			catch(NotesException exc) { /* ignore */ }
		}
	}

	// Consumer tokens
	// -------------------------------------------------------------------------

	/**
	 * Finds the consumer token by both keys in the consumer view, or null when there is none or it
	 * does not verify.
	 */
	@SuppressWarnings("nls")
	protected C loadConsumerTokenFromNSF(String key1, String key2) throws OAuthException {
		logger.entering(CLASSNAME, "loadConsumerTokenFromNSF", new Object[] {key1, key2, consumerStoreName}); //$NON-NLS-1$

		C ret = null;
		Session sess = null;
		try {
			sess = getConsumerStoreSession();
			Vector<Object> keys = new Vector<Object>();
			keys.add(key1);
			keys.add(key2);
			Document tokenDoc = openStoreDatabase(sess, consumerStoreName).getView(consumerViewName).getDocumentByKey(keys, true);
			if (tokenDoc != null) {
				C token = createConsumerToken(tokenDoc);
				if (verifyConsumerToken(token, sess)) {
					ret = token;
				}
			}
		}
		catch(NotesException nExc) {
			OAuthException exc = new OAuthException(nExc, "Cannot load the token {0}|{1} from the {2}", key1, key2, consumerStoreName);
			logger.throwing(CLASSNAME, "loadConsumerTokenFromNSF", exc); //$NON-NLS-1$
			throw exc;
		}
		finally {
			releaseConsumerStoreSession(sess);
		}
		logger.exiting(CLASSNAME, "loadConsumerTokenFromNSF", ret); //$NON-NLS-1$
		return ret;
	}

	// Access tokens
	// -------------------------------------------------------------------------

	/**
	 * Finds the access token document by the keys, with the session's effective user name at
	 * {@link #getUpdatedByIndex()}, so that a document last saved by anyone else is never found.
	 */
	private Document findAccessTokenDocument(Database db, Vector<Object> keys) throws NotesException {
		Vector<Object> userKeys = new Vector<Object>(keys);
		userKeys.add(getUpdatedByIndex(), db.getParent().getEffectiveUserName());
		return db.getView(accessViewName).getDocumentByKey(userKeys, true);
	}

	/**
	 * Loads the access token of the session's user, or null when there is none or it does not
	 * verify.
	 */
	@SuppressWarnings("nls")
	protected A loadAccessTokenFromNSF(String key, Vector<Object> keys) throws OAuthException {
		logger.entering(CLASSNAME, "loadAccessTokenFromNSF", new Object[] {key, accessStoreName}); //$NON-NLS-1$

		A ret = null;
		Session sess = null;
		try {
			sess = getAccessStoreSession();
			Document tokenDoc = findAccessTokenDocument(openStoreDatabase(sess, accessStoreName), keys);
			if (tokenDoc != null) {
				A token = createAccessToken(tokenDoc);
				if (verifyAccessToken(token, sess)) {
					ret = token;
				}
			}
		}
		catch(NotesException nExc) {
			OAuthException exc = new OAuthException(nExc, "Cannot load the token {0} from the {1}", key, accessStoreName);
			logger.throwing(CLASSNAME, "loadAccessTokenFromNSF", exc); //$NON-NLS-1$
			throw exc;
		}
		finally {
			releaseAccessStoreSession(sess);
		}
		logger.exiting(CLASSNAME, "loadAccessTokenFromNSF", ret); //$NON-NLS-1$
		return ret;
	}

	/**
	 * Saves the access token in the session's document for the keys, or in a new document.
	 */
	@SuppressWarnings("nls")
	protected void saveAccessTokenToNSF(Session session, A tok, String key, Vector<Object> keys) throws NotesException {
		logger.entering(CLASSNAME, "saveAccessTokenToNSF", new Object[] {key, accessStoreName}); //$NON-NLS-1$

		Database db = openStoreDatabase(session, accessStoreName);
		writeAccessTokenToDocument(db, findAccessTokenDocument(db, keys), tok).save();

		logger.exiting(CLASSNAME, "saveAccessTokenToNSF"); //$NON-NLS-1$
	}

	/**
	 * Removes the session's access token document for the keys; nothing happens when there is none.
	 */
	@SuppressWarnings("nls")
	protected void deleteAccessTokenFromNSF(String key, Vector<Object> keys) throws OAuthException {
		logger.entering(CLASSNAME, "deleteAccessTokenFromNSF", new Object[] {key, accessStoreName}); //$NON-NLS-1$

		Session sess = null;
		try {
			sess = getAccessStoreSession();
			Document tokenDoc = findAccessTokenDocument(openStoreDatabase(sess, accessStoreName), keys);
			if (tokenDoc != null) {
				tokenDoc.remove(true);
			}
		}
		catch(NotesException nExc) {
			OAuthException exc = new OAuthException(nExc, "Cannot delete the token {0} from the {1}", key, accessStoreName);
			logger.throwing(CLASSNAME, "deleteAccessTokenFromNSF", exc); //$NON-NLS-1$
			throw exc;
		}
		finally {
			releaseAccessStoreSession(sess);
		}
		logger.exiting(CLASSNAME, "deleteAccessTokenFromNSF"); //$NON-NLS-1$
	}

	/**
	 * Returns the date of an item's first value, or null for an item with no value.
	 */
	protected Date convertToDate(Vector<?> value) throws NotesException {
		return value == null || value.isEmpty() ? null : ((DateTime) value.get(0)).toJavaDate();
	}
}
