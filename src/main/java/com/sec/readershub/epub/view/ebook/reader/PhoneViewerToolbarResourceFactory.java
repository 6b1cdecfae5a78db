/*
 * Hands out the phone versions of the viewer, viewer-mode and edit toolbar resource sets.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.epub.view.toolbar.EditToolbarResources;
import com.sec.readershub.epub.view.toolbar.ViewerModeToolbarResources;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarResources;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarResourcesFactory;

public class PhoneViewerToolbarResourceFactory implements  ViewerToolbarResourcesFactory{
    @Override
    public ViewerToolbarResources getViewerToolbarResources() {
        // Each call builds a new instance, so callers never share one resource object.
        return new PhoneViewerToolbarResources();
    }

    @Override
    public ViewerModeToolbarResources getViewerModeToolbarResources() {
        return new ViewerModeToolbarResourcesPhone();
    }

    @Override
    public EditToolbarResources getEditToolbarResources() {
        return new EditToolbarResourcesPhone();
    }
}
