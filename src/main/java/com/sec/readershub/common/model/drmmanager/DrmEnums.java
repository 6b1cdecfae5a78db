/*
 * Wraps the nested Type enum, which lists five DRM kinds.
 */
package com.sec.readershub.common.model.drmmanager;

public class DrmEnums {
	public enum Type { CHOSUN, KYOBO, SAMSUNG, FREE, TEXTORE}
}
