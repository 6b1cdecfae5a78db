package com.samsung.elibreader.format.drm.controls.slider;

/**
 * Widget:slider This class performs basic matrix operations for a
 * transformation with no rotation: [ scale, 0.0f, translateX ] [ 0.0f, scale,
 * translateY ] [ 0.0f, 0.0f, 1.0f ]
 */
public class Transformation {
	public final static double EPS_2 = 1E-2;
	public final static double EPS_6 = 1E-6;
	public double scale;
	public double translateX;
	public double translateY;

	/**
	 * Exact equality is tested first so that equal infinities match; their difference is NaN, and
	 * NaN fails the tolerance test.
	 */
	public static boolean doubleEquals(double a, double b, double eps) {
		return (a == b) || (Math.abs(a - b) < eps);
	}

	public static boolean doubleEquals(double a, double b) {
		return (a == b) || (Math.abs(a - b) < EPS_2);
	}

	public Transformation() {

	}

	public Transformation(Transformation t) {
		this.scale = t.scale;
		this.translateX = t.translateX;
		this.translateY = t.translateY;
	}

	//** Methods (constructors) for the simplest transformations: identity,
	// scale, translation: **//
	// Return identity transformation
	public Transformation identity() {
		scale = 1.0f;
		translateX = translateY = 0.0f;
		return this;
	}

	// Return scale transformation with center at zero
	public Transformation makeScale(double deltaScale) {
		scale = deltaScale;
		translateX = translateY = 0.0f;
		return this;
	}

	// Return translation transformation (scale is equal to 1)
	public Transformation makeTranslation(double deltaX, double deltaY) {
		scale = 1.0f;
		translateX = deltaX;
		translateY = deltaY;
		return this;
	}

	//** Operations: concatenation, transform left: **//
	// Concat matrix to this transformation so that it transforms point of this
	// transformation
	public Transformation transformLeft(Transformation t) {
		// The scale is saved before it changes because the translation must be scaled by the old
		// value. Example: this {scale 2, tx 10} with t {scale 3, tx 5} gives scale 6 and tx 10 +
		// 2*5 = 20.
		double oldScale = scale;

		scale *= t.scale;

		translateX += oldScale * t.translateX;
		translateY += oldScale * t.translateY;

		return this;
	}

	// Concat matrix to this transformation so that it is transformed by the
	// result transformation
	public Transformation transformRight(Transformation t) {
		// The existing translation is scaled by t's scale, then t's translation is added. Example:
		// this {scale 2, tx 10} with t {scale 3, tx 5} gives scale 6 and tx 3*10 + 5 = 35.
		scale *= t.scale;
		translateX = t.scale * translateX + t.translateX;
		translateY = t.scale * translateY + t.translateY;
		return this;
	}

	//** Operations: concatenation: **//
	// Return concatenation of two matrixes (t0 followed by t1)
	public static Transformation transform(Transformation t0, Transformation t1) {
		Transformation result = new Transformation();

		// Same result as t0.transformRight(t1), but written to a new object so neither input
		// changes.
		result.scale = t0.scale * t1.scale;
		result.translateX = t0.translateX * t1.scale + t1.translateX;
		result.translateY = t0.translateY * t1.scale + t1.translateY;

		return result;
	}

	// Transform point with matrix
	// Return transformed point array 2x1.
	public double[] transform(double x, double y) {
		double[] result = new double[2];

		result[0] = scale * x + translateX;
		result[1] = scale * y + translateY;

		return result;
	}

	// Invert this transformation
	public Transformation invert() {
		// The scale is inverted first so the translation lines multiply by the new scale. Example:
		// {scale 2, tx 10} becomes {scale 0.5, tx -5}. A zero scale gives an infinite scale.
		scale = 1.0f / scale;
		translateX *= -scale;
		translateY *= -scale;
		return this;
	}

	// Assign the result of inverting transformation to this
	public Transformation invert(Transformation t) {
		scale = 1.0f / t.scale;
		translateX = -t.translateX * scale;
		translateY = -t.translateY * scale;
		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(scale);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(translateX);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(translateY);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Transformation other = (Transformation) obj;
		// Bitwise comparison treats NaN as equal to NaN and 0.0 as different from -0.0, matching
		// hashCode.
		if (Double.doubleToLongBits(scale) != Double
				.doubleToLongBits(other.scale))
			return false;
		if (Double.doubleToLongBits(translateX) != Double
				.doubleToLongBits(other.translateX))
			return false;
		if (Double.doubleToLongBits(translateY) != Double
				.doubleToLongBits(other.translateY))
			return false;
		return true;
	}

	/**
	 * Each field is compared within eps, so instances that are equal here can have different hash
	 * codes.
	 */
	public boolean equals(Object obj, double eps) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Transformation other = (Transformation) obj;
		if (!doubleEquals(scale, other.scale, eps))
			return false;
		if (!doubleEquals(translateX, other.translateX, eps))
			return false;
		if (!doubleEquals(translateY, other.translateY, eps))
			return false;

		return true;
	}

	// Linear interpolation of the translation between two transformations:
	// translate = (1 - ratio) * t0 + ratio * t1; the scale is taken from t0
	public static Transformation lerp(Transformation t0, Transformation t1,
			double ratio) {
		Transformation result = new Transformation();
		// Ratio 0 gives t0's translation and ratio 1 gives t1's. Ratio is not clamped. Example: tx
		// 0 and 100 at ratio 0.25 gives 25.
		result.scale = t0.scale;
		result.translateX = (1.0f - ratio) * t0.translateX + ratio
				* t1.translateX;
		result.translateY = (1.0f - ratio) * t0.translateY + ratio
				* t1.translateY;
		return result;
	}
}
