/*
 * Shows a popup for a selected word that looks the word up in an installed on-device dictionary
 * service through a bound AIDL interface, with buttons that open web searches for it in the
 * browser. The constructor checks for two dictionary packages. That result and the device region
 * choose the layout and the popup size, and decide whether a bind is made. When the service
 * connects, the callback applies the dictionary font, looks up and shows the word, then unbinds at
 * once. Web button clicks first check connectivity, then build a provider URL from the word and
 * the locale code returned by the lookup.
 */
package com.sec.readershub.common.view.actionbar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.android.EDictionary.service.IDioDictService;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.SBrowserCaller;
import com.sec.readershub.common.engine.dictionary.Dictionary;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.ICommonView;

import java.io.File;
import java.io.UnsupportedEncodingException;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class DictionaryPopupMenu extends PopupMenu{

	private static final String TAG = "DictionaryPopupMenu";
	
	/**
	 * Cast to Context everywhere in this class, so the view passed in must also be a Context.
	 */
	private ICommonView mCommonView;
	
	private TextView mWordText;
	private TextView mDescriptionText;

	private ImageButton mNaverButton;
	private ImageButton mDaumButton;
	private ImageButton mWikiButton;
	private ImageButton mGoogleButton;
	private WebView mSearchContentProvider;
	private ProgressBar mWebviewProgress;

	private ScrollView mSearchDescription;

	private String mSearchWord;
	private String mWordDescription;
	/**
	 * Locale code set by searchWord; it also picks the web search URL, and stays 0 when no lookup
	 * has run.
	 */
	private int DictionaryType;

	private boolean isDeviceRegionKor = CommonApplication.isDeviceRegionKor;
	/**
	 * True when either dictionary package is installed; together with isDeviceRegionKor it selects
	 * the dictionary layout and allows the service bind.
	 */
	private boolean isKorDicExist = false;
	private String dictionaryPackage;

	private PackageInfo info_dic = null;
	private PackageInfo info = null;

	// dictionary
	boolean mIsDicBinded;
	/**
	 * Set when the service connects and cleared when it disconnects; while null, searchWord leaves
	 * the description unset.
	 */
	IDioDictService mDicData;
	Typeface mFont;

	private enum contentProvider{
		DICTIONARY, NAVER, DAUM, WIKI, GOOGLE
	}

	/**
	 * Starts as DICTIONARY and becomes WIKI when the layout without the dictionary is inflated.
	 */
	contentProvider checkdictionary = contentProvider.DICTIONARY;

	public DictionaryPopupMenu(ICommonView commonView, IActionBarOptions actionBarOptions, String word) {
		this(commonView, actionBarOptions, actionBarOptions.getView(), word);
	}

	public DictionaryPopupMenu(ICommonView commonView, IActionBarOptions actionBarOptions, View view, String word) {
		super(commonView, view, actionBarOptions);

		mIsDicBinded = false;
		mCommonView = commonView;

		// getPackageInfo throws for a missing package, which leaves info_dic null; the stack trace
		// is printed and construction continues.
		try {
			info_dic = view.getContext().getPackageManager().getPackageInfo("com.sec.android.EDictionary", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			info = view.getContext().getPackageManager().getPackageInfo("com.cylazo.diodict3.phone.kor", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (info != null) {
			isKorDicExist = true;
		}
		
		if (info_dic != null) {
			isKorDicExist = true;
		}

		cursorBottomID = R.drawable.ebook_popup_dic_picker_bottom;
		cursorTopID = R.drawable.ebook_popup_dic_picker_top;

		// Dictionary layout is 220 dp tall and 328 dp wide, or 300 dp on WVGA models. Otherwise
		// the popup is a 105 dp strip, 328 dp wide in the Korean region and 225 dp elsewhere.
		if(((isDeviceRegionKor && isKorDicExist))){ // dic & daum & wiki
			menuWidth = ResolutionSettingUtil.DpToPixel(ModelUtil.isWvga() ? 300 : 328);
			menuHeight = ResolutionSettingUtil.DpToPixel(220);
			marginForMenuLeft = ResolutionSettingUtil.DpToPixel(16);
			marginForMenuRight = ResolutionSettingUtil.DpToPixel(16);
			cursorLeftMargin = ResolutionSettingUtil.DpToPixel(10);
			cursorRightMargin = ResolutionSettingUtil.DpToPixel(10);
			cursorBottomMarginFor = ResolutionSettingUtil.DpToPixel(10);
			cursorTopMarginFor = ResolutionSettingUtil.DpToPixel(17);
		}else{
			if(isDeviceRegionKor){
				menuWidth = ResolutionSettingUtil.DpToPixel(328);
			}else{
				menuWidth = ResolutionSettingUtil.DpToPixel(225);
			}
			menuHeight = ResolutionSettingUtil.DpToPixel(105);
			marginForMenuLeft = ResolutionSettingUtil.DpToPixel(5);
			marginForMenuRight = ResolutionSettingUtil.DpToPixel(0);
			cursorLeftMargin = ResolutionSettingUtil.DpToPixel(20);
			cursorRightMargin = ResolutionSettingUtil.DpToPixel(0);
			cursorBottomMarginFor = ResolutionSettingUtil.DpToPixel(10);
			cursorTopMarginFor = ResolutionSettingUtil.DpToPixel(12);
		}

		mSearchWord = word;

		LayoutInflater inflater = (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(isDeviceRegionKor && isKorDicExist){
			popupView = (ViewGroup) inflater.inflate(R.layout.ebook_popup_dictionary_kor, null, false);
		}else{
			popupView = (ViewGroup) inflater.inflate(R.layout.ebook_popup_dictionary_eur, null, false);
			checkdictionary = contentProvider.WIKI;
		}

		// Must run before the version check below, which writes to mDescriptionText, and initViews
		// is what looks that view up.
		initViews();

		// If both packages are installed, the com.cylazo package wins. If neither is,
		// dictionaryPackage stays null, but isKorDicExist is then false and no bind is attempted.
		if(info != null) {
			int versionCode;
			versionCode = info.versionCode;		

			// A zero versionCode only shows the no-dictionaries message; the package is still
			// chosen and bound.
			if(versionCode == 0){
				mDescriptionText.setText(R.string.for_dev_no_dics_installed);
			}
			dictionaryPackage = "com.cylazo.diodict3.phone.kor";
		}
		else if(info_dic != null) {
			dictionaryPackage = "com.sec.android.EDictionary";
		}

		// Binds only when a dictionary package was found; the lookup itself runs later, from the
		// service connection callback.
		searchingDictionaryStart();
	}

	@SuppressWarnings("unused")
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(){

		mWordText = (TextView) popupView.findViewById(R.id.search_word);
		mWikiButton = (ImageButton) popupView.findViewById(R.id.img_button_wiki);
		mWikiButton.setOnClickListener(this);

		mGoogleButton = (ImageButton) popupView.findViewById(R.id.img_button_google);
		mGoogleButton.setOnClickListener(this);

		// A null word becomes the localized unknown-name string, so the lookup and the URLs always
		// have text.
		if(mSearchWord == null){
			mSearchWord = ((Context) mCommonView).getString(R.string.st_name_unknown);
		}

		// Trims the word and round-trips it through the "unicode" charset; if that charset throws,
		// the assignment is skipped and the word stays untrimmed.
		try {
			mSearchWord = new String(mSearchWord.trim().getBytes("unicode"), "unicode");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// In the Korean region the two provider buttons are wired up in both layouts. The
		// dictionary views are looked up only when a dictionary is installed, so otherwise they
		// stay null.
		if(isDeviceRegionKor){
			if(isKorDicExist){
				mDescriptionText = (TextView) popupView.findViewById(R.id.dictionary_content);
				mSearchDescription = (ScrollView) popupView.findViewById(R.id.dictionary_search_view);
				mSearchContentProvider = (WebView)popupView.findViewById(R.id.cp_search_webview);
				mWebviewProgress = (ProgressBar)popupView.findViewById(R.id.webviewProgress);

			}else{
				 popupView.findViewById(R.id.dic_layout_naver).setVisibility(View.VISIBLE);
				 popupView.findViewById(R.id.dic_layout_daum).setVisibility(View.VISIBLE);
			}
			mNaverButton = (ImageButton) popupView.findViewById(R.id.img_button_naver);
			mDaumButton = (ImageButton) popupView.findViewById(R.id.img_button_daum);

			mNaverButton.setOnClickListener(this);
			mDaumButton.setOnClickListener(this);
		}

		if(!isDeviceRegionKor || !isKorDicExist){
			mWordText.setSelected(true);
			mWordText.setText(mSearchWord);
		}

		if(isDeviceRegionKor && isKorDicExist){

			// Shows the progress bar while a page loads. On a load or SSL error it shows a network
			// dialog whose OK button returns to the dictionary view through alertListener.
			mSearchContentProvider.setWebViewClient(new WebViewClient(){

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					setVisbilityProgress(true);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					setVisbilityProgress(false);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					new AlertDialog.Builder(new ContextThemeWrapper((Context) mCommonView, ThemeSettingUtil.getDialogTheme()))
					.setTitle(R.string.st_name_dictionary)
					.setMessage(R.string.st_name_network_not_connected)
					.setPositiveButton(R.string.st_name_ok, alertListener)
					.show();

				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// By default WebViewClient cancels the load on an SSL error.
					super.onReceivedSslError(view, handler, error);
					new AlertDialog.Builder(new ContextThemeWrapper((Context) mCommonView, ThemeSettingUtil.getDialogTheme()))
					.setTitle(R.string.st_name_dictionary)
					.setMessage(R.string.st_name_network_not_connected)
					.setPositiveButton(R.string.st_name_ok, alertListener)
					.show();
				}
			});
			mSearchContentProvider.getSettings().setJavaScriptEnabled(true);
		}
	}

	private void setVisbilityProgress(boolean flagProgress){

		if(flagProgress){
			mWebviewProgress.setVisibility(View.VISIBLE);
		}else{
			mWebviewProgress.setVisibility(View.GONE);
		}
	}

	private void searchingDictionaryStart(){  

		// mIsDicBinded holds the result of bindService, so a failed bind leaves it false and a
		// later call may try again.
		if(!mIsDicBinded && isKorDicExist){
			Intent intent = new Intent();
			// The service class name is the same for both packages; only the package differs.
			intent.setClassName(dictionaryPackage, "com.sec.android.EDictionary.service.DioDictService");

			mIsDicBinded = ((Context) mCommonView).getApplicationContext().bindService(intent,
					mDicServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public ServiceConnection mDicServiceConnection = new ServiceConnection() {
		// Sets the font before searchWord so the description is drawn with it. searchWord runs
		// even when asInterface returns null, and it still unbinds.
		public void onServiceConnected(ComponentName className, IBinder service) {
			mDicData = IDioDictService.Stub.asInterface(service);
			if(mDicData != null && isDeviceRegionKor && isKorDicExist){
				setFontPath();
			}
			searchWord();
		}

		public void onServiceDisconnected(ComponentName className) {
			mDicData = null;
		}
	};

	private DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			changeSearchMode(contentProvider.DICTIONARY);
		}
	};

	private void searchWord(){

		// An empty word skips the lookup, shows a toast and sets the no-result text; both paths
		// end by unbinding.
		if(mSearchWord != null && mSearchWord.length() != 0){
			DictionaryType = com.sec.readershub.common.engine.dictionary.Dictionary.getWordLocale(mSearchWord);

			try{
				if (mDicData != null){
					if (mDicData.isDBExisting()){
						// Removes whitespace and punctuation, and the word is queried only if
						// nothing was removed. For example, "hello" is queried, but "hello,"
						// shrinks from 6 to 5 characters and ends with the no-result text.
						String mstring = mSearchWord.replaceAll("\\p{Space}|\\p{Punct}", ""); 

						if(!mstring.contentEquals("") && mstring.length() == mSearchWord.length()){
							mWordDescription = mDicData.getWordMean(mSearchWord, DictionaryType);
						}

						// If each remaining character takes three bytes in the default charset (2
						// characters, 6 bytes) and the locale code is 4, any result is dropped.
						if(mstring.getBytes().length == mstring.length()*3 ) {
							if(DictionaryType == 4) {
								mWordDescription = null;
							}
						}

						if(mWordDescription == null || mWordDescription.length() <= 0){
							mWordDescription = ((Context) mCommonView).getResources().getString(R.string.st_name_dic_no_result);
						}

					}else{
						mWordDescription = ((Context) mCommonView).getResources().getString(R.string.st_name_dic_no_dictionary_db);
					}
				}
			}catch(RemoteException e){
				// A RemoteException shows the unknown-error text; any other runtime failure shows
				// the no-database text.
				mWordDescription = ((Context) mCommonView).getString(R.string.st_exception_unknown_error);
			}catch(RuntimeException e){
				mWordDescription = ((Context) mCommonView).getString(R.string.st_name_dic_no_dictionary_db);
			}

			mWordText.setText(mSearchWord);

			// mDescriptionText exists only in the dictionary layout, hence the null check.
			if(mWordDescription != null && mDescriptionText != null){
				mDescriptionText.setText(mWordDescription.trim());
			}

		}else{
			Toast.makeText(context,context.getString(R.string.st_name_not_selected_string),Toast.LENGTH_SHORT).show();
			mWordDescription = ((Context) mCommonView).getResources().getString(R.string.st_name_dic_no_result);
		}

		// Releases the service after every lookup, so each bind serves one query.
		disConnectDictionary();
	}

	private void disConnectDictionary(){
		((Context)mCommonView).getApplicationContext().unbindService(mDicServiceConnection);
		// Clears the flag so that searchingDictionaryStart could bind again.
		mIsDicBinded = false;
	}

	private void setFontPath(){

		File file;
		String fontPath = null;

		try {
			fontPath = mDicData.getFontPath();

		} catch (RemoteException e) {
			Log.e(TAG, "setFontPath() " + e);
		}

		// The font is applied only when the service returns a path to an existing file; a
		// RemoteException keeps the default typeface.
		if(fontPath != null){
			file = new File(fontPath);
			if(file.exists()){
				mFont = Typeface.createFromFile(fontPath);
				if(mFont != null){
					mDescriptionText.setTypeface(mFont);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Every web button checks connectivity first; with no network a toast is shown and no
		// browser opens.
		if(viewId == R.id.img_button_naver){
			if(availableNetwork()){
				searchWebpage(contentProvider.NAVER);
			}
		}else if(viewId == R.id.img_button_daum){
			if(availableNetwork()){
				searchWebpage(contentProvider.DAUM);
			}
		}else if(viewId == R.id.img_button_wiki){
			if(availableNetwork()){
				searchWebpage(contentProvider.WIKI);
			}
		}else if(viewId == R.id.img_button_google){
			if(availableNetwork()){
				searchWebpage(contentProvider.GOOGLE);
			}
		}
	}

	private boolean availableNetwork(){ 	

		// Any one connected network among mobile, Wi-Fi, WiMAX and Bluetooth is enough.
		// getNetworkInfo can return null for a type, hence the null checks.
		ConnectivityManager connMg = (ConnectivityManager)((Context)mCommonView).getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobile = connMg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connMg.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo wimax = connMg.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		NetworkInfo BlueTooth = connMg.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()) || (wimax != null && wimax.isConnected()) || (BlueTooth != null && BlueTooth.isConnected())) {
			return true;
		} else {
			Toast.makeText((Context)mCommonView, R.string.st_name_network_not_connected, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private void searchWebpage(contentProvider type){

		// Percent-encodes the word so it can be appended to a query string, e.g. "new york"
		// becomes "new%20york".
		String tempWord = Uri.encode(mSearchWord);
		String Url = "";

		// For the first two providers the locale code from the last lookup picks the page; any
		// other code falls to the last branch.
		switch(type){
		case NAVER:
			if( DictionaryType == 0 ){
				Url = "http://m.endic.naver.com/search.nhn?searchOption=all&query="+tempWord;
			}else if( DictionaryType == 12 ){
				Url = "http://m.hanja.naver.com/search/?mflag=1&query="+tempWord;
			}else if( DictionaryType == 14 ){
				Url = "http://m.jpdic.naver.com/search.nhn?msearch="+tempWord+"&query="+tempWord;
			}else{
				Url = "http://m.krdic.naver.com/search/all/0/"+tempWord+"?format=HTML&isMobile=true";
			}
			break;

		case DAUM:
			if( DictionaryType == 0 ){
				Url = "http://engdic.daum.net/dicen/small_search.do?q="+tempWord;
			}else if( DictionaryType == 12 ){
				Url = "http://handic.daum.net/dicha/small_search_total.do?q="+tempWord;
			}else if( DictionaryType == 14 ){
				Url = "http://jpdic.daum.net/dicjp/small_no_result.do?q="+tempWord;
			}else{
				Url = "http://krdic.daum.net/dickr/small_search.do?q="+tempWord;
			}
			break;

		case WIKI:
			// Devices in the Europe region get the English Wikipedia mobile site; all others get
			// the Korean one.
			if(CommonApplication.isDeviceRegionEur){
				Url = "http://en.m.wikipedia.org/wiki?search="+tempWord;
			}else{
				Url = "http://ko.m.wikipedia.org/wiki?search="+tempWord;
			}
			break;

		case GOOGLE:
			Url = "http://www.google.com/search?&q="+tempWord;
			break;

		default:
			break;
		}

		// Opens the URL in the browser through SBrowserCaller, not in the popup's web view.
		SBrowserCaller.openUriBySBrowser(parent.getContext(), Uri.parse(Url));
	}

	private void changeSearchMode(contentProvider flag){

		switch(flag){

		case DICTIONARY: {
			// Dictionary mode hides the web view with INVISIBLE, so it keeps its layout space; the
			// other modes remove the description with GONE.
			customView.setVisibility(View.VISIBLE);
			mSearchDescription.setVisibility(View.VISIBLE);
			mSearchContentProvider.setVisibility(View.INVISIBLE);
		} break;

		default:{
			mSearchDescription.setVisibility(View.GONE);
			mSearchContentProvider.setVisibility(View.VISIBLE);
		}
		break;
		}
	}

	@Override
	public void showAt(final int x, final int y) {
		// Skips showing when no layout was inflated.
		if (popupView != null)
			super.showAt(x, y);
	}
}
