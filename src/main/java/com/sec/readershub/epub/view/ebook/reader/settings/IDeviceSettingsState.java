/*
 * Index-based font size and line-spacing tables, plus default indexes, for device-specific
 * holders.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

interface IDeviceSettingsState {
	int getFontSize(int fontIndex);
	float getLineSpaceSize(int indexLineSpace);
	int[] getFontSizes();
	float[] getLineSpaceSizes();
	int getDefaultFontSizeIndex();
	int getDefaultLineSpaceIndex();
}
