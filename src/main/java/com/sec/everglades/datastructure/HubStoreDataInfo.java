/*
 * Plain holder of one store record, with public fields that callers fill directly; the strings
 * stay null and hubType stays 0 until set.
 */
package com.sec.everglades.datastructure;

/**
 * One store (hub) record as the hub app sends it in "intent_result_storeinfo".
 */
public class HubStoreDataInfo {
	public int hubType;
	public String hubShopUrl = null;
	public String apkMandatoryVersion = null;
	public String preloadApkYn = null;
	public String hubShopId = null;
	public String hubChannelId = null;
	public String hubCurrency = null;
	public String hubCurrencyCode = null;
	public String hubCurrencyDecimalPointYn = null;
	public String hubCurrencySignPositionCode = null;
	public String hubCurrencySeparatorCode = null;
	public String hubLanguageCode = null;
	public String hubShopLangCode = null;
}
