package com.samsung.surc.opengl.surface;

import android.view.SurfaceView;

/**
 * View of OpenGL effect (drawing) operations. Contains list of effects,
 * method of rendering singal and listeners of OpenGL context creating. 
 */
public interface EffectsView {

	/**
	 * Effects and listeners are managed through this interface.
	 */
	public void addEffect(Effect anEffect);

	public void addListener(EffectsViewListener aListener);

	public void disableRedrawing();

	public void enableRedrawing();

    public void queueEvent(Runnable r);

	public void removeEffect(Effect anEffect);

	public void removeEffects();

	public void removeListener(EffectsViewListener aListener);

	public void requestRender();

	public void setTopEffect(Effect effect);

	public SurfaceView surfaceView();

	/**
	 * Called with the view once its GL surface has been created.
	 */
	public static interface EffectsViewListener {
		public void onEffectsViewSurfaceCreated(EffectsView effects);
	}

}
