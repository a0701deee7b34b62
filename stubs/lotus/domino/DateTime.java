/*
 * Stand-in for lotus.domino.DateTime of the database server's Java API, which is not taken from a
 * registry: a date item value.
 */
package lotus.domino;

import java.util.Date;

public class DateTime {

	private final long time;

	DateTime(Date date) {
		this.time = date.getTime();
	}

	public Date toJavaDate() throws NotesException {
		return new Date(time);
	}
}
