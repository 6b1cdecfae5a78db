/*
 * Id-and-name value for an account with no setters; for example, id 3 and name Work print as
 * ViewerAccount [id: 3, name: Work].
 */
package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Represents information about an account, as the service returns it.
 */
public class ViewerAccount implements Serializable {

    /**
     * Fixed, so serialized copies stay readable while the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public ViewerAccount(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return ViewerAccount.class.getSimpleName() + " [id: " + id + ", name: " + name + "]";
    }
}
