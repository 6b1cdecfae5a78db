package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Defines a dialog, which will be processed by Content UI
 */
public class DialogData implements Serializable {
    private static final long serialVersionUID = 373959741946150945L;

    protected final int id;
    /**
     * title and message default to empty strings, so they are non-null unless a subclass or this
     * package sets them to null.
     */
    protected String title = new String();
    protected String message = new String();
    /**
     * Each button and the checkbox are optional. Null means absent, which is what the has* methods
     * test.
     */
    protected Button positive;
    protected Button negative;
    protected Button neutral;
    protected Checkbox checkbox;

    /**
     * Protected, so instances come only from subclasses or this package, which also fill the
     * fields below.
     */
    protected DialogData(int id) {
        this.id = id;
    }

    /**
     * @return title of dialog
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return main message of dialog
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return positive button of dialog, if no positive button, null
     */
    public Button getPositiveButton() {
        return positive;
    }

    /**
     * @return negative button of dialog, if no negative button, null
     */
    public Button getNegativeButton() {
        return negative;
    }

    /**
     * @return neutral button of dialog, if no neutral button, null
     */
    public Button getNeutralButton() {
        return neutral;
    }

    /**
     * @return checkbox of dialog, if no checkbox, null
     */
    public Checkbox getCheckbox() {
        return checkbox;
    }

    public int getId() {
        return id;
    }

    /**
     * @return <code>true</code> if object contains {@link Button} specific for positive event, otherwise returns <code>false</code>
     */
    public boolean hasPositiveButton() {
        return positive != null;
    }
    /**
     * @return <code>true</code> if object contains {@link Button} specific for negative event, otherwise returns <code>false</code>
     */
    public boolean hasNegativeButton() {
        return negative != null;
    }
    /**
     * @return <code>true</code> if object contains {@link Button} specific for neutral event, otherwise returns <code>false</code>
     */
    public boolean hasNeutralButton() {
        return neutral != null;
    }

    /**
     * @return <code>true</code> if object contains {@link Checkbox}, otherwise returns <code>false</code>
     */
    public boolean hasCheckbox() {
        return checkbox != null;
    }

    @Override
    public String toString() {
        // The checkbox is not included in this text.
        return DialogData.class.getSimpleName()
                + " [id: " + id
                + ", title: " + title
                + ", message: " + message
                + ", positiveButton: " + positive
                + ", negativeButton: " + negative
                + ", neutralButton: " + neutral + "]";
    }
}
