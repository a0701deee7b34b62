/*
 * Stand-in for lotus.domino.Session of the database server's Java API, which is not taken from a
 * registry: a session of one user over the in-memory databases of this stand-in.
 */
package lotus.domino;

import java.util.Date;

public class Session {

	private final String effectiveUserName;

	Session(String effectiveUserName) {
		this.effectiveUserName = effectiveUserName;
	}

	/**
	 * Opens the database of that file name; every session sees the same databases. The server is
	 * ignored: all databases are local.
	 */
	public Database getDatabase(String server, String path) throws NotesException {
		return new Database(this, path);
	}

	public String getEffectiveUserName() throws NotesException {
		return effectiveUserName;
	}

	public DateTime createDateTime(Date date) throws NotesException {
		return new DateTime(date);
	}

	public void recycle() throws NotesException {
	}
}
