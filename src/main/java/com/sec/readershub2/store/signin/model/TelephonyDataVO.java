package com.sec.readershub2.store.signin.model;

/**
 * MCC, MNC CSC 값 가져올때 
 * 보조적 VO
 */
public class TelephonyDataVO {
	
	public static final int OPERATOR_NETWORK = 0;
	public static final int OPERATOR_SIM = 1;
	public static final int OPERATOR_DEBUG = 2;

	public static final int CSC_NORMAL = 0;
	public static final int CSC_DEBUG = 1;

	public int operatorStatus; //값 가져온 방식
	public int cscStatus; //csc 값 가져온방식
	public String mcc = "";
	public String mnc = "";
	public String csc = "";

}
