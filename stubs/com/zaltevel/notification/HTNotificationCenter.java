/*
 * Stand-in for the SDK's notification center: each post is logged under the tag HTNotification.
 */
package com.zaltevel.notification;

import android.util.Log;

public class HTNotificationCenter
{
	private static final String TAG = "HTNotification";
	private static final HTNotificationCenter instance = new HTNotificationCenter();

	public static HTNotificationCenter getInstance() {
		return instance;
	}

	public void postNotification(String name) {
		Log.d(TAG, name);
	}

	public void postNotification(String name, Object object) {
		Log.d(TAG, name + ": " + object);
	}
}
