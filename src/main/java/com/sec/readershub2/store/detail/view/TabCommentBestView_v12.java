/*
 * Shows the comment header of a product detail screen: the write-comment bar and the total comment
 * count. Writing is enabled only when the purchase list has an order of type 1 to 4 and no listed
 * comment is the user's own. A tap runs the account check and a sign-in transaction, then opens
 * CommentActivity. Its result reaches the listener set in initListener, which starts
 * CommentSubmitExEngine. Successful replies call parentView to reload comments and the rating.
 */
package com.sec.readershub2.store.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.BaseActionDelegator;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.detail.engine.CommentRecommendSubmitEngine;
import com.sec.readershub2.store.detail.engine.CommentSubmitExEngine;
import com.sec.readershub2.store.detail.main.AbstractDetailActivity;
import com.sec.readershub2.store.detail.model.CommentDataVO;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.activity.CommentActivity;
import com.sec.readershub2.store.detail.view.activity.CommentListActivity;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TabCommentBestView_v12 extends LinearLayout {
    public static int TOTAL = 0;

    private Context context;
    private CommentDataVO commentDataVO;
    private DetailDataVO detailDataVO;

    private NumberFormat numberFormat = NumberFormat.getInstance();

    // comment
    private LinearLayout commentBar;
    
    private TextView commentBox;
    private TextView commentCount;
    
    private RelativeLayout commentCountLayout;
    
    private ProgressView progressView;

    // best comment
    private boolean isButtonClickable = true;
    /**
     * Receives reload and rating calls after successful requests; the handlers check it for null
     * before use.
     */
    private TabCommentListView_v12 parentView;
    private LinearLayout bestCommentTitleLayout;
    private LinearLayout[] bestCommentLayout;
    private TextView[] date;
    private TextView[] userId;
    private TextView[] btnPurchased;
    private TextView[] comment;
    private TextView[] recommendCnt;
    private Button[] btnRecommend;
    private Button[] btnDelete;

    /**
     * Stops a second CommentActivity from opening before the first returns. showCommentWritePopup
     * sets it, and the result listener clears it.
     */
    private boolean bShowPopup;

    public TabCommentBestView_v12(Context context, AttributeSet attr,
            CommentDataVO commentDataVO, DetailDataVO detailDataVO,
            TabCommentListView_v12 parentView) {
        super(context, attr);

        this.context = context;
        this.commentDataVO = commentDataVO;
        this.detailDataVO = detailDataVO;
        this.parentView = parentView;
        bShowPopup = false;

        // initTalkback reads the comment box text as inflated, before initData may replace it with
        // a status message. initListener relies on the views that initLayout finds.
        initLayout();
        initTalkback();
        initData();
        initListener();
    }

    public TabCommentBestView_v12(Context context, CommentDataVO commentDataVO,
            DetailDataVO detailDataVO, TabCommentListView_v12 parentView) {
        this(context, null, commentDataVO, detailDataVO, parentView);
    }

    private void initLayout() {
        LayoutInflater infService = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        infService.inflate(R.layout.tab_comment_best_view, this, true);

        // comment
        commentBar = (LinearLayout) findViewById(R.id.comment_box);
        commentBox = (TextView) findViewById(R.id.tv_comment_box);
        commentCount = (TextView) findViewById(R.id.tv_comment_count);

        commentCountLayout = (RelativeLayout) findViewById(
                R.id.rl_comment_count_layout);

        // Color 0 is fully transparent, so the box shows the bar behind it.
        commentBox.setBackgroundColor(0);
    }

    private void initTalkback() {
    	AccessibilityUtil.set(commentBox, false, commentBox.getText().toString(), 2);
    }
    
    private void initCommon() {
        // purchase data
        if (detailDataVO.purchaseList != null
                && detailDataVO.purchaseList.size() > 0) {
            // comment bar
            boolean isPurchasable = true;
            int i;
            // All entries are scanned. One order of type 1, 2, 3 or 4 clears isPurchasable and
            // enables the duplicate check below. If no entry matches, the bar keeps the state and
            // text it has from the layout.
            for (i = 0; i < detailDataVO.purchaseList.size(); i++) {
            	
                switch (detailDataVO.purchaseList.get(i).orderType.intValue()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        isPurchasable = false;
                        break;
                    default:
                        break;
                }
            }

            // 구매권이 없으면 아무동작 하지 않음...
            if (!isPurchasable) {
                // prevent a duplicate comment
                boolean isWrite = false;
                // Any listed comment whose myCommentYn is "Y" counts as the user's own.
                for (i = 0; i < commentDataVO.commentList.size(); i++) {
                    if (commentDataVO.commentList.get(i).myCommentYn
                            .equals("Y")) {
                        isWrite = true;
                    }
                }

                // The user already wrote a comment: the box shows a notice and the bar is
                // disabled. Otherwise the bar is enabled for tapping.
                if (isWrite) {
                    commentBox.setText(getResources().getText(
                            R.string.already_comment_write));
                    commentBar.setClickable(false);
                    commentBar.setEnabled(false);
                } else {
                    commentBar.setClickable(true);
                    commentBar.setEnabled(true);
                }

            }
        } else {
            // A null or empty purchase list disables the bar and shows the write warning.
            commentBox.setText(getResources().getText(
                    R.string.comment_write_warning));
            commentBar.setClickable(false);
            commentBar.setEnabled(false);
        }

    }

    private void initData() {
        initCommon();

        // comment
        if (commentDataVO.totalCount.intValue() == 1) {
            commentCount.setText(getResources().getString(
                    R.string.comment_singular));
        } else {
            String sFormat = ( String ) context.getText(R.string.comment_plural);
            sFormat = String.format(sFormat.toString(), commentDataVO.totalCount);
            commentCount.setText(sFormat);
        }

        // best comment
        int commentCount = commentDataVO.commentList.size();
        if (commentCount == 0) {
            commentCountLayout.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // Here only the bar gets mClickListener, so taps on it arrive with the id comment_box.
        commentBar.setOnClickListener(mClickListener);

        // comment
        AbstractDetailActivity.OnPopCommentActivityResultListener listener =
                        new AbstractDetailActivity.OnPopCommentActivityResultListener() {
                            @Override
                            public void onPopCommentActivityResult(
                                    int resultCode, Intent data) {
                                // A result other than RESULT_OK submits nothing. The rating falls
                                // back to 1 when its extra is absent.
                                if (resultCode == Activity.RESULT_OK) {
                                    String comment = data.getStringExtra(
                                            "comment_content");
                                    int userRating = data.getIntExtra(
                                            "rating_content", 1);

                                    // The progress view must exist before the engine starts,
                                    // because mCommentRatingRequestHandler dismisses it when the
                                    // reply arrives.
                                    progressView = ProgressView.show(context);
                                    new CommentSubmitExEngine(context,
                                            detailDataVO.productId, comment,
                                            userRating,
                                            mCommentRatingRequestHandler)
                                            .initNetwork();
                                }
                                // Cleared for every result, cancellation included, so the bar can
                                // open the popup again.
                                bShowPopup = false;
                            }
                        };
        // the list also stands in CommentListActivity, which takes the same listener
        if (context instanceof CommentListActivity) {
            ((CommentListActivity) context).setOnPopCommentActivityResultListener(listener);
        } else {
            ((AbstractDetailActivity) context).setOnPopCommentActivityResultListener(listener);
        }
    }

    /**
     * Both ids take the same path. With an account present, writing starts at once; otherwise an
     * account is requested, and writing continues only if that request reports 0.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RHOperationEngine rhOperationEngine = RHOperationEngine
                    .getInstance();
            int id = v.getId();
            if (id == R.id.tv_comment_box) {
                if (rhOperationEngine.isExistSamsungAccount(context)) {
                    commentWrite();
                } else {
                    rhOperationEngine.requireSamsungAccount(context,
                            new IDataLoadedManager() {
                                @Override
                                public void onDataLoaded(int resultCode) {
                                    switch (resultCode) {
                                        case 0:
                                            commentWrite();
                                            break;
                                        case -1:
                                        default:
                                            break;
                                    }
                                }
                            });
                }
            } else if (id == R.id.comment_box) {
                if (rhOperationEngine.isExistSamsungAccount(context)) {
                    commentWrite();
                } else {
                    rhOperationEngine.requireSamsungAccount(context,
                            new IDataLoadedManager() {
                                @Override
                                public void onDataLoaded(int resultCode) {
                                    switch (resultCode) {
                                        case 0:
                                            commentWrite();
                                            break;
                                        case -1:
                                        default:
                                            break;
                                    }
                                }
                            });
                }
            }
        }
    };

    private void commentWrite() {
        // sign in before writing a comment
        BaseActionDelegator delegator = new BaseActionDelegator(context);
        // The steps run in order: startTransaction, addAction, then commit. The commit callback
        // gets 0 on success; any other code is only logged.
        delegator.startTransaction();

        delegator.addAction(1);

        delegator.commit(new IDataLoadedManager() {
            @Override
            public void onDataLoaded(int resultCode) {
                switch (resultCode) {
                    case 0:
                        showCommentWritePopup();
                        break;
                    default:
                        Log.e("Wishlist", "signInRHProcess failed. resultCode : " + resultCode);
                        break;
                }
            }
        });
    }

    /**
     * Reads the result code from msg.arg1. On 0 with a parent present, it confirms with a toast
     * and reloads the comments. It dismisses progressView first, so that view must exist when a
     * message arrives.
     */
    private Handler mCommentRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressView.dismiss();

            int resultCode = Integer.valueOf((Integer) msg.arg1);

            DebugUtil.showDebugToast(context,
                    "resultCode : " + resultCode, Toast.LENGTH_SHORT);

            if (resultCode == 0 && parentView != null) {
                // popup
                Toast.makeText(context, getResources().getString(
                        R.string.toast_done), Toast.LENGTH_SHORT).show();

                parentView.refreshCommentDataVO();
            }
        }
    };

    private Handler mCommentRatingRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressView.dismiss();

            JSONObject jobj = (JSONObject) msg.obj;

            // Starting at 1 means a missing or unreadable resultCode never counts as success. A
            // null reply only dismisses the progress view.
            int resultCode = 1;
            float avgRating = 1;

            if (jobj != null) {
                try {
                    resultCode = jobj.getInt("resultCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                DebugUtil.showDebugToast(context, "resultCode : " + resultCode,
                        Toast.LENGTH_SHORT);

                // Codes other than 0, 4005 and 4003 show only the debug toast.
                if (resultCode == 0 && parentView != null) {
                    // pass the new average rating on to the rating bar
                    try {
                        // getDouble keeps any fraction, so an average of 3.7 reaches setRating as
                        // 3.7. If the field is missing, 1 is used.
                        avgRating = (float) jobj.getDouble("avgRating");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // popup
                    Toast.makeText(context, getResources().getString(
                            R.string.toast_done), Toast.LENGTH_SHORT).show();

                    // The list is reloaded before the rating bar gets the new average.
                    parentView.refreshCommentDataVO();
                    parentView.setRating(avgRating);

                } else if (resultCode == 4005) {
                    Toast.makeText(context,
                            getResources().getString(
                                    R.string.after_purchase_comment_msg),
                            Toast.LENGTH_SHORT).show();
                } else if (resultCode == 4003) {
                    Toast.makeText(context,
                            getResources().getString(R.string.result_code_4003),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void showCommentWritePopup() {
        // A repeat tap while the popup is open does nothing. Request code 200 goes with
        // startActivityForResult, and the context must be an Activity.
        if (bShowPopup == false) {
            bShowPopup = true;
            Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra("productId", detailDataVO.productId);
            ((Activity) context)
                    .startActivityForResult(intent, 200);
        }
    }

    /**
     * Takes the replies from doRecommend. On success it reloads the parent list when one exists
     * and always shows the recommend toast; on failure only the debug toast appears.
     */
    public Handler mRecommendRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf((Integer) msg.arg1);

            DebugUtil.showDebugToast(context,
                    "resultCode : " + resultCode, Toast.LENGTH_SHORT);

            if (resultCode == 0) {
                if (parentView != null) {
                    parentView.refreshCommentDataVO();
                }
                Toast.makeText(context,
                        getResources().getString(
                                R.string.toast_comment_recomment),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Uses the same sign-in transaction as commentWrite. Only on result 0 is the recommendation
     * for commentId sent, and its reply goes to mRecommendRequestHandler.
     */
    private void doRecommend(final long commentId) {
        // sign in before recommending a comment
        BaseActionDelegator delegator = new BaseActionDelegator(context);
        delegator.startTransaction();

        delegator.addAction(1);

        delegator.commit(new IDataLoadedManager() {
            @Override
            public void onDataLoaded(int resultCode) {
                switch (resultCode) {
                    case 0:
                        new CommentRecommendSubmitEngine(context, commentId,
                                mRecommendRequestHandler).initNetwork();
                        break;
                    default:
                        Log.e("Wishlist", "signInRHProcess failed. resultCode : " + resultCode);
                        break;
                }
            }
        });
    }

    /**
     * Reloads the parent list on result 0. It shows no toast besides the debug one and does not
     * touch the progress view.
     */
    public Handler mDeleteRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf((Integer) msg.arg1);

            DebugUtil.showDebugToast(context,
                    "resultCode : " + resultCode, Toast.LENGTH_SHORT);

            if (resultCode == 0) {
                if (parentView != null) {
                    parentView.refreshCommentDataVO();
                }
            }
        }
    };
}
