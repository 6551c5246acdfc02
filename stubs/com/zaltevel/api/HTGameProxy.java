/*
 * Stand-in for the login/payment SDK, a sign-in and billing service that can't be had here. It keeps
 * what init and the setters give it and logs every call under the tag HTGameProxy. Settings, as
 * system properties: zaltevel.account names the account that doLogin signs in, and
 * zaltevel.thirdPartyExit=true says the platform has its own exit screen. Billing answers unpaid.
 */
package com.zaltevel.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zaltevel.listener.HTExitListener;
import com.zaltevel.listener.HTLoginListener;
import com.zaltevel.listener.HTLogoutListener;
import com.zaltevel.listener.HTPayListener;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTGameInfo;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.model.HTUser;

import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class HTGameProxy
{
	private static final String TAG = "HTGameProxy";
	/** Answers an order with its result, or null when it is not paid. */
	public static Function<HTPayInfo, HTPayResult> billing = info -> null;

	private static HTGameInfo gameInfo;
	private static HTUser user;
	private static HTLoginListener loginListener;
	private static HTLogoutListener logoutListener;
	private static HTExitListener exitListener;

	public static void init(Activity activity, HTGameInfo info) {
		gameInfo = info;
		user = null;
		Log.d(TAG, "init " + info.name + " " + info.shortName + " " + info.direction);
	}

	public static void setLogEnable(boolean enable) {
		Log.d(TAG, "setLogEnable " + enable);
	}

	public static void setDebugEnable(boolean enable) {
		Log.d(TAG, "setDebugEnable " + enable);
	}

	public static void setShowFunctionMenu(boolean show) {
		Log.d(TAG, "setShowFunctionMenu " + show);
	}

	public static void setLogoinListener(HTLoginListener listener) {
		loginListener = listener;
	}

	public static void setLogoutListener(HTLogoutListener listener) {
		logoutListener = listener;
	}

	public static void setExitListener(HTExitListener listener) {
		exitListener = listener;
	}

	public static void doLogin(Map<String, String> extMap, HTLoginListener listener) {
		String account = System.getProperty("zaltevel.account", "");
		if (listener == null) listener = loginListener;
		if (gameInfo == null) {
			listener.onHTLoginFailed(new HTError("SDK not initialised"));
		} else if (account.isEmpty()) {
			listener.onHTLoginFailed(new HTError("no account set"));
		} else {
			user = new HTUser(gameInfo.shortName, account, UUID.randomUUID().toString(),
					Integer.toHexString(account.hashCode()));
			listener.onHTLoginCompleted(user, extMap);
		}
	}

	public static void doLogout(Map<String, String> extMap, HTLogoutListener listener) {
		if (listener == null) listener = logoutListener;
		if (user == null) {
			listener.onHTLogoutFailed(new HTError("not logged in"));
		} else {
			HTUser old = user;
			user = null;
			listener.onHTLogoutCompleted(old, extMap);
		}
	}

	public static void doExit(HTExitListener listener) {
		if (listener == null) listener = exitListener;
		if (Boolean.getBoolean("zaltevel.thirdPartyExit")) listener.onHTThirdPartyExit();
		else listener.onHTGameExit();
	}

	public static void doPay(HTPayInfo info, HTPayListener listener) {
		Log.d(TAG, "doPay price=" + info.price + " rate=" + info.rate + " count=" + info.count
				+ " productId=" + info.productId + " cpCustom=" + info.cpCustom);
		HTPayResult result = billing.apply(info);
		if (result == null) listener.onHTPayFailed(new HTError("not paid"));
		else listener.onHTPayCompleted(result);
	}

	public static boolean onStartGame() {
		return gameInfo != null;
	}

	public static void onEnterGame(Map<String, String> params) {
		Log.d(TAG, "onEnterGame " + params);
	}

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static void onStart() {
		Log.d(TAG, "onStart");
	}

	public static void onStop() {
		Log.d(TAG, "onStop");
	}

	public static void onRestart() {
		Log.d(TAG, "onRestart");
	}

	public static void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
