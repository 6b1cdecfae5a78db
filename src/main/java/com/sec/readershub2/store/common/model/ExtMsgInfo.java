package com.sec.readershub2.store.common.model;

/**
 * Constants for extended logging: the EXTLOG path, bracketed event codes and two-digit sub-codes.
 */
public interface ExtMsgInfo {
	
    String EXTLOG = "/common/extLog";
	
	String VISIT_LIB = "[1111]"; //서재 입장
		
	String VISIT_STORE = "[1121]"; //스토어 입장
	
	String CLICK_EVENT = "[1231]"; //이벤트탭 클릭
		
	/**
	 * Sub-codes repeat across groups ("01" is also ENTRY_BUY_01 and CLICK_PAYMENT_COUPON), so read
	 * them only with their parent code.
	 */
	String CLICK_EVENT_MAIN = "01"; //이벤트메인 클릭
	String CLICK_EVENT_EVENTLIST = "02"; //이벤트 리스트 클릭
	String CLICK_EVENT_PRODUCTDETAIL = "03"; //이벤트 상품 디테일 클릭
	
	String CLICK_DETAIL = "[1251]"; //상세 진입 클릭
		
	String REQ_SEARCH = "[1341]"; //상품 검색 요청
	
	String ENTRY_BUY = "[1461]"; //구매진입
	String ENTRY_BUY_01 = "01"; //책 구매
	String ENTRY_BUY_02 = "02"; //팝업북 구매
	String ENTRY_BUY_03 = "03"; //교육북 구매
	String ENTRY_BUY_04 = "04"; //게임 구매
	String ENTRY_BUY_05 = "05"; //교육보조교재 구매
	String ENTRY_BUY_06 = "06"; //책 대여
	String ENTRY_BUY_07 = "07"; //팝업북 대여
	String ENTRY_BUY_08 = "08"; //교육북 대여
	String ENTRY_BUY_09 = "09"; //게임 대여
	String ENTRY_BUY_10 = "10"; //교육보조교재 대여
	String ENTRY_BUY_11 = "11"; //페이지 초기진입 구매
	String ENTRY_BUY_12 = "12"; //교육보조교재 페이지 초기진입 구매
	String ENTRY_BUY_13 = "13"; //게임 페이지 초기진입 구매
	String ENTRY_BUY_14 = "14"; //책 초기진입 구매
	String ENTRY_BUY_15 = "15"; //교육북 구매 페이지 초기진입 구매
	String ENTRY_BUY_16 = "16"; //게임 대여 페이지 초기진입 구매
	String ENTRY_BUY_17 = "17"; //책 대여 페이지 초기진입 구매
	
	String CLICK_PAYMENT_COUPON = "01"; //쿠폰

}
