/*
 * Stand-in for lotus.notes.NotesThread of the database server's Java API, which is not taken from
 * a registry. The in-memory stand-in of lotus.domino needs no per-thread set-up, so both calls do
 * nothing.
 */
package lotus.notes;

public class NotesThread {

	public static void sinitThread() {
	}

	public static void stermThread() {
	}
}
