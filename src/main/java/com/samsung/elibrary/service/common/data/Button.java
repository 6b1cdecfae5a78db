/*
 * Serializable description of one dialog button: an id, a caption and the Action to run for it,
 * all set once by the constructor and only read afterwards.
 */
package com.samsung.elibrary.service.common.data;

import com.samsung.elibrary.service.common.actions.Action;

import java.io.Serializable;

/**
 * Defines a button in dialog.
 */
public class Button implements Serializable {
    private static final long serialVersionUID = 8229812685734452435L;

    /**
     * The empty-string default is always overwritten by the constructor argument, so a null
     * caption stays null.
     */
    private String caption = new String();
    private int id;
    private Action action;

    public Button(int id, String caption, Action action) {
        this.id = id;
        this.caption = caption;
        this.action = action;
    }

    /**
     * @return caption of button
     */
    public String getCaption() {
        return caption;
    }

    /**
     * @return action connected with button
     */
    public Action getAction() {
        return action;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Includes the action's own toString output, or "null" when no action was given.
        return Button.class.getSimpleName() + " [id: " + id + ", caption: " + caption + ", action: " + action + "]";
    }
}
