/*
 * Shows a promotion's detail screen. The constructor starts a network request for the event data,
 * and mHandler receives the reply on the thread that created the view. On success, mHandler fills
 * the adapter, then adds a banner header and a "see all promotions" footer to the list. The banner
 * follows screen orientation and is rebuilt on each configuration change; the footer opens
 * MainEventActivity with the event list. The context must be an EventActivity, and the last
 * reply's end number is kept in a static field read through getEventEndNum.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CommonEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonDetailView;
import com.sec.readershub2.store.detail.engine.EventViewDataEngine;
import com.sec.readershub2.store.detail.view.activity.EventActivity;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.main.view.activity.MainEventActivity;
import com.sec.widget.WebImageView.WebImageView;

import java.util.ArrayList;

public class EventListView extends CommonDetailView {
    private EventListAdapter mEventListAdapter;
    private ListView eventListView;
    private EventActivity eventActivity;
    private ArrayList<SMEventVO.EventList> mEventList;

    public static interface DataLoadingStateListener {
        void onDataLoaded(CommonDataListVO commonDataListVO);
    }

    private DataLoadingStateListener mDataLoadingStateListener;

    /**
     * Static, so it holds the end number from whichever instance last built its footer, shared by
     * all instances; it stays 0 until some reply succeeds.
     */
    private static int endNum;
    private String lastWebImageAddress = null;
    /**
     * Inflated on the first setEventHeaderView call and reused afterwards, so an orientation
     * change swaps the banner image instead of creating a new header view.
     */
    View mEventHeaderView = null;

    @Override
    public void initVariable() {
    }

    @Override
    public void initData(CommonDataListVO data) {
        // The adapter is only attached to the list in mHandler after a successful reply, and
        // mHandler calls setItem on it, so this must run before the reply arrives.
        this.mEventListAdapter = new EventListAdapter(mContext, data);
    }

    @Override
    public void initLayout(LayoutInflater inflater, ListView listView, ArrayList<SMEventVO.EventList> eventList) {
        eventListView = listView;
        // Lets focusable views inside rows receive focus instead of the whole row taking it.
        eventListView.setItemsCanFocus(true);
        mEventList = eventList;
    }

    /**
     * The cast throws ClassCastException for any context that is not an EventActivity; the request
     * starts at once, so the reply can arrive any time after construction.
     */
    public EventListView(Context context, int ponId, ArrayList<SMEventVO.EventList> eventList, int listCount) {
        super(context, eventList, listCount);
        eventActivity = ((EventActivity) context);
        mEventList = eventList;
        initNetwork(ponId);
    }

    public void initNetwork(int ponId) {
        // Builds the engine for the given promotion id and hands it mHandler, which receives the
        // result message; the second argument is passed through as given.
        EventViewDataEngine eve = new EventViewDataEngine(ponId);
        eve.initNetwork(mHandler, "02");
    }

    @Override
    public void showLoadingProgress(boolean is) {
        super.showLoadingProgress(is);
    }

    /**
     * msg.arg1 carries the result code and, on success, msg.obj carries a CommonDataListVO.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf(msg.arg1);

            DebugUtil.showDebugToast(mContext, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
            // Code 0 is success and 1102 closes the screen with a toast; any other code only
            // produces the debug toast and leaves the list and progress indicator as they were.
            if (resultCode == 0) {
                mDataVO = (CommonDataListVO) msg.obj;

                mEventListAdapter.setItem(mDataVO);
                mEventListAdapter.notifyDataSetChanged();
                showLoadingProgress(false);
                eventListView.setVisibility(View.VISIBLE);
                if (mDataLoadingStateListener != null) {
                    mDataLoadingStateListener.onDataLoaded(mDataVO);
                }

                // Header and footer are added before setAdapter is called, the order older Android
                // ListView releases require, since they reject addHeaderView after an adapter is
                // set.
                setEventHeaderView(mDataVO.VTypeViewImgUrl, mDataVO.HTypeViewImgUrl);
                setEventFooterView(mEventList);
                eventListView.setAdapter(mEventListAdapter);
            } else if (resultCode == 1102) {
                // invalid promotion
                Toast.makeText(mContext, "Invalied promotion", Toast.LENGTH_SHORT).show();
                ((EventActivity) mContext).finish();
            }
        }
    };

    public void setDataLoadingStateListener(DataLoadingStateListener mListener) {
        mDataLoadingStateListener = mListener;
    }

    public void setEventHeaderView(String vTypeViewImgUrl, String hTypeViewImgUrl) {
        if (mEventHeaderView == null) {
            mEventHeaderView = inflater.inflate(R.layout.event_header_view, null);
        }

        WebImageView banner = (WebImageView) mEventHeaderView.findViewById(R.id.wiv_banner);

        String imgUrl;
        int nDefaultImage;
        // Landscape uses the horizontal image with the landscape default, and portrait uses the
        // vertical image with the portrait default, so each banner matches the screen's aspect.
        boolean bLand =  isLandscape();

	    if (bLand) {
            imgUrl = hTypeViewImgUrl;
            nDefaultImage = R.drawable.banner_default_landscape_books;
        } else {
            imgUrl = vTypeViewImgUrl;
            nDefaultImage = R.drawable.banner_default_books;
        }

        // A URL that CommonEngine rejects, including a missing one, falls back to the local
        // default drawable; on the web path the default is also handed to setWebImage.
        if (CommonEngine.isValidUrl(imgUrl)) {
            banner.setWebImage(imgUrl, nDefaultImage, 2);
            banner.setScaleType(ImageView.ScaleType.FIT_XY);

        } else {
            banner.setImageResource(nDefaultImage);
            banner.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // Each call adds the header again, so a caller must remove it first, as
        // onConfigurationChanged does, or the banner shows twice.
        getListView().addHeaderView(mEventHeaderView);
        // Setting a click listener, even a null one, makes an Android View clickable, so taps on
        // the banner are taken by the header itself and do not reach the list.
        mEventHeaderView.setOnClickListener(null);
    }


    public static int getEventEndNum() {
        return endNum;
    }

    /**
     * Inflates a new footer on every call, so a second call adds a second footer; reading
     * mDataVO.endNum throws if mDataVO or its endNum is null.
     */
    public void setEventFooterView(final ArrayList<SMEventVO.EventList> eventList) {
        View eventFooterView;
        eventFooterView = inflater.inflate(R.layout.event_footer_view, null);
        LinearLayout btnViewAllEvents = (LinearLayout) eventFooterView.findViewById(R.id.see_all_promotions_button);
        endNum = mDataVO.endNum.intValue();
        btnViewAllEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, MainEventActivity.class);
                // The list travels as a Serializable extra; FLAG_ACTIVITY_CLEAR_TOP finishes any
                // activities above an existing MainEventActivity in the task, so a second copy is
                // not stacked on top.
                i.putExtra("EventList", eventList);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            }
        });
        getListView().addFooterView(eventFooterView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped until the first successful reply, because only then does a header exist and
        // mDataVO hold the image URLs; removing before re-adding keeps a single header.
        if (mDataVO != null) {
            getListView().removeHeaderView(mEventHeaderView);
            setEventHeaderView(mDataVO.VTypeViewImgUrl, mDataVO.HTypeViewImgUrl);
        }
    }

    private boolean isLandscape() {
        Display display =  eventActivity.getWindowManager().getDefaultDisplay();

        int nRotation =  display.getRotation();

        // Rotation values 1 and 3 are Surface.ROTATION_90 and ROTATION_270, a quarter turn from
        // the display's natural orientation, and both are treated as landscape.
        return (nRotation == 1 || nRotation == 3) ? true : false;
    }
}
