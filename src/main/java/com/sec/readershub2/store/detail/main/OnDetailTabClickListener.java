package com.sec.readershub2.store.detail.main;

/**
 * @class desc 탭버튼 클릭시 Listener
 */
public interface OnDetailTabClickListener {
	/**
	 * Called with the clicked tab view and the index of that tab.
	 */
	public abstract void onClick(DetailTabView aView, int aIndex);
}
