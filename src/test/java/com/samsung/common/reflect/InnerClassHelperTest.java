/*
 * Checks that detachOuter leaves an inner-class object invalid, while a static nested object
 * counts as valid and null as invalid. It also checks that ReflectHelper returns null or false for
 * fields and methods that do not exist, or for a null target, without throwing.
 */
package com.samsung.common.reflect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Detaching an inner object (a listener, a runnable) from the object it was created in, so the
 * outer one can be collected.
 */
public class InnerClassHelperTest {
    private final String name = "outer";

    /**
     * Non-static, so each Inner holds a reference to the test instance; that reference is what
     * detachOuter clears.
     */
    class Inner {
        String outerName() {
            return name;
        }
    }

    static class Nested {
    }

    @Test
    public void detachOuterClearsTheEnclosingInstance() {
        Inner inner = new Inner();
        assertTrue(InnerClassHelper.isValid(inner));
        InnerClassHelper.detachOuter(inner);
        assertFalse(InnerClassHelper.isValid(inner));

        // Nested has no enclosing instance, so it counts as valid without any detaching.
        assertTrue(InnerClassHelper.isValid(new Nested()));
        assertFalse(InnerClassHelper.isValid(null));
    }

    @Test
    public void missingMembersGiveNullInsteadOfThrowing() {
        // A plain Object has none of the fields or methods named below.
        Object view = new Object();
        assertNull(ReflectHelper.getFieldValue(view, "mWebViewCore", "mEventHub"));
        assertFalse(ReflectHelper.setFieldValue(view, "mContext", null));
        assertNull(ReflectHelper.invokeMethod(null, "destroy"));
        assertNull(ReflectHelper.invokeIfPresent(view, "setHoverPopupType", 1));
        assertNull(ReflectHelper.getMethod(Object.class, "getWebTextSelectionControls", (Class<?>[]) null));
    }
}
