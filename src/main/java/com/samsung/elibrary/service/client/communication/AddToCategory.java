/*
 * Request with what code 1 that adds a category name and the publication, account and stillage ids
 * to the base bundle. The name is not checked, so a null one is stored as it is.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

public class AddToCategory extends BaseComunicationTask<Object> {

    private String category_name;
    private int publication_id;
    private int account_id;
    private int stillage_id;

    public AddToCategory(String category_name, int account_id, int stillage_id, int publication_id) {
        super(1);
        this.category_name = category_name;
        this.account_id = account_id;
        this.stillage_id = stillage_id;
        this.publication_id = publication_id;

    }

    @Override
    Bundle prepareParams() {
        Bundle bundle = super.prepareParams();
        bundle.putString("category", category_name);
        bundle.putInt("publication", publication_id);
        bundle.putInt("account", account_id);
        bundle.putInt("stillage", stillage_id);

        return bundle;
    }

}
