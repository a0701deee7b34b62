package com.ibm.domino.oauth.example;

import com.ibm.domino.oauth.consumer.store.NSFTokenStore20;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

/**
 * A concrete {@link NSFTokenStore20}: both stores are in WebSecurityStore.nsf, opened in sessions
 * of one named user.
 */
public class UserTokenStore extends NSFTokenStore20 {

	public static final String STORE_DATABASE = "WebSecurityStore.nsf"; //$NON-NLS-1$

	private final String userName;

	public UserTokenStore(String userName) {
		this.userName = userName;
	}

	@Override
	protected Session getConsumerStoreSession() throws NotesException {
		return NotesFactory.createSession(null, userName, null);
	}

	@Override
	protected Session getAccessStoreSession() throws NotesException {
		return NotesFactory.createSession(null, userName, null);
	}

	@Override
	protected Database openStoreDatabase(Session session, String storeName) throws NotesException {
		return session.getDatabase(null, STORE_DATABASE);
	}
}
