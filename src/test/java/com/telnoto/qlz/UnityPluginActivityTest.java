/*
 * Checks UnityPluginActivity against the stubs, which record each call in android.util.Log under
 * their own tags: UnityPlayer for what the game receives, HTGameProxy for SDK calls,
 * HTNotification for posts, and JPush. Each test gets a freshly set-up activity and calls into it.
 * It then reads the log back through log and sent, and reads toasts and dialogs through the
 * Robolectric shadows. The stub SDK is steered by system properties and its static billing
 * function, so reset puts these back after every test.
 */
package com.telnoto.qlz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltevel.api.HTGameProxy;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginActivityTest
{
	private ActivityController<UnityPluginActivity> controller;
	private UnityPluginActivity activity;

	@Before
	public void launch() {
		// setup() takes the activity through creation to resumed, so the init and first lifecycle
		// lines are already logged when a test starts.
		controller = Robolectric.buildActivity(UnityPluginActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void reset() {
		// System properties are JVM-wide, so the account and exit choice are cleared here; billing
		// goes back to answering unpaid.
		System.clearProperty("zaltevel.account");
		System.clearProperty("zaltevel.thirdPartyExit");
		HTGameProxy.billing = info -> null;
	}

	private static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
		return lines;
	}

	/** What the game received, as "method: payload". */
	private static List<String> sent() {
		List<String> lines = new ArrayList<>();
		for (String line : log("UnityPlayer"))
			if (line.startsWith("UnitySendMessage Native.")) lines.add(line.substring(24));
		return lines;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static AlertDialog press(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		// Runs what the click posted to the main thread before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void launchSetsUpWindowPlayerAndSdk() {
		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(PixelFormat.RGB_565, window.format);
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).isFocused());
		assertEquals("init gles_mode=1 trueColor8888=false", log("UnityPlayer").get(0));
		// The first five SDK lines are the init sequence from creation;
		// lifecycleAndEventsReachTheirTargets reads from index five on.
		assertEquals(List.of("init 七龙珠 qlz Landscape", "setLogEnable true", "setDebugEnable false",
				"setShowFunctionMenu true", "onCreate"), log("HTGameProxy").subList(0, 5));
	}

	@Test
	public void loginSendsUserOrCancel() throws Exception {
		activity.startLogin();
		// With zaltevel.account unset, the stub fails login with "no account set", and the
		// activity passes that on to the game and the toast.
		assertEquals(List.of("LoginCacel: no account set"), sent());
		assertEquals("登录失败，error=no account set", toast());
		System.setProperty("zaltevel.account", "alice");
		activity.startLogin();
		// Index 0 holds the earlier cancel, so the user comes in the second message.
		JSONObject user = new JSONObject(sent().get(1).replace("LoginThridPartySuc: ", ""));
		assertEquals("qlz", user.getString("platformId"));
		assertEquals("alice", user.getString("platformUserId"));
		// The stub derives userId from the account's hashCode and draws the token from a random
		// UUID, so only the token's presence is checked.
		assertEquals(Integer.toHexString("alice".hashCode()), user.getString("userId"));
		assertFalse(user.getString("token").isEmpty());
		assertEquals("登录成功", toast());
	}

	@Test
	public void logoutAnswersOnlyForSignedInUser() {
		// No login has happened, so the stub has no user and calls the failure callback.
		activity.logoutSpade();
		assertEquals("注销失败，not logged in", toast());
		System.setProperty("zaltevel.account", "alice");
		activity.startLogin();
		activity.logoutSpade();
		assertEquals("LogoutThridParty: OK", sent().get(1));
		assertEquals("注销成功", toast());
	}

	@Test
	public void quitAsksBeforeExitUnlessThirdParty() {
		activity.Quit();
		assertEquals("退出要退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button dismisses the dialog and sends the game nothing.
		assertFalse(press(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertTrue(sent().isEmpty());
		activity.Quit();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("ON_GAME_CONFIRM_EXIT"), log("HTNotification"));
		assertEquals(List.of("QuitGame: Exit Game"), sent());
		// Clears the recorded dialogs so the null check below sees only what the third Quit does.
		ShadowAlertDialog.reset();
		System.setProperty("zaltevel.thirdPartyExit", "true");
		activity.Quit();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The third-party exit shows no dialog but adds one message after the QuitGame of the
		// second Quit.
		assertEquals(2, sent().size());
	}

	@Test
	public void purchasePatchesCoinImageAndAnswers() {
		// Default billing returns null for any order, so this purchase fails whatever its
		// arguments.
		activity.Purchase(60, 600, "gem", "s1", "钻石", "d", "u", "ext", "coin_image_name\":null");
		assertEquals(List.of("PayResultCallBack: fail"), sent());
		assertEquals("支付失败，error=not paid", toast());
		HTPayInfo[] order = new HTPayInfo[1];
		// Keeps the order the activity built and answers it as paid.
		HTGameProxy.billing = info -> { order[0] = info; return new HTPayResult(); };
		activity.Purchase(30, 100, "gem", "s1", "钻石", "d", "u", "ext", "{\"coin_image_name\":null}");
		// A null coin_image_name in the custom JSON is filled with gold.png before the order
		// reaches the SDK.
		assertEquals("{\"coin_image_name\":\"gold.png\"}", order[0].cpCustom);
		assertEquals(3, order[0].rate);
		assertEquals("PayResultCallBack: ok", sent().get(1));
		assertEquals("支付成功", toast());
	}

	@Test
	public void enterGameHandsRoleOn() {
		activity.EnterGame("s1", "一区", "r9", "悟空", 35, true);
		// onEnterGame logs the role map last; the checks use contains, so the order in which the
		// map prints its entries does not matter.
		String line = log("HTGameProxy").get(log("HTGameProxy").size() - 1);
		assertTrue(line, line.contains("role_level=35") && line.contains("is_new_role=1")
				&& line.contains("cp_server_id=s1") && line.contains("role_name=悟空"));
	}

	@Test
	public void checkGameTellsSdkIsReady() {
		// onStartGame answers true once init has run, which setup did.
		assertTrue(activity.CheckGame());
	}

	@Test
	public void createRolePostsName() {
		activity.CreateRole("悟空");
		assertEquals(List.of("onCreateRoleName: 悟空"), log("HTNotification"));
	}

	@Test
	public void lifecycleAndEventsReachTheirTargets() {
		controller.pause().stop().restart().resume().newIntent(new Intent("x"));
		activity.onWindowFocusChanged(false);
		// ACTION_MULTIPLE with repeat count 2 reaches the player's onKeyMultiple, logged as
		// "onKeyMultiple 29 x2", 29 being KEYCODE_A; the stub returns true.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
		// A plain key-down produces no UnityPlayer line, as the list below shows.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		controller.configurationChange().pause().stop().destroy();
		// One resume comes from setup and one from the chain; the two pauses come from the two
		// pause steps. The 1 is Configuration.ORIENTATION_PORTRAIT, and destroy ends in quit.
		assertEquals(List.of("init gles_mode=1 trueColor8888=false", "resume", "pause", "resume",
				"windowFocusChanged false", "onKeyMultiple 29 x2", "configurationChanged 1", "pause", "quit"),
				log("UnityPlayer"));
		// Four JPush lines: onResume from setup, onPause, onResume, then the final onPause at
		// index 3.
		assertEquals(4, log("JPush").size());
		assertEquals("onPause UnityPluginActivity", log("JPush").get(3));
		List<String> sdk = log("HTGameProxy");
		// From index 5, after the init sequence: setup's onStart and onResume, then the chained
		// steps, where restart logs onRestart followed by onStart.
		assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
				"onResume", "onPause", "onStop", "onDestroy"), sdk.subList(5, sdk.size()));
		List<String> posts = log("HTNotification");
		assertTrue(posts.get(0).startsWith("onNewIntent: Intent { act=x"));
		// A lost focus is posted as 0.
		assertEquals("onWindowFocusChanged: 0", posts.get(1));
		assertTrue(posts.get(2).startsWith("onConfigurationChanged: "));
	}

	private ShadowLocationManager locations() {
		return shadowOf(activity.getSystemService(LocationManager.class));
	}

	private static Location at(String provider, double lng, double lat) {
		Location location = new Location(provider);
		location.setLongitude(lng);
		location.setLatitude(lat);
		return location;
	}

	@Test
	public void startGpsWithKnownFixSendsItAndStops() {
		locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 120.5, 30.25));
		// With a last known GPS fix, the activity sends it at once as "lng|lat" and leaves no
		// listeners registered.
		activity.StartGPS();
		assertEquals(List.of("GetGPSLocation: 120.5|30.25"), sent());
		assertTrue(locations().getLocationUpdateListeners().isEmpty());
		assertTrue(locations().getGpsStatusListeners().isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startGpsWithGpsOffPromptsAndWaitsForFix() {
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With GPS off, the activity shows a toast and then a dialog whose positive button opens
		// the location settings for a result.
		activity.StartGPS();
		assertEquals("请开启GPS导航...", toast());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// Returns from settings with request and result code 0, which the activity forwards to the
		// SDK; no location has been sent yet.
		shadowOf(activity).receiveResult(settings, 0, null);
		assertTrue(log("HTGameProxy").contains("onActivityResult 0 0"));
		assertTrue(sent().isEmpty());
		// A network fix is accepted as well; once idle delivers it, the activity sends it and
		// removes its update listener.
		locations().simulateLocation(at(LocationManager.NETWORK_PROVIDER, 116.4, 39.9));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("GetGPSLocation: 116.4|39.9"), sent());
		assertTrue(locations().getLocationUpdateListeners().isEmpty());
	}
}
