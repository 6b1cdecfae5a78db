/*
 * Abstract text-selection action mode callback. It declares what subclasses must supply: wiring in
 * a copy observer and a settings manager, controlling the popup's open state and menu enablement,
 * releasing resources, and taking a cancel click listener.
 */
package com.sec.readershub.common.view.actionbar;

import android.view.View;
import android.webkit.SelectActionModeCallbackSec;

import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public abstract class AbstractSelectPopupActionBar extends SelectActionModeCallbackSec
{
	public abstract void setObserver(ICopyView observer);
	public abstract void setSettingsManager(SettingsManager aSettingsManager);
	public abstract void dismissPopup();
	public abstract void freeMemory();
	public abstract void setEnabledMenu(boolean enabled);
	
	public abstract void close();
	public abstract boolean isOpen();
	
	public abstract void setCancelClickListener(View.OnClickListener cancelClickListener);
}
