package com.samsung.elibrary.service.common.data;

import com.samsung.elibrary.service.common.enums.PublicationFormat;
import com.samsung.elibrary.service.common.enums.PublicationType;

import java.io.Serializable;

/**
 * Represents information about some publication.
 */
public class PublicationData implements Serializable {

    /**
     * All fields are public and set directly, with no checks, so strings may be null and
     * progressCurent need not lie within progressMax.
     */
    private static final long serialVersionUID = -8427492551105355097L;
    /**
     * Name of the book's (or other kind of publication) author.
     */
    public String author;
    /**
     * Title of the book (or other kind of publication).
     */
    public String title;
    /**
     * Description of this publication.
     */
    public String description;
    /**
     * Name of the publisher of this publication.
     */
    public String publisher;
    /**
     * Format of the given publication.
     */
    public PublicationFormat format;
    /**
     * Type of the given publication.
     */
    public PublicationType type;
    /**
     * File name of this publication.
     */
    public String fileName;
    /**
     * Current progress of this publication.
     */
    public int progressCurent;
    /**
     * Maximum progress value.
     */
    public int progressMax;
    /**
     * ID of this publication.
     */
    public String identifier;
    /**
     * Rights of this publication.
     */
    public String rights;

    /**
     * Time when the publication was opened.
     */
    public long openingTime;

    /**
     * Whether the publication has been marked as returnable.
     */
    public boolean returnable;
    /**
     * The fulfillment id associated with an ACSM file.
     */
    public String fulfillmentID;
    /**
     * A string that specifies what permissions are currently available for a
     * publication.
     */
    public String permissions;

    /**
     * Beginning of the current location in the publication.
     */
    public String currentBeginLocation;
    
    /**
     * End of the current location in the publication.
     */
    public String currentEndLocation;
    
    /**
     * Unique ID of the current location in the publication.
     */
    public String currentUID;

    /**
     * Only the exact, case-sensitive value "pdfbookusercontent" maps to PDF; every other value,
     * including null, gives EPUB. The result is returned, not stored in format.
     */
    public PublicationFormat checkFormat(String _format) {
        return ("pdfbookusercontent".equals(_format)) ? PublicationFormat.PDF : PublicationFormat.EPUB;
    }

    /**
     * The name must match an enum constant exactly or IllegalArgumentException is thrown; null
     * throws NullPointerException. The result is returned, not stored in type.
     */
    public PublicationType checkType(String _type) {
        return PublicationType.valueOf(_type);
    }

    @Override
    public String toString() {
        return PublicationData.class.getSimpleName() + " [author: " + author + ", title: " + title
                + ", description: " + description + ", publisher: " + publisher + ", format: " + format
                + ", type: " + type + ", fileName: " + fileName + ", progressCurrent: " + progressCurent
                + ", progressMax: " + progressMax + ", identified: " + identifier + ", rights: " + rights
                + ", openingTime: " + openingTime + ", returnable: " + returnable + ", fulfillmentID: "
                + fulfillmentID + ", permissions: " + permissions + ", currentBeginLocation: "
                + currentBeginLocation
                + ", currentEndLocation: " + currentEndLocation + ", currentUID: " + currentUID + "]";
    }
}
