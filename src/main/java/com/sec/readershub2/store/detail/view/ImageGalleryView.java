/*
 * Hosts a full-screen gallery of screenshots with previous and next buttons that fade out after
 * ten seconds without a selection change. Each selection restarts the countdown and sets the
 * buttons for the first, last or a middle position. The buttons reset the current item to its
 * fitted size, then send a left or right key to the gallery. Item views report their loaded
 * bitmaps through saveBitmap, and onDestroy recycles every stored bitmap.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.sec.readershub2.store.R;

public class ImageGalleryView extends RelativeLayout {

	private Context context = null;
	
	private Gallery gallery = null;
	private ImageGalleryAdapter adapter = null;
	private Button btnPrev, btnNext;
	
	private String screenShotImgUrl = null;
	private int screenShotImgCnt = 0;
	private Bitmap [] bitmapArray;
	private int index;
	
	/**
	 * Ten-second countdown; only onFinish acts, fading out whichever buttons are still visible.
	 */
	private CountDownTimer timer = new CountDownTimer(10000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
		}
		@Override
		public void onFinish() {
			if (btnPrev.getVisibility() == View.VISIBLE) {
				btnPrev.setAnimation(AnimationUtils.loadAnimation(context, R.anim.btnfadeout));
				btnPrev.setVisibility(View.GONE);
			}
			if (btnNext.getVisibility() == View.VISIBLE) {
				btnNext.setAnimation(AnimationUtils.loadAnimation(context, R.anim.btnfadeout));
				btnNext.setVisibility(View.GONE);
			}
		}
	};
	
	
	public ImageGalleryView(Context context, int screenShotImgCnt, String screenShotImgUrl, int index) {
		this(context, null, screenShotImgCnt, screenShotImgUrl, index);
	}

	public ImageGalleryView(Context context, AttributeSet attrs, int screenShotImgCnt, String screenShotImgUrl, int index) {
		super(context, attrs);
		this.context = context;
		this.screenShotImgCnt = screenShotImgCnt;
		this.screenShotImgUrl = screenShotImgUrl;
		this.index = index;
		initLayout();
	}

	
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.image_gallery_view, this, true);
		gallery = (Gallery)this.findViewById(R.id.image_gallery);
		btnPrev = (Button)this.findViewById(R.id.btn_prev);
		btnNext = (Button)this.findViewById(R.id.btn_next);
		// The adapter gets this view as parent, which item views use for saveBitmap and the
		// selection listener.
		adapter = new ImageGalleryAdapter(this.context, this.screenShotImgCnt, this.screenShotImgUrl, this);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(mItemSelectedListener);
		gallery.setSelection(index);
		btnPrev.setOnClickListener(mClickListener);
		btnNext.setOnClickListener(mClickListener);

		// With a single screenshot the buttons are hidden at once, and the selection listener
		// never shows them again.
		if(screenShotImgCnt == 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}
		
		// One slot per screenshot, indexed by gallery position.
		bitmapArray = new Bitmap[screenShotImgCnt];
		
		timer.start();
	}
	
	/**
	 * Public because item views call it directly on ACTION_DOWN, passing a null view.
	 */
	public AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (screenShotImgCnt != 1) {
				//Init Prev item matrix size
				if (view != null)
					((ImageGalleryItemView)view).initMinSizeMatrix();
				// Cancelling before starting restarts the full ten seconds.
				timer.cancel();
				timer.start();
				// Button visibility follows the position: first, last, or any item in between.
				if (position == 0) {
					btnPrev.setVisibility(View.GONE);
					btnNext.setVisibility(View.VISIBLE);
				} else if (position == screenShotImgCnt - 1) {
					btnPrev.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.GONE);
				} else {
					btnPrev.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Stays 0 for any other id, and that code is still passed to the gallery.
			int keyCode = 0;
			int id = v.getId();
			if (id == R.id.btn_prev) {
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			} else if (id == R.id.btn_next) {
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			if (gallery.getSelectedView() != null) {
				((ImageGalleryItemView)gallery.getSelectedView()).initMinSizeMatrix();
			}
			// Navigation reuses the gallery's own key handling for left and right.
			gallery.onKeyDown(keyCode, null);
		}
	};
	
	/**
	 * Stores only bitmaps from a BitmapDrawable; pos must lie within the screenshot count.
	 */
	public void saveBitmap(ImageGalleryItemView iv, int pos) {				
        Drawable d = iv.getDrawable();
        
        if(d == null) {
        	return;
        }
        if(d instanceof BitmapDrawable){
            BitmapDrawable bd = (BitmapDrawable)d;
            Bitmap bitmap = bd.getBitmap();
            bitmapArray[pos] = bitmap;
        }
	}
	
	public void onDestroy() {
		// Nulling each slot after recycling keeps a second call from recycling the same bitmap
		// again.
		for(int i = 0; i < bitmapArray.length; i++) {
			if(bitmapArray[i] != null) {
				bitmapArray[i].recycle();
				bitmapArray[i] = null;
			}
		}
	}
}
