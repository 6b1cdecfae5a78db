/*
 * A handwriting note with its orientation and font size, and a thumbnail reachable both as a path
 * and through a connection object.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.enums.OrientationType;

public interface IHandwriting extends IBookUserContent{

    OrientationType getOrientationType();
    int getFontSize();
    String getThumbnailPath();
    IThumbnailPathConnection getThumbnailConnection();
}
