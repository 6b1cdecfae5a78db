/*
 * Holds one cut's transition settings. The effect code is decoded into at most one of five flags,
 * alongside an animation speed, a vibration switch and a sound name. setCutEffects clears all five
 * flags and sets one only on an exact, case-sensitive code match. The individual flag setters
 * bypass the code and can turn on several flags at once.
 */
package com.sec.readershub.comics.imagecut.engine;

import com.samsung.common.debug.Log;

public class CutEffect {

    /**
     * Raw effect code as given; also consulted by setAnimationSpeed.
     */
    private String cutEffects = null;

    /* cut effect values */
    private boolean fade = false;
    private boolean zoom = false;
    private boolean overlap = false;
    private boolean shake = false;
    private boolean sliding = false;

    private float animationSpeed = 0.0f;
    private boolean vibration = false;

    private String sound = null;

    private static final String FADE_EFFECT = "fi";
    private static final String ZOOM_EFFECT = "zi";
    private static final String OVERLAP_EFFECT = "ov";
    private static final String SHAKE_EFFECT = "cs";
    private static final String SLIDING_EFFECT = "sc";

    public CutEffect(String cutEffects) {
        this.cutEffects = cutEffects;
        setCutEffects(cutEffects);
    }

    public void setCutEffects(String cutEffects) {
        this.cutEffects = cutEffects;
        init();
    }

    public synchronized String getCutEffects() {
        return this.cutEffects;
    }

    /**
     * A null or unrecognised code leaves all five flags false.
     */
    private void init() {
        fade = false;
        zoom = false;
        overlap = false;
        shake = false;
        sliding = false;

        if (cutEffects != null) {
            if (cutEffects.equals(FADE_EFFECT)) {
                this.fade = true;
            } else if (cutEffects.equals(ZOOM_EFFECT)) {
                this.zoom = true;
            } else if (cutEffects.equals(OVERLAP_EFFECT)) {
                this.overlap = true;
            } else if (cutEffects.equals(SHAKE_EFFECT)) {
                this.shake = true;
            } else if (cutEffects.equals(SLIDING_EFFECT)) {
                this.sliding = true;
            }
        }
    }

    /**
     * @return the fade
     */
    public boolean isFade() {
        return fade;
    }

    /**
     * @param fade the fade to set
     */
    public void setFade(boolean fade) {
        this.fade = fade;
    }

    /**
     * @return the zoom
     */
    public boolean isZoom() {
        return zoom;
    }

    /**
     * @param zoom the zoom to set
     */
    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    /**
     * @return the overlap
     */
    public boolean isOverlap() {
        return overlap;
    }

    /**
     * @param overlap the overlap to set
     */
    public void setOverlap(boolean overlap) {
        this.overlap = overlap;
    }

    /**
     * @return the shake
     */
    public boolean isShake() {
        return shake;
    }

    /**
     * @param shake the shake to set
     */
    public void setShake(boolean shake) {
        this.shake = shake;
    }

    /**
     * @return the sliding
     */
    public boolean isSliding() {
        return sliding;
    }

    /**
     * @param sliding the sliding to set
     */
    public void setSliding(boolean sliding) {
        this.sliding = sliding;
    }

    /**
     * @return the animationSpeed
     */
    public float getAnimationSpeed() {
        return animationSpeed;
    }

    /**
     * @param animationSpeed the animationSpeed to set
     */
    public void setAnimationSpeed(float animationSpeed) {
        this.animationSpeed = (animationSpeed == 5.0f || animationSpeed == 2.5
                || animationSpeed == 1.0f) ? animationSpeed : 0.0f;

        if (SLIDING_EFFECT.equals(this.cutEffects)) {
            this.animationSpeed = 1.f;
        }
    }

    /**
     * @return the vibration
     */
    public boolean isVibration() {
        return vibration;
    }

    /**
     * @param vibration the vibration to set
     */
    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    /**
     * @return the sound
     */
    public String getSound() {
        return sound;
    }

    /**
     * @param sound the sound to set
     */
    public void setSound(String sound) {
        this.sound = sound;
    }

    /**
     * Reports only the raw code and the speed, not the decoded flags, vibration or sound.
     */
    @Override
    public String toString() {
        String cutEffects = "  cutEffects=[" + this.cutEffects + "],";
        String animationSpeed = "  animationSpeed=[" + getAnimationSpeed() + "]";
        return "CutEffect : \n" + cutEffects + animationSpeed + "\n";
    }

    public void debug() {
        Log.d(EngineConstant.TAG + "CutEffect", toString());
    }
}
