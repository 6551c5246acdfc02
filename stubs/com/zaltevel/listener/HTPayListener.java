/*
 * Stand-in for the SDK's pay callback.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTPayResult;

public interface HTPayListener
{
	void onHTPayFailed(HTError error);

	void onHTPayCompleted(HTPayResult payResult);
}
