/*
 * Renames a category: the current name goes under "category" and the new name under "name", with
 * no null checks here.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

public class RenameCategory extends BaseComunicationTask<Object> {

	private String oldName, newName;
	public RenameCategory(String oldName, String newName){
		super(6);
		this.oldName = oldName;
		this.newName = newName;
	}
	
	@Override
	Bundle prepareParams() {
		Bundle bundle = super.prepareParams();
		bundle.putString("category", oldName);
		bundle.putString("name", newName);
		return bundle;
	}
}
