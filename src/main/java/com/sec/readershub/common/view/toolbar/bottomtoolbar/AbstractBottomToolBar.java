package com.sec.readershub.common.view.toolbar.bottomtoolbar;

/**
 * In fact, ToolBar is a container which have priority for another Views.
 * 
 * Toolbar has UI elements which is located on specific View  ( for instance SidePanel ).
 */
public abstract class AbstractBottomToolBar implements IBottomToolbar {
	
	/**
	 * The visibility flag only; subclasses move the actual views.
	 */
	private boolean isToolBarVisible = false;
	protected final ToolBarOnClickListener listener;
	
	/**
	 * 
	 * @param listener Listener for OnClick event for parent View. Used for ToolBar visibility state switching.
	 */
	public AbstractBottomToolBar(ToolBarOnClickListener listener) {
		// A listener is required; null fails at construction.
		if(listener == null) {
			throw new IllegalArgumentException();
		}
		
		this.listener = listener;	
		
	}
	
	/**
	 * Method initializes all UI elements.
	 */
	protected void initialize() {
		// Views must be obtained before listeners are attached to them.
		obtainViewInstances();
		setUiEventListeners(); // sets listeners for UI elements.
	}
	
	/**
	 * Goes through obtaining UI elements instances.
	 */
	protected abstract void obtainViewInstances();
	
	/**
	 * Provides OnClick events for UI elements.
	 */
	protected abstract void setUiEventListeners();
	
	@Deprecated
	public void switchToolBar() {
		if(isToolBarVisibe()) {
			showToolBar();
		}
		else {
			hideToolBar();
		}
	}
	
	public boolean isToolBarVisibe() {
		return isToolBarVisible;
	}
	
	@Override
	public void showToolBar() {
		isToolBarVisible = true;
	}

	@Override
	public void hideToolBar() {
		isToolBarVisible = false;
	}
	
	public void onDestroy() {
		
	}
	
	/**
	 * Receives clicks on the parent view that should change toolbar visibility.
	 */
	public interface ToolBarOnClickListener {
		public void onToolBarClick();
	}

}
