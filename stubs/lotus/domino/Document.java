/*
 * Stand-in for lotus.domino.Document of the database server's Java API, which is not taken from a
 * registry. A document holds a copy of its items; save() makes them what every session sees.
 */
package lotus.domino;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Document {

	private final Database parent;
	private final String universalID;
	private final Map<String, Vector<Object>> items;

	Document(Database parent, String universalID, Map<String, Vector<Object>> items) {
		this.parent = parent;
		this.universalID = universalID;
		this.items = new HashMap<String, Vector<Object>>(items);
	}

	/**
	 * Returns the item's first value when it is text, else "".
	 */
	public String getItemValueString(String name) throws NotesException {
		return text(name);
	}

	String text(String name) {
		Vector<Object> values = items.get(name);
		return values != null && !values.isEmpty() && values.get(0) instanceof String ? (String) values.get(0) : ""; //$NON-NLS-1$
	}

	/**
	 * Returns the item's values, empty when the item is missing.
	 */
	public Vector<Object> getItemValue(String name) throws NotesException {
		Vector<Object> values = items.get(name);
		return values != null ? new Vector<Object>(values) : new Vector<Object>();
	}

	/**
	 * Sets the item to one value, text or DateTime; null leaves the item with no value.
	 */
	public void replaceItemValue(String name, Object value) throws NotesException {
		Vector<Object> values = new Vector<Object>();
		if (value != null) {
			values.add(value);
		}
		items.put(name, values);
	}

	public Database getParentDatabase() throws NotesException {
		return parent;
	}

	public String getUniversalID() throws NotesException {
		return universalID;
	}

	/**
	 * Sets $UpdatedBy to the saving session's effective user name and stores the items.
	 */
	public void save() throws NotesException {
		replaceItemValue("$UpdatedBy", parent.getParent().getEffectiveUserName()); //$NON-NLS-1$
		parent.savedDocuments().put(universalID, new HashMap<String, Vector<Object>>(items));
	}

	public void remove(boolean force) throws NotesException {
		parent.savedDocuments().remove(universalID);
	}

	public void recycle() throws NotesException {
	}
}
