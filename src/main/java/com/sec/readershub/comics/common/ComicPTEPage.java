/*
 * Represents a comic page to the page-change effect by its page number alone. Ordering and
 * equality compare page numbers, and every page reports the same fixed aspect ratio.
 */
package com.sec.readershub.comics.common;

import com.samsung.surc.effects.pagechange.ControlsDataAdapter;

// A bare bone implementation of ControlsDataAdapter.Page
public class ComicPTEPage implements ControlsDataAdapter.Page{

	private int mNumber;
	
	public ComicPTEPage(int pageNumber){
		this.mNumber = pageNumber;
	}
	
	@Override
	public double getAspectRatio() {
		// Constant, whatever the page number.
		return 0.6493506493506493;
	}

	@Override
	public int intValue() {
		return mNumber;
	}

	@Override
	public int compareTo(Object another) {
		ComicPTEPage temp = (ComicPTEPage)another;
		return this.intValue()<temp.intValue() ? -1 : this.intValue()>temp.intValue() ? 1 : 0;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		// Requires the exact class, so subclass instances never compare equal.
		if(obj != null && obj.getClass().equals(ComicPTEPage.class)){
			ComicPTEPage casted = (ComicPTEPage)obj;
			result = this.intValue() == casted.intValue();
		}
		
		return result;
	}

}
