/*
 * Labels for the motion handlers, with L_ constants for landscape and P_ constants for portrait.
 * Each constant passes its own identifier as its label, so the name field holds the same text as
 * name(), and the handlers return it from toStr().
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers;

public enum Motion_Info 
{
	// Landscape mode. 
	L_B2fw              ("L_B2fw"),
	L_U1f               ("L_U1f"),
	L_U2f               ("L_U2f"),
	L_U1f_2f            ("L_U1f_2f"),
	L_U2f_1f            ("L_U2f_1f"),
	L_E1f               ("L_E1f"),
	L_E2f               ("L_E2f"),
	L_E2fw              ("L_E2fw"),
	L_B_SwipeMode       ("L_B_SwipeMode"),
	L_B2f_Swipe         ("L_B2f_Swipe"),
	L_B3f_Swipe         ("L_B3f_Swipe"),
	L_U2f_3f_Swipe      ("L_U2f_3f_Swipe"),
	L_U3f_2f_Swipe      ("L_U3f_2f_Swipe"),
	L_E2f_Swipe         ("L_E2f_Swipe"),
	L_E3f_Swipe         ("L_E3f_Swipe"),
	L_E_SwipeMode       ("L_E_SwipeMode"),
	
	// Portrait mode.
	P_B2fw              ("P_B2fw"),
	P_U1f               ("P_U1f"),
	P_U2f               ("P_U2f"),
	P_U1f_2f            ("P_U1f_2f"),
	P_U2f_1f            ("P_U2f_1f"),
	P_E1f               ("P_E1f"),
	P_E2f               ("P_E2f"),
	P_E2fw              ("P_E2fw"),
	P_B_SwipeMode       ("P_B_SwipeMode"),
	P_B2f_Swipe         ("P_B2f_Swipe"),
	P_B3f_Swipe         ("P_B3f_Swipe"),
	P_U2f_3f_Swipe      ("P_U2f_3f_Swipe"),
	P_U3f_2f_Swipe      ("P_U3f_2f_Swipe"),
	P_E2f_Swipe         ("P_E2f_Swipe"),
	P_E3f_Swipe         ("P_E3f_Swipe"),
	P_E_SwipeMode       ("P_E_SwipeMode");
	
	private Motion_Info(String info) {
		this.name = info; 
	}
	
 	/**
 	 * Label set by the constructor; a field, read directly as Motion_Info.X.name, separate from
 	 * the enum's name() method.
 	 */
 	public String name;
}
