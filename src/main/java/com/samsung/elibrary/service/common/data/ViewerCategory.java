/*
 * Id-and-name value for a category with no setters; for example, id 7 and name News print as
 * ViewerCategory [id: 7, name: News].
 */
package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Represents information about a category, as the service returns it.
 */
public class ViewerCategory implements Serializable {

    /**
     * Fixed, so serialized copies stay readable while the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public ViewerCategory(int id, String name) {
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
        return ViewerCategory.class.getSimpleName() + " [id: " + id + ", name: " + name + "]";
    }
}
