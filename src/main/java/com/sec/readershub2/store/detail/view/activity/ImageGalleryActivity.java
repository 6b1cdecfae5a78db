/*
 * Shows a full-screen screenshot gallery. onCreate sets a private window flag and reads the image
 * count, URL string and starting index from the launching intent. It then hands them to an
 * ImageGalleryView, which becomes the whole content view. Opening and finishing both play the fade
 * in/out transition, and onDestroy passes teardown to the gallery view.
 */
package com.sec.readershub2.store.detail.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.detail.view.ImageGalleryView;

public class ImageGalleryActivity extends StatusSupportActivity {

    private Context context;
    private int screenShotImgCnt;
    private String screenShotImgUrl;
    private int index;
    private ImageGalleryView imageGalleryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        // Set the private window flag 0x800 before the window is created.
        lp.privateFlags |= 0x800;

        getWindow().setAttributes(lp);

        super.onCreate(savedInstanceState);

        context = this;
        // The count and the index each default to 1 when the intent lacks that extra.
        screenShotImgCnt = Integer.valueOf(getIntent().getIntExtra("screenShotImgCnt", 1));
        screenShotImgUrl = getIntent().getStringExtra("screenShotImgUrl");
        index = Integer.valueOf(getIntent().getIntExtra("index", 1));

        // Window features must be requested before any content is set, so this call has to stay
        // ahead of initLayout, which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initLayout();

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void initLayout() {

        imageGalleryView = new ImageGalleryView(context, screenShotImgCnt, screenShotImgUrl, index);

        setContentView(imageGalleryView);
    }

    @Override
    protected boolean dispatchTouchEvent() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the fade pair replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        imageGalleryView.onDestroy();
        super.onDestroy();
    }
}
