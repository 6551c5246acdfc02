/*
 * Runs one UnityPluginActivity through a scripted session and prints what each step causes. After
 * the activity is set up, each non-blank call in turn either clicks a button of the last dialog
 * seen, changes the GPS provider or location, or is tried as a method on the controller and then
 * on the activity. After every step, work waiting on the main looper runs, and show prints any new
 * toast or dialog, followed by any activity the step started.
 */
package com.telnoto.qlz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The start: launches UnityPluginActivity under Robolectric and makes the calls in -Dcalls, split by
 * ';': an ActivityController step or an activity method (pause, resume, windowFocusChanged false,
 * destroy…) with its arguments, "press 确定" for a dialog button, "gps on|off" and "location lng lat"
 * for the phone. It prints the log (what the game and the SDK receive), toasts, dialogs and started activities.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/**
	 * The toast show last printed, compared by identity, so each toast prints once.
	 */
	private Toast toast;
	/**
	 * Set only by show, so press finds a dialog only after an earlier step printed it; before that
	 * the field is null and press throws, which run reports as failed.
	 */
	private AlertDialog dialog;

	@Test
	public void run() throws Exception {
		// Sends android.util.Log output, where the stubs record what they receive, to standard
		// output.
		ShadowLog.stream = System.out;
		ActivityController<UnityPluginActivity> controller = Robolectric.buildActivity(UnityPluginActivity.class).setup();
		UnityPluginActivity activity = controller.get();
		ShadowLocationManager phone = shadowOf(activity.getSystemService(LocationManager.class));
		// An unset property gives one empty call, skipped below; "pause; resume" yields "pause"
		// and " resume", trimmed next.
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			if (words[0].isEmpty()) continue;
			System.out.println("> " + call.trim());
			try {
				// A step without its second word throws ArrayIndexOutOfBoundsException, which is
				// caught and printed as failed.
				if (words[0].equals("press")) press(words[1]);
				else if (words[0].equals("gps")) phone.setProviderEnabled(LocationManager.GPS_PROVIDER, words[1].equals("on"));
				else if (words[0].equals("location")) {
					// The same fix goes to both providers, so a listener on either one receives
					// it.
					for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
						Location location = new Location(provider);
						location.setLongitude(Double.parseDouble(words[1]));
						location.setLatitude(Double.parseDouble(words[2]));
						phone.simulateLocation(location);
					}
				}
				else if (!call(controller, words) && !call(activity, words)) System.out.println("no such call");
			} catch (Exception e) {
				// Method.invoke wraps what the method threw in InvocationTargetException, so its
				// cause is printed; parse errors have no cause and print as they are.
				System.out.println("failed: " + (e.getCause() != null ? e.getCause() : e));
			}
			// Runs work the step posted to the main thread, so its toasts, dialogs and callbacks
			// exist before show looks.
			shadowOf(Looper.getMainLooper()).idle();
			show();
			// getNextStartedActivity removes the intent it returns, so each start prints once.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) System.out.println("started: " + started.getAction());
		}
	}

	/** Calls target's public method of that name and argument count, converting the arguments. */
	private static boolean call(Object target, String[] words) throws Exception {
		// The first public method, inherited ones included, with that name and argument count is
		// used.
		for (Method method : target.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(words[0]) || types.length != words.length - 1) continue;
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String word = words[i + 1];
				// Only int and boolean are converted; other parameters get the word as a String.
				// Boolean.parseBoolean gives false for anything but "true" in any case, so
				// "windowFocusChanged false" passes false.
				args[i] = types[i] == int.class ? Integer.parseInt(word)
						: types[i] == boolean.class ? Boolean.parseBoolean(word) : word;
			}
			Object result = method.invoke(target, args);
			// Controller steps return the controller for chaining, which is not printed; a method
			// such as CheckGame prints "= true".
			if (method.getReturnType() != void.class && !(result instanceof ActivityController))
				System.out.println("= " + result);
			return true;
		}
		return false;
	}

	private void press(String text) {
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			Button button = dialog.getButton(which);
			if (button.getText().toString().equals(text)) button.performClick();
		}
	}

	private void show() {
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " ["
					+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
	}
}
