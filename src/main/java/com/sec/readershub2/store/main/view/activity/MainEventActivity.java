/*
 * Promotions screen with the same window flag and action bar setup as the category screen, titled
 * for promotions, hosting a nested fragment that lists events. The fragment reads the event list
 * from the launching Intent, under "EventList" or else under "/main/store/events", hands it to a
 * MainEventAdapter, and passes each row click to the row view itself.
 */
package com.sec.readershub2.store.main.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.component.fragment.CommonFragmentUtil;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.main.view.MainEventAdapter;

import java.util.ArrayList;

public class MainEventActivity extends Activity {
    private ActionBar actionBar;
    private CommonActionBarNew commonActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.privateFlags |= 2048;
        getWindow().setAttributes(lp);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_view);
        initActionBar();
        // Added only on a fresh start; on recreation the framework restores the fragment itself.
        if (savedInstanceState == null) {
            Fragment newFragment = new CategoryListFragment();
            CommonFragmentUtil.add(this, newFragment);
        }
    }

    private void initActionBar() {
        this.actionBar = getActionBar();
        this.actionBar.setDisplayOptions(4);
        this.actionBar.setDisplayShowCustomEnabled(true);
        this.actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.parseColor("#e5e1dc"));
        this.actionBar.setBackgroundDrawable(cd);
        setCustomActionBar(null);
    }

    public void setCustomActionBar(View view) {
        if (view == null) {
            this.commonActionBar = new CommonActionBarNew(this);
            this.actionBar.setCustomView(this.commonActionBar);
            this.commonActionBar.actionBarTitle.setText(R.string.actionbar_title_promotions);
            return;
        }
        this.actionBar.setCustomView(view);
    }

    /**
     * Static, with a public no-argument constructor, so the framework can create it again when the
     * activity is restored.
     */
    public static class CategoryListFragment extends Fragment {
        private MainEventAdapter adapter;
        private ListView mListView;
        private LinearLayout view;

        public CategoryListFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout root must be a LinearLayout, or the cast throws; the view is kept so
            // initLayout can find the list.
            this.view = (LinearLayout) inflater.inflate(R.layout.event_view, container, false);
            return this.view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs once the activity exists, so getActivity() and its Intent can be used, and
            // after onCreateView has stored the root view.
            initLayout();
        }

        private void initLayout() {
            this.mListView = (ListView) this.view.findViewById(R.id.listview);
            this.adapter = new MainEventAdapter(getActivity());
            ArrayList<SMEventVO.EventList> getEventList = (ArrayList) getActivity().getIntent().getSerializableExtra("EventList");
            // The "EventList" extra wins when present; otherwise the "/main/store/events" extra is
            // used, and if neither is set the adapter is given null.
            ArrayList<SMEventVO.EventList> arrayList = getEventList == null ? (ArrayList) getActivity().getIntent().getSerializableExtra("/main/store/events") : (ArrayList) getActivity().getIntent().getSerializableExtra("EventList");
            this.adapter.getEventList(arrayList);
            this.mListView.setAdapter(this.adapter);
            this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The row's own performClick runs, so any click listener set on the row view
                    // handles the tap.
                    view.performClick();
                }
            });
        }
    }
}
