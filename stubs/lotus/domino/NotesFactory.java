/*
 * Stand-in for lotus.domino.NotesFactory of the database server's Java API, which is not taken
 * from a registry. The server is not rebuilt: sessions work on the in-memory databases of this
 * stand-in, and sign-in is not checked.
 */
package lotus.domino;

public class NotesFactory {

	/** The effective user name of the server's own session. */
	public static final String SERVER_NAME = "Server"; //$NON-NLS-1$

	/**
	 * Gives the server's own session.
	 */
	public static Session createSession() throws NotesException {
		return new Session(SERVER_NAME);
	}

	/**
	 * Gives a session of the named user; the password is not checked.
	 */
	public static Session createSession(String server, String user, String password) throws NotesException {
		return new Session(user);
	}
}
