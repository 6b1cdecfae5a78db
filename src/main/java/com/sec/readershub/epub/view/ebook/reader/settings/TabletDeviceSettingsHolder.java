/*
 * Supplies the tablet's eight font sizes and eight line-spacing rates; the default indices 2 and 4
 * select size 28 and rate 2.3.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

class TabletDeviceSettingsHolder extends DeviceSettingsStateLogic {
	
	public TabletDeviceSettingsHolder() {
		_fontSizes = new int[] {
				18,
				22,
				28,
				34,
				42,
				50,
				58,
				66

		};

		_fontLineSpaceSizesRates = new float[] {
				1.75f,
				1.9f,
				2.0f,
				2.15f,
				2.3f,
				2.4f,
				2.5f,
				2.6f
		};
		
	}

	@Override
	public int getDefaultFontSizeIndex() {
		return 2;
	}

	@Override
	public int getDefaultLineSpaceIndex() {
		return 4;
	}
}
