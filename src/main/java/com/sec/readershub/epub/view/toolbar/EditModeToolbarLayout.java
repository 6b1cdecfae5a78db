/*
 * Hosts the edit-mode toolbar, which holds eraser, highlighter, drawing pen, undo and redo
 * buttons, each drawn light or dark according to the SettingsManager theme. initialize must run
 * once after inflation: it finds the buttons by the ids in EditToolbarResources, builds the
 * per-index drawable tables, paints the buttons, selects the one matching the controller's state,
 * hands itself to the controller and attaches to MessageBus. Clicks are forwarded to the
 * EditModeController, and three methods are also MessageBus callbacks, so changes made elsewhere
 * can repaint or toggle these buttons. Detaching from the window detaches from MessageBus again.
 */
package com.sec.readershub.epub.view.toolbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class EditModeToolbarLayout extends LinearLayout implements
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Receives every tool, undo and redo action, and gets a reference back to this view through
	 * setToolbarView.
	 */
	private EditModeController mController;
	private ImageButton mPenHighlightButton;
	private ImageButton mEraserButton;
	private ImageButton mUndoButton;
	private ImageButton mRedoButton;
	private ImageButton mPenDrawing;
	private SettingsManager mSettingsManager;
	private EditToolbarResources mResources;
	/**
	 * Parallel light and dark tables, indexed by the current highlight color index and the pen
	 * style, each 0 to 4. initPenResources builds them, and they stay null until it runs.
	 */
	private int[] mPenHighlightButtonResources;
	private int[] mPenHighlightButtonResourcesDark;
	private int[] mPenDrawingButtonResources;
	private int[] mPenDrawingButtonResourcesDark;

	/**
	 * No views are bound here, so the button fields stay null until initialize runs.
	 */
	public EditModeToolbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void initialize(EditModeController controller,
			EditToolbarResources resources) {
		mController = controller;
		mResources = resources;
		mSettingsManager = SettingsManager.getInstance();
		mEraserButton = (ImageButton) findViewById(mResources.id_2.ebook_btn_eraser);
		mPenHighlightButton = (ImageButton) findViewById(mResources.id_2.ebook_btn_highlight);
		mPenDrawing = (ImageButton) findViewById(mResources.id_2.ebook_btn_pen);
		mUndoButton = (ImageButton) findViewById(mResources.id_2.ebook_btn_undo);
		mRedoButton = (ImageButton) findViewById(mResources.id_2.ebook_btn_redo);
		mEraserButton.setOnClickListener(this);
		mPenHighlightButton.setOnClickListener(this);
		mPenDrawing.setOnClickListener(this);
		mUndoButton.setOnClickListener(this);
		mRedoButton.setOnClickListener(this);

		mUndoButton.setOnLongClickListener(this);
		mRedoButton.setOnLongClickListener(this);

		// Undo and redo start disabled, and nothing in this class enables them again.
		mUndoButton.setEnabled(false);
		mRedoButton.setEnabled(false);

		// Must come before updateButtons and updatePenButtonResources, which index the tables it
		// builds. Called in the other order, they would throw NullPointerException.
		initPenResources();
		
		updateButtons();
		updatePenButtonResources();

		// Exactly one tool button starts selected. DRAWING selects the pen, either eraser state
		// selects the eraser, and any other state selects the highlighter.
		switch (mController.getControllerState()) {
		case DRAWING:
			mPenDrawing.setSelected(true);
			break;
		case HL_ERASER:
		case DRAWING_ERASER:
			mEraserButton.setSelected(true);
			break;
		default:
			mPenHighlightButton.setSelected(true);
			break;
		}

		mController.setToolbarView(this);

		// Paired with MessageBus.detach in onDetachedFromWindow.
		MessageBus.attach(this);
	}

	/**
	 * MessageBus also runs this for the annotated message. The pen style and highlight color index
	 * each pick an entry from the light or dark table. For example, theme 3 with pen style 2 and
	 * color 0 gives the pen button drawableDark.button_brush and the highlighter
	 * drawableDark.highlight_btn_o_selector. An index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@MessageBusCallback("ReadersHubMessages.UPDATE_HIGHLIGHTS_TOOLBAR_RESOURCES")
	public void updateButtons() {
		boolean isDark = false;
		// theme indices 1 and 3 are the dark themes
		if (mSettingsManager.getCurrentThemeIndex() == 1 || mSettingsManager.getCurrentThemeIndex() == 3) {
			isDark = true;
		}
		else {
			isDark = false;
		}
		
		int hl_res = isDark ? mPenDrawingButtonResourcesDark[mSettingsManager.getPenStyle()]
						: mPenDrawingButtonResources[mSettingsManager.getPenStyle()] ;
		
		// The pen style is shown as the pen button's background, while the highlight color is
		// shown as the highlighter's foreground image.
		mPenDrawing.setBackgroundResource(hl_res);
		
		int highlightsResource = isDark ? mPenHighlightButtonResourcesDark[mSettingsManager
				.getCurrentHighlightsColorIndex()] : mPenHighlightButtonResources[mSettingsManager
				.getCurrentHighlightsColorIndex()];
		
		mPenHighlightButton.setImageResource(highlightsResource);
	}

	private void initPenResources() {
		// Position i of each table is drawn for index i, so reordering an entry changes which
		// drawable a given color or style gets.
		mPenHighlightButtonResources = new int[] {
				mResources.drawable_2.highlight_btn_o_selector,
				mResources.drawable_2.highlight_btn_y_selector,
				mResources.drawable_2.highlight_btn_g_selector,
				mResources.drawable_2.highlight_btn_b_selector,
				mResources.drawable_2.highlight_btn_p_selector };

		mPenHighlightButtonResourcesDark = new int[] {
				mResources.drawableDark.highlight_btn_o_selector,
				mResources.drawableDark.highlight_btn_y_selector,
				mResources.drawableDark.highlight_btn_g_selector,
				mResources.drawableDark.highlight_btn_b_selector,
				mResources.drawableDark.highlight_btn_p_selector };
		mPenDrawingButtonResources = new int[] {
				mResources.drawable_2.button_pencil,
				mResources.drawable_2.button_brush_china,
				mResources.drawable_2.button_brush,
				mResources.drawable_2.button_pen,
				mResources.drawable_2.button_marker };

		mPenDrawingButtonResourcesDark = new int[] {
				mResources.drawableDark.button_pencil,
				mResources.drawableDark.button_brush_china,
				mResources.drawableDark.button_brush,
				mResources.drawableDark.button_pen,
				mResources.drawableDark.button_marker };
		
		// Themes the eraser, undo and redo buttons, which have no per-index variants.
		updateButtonResources();
	}

	/**
	 * Uses the same theme test as updateButtons to pick the dark or light icon and background for
	 * the three fixed buttons. The pen and highlighter are left to updateButtons and
	 * updatePenButtonResources.
	 */
	public void updateButtonResources() {
		boolean isDark = false;
		if (mSettingsManager.getCurrentThemeIndex() == 1 || mSettingsManager.getCurrentThemeIndex() == 3) {
			isDark = true;
		}
		else {
			isDark = false;
		}
		
		mEraserButton.setImageResource(isDark ? mResources.drawableDark.ebook_btn_eraser: mResources.drawable_2.ebook_btn_eraser);
		mUndoButton.setImageResource(isDark ? mResources.drawableDark.ebook_btn_undo : mResources.drawable_2.ebook_btn_undo);
		mRedoButton.setImageResource(isDark ? mResources.drawableDark.ebook_btn_redo : mResources.drawable_2.ebook_btn_redo);

		mEraserButton.setBackgroundResource(isDark ? mResources.backgroundDark.background: mResources.background.background);
		mUndoButton.setBackgroundResource(isDark ? mResources.backgroundDark.background: mResources.background.background);
		mRedoButton.setBackgroundResource(isDark ? mResources.backgroundDark.background: mResources.background.background);
	}

	/**
	 * Clears only the three tool buttons, since undo and redo never take part in selection.
	 */
	public void clearSelectedButtons() {
		mEraserButton.setSelected(false);
		mPenHighlightButton.setSelected(false);
		mPenDrawing.setSelected(false);
	}

	/**
	 * Dispatches on the clicked view's id. An id not listed here does nothing except send the
	 * popup-destroy message.
	 */
	@Override
	public void onClick(View v) {

		Rect buttonPos = new Rect();
		v.getGlobalVisibleRect(buttonPos);

		if (v.getId() ==  mResources.id_2.ebook_btn_eraser) {
			onEraserClicked();
		} else if (v.getId() == mResources.id_2.ebook_btn_highlight) {
			onHighlightButtonClicked();
		} else if (v.getId() == mResources.id_2.ebook_btn_pen) {
			onPenDrawingButtonClicked();
		} else if (v.getId() == mResources.id_2.ebook_btn_redo) {
			mController.redo();
		} else if (v.getId() == mResources.id_2.ebook_btn_undo) {
			mController.undo();
		}
		
		// Sent after every click, undo and redo included.
		MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT",  true);
	}

	/**
	 * MessageBus also runs this for the annotated message. It passes the button's on-screen
	 * rectangle to the controller and then moves the selection to the eraser. The highlight and
	 * pen handlers follow the same three steps.
	 */
	@MessageBusCallback("ReadersHubMessages.TOGGLE_ERASER_BUTTON")
	public void onEraserClicked() {
		Rect buttonPosition = new Rect();
		mEraserButton.getGlobalVisibleRect(buttonPosition);
		mController.onEraser(buttonPosition);
		clearSelectedButtons();
		mEraserButton.setSelected(true);
	}

	public void onHighlightButtonClicked() {
				Rect buttonPosition = new Rect();
				mPenHighlightButton.getGlobalVisibleRect(buttonPosition);
				mController.onPenHighlight(buttonPosition);
				clearSelectedButtons();
				mPenHighlightButton.setSelected(true);
	}

	/**
	 * Also reachable through MessageBus; otherwise it mirrors onEraserClicked for the pen button.
	 */
	@MessageBusCallback("ReadersHubMessages.TOGGLE_PEN_BUTTON")
	public void onPenDrawingButtonClicked() {
			Rect buttonPosition = new Rect();
			mPenDrawing.getGlobalVisibleRect(buttonPosition);
			mController.onPenDrawing(buttonPosition);
			clearSelectedButtons();
			mPenDrawing.setSelected(true);
	}

	/**
	 * A long press calls redoAll or undoAll. Returning true consumes the event, so Android
	 * performs no ordinary click afterwards.
	 */
	@Override
	public boolean onLongClick(View v) {
		Rect buttonPos = new Rect();
		v.getGlobalVisibleRect(buttonPos);

		if (v.getId() == mResources.id_2.ebook_btn_redo) {
			mController.redoAll();
		} else if (v.getId() == mResources.id_2.ebook_btn_undo) {
			mController.undoAll();
		}
		
		MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT",  true);
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Undoes the attach made in initialize.
		MessageBus.detach(this);
	}
	
	/**
	 * Also called from initialize and by MessageBus. It sets the pen style's background as
	 * updateButtons does, then overlays penColorBar tinted with the saved pen color for that
	 * style. SRC_ATOP paints the color only over the bar's own opaque pixels, and setAlpha takes 0
	 * (clear) through 255 (opaque).
	 */
	@MessageBusCallback("ReadersHubMessages.UPDATE_PEN_BUTTON")
	public void updatePenButtonResources() {
		boolean isDark = false;
		// FIT_XY stretches the color bar to fill the whole button.
		mPenDrawing.setScaleType(ImageView.ScaleType.FIT_XY);
		mSettingsManager = SettingsManager.getInstance();

		int penMode = mSettingsManager.getPenStyle();
		if (mSettingsManager.getCurrentThemeIndex() == 1 || mSettingsManager.getCurrentThemeIndex() == 3) {
			isDark = true;
		}
		else {
			isDark = false;
		}
		
		int hl_res = isDark ? mPenDrawingButtonResourcesDark[penMode]
						: mPenDrawingButtonResources[penMode] ;
		
		mPenDrawing.setBackgroundResource(hl_res);
		
		Drawable penColorDrawable = getResources().getDrawable(mResources.drawable_2.penColorBar);
		penColorDrawable.setColorFilter(mSettingsManager.loadDrawingPenColor(penMode), PorterDuff.Mode.SRC_ATOP);
		penColorDrawable.setAlpha(mSettingsManager.loadDrawingPenTransparency(penMode));
		mPenDrawing.setImageDrawable(penColorDrawable);
	}
	
	public ImageButton getUndoButton() { return mUndoButton; }
	
	public ImageButton getRedoButton() { return mRedoButton; }

}
