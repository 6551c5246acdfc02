/*
 * Stand-in for the SDK's exit callback.
 */
package com.zaltevel.listener;

public interface HTExitListener
{
	void onHTGameExit();

	void onHTThirdPartyExit();
}
