/*
 * Marks a View field to receive the resource id referenced by the same-named XML attribute;
 * runtime retention lets ViewAttributeResolver read it.
 */
package com.samsung.common.android.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewAttributeResource {
    ViewAttributeImportance value() default ViewAttributeImportance.OPTIONAL;
}
