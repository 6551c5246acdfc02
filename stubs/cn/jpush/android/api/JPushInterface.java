/*
 * Stand-in for JPush's client, which no registry here serves: it logs the calls under the tag JPush.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface
{
	private static final String TAG = "JPush";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
