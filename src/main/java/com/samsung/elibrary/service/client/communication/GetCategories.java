/*
 * Requests the category list under code 4 with no parameters. deserializeResponse reads the
 * parallel name and id arrays and pairs them by index into CategoryImpl objects, so the i-th name
 * goes with the i-th id.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Message;

import com.samsung.elibrary.service.client.impl.CategoryImpl;
import com.samsung.elibrary.service.client.interfaces.ICategory;

import java.util.ArrayList;
import java.util.List;

public class GetCategories extends BaseComunicationTask<List<ICategory>> {

	public GetCategories() {
		super(4);
	}

	@Override
	public List<ICategory> deserializeResponse(Message msg) {
		String[] names = null;
		int[] ids = null;
		super.deserializeResponse(msg);
		if (msg.getData() == null) {
			throw new IllegalStateException("Internal illegal state.");
		}
		if(msg.getData().containsKey("name")){
			names = msg.getData().getStringArray("name");
		}
		if(msg.getData().containsKey("id")){
			ids = msg.getData().getIntArray("id");
		}
		// Arrays of different lengths cannot be paired, so the reply is rejected. For example,
		// three names with two ids throw here.
		if (names.length != ids.length) {
			throw new IllegalStateException("Internal illegal state.");
		}

		List<ICategory> categoriesList = new ArrayList<ICategory>();
		for (int i = 0; i < names.length; ++i) {
			categoriesList.add(new CategoryImpl(getElibraryClientImpl(), names[i], ids[i]));
		}

		return categoriesList;
	}

}
