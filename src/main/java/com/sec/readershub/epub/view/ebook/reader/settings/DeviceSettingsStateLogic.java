/*
 * Serves font sizes and line-spacing rates by index from two static tables that a subclass
 * constructor fills. Indexes out of range give -1 or -1.0f.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

abstract class DeviceSettingsStateLogic implements IDeviceSettingsState
{
    /**
     * These are static, so every instance reads whatever the latest subclass constructor stored,
     * and they stay null until one runs.
     */
    public static int[] _fontSizes;
    public static float[] _fontLineSpaceSizesRates;

	@Override
	public int getFontSize(int fontIndex)
	{
		return fontIndex >= 0 && fontIndex < _fontSizes.length ? _fontSizes[fontIndex] : -1;
	}
	
	@Override
	public float getLineSpaceSize(int indexLineSpace)
	{
		return indexLineSpace >= 0 && indexLineSpace < _fontLineSpaceSizesRates.length ? _fontLineSpaceSizesRates[indexLineSpace] : -1.0f;
	}
	
	@Override
	public int[] getFontSizes()
	{
		return _fontSizes;
	}
	
	@Override
	public float[] getLineSpaceSizes()
	{
		return _fontLineSpaceSizesRates;
	}
}
