/*
 * Marks a View field that ViewAttributeResolver fills from the same-named XML attribute; value
 * says whether absence is an error.
 */
package com.samsung.common.android.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewAttribute {
    ViewAttributeImportance value() default ViewAttributeImportance.OPTIONAL;
}
