/*
 * Static helpers that drive an activity's options menu. onCreateOptionsMenu and
 * onPrepareOptionsMenu show or hide the sign-in, wishlist, purchase, payment, event and detail
 * items. They decide from the sign-in state held in the shared RHBaseDataContainer and from
 * DebugUtil.isDebugEnable. onOptionsItemSelected turns a chosen item id into an activity start or
 * a broadcast, and items that need an account fall back to setSignInApp. Several branches cast the
 * Context to Activity to call startActivityForResult or finish, so callers pass an Activity.
 * prepareMoveToActivity, checkSignin and moveToAcitivy chain through callbacks: account present or
 * obtained, then delegated action 1, then an activity start, each step continuing only on result
 * 0.
 */
package com.sec.readershub2.store.common.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.BaseActionDelegator;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.myhub.view.activity.MyHubActivity;

/**
 * State values passed as nState to onCreateOptionsMenu; only COMMON_MENU_STATE and WISH_MENU_STATE
 * are tested in this class, and every other value takes the same path as the wish state minus the
 * wishlist hiding.
 */
public class CommonOptionItemMenuEngine implements ICommonConstantsManager {

	public static final int COMMON_MENU_STATE = 0;
	public static final int WISH_MENU_STATE = 1;

	public static final int PURCHASE_MENU_STATE = 2;
	public static final int PAYMENT_MENU_STATE = 3;
	public static final int NOTICE_MENU_STATE = 4;

	/**
	 * The menu must already be inflated with every item id looked up here. With COMMON_MENU_STATE
	 * only the sign-in-driven items and the information item are set, so the event and detail
	 * items keep their inflated visibility.
	 */
	public static void onCreateOptionsMenu(final Context context, Menu menu, SMEventVO mEventVO, int nState) {
		MenuItem signItem = menu.findItem(R.id.eg_cover_menu_sign);
		MenuItem eventItem = menu.findItem(R.id.eg_cover_menu_event);
		MenuItem menuGotoDetail = menu.findItem(R.id.eg_cover_menu_goto_detail);
		MenuItem menuWishlist = menu.findItem(R.id.eg_cover_menu_wishlist);
		MenuItem menuPurchase = menu.findItem(R.id.eg_cover_menu_purchasehistory);
		MenuItem menuPayment = menu.findItem(R.id.eg_cover_menu_paymentmethods);
		MenuItem menuInformation = menu.findItem(R.id.eg_cover_menu_information);

		// Replaces each item's icon with its white variant when the application asks for white
		// icons; otherwise the inflated icons stay.
		if (CommonApplication.isWhiteIcons()) {
			menu.findItem(R.id.eg_cover_menu_settings).setIcon(R.drawable.icon_settings_normal_jb);
			menu.findItem(R.id.eg_cover_menu_support).setIcon(R.drawable.icon_help_normal_jb);
			menu.findItem(R.id.eg_cover_menu_notice).setIcon(R.drawable.icon_notifications_normal_jb);

			signItem.setIcon(R.drawable.icon_sign_in_normal_jb);
			eventItem.setIcon(R.drawable.icon_favorite_normal_jb);
			menuGotoDetail.setIcon(R.drawable.icon_settings_normal_jb);
			menuWishlist.setIcon(R.drawable.icon_wish_list_normal_jb);
			menuPurchase.setIcon(R.drawable.icon_purcahsed_normal_jb);
			menuPayment.setIcon(R.drawable.icon_payment_methods_normal_jb);
			menuInformation.setIcon(R.drawable.icon_information_normal_jb);
		}

		// Signed-in users see wishlist, purchase history and payment methods but not sign-in;
		// signed-out users see only sign-in among these four.
		boolean isSignIn = checkSingIn(context);
		if (isSignIn) {
			signItem.setVisible(false);
			menuWishlist.setVisible(true);
			menuPurchase.setVisible(true);
			menuPayment.setVisible(true);
		} else {
			signItem.setVisible(true);

			menuWishlist.setVisible(false);
			menuPurchase.setVisible(false);
			menuPayment.setVisible(false);
		}

		menuInformation.setVisible(true);
		if (nState != COMMON_MENU_STATE) {
			// The wish list screen hides its own wishlist entry even when signed in; this must
			// come after the sign-in branch, which made it visible first.
			if (nState == WISH_MENU_STATE) {
				menuWishlist.setVisible(false);
			}

			// The event item shows only when debugging is enabled and the event VO holds a
			// non-empty list; for example a list of 3 shows it, while a null VO, a null list or an
			// empty list hides it.
			if (DebugUtil.isDebugEnable) {
				if (mEventVO != null) {
					if (mEventVO.list != null && mEventVO.list.size() > 0) {
						eventItem.setVisible(true);
					} else {
						eventItem.setVisible(false);
					}
				} else {
					eventItem.setVisible(false);
				}
			} else {
				eventItem.setVisible(false);
			}

			if (DebugUtil.isDebugEnable) {
				menuGotoDetail.setVisible(true);
			} else {
				menuGotoDetail.setVisible(false);
			}
		}
	}

	/**
	 * Re-applies the visibility rules before each display, as for a non-common state but without
	 * the wishlist hiding. Any exception raised on the way shows a "try again" toast instead of
	 * propagating.
	 */
	public static void onPrepareOptionsMenu(final Context context, final Menu menu, SMEventVO mEventVO) {
		try {
			MenuItem signItem = menu.findItem(R.id.eg_cover_menu_sign);
			MenuItem eventItem = menu.findItem(R.id.eg_cover_menu_event);
			MenuItem menuGotoDetail = menu.findItem(R.id.eg_cover_menu_goto_detail);
			MenuItem menuWishlist = menu.findItem(R.id.eg_cover_menu_wishlist);
			MenuItem menuPurchase = menu.findItem(R.id.eg_cover_menu_purchasehistory);
			MenuItem menuPayment = menu.findItem(R.id.eg_cover_menu_paymentmethods);
			MenuItem menuInformation = menu.findItem(R.id.eg_cover_menu_information);

			// This check only logs; a missing item then fails at its first setVisible call and
			// ends in the catch toast below.
			if ((signItem == null) || (eventItem == null) || (menuGotoDetail == null) || (menuWishlist == null)
					|| (menuPurchase == null) || (menuPayment == null)) {
				Log.e("CommonOptionItemMenuEngine", "Null data");
			}

			boolean isSignIn = checkSingIn(context);
			if (isSignIn) {
				signItem.setVisible(false);
				menuWishlist.setVisible(true);
				menuPurchase.setVisible(true);
				menuPayment.setVisible(true);
			} else {
				signItem.setVisible(true);

				menuWishlist.setVisible(false);
				menuPurchase.setVisible(false);
				menuPayment.setVisible(false);
			}

			menuInformation.setVisible(true);
			if (DebugUtil.isDebugEnable) {
				if (mEventVO != null) {
					if (mEventVO.list != null && mEventVO.list.size() > 0) {
						eventItem.setVisible(true);
					} else {
						eventItem.setVisible(false);
					}
				} else {
					eventItem.setVisible(false);
				}
			} else {
				eventItem.setVisible(false);
			}

			if (DebugUtil.isDebugEnable) {
				menuGotoDetail.setVisible(true);
			} else {
				menuGotoDetail.setVisible(false);
			}
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.st_try_again), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true when no network is available, after showing a toast, so callers go on only when
	 * it returns false.
	 */
	private static boolean networkCheck(Context context) {
		if (!SystemStatusChecker.isNetWorkAvailable(context)) {
			Toast.makeText(context, R.string.str_pop_check_your_network, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * nMenuIndex is a menu item id compared against resource ids, not a position in the menu.
	 */
	public static void onOptionsItemSelected(final Context context, int nMenuIndex) {
		if (nMenuIndex == R.id.eg_cover_menu_sign) {
			setSignInApp(context);
		} else if (nMenuIndex == R.id.eg_cover_menu_wishlist) {
			boolean isSignIn = checkSingIn(context);
			if (isSignIn) {
				Intent intent = new Intent();
				intent.setClassName(context, "com.sec.readershub2.store.wishlist.view.activity.WishListActivity");
				context.startActivity(intent);
			} else {
				setSignInApp(context);
			}
		} else if (nMenuIndex == R.id.eg_cover_menu_purchasehistory) {
			// Purchase history needs both network and sign-in; when signed out, the account flow
			// starts instead of the request.
			if (!networkCheck(context)) {
				boolean isSignIn = checkSingIn(context);
				if (isSignIn) {
					// setIndexValue runs before getIndexValue is read into the extra, the same
					// order the notice request below uses.
					AES.setIndexValue();
					Intent purchase_history = new Intent();
					purchase_history.setAction("com.sec.everglades.main.purchase.request");
					purchase_history.putExtra("from_where", AES.EC(1116));
					purchase_history.putExtra("intent_result_indexer", AES.getIndexValue());
					// FLAG_INCLUDE_STOPPED_PACKAGES lets this implicit action also match handlers
					// in packages that are in the stopped state.
					purchase_history.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					((Activity) context).startActivityForResult(purchase_history, 0);
				} else {
					setSignInApp(context);
				}
			}
		} else if (nMenuIndex == R.id.eg_cover_menu_paymentmethods) {
			if (!networkCheck(context)) {
				boolean isSignIn = checkSingIn(context);
				if (isSignIn) {
					Intent paymentmethodsintent = new Intent();
					paymentmethodsintent.setAction("com.sec.everglades.main.payment.request");
					paymentmethodsintent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					((Activity) context).startActivityForResult(paymentmethodsintent, 0);
				} else {
					setSignInApp(context);
				}
			}
		} else if (nMenuIndex == R.id.eg_cover_menu_notice) {
			// The notice request needs network but not sign-in, and its result returns with
			// request code 7537 rather than 0.
			if (!networkCheck(context)) {
				AES.setIndexValue();
				Intent alaramIntent = new Intent();
				alaramIntent.setAction("com.sec.everglades.main.alert.request");
				alaramIntent.putExtra("from_where", AES.EC(1116));
				alaramIntent.putExtra("intent_result_indexer", AES.getIndexValue());

				((Activity) context).startActivityForResult(alaramIntent, 7537);
			}
		} else if (nMenuIndex == R.id.eg_cover_menu_settings) {
			Intent settings = new Intent();
			settings.setClassName(context, "com.sec.readershub.settings.view.activity.SettingMainListActivity");
			settings.putExtra("isStore", true);
			context.startActivity(settings);
		} else if (nMenuIndex == R.id.eg_cover_menu_support) {
			NSupportModule.movetoNSupport(context, 7);
		} else if (nMenuIndex == R.id.eg_cover_menu_event) {
			// The event and detail items broadcast an action instead of starting an activity, so
			// whichever receiver is registered for that action handles them.
			Intent eventIntent = new Intent();
			eventIntent.setAction("com.sec.readershub2.store.ACTION_EVENT_START");
			context.sendBroadcast(eventIntent);
		} else if (nMenuIndex == R.id.eg_cover_menu_information) {
			Intent information = new Intent();
			information.setAction("com.sec.everglades.main.information.request");
			information.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			((Activity) context).startActivityForResult(information, 0);
		} else if (nMenuIndex == R.id.eg_cover_menu_goto_detail) {
			Intent eventIntent = new Intent();
			eventIntent.setAction("com.sec.readershub2.store.ACTION_GOTO_DETAIL_START");
			context.sendBroadcast(eventIntent);
		}
	}

	/**
	 * Ensures an account exists before checkSignin runs; if none does, the engine's account
	 * request is made and only result code 0 continues, while any other code is just logged.
	 */
	private static void prepareMoveToActivity(final Context context, final int itemId) {
		RHOperationEngine engine = RHOperationEngine.getInstance();

		if (engine.isExistSamsungAccount(context)) {
			checkSignin(context, itemId);
		} else {
			if (engine.isExistSamsungAccount(context)) {
				checkSignin(context, itemId);
			} else {
				engine.requireSamsungAccount(context, new IDataLoadedManager() {
					@Override
					public void onDataLoaded(int nResultCode) {
						switch (nResultCode) {
						case 0:
							checkSignin(context, itemId);
							break;
						default:
							Log.d("ReadersHubStore", "prepareMoveTo method sign in failed. result code : "
									+ nResultCode);
							break;
						}
					}
				});
			}
		}
	}

	/**
	 * Runs action 1 through a BaseActionDelegator transaction in the order startTransaction,
	 * addAction, commit. The commit callback moves on to moveToAcitivy only on result 0.
	 */
	private static void checkSignin(final Context context, final int itemId) {
		BaseActionDelegator actionDelegator = new BaseActionDelegator(context);
		actionDelegator.startTransaction();

		actionDelegator.addAction(1);
		actionDelegator.commit(new IDataLoadedManager() {
			@Override
			public void onDataLoaded(int result) {
				switch (result) {
				case 0:
					moveToAcitivy(context, itemId);
					break;
				default:
					Log.d("ReadersHubStore", "checkSignin method sign in failed. result code : " + result);
					break;
				}
			}
		});
	}

	/**
	 * Signed in means signinState equals 0; any other value counts as signed out.
	 */
	public static boolean checkSingIn(Context context) {
		RHBaseDataContainer container = RHBaseDataContainer.getInstance();
		final UserInfo info = container.getUserInfo();

		if (info.signinState == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only two item ids lead anywhere: the my-page id opens MyHubActivity and the account-settings
	 * id opens the system sync settings. Any other id is logged and ignored.
	 */
	private static void moveToAcitivy(final Context context, final int itemId) {
		if (itemId == R.id.option_ics_mypage) {
			Intent intent = new Intent(context, MyHubActivity.class);
			context.startActivity(intent);
		} else if (itemId == R.id.option_ics_setting_account) {
			Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
			context.startActivity(intent);
		} else {
			Log.d("SamsungStore", "movetoAcitivyAfterSignin itemId error : " + itemId);
		}
	}

	/**
	 * Requests an account without the registration popup. The callback logs the result code and,
	 * for the two codes tested below, finishes the calling activity, which is why the context must
	 * be an Activity.
	 */
	public static void setSignInApp(final Context context) {
		RHOperationEngine engine = RHOperationEngine.getInstance();

		engine.requireSamsungAccountNoRegistPopup(context, new IDataLoadedManager() {
			@Override
			public void onDataLoaded(int nResultCode) {
				if (Log.V_ENABLED) {
					Log.v("SamsungStore", "processLogin onDataLoaded :" + nResultCode);
				}

				Log.d("SEO", "setSignInApp onDataLoaded(int nResultCode : " + nResultCode);

				// Close the calling screen when adding the account was cancelled
				if ((nResultCode == 4444) || (nResultCode == 3018)) {
					((Activity) context).finish();
				}
			}
		});
	}
}
