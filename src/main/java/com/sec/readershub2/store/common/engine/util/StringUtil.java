/*
 * isEnable is true only for a non-null, non-empty string; a string of spaces counts as enabled.
 */
package com.sec.readershub2.store.common.engine.util;

public class StringUtil {

	public static boolean isEnable(String str){
		if(str == null || str.isEmpty()){
			return false;
		}else{
			return true;
		}
	}
}
