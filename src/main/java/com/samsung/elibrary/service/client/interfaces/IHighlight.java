/*
 * A highlight spans a start and an end location and exposes the text it covers.
 */
package com.samsung.elibrary.service.client.interfaces;

public interface IHighlight extends IBookUserContentWithEndLocation {

    String getHighlightedText();

}
