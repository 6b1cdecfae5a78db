package com.sec.readershub.news.view.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Section picker of the article-list view: lists the names given in "section" and returns the
 * chosen index as "sectionIndex".
 */
public class NewsIreaderSectionActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<CharSequence> sections = getIntent().getCharSequenceArrayListExtra("section");
		if (sections == null) {
			sections = new ArrayList<CharSequence>();
		}
		setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, sections));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent result = new Intent();
		result.putExtra("sectionIndex", position);
		setResult(RESULT_OK, result);
		finish();
	}
}
