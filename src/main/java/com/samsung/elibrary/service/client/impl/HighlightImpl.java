/*
 * Client-side view of a highlight: the base EndableLocationBookUserContentImpl handles the shared
 * user content fields, and this class adds the highlighted text.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IHighlight;
import com.samsung.elibrary.service.common.data.usercontent.ServiceHighlight;

public class HighlightImpl extends EndableLocationBookUserContentImpl implements IHighlight {
    private String mHighlightedText;

    public HighlightImpl(ServiceHighlight serviceHighlight, int publicationId, ElibraryClientImpl elibraryClient) {
        // 50 is the highlight user content type
        this(serviceHighlight, 50, publicationId, elibraryClient);
    }

    /**
     * Lets subclasses reuse the highlight fields while passing their own user content type code
     * instead of 50.
     */
    protected HighlightImpl(ServiceHighlight serviceHighlight, int bookUserContentType, int publicationId, ElibraryClientImpl elibraryClient) {
        super(serviceHighlight.userContent, bookUserContentType, publicationId, elibraryClient);
        mHighlightedText = serviceHighlight.highlightedText;
    }

    @Override
    public String getHighlightedText() {
        return mHighlightedText;
    }
}
