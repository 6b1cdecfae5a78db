package com.sec.readershub2.store.common.engine.util;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class ContextUtil {

	
	/**
	 * 기본 테마가 적용된 Context 를 생성한다.
	 */
	public static Context getWrappingContextForBaseTheme(Context context){
		// The wrapper only overrides the theme; the passed context itself is not changed.
		Context wrappingCtx = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);

		return wrappingCtx;
	}
	
	/**
	 * black 테마가 적용된 Context 를 생성한다.
	 */
	public static Context getWrappingContextForBlackTheme(Context context){
		// Same as above but with the dark Holo theme.
		Context wrappingCtx = new ContextThemeWrapper(context, android.R.style.Theme_Holo);

		return wrappingCtx;
	}
}
