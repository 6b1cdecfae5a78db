package com.sec.everglades.supportlibrary;

/**
 * Told which item of the all-stores cover was selected.
 */
public interface OnAllStoreCoverItemSelectedListener {
	void onAllStoreCoverItemSelectedListener(int num);
}
