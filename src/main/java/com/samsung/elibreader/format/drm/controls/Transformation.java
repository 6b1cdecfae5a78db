/*
 * Holds a 2D transform made of a uniform scale and a translation, mapping (x, y) to (scale*x +
 * translateX, scale*y + translateY). Instance methods change this object and return it for
 * chaining, while the static transform and lerp build new objects. The default constructor leaves
 * every field at 0, so callers start from identity() or a make method.
 */
package com.samsung.elibreader.format.drm.controls;

public class Transformation {

	public static final double EPS_6 = 1e-6;
	public static final double EPS_2 = 1e-2;

	/**
	 * The exact check is needed for equal infinities, whose difference is NaN and fails the
	 * tolerance test.
	 */
	public static boolean doubleEquals(double a, double b, double eps) {
		return (a == b) || (Math.abs(a - b) < eps);
	}

	public static boolean doubleEquals(double a, double b) {
		return (a == b) || (Math.abs(a - b) < EPS_2);
	}

	public double translateX, translateY;
	public double scale;

	public Transformation() {

	}

	public Transformation(Transformation t) {
		this.scale = t.scale;
		this.translateX = t.translateX;
		this.translateY = t.translateY;
	}

	public Transformation identity() {
		scale = 1;
		translateX = translateY = 0;
		return this;
	}

	public Transformation makeScale(double s) {
		scale = s;
		translateX = translateY = 0;
		return this;
	}

	public Transformation makeTranslation(double tx, double ty) {
		scale = 1;
		translateX = tx;
		translateY = ty;
		return this;
	}

	/**
	 * Composes so that t is applied first and then this. The old scale is kept in s because scale
	 * is overwritten first: scale 2 and tx 1 with t of scale 3 and tx 5 gives scale 6 and tx 11.
	 */
	public Transformation transformLeft(Transformation t) {
		double s = scale;
		scale *= t.scale;
		translateX += s * t.translateX;
		translateY += s * t.translateY;
		return this;
	}

	/**
	 * Composes so that this is applied first and then t, which scales the current translation by
	 * t.scale.
	 */
	public Transformation transformRight(Transformation t) {
		scale *= t.scale;
		translateX = translateX * t.scale + t.translateX;
		translateY = translateY * t.scale + t.translateY;
		return this;
	}

	/**
	 * Same composition as transformRight, into a new object: apply t, then u.
	 */
	public static Transformation transform(Transformation t, Transformation u) {
		Transformation res = new Transformation();
		res.scale = t.scale * u.scale;
		res.translateX = t.translateX * u.scale + u.translateX;
		res.translateY = t.translateY * u.scale + u.translateY;
		return res;
	}

	public double[] transform(double v, double w) {
		double[] res = {scale * v + translateX, scale * w + translateY};
		return res;
	}

	/**
	 * scale is replaced first, so the translation is multiplied by 1/scale: scale 2 and tx 4
	 * become scale 0.5 and tx -2. A scale of 0 gives infinities.
	 */
	public Transformation invert() {
		scale = 1 / scale;
		translateX = -translateX * scale;
		translateY = -translateY * scale;
		return this;
	}

	/**
	 * Writes the inverse of t into this, and gives the same result as invert() when t is this.
	 */
	public Transformation invert(Transformation t) {
		scale = 1 / t.scale;
		translateX = -t.translateX * scale;
		translateY = -t.translateY * scale;
		return this;
	}

	/**
	 * Only the translation is interpolated, and the scale is taken from x. With translateX 0 and
	 * 10 and r 0.25, the result is 2.5.
	 */
	public static Transformation lerp(Transformation x, Transformation y, double r) {
		Transformation res = new Transformation();
		res.scale = x.scale;
		res.translateX = x.translateX * (1 - r) + y.translateX * r;
		res.translateY = x.translateY * (1 - r) + y.translateY * r;
		return res;
	}

	/**
	 * Hashes the raw bit patterns, matching equals, so 0.0 and -0.0 hash differently.
	 */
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
		if (Double.doubleToLongBits(scale) != Double.doubleToLongBits(other.scale))
			return false;
		if (Double.doubleToLongBits(translateX) != Double.doubleToLongBits(other.translateX))
			return false;
		if (Double.doubleToLongBits(translateY) != Double.doubleToLongBits(other.translateY))
			return false;
		return true;
	}

	/**
	 * Allows a difference below eps in each field; this is not reflected in hashCode, so
	 * near-equal objects may hash differently.
	 */
	public boolean equals(Object obj, double eps) {
		if (equals(obj))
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

}
