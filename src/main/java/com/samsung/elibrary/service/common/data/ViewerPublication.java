package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Represents information about some publication.
 *
 */
public class ViewerPublication implements Serializable {

    private static final long serialVersionUID = 113246717240191696L;

    private int id;
    private PublicationData data;

    /**
     * An id of 0 is rejected with NullPointerException, as is null data; any other id, negative
     * included, is accepted. The data is kept by reference, so later changes to its public fields
     * show through.
     */
    public ViewerPublication(int id, PublicationData publicationData) {
        if (id == 0)
            throw new NullPointerException();

        if (publicationData == null)
            throw new NullPointerException();

        this.id = id;
        this.data = publicationData;
    }

    /**
     * Returns id of the publication.
     *
     * @return ID of the publication.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns data of the publication.
     *
     * @return {@link PublicationData}.
     */
    public PublicationData getPublicationData() {
        return data;
    }
    
    @Override
    public String toString() {
        return ViewerPublication.class.getSimpleName() + " [id: " + id + ", publicationData: " + data
                + "]";
    }
}
