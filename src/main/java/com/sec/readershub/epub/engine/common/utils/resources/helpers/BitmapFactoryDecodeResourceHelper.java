/*
 * Looks up BitmapFactory.decodeResource(Resources, int) by reflection once, when the class loads,
 * and hands that Method to callers through getMethod. If the lookup fails, class initialization
 * fails with a ClassFormatError that carries the original exception's message.
 */
package com.sec.readershub.epub.engine.common.utils.resources.helpers;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.sec.readershub.epub.engine.common.utils.resources.StaticMethodHelper;

import java.lang.reflect.Method;

public class BitmapFactoryDecodeResourceHelper extends StaticMethodHelper {
	private static Method method = null;
	static {
		try {
			method = BitmapFactory.class.getMethod("decodeResource", Resources.class, int.class);

		} catch (SecurityException e) {
			throw new ClassFormatError(e.getMessage());
		} catch (NoSuchMethodException e) {
			throw new ClassFormatError(e.getMessage());
		}

	}

	@Override
	public Method getMethod() {
		return method;
	}

}
