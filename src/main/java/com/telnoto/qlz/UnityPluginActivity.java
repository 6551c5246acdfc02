/*
 * Bridges a Unity game to a native login, payment and exit SDK, and adds a one-shot location
 * lookup. Unity calls the public methods, such as startLogin, Purchase, EnterGame and StartGPS,
 * and these forward to HTGameProxy. The SDK answers through the listener fields, which report back
 * with UnitySendMessage to the GameObject named by U3DReceive. Lifecycle callbacks go to the Unity
 * player, the SDK and, for resume and pause, JPush, and some system events are rebroadcast through
 * HTNotificationCenter. The location path shares locationManager and provider between StartGPS,
 * the listeners and updateWithNewLocation, so StartGPS must run before any of them.
 */
package com.telnoto.qlz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zaltevel.api.HTGameProxy;
import com.zaltevel.listener.HTExitListener;
import com.zaltevel.listener.HTLoginListener;
import com.zaltevel.listener.HTLogoutListener;
import com.zaltevel.listener.HTPayListener;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTGameInfo;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.model.HTUser;
import com.zaltevel.notification.HTNotificationCenter;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class UnityPluginActivity extends UnityPlayerActivity
{
    private static final String TAG = "Unity";
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage call here; the second
     * argument picks the method on it and the third is a single string payload.
     */
    private static final String U3DReceive = "Native";

    /**
     * Passed to doLogin per call and also registered with the proxy in doSdkInit.
     */
    private HTLoginListener mLoginListener = new HTLoginListener() {

		@Override
		public void onHTLoginFailed(HTError error) {
			UnityPlayer.UnitySendMessage(U3DReceive, "LoginCacel", error.message);
			showToast("登录失败，error="+error.message);
		}

		@Override
		public void onHTLoginCompleted(HTUser user, Map<String, String> extMap) {
			// Builds a JSON object by substitution: the four %s slots take platformId,
			// platformUserId, token and userId in that order, so reordering the format arguments
			// changes which key each value lands under.
			String userValues = "{\"platformId\":\"%s\"," +
					   "\"platformUserId\":\"%s\"," +
                       "\"token\":\"%s\"," +
					   "\"userId\":\"%s\"}";
            String jsonString = String.format(userValues, user.platformId, user.platformUserId, user.token, user.userId);
            
			UnityPlayer.UnitySendMessage(U3DReceive, "LoginThridPartySuc", jsonString);
			
			showToast("登录成功");
		}
    	
    };
    
    private HTLogoutListener mLogoutListener = new HTLogoutListener() {
    	
		@Override
		public void onHTLogoutFailed(HTError error) {
			showToast("注销失败，"+error.message);
		}
		
		@Override
		public void onHTLogoutCompleted(HTUser user, Map<String, String> extMap) {
			UnityPlayer.UnitySendMessage(U3DReceive, "LogoutThridParty", "OK");
			showToast("注销成功");
		}
	};
    
    /**
     * Only passed per call in Purchase and not registered in doSdkInit; Unity's PayResultCallBack
     * receives just "ok" or "fail", and the error detail stays on the Java side.
     */
    private HTPayListener mPayListener = new HTPayListener() {

    	
    	@Override
    	public void onHTPayFailed(HTError error) {
			UnityPlayer.UnitySendMessage(U3DReceive, "PayResultCallBack", "fail");
    		showToast("支付失败，error="+error.message);
    	}
    	
    	@Override
    	public void onHTPayCompleted(HTPayResult payResult) {
			UnityPlayer.UnitySendMessage(U3DReceive, "PayResultCallBack", "ok");
    		showToast("支付成功");
    	}
    	
    };
    /**
     * onHTGameExit asks the player to confirm before quitting, while onHTThirdPartyExit sends
     * QuitGame at once with no dialog.
     */
    private HTExitListener mExitListener = new HTExitListener() {
    	
    	@Override
    	public void onHTGameExit() {
    		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPluginActivity.this);
    		builder.setMessage("退出要退出游戏吗？");
    		builder.setTitle("提示");
    		
    		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				HTNotificationCenter.getInstance().postNotification("ON_GAME_CONFIRM_EXIT");

					UnityPlayer.UnitySendMessage(U3DReceive, "QuitGame", "Exit Game");
    			}
    		});
    		
    		// A null listener means cancelling only closes the dialog and nothing is sent to
    		// Unity.
    		builder.setNegativeButton("取消", null);
    		builder.create().show();
    	}
    	
    	@Override
    	public void onHTThirdPartyExit() {
			UnityPlayer.UnitySendMessage(U3DReceive, "QuitGame", "Exit Game");
    	}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView; calling it later throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);

        mUnityPlayer = new UnityPlayer(this);
        // If the key is absent, the default true applies and the window goes fullscreen.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
        // 32-bit color is off, which matches the RGB_565 surface format set above.
        mUnityPlayer.init(glesMode, trueColor8888);

        View playerView = mUnityPlayer.getView();
        setContentView(playerView);
        playerView.requestFocus();
        
        // The SDK is set up last, after the player view is attached and focused.
        doSdkInit();

    }
    public void startLogin()
    {
    	Log.d(TAG, "Java Layer :: Start Login");
    	HTGameProxy.doLogin(null, mLoginListener);
    }
    
    public void logoutSpade()
    {
    	Log.d(TAG, "Java Layer :: Start Logout");
    	HTGameProxy.doLogout(null, mLogoutListener);
    }
    public void Quit()
    {
    	Log.d(TAG, "Java Layer :: Start Quit");
    	HTGameProxy.doExit(mExitListener);
    }
	public void Purchase(int price, int count, String productId, String serverId,
						 String productName, String productDes, String url, String extend, String cpCustom)
	{
		Log.d(TAG, "Java Layer :: Start Purchase");

		// Patches only when the key appears after the first character. A null coin_image_name
		// value becomes the string gold.png, so coin_image_name":null turns into
		// coin_image_name":"gold.png". cpCustom must be non-null.
		if (cpCustom.indexOf("coin_image_name") > 0){
			cpCustom = cpCustom.replace("coin_image_name\":null","coin_image_name\":\"gold.png\"");
		}

		// Integer division truncates. Count 600 and price 60 give rate 10, and count 100 and price
		// 30 give 3. A price of 0 throws ArithmeticException.
		int rate = count / price;

		HTPayInfo payInfo=new HTPayInfo(price,rate,count,1,"钻石",productId,serverId,productName,null,productDes,extend,cpCustom);

		HTGameProxy.doPay(payInfo, mPayListener);
	}

	public void EnterGame(String serverID, String serverName, String roleID, String roleName, int level, boolean isCreateRole)
	{
		// Level is sent as its decimal text, so 35 becomes "35", and isCreateRole maps to "1" or
		// "0".
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cp_server_id", serverID);
		paramsMap.put("cp_server_name", serverName);
		paramsMap.put("role_id", roleID);
		paramsMap.put("role_name", roleName);
		paramsMap.put("role_level", String.valueOf(level));
		paramsMap.put("is_new_role", isCreateRole?"1":"0");

		HTGameProxy.onEnterGame(paramsMap);
	}
	
	public boolean CheckGame()
	{
		return HTGameProxy.onStartGame();
	}

	public void CreateRole(String Name)
	{
		Log.d(TAG, "Java Layer :: Create Role Successfully.");
		// Hands the name to observers through the notification center instead of calling
		// HTGameProxy directly.
		HTNotificationCenter.getInstance().postNotification("onCreateRoleName",Name);
	}

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
	    JPushInterface.onResume(this);
	    HTGameProxy.onResume();
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
	    JPushInterface.onPause(this);
	    HTGameProxy.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        HTGameProxy.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        HTGameProxy.onStop();
    }

    @Override
    protected void onDestroy() {
        
	    // Teardown runs in the reverse of onCreate's order: the SDK is torn down first, then the
	    // Unity player quits, and super.onDestroy runs last.
	    HTGameProxy.onDestroy();

        // Destroy player
        mUnityPlayer.quit();        

        if (locationManager != null) StopGPS();

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        
        HTGameProxy.onRestart();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Also receives the return from the location settings screen opened with request code 0 in
    	// OpenGPSSetting, which is passed to the SDK like any other result.
    	HTGameProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	mUnityPlayer.configurationChanged(newConfig);

        HTNotificationCenter.getInstance().postNotification("onConfigurationChanged", newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        // The value is "1" when the window gained focus and "0" when it lost it.
        HTNotificationCenter.getInstance().postNotification("onWindowFocusChanged", hasFocus?"1":"0");
    }

    // Multiple key events are forwarded to Unity directly.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to Unity; all other key events take the normal
        // Activity dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HTNotificationCenter.getInstance().postNotification("onNewIntent", intent);
    }
    
    private void showToast(String str)
    {
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the game's name, short code and landscape orientation to init. It then turns logging
     * on and debug off, shows the SDK's function menu, and registers the login, logout and exit
     * listeners. init runs before these setters, and onCreate is called last.
     */
    private void doSdkInit()
    {
	    HTGameInfo targetInfo = new HTGameInfo("七龙珠", "qlz", HTGameInfo.HTDirection.Landscape);
	    HTGameProxy.init(this, targetInfo);
	    HTGameProxy.setLogEnable(true);
	    HTGameProxy.setDebugEnable(false);
	    HTGameProxy.setShowFunctionMenu(true);
	    HTGameProxy.setLogoinListener(mLoginListener);
	    HTGameProxy.setLogoutListener(mLogoutListener);
	    HTGameProxy.setExitListener(mExitListener);
	    HTGameProxy.onCreate(this);
    }

	private LocationManager locationManager;
	private String provider;

	/* 停止定位 */
	public void StopGPS(){
		// Detaches both listeners that StartGPS added. StartGPS must have set locationManager first.
		locationManager.removeUpdates(locationListener);
		locationManager.removeGpsStatusListener(listener);
	}

	/* 开启定位 */
	public void StartGPS(){
		// Order matters here. getProvider reads locationManager, and every later call uses
		// provider. openGPS only shows a prompt and does not wait for the answer, so the rest runs
		// even with GPS off. Updates are requested every 1000 ms with no minimum distance. The
		// immediate check at the end may already find a cached fix and stop updates.
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		//获取当前可用的位置控制器
		getProvider();
		//判断是否打开GPS定位
		openGPS();

		//获取最后的一个位置信息
		location = locationManager.getLastKnownLocation(provider);

		//监听GPS状态改变
		locationManager.addGpsStatusListener(listener);

		//每1秒更新一次
		locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);

		//更新数据
		updateWithNewLocation();
	}



	protected Location location;

	/**
	 * Every callback ignores its arguments and re-reads the last known location for provider
	 * instead.
	 */
	private LocationListener locationListener = new LocationListener() {

		//位置发生改变
		public void onLocationChanged(Location location) {
			updateWithNewLocation();
		}

		//定位服务的状态发生改变
		public void onStatusChanged(String provider, int status, Bundle extras) {
			updateWithNewLocation();
		}

		//Provider被enable时触发此函数，比如GPS被打开
		public void onProviderEnabled(String provider) {
			updateWithNewLocation();
		}

		//Provider被disable时触发此函数，比如GPS被关闭
		public void onProviderDisabled(String provider) {
			updateWithNewLocation();
		}
	};

	//建立一个GpsStatus的监听事件，监听GPS的状态发生改变后的状态
	GpsStatus.Listener listener = new GpsStatus.Listener() {
		// Runs the same check as the location listener on each GPS status event.
		public void onGpsStatusChanged(int event) {
			updateWithNewLocation();
		}
	};

	/**
	 * Reads the cached fix for provider. With no fix, it registers locationListener again and
	 * waits. With a fix, it sends longitude then latitude, joined by a pipe, to Unity's
	 * GetGPSLocation and then stops location updates. For example, longitude 120.5 and latitude
	 * 30.25 give "120.5|30.25".
	 */
	private void updateWithNewLocation(){
		Log.d(TAG,"updateWithNewLocation````````````````````````");
		double lat = 0.0;
		double lng = 0.0;
		Location loc = locationManager.getLastKnownLocation(provider);
		if(loc==null)
		{
			locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
		}
		if(loc!=null)//获取GPS位置信息
		{
			lng = loc.getLongitude();
			lat = loc.getLatitude();
			Log.d(TAG, "location sucess ::  " + lng+" : "+lat);

			UnityPlayer.UnitySendMessage(U3DReceive, "GetGPSLocation", lng + "|" + lat);
			StopGPS();
		}


	}

	//打开GPS提示信息
	private void openGPS(){
		// Checks only the GPS provider, even when getProvider chose another one. If GPS is off, it
		// shows a toast and a dialog that offers the settings screen.
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
			//返回开启GPS导航设置界面
			new AlertDialog.Builder(this).setTitle("GPS设定")
					.setMessage("现在要开启GPS导航吗？")
					.setPositiveButton("确定",
							new AlertDialog.OnClickListener(){
								public void onClick(DialogInterface dialog,
													int which) {
									//跳转GPS设置界面
									OpenGPSSetting();
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消", new AlertDialog.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
							dialog.dismiss();
						}
					})
					.show();
		}
	}

	private void OpenGPSSetting(){
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Request code 0; the result comes back through onActivityResult.
		startActivityForResult(intent,0); //此为设置完成后返回到获取界面

	}

	/**
	 * Asks for a coarse, low-power provider that costs nothing and needs no altitude or bearing.
	 * Passing true to getBestProvider limits the choice to enabled providers.
	 */
	private void getProvider(){
		//Criteria封装了选择Location Provider信息的条件
		Criteria criteria = new Criteria();

		criteria.setAccuracy(Criteria.ACCURACY_COARSE);

		//这这个字段表示是否需要高度信息
		criteria.setAltitudeRequired(false);

		criteria.setBearingRequired(false);
		//设置是否允许产生费用
		criteria.setCostAllowed(false);

		criteria.setPowerRequirement(Criteria.POWER_LOW);

		provider = locationManager.getBestProvider(criteria, true);
	}
}
