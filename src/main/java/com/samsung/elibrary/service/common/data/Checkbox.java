package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Defines a checkbox in dialog.
 */
public class Checkbox implements Serializable {
    private static final long serialVersionUID = 1099138222058704832L;

    /**
     * The constructor always overwrites this empty default, so passing a null caption leaves
     * caption null.
     */
    private String caption = new String();
    private int id;
    /**
     * Holds the state given at construction; nothing in this class changes it afterwards.
     */
    private boolean state;

    public Checkbox(int id, String caption, boolean state) {
        this.id = id;
        this.caption = caption;
        this.state = state;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return caption of checkbox
     */
    public String getCaption() {
        return caption;
    }

    /**
     * @return state of checkbox; <br>
     *         <code>true</code> for switched on state, <code>false</code>
     *         otherwise
     */
    public boolean getState() {
        return state;
    }

    @Override
    public String toString() {
        return Checkbox.class.getSimpleName() + " [id: " + id + ", caption: " + caption + ", state: " + state + "]";
    }
}
