/*
 * Serializable value that pairs an animation direction (forward or backward) with a screen
 * orientation (portrait or landscape). Both are fixed in the constructor and only read through the
 * getters.
 */
package com.sec.readershub.common.activity;

import java.io.Serializable;

public class AnimationOrder implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = -4756657742815101288L;
	public static enum AnimationDirection {FORWARD, BACKWARD};
	public static enum AnimationOrientation {PORTRAIT, LANDSCAPE};
	
	private AnimationDirection direction;
	private AnimationOrientation orientation;
	
	public AnimationOrder(AnimationDirection direction, AnimationOrientation orientation) {
		this.direction = direction;
		this.orientation = orientation;
	}
	
	public AnimationDirection getDirection() {
		return direction;
	}
	
	public AnimationOrientation getOrientation() {
		return orientation;
	}
}
