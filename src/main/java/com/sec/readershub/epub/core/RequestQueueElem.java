/*
 * Value holder pairing a page with a render region for a snapshot request; PhoneState.makeSnapshot
 * reads only the page.
 */
package com.sec.readershub.epub.core;

import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;

public class RequestQueueElem {
    private PageNumberBookwalker pageRenderRequestedForPTE;
    private double[] regionRenderRequestedForPTE;

    RequestQueueElem(final PageNumberBookwalker page, final double[] region) {
        pageRenderRequestedForPTE = page;
        regionRenderRequestedForPTE = region;
    }

    public PageNumberBookwalker getPage() {
        return pageRenderRequestedForPTE;
    }

    public double[] getRegion() {
        return regionRenderRequestedForPTE;
    }
}
