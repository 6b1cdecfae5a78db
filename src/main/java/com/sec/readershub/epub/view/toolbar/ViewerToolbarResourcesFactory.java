package com.sec.readershub.epub.view.toolbar;

/**
 * Supplies the resource holders for the viewer toolbar, the viewer-mode toolbar and the edit
 * toolbar.
 */
public interface ViewerToolbarResourcesFactory {

	/**
	 * Returns the ViewerToolbarResources.
	 * 
	 * @return ViewerToolbarResources
	 */
	ViewerToolbarResources getViewerToolbarResources();

	/**
	 * Returns the ViewerModeToolbarResources.
	 * 
	 * @return ViewerModeToolbarResources
	 */
	ViewerModeToolbarResources getViewerModeToolbarResources();

	/**
	 * Returns the EditToolbarResources.
	 * 
	 * @return EditToolbarResources
	 */
	EditToolbarResources getEditToolbarResources();

}
