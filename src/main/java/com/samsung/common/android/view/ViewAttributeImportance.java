/*
 * Decides whether a missing attribute makes ViewAttributeResolver fail (REQUIRED) or leaves the
 * field unset (OPTIONAL).
 */
package com.samsung.common.android.view;

public enum ViewAttributeImportance {
    REQUIRED,
    OPTIONAL,
}
