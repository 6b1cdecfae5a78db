/*
 * Navigation list entry that pairs a handwriting context with an image path. The constructor
 * passes checkedVisible to the base class and stores both values, and the interface getters return
 * them unchanged. The fields are public, so other code can replace them after construction.
 */
package com.samsung.elibreader.format.drm.handwriting;

import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.handwriting.IHandwritingListElement;
import com.sec.readershub.navigation.listelements.BaseNavigationListElement;

/**
 * @category BaseNavigationListElement implementation
 * @see {@link BaseNavigationListElement}
 */

public class HandwritingListElement extends BaseNavigationListElement implements IHandwritingListElement {
	public Handwriting.HandwritingContext context;
	public String imagePath;

	public HandwritingListElement(Handwriting.HandwritingContext context, String imagePath, boolean checkedVisible) {
		super(checkedVisible);
		this.context = context;
		this.imagePath = imagePath;
	}
	
	@Override
	public Handwriting.HandwritingContext getContext() {
		return context;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

}
