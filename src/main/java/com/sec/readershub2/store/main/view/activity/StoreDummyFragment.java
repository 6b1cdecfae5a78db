/*
 * Inflates the store layout and, each time the fragment starts, overwrites the "position" entry in
 * the private "pref" preferences with an empty string.
 */
package com.sec.readershub2.store.main.view.activity;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub2.store.R;

public class StoreDummyFragment  extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View inflateView;

        // Passing a null root means the layout's root view is returned unattached and its layout
        // params are not applied against a parent.
        inflateView = inflater.inflate(R.layout.layout_fragment_store, null);

        return inflateView;
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences pref = getActivity().getBaseContext().getSharedPreferences("pref", getActivity().getBaseContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("position", "");
        // commit writes synchronously, so the cleared value is stored before onStart returns.
        editor.commit();
    }
}
