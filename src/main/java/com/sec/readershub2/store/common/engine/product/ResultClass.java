package com.sec.readershub2.store.common.engine.product;

public class ResultClass {
	public static final int END_INIT = 10001;

	//RO Dialog 메세지 변경
	public static final int MSG_PROGRESS_RO_DIALOG_MSG_UPDATE = 20000;
	//RO Dialog 종료
	public static final int MSG_PROGRESS_RO_DIALOG_FINISH = 20001;

	public int resultCode = -1;	
}
