package com.samsung.surc.opengl.surface;

import javax.microedition.khronos.opengles.GL;

/**
 * Interface, which should be implemented by
 * any drawing operation (effect) on EffectView.
 */
public interface Effect {

	/**
	 * Receives the view and its GL once a context is available.
	 */
	public void onContextGet(EffectsView aEffectsView, GL gl);

	public void onContextLose();

	public void onDraw();

	public void onResized(int aWidth, int aHeight);

	public void onSwitch();
}
