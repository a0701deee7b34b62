/*
 * Stand-in for lotus.domino.Database of the database server's Java API, which is not taken from a
 * registry. Databases live in memory by file name for the life of the JVM; the view designs of a
 * database are read from the resource <file name>.properties, one line a view:
 * name = form, sorted columns.
 */
package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class Database {

	/** The saved documents' items of each database, by file name and universal ID. */
	private static final Map<String, Map<String, Map<String, Vector<Object>>>> FILES = new ConcurrentHashMap<String, Map<String, Map<String, Vector<Object>>>>();

	private final Session parent;
	private final String fileName;

	Database(Session parent, String fileName) {
		this.parent = parent;
		this.fileName = fileName;
	}

	public Session getParent() throws NotesException {
		return parent;
	}

	/**
	 * Returns the view of that name, or null when the database's design has none.
	 */
	public View getView(String name) throws NotesException {
		Properties designs = new Properties();
		try (InputStream in = Database.class.getResourceAsStream("/" + fileName + ".properties")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (in != null) {
				designs.load(in);
			}
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
		String design = designs.getProperty(name);
		if (design == null) {
			return null;
		}
		String[] formAndColumns = design.trim().split("\\s*,\\s*"); //$NON-NLS-1$
		return new View(this, formAndColumns[0], Arrays.copyOfRange(formAndColumns, 1, formAndColumns.length));
	}

	/**
	 * Creates a document that is part of the database once it is saved.
	 */
	public Document createDocument() throws NotesException {
		String universalID = UUID.randomUUID().toString().replace("-", "").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
		return new Document(this, universalID, new HashMap<String, Vector<Object>>());
	}

	/** The saved documents of this database, in the order they were first saved. */
	Map<String, Map<String, Vector<Object>>> savedDocuments() {
		return FILES.computeIfAbsent(fileName, name -> new LinkedHashMap<String, Map<String, Vector<Object>>>());
	}

	public void recycle() throws NotesException {
	}
}
