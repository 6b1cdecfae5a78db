/*
 * Reports where it was called from as "(class)[method:line] ". f logs this at error level under
 * the given tag, and i returns it as a string.
 */
package com.sec.readershub2.store.common.engine.util;

import com.samsung.common.debug.Log;

public class Print {

	public static void f(String logtag){
		Exception e = new Exception();
		StackTraceElement[] ste = e.getStackTrace();

		// Index 1 is the direct caller, because index 0 is this method itself.
		Log.e(logtag, "("+ ste[1].getClassName() +")["+ste[1].getMethodName()+":"+ste[1].getLineNumber()+"] ");
	}
	
	public static String i(){
		String s = new String();
		
		Exception e = new Exception();
		StackTraceElement[] ste = e.getStackTrace();
		
		s = "("+ ste[1].getClassName() +")["+ste[1].getMethodName()+":"+ste[1].getLineNumber()+"] ";
		
		return s;
	}
}
