package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

/**
 * Task to delete ICategory.
 *
 */
public class DeleteCategory extends BaseComunicationTask<Object> {
	
	private String name;

	/**
	 * Class constructor.
	 * @param name of category.
	 */
	public DeleteCategory(String name) {
		// Categories are identified by name here, with no id involved.
		super(3);
		this.name = name;
	}
	
	@Override
	Bundle prepareParams() {
		Bundle data = super.prepareParams();
		data.putString("category", name);
		return data;
	}
	
}


 
// vim:ts=4
