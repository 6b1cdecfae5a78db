package com.samsung.elibreader.format.drm.handwriting;

/**
 * @category Interface for listener of the settings change in Handwriting
 *           adapter
 */
public interface OnDrawingSettingsChangedListener {
	/**
	 * Preset colour, custom colour and transparency changes each have their own callback.
	 */
	void onColorChanged(int color);
	
	void onCustomColorChanged(int color);
	
	void onTransparencyChanged(int transparency);
}
