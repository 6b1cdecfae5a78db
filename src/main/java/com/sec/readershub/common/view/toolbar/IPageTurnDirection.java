package com.sec.readershub.common.view.toolbar;

import com.sec.readershub.common.view.ICommonView;

/**
 * change page turning direction from left to right, right to left
 */
public interface IPageTurnDirection extends ICommonView {
	/**
	 * isLeft reports the current direction; changeDirection switches it to the other.
	 */
	boolean isLeft();
	void changeDirection();
}
