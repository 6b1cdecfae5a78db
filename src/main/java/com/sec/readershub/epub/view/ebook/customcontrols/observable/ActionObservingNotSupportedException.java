/*
 * Checked exception thrown when an observer is registered or unregistered for an action the helper
 * does not watch.
 */
package com.sec.readershub.epub.view.ebook.customcontrols.observable;

public class ActionObservingNotSupportedException extends Exception {
    private static final long serialVersionUID = 2370958635132345271L;
    protected static final String DEFAULT_DESCRIPTION = "Action observing is not supported.";

    public ActionObservingNotSupportedException() {
        // Delegate with the default description.
        this(DEFAULT_DESCRIPTION);
    }

    public ActionObservingNotSupportedException(String description) {
        // The default text is appended, so description MEASURE gives "MEASURE : Action observing
        // is not supported."
        super(description + " : " + DEFAULT_DESCRIPTION);
    }

    public ActionObservingNotSupportedException(Throwable throwable) {
        super(throwable);
    }

    public ActionObservingNotSupportedException(String description, Throwable throwable) {
        super(description + " : " + DEFAULT_DESCRIPTION, throwable);
    }
}
