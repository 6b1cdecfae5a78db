/*
 * Requests code 5 with no parameters and builds one CategoryImpl from the reply's category string
 * and id int. Unlike GetCategories, it does not call the base deserializeResponse.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Message;

import com.samsung.elibrary.service.client.impl.CategoryImpl;
import com.samsung.elibrary.service.client.interfaces.ICategory;

public class GetDefaultCategory extends BaseComunicationTask<ICategory> {

	public GetDefaultCategory() {
		super(5);
	}

	@Override
	public ICategory deserializeResponse(Message msg) {
		return new CategoryImpl(getElibraryClientImpl(), msg.getData().getString("category"), msg.getData().getInt("id"));
	}

}
