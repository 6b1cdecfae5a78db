package com.sec.readershub2.store.common.engine.util;

public class ImageUrlConverter {
	/**
	 * 이미지 URL을 Get해서 확장자 앞의 문자열이 _"(A~Z)"(2글자)이면 치환 하고, 아니면 원래 값을 리턴한다.
	 * @param sUrl
	 * @return String
	 */
	public static String ConverterUrlString(String sUrl){
		// Null, or a URL shorter than 6 characters, returns "".
		String sStrReturn = "";
		String sStringValue = sUrl;
		if(sUrl != null && sUrl.length() >= 6){
			String sFindStrCode = "_";
			// Reads the character six from the end, so the URL must end in "_" plus one character
			// plus a four-character extension such as ".jpg".
			String Str = sStringValue.substring(sStringValue.length()-6, sStringValue.length()-5);
			if(sFindStrCode.equals(Str)){
				String strValue = "";
				strValue = sStringValue.substring(sStringValue.length()-6, sStringValue.length() - 4);	//.jpg 앞의 _도 체크 해야 됨
				// For example, "cover_L.jpg" becomes "cover.jpg". String.replace removes every
				// occurrence of the two-character code in the URL, not just the one at the end.
				sStrReturn = sStringValue.replace(strValue, "");
			} else {
				sStrReturn = sStringValue;
			}
		}			
		return sStrReturn;
	
    }
	
	/**
	 * 단행본 커버 사이즈 N 파일에 대한 처리 URL - 여러 사이즈의 커버 이미지를 사용함.
	 * 이미지 URL을 Get해서 확장자 앞의 문자열이 _"(A~Z)"(2글자)이면 확장자 앞의 문자열을 _N치환 하고, 아니면 원래 값을 리턴한다.
	 * @param sUrl
	 * @return String
	 */
	public static String ConverterUrlStringSizeN(String sUrl){
		String sStrReturn = "";
		String sStringValue = sUrl;
		if(sUrl != null && sUrl.length() >= 6){
			String sFindStrCode = "_";
			String Str = sStringValue.substring(sStringValue.length()-6, sStringValue.length()-5);
			if(sFindStrCode.equals(Str)){
				String strValue = "";
				strValue = sStringValue.substring(sStringValue.length()-6, sStringValue.length() - 4);	//.jpg 앞의 _도 체크 해야 됨
				// For example, "cover_L.jpg" becomes "cover_N.jpg".
				sStrReturn = sStringValue.replace(strValue, "_N");
			} else {
				sStrReturn = sStringValue;
			}
		}			
		return sStrReturn;
	
    }
	
	
	/**
	 * 단행본 커버 사이즈 E 파일에 대한 처리 URL - 여러 사이즈의 커버 이미지를 사용함.
	 * 이미지 URL을 Get해서 확장자 앞의 문자열이 _"(A~Z)"(2글자)이면 확장자 앞의 문자열을 _E치환 하고, 아니면 원래 값을 리턴한다.
	 * @param sUrl
	 * @return String
	 */
	public static String ConverterUrlStringSizeE(String sUrl){
		String sStrReturn = "";
		String sStringValue = sUrl;
		if(sUrl != null && sUrl.length() >= 6){
			String sFindStrCode = "_";
			String Str = sStringValue.substring(sStringValue.length()-6, sStringValue.length()-5);
			if(sFindStrCode.equals(Str)){
				String strValue = "";
				strValue = sStringValue.substring(sStringValue.length()-6, sStringValue.length() - 4);	//.jpg 앞의 _도 체크 해야 됨
				// For example, "cover_L.jpg" becomes "cover_E.jpg".
				sStrReturn = sStringValue.replace(strValue, "_E");
			} else {
				sStrReturn = sStringValue;
			}
		}			
		return sStrReturn;
	
    }
	
	/**
	 * 이미지 URL을 Get해서 확장자 앞의 2글자를 _T 로 치환한다
	 * @param sUrl
	 * @return String
	 */
	public static String ConverterUrlString_crop(String sUrl){
		String sStrReturn = "";
		String sStringValue = sUrl;
		if(sUrl != null){
			String strValue = "";
			// There is no '_' check here: any two characters before a four-character extension
			// become "_T". A non-null URL must be at least 6 characters, or substring throws
			// StringIndexOutOfBoundsException.
			strValue = sStringValue.substring(sStringValue.length()-6, sStringValue.length() - 4);
			sStrReturn = sStringValue.replace(strValue, "_T");
		}			
		return sStrReturn;
    }
}
