/*
 * Static device-based UI switches: checkTheme and checkSoftkey set a flag when the given device
 * name equals a listed entry, and getOptionMenuResource picks one of two menus from the soft key
 * flag.
 */
package com.sec.readershub2.store.common.model;

import com.sec.readershub2.store.R;

public class RHConfig {
	public static boolean black_theme = false;
	private static String black_theme_array[] = {"SHV-E150S"}; //테마 어둡게 설정하고 싶은 디바이스들을 추가하면 됨.
	public static boolean soft_key = false;
	private static String soft_key_array[] = {
		
	};
	
	/**
	 * Flags only move to true here; nothing in this class resets them.
	 */
	public static void checkTheme(String devname) {
		for(int i=0; i<black_theme_array.length; i++) {
			if(devname.equals(black_theme_array[i])) {
				black_theme = true;
				break;
			}
		}
	}
	
	/**
	 * With soft_key_array empty the loop never runs, so soft_key stays unchanged and devname is
	 * never read.
	 */
	public static void checkSoftkey(String devname) {
		for(int i=0; i<soft_key_array.length; i++) {
			if(devname.equals(soft_key_array[i])) {
				soft_key = true;
				break;
			}
		}
	}
	
	public static int getOptionMenuResource() {
		if(soft_key) {
			return R.menu.main_actionmenu; 
		} else {
			return R.menu.main_actionmenu_hardkey;
		}
	}
}
