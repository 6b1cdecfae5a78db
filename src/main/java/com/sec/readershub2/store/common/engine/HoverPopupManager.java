/*
 * Attaches hover previews to views. Each public setter configures a view's HoverPopupWindow by
 * passing method names to ReflectHelper.invokeIfPresent, and registers a listener. That listener's
 * onSetContentView inflates a fresh layout, fills it with the captured text or bitmaps, and hands
 * it to the window when the popup asks for content. The two toast setters share
 * assignChildViewFromLayout, which looks up the title, splitter and body views into fields. Those
 * fields, along with the layout and holder fields, belong to the whole manager, so each popup
 * built overwrites them and they always refer to the most recently built popup.
 * removeHoverListenerOnThumbnails undoes a setup by resetting the type and detect time and
 * installing a listener that sets no content.
 */
package com.sec.readershub2.store.common.engine;

import com.samsung.common.reflect.ReflectHelper;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HoverPopupWindow;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.readershubcommon.R;
import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.util.HoverPopupUtil;

import java.util.ArrayList;

public class HoverPopupManager {

    /**
     * Used for the inflater lookup in the constructor and passed to HoverPopupUtil.setHapticEffect
     * on every popup built.
     */
    private Context mContext;
    /**
     * Fetched once in the constructor; every popup layout is inflated from it with a null parent.
     */
    private LayoutInflater mInflater;

    private View mSplitter;
    /**
     * Filled by assignChildViewFromLayout and null until a toast popup has built its content at
     * least once.
     */
    private TextView mTitle, mBody;

    private LinearLayout descriptionLayout, thumbnailPreviewLayout, seriesLayout;

    // Series
    private ImageView coverImage1;

    /**
     * A new holder replaces this one each time a thumbnail popup builds content, so it is never
     * reused across popups.
     */
    private ThumbnailPreviewHolder thumbnailHolder;
    /**
     * A new instance is created per series popup; which layout IDs fill its four slots depends on
     * the thumbnail mode chosen in setHoverListnerForSeriesThumbnail.
     */
    private ThumbnailPreviewHolderImage thumbnailHolderImage;

    private static class ThumbnailPreviewHolder {
        TextView titleView;
        TextView authorView;
        TextView priceView;
    }

    private static class ThumbnailPreviewHolderImage {
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
    }

    public HoverPopupManager(Context context) {
        super();
        this.mContext = context;
        // The inflater is fetched only here, so the context given must be able to supply the
        // layout inflater service.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Set Hover Popup View at line below title which is used for Toast
     */
    public void setHoverListenerAtToast(View view, final String title, boolean pickerEnabled) {
        // The value 3 is passed as the popup type, where removeHoverListenerOnThumbnails passes 0
        // for the same setting.
        ReflectHelper.invokeIfPresent(view, "setHoverPopupType", 3);
        // The window is fetched again for each setting rather than kept in a local. The listener
        // captures title and runs later, when the window asks for content, not during this call.
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setHoverPopupListener", new HoverPopupWindow.HoverPopupListener() {

            @Override
            public boolean onSetContentView(View v, HoverPopupWindow hpw) {

                // A new layout is inflated every time the popup is shown, and the field is
                // overwritten with it.
                descriptionLayout = (LinearLayout) mInflater.inflate(R.layout.info_preview_customlayout, null);
                hpw.setContent(descriptionLayout);
                // Must run before mTitle and mBody are used. It looks them up in this layout and
                // resets the body and splitter to visible, which the lines below then hide for a
                // title-only popup.
                assignChildViewFromLayout(descriptionLayout);
                mTitle.setTextSize(17);
                // A title-only popup allows up to 7 lines. The title-plus-body overload allows 4
                // for the title and 3 for the body.
                mTitle.setMaxLines(7);
                mTitle.setMaxWidth(500);
                hpw.setGuideLineEnabled(true);
                mTitle.setText(title);
                mBody.setVisibility(View.GONE);
                mSplitter.setVisibility(View.GONE);
                HoverPopupUtil.setHapticEffect(mContext, v);
                return true;
            }
        });
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setHoverDetectTime", 600);
        // pickerEnabled reaches the window only when the CommonApplication flag is set; otherwise
        // it is ignored.
        if (CommonApplication.isSetFHGuideLineEnabledMethod) {
            ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setFHGuideLineEnabled", pickerEnabled);
        }
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setAnimationStyle", android.R.style.Animation_Toast);
    }

    /**
     * Set Hover Popup View at line below title which is used for Toast with
     * Content
     */
    public void setHoverListenerAtToast(View view, final String title, final String body, boolean pickerEnabled) {
        ReflectHelper.invokeIfPresent(view, "setHoverPopupType", 3);
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setHoverPopupListener", new HoverPopupWindow.HoverPopupListener() {

            @Override
            public boolean onSetContentView(View v, HoverPopupWindow hpw) {

                descriptionLayout = (LinearLayout) mInflater.inflate(R.layout.info_preview_customlayout, null);
                hpw.setContent(descriptionLayout);
                assignChildViewFromLayout(descriptionLayout);

                // Only null hides a view here; an empty string keeps the view visible with no
                // text.
                if (title == null) {
                    mTitle.setVisibility(View.GONE);
                } else {
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setTextSize(17);
                    mTitle.setMaxLines(4);
                    mTitle.setMaxWidth(500);
                    mTitle.setText(title);
                }

                if (body == null) {
                    mBody.setVisibility(View.GONE);
                } else {
                    mBody.setVisibility(View.VISIBLE);
                    mBody.setTextSize(17);
                    mBody.setMaxLines(3);
                    mBody.setMaxWidth(500);
                    mBody.setText(body);
                }

                // The splitter shows only when both texts are present. Title and body give a
                // visible splitter, a title alone or a body alone hides it, and two nulls leave
                // every view hidden.
                if (title == null || body == null) {
                    mSplitter.setVisibility(View.GONE);
                } else {
                    mSplitter.setVisibility(View.VISIBLE);
                }

                hpw.setGuideLineEnabled(true);
                HoverPopupUtil.setHapticEffect(mContext, v);
                return true;
            }
        });
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setHoverDetectTime", 600);

        if (CommonApplication.isSetFHGuideLineEnabledMethod) {
            ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setFHGuideLineEnabled", pickerEnabled);
        }
        if (CommonApplication.isSetFHAnimationEnabledMethod) {
            // Unlike the title-only overload, this one also passes false to setFHAnimationEnabled
            // when the CommonApplication flag allows it.
            ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setFHAnimationEnabled", false);
        }
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setAnimationStyle", android.R.style.Animation_Toast);
    }

    /**
     * Set Hover Popup View at a thumbnail image
     */
    public void setHoverListenerOnThumbnails(View view, final String title, final String author, final String price) {
        ReflectHelper.invokeIfPresent(view, "setHoverPopupType", 3);
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setHoverPopupListener", new HoverPopupWindow.HoverPopupListener() {

            @Override
            public boolean onSetContentView(View v, HoverPopupWindow hpw) {

                thumbnailPreviewLayout = (LinearLayout) mInflater.inflate(R.layout.info_preview_over_thumbnail, null);

                thumbnailHolder = new ThumbnailPreviewHolder();

                thumbnailHolder.titleView = (TextView) thumbnailPreviewLayout.findViewById(R.id.hover_popup_title);
                thumbnailHolder.authorView = (TextView) thumbnailPreviewLayout.findViewById(R.id.hover_popup_author);
                thumbnailHolder.priceView = (TextView) thumbnailPreviewLayout.findViewById(R.id.hover_popup_price);

                // Only null values are hidden; a non-null value keeps the visibility the layout
                // gives its view. setText still runs below for null values, on views already
                // hidden.
                if (title == null) {
                    thumbnailHolder.titleView.setVisibility(View.GONE);
                }
                if (author == null) {
                    thumbnailHolder.authorView.setVisibility(View.GONE);
                }
                if (price == null) {
                    thumbnailHolder.priceView.setVisibility(View.GONE);
                }
                thumbnailHolder.titleView.setText(title);
                thumbnailHolder.authorView.setText(author);
                thumbnailHolder.priceView.setText(price);

                hpw.setContent(thumbnailPreviewLayout);
                hpw.setGuideLineEnabled(true);
                HoverPopupUtil.setHapticEffect(mContext, v);
                return true;
            }
        });
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setHoverDetectTime", 600);
        if (CommonApplication.isSetFHGuideLineEnabledMethod) {
            // Thumbnail popups always pass true here instead of taking a picker argument, and
            // unlike the toast setters they set no animation style.
            ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setFHGuideLineEnabled", true);
        }
        if (CommonApplication.isSetFHAnimationEnabledMethod) {
            ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setFHAnimationEnabled", false);
        }
    }

    /**
     * [ CAUTION ] - setPopupPosOffset() is called only after calling
     * setContent()
     */
    public void setHoverListnerForSeriesThumbnail(View view, Bitmap nail, final ArrayList<Bitmap> bitmapList,
            boolean isThumbnailMode) {

        // Apart from the type, this setter only installs the listener; it sets no detect time and
        // no guide-line or animation flags on the window.
        ReflectHelper.invokeIfPresent(view, "setHoverPopupType", 3);

        // Copied into finals so the anonymous listener can read them; the popup offset later uses
        // this view's left edge.
        final View coverView = view;
        final boolean isThumbnailModeFinal = isThumbnailMode;
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setHoverPopupListener", new HoverPopupWindow.HoverPopupListener() {

            @Override
            public boolean onSetContentView(View v, HoverPopupWindow hpw) {
                // bitmapList must not be null, since its size is read here when verbose logging is
                // on and always just below. The list is read when the popup opens, so entries
                // added after registration are shown.
                if (Log.V_ENABLED) {
                    Log.d("HoverPopupManager", "@onSetContentView : Size " + bitmapList.size());
                }
                thumbnailHolderImage = new ThumbnailPreviewHolderImage();
                // Thumbnail mode inflates custom_hover_view with imageView1 to imageView4, and
                // list mode inflates custom_hover_thumbnail_list_view with hover_image_view1 to
                // hover_image_view4. The slots are filled the same way afterwards in both modes.
                if (isThumbnailModeFinal) {
                    thumbnailPreviewLayout = (LinearLayout) mInflater.inflate(R.layout.custom_hover_view, null);
                    TableRow tr = (TableRow) thumbnailPreviewLayout.findViewById(R.id.table_row2);
                    thumbnailHolderImage.imageView1 = (ImageView) thumbnailPreviewLayout
                            .findViewById(R.id.imageView1);
                    thumbnailHolderImage.imageView2 = (ImageView) thumbnailPreviewLayout
                            .findViewById(R.id.imageView2);
                    thumbnailHolderImage.imageView3 = (ImageView) thumbnailPreviewLayout
                            .findViewById(R.id.imageView3);
                    thumbnailHolderImage.imageView4 = (ImageView) thumbnailPreviewLayout
                            .findViewById(R.id.imageView4);
                } else {
                    thumbnailPreviewLayout = (LinearLayout) mInflater
                            .inflate(R.layout.custom_hover_thumbnail_list_view, null);

                    thumbnailHolderImage.imageView1 = (ImageView) thumbnailPreviewLayout
                            .findViewById(R.id.hover_image_view1);
                    thumbnailHolderImage.imageView2 = (ImageView) thumbnailPreviewLayout
                            .findViewById(R.id.hover_image_view2);
                    thumbnailHolderImage.imageView3 = (ImageView) thumbnailPreviewLayout
                            .findViewById(R.id.hover_image_view3);
                    thumbnailHolderImage.imageView4 = (ImageView) thumbnailPreviewLayout
                            .findViewById(R.id.hover_image_view4);
                }

                // At most four bitmaps are shown. A list of 6 gives 4, a list of 2 fills only
                // slots 1 and 2, and an empty list leaves every slot as the layout defines it.
                int listSizeToShow = 0;

                if (bitmapList.size() > 4) { // if there is more than 4 available
                    listSizeToShow = 4;
                } else {
                    listSizeToShow = bitmapList.size();
                }

                // The size test comes first, so get is never called past the end of the list. A
                // null entry skips only its own slot, and later entries are still placed.
                if (listSizeToShow >= 1 && bitmapList.get(0) != null) {
                    thumbnailHolderImage.imageView1.setImageBitmap(bitmapList.get(0));
                }

                if (listSizeToShow >= 2 && bitmapList.get(1) != null) {
                    thumbnailHolderImage.imageView2.setImageBitmap(bitmapList.get(1));
                }
                // A third bitmap is what makes the extra slots visible: in thumbnail mode it
                // reveals table_row2, and in list mode it makes imageView3 and imageView4 visible
                // together. With exactly 3 bitmaps, slot 4 is therefore shown without a bitmap
                // from this list.
                if (listSizeToShow >= 3 && bitmapList.get(2) != null) {
                    if (isThumbnailModeFinal) {
                        TableRow tableRow2 = (TableRow) thumbnailPreviewLayout.findViewById(R.id.table_row2);
                        tableRow2.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailHolderImage.imageView3.setVisibility(View.VISIBLE);
                        thumbnailHolderImage.imageView4.setVisibility(View.VISIBLE);
                    }
                    thumbnailHolderImage.imageView3.setImageBitmap(bitmapList.get(2));
                }
                if (listSizeToShow >= 4 && bitmapList.get(3) != null) {
                    thumbnailHolderImage.imageView4.setImageBitmap(bitmapList.get(3));
                }
                hpw.setContent(thumbnailPreviewLayout);
                // The X offset is coverView's left position within its parent, from View.getLeft,
                // and the Y offset is 200.
                hpw.setPopupPosOffset(coverView.getLeft(), 200);
                hpw.setGuideLineEnabled(true);
                HoverPopupUtil.setHapticEffect(mContext, v);
                return true;
            }
        });
    }

    /**
     * Remove Hover Popup View from a thumbnail image
     */
    public void removeHoverListenerOnThumbnails(View view) {
        // Passes 0 for the type and the detect time, where the setters pass 3 and 600. It then
        // replaces any listener set by this class with one that sets no content and returns false.
        ReflectHelper.invokeIfPresent(view, "setHoverPopupType", 0);
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setHoverPopupListener", new HoverPopupWindow.HoverPopupListener() {

            @Override
            public boolean onSetContentView(View v, HoverPopupWindow hpw) {
                return false;
            }
        });
        ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(view, "getHoverPopupWindow"), "setHoverDetectTime", 0);
    }

    /**
     * Assign view from layout - if you want change view layout, you should
     * change source below
     */
    void assignChildViewFromLayout(LinearLayout ly) {

        // The layout must contain these three IDs; a missing one yields null here and a
        // NullPointerException on the lines below.
        mTitle = (TextView) ly.findViewById(R.id.hover_popup_title);
        mSplitter = ly.findViewById(R.id.hover_popup_split);
        mBody = (TextView) ly.findViewById(R.id.hover_popup_body);

        // The body and splitter start visible on every fresh layout, and callers then hide them
        // depending on which texts they got.
        mSplitter.setVisibility(View.VISIBLE);
        mBody.setVisibility(View.VISIBLE);

    }
}
