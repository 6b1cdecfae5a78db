package com.sec.readershub.db.library;

/**
 * Indicates that a book's path could not be resolved.
 */
public class BookPathCouldNotBeResolved extends Exception {

	/**
	 * Fixed serialization id; keep it unchanged for serialized form compatibility.
	 */
	private static final long serialVersionUID = 9086332853766361488L;

	/** Unresolved path. */
	private final String path;

	/**
	 * Constructor.
	 * @param path Unresolved path
	 */
	public BookPathCouldNotBeResolved(final String path) {
		this.path = path;
	}

	/**
	 * Returns the unresolved path.
	 * @return Unresolved path
	 */
	public final String getPath() {
		return path;
	}

}
