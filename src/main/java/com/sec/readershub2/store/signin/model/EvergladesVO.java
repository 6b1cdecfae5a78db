package com.sec.readershub2.store.signin.model;

import com.sec.readershub2.store.common.model.ErrorVO;

/**
 * 이버글레이트 VO
 */
public class EvergladesVO extends ErrorVO {

	public String AppId; // app id
	public String DeviceId; // device id
	public String Mcc; // mcc
	public String Mnc; // mnc
	public String Csc; // csc
	public String Country; // country
	public String EmailId; // email id
	public String UserId;  // user id
	public String AccessToken;

	public String UniqueId; // Unique Id
	public boolean RegisteredDevice; // 등록된 기기
	public boolean CachedDevice; // 등록 필요한 기기

	public String BirthDay; //생년월일

	public String Url; //접속할 url
	public String ShopId; // shop id
	public String EG_Url; //접속할 url

	public int Phase;  //페이즈

	public int ResultCode; // resultcode

	public String ErrorMsg;


}
