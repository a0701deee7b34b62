/*
 * Stand-in for lotus.domino.View of the database server's Java API, which is not taken from a
 * registry: the saved documents of one form, sorted by the view's columns, each column an item.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class View {

	private final Database parent;
	private final String form;
	private final String[] columns;

	View(Database parent, String form, String[] columns) {
		this.parent = parent;
		this.form = form;
		this.columns = columns;
	}

	private List<Document> entries() throws NotesException {
		List<Document> ret = new ArrayList<Document>();
		for (Map.Entry<String, Map<String, Vector<Object>>> saved : parent.savedDocuments().entrySet()) {
			Document doc = new Document(parent, saved.getKey(), saved.getValue());
			if (form.equals(doc.text("Form"))) { //$NON-NLS-1$
				ret.add(doc);
			}
		}
		Comparator<Document> order = (a, b) -> 0;
		for (String column : columns) {
			order = order.thenComparing(doc -> doc.text(column));
		}
		ret.sort(order);
		return ret;
	}

	public Document getFirstDocument() throws NotesException {
		List<Document> entries = entries();
		return entries.isEmpty() ? null : entries.get(0);
	}

	public Document getNextDocument(Document doc) throws NotesException {
		List<Document> entries = entries();
		for (int i = 0; i < entries.size() - 1; i++) {
			if (entries.get(i).getUniversalID().equals(doc.getUniversalID())) {
				return entries.get(i + 1);
			}
		}
		return null;
	}

	/**
	 * Returns the first document whose leading columns match the keys in order: equal text when
	 * exact, else text that starts with the key. A null key matches an item with no value.
	 */
	public Document getDocumentByKey(Vector<?> keys, boolean exact) throws NotesException {
		for (Document doc : entries()) {
			boolean match = true;
			for (int i = 0; i < keys.size(); i++) {
				String value = doc.text(columns[i]);
				String key = keys.get(i) == null ? "" : keys.get(i).toString(); //$NON-NLS-1$
				match &= exact ? value.equals(key) : value.startsWith(key);
			}
			if (match) {
				return doc;
			}
		}
		return null;
	}

	public void recycle() throws NotesException {
	}
}
