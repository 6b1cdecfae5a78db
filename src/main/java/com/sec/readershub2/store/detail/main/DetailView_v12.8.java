package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.FontUtil;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.view.imagebutton.CustomImageButton;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.downloadmanager.DownloadService;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements
        GestureOverlayView.OnGesturingListener {
    private DetailDataVO detailDataVO;

    /**
     * Read by setPurchaseButtons() to tell free titles from paid ones.
     */
    private boolean isBuyFree;

    private Context context;

    private boolean isAlreadyPurChased;
    private boolean isAlreadySubscribe;
    private boolean isAlreadyRent;

    /**
     * Used by setDownloadButtons() to allow the latest-series-product check.
     */
    private boolean isSubscribe = false;
    private String viewNowProductId;

    /**
     * A null or empty value skips the latest-series-product checks.
     */
    private String mLatelyProductId;

    private String mUserEmail;

    /**
     * Consumed and cleared in setDownloadButtons(SeriesDataVO).
     */
    private boolean isAutoDownloading = false;

    private boolean isHasPreview = false;

    // NOTE : UI
    private ProgressBar mPreviewLoading;
    private CustomImageButton btnRegistring;
    private CustomImageButton btnViewNow;
    private Button btnMainView;
    private Button btnMainDownload;
    private Button btnRental;
    private Button btnRentalView;
    private Button btnRentalDownload;
    private Button btnSubscribe;
    private Button btnPurchase;
    private TextView tvSubscribePrice;
    private TextView bookWriter;

    private LinearLayout mMultiAuthLayout;
    private LinearLayout mButtonsLayout;
    private LinearLayout mShadowButtonsLayout;
    private TableRow mTableRowInfoAuth;
    private TableRow mTableRowInfoPublisher;
    private Button mShadowButtonMainView;
    private Button mShadowButtonMainDownload;
    private Button mShadowButtonPurchase;
    private Button mShadowButtonSubscribe;
    private Button mShadowButtonRent;
    private Button mShadowButtonRentView;
    private Button mShadowButtonRentDown;

    private ImageView mPreviewIcon;
    private ImageView mPreviewViewIcon;

    /**
     * Chooses the purchase, rental and subscription buttons from detailDataVO.purchaseList. Each
     * main button has a shadow twin that is always given the same state.
     */
    private void setPurchaseButtons() {
        // Reset on every call so state from an earlier list does not persist. Only the entries
        // scanned below set these flags again.
        isAlreadyPurChased = false;
        isAlreadySubscribe = false;
        isAlreadyRent = false;

        boolean isPurchase = false;
        boolean isRent = false;
        // This local shadows the isSubscribe field. The field that setDownloadButtons() reads is
        // never changed by this method.
        boolean isSubscribe = false;

        setPurchaseButton(false);

        if (detailDataVO.purchaseList != null
                && detailDataVO.purchaseList.size() > 0) {
            // Entries are read in list order. The rental and subscription checks assign their
            // flags both ways, so when several entries share those types the last one decides.
            // Purchase flags are only ever set to true.
            for (int i = 0; i < detailDataVO.purchaseList.size(); i++) {
                switch (detailDataVO.purchaseList.get(i).orderType) {
                case 1: // 구매
                case 2:
                    isPurchase = true;
                    isAlreadyPurChased = true;
                    break;
                case 3: // 대여
                    Date currentTime = new Date();
                    Calendar calCurrentDate = Calendar.getInstance();
                    calCurrentDate.setTime(currentTime);

                    Calendar calDueDate = Calendar.getInstance();
                    String strDueDate = detailDataVO.purchaseList.get(i).dueDate;
                    SimpleDateFormat formatter2 = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date newDate = null;

                    try {
                        newDate = formatter2.parse(strDueDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // If the due date does not parse, calDueDate keeps the moment it was created,
                    // which is no earlier than cDate, so after() is false and the rental counts as
                    // still active. Only ParseException is caught here.
                    if (newDate != null) {
                        calDueDate.setTime(newDate);
                    }

                    Date cDate = calCurrentDate.getTime();
                    Date dDate = calDueDate.getTime();

                    if (cDate.after(dDate)) {
                        isRent = false;
                        isAlreadyRent = false;
                    } else {
                        isRent = true;
                        isAlreadyRent = true;
                    }
                    break;
                case 4: // 구독
                    isSubscribe = true;
                    isAlreadySubscribe = true;

                    // contentType must be non-null here. Only "04" checks the subscription due
                    // date, and only "03" toggles the download buttons.
                    if (detailDataVO.contentType.equals("04")) {
                        Date currentTime1 = new Date();
                        Calendar calCurrentDate1 = Calendar.getInstance();
                        calCurrentDate1.setTime(currentTime1);

                        Calendar calDueDate1 = Calendar.getInstance();
                        String strDueDate1 = detailDataVO.purchaseList.get(i).dueDate;
                        SimpleDateFormat formatter21 = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date newDate1 = null;

                        try {
                            newDate1 = formatter21.parse(strDueDate1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // As with rentals, an unparseable due date leaves calDueDate at its
                        // creation time, so the subscription is treated as still running.
                        if (newDate1 != null) {
                            calDueDate1.setTime(newDate1);
                        }

                        Date cDate1 = calCurrentDate1.getTime();
                        Date dDate1 = calDueDate1.getTime();

                        if (cDate1.after(dDate1)) {
                            isSubscribe = false;
                            isAlreadySubscribe = false;
                        } else {
                            isSubscribe = true;
                            isAlreadySubscribe = true;
                        }
                    } else if (detailDataVO.contentType.equals("03")) {
                        // Any downloadable value other than 0 enables the buttons, not only 1.
                        if (detailDataVO.purchaseList.get(i).downloadable == 0) {
                            btnMainDownload.setEnabled(false);// 콘텐츠
                            // 타입인데
                            // downloadable이
                            // 0인것만
                            // 다운로드 비활성화
                            // 1은 무조건 활성화
                            mShadowButtonMainDownload.setEnabled(false);
                        } else {
                            Log.e("dbg", "puchase : true");
                            btnMainDownload.setEnabled(true);
                            mShadowButtonMainDownload.setEnabled(true);
                        }
                    }
                    break;
                }
            }
            if (isPurchase) {
                setWishlistVisibility(View.GONE);

                mButtonsLayout.setVisibility(View.GONE);
                mShadowButtonsLayout.setVisibility(View.GONE);

                btnMainView.setVisibility(View.GONE);
                mShadowButtonMainView.setVisibility(View.GONE);

                btnMainDownload.setVisibility(View.VISIBLE);
                mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                // Tag 1 marks a download reached through a purchase. The subscription paths set
                // tag 2 on the same buttons.
                btnMainDownload.setTag(1);
                mShadowButtonMainDownload.setTag(1);
            } else {
                setWishlistVisibility(View.VISIBLE);
            }

            if (isRent) {
                if (btnRental.getVisibility() == View.VISIBLE) {
                    if (isAlreadyPurChased) {
                        btnRental.setVisibility(View.GONE);
                        mShadowButtonRent.setVisibility(View.GONE);
                        // Returning here skips the subscription handling below for a purchased
                        // title whose rental button is still visible.
                        return;
                    } else {
                        btnRental.setVisibility(View.GONE);
                        mShadowButtonRent.setVisibility(View.GONE);

                        btnRentalDownload.setVisibility(View.VISIBLE);
                        mShadowButtonRentDown.setVisibility(View.VISIBLE);
                    }
                } else if (!isAlreadyPurChased && !isAlreadySubscribe) {
                    // Applies only when the title is free and the price text equals the free
                    // string. The buttons layout is shown with purchase, subscribe, view and
                    // download all hidden.
                    if (isBuyFree && tvSubscribePrice.getText().equals(getResources().getString(R.string.free))) {

                        mButtonsLayout.setVisibility(View.VISIBLE);
                        mShadowButtonsLayout.setVisibility(View.VISIBLE);

                        btnSubscribe.setVisibility(View.GONE);
                        mShadowButtonSubscribe.setVisibility(View.GONE);
                        btnPurchase.setVisibility(View.GONE);
                        mShadowButtonPurchase.setVisibility(View.GONE);
                        btnMainView.setVisibility(View.GONE);
                        mShadowButtonMainView.setVisibility(View.GONE);
                        btnMainDownload.setVisibility(View.GONE);
                        mShadowButtonMainDownload.setVisibility(View.GONE);
                    }
                }
            }
            if (isSubscribe) {
                if (btnSubscribe.getVisibility() == View.VISIBLE) {
                    // Free or already purchased titles keep their current buttons. Otherwise the
                    // download button is shown with the subscription tag.
                    if (!isAlreadyPurChased && !isBuyFree) {

                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);

                        btnMainView.setVisibility(View.GONE);
                        mShadowButtonMainView.setVisibility(View.GONE);

                        btnMainDownload.setVisibility(View.VISIBLE);
                        mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                        btnMainDownload.setTag(2);
                        mShadowButtonMainDownload.setTag(2);
                    }
                } else if (isAlreadySubscribe) {
                    setWishlistVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Decides between view and download buttons from whether the product file is already on the
     * device for mUserEmail, then sets the preview icons.
     */
    private void setDownloadButtons() {
        if (detailDataVO.purchaseList != null
                && detailDataVO.purchaseList.size() > 0) {
            boolean isAvailableCheck = true;
             DateFormatEngine dateFormatEngine = DateFormatEngine
             .getInstance();

             // Ends as available as soon as one entry is either a permanent order or a
             // rental/subscription inside its start and due window. It is unavailable only when
             // every entry is time-limited and outside its window. For example, an expired rental
             // followed by a type 1 order gives true.
             loop: for (int i = 0; i < detailDataVO.purchaseList.size(); i++)
             {
             if (detailDataVO.purchaseList.get(i).orderType == 3
             || detailDataVO.purchaseList.get(i).orderType == 4) {
             Date systemStartDate = dateFormatEngine.getDate(
             detailDataVO.purchaseList.get(i).startDate, true);
             Date systemDueDate = dateFormatEngine.getDate(
             detailDataVO.purchaseList.get(i).dueDate, true);

             if (dateFormatEngine.isContainDate(
             dateFormatEngine.getGMTDate(systemStartDate),
             dateFormatEngine.getGMTDate(systemDueDate))) {
             isAvailableCheck = true;
             break loop;
             } else {
             isAvailableCheck = false;
             }
             } else {
             isAvailableCheck = true;
             break loop;
             }
             }
             // Every button is reset before the branches below pick which ones to show. Moving
             // this reset after them would wipe their choices.
             setPurchaseButton(false);
            setGoneDownloadButtons();
            if (isAvailableCheck) {
                if (detailDataVO.fileformatList.size() > 0) {
                    RHBaseDataContainer.getInstance();
                    // Only the first file format is checked for a downloaded copy.
                    if (DownloadUtil.isDownloadedFile(mUserEmail, detailDataVO.productId,
                            detailDataVO.contentType, detailDataVO.fileformatList.get(0).formatCode)) {
                        if (isProductPurchased()) {

                            mButtonsLayout.setVisibility(View.GONE);
                            mShadowButtonsLayout.setVisibility(View.GONE);

                            btnMainView.setVisibility(View.VISIBLE);
                            mShadowButtonMainView.setVisibility(View.VISIBLE);

                            btnMainDownload
                                    .setVisibility(View.GONE);
                            mShadowButtonMainDownload
                                    .setVisibility(View.GONE);
                        } else if (isProductRented()) {
                            // The rental buttons are swapped only while the buttons layout is
                            // showing. Otherwise they are left as they are.
                            if (mButtonsLayout.getVisibility() == View.VISIBLE) {
                                btnRental.setVisibility(View.GONE);
                                mShadowButtonRent.setVisibility(View.GONE);

                                btnRentalDownload
                                        .setVisibility(View.GONE);
                                mShadowButtonRentDown
                                        .setVisibility(View.GONE);

                                btnRentalView.setVisibility(View.VISIBLE);
                                mShadowButtonRentView.setVisibility(View.VISIBLE);
                            }
                        } else if (isProductSubscribed()) {
                            mButtonsLayout.setVisibility(View.GONE);
                            mShadowButtonsLayout.setVisibility(View.GONE);

                            btnMainView.setVisibility(View.VISIBLE);
                            mShadowButtonMainView.setVisibility(View.VISIBLE);

                            btnMainDownload
                                    .setVisibility(View.GONE);
                            mShadowButtonMainDownload
                                    .setVisibility(View.GONE);
                        }
                    } else if (isSubscribe
                            && mLatelyProductId != null
                            && !mLatelyProductId.equals("")
                            && DownloadUtil.isDownloadedFile(mUserEmail,
                                    mLatelyProductId, detailDataVO.contentType,
                                    "04")) {
                        // Reached when the product file is missing but the series' latest product
                        // exists in format "04" and the isSubscribe field is set. View is offered
                        // instead of download.
                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);

                        btnMainView.setVisibility(View.VISIBLE);
                        mShadowButtonMainView.setVisibility(View.VISIBLE);

                        btnMainDownload.setVisibility(View.GONE);
                        mShadowButtonMainDownload.setVisibility(View.GONE);
                    } else if (DownloadService.isWaitDownload(detailDataVO.productId)
                            && !DownloadService.isWaitDownload(
                                    detailDataVO.productId,
                                    3)) {
                        // A pending download for this product that is not of kind 3 shows the buy
                        // buttons with progress instead of any view or download choice.
                        setBuyButtonsAndProgress(true);
                    } else {
                        if (isProductPurchased()) {
                            setWishlistVisibility(View.GONE);

                            mButtonsLayout.setVisibility(View.GONE);
                            mShadowButtonsLayout.setVisibility(View.GONE);

                            btnMainView.setVisibility(View.GONE);
                            mShadowButtonMainView.setVisibility(View.GONE);

                            btnMainDownload.setVisibility(View.VISIBLE);
                            mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                            btnMainDownload.setTag(1);
                            mShadowButtonMainDownload.setTag(1);
                        } else if (isProductRented()) {
                            if (mButtonsLayout.getVisibility() == View.VISIBLE) {

                                btnRental.setVisibility(View.GONE);
                                mShadowButtonRent.setVisibility(View.GONE);

                                btnRentalDownload
                                        .setVisibility(View.VISIBLE);
                                mShadowButtonRentDown
                                        .setVisibility(View.VISIBLE);
                            }
                        } else if (isProductSubscribed()) {
                            setWishlistVisibility(View.GONE);

                            mButtonsLayout.setVisibility(View.GONE);
                            mShadowButtonsLayout.setVisibility(View.GONE);

                            btnMainView.setVisibility(View.GONE);
                            mShadowButtonMainView.setVisibility(View.GONE);

                            btnMainDownload.setVisibility(View.VISIBLE);
                            mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                            btnMainDownload.setTag(2);
                            mShadowButtonMainDownload.setTag(2);
                        }
                    }
                } else {
                    Log.e("dbg", "setDownloadButtons - 1");
                    // With no file formats only the subscription paths change buttons. Purchases
                    // and rentals keep the reset state from above.
                    if (isSubscribe
                            && mLatelyProductId != null
                            && !mLatelyProductId.equals("")
                            && DownloadUtil.isDownloadedFile(mUserEmail,
                                    mLatelyProductId, detailDataVO.contentType,
                                    "04")) {
                        Log.e("dbg", "setDownloadButtons - 2");
                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);

                        btnMainView.setVisibility(View.VISIBLE);
                        mShadowButtonMainView.setVisibility(View.VISIBLE);

                        btnMainDownload.setVisibility(View.GONE);
                        mShadowButtonMainDownload.setVisibility(View.GONE);

                        setWishlistVisibility(View.GONE);
                    } else if (isProductSubscribed()) {
                        Log.e("dbg", "setDownloadButtons - 3");
                        setWishlistVisibility(View.GONE);

                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);

                        btnMainView.setVisibility(View.GONE);
                        mShadowButtonMainView.setVisibility(View.GONE);

                        btnMainDownload.setVisibility(View.VISIBLE);
                        mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                        btnMainDownload.setTag(2);
                        mShadowButtonMainDownload.setTag(2);
                    }
                }
            }
        } else {
            // Reached with an empty purchase list. A pending download of kind 3 then disables the
            // buy buttons.
            if (detailDataVO.purchaseList.size() == 0 && DownloadService.isWaitDownload(
                            detailDataVO.productId,
                            3)) {
                setBuyButtonDisable(true);
            }
        }

        // Preview handling runs whatever the purchase state is, and checks previewFormatCode, not
        // the main file format.
        if (detailDataVO.previewYn.equals("Y")) {
            if (detailDataVO.fileformatList.size() > 0) {

                if (DownloadUtil.isDownloadedPreViewFile(
                        mUserEmail, detailDataVO.productId,
                        detailDataVO.contentType,
                        detailDataVO.previewFormatCode)) {
                    // isHasPreview is only ever set to true in this class.
                    isHasPreview = true;
                    mPreviewIcon.setVisibility(View.GONE);
                    mPreviewIcon.setEnabled(true);
                    mPreviewViewIcon.setVisibility(View.VISIBLE);
                    mPreviewViewIcon.setEnabled(true);
                    mPreviewLoading.setVisibility(View.GONE);
                } else {

                    mPreviewIcon.setVisibility(View.VISIBLE);
                    mPreviewIcon.setEnabled(true);
                    mPreviewViewIcon.setVisibility(View.GONE);
                    mPreviewViewIcon.setEnabled(true);
                    mPreviewLoading.setVisibility(View.GONE);
                }
            } else {
                // With no file formats the preview icon stays visible but cannot be pressed.
                mPreviewIcon.setVisibility(View.VISIBLE);
                mPreviewIcon.setEnabled(false);
                mPreviewViewIcon.setVisibility(View.GONE);
                mPreviewLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same decision for a series or package. Here ownership is judged by the downloaded package
     * file, not by a single product file.
     */
    @Override
    public void setDownloadButtons(SeriesDataVO dataObject) {

        // A null series or an empty series list leaves viewNowProductId as it was.
        if (dataObject != null) {
            if (dataObject.seriesList.size() > 0) {
                viewNowProductId = dataObject.seriesList.get(0).productId;
            }
        }

        // All download buttons are hidden first, so only the branch taken below makes one visible.
        setGoneDownloadButtons();

        if (detailDataVO.purchaseList != null
                && detailDataVO.purchaseList.size() > 0) {
            if (!DownloadUtil.isDownloadedPackageFile(
                    detailDataVO.productId, detailDataVO.contentType)) {

                // A package download already queued shows the registering button in place of the
                // preview controls.
                if (DownloadService.isWaitPackageDownload(detailDataVO.productId)) {
                    btnRegistring.setVisibility(View.VISIBLE);
                } else {
                    mPreviewIcon.setVisibility(View.VISIBLE);
                    mPreviewViewIcon.setVisibility(View.GONE);
                    mPreviewLoading.setVisibility(View.GONE);
                }
            } else {
                btnViewNow.setVisibility(View.VISIBLE);
            }
        } else {
            if (detailDataVO.previewYn.equals("Y")) {
                if (detailDataVO.fileformatList.size() > 0) {
                    if (!DownloadUtil.isDownloadedPreViewFile(
                            mUserEmail, detailDataVO.productId,
                            detailDataVO.contentType,
                            detailDataVO.fileformatList.get(0).formatCode)) {
                        mPreviewIcon.setVisibility(View.VISIBLE);

                        mPreviewViewIcon.setVisibility(View.GONE);
                        mPreviewLoading.setVisibility(View.GONE);
                    }
                } else {
                    mPreviewIcon.setVisibility(View.VISIBLE);
                    mPreviewIcon.setEnabled(false);
                    mPreviewViewIcon.setVisibility(View.GONE);
                    mPreviewLoading.setVisibility(View.GONE);
                }
            } else {
                mPreviewIcon.setVisibility(View.VISIBLE);
                mPreviewIcon.setEnabled(false);
                mPreviewViewIcon.setVisibility(View.GONE);
                mPreviewLoading.setVisibility(View.GONE);
            }
        }

        // Runs after the branches above and overwrites the preview icon visibility they set. The
        // final state therefore follows previewFormatCode, not the first file format.
        if (detailDataVO.previewYn.equals("Y")) {
            if (DownloadUtil.isDownloadedPreViewFile(mUserEmail,
                    detailDataVO.productId, detailDataVO.contentType,
                    detailDataVO.previewFormatCode)) {
                Log.e("dbg", "2193 - preview");
                mPreviewIcon.setVisibility(View.GONE);

                mPreviewViewIcon.setVisibility(View.VISIBLE);
                mPreviewIcon.setEnabled(true);
                mPreviewViewIcon.setEnabled(true);
            } else {
                Log.e("dbg", "2197 - preview");
                mPreviewIcon.setVisibility(View.VISIBLE);
                mPreviewViewIcon.setVisibility(View.GONE);
                // isAutoDownloading is one-shot. It disables both preview icons once and is
                // cleared here, so the next refresh enables them again.
                if (isAutoDownloading) {
                    mPreviewIcon.setEnabled(false);
                    mPreviewViewIcon.setEnabled(false);
                    isAutoDownloading = false;
                } else {
                    mPreviewIcon.setEnabled(true);
                    mPreviewViewIcon.setEnabled(true);
                }
            }
        } else {
            Log.e("my", "preview all gone~~~~~~~~~~~~~~~~~~~~~~~");
            mPreviewIcon.setVisibility(View.GONE);
            mPreviewViewIcon.setVisibility(View.GONE);
            mPreviewLoading.setVisibility(View.GONE);

        }
    }

    /**
     * Fills the author or publisher row. fromTag 4 formats the release date through the system
     * date mode. fromTag 1 or 2 makes author names underlined and tappable.
     */
    private void setInfoAreaText(int fromTag) {
        String strWriter = "";
        String strBody = "";
        int size = 0;
        ArrayList<DetailDataVO.Writer> tempWriters = detailDataVO.writerList;
        size = tempWriters.size();

        // genre and releaseDate must be non-null, because isEmpty() is called on them directly.
        if (!detailDataVO.genre.isEmpty()) {
            strBody = detailDataVO.genre;
        }
        String strTmpYear = "";
        if (!detailDataVO.releaseDate.isEmpty()) {
            if (fromTag == 4) {

                Date tmpDate = DateFormatEngine.getInstance().getDateSystemMode(
                        detailDataVO.releaseDate);
                strTmpYear = DateFormatEngine.getInstance().getStingSystemMode(
                        tmpDate);

            } else {

                // Keeps the first four characters only when the value is longer than four. A
                // ten-character value gives its first four, while a value of exactly four
                // characters leaves the year empty.
                if (detailDataVO.releaseDate.length() > 4) {
                    strTmpYear = detailDataVO.releaseDate.substring(0, 4);
                }
            }
        }

        String strTotalDetail = strBody + " (" + strTmpYear + ")";
        // With no writers the publisher row replaces the author row only when the publisher is
        // non-blank. Otherwise both rows keep their current visibility.
        if (size == 0) {
            if (detailDataVO.publisher != null
                    && !detailDataVO.publisher.trim().equals("")) {

                mTableRowInfoAuth.setVisibility(View.GONE);
                mTableRowInfoPublisher.setVisibility(View.VISIBLE);
                
                TextView publisher = (TextView) findViewById(R.id.tv_book_publisher);
                   publisher.setText(detailDataVO.publisher);
            }
        } else if (size == 1) {
            String tempNameTitle = tempWriters.get(0).title;
            strWriter = tempWriters.get(0).name;
            if (strWriter.isEmpty() == false) {
                if (fromTag != 1 && fromTag != 2) {
                    fillAuthorView(mMultiAuthLayout, strWriter, false);
                } else {
                    fillAuthorView(mMultiAuthLayout, strWriter, true);
                }
            }

            // Falls back to the publisher row when bookWriter ends up blank after filling the
            // author view, for example when the single writer's name is empty.
            if (bookWriter.getText() == null
                    || bookWriter.getText().toString().trim().equals("")) {

                   mTableRowInfoAuth.setVisibility(View.GONE);
                  mTableRowInfoPublisher.setVisibility(View.VISIBLE);
                
                    TextView publisher = (TextView) findViewById(R.id.tv_book_publisher);
                    publisher.setText(detailDataVO.publisher);
            }
            
        } else if (size > 1) {

            for (int i = 0; i < size; i++) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated against this view for its layout parameters but not attached. It is
                // added to mMultiAuthLayout explicitly below.
                final TextView auth = (TextView) inflater.inflate(
                        R.layout.detail_multi_auth_item, this, false);

                String tempName = tempWriters.get(i).title;
                strWriter = tempWriters.get(i).name;

                if (strWriter.isEmpty() == false) {
                    // Plain text for other tags. Only tags 1 and 2 make the name underlined and
                    // tappable.
                    if (fromTag != 1 && fromTag != 2) {

                        auth.setText(strWriter);
                    } else {

                        SpannableString spannableString = new SpannableString(
                                strWriter);
                        spannableString.setSpan(new UnderlineSpan(), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        auth.setText(spannableString);
                        auth.setFocusable(true);
                        auth.setClickable(true);
                        // Tapping an author name searches the store for that author
                        auth.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                Intent intent = new Intent(context,
                                        SearchPhoneSamsungActivity.class);
                                // The search uses the text as displayed, which is the writer's
                                // name.
                                intent.putExtra("searchKeyword", auth.getText()
                                        .toString());
                                context.startActivity(intent);
                            }
                        });

                    }

                }
                // A separator is added only once the layout already holds more than one child, so
                // where commas land depends on what the layout contains before the first author is
                // added.
                if (mMultiAuthLayout.getChildCount() > 1) {
                    CustomFontTextView textView = new CustomFontTextView(context);
                    textView.setText(", ");
                    textView.setTextColor(0xFF646464);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    mMultiAuthLayout.addView(textView);
                }
                // Every author view gets the same background and Roboto-Regular font, whether it
                // is tappable or not.
                auth.setBackgroundResource(R.drawable.actionbar_wishlist_btn_selector);

                Typeface font = FontUtil.getFont("Roboto-Regular.ttf");
                auth.setTypeface(font);
                mMultiAuthLayout.addView(auth);
            }
        }
    }
}
