/*
 * Stand-in for the Unity engine's activity: the game's activity extends it and creates the player
 * itself.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;
}
