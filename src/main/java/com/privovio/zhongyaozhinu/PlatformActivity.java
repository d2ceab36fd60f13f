/*
 * Unity host activity that forwards each lifecycle and result callback to the object returned by
 * PlatformBase.getPlatform(), and offers static entry points that Unity calls by method name.
 * onCreate constructs a PlatformHelperFactory, hands this activity and its saved bundle to the
 * platform before calling the platform's onCreate, then gives the activity to AndroidUtils. The
 * static helpers reach the same platform object, and getPersisitentDataPath and readfile use its
 * ctx field. Text from Unity is parsed into a JSONObject that is null for empty or malformed
 * content.
 */
package com.privovio.zhongyaozhinu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformActivity extends com.unity3d.player.UnityPlayerNativeActivity {
    private static String TAG = "PlatformActivity"; // 外部调用查看 用名称

	public static String getPersisitentDataPath(){
		// Stays empty when external storage is not mounted; otherwise it becomes the storage root
		// plus "/" plus the package name.
		String sdcardPath = "";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	SdkLog.d(TAG, "getPersisitentDataPath  no sdcard!!!");
        }else{
        	sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PlatformBase.getPlatform().ctx.getPackageName();
        	Log.d(TAG, "getPersisitentDataPath  =" + sdcardPath);
    		File file =new File(sdcardPath);  
    		// An existing directory is left alone; otherwise a single level is created with mkdir.
    		if(file.exists() && file.isDirectory()){
    			
    		}else{
    			file.mkdir();
    		}
        }
        return sdcardPath;
	}
    
    /**
     * 取UserSerial
     * @return String
     */
    private String getUserSerial() {
		// Returns the current user's serial number as a decimal string, or null when the service
		// is missing or a reflective step throws one of the four caught exceptions.
		Object userManager = this.getSystemService(USER_SERVICE);
		if (userManager == null)
		{
			Log.e(TAG, "userManager not exsit !!!");
			return null;
		}

		try
		{
			// A null parameter array looks up the no-argument method; the receiver given to invoke
			// is ignored because myUserHandle is static.
			Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);

			// The parameter type for getSerialNumberForUser is taken from the handle's runtime
			// class.
			Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
			long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
			return String.valueOf(userSerial);
		} catch (NoSuchMethodException e)
		{
			Log.e(TAG, "", e);
		} catch (IllegalArgumentException e)
		{
			Log.e(TAG, "", e);
		} catch (IllegalAccessException e)
		{
			Log.e(TAG, "", e);
		} catch (InvocationTargetException e)
		{
			Log.e(TAG, "", e);
		}

		return null;
	}
    
    public static byte[] readfile(String name) {
    	byte[] b;
        // Reads a whole asset into memory; any exception, including a missing asset, yields an
        // empty array, so an empty result cannot tell a missing file from an empty one.
        try (InputStream in = PlatformBase.getPlatform().ctx.getAssets().open(name)) {
            b = new byte[in.available()];
            in.read(b);
        }
        catch (Exception e) {
                e.printStackTrace();
                b = new byte[0];
        }

        return b;
    }
    
    public static String unitySyncCall(String methodName, String content) {
    	JSONObject jsonObj = null;
        // Empty content skips parsing and passes null; malformed JSON also leaves null after its
        // stack trace is printed.
        if (content.length() > 0){
			try {
				jsonObj = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        // Returns whatever unitySyncReturnCall yields for the method name and parsed arguments.
        return PlatformBase.getPlatform().unitySyncReturnCall(methodName, jsonObj);
    }
    
    public static void unitycall(String methodName, String content) {
    	JSONObject jsonObj = null;
        if (content.length() > 0){
			try {
				jsonObj = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        PlatformBase.getPlatform().unitycall(methodName, jsonObj);
    }
    
    /**
     * Protected so a subclass can construct a different factory; the created object is not kept,
     * so only its construction matters here.
     */
    protected void InitFactory()
    {
    	new PlatformHelperFactory();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
		PlatformBase.getPlatform().onActivityResult(this, requestCode, resultCode, data);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    	PlatformBase.getPlatform().onConfigurationChanged(newConfig);
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Exceptions from the Unity activity's onCreate are printed and swallowed so the platform
    	// setup below still runs.
    	try {
			super.onCreate(savedInstanceState);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    	
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //创建factory
        InitFactory();
        
        // The activity and saved bundle are set before the platform's onCreate is called, so both
        // are already in place when it runs.
        PlatformBase.getPlatform().setMainActivity(this);
        PlatformBase.getPlatform().setBundle(savedInstanceState);
        PlatformBase.getPlatform().onCreate(this);

        //初始化信息获取工具
        AndroidUtils.GetInstance().Initialize( this );
    }
	
    @Override
    public void onDestroy()
    {
    	// Teardown callbacks (onDestroy, onPause, onStop) reach the platform before super, while
    	// startup callbacks call super first, so platform code always runs while the activity is
    	// still in its earlier state.
    	PlatformBase.getPlatform().onDestroy(this);
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        PlatformBase.getPlatform().onNewIntent(this, intent);
    }
    
    @Override
    public void onPause()
    {
    	PlatformBase.getPlatform().onPause(this);
        super.onPause();
    }
    
    @Override
    public void onRestart()
    {
        super.onRestart();
    	PlatformBase.getPlatform().onRestart(this);
    }
        
    @Override
    public void onResume()
    {
    	super.onResume();
    	PlatformBase.getPlatform().onResume(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The platform receives the bundle after super has written the activity's own state into
        // it.
        PlatformBase.getPlatform().onSaveInstanceState(outState);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        PlatformBase.getPlatform().onStart(this);
    }

    @Override
    public void onStop()
    {
    	PlatformBase.getPlatform().onStop(this);
        super.onStop();
    }
}
