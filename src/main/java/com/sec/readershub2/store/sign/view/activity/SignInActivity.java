/*
 * Runs a sign-in request and hands the resulting sign-in state back to the calling activity.
 * onCreate reads the mode, popup and internal extras, and checkMode either finishes at once
 * (verify) or posts processInitialize to the main thread (normal). processInitialize takes one of
 * two routes. It asks the Everglades host for sign-in through startActivityForResult with request
 * 4089, whose reply onActivityResult decrypts into an EvergladesVO for
 * RHInitializeEngine.evergladesLogin, or it runs RHInitializeEngine.processInitialize directly.
 * Both engine calls report through responseHandler into finishWork, which sets the result intent,
 * may show a notice popup or restart the app, then finishes and passes the code to
 * RHOperationEngine.doAction.
 */
package com.sec.readershub2.store.sign.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.IntentMaker;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CheckSignInformation;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.util.ExternalActivityControlUtil;
import com.sec.readershub2.store.common.engine.util.RestartAppUtil;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.main.view.activity.PaymentCouponListActivity;
import com.sec.readershub2.store.sign.engine.ISignConstantsManager;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.ArrayList;

/**
 * SignInActivity<br>
 * Sign In 의 실제 작업이 수행되는 곳<br>
 * 결과는 finishWork()에서 정리하여 호출자에게 돌려준다<br>
 */
public class SignInActivity extends StatusSupportActivity implements ISignConstantsManager, IResultCodeManager, CheckSignInformation {

    /**
     * Accepted mode values; checkMode compares them case-insensitively, so "VERIFY" counts as
     * verify mode.
     */
    private final String        VERIFY_MODE = "verify";
	private final String        NORMAL_MODE = "normal";

	private Context                 mContext;
	private AlertDialog.Builder    	mSignInPopup  = null;

	private CustomProgressDialog 	progressDialog = null;
	private AlertDialog 			alert;

	/**
	 * Sign In mode<br>
	 * verify : 초기화 없이 바로 종료<br>
	 * normal : 일반적인 Sign In
	 */
	private String mode;
	/**
	 * Value of the "popup" extra, default true; onCreate forces it back to true whenever the
	 * activity was not launched with internal=true.
	 */
	private boolean bPopup;
	/**
	 * Value of the "internal" extra; after the result-3023 notice is confirmed, it decides whether
	 * BookShelfActivity is also opened.
	 */
	private boolean bCalledInternal;

    /**
     * Set only by processInitialize, when the device has neither a Samsung account nor a signed-in
     * user; returned by getIsFirstSignIn.
     */
    public boolean isFirstSignUp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Sets bit 0x800 of the window's private flags before super.onCreate; SignStateActivity
        // sets the same bit in the same order.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.privateFlags |= 0x800;
        getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);

		if(Log.V_ENABLED) {
            Log.v("Sign", "SignInActivity onCreate");
        }

		// Defaults for a launch without extras: mode stays null here, and checkMode turns null
		// into normal.
		mode = null;
		bPopup = true;
		bCalledInternal = false;

        isFirstSignUp = false;

		mContext = this;

        Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The "normal" default applies only when the key is absent; a present but unknown
			// value such as "login" is normalised later by checkMode.
			mode = bundle.getString("mode", NORMAL_MODE);
			bPopup = bundle.getBoolean("popup", true);
			bCalledInternal = bundle.getBoolean("internal", false);
		}

		// 앱 외부에서 호출될경우 무조건 true로 변경
		if(!bCalledInternal){
			bPopup =true;
		}

		checkMode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        // Runs on every destroy, whichever path finished the activity, so the engine's sign-in
        // enable flag never stays set after this screen.
        RHOperationEngine.getInstance().setEnableSigninFlag(false);

        if(Log.V_ENABLED) {
            Log.v("Sign", "SignInActivity onDestroy");
        }
	}

	/**
	 * Creates the progress dialog once, unless PaymentCouponListActivity reports its own progress.
	 * If a dialog object exists but is hidden, a new one is shown in its place. Exceptions while
	 * showing are swallowed.
	 */
	private void showProgressDialog(){

		if(progressDialog == null){
			try{
				if(!PaymentCouponListActivity.getProgressStatus()){
					progressDialog = CustomProgressDialog.show(mContext, "", "", false);
					progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean handled = false;
                            // Only the key-up event acts, so one back press, which delivers both
                            // down and up, unregisters the auth-code receiver and calls
                            // finishWork(12) once.
                            if(event.getAction() == KeyEvent.ACTION_UP){
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                        RHOperationEngine opEngine = RHOperationEngine.getInstance();
                                        opEngine.UnregisterAuthCodeReceiver();
                                        finishWork(12);
                                        handled = true;
                                        break;
                                }
                            }
                            return handled;
                        }
                    });

					if(CommonApplication.isEverglades){
					}
				}
			}catch(Exception e){

			}
		}else{
			if(!progressDialog.isShowing()){
				try{
					progressDialog = CustomProgressDialog.show(mContext, "", "", false);
				}catch(Exception e){

				}
			}
		}

	}
	/**
	 * The reference is cleared even when dismiss was skipped because PaymentCouponListActivity
	 * still reports progress, so the next showProgressDialog builds a fresh dialog.
	 */
	private void dismissProgressDialog(){
		if(progressDialog != null){
			if(progressDialog.isShowing()){

				try{
					if(!PaymentCouponListActivity.getProgressStatus()){
						progressDialog.dismiss();
					}
				}catch(Exception e){

				}
			}
		}
		progressDialog = null;
	}

	/**
	 * Leaves mode as either "normal" or whatever casing of "verify" was passed; null or any other
	 * string becomes "normal".
	 */
	private void checkMode() {
		if (mode == null){
			mode = NORMAL_MODE;
		} else if ( !(mode.equalsIgnoreCase(NORMAL_MODE) || mode.equalsIgnoreCase(VERIFY_MODE)) ) {
			mode = NORMAL_MODE;
		}

		if (mode.equalsIgnoreCase(NORMAL_MODE)) {
			// Handler created on the UI thread; post queues prevInitialize so it runs after
			// onCreate has returned rather than inside it.
			Handler handler = new Handler();
			handler.post(new Runnable(){
				@Override
				public void run() {

					prevInitialize();

				}

			});

		} else {
			// Verify mode does no initialisation; finishWork still calls prepareResult, so the
			// caller gets the current sign-in state with a cancel action.
			finishWork(RH_RESULT_CANCEL);
		}
	}

	private void prevInitialize() {
            processInitialize();

	}

	private void processInitialize() {
        RHOperationEngine opEngine = RHOperationEngine.getInstance();
        // Both checks must fail: an existing account or an active sign-in leaves isFirstSignUp
        // false.
        if( !opEngine.isExistSamsungAccount(this) && !opEngine.isSignIn(this)){
            isFirstSignUp = true;
        }

        if(CommonApplication.isEverglades) {
            Intent i = new Intent();
            i.setAction("com.sec.everglades.main.signin.request");
            // Both extras come from AES helpers; the index sent here is the one the host returns
            // as intent_result_indexer, and onActivityResult loads the key for it before
            // decrypting.
            i.putExtra("from_where", AES.EC(1116));
            i.putExtra("intent_result_indexer", AES.getIndexValue());
            // Request code 4089 is the one onActivityResult matches to parse the Everglades
            // sign-in reply.
            startActivityForResult(i, 4089);

			if(Log.V_ENABLED) {
				Log.v("","Request Signin to EG as a below action - ACTION_SIGNIN_REQUEST_TO_EVERGLADES");
			}
        } else {
			// The direct engine path delivers its result code to responseHandler, the same handler
			// the Everglades path uses after evergladesLogin.
			RHInitializeEngine engine = new RHInitializeEngine(this, REQUEST_SIGNIN);
			engine.processInitialize(responseHandler);
        }
	}

    /**
     * Created during field initialisation on the UI thread, so handleMessage runs there. The
     * message's what field is used unchanged as the finishWork result code.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = msg.what;

            finishWork(resultCode);

        }
    };
    @Override
    protected void onResume() {
        // When SupportUtil returns an intent, it is started and this activity finishes;
        // super.onResume is still called afterwards.
        Intent intent = SupportUtil.checkUpdateActivityRunning(mContext, AES.EC(1116));
        if (intent != null) {
            startActivity(intent);
            finish();
        }

        super.onResume();
    }
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("SEO", "SignInActivity onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        // 스토어 삭제 요청: Readers 화면으로 돌아가 스토어를 종료
        if(resultCode == 4444 || resultCode == 3018) {
			Log.e("SEO", "SignInActivity onActivityResult resultCode == Constant.INTENT_RESULT_DELETE_MYSELF");
			Intent intent = new Intent();
			intent.setAction("com.sec.everglades.readers.launch");
			// CLEAR_TOP with SINGLE_TOP brings back an existing launch activity and clears
			// everything above it; KILLSTORE tells it to close the store.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("KILLSTORE", true);
			startActivity(intent);
        } else if(requestCode == 4089) {
            // A reply without data, or without intent_result_userid, finishes without calling
            // setResult here, so the caller receives no result intent from this path.
            if (data != null) {
                int AESKeyIndex = data.getIntExtra("intent_result_indexer", 0);
                // Runs before every AES.DC call below, which decrypt with the key chosen by the
                // returned index.
                AES.getKey(mContext, AESKeyIndex);

                if(!data.hasExtra("intent_result_userid"))
                    finish();
                else {
                    EvergladesVO vo = new EvergladesVO();

                    vo.AccessToken = AES.DC(data.getStringExtra("intent_result_accesstoken"));
                    vo.EmailId = AES.DC(data.getStringExtra("intent_result_emailid"));
                    vo.UserId = AES.DC(data.getStringExtra("intent_result_userid"));
                    vo.Country = AES.DC(data.getStringExtra("intent_result_countrycode"));
                    HubStoreDataInfo storeInfo = SupportUtil.getHubDataFromJson(AES.DC(data.getStringExtra("intent_result_storeinfo")));
                    vo.UniqueId = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));
                    // A missing or unparsable store-info JSON leaves the store URL as an empty
                    // string instead of null.
                    if (storeInfo != null)
                        vo.Url = storeInfo.hubShopUrl;
                    else
                        vo.Url = "";

                    vo.EG_Url = AES.DC(data.getStringExtra("intent_result_everglades_serverurl"));
                    vo.ShopId = AES.DC(data.getStringExtra("intent_result_everglades_shopid"));
                    vo.AppId = AES.DC(data.getStringExtra("intent_result_appid"));
                    vo.RegisteredDevice = AES.DC(data.getBooleanExtra("intent_result_registered_device", false));
                    vo.CachedDevice = AES.DC(data.getBooleanExtra("intent_result_cahced_device", false));

					vo.Mcc = AES.DC(data.getStringExtra("intent_result_mcc"));
					vo.Mnc = AES.DC(data.getStringExtra("intent_result_mnc"));

					// For these three result codes the reply intent itself is reused to launch the
					// readers screen with an encoded launch_page and a fresh key index.
					// isNoResponse is set to true, and this activity finishes without running the
					// login.
					if (resultCode == 130125 ||
							resultCode == 130124 ||
							resultCode == 130121 ) {
                        CommonApplication.isNoResponse = true;

                        data.setAction("com.sec.everglades.readers.launch");
                        data.putExtra("launch_page", AES.EC(10));
                        data.putExtra("intent_result_indexer", AES.getIndexValue());
                        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((Activity) mContext).startActivityForResult(data, 0);
                        ((Activity) mContext).finish();
                    } else if (resultCode == 5555 && AES.DC(data.getBooleanExtra("intent_result_update_essential", false))) {

                        if(AES.DC(data.getBooleanExtra("intent_result_update_essential", false))) {
                            String samsungAppsCountryUrl = AES.DC(data.getStringExtra("intent_result_countryurl"));
                            String mcc = AES.DC(data.getStringExtra("intent_result_mcc"));
                            String mnc = AES.DC(data.getStringExtra("intent_result_mnc"));
                            String csc = AES.DC(data.getStringExtra("intent_result_csc"));
                            String modelName = AES.DC(data.getStringExtra("intent_result_modelname"));
                            String uniqueDeviceId = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));
                            String deviceSerial = AES.DC(data.getStringExtra("intent_result_deviceserial"));
                            String sdkLevel = AES.DC(data.getStringExtra("intent_result_sdklevel"));
                            String samsungAppsPackageVersion = AES.DC(data.getStringExtra("intent_result_samsungappsversion"));

                            ArrayList<InstalledPackageInfo> installPackageInfoList = SupportUtil.getInsallPackageArrFromJson(AES.DC(data.getStringExtra("intent_result_installationinfo")));
                            Boolean updata_boolean = AES.DC(data.getBooleanExtra("intent_result_update_essential", false));
                            // Builds the update intent from the decrypted device and package
                            // details. When updata_boolean is true it is started and this activity
                            // finishes; otherwise it is started for result with request 10238.
                            Intent i = IntentMaker.getIntentLaunchToUpdateActivity(AES.EC(1116), samsungAppsCountryUrl, mcc,
									mnc, csc, modelName, uniqueDeviceId, deviceSerial,
                                    sdkLevel, samsungAppsPackageVersion, installPackageInfoList, updata_boolean);
                            if(updata_boolean) {
                                startActivity(i);
                                finish();
                            }
                            else {
                            	startActivityForResult(i, 10238);
                            }
                        }

                    } else {
                        if(Log.V_ENABLED) {
                            // The access token is only logged as present or null, never in clear
                            // form.
                            Log.v("","FromRH_Everglades_accessToken: " + (vo.AccessToken != null ? "****" : "null"));
                            Log.v("","FromRH_Everglades_userId: " + vo.UserId);
                            Log.v("","FromRH_Everglades_countryCode: " + vo.Country);
                            Log.v("","FromRH_Everglades_uniqueDeviceId: " + vo.UniqueId);
                            Log.v("","FromRH_Everglades_storeInfo_URL: " + vo.Url);
                            Log.v("","FromRH_Everglades_EG_Url: " + vo.EG_Url);
                            Log.v("","FromRH_Everglades_ShopId: " + vo.ShopId);
                            Log.v("","FromRH_Everglades_AppId: " + vo.AppId);
                            Log.v("","FromRH_Everglades_RegisteredDevice: " + vo.RegisteredDevice);
                            Log.v("","FromRH_Everglades_CachedDevice: " + vo.CachedDevice);
                            Log.v("","FromRH_Everglades_EmailId: " + vo.EmailId);

							Log.v("","FromRH_Everglades_mcc: " + vo.Mcc);
							Log.v("","FromRH_Everglades_mnc: " + vo.Mnc);
                        }

                        // The decrypted VO is stored in the shared container before login is
                        // started.
                        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
                        dataContainer.setEvergladesVO(vo);

                        RHInitializeEngine engine = new RHInitializeEngine(this, REQUEST_SIGNIN);
                        // The login result arrives on responseHandler and then goes through
                        // finishWork like the direct path.
                        engine.evergladesLogin(responseHandler, vo.AccessToken, vo.UserId, vo.Country, vo.UniqueId, vo.Url, vo.EG_Url, vo.ShopId, vo.AppId, vo.RegisteredDevice, vo.CachedDevice, vo.EmailId);
                    }

                }
            } else
                finish();
        }
    }

	/**
	 * finish only schedules the activity's end, so doAction still runs here with the same result
	 * code.
	 */
	private void end( int resultCode ) {
		finish();
        RHOperationEngine opEngine = RHOperationEngine.getInstance();
        opEngine.doAction(resultCode);
	}

	/**
	 * Turns an engine or back-key result code into this activity's end. prepareResult runs first
	 * on every path, so the result intent is set even when a popup defers the end.
	 */
	private void finishWork(int resultCode) {

		if(Log.V_ENABLED) {
			Log.v("Sign", "finishWork resultCode : " + resultCode);
		}
		prepareResult();

		// Only the 3023 branch puts this view on screen.
		final PopupCommonMessageView view = new PopupCommonMessageView(this);
		if (resultCode == RH_RESULT_OK) {
			end(resultCode);
		} else if (resultCode == RH_RESULT_CANCEL) {
			end(resultCode);

		} else if (resultCode == 3023) {

			view.setMessage(R.string.result_code_3023);

			CustomPopupWinset.showAlertMessage(SignInActivity.this,
					2, getString(R.string.notice), view,
					new String[] { getString(R.string.btn_ok) },
					new OnPopupClickListenerWinset() {

						@Override
						public void onClick(CustomPopupWinset popup, int mPos) {

							end(resultCode);

							if (bCalledInternal) {
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.putExtra("STORE", 1);
								// Opened only for internal launches, with STORE=1 in the intent.
								ExternalActivityControlUtil.gotoActivity("com.sec.readershub.bookshelf.view.main.activity.BookShelfActivity", intent, SignInActivity.this);

							}
						}
					});
		} else if (resultCode == RH_RESULT_REQUEST_SIGNIN_COUNTRIES_CHANGED) {
			end(RH_RESULT_CANCEL);

			RestartAppUtil.restartApp(this);
		} else {
			end(resultCode);
		}
	}

	/**
	 * Builds the intent the caller receives. "state" and "userId" are always set; email, first and
	 * last name only when signed in. getUserInfo must return an object, since its fields are read
	 * directly.
	 */
	private void prepareResult() {
		if(Log.V_ENABLED) {
			Log.v("Sign", "prepareResult");
		}

        RHOperationEngine opEngine = RHOperationEngine.getInstance();
		// true : sign in 상태
		// false : sign out 상태
        boolean isSignin = opEngine.isSignIn(this);
        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
		UserInfo userInfo = instance.getUserInfo();

		
		Intent intent = new Intent();
		intent.putExtra("state", isSignin);
		intent.putExtra("userId", userInfo.userId);
		
		if(isSignin ) {
			intent.putExtra("email", userInfo.emailId);
			intent.putExtra("firstName", userInfo.firstname);
			intent.putExtra("lastName", userInfo.lastname);
		}

		// RESULT_OK is used whether or not sign-in succeeded; callers tell the outcome apart by
		// the "state" extra.
		setResult(RESULT_OK, intent);
	}

	/** sign in/sign out 진행중 상태 메시지 **/
	public void setWaitingMsg(String msg) {

		if (isFirstSignUp == true) {

			if(progressDialog != null){

			}
		}

	}
	
	/**
	 * Checks the decor view's children for a CustomPopupWinset. The first one found is removed and
	 * the sign-in ends as cancelled; with none shown, it ends with code 12. For example, pressing
	 * back while the 3023 notice is up cancels without running the notice's end(3023) or the
	 * bookshelf jump.
	 */
	@Override
	public void onBackPressed() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		for(int k=0; k<rootView.getChildCount(); k++){
			if(rootView.getChildAt(k) instanceof CustomPopupWinset){
				((CustomPopupWinset)rootView.getChildAt(k)).removeThisPopup();
				finishWork(RH_RESULT_CANCEL);
				Log.d("", "Sign-in canceled");
				return;
			}
		}
		finishWork(12);
	}

	/**
	 * Reports the flag that processInitialize set for the CheckSignInformation contract.
	 */
	@Override
	public boolean getIsFirstSignIn() {
		return isFirstSignUp;
	}

	/**
	 * CheckSignInformation message callback, passed straight to setWaitingMsg.
	 */
	@Override
	public void setMessage(String string) {
		setWaitingMsg(string);
	}

}
