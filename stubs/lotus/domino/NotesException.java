/*
 * Stand-in for lotus.domino.NotesException of the database server's Java API, which is not taken
 * from a registry.
 */
package lotus.domino;

public class NotesException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotesException(String message) {
		super(message);
	}
}
