/*
 * Stand-in for the SDK's logout callback.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTUser;

import java.util.Map;

public interface HTLogoutListener
{
	void onHTLogoutFailed(HTError error);

	void onHTLogoutCompleted(HTUser user, Map<String, String> extMap);
}
