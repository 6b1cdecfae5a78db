/*
 * Popup that lets the user pick one of five highlight colors, indexed 0 green, 1 yellow, 2 orange,
 * 3 blue and 4 purple, with the current one framed. The constructor fixes the popup's size and
 * cursor geometry in the inherited PopupMenu fields and inflates the content. Each show call first
 * rebuilds the selection frame and the button wiring. A button click either recolors an existing
 * highlight or stores the index as the default memo color, depending on update mode, then notifies
 * the optional listener and dismisses the popup.
 */
package com.sec.readershub.common.view.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class ColorPickerPopupMenu extends PopupMenu
		{

	public static final boolean DEBUG = true;
	// 텍스트 선택시 개별 하아라이트 선택 팝업.
	private IHighlightView hlView;
	private SettingsManager sm;
	private int currentColor;
	private int hiID;
	private OnChangeColor onChangeColor;
	/**
	 * Stays empty when the constructor's color index is outside 0 to 4.
	 */
	private String firstColorName = "";
	private FrameLayout selectedButton = null;
	/**
	 * False by default, so a click saves the default color. Callers that edit an existing
	 * highlight must enable this and set hiID first.
	 */
	private boolean isUpdateMode = false;

	public ColorPickerPopupMenu(ICommonView commonView, IActionBarOptions actionbarOptions, IHighlightView hlView, View parent, int currentColor) {
		super(commonView, parent, actionbarOptions);
		this.hlView = hlView;
		this.parent = parent;
		this.currentColor = currentColor;
		switch (currentColor) {
		case 0:
			this.firstColorName = "green";
			break;
		case 1:
			this.firstColorName = "yellow";
			break;
		case 2:
			this.firstColorName = "orange";
			break;
		case 3:
			this.firstColorName = "blue";
			break;
		case 4:
			this.firstColorName = "purple";
			break;
		}
		cursorBottomID = R.drawable.ebook_popup_dic_picker_bottom;
		cursorTopID = R.drawable.ebook_popup_dic_picker_top;
		menuWidth = ResolutionSettingUtil.DpToPixel(220);
		menuHeight = ResolutionSettingUtil.DpToPixel(61);
		cursorLeftMargin = 20;
		cursorRightMargin = 20;
		// 툴팁 커서의 위치를 지정하는 부분
		cursorBottomMarginFor = ResolutionSettingUtil.DpToPixel(0);
		cursorTopMarginFor = ResolutionSettingUtil.DpToPixel(13);
		// Settings are bound to the parent's context, so parent must not be null.
		sm = SettingsManager.init(parent.getContext());

		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popupView = (ViewGroup) inflater.inflate(R.layout.eu_color_picker_popup_layout, null, false);
         
	}
	public ColorPickerPopupMenu(ICommonView commonView, IActionBarOptions actionbarOptions, IHighlightView hlView, int currentColor) {
		// commonView must also implement IActionBarOptions, and its view becomes the popup's
		// parent.
		this(commonView, actionbarOptions, hlView, ((IActionBarOptions) commonView).getView(),currentColor);
	}

	

	/**
	 * Runs on every show, so the frame follows currentColor at that moment. The constructor fixes
	 * currentColor, so repeated shows frame the same button.
	 */
	private void initViews() {

		// 선택한 컬러 찾음.
		switch (currentColor) {
		case 0:
			selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonGreenSelect);
			break;
		case 1:
			selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonYellowSelect);
			break;
		case 2:
			selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonOrangeSelect);
			break;
		case 3:
			selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonBlueSelect);
			break;
		case 4:
			selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonPurpleSelect);
			break;
		}
		selectedButton.setBackgroundResource(R.drawable.ebook_popup_colorpicker_box_select);

		setOnClickEventToButtons(popupView);
	}

	@Override
	public void showAt(int x, int y) {
		// 팝업 레이아웃 초기화
		initViews();
		super.showAt(x, y);
	}

	/**
	 * 팝업 창을 보여준다.
	 * 
	 * @param background
	 *            팝업이 보여질 해당 클래스의 view
	 */
	public void showAutoLocationByView(View background,boolean isKeyboardShow, int value) {

		// 팝업 레이아웃 초기화
		initViews();
		// Delegates to the base overload with the inflated popupView as content.
		showAutoLocationByView(background, popupView,isKeyboardShow, value);
	}

	@Override
	public void onClick(View v) {

		// Each button id maps to the same name and index pairing the constructor uses, so
		// firstColorName and the index agree.
		int id = v.getId();
		// green para
		if (id == R.id.ButtonGreen) {
			changeHighlightColor("green", 0);
		// yellow para
		} else if (id == R.id.ButtonYellow) {
			changeHighlightColor("yellow", 1);
		// orange para
		} else if (id == R.id.ButtonOrange) {
			changeHighlightColor("orange", 2);
		// blue para
		} else if (id == R.id.ButtonBlue) {
			changeHighlightColor("blue", 3);
		// purple para
		} else if (id == R.id.ButtonPurple) {
			changeHighlightColor("purple", 4);
		}
	}

	/**
	 * Example: in update mode, clicking blue calls updateHighlightColor(hiID, "blue"); otherwise
	 * it saves index 3 as the memo color. The listener, if set, receives 3, and the popup closes
	 * either way.
	 */
	public void changeHighlightColor(String color, int colorIndex) {
		if(isUpdateMode){
			hlView.updateHighlightColor(hiID, color);
		} else {
			sm.setMemosColorIndex(colorIndex);
		}
		
		if(onChangeColor!=null) onChangeColor.changeColor(colorIndex);
		dismiss();
	}
public String getFirstColorName(){
		return firstColorName;
	}
public int getFirstColor(){
	return currentColor;
}

	public void setOnChangeColor(OnChangeColor onChangeColor) {
		this.onChangeColor = onChangeColor;
	}
	public interface OnChangeColor{
		public void changeColor(int color);		
	}
	
	/**
	 * Identifies the highlight to recolor in update mode and is not read otherwise.
	 */
	public void setId(int hiID) {
		this.hiID = hiID;
	}	
	
	public int getId(){
		return hiID;
	}
	public void setIsUpdateMode(boolean isUpdateMode){
		this.isUpdateMode = isUpdateMode;
	}
	
}
