/*
 * Builds one row of a package list on a detail screen for a single series item, showing its title,
 * thumbnail, an underlined writer line and download, view and cancel controls. The constructor
 * stores the item and fills the row. Download and cancel taps go only to the listener registered
 * through setOnPackageButtonClickLister. The view button launches a reader activity with a file
 * path built from the hashed user email and the product id. Tapping the row opens that product's
 * detail screen. Download events arrive through setDownloadState, which posts them to a UI handler
 * and switches between the download button, the view button and the progress area.
 */
package com.sec.readershub2.store.detail.view;

import com.samsung.common.reflect.ReflectHelper;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.detail.main.DetailGateSingleTone;
import com.sec.readershub2.store.detail.main.DetailView_v12;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import com.sec.widget.WebImageView.WebImageView;

public class PackageListItemView extends LinearLayout {
	// A variable - View
	private Context mContext;
	private LinearLayout mMainview;
	private DetailView_v12 mDetailView;
	private WebImageView mThumb;
	private TextView mTitle;
	private TextView mPublisher;
	private Button mDownButton;
	private Button mViewButton;
	// A variable - download progress
	private RelativeLayout mDownProgressLayout;
	private Button mDownCancelButton;
	private ProgressBar mDownProgressbar;
	private TextView mDownPerInfo;
	/**
	 * Bytes per megabyte (1024 × 1024), used to turn byte counts into the MB figures shown beside
	 * the progress bar.
	 */
	private final int CONVERT_TO_MB = 1048576;

	// A variable - controll
	private boolean isPurchased;
	private SeriesDataVO.Series mSeriesItem;
	/**
	 * Hashed form of the signed-in email, or empty when there is none; it is part of the
	 * downloaded file name, so it must be set before any file check or view path is built.
	 */
	private String mUserEmailId = "";
	private int mPos;
	private OnPackageButtonClickLister mButtonListener;
	/**
	 * Created on the thread that builds the view, so setDownloadState can be called from any
	 * thread and still touches widgets on that thread.
	 */
	private Handler downloadUIHandler = new Handler();

	/**
	 * Type codes passed to OnPackageButtonClickLister.buttonClicked to tell a download request
	 * from a cancel request.
	 */
	public static final int PACKAGE_BUTTON_DOWN = 1;
	public static final int PACKAGE_BUTTON_DOWNCANCEL = 2;

	public PackageListItemView(Context context) {
		super(context);
	}

	/**
	 * Runs the init steps in a fixed order: the email hash comes first because initData may check
	 * the downloaded file by it, and the layout comes before listeners and data because both use
	 * the inflated views.
	 */
	public PackageListItemView(Context context, DetailView_v12 DetailParentView,
			SeriesDataVO.Series seriesItem, boolean _isPurchased, int pos) {
		this(context);
		mContext = context;
		mDetailView = DetailParentView;
		mSeriesItem = seriesItem;
		isPurchased = _isPurchased;
		mPos = pos;

		this.initUserEmail();
		this.initLayout();
		this.initListener();
		this.initData();
	}

	private void initUserEmail() {
		RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
		EvergladesVO egVO = dataContainer.getEvergladesVO();
		String ever_EmailId = egVO.EmailId;

		// download manager will use mail id bundle.
		if ((ever_EmailId == null) || ever_EmailId.equals("")) {
			mUserEmailId = "";
		} else {
			mUserEmailId = AESUtil.makeHash(ever_EmailId);
		}
	}

	private void initLayout() {
		LayoutInflater infService = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot true, so itemView is this view itself and every lookup below
		// searches its children.
		View itemView = infService.inflate(
				R.layout.detail_view_package_item_view, this, true);

		// main view
		mMainview = (LinearLayout) itemView
				.findViewById(R.id.package_item_view);
		// thumb view
		mThumb = (WebImageView) itemView
				.findViewById(R.id.detail_main_package_thumb);
		// text views
		mTitle = (TextView) itemView
				.findViewById(R.id.detail_main_package_title);
		mPublisher = (TextView) itemView
				.findViewById(R.id.detail_main_package_publisher);
		// download buttons.
		mDownButton = (Button) itemView
				.findViewById(R.id.detail_package_item_view_button_down);
		mViewButton = (Button) itemView
				.findViewById(R.id.detail_package_item_view_button_view);
		// download progress views.
		mDownProgressLayout = (RelativeLayout) itemView
				.findViewById(R.id.detail_package_item_view_download_progress_layout);
		mDownCancelButton = (Button) itemView
				.findViewById(R.id.detail_package_item_view_download_cancel_btn);
		mDownProgressbar = (ProgressBar) itemView
				.findViewById(R.id.detail_package_item_view_download_progress);
		mDownPerInfo = (TextView) itemView
				.findViewById(R.id.detail_package_item_view_progress_down_text_percent);
	}

	private void initListener() {
		mDownButton.setOnClickListener(mClickListener);
		mViewButton.setOnClickListener(mClickListener);
		mDownCancelButton.setOnClickListener(mClickListener);

		mMainview.setOnClickListener(mClickListener);
	}

	/**
	 * Fills the title, thumbnail and writer line, then sets the button state only when the
	 * purchase list allows downloading; otherwise the buttons keep their layout defaults.
	 */
	private void initData() {
		String writer = "";
		int nWriterCnt=0;

		if (mSeriesItem != null && mSeriesItem.writerList != null) {
			if (mSeriesItem.writerList.isEmpty()) {
				writer =  mSeriesItem.publisher;
			} else {
				// Joins the non-empty writer names with '/': names "A", "", "B" give "A/B". An
				// empty list falls back to the publisher instead.
				for (int i = 0; i < mSeriesItem.writerList.size(); i++) {
					if (!mSeriesItem.writerList.get(i).name.isEmpty()) {
						StringBuffer sbWriterName = new StringBuffer();
						if (nWriterCnt == 0) {
							sbWriterName.append(mSeriesItem.writerList.get(i).name);
							writer = sbWriterName.toString();
						} else {
							sbWriterName.append(writer).append("/" + mSeriesItem.writerList.get(i).name);
							writer = sbWriterName.toString();
						}
						nWriterCnt++;
					}
				}
			}
			mTitle.setText(mSeriesItem.productTitle);

			mThumb.setWebImage(mSeriesItem.thumbnailImageUrl,
					R.drawable.list_default_books_02,
					R.drawable.list_default_books_02, mPos + 500);
			// When the remote image finishes loading, its drawable is copied onto the thumbnail; a
			// null view or a null drawable leaves the placeholder in place.
			mThumb.setWebImageListner(new WebImageView.IWebImageListener() {

				@Override
				public void onWebImageLoaded(View view, int nResultCode) {
					if (view != null) {
						if (view instanceof WebImageView) {
							Drawable drawable = ((WebImageView) view)
									.getDrawable();
							if (drawable != null) {
								mThumb.setImageDrawable(drawable);
							}
						}
					}
				}
			});

			// hover pop-up thumbnail
			if (CommonApplication.isHoveringDevice
					&& CommonApplication.isHoverPopupWindowClass == true) {
				// Invoked by reflection with argument 0, and only when both application flags
				// report hover support.
				ReflectHelper.invokeMethod(mThumb, "setHoverPopupType", new Class<?>[] { int.class }, 0);
			}
		}
		
		// The writer text is always shown underlined, even when it is empty because the item or
		// its writer list was null.
		SpannableString content = new SpannableString(writer);
		content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		mPublisher.setText(content);

		mPublisher.setFocusable(true);
		mPublisher.setClickable(true);
		// Tapping the writer line opens the search screen with the displayed text as the search
		// keyword.
		mPublisher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				TextView publisher = (TextView) view;
				Intent intent = new Intent(mContext,
						SearchPhoneSamsungActivity.class);
				intent.putExtra("searchKeyword", publisher.getText().toString());
				mContext.startActivity(intent);
			}
		});
		if (checkDownloadable()) {
			selectButtonsViewDown();
		}
	}

	/**
	 * Shared by the row and its three buttons, which it tells apart by identity. Download and
	 * cancel only forward to the registered listener, so with none set they do nothing.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mDownButton) {
				if (mButtonListener != null) {
					mButtonListener
							.buttonClicked(PACKAGE_BUTTON_DOWN, mSeriesItem);
				}
			} else if (v == mViewButton) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				// Built from the same fields that selectButtonsViewDown passes to
				// DownloadUtil.isDownloadedFile: base folder, content-type folder, then
				// hash_productId.formatExtension.
				String path = DownloadUtil.DEFAULT_DOWNLOAD_PATH + DownloadUtil.convertContentList(mSeriesItem.contentType)				
						+ "/" + mUserEmailId + "_" + mSeriesItem.productId				
						+ "." + DownloadUtil.convertFormatCode(mSeriesItem.formatCode);
				intent.putExtra("productId", mSeriesItem.productId);
				intent.putExtra("path", path);
				intent.putExtra("contentType", DownloadUtil.convertContentList(mSeriesItem.contentType));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Starts the reader by explicit package and class name in a new task, which also
				// allows starting it from a context that is not an activity.
				intent.setClassName("com.sec.readershub", "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
				mContext.startActivity(intent);

			} else if (v == mDownCancelButton) {
				if (mButtonListener != null) {
					mButtonListener.buttonClicked(PACKAGE_BUTTON_DOWNCANCEL,
							mSeriesItem);
				}
			} else if (v == mMainview) {
				// Records the entry point before opening the detail screen for this row's product.
				CommonApplication
						.setEntryPointCode("Detail Packagelist");
				DetailGateSingleTone.getInstance().gotoDetailActivity(
						mContext, mSeriesItem.productId, null);
			}
		}
	};

	/**
	 * Returns true if any purchase entry with order type 1, 2 or 3 has downloadable equal to 1.
	 * Other order types are ignored, and a null item or a null or empty list gives false.
	 */
	private boolean checkDownloadable() {

		boolean mDownloadable = false;
		if (mSeriesItem == null || mSeriesItem.purchaseList == null
				|| mSeriesItem.purchaseList.size() == 0)
			return false;

		for (int i = 0; i < mSeriesItem.purchaseList.size(); i++) {
			switch (mSeriesItem.purchaseList.get(i).orderType.intValue()) {
			case 1:
			case 2:
				if (mSeriesItem.purchaseList.get(i).downloadable.intValue() == 1) {
					mDownloadable = true;
				}
				break;
			case 3:
				if (mSeriesItem.purchaseList.get(i).downloadable.intValue() == 1) {
					mDownloadable = true;
				}
				break;
			default:
				break;
			}
		}
		return mDownloadable;
	}

	/**
	 * Posts the update to the UI handler. Events for another product, or with product type 3, are
	 * dropped. States 11, 12 and 13 all show the progress area with a visible but disabled view
	 * button.
	 */
	public void setDownloadState(int downloadState,
			final DownloadDataInfo downloadInfo) {
		downloadUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (downloadInfo.productId
						.equals(mSeriesItem.productId)) {
					if (downloadInfo.productType == 3) {
						return;
					}

					if (downloadState == 11) {
						mDownButton.setVisibility(View.GONE);
						mViewButton.setVisibility(View.VISIBLE);
						mViewButton.setEnabled(false);

						mDownProgressLayout.setVisibility(View.VISIBLE);
						setDownloadProgress(downloadInfo.receivedByte,
								downloadInfo.totalSize);

					} else if (downloadState == 12) {
						mDownButton.setVisibility(View.GONE);
						mViewButton.setVisibility(View.VISIBLE);
						mViewButton.setEnabled(false);

						mDownProgressLayout.setVisibility(View.VISIBLE);
						setDownloadProgress(downloadInfo.receivedByte,
								downloadInfo.totalSize);
					} else if (downloadState == 13) {
						mDownButton.setVisibility(View.GONE);
						mViewButton.setVisibility(View.VISIBLE);
						mViewButton.setEnabled(false);

						mDownProgressLayout.setVisibility(View.VISIBLE);
						setDownloadProgress(downloadInfo.receivedByte,
								downloadInfo.totalSize);

					} else if (downloadState == 14) { // completed
						mDownButton.setVisibility(View.GONE);
						mViewButton.setVisibility(View.VISIBLE);
						mViewButton.setEnabled(true);

						mDownProgressLayout.setVisibility(View.GONE);

						// Lets the parent detail view check the package as a whole once this item
						// finishes.
						if (mDetailView != null) {
							mDetailView.checkPackageDownloadAll();
						}

					} else if (downloadState == 15) { // cancelled
						// Restores the download button's label and enabled state, then derives the
						// buttons again from DownloadUtil.isDownloadedFile.
						setDownloadAllCancel();
						selectButtonsViewDown();
					} else if (downloadState == 16) { // cancelled
						setDownloadAllCancel();
						selectButtonsViewDown();
					} 

				}
			}
		});

	}

	/**
	 * Shows sizes in MB to two decimals and sets the bar to a whole percent: 524288 of 1048576
	 * bytes gives "0.50MB / 1.00MB" and 50. A zero total still updates the text but leaves the bar
	 * alone, so there is no division by zero.
	 */
	private void setDownloadProgress(int downlaodsize, int totalsize) {
		Log.e("my", "setProgressPercent " + downlaodsize + " " + totalsize);
		int progress = 0;
		double downMb = downlaodsize;
		double totalMb = totalsize;
		downMb = (downMb / CONVERT_TO_MB);
		totalMb = (totalMb / CONVERT_TO_MB);

		if (mDownPerInfo != null) {
			mDownPerInfo.setText(String.format("%.2f", downMb) + "MB" + " / "
					+ String.format("%.2f", totalMb) + "MB");

		}
		if (totalsize == 0) {
			Log.e("my", "total down load size is zero~!!!!!!!!!!!!");
		} else {
			if (mDownProgressbar != null) {
				// Divides as float before scaling so partial progress is not cut to 0; the int
				// cast then rounds down, so 99.9 becomes 99.
				progress = (int) ((((float) downlaodsize) / totalsize) * 100);
				mDownProgressbar.setProgress(progress);
			}
		}
	}

	/**
	 * Shows the pending label and disables the download button; setDownloadAllCancel undoes both.
	 */
	public void setDownloadAllPending() {
		mDownButton.setText(getResources().getString(
				R.string.detail_series_downbutton_text_pending));
		mDownButton.setEnabled(false);
	}

	public void setDownloadAllCancel() {
		mDownButton.setText(getResources().getString(R.string.dw_download));
		mDownButton.setEnabled(true);
	}

	/**
	 * If DownloadUtil reports the file as downloaded, only the enabled view button shows;
	 * otherwise only the download button shows. The progress area is hidden in both cases.
	 */
	public void selectButtonsViewDown() {
		if (DownloadUtil.isDownloadedFile(mUserEmailId, mSeriesItem.productId,
				mSeriesItem.contentType, mSeriesItem.formatCode)) {
			mDownButton.setVisibility(View.GONE);
			mViewButton.setVisibility(View.VISIBLE);
			mViewButton.setEnabled(true);
			mDownProgressLayout.setVisibility(View.GONE);
		} else {
			mDownButton.setVisibility(View.VISIBLE);
			mViewButton.setVisibility(View.GONE);
			mDownProgressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives PACKAGE_BUTTON_DOWN or PACKAGE_BUTTON_DOWNCANCEL together with this row's item.
	 */
	public interface OnPackageButtonClickLister {

		public void buttonClicked(int type, SeriesDataVO.Series seriesItem);
	}

	public void setOnPackageButtonClickLister(OnPackageButtonClickLister listener) {
		mButtonListener = listener;
	}
}
