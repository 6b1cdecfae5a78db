/*
 * Provides a comment-and-rating editor: a text field capped at 140 characters with a live counter,
 * and a rating bar whose star value is stored doubled as an integer. Each text or rating change
 * works out again whether the action bar buttons are active. This needs the context to be an
 * Activity whose action bar custom view is a CustomActionBarInCommentView. setComment switches to
 * edit mode, where an unchanged comment and rating keep the buttons inactive. getComment and
 * getRatingPoint read the current values back.
 */
package com.sec.readershub2.store.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.detail.view.activity.CommentActivity;

public class PopCommentView extends LinearLayout {
    private Context context;
    private String comment = "";
    private String savedComment = "";
    private int savedCommentCnt = 0;

    private RelativeLayout ratingLayout;
    private EditText etComment;
    private TextView commentCnt;
    private TextView commentMaxCnt;
    private RatingBar ratingStar;
    private long commentId;

    /**
     * Rating loaded by setComment on the doubled scale (8 means 4 stars); it is compared with
     * changeRatingPoint to detect an edit.
     */
    private int ratingPoint;
    /**
     * Current rating as twice the star count, so 3.5 stars gives 7. A value of 0 means no rating
     * yet, which keeps the buttons inactive.
     */
    private int changeRatingPoint = 0;

    private boolean isEdit = false;
    private String defaultEditComment = "";
    private int countString;

    /**
     * Set once a rating is given or a comment is loaded; from then on the rating cannot drop back
     * to zero stars.
     */
    private boolean isAfterInput = false;
    private boolean isKeyBoardVisible = true;
    /**
     * Lets the 140-character toast show only while it is 0; it goes up after each toast and is
     * reset only when input is truncated.
     */
    private int searchCount = 0;

    public PopCommentView(Context context) {
        this(context, null);
    }

    public PopCommentView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        this.ratingPoint = 0;
        this.countString = 0;

        initLayout();
        initTalkback();
    }

    private void initLayout() {
        LayoutInflater infService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infService.inflate(R.layout.pop_comment_view_port, this, true);

        // rating bar
        ratingLayout = (RelativeLayout) findViewById(R.id.rl_rating_star_layout);
        etComment = (EditText) findViewById(R.id.et_comment);
        commentCnt = (TextView) findViewById(R.id.tv_comment_cnt);
        commentMaxCnt = (TextView) findViewById(R.id.tv_comment_max_cnt);
        ratingStar = (RatingBar) findViewById(R.id.rb_rating_star);
        // Stars are half the stored value, so the initial 0 shows an empty bar.
        ratingStar.setRating(changeRatingPoint / 2.0f);
        etComment.setText(savedComment.toString());
        etComment.setSelection(savedComment.length());
        defaultEditComment = savedComment.toString();

        commentCnt.setText("" + savedCommentCnt);
        if ((savedComment.length() > 0) && (savedComment.length() < 140)) {
        } else if (savedComment.length() < 140) {
        }

        ratingStar.setOnRatingBarChangeListener(mRatingBarChangeListener);
        etComment.addTextChangedListener(mWatcher);

        ratingLayout.setVisibility(View.VISIBLE);
        // The focus and keyboard request runs 10 ms later on the UI thread rather than during
        // construction. The keyboard shows only if isKeyBoardVisible is still true then, so
        // calling setKeyBoardVisiblity(false) right after construction suppresses it.
        etComment.postDelayed(new Runnable() {

            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                etComment.requestFocus();
                if (isKeyBoardVisible){
                	imm.showSoftInput(etComment, 0);
                }
            }
        }, 10);

        etComment.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isKeyBoardVisible = true;
				// In landscape a tap asks the host CommentActivity to switch to full-text mode, so
				// the context must be that activity.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					((CommentActivity)context).changeToFullText();
				}
			}
		});
        
    }

    private void initTalkback() {
        AccessibilityUtil.set(etComment, false, etComment.getText().toString(), 10);
    }

    public String getComment() {
        comment = etComment.getText().toString();
        return comment;
    }

    /**
     * Loads an existing comment for editing. setText fires the text watcher before isEdit is set,
     * so the closing call forces the buttons inactive until the user changes something. The rating
     * uses the doubled scale: 8 shows 4 stars.
     */
    public void setComment(String aComment, long aCommentId, int aRatingPoint) {
        defaultEditComment = aComment;
        commentId = aCommentId;

        ratingPoint = aRatingPoint;

        etComment.setText(aComment.trim());
        etComment.setSelection(aComment.trim().length());
        ratingStar.setRating(aRatingPoint / 2.0f);
        isEdit = true;
        isAfterInput = true;
        ((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsInactive();
    }

    public EditText getEditText() {
        return etComment;
    }

    /**
     * Returns the user's current rating, not the one passed to setComment.
     */
    public int getRatingPoint() {
        return changeRatingPoint;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setKeyBoardVisiblity(boolean visibility){
    	isKeyBoardVisible = visibility;
    }
    public boolean getKeyBoardVisiblity(){
    	return isKeyBoardVisible;
    }
    
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int strCnt = s.length();
            countString = strCnt;
            if (strCnt > 140) {
                strCnt = 140;
                etComment.setText(etComment.getText().toString().substring(0, 140));
                etComment.setSelection(140);
                searchCount = 0;
            }
            commentCnt.setText("" + strCnt);
            // Below the limit, the buttons are active only when there is a rating and, in edit
            // mode, the text or rating differs from what setComment loaded.
            if (strCnt < 140) {
                if (changeRatingPoint > 0) {
                    if (isEdit && defaultEditComment.equals(etComment.getText().toString()) && changeRatingPoint == ratingPoint) {
                    	((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsInactive();
                    } else {
                    	((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsActive();

                    }
                } else {
                	((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsInactive();
                }

                commentCnt.setTextColor(0xFF303030);
                commentMaxCnt.setTextColor(0xFF303030);

            } else if (strCnt == 140) {
                if (changeRatingPoint > 0) {
                    if (isEdit && defaultEditComment.equals(etComment.getText().toString()) && changeRatingPoint == ratingPoint) {
                    	((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsInactive();

                    } else {
                    	((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsActive();

                    }
                }
                commentCnt.setTextColor(Color.RED);
                commentMaxCnt.setTextColor(Color.RED);
                String text = (String) context.getText(R.string.comment_overflow);
                String strOverflow = String.format(text.toString(), 140);
                if (searchCount == 0) {
                    Toast.makeText(context, strOverflow, Toast.LENGTH_SHORT).show();
                    searchCount++;
                }
            } else {
            	((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsInactive();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private RatingBar.OnRatingBarChangeListener mRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
            float fRating = 0.0f;
            // After the first input, a drag to zero is reset to one star.
            if (isAfterInput && rating == 0.0f) {
                ratingStar.setRating(1.0f);
                fRating = 1.0f;
            } else {
                fRating = rating;
            }

            isAfterInput = true;
            changeRatingPoint = (int) (fRating * 2);
            if (changeRatingPoint > 0) {
                // Buttons stay inactive when the rating and the trimmed text both equal the loaded
                // comment. Outside edit mode ratingPoint is 0, so any positive rating activates
                // them.
                if (changeRatingPoint == ratingPoint && defaultEditComment.trim().equals(etComment.getText().toString().trim())) {
                	((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsInactive();
                } else {
                	((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsActive();
                }
            } else {
            	((CustomActionBarInCommentView) (((Activity) context).getActionBar().getCustomView())).setButtonsInactive();
            }

        }
    };

}
