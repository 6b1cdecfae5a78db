/*
 * Fills the shared static tables with phone font sizes from 12 to 24 in steps of 2, and
 * line-spacing rates from 1.75 to 2.75 in steps of 0.25.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

public class PhoneDeviceSettingsHolder extends DeviceSettingsStateLogic
{
	public PhoneDeviceSettingsHolder()
	{
		// Constructing this overwrites the inherited static tables, replacing whatever any other
		// holder stored.
		_fontSizes = new int[7];
	    _fontSizes[0] = 12;
	    _fontSizes[1] = 14;
	    _fontSizes[2] = 16;
	    _fontSizes[3] = 18;
	    _fontSizes[4] = 20;
	    _fontSizes[5] = 22;
	    _fontSizes[6] = 24;
	    _fontLineSpaceSizesRates = new float[5];
	    _fontLineSpaceSizesRates[0] = 1.75f;
	    _fontLineSpaceSizesRates[1] = 2.0f;
	    _fontLineSpaceSizesRates[2] = 2.25f;
	    _fontLineSpaceSizesRates[3] = 2.5f;
	    _fontLineSpaceSizesRates[4] = 2.75f;
	}
	
	@Override
	public int getDefaultFontSizeIndex()
	{
		// Index 3 selects 18 from the size table.
		return 3;
	}

	@Override
	public int getDefaultLineSpaceIndex()
	{
		// Index 2 selects the 2.25 rate.
		return 2;
	}
}
