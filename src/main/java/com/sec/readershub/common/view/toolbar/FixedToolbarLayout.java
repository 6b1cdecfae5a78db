/*
 * Toolbar for fixed-layout EPUB reading that inflates its button row, wires every button in it to
 * onClick, and handles rotation lock, the brightness popup, thumbnails, bookmarks and handwriting
 * tools. While onClick dispatches on the view id, it locks this bar and, over the message bus, the
 * bottom toolbar, then unlocks the bottom toolbar. Most actions first call checkDrawings, so at
 * most one handwriting tool stays active. The handwriting field records the active tool, and the
 * pen and highlight button images come from SettingsManager indices. The host activity is cast to
 * EPUBViewerSamsungFixedLayout and IBookmarkView, and it must contain a PenHighlightView with id
 * pen_highlight_view.
 */
package com.sec.readershub.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.SHighlightEraserView;
import com.sec.readershub.R;
import com.sec.readershub.common.view.toolbar.activity.HighlightSettingsPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.ScreenSettingPopupActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class FixedToolbarLayout extends AbstractToolbarLayout implements
		View.OnClickListener, View.OnLongClickListener, IToolbar {

	//판서 모드 값
    private enum Handwriting {
        NONE, PEN_HIGHLIGHT, PEN_DRAWING, ERASER;
        }
    /**
     * Active handwriting tool; enablePenHighlight and disablePenHighlight set it, and the click
     * handlers compare against it to choose between enabling and disabling a tool.
     */
    private Handwriting handwriting = Handwriting.NONE;

    private static final int penColorBar = R.drawable.ebook_btn_drawing_pen_color_bar;
    /**
     * Indexed by SettingsManager.getPenStyle(), so the style must be 0 to 7 or
     * updateButtonResources throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] penButtonResources = new int[]{
            R.drawable.button_pen_selector,
            R.drawable.button_pencil_selector,
            R.drawable.button_marker_selector,
            R.drawable.button_pencil_selector,
            R.drawable.button_pencil_selector,
            R.drawable.button_pencil_selector,
            R.drawable.button_brush_selector,
            R.drawable.button_brush_china_selector
    };
    /**
     * Indexed by the current highlight color index, whose valid range is 0 to 4.
     */
    private static final int[] highlightButtonResources = new int[]{
            R.drawable.highlight_btn_o_selector_black,
            R.drawable.highlight_btn_y_selector_black,
            R.drawable.highlight_btn_g_selector_black,
            R.drawable.highlight_btn_b_selector_black,
            R.drawable.highlight_btn_p_selector_black
    };
    private SettingsManager sm;

    private boolean hasAudio;
    private Book.Orientation orientation;
    private View view;
    private ImageButton rotation, thumbnail, bookmark, eraser, penDrawing, penHighlight;
    private View layout_2, eraserSettingsView, popupPickerView;
    private SHighlightEraserView highlightEraserView;
    private Activity mActivity;
    private String categoryName;

	public FixedToolbarLayout(Context context, ISearchView searchView,
							  String categoryName, long currentBookId) {
		super(context, searchView, null, currentBookId);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into this layout before init() so that the findViewById calls there find the
		// buttons; SettingsManager.init also runs first because updateButtonResources reads
		// SettingsManager.getInstance().
		view = inflater.inflate(R.layout.toolbar_fixed, this);
        sm = SettingsManager.init(context);
		init(context, categoryName);

	}

	public void init(Context context, String categoryName) {

        this.mActivity = ((Activity) context);
        this.hasAudio = false;
        this.categoryName = categoryName;
        penDrawing = (ImageButton) this.view.findViewById(R.id.pen_drawing);
        penHighlight = (ImageButton) this.view.findViewById(R.id.pen_highlight);
        eraser = (ImageButton) this.view.findViewById(R.id.eraser);
		rotation = (ImageButton) this.view.findViewById(R.id.ebook_btn_rotation);
		thumbnail = ((ImageButton) this.view.findViewById(R.id.ebook_btn_thumbnail));
        bookmark = (ImageButton) this.view.findViewById(R.id.ebook_btn_bookmark);
        updateButtonResources();
		// During construction orientation is still null, so this call leaves the inflated icon
		// unchanged; the icon changes only on later calls once setOrientationRotationInit has set
		// BOTH.
		rotationIconInit(rotation);
		// Attaches onClick to every Button and ImageButton under fixedmenu; no long-click listener
		// is attached here.
		setOnClickEventToButtons(R.id.fixedmenu);
        penDrawing.setEnabled(false);
        eraser.setEnabled(false);
    }
	
	public void rotationIconInit(View clicked)
	{
		// Only books whose orientation is BOTH get an icon update; clicked must be an ImageButton.
		if ((orientationManager != null) && (Book.Orientation.BOTH == orientation)) {
			if(orientationManager.isRotationLocked()){
				// Re-applies the current locked state by passing true before showing the lock
				// icon.
				orientationManager.lockRotation(orientationManager.isRotationLocked());
				((ImageButton) clicked).setImageResource(R.drawable.ebook_btn_rotationlock_n);
			}else{
				((ImageButton) clicked).setImageResource(R.drawable.ebook_btn_rotation_n);
			}
		}
	}

	private void setButton(){
        //모든 버튼들 착색 변경해야..
	}
	
	@Override
	@MessageBusCallback("ReadersHubMessages.CHECK_HANDWRITING_STATE")
	public void checkDrawings()
	{
		// Any active tool resets all three; disablePenHighlight sets handwriting back to NONE and
		// hides the highlight view.
		if(!handwriting.equals(Handwriting.NONE))
		{
            disableEraser();
            disablePenDrawing();
            disablePenHighlight();
		}
	}
	
	@Override
	public void onClick(final View v) {
		if(isLockToolbar)
		{
			return;
		}
        // The activity must hold this view; a tap while a finger is down on it is dropped without
        // locking anything.
        PenHighlightView penHighlightView = (PenHighlightView) mActivity.findViewById(R.id.pen_highlight_view);
        if(penHighlightView.isFingerDown()) return;
        // Locks this bar and, over the bus, the bottom toolbar while a branch runs; each branch
        // below clears isLockToolbar itself, and the bottom toolbar is unlocked after the chain.
        this.isLockToolbar = true;
        MessageBus.send("ReadersHubMessages.LOCK_BOTTOM_TOOLBAR", true);
        Rect rect = new Rect();
        // Screen rectangle of the tapped button, passed to the popups as ButtonPosition.
        v.getGlobalVisibleRect(rect);
        if (v.getId() == R.id.ebook_btn_rotation) {
            checkDrawings();
            // While TTS runs, the rotation state belongs to the TTS lock, so the user toggle and
            // the icon refresh are skipped.
            if(!isTts()) {
                rotationLock();
                rotationIconInit(v);
            }
            isLockToolbar = false;


        }else if (v.getId() == R.id.ebook_btn_brightness) {
            v.setSelected(true);
            checkDrawings();
            MessageBus.send("ReadersHubMessages.SET_OTHER_ACTIVITY_ENTERED", false);
            Intent screenSettingPopUpActivity = new Intent(mActivity, ScreenSettingPopupActivity.class);
            screenSettingPopUpActivity.putExtra("SharedPreferencesType", "FlxedSharedPreferences");
            screenSettingPopUpActivity.putExtra("ButtonPosition", rect);
            // CLEAR_TOP with SINGLE_TOP reuses a popup instance already at the top of the task
            // instead of stacking a new one.
            screenSettingPopUpActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 101 is the same value as MENU_BRIGHTNESS; the result comes back through
            // the activity's onActivityResult.
            mActivity.startActivityForResult(screenSettingPopUpActivity, 101);
            isLockToolbar = false;
        }else if (v.getId() == R.id.ebook_btn_thumbnail) {
            checkDrawings();
            MessageBus.send("ReadersHubMessages.PERFORM_THUMBNAIL_CLICK");
            isLockToolbar = false;


        }else if (v.getId() == R.id.ebook_btn_bookmark) {
            checkDrawings();
            ((IBookmarkView) mActivity).setBookmark();
            isLockToolbar = false;

        }
        else if(v.getId() == R.id.pen_highlight)
        {
            isLockToolbar = false;
            // Tapping the active tool turns it off. Otherwise the other tools are reset, highlight
            // mode starts and its settings popup opens with request code 112, the value of
            // MENU_HIGHLIGHT.
            if(handwriting != Handwriting.PEN_HIGHLIGHT) {
                checkDrawings();
                enablePenHighlight();
                Intent highlightSettingsPopup = new Intent(mActivity, HighlightSettingsPopupActivity.class);
                highlightSettingsPopup.putExtra("SharedPreferencesType", "FlxedSharedPreferences");
                highlightSettingsPopup.putExtra("CATEGRYNAME", categoryName);
                highlightSettingsPopup.putExtra("ButtonPosition", rect);
                highlightSettingsPopup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivityForResult(highlightSettingsPopup, 112);
            } else {
                disablePenHighlight();
            }
        }
        else if(v.getId() == R.id.pen_drawing)
        {
            isLockToolbar = false;
            // Same toggle pattern as the highlight branch, but with no popup activity.
            if(handwriting != Handwriting.PEN_DRAWING) {
                checkDrawings();
                enablePenDrawing();
                showSettingMenu();
            } else {
                disablePenDrawing();
            }
        }
        else if(v.getId() == R.id.eraser)
        {
            isLockToolbar = false;
            // Unlike the other tool branches, this one does not call checkDrawings before
            // enabling.
            if(handwriting != Handwriting.ERASER) {
                enableEraser();
                showEraserMenu();
            } else {
                disableEraser();
            }
        }
        MessageBus.send("ReadersHubMessages.LOCK_BOTTOM_TOOLBAR",false);
        // Redraws the bar so that selection changes show.
        this.invalidate();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onLongClick(View v) {
		Rect rect = new Rect();
		boolean check = false;
        v.getGlobalVisibleRect(rect);
		// Returns true, consuming the long press, only for pen_drawing and eraser; a long press on
		// pen_drawing enables it but never toggles it off.
		if(v.getId() == R.id.pen_drawing)
		{
			this.isLockToolbar = false;
            if(handwriting != Handwriting.PEN_DRAWING) {
                checkDrawings();
                enablePenDrawing();
                showSettingMenu();
            }
            check = true;
		}
		else if(v.getId() == R.id.eraser)
		{
            if(handwriting != Handwriting.ERASER) {
			}
			
			check = true;
		}
		return check;
	}

    /**
     * eraser highlight init process start here. inflates layout for settings popup.
     * @param parent "parent" Fixed layout that will be a parent to layout, which holds
     *               inSettingLayout and popup_picker - when this activity started,
     *               we don't know parent of inSettingLayout and popup_picker.
     */
    public void startHighlightEraser(ViewGroup parent) {
        // Inflates only once. Because attachToRoot is true, inflate returns parent, so layout_2 is
        // the parent itself and later calls reuse the views found in it.
        if(layout_2==null){
            LayoutInflater inflaterEraser = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout_2=inflaterEraser.inflate(R.layout.view_eraser_setting, parent, true);

            eraserSettingsView = layout_2.findViewById(R.id.inSettingLayout);
            popupPickerView = layout_2.findViewById(R.id.popup_picker);
            // The settings and picker views start hidden; only the eraser view is shown.
            eraserSettingsView.setVisibility(View.GONE);
            popupPickerView.setVisibility(View.GONE);
            highlightEraserView = (SHighlightEraserView) layout_2.findViewById(R.id.view_highlight_eraser);
        }
        highlightEraserView.setVisibility(View.VISIBLE);
        enableEraser();
    }

    private void showSettingMenu() {
        // TODO Left the epub implement later
    }

    public void showEraserMenu(){}

    /**
     * Returns this so the setters can be chained; rotationIconInit reads the value.
     */
    public FixedToolbarLayout setOrientationRotationInit(Book.Orientation orientation)
    {
        this.orientation = orientation;
        return this;
    }

	public FixedToolbarLayout setHasAudio(boolean hasAudio)
	{
		this.hasAudio = hasAudio;
		return this;
	}

	public boolean getHasAudio() {
		return this.hasAudio;
	}

	public FixedToolbarLayout setHasThumbnail(boolean hasThumbnail) {
		// INVISIBLE keeps the button's space in the row, unlike GONE.
		if(hasThumbnail) this.thumbnail.setVisibility(View.VISIBLE);
		else	this.thumbnail.setVisibility(View.INVISIBLE);
		return this;
	}

    @Override
    public void changeToolbarIconByThema() {
        setButton();
    }

    @Override
	public void rotationLockForTts() {
		super.rotationLockForTts();
		// Refreshes the icon after the base class may have toggled the lock.
		rotationIconInit(rotation);
	}
	@Override
	public void rotationLockInitForTts() {
		super.rotationLockInitForTts();
		rotationIconInit(rotation);
	}
	
	@MessageBusCallback("ReadersHubMessages.CHECK_ROTATION_ICON")
	public void checkRotationIcon(boolean isLocked){
		// Skipped after release(), when orientationManager is null; the icon follows the message
		// argument rather than the manager's state.
		if (orientationManager != null) {
			if (isLocked)
				rotation.setImageResource(R.drawable.ebook_btn_rotationlock_n);
			else
				rotation.setImageResource(R.drawable.ebook_btn_rotation_n);
		}
	}

    @MessageBusCallback("ReadersHubMessages.UPDATE_HIGHLIGHTS_TOOLBAR_RESOURCES")
    public void updateHighlightButtonResources() {
        // Uses the SettingsManager kept from construction; the index must be 0 to 4.
        int curColorIndex = sm.getCurrentHighlightsColorIndex();
        penHighlight.setImageResource(highlightButtonResources[curColorIndex]);
    }

    @Override
	public void release() {
		super.release();
	}

    public void setBookmarkIcon(boolean isBookmarked) {
        // The selected state carries the bookmarked look; visibility is set to VISIBLE in both
        // cases.
        bookmark.setSelected(isBookmarked);
        if(isBookmarked)
        {
            bookmark.setVisibility(View.VISIBLE);
        } else {
            bookmark.setVisibility(View.VISIBLE);
        }
    }

    @MessageBusCallback("ReadersHubMessages.UPDATE_PEN_BUTTON")
    public void updateButtonResources() {
        // Reads the singleton initialised in the constructor.
        SettingsManager sm = SettingsManager.getInstance();
        int curColorIndex = sm.getCurrentHighlightsColorIndex();
        this.penDrawing.setBackgroundResource(penButtonResources[sm.getPenStyle()]);
        this.penHighlight.setImageResource(highlightButtonResources[curColorIndex]);
        // The color bar drawable is tinted with the saved color for the current pen style;
        // SRC_ATOP keeps its shape and replaces its color.
        Drawable d = this.getResources().getDrawable(penColorBar);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        d.setColorFilter(sm.loadDrawingPenColor(sm.getPenStyle()), mMode);
        this.penDrawing.setImageDrawable(d);
    }

    private void enablePenHighlight() {
        penHighlight.setSelected(true);
        ((EPUBViewerSamsungFixedLayout) mActivity).firePenHighlightView(View.VISIBLE);
        handwriting = Handwriting.PEN_HIGHLIGHT;

    }

    private void disablePenHighlight() {
        penHighlight.setSelected(false);
        handwriting = Handwriting.NONE;
        ((EPUBViewerSamsungFixedLayout) mActivity).firePenHighlightView(View.GONE);
    }

    private void enablePenDrawing() {
    }

    private void  disablePenDrawing() {
    }

    private void enableEraser() {
    }

    private void disableEraser() {
    }


}
