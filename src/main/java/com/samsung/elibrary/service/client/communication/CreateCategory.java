/*
 * Creates a category through the service, sending the name under the "category" key and wrapping
 * the returned ViewerCategory as a CategoryImpl bound to the task's client.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.client.impl.CategoryImpl;
import com.samsung.elibrary.service.client.interfaces.ICategory;
import com.samsung.elibrary.service.common.data.ViewerCategory;

/**
 * Task for creation of new ICategory.
 *
 */
public class CreateCategory extends BaseComunicationTask<ICategory> {

	private String name;

	/**
	 * Class constructor.
	 * @param name for new category.
	 */
	public CreateCategory(String name) {
		super(2);
		this.name = name;
	}

	@Override
	Bundle prepareParams() {
		Bundle data = super.prepareParams();
		// The same "category" key carries the name in the request and the ViewerCategory in the
		// reply.
		data.putString("category", name);
		return data;
	}

	@Override
	public ICategory deserializeResponse(Message obj) {
		super.deserializeResponse(obj);
		ViewerCategory vcat = (ViewerCategory) obj.getData().getSerializable("category");
		return new CategoryImpl(getElibraryClientImpl(), vcat.getName(), vcat.getId());
	}

}

 
// vim:ts=4
