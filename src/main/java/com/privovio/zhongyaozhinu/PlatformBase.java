/*
 * Bridges a Unity game to Android and channel SDK code. Unity calls unitycall with a function name
 * and a JSON object. A name found in msgmap has its Handler posted after the delay returned by
 * unitySyncCall, and that Handler passes the JSON to an overridable unity_* hook. Results go back
 * to Unity through SendUnityMessage as JSON tagged with a "_FUNC_" value. One shared instance sits
 * in s_Platform, and setMainActivity must run before anything that touches ctx. Local
 * notifications are scheduled with AlarmManager under a hash of their msgid, and the raw ids are
 * kept in SharedPreferences so that cancel-all can find them later.
 */
package com.privovio.zhongyaozhinu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.privovio.jni.EncryptMgr;
import com.privovio.tool.ApkInfoTool;
import com.privovio.tool.Md5;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defaults here are placeholders such as "unknow", "" or false, and subclasses override the hooks
 * and getters to plug in a real channel.
 */
public class PlatformBase {

	/**
	 * Nearly every method reads resources, preferences or system services through this field, so
	 * it must be set before Unity starts calling in.
	 */
	public Activity ctx;
	public AlertDialog mBackAlertDialog = null;
	/**
	 * Stays "" until the systeminfo message supplies "work_path". The login, getsession and
	 * upgrade paths pass whatever value it holds at that moment.
	 */
	public String mPersistDataPath="";
	public boolean m_bInitFinish=false;
	public boolean m_bLogin = false;
	/**
	 * Set by the logout handler and read once by LogoutSuccess, which then clears it.
	 */
	public boolean m_isAutoLogin = false;
	public playerInfo player = new playerInfo();
	public Bundle savedInstanceState;

	/**
	 * Keys are the exact function names unitycall matches against. The values are stored as Object
	 * and cast back to Handler when dispatched.
	 */
	public Map<String, Object> msgmap = new HashMap<String, Object>();
	/**
	 * Keyed by order id. AddPayInfo keeps the first entry for an id and ignores later duplicates.
	 */
	public Map<String, PayInfo> paymap = new HashMap<String, PayInfo>();
	/**
	 * Null until the systeminfo handler runs. It then holds Unity's "game_version" or, if that key
	 * is missing, the APK version name.
	 */
	public String mGameVersion = null;
	/**
	 * Guards cp_backhome so that repeated back presses do not stack exit dialogs. It is reset when
	 * the dialog is cancelled or dismissed.
	 */
	public boolean hasOpenBackHome = false;
	public static String FLINFO = "flinfo";
	public static String API = "api";
	public static String LOGIN = "login";
	public static String LOGOUT = "logout";
	public static String PLAYERINFO = "player";
	public static String UID = "uid";
	public static String PID = "pid";
	public static String PLAYERNAME = "nickname";
	public static String PLAYERLEVEL = "playerlvl";
	public static String SERVERID = "serverid";
	public static String ORDERID = "order";
	public static String PAY = "pay";
	public static String PAYSUCCESS = "paysuccess";
	public static String ITEMID = "itemid";
	public static String VCAWARD = "vcaward";
	public static String PURCHASE = "purchase";
	public static String COUNT = "num";
	public static String PRICE = "price";
	public static String VCTYPE = "vctype";
	public static String USEITEM = "useitem";
	public static String MISSIONID = "missonid";
	public static String ACCEPTMISSION = "acceptmission";
	public static String COMMITMISSION = "commitmission";
	public static String MISSIONFAILED = "missionfailed";
	public static String REASON = "reason";
	public static String AMOUNT = "amount";
	public static String VCAMOUNT = "vcamount";
	public static String LOGINSUCCESS = "loginsuccess";
	public static String COMBATPOWER = "combatpower";
    public static String ENTERMULTIPVE = "entermultipve";

	/**
	 * Filled lazily by getPlatform. Every Unity-bound message in this class is routed through this
	 * instance.
	 */
	public static PlatformBase s_Platform = null;
	
	/**
	 * Creates the instance from PlatformBaseFactory on the first call only and returns the same
	 * object afterwards. The null check takes no lock.
	 */
	public static PlatformBase getPlatform() {

		if (s_Platform == null) {
			Log.d("-TAG-", "create platform!!!");
			s_Platform = PlatformBaseFactory.sharedPlatformFactory()
					.getPlatform();
		}
		return s_Platform;
	}

	public void setBundle(Bundle bundle) {

		this.savedInstanceState = bundle;
	}

	public void setMainActivity(Activity context) {

		ctx = context;
	}

	public void setSdkUserName(String sdkUsername) {
		player.sdkUserName = sdkUsername;
	}

	/**
	 * player is created with the object and never replaced here, so the fallback to the platform
	 * name applies whenever no SDK user name has been set.
	 */
	public String getSdkUserName() {
		if (player != null && player.sdkUserName != null) {
			return player.sdkUserName;
		}
		return getplatformName();
	}

	/**
	 * Looks up the id for the current platform name, and does the lookup twice: once for the log
	 * line and once for the return value.
	 */
	public int getplatformId() {

		SdkLog.d("TAG", "getplatformId" + PlatformConfig.getplatformId(getplatformName()));
		return PlatformConfig.getplatformId(getplatformName());

	}

	public String getplatformName() {

		return "unknow";
	}

	public boolean isJailBreak() {
		return true;
	}

	/**
	 * Returns "" only when the package lookup fails. A key that is absent yields null from
	 * Bundle.getString. An app declaring no meta-data at all leaves metaData null, and the read
	 * then throws.
	 */
	public String getApplicationMetaDataString(String name) {
		String ret = "";
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			ret = ai.metaData.getString(name);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Bundle.getInt returns the default 0 both when the key is absent and when the value is not an
	 * integer.
	 */
	public int getApplicationMetaDataNum(String name) {
		int ret = 0;
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			ret = ai.metaData.getInt(name,0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Resolves "app_name" by name at run time. An id of 0 means the resource does not exist, and
	 * the result stays "".
	 */
	public String getAppName() {
		String ret = "";
		int resId = ctx.getResources().getIdentifier("app_name", "string",
                ctx.getPackageName());
		if (resId > 0) {
			ret = (String) ctx.getResources().getText(resId);
		}
		return ret;
	}
	
	/**
	 * Returns 0 when no "app_icon" drawable exists. The notification code forwards this number as
	 * text.
	 */
	public int getAppIcon() {
		return ctx.getResources().getIdentifier("app_icon","drawable",ctx.getPackageName());
	}

	/**
	 * unitySyncReturnCall returns this value for the "islogind" query.
	 */
	public String isLogined() {
		return "";
	}

	/**
	 * The flag is set before the message is built, so isInitFinish reports true even if building
	 * the JSON fails partway.
	 */
	public void InitFinish() {
		m_bInitFinish = true;
		// 向Unity发送消息代表游戏初始化完成
		JSONObject json = new JSONObject();
		try {
			json.put("_FUNC_", "INITFINISHED");
			// 返回游戏中退出游戏按钮的名称
			json.put("backlogin_button_title", getBackLoginButtonTitle());
			json.put("formatstr1", getFormatStr1());
			// 返回是否显示个人中心
			json.put("show_usercenter", isShowUserCenter());
			// 向unity 发送消息
			this.getPlatform().SendUnityMessage(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same payload as LoginSuccess under a different "_FUNC_" tag. If a put throws, the
	 * fields added before it are still sent.
	 */
	public void ObsidianLoginSuccess(String sessionId) {
		m_bLogin = true;
		// 用户登录完成
		// 向Unity发送消息代表用户登录完成
		JSONObject json = new JSONObject();
		try {
			json.put("_FUNC_", "OBSIDIAN_LOGIN");
			// sessionId
			json.put("sessionid", sessionId);
			// 返回渠道名称
			json.put("channel", getChannelName());
			// 返回平台信息
			json.put("platform", getplatformName());
			// 返回平台id
			json.put("platformid", getplatformId());
			// 加密数据
			json.put("encrypt", EncryptMgr.EncryptParams(ctx));
			json.put("extparams", getLoginExtParam());
			// getLoginExtParam is evaluated twice here, once for the JSON and once for the log, so
			// an override should return the same value on each call.
			SdkLog.d("extparams",getLoginExtParam());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 向unity 发送消息
		this.getPlatform().SendUnityMessage(json);
	}
	public void LoginSuccess(String sessionId) {
		m_bLogin = true;
		// 用户登录完成
		// 向Unity发送消息代表用户登录完成
		JSONObject json = new JSONObject();
		try {
			json.put("_FUNC_", "LOGIN");
			// sessionId
			json.put("sessionid", sessionId);
			// 返回渠道名称
			json.put("channel", getChannelName());
			// 返回平台信息
			json.put("platform", getplatformName());
			// 返回平台id
			json.put("platformid", getplatformId());
			// 加密数据
			json.put("encrypt", EncryptMgr.EncryptParams(ctx));
			json.put("extparams", getLoginExtParam());
			SdkLog.d("extparams",getLoginExtParam());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 向unity 发送消息
		this.getPlatform().SendUnityMessage(json);
	}

	/**
	 * Unlike the two login callbacks, this payload carries no sessionid and no channel.
	 */
	public void QuickLogin(){
		m_bLogin = true;
		//向Unity发送消息快速登录
		JSONObject json = new JSONObject();
		try {
			json.put("_FUNC_", "OBSIDIAN_QUICKJOINCALLBACK");
			//返回平台信息
			json.put("platform", getplatformName());
			//返回平台id
			json.put("platformid", getplatformId());
			//加密数据
			json.put("encrypt", EncryptMgr.EncryptParams(ctx));
			json.put("extparams", getLoginExtParam());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		this.getPlatform().SendUnityMessage(json);
	}
	
	/**
	 * Joins the names with a trailing separator. {"a","b"} becomes "a|b|", while null or an empty
	 * array becomes "". The assets handler passes null, so it always sends "".
	 */
	public void ResponseAssetsFiles(String[] assetslist) {
		// 向Unity发送文件列表信息
		String files = "";
		if (assetslist != null) {
			for (int i = 0; i < assetslist.length; i++) {
				files = files + assetslist[i] + "|";
			}
		}
		JSONObject json = new JSONObject();
		try {
			json.put("_FUNC_", "ASSETS");
			json.put("files", files);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 向unity 发送消息
		this.getPlatform().SendUnityMessage(json);
	}

	/**
	 * Every Handler field uses the no-argument constructor, which binds it to the Looper of the
	 * thread that builds this object, so all hooks run on that thread.
	 */
	private final Handler handle_systeminfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			try {
				// "work_path" is read first. If it is missing, the exception skips "game_version"
				// too and only the version fallback runs. If only "game_version" is missing, the
				// path is still stored.
				PlatformBase.this.mPersistDataPath = ((JSONObject) msg.obj).getString("work_path");
				PlatformBase.this.mGameVersion     = ((JSONObject) msg.obj).getString("game_version");
			} catch (JSONException e1) {
				PlatformBase.this.mGameVersion = ApkInfoTool.getVersionName(ctx);
				e1.printStackTrace();
			}
			SdkLog.d("systeminfo","gameversion is "+PlatformBase.this.mGameVersion);
			JSONObject json = new JSONObject();
			try {
				json.put("_FUNC_", "SYSTEMINFO");
				// 硬盘空间
				json.put("diskspace", 1000 * 1024 * 1024);
				// 平台
				json.put("platform", getplatformName());
				// 平台ID
				json.put("platformid", getplatformId());
				// 系统类型
				json.put("ostype", "android");
				// 系统版本
				json.put("osversion", android.os.Build.VERSION.RELEASE);
				// 是否越狱
				json.put("isjailbreak", true);
				// 网络状态
				json.put("nettype", getNetworkType(ctx));
				// application版本号
				json.put("appversion", ApkInfoTool.getVersionName(ctx));
				// 包名
				json.put("bundleidentifier", ctx.getPackageName());
				// 是否需要从渠道获取payinfo
				json.put("isNeedRequestPayInfoFromChannel",
						isNeedRequestPayInfoFromChannel());
				// 是否是GooglePlay
				json.put("isGooglePlay", isGooglePlay());
				// 是否开启日志开关
				json.put("isWriteLog", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 向unity 发送消息
			PlatformBase.this.getPlatform().SendUnityMessage(json);

		};
	};
	private final Handler handle_assets = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			ResponseAssetsFiles(null);
		};
	};
	/**
	 * Opens the system Wi-Fi settings and then finishes the game activity.
	 */
	private final Handler handle_netsetting = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent wifiSettingsIntent = new Intent(
					Settings.ACTION_WIFI_SETTINGS);
			ctx.startActivity(wifiSettingsIntent);
			ctx.finish();
		};
	};
	private final Handler handle_antiaddiction = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_antiaddiction(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Catches every Exception rather than only JSONException. This Handler is registered only by
	 * onCreate, and only when statistics logging is enabled.
	 */
	private final Handler handle_Log = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_Log(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private final Handler handle_Back = new Handler(){
		public void handleMessage(Message msg)
		{
			try
			{
				JSONObject json = (JSONObject)msg.obj;
				unity_backhome(json);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	};
	private final Handler handle_usercenter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_usercenter(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private final Handler handle_logout = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			JSONObject json = (JSONObject)msg.obj;
			// Only the presence of the key counts, not its value. {"autologin":false} still sets
			// the flag to true, while {} or a null object sets it to false.
			if (json != null && json.has("autologin")) {
				Log.d("TAG","auto login");
				m_isAutoLogin = true;
			}else {
				Log.d("TAG","not auto login");
				m_isAutoLogin = false;
			}
			try {
				unity_logout(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private final Handler handle_init = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_init(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private final Handler handle_login = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 加密了
			EncryptMgr.Init(ctx, mPersistDataPath);
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_login(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private final Handler handle_getsession = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 加密了
			EncryptMgr.Init(ctx, mPersistDataPath);
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_getsession(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private final Handler handle_recharge = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_recharge(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private final Handler handle_showtoolbar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_showtoolbar(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private final Handler handle_closetoolbar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_closetoolbar(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private final Handler handle_upgrade = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				JSONObject json = (JSONObject)msg.obj;
				unity_upgrade(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private final Handler handle_playerinfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				unity_playerinfo(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	
	/**
	 * Finishing the activity closes the game.
	 */
	public void confirmExitGame(){
		ctx.finish();
	}
	
	/**
	 * Dialog texts are looked up by resource name, and any name not found gives "". The dismiss
	 * listener is attached only after show() and clears both mBackAlertDialog and hasOpenBackHome
	 * on any close, which lets the next back press open the dialog again.
	 */
	public void cp_backhome(){
		if(!hasOpenBackHome){
			hasOpenBackHome = true;
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);  
	        alertDialog.setTitle(getResString(getStringRId("obsidian_exitgame_title")));  
	        alertDialog.setMessage(getResString(getStringRId("obsidian_exitgame_context")));  
	        alertDialog.setPositiveButton(getResString(getStringRId("obsidian_enter")),new DialogInterface.OnClickListener() {  	  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	                confirmExitGame();  
	            }  
	        });  
	        alertDialog.setNegativeButton(getResString(getStringRId("obsidian_cancel")), new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	                // The cancel button resets the guard directly. Dismissal then resets it a
	                // second time through the listener.
	                hasOpenBackHome = false;
	            }  
	        });  
	        if (mBackAlertDialog == null) {
		        mBackAlertDialog = alertDialog.show();
		        mBackAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
							dialog.dismiss();
							mBackAlertDialog = null;
							hasOpenBackHome = false;
							SdkLog.d("123", "9999999999");
						}
				});
	        }
		}
	}
	
	@SuppressWarnings("deprecation")
	private final Handler handle_requestpayinfos = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				JSONObject json = (JSONObject)msg.obj;
				unity_requestpayinfos(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	//KaKao扩展
	private final Handler handle_GetKaKaoFriends = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				JSONObject json = (JSONObject)msg.obj;
				unity_GetKaKaoFriends(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private final Handler handle_InviteKaKaoFriends = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				JSONObject json = (JSONObject)msg.obj;
				unity_InviteKaKaoFriends(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	private final Handler handle_registerLocalNotification = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				JSONObject json = (JSONObject)(msg.obj);
				unity_registerLocalNotification(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private final Handler handle_cancelRegisterLocalNotification = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				JSONObject json = (JSONObject)msg.obj;
				unity_cancelRegisterLocalNotification(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private final Handler handle_cancelAllRegisterLocalNotification = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				JSONObject json = (JSONObject)msg.obj;
				unity_cancelAllRegisterLocalNotification(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private final Handler handle_extdata = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				JSONObject json = (JSONObject)msg.obj;
				// Fields are copied in order. A missing key throws at that point: if "vip" is
				// absent, accountid through roleName are already updated, vip, zoneId and zoneName
				// keep their old values, and subExData is not called.
				player.accountid = json.getLong("uid");
				player.balance = json.getLong("balance");
				player.partyName = json.getString("partyName");
				player.roleId = json.getLong("roleId");
				player.roleLevel = json.getLong("roleLevel");
				player.roleName = json.getString("roleName");
				player.vip = json.getLong("vip");
				player.zoneId = json.getLong("zoneId");
				player.zoneName = json.getString("zoneName");
				subExData(json.getString("_id"), player);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Package-private, so construction goes through the factory in this package. It must run on a
	 * thread with a Looper, because the Handler fields are created along with the object. "log" is
	 * absent here and is added only in onCreate.
	 */
	PlatformBase() {
		msgmap.put("systeminfo", handle_systeminfo);
		msgmap.put("netsetting", handle_netsetting);
		msgmap.put("extdata", handle_extdata);
		msgmap.put("assets", handle_assets);
		msgmap.put("logout", handle_logout);
		msgmap.put("back", handle_Back);
		
		msgmap.put("login", handle_login);
		msgmap.put("getsession", handle_getsession);
		msgmap.put("init", handle_init);

		msgmap.put("recharge", handle_recharge);

		msgmap.put("antiaddiction", handle_antiaddiction);
		// Several keys differ from their hook names: "SetUpUser" maps to usercenter, "flinfo" to
		// playerinfo, "back" to backhome and "payinfo" to requestpayinfos.
		msgmap.put("SetUpUser", handle_usercenter);
		msgmap.put("flinfo", handle_playerinfo);
		msgmap.put("showToolBar", handle_showtoolbar);
		msgmap.put("closeToolBar", handle_closetoolbar);
		msgmap.put("app_upgrade", handle_upgrade);
		msgmap.put("registerLocalNotification", handle_registerLocalNotification);
		msgmap.put("cancelRegisterLocalNotification",handle_cancelRegisterLocalNotification);
		msgmap.put("cancelAllRegisterLocalNotification", handle_cancelAllRegisterLocalNotification);
		msgmap.put("payinfo", handle_requestpayinfos);
		msgmap.put("GetKaKaoFriends", handle_GetKaKaoFriends);
		msgmap.put("InviteKaKaoFriends", handle_InviteKaKaoFriends);
	}
	

	public void unity_systeminfo(JSONObject json) {
		// 额外处理
	}

	/**
	 * Requires "sdkuid". Without it the handler swallows the exception and sdkUserID keeps its
	 * previous value.
	 */
	public void unity_antiaddiction(JSONObject json) throws JSONException {
		// 获取sdk中对应的userid
		player.sdkUserID = json.getString("sdkuid");
	}

	public void unity_assets(JSONObject json) throws JSONException {

	}

	protected void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	public void onSdkLoginSuccess(JSONObject json){}

	public void onSdkLoginFailed(JSONObject json){}

	protected void onSaveInstanceState(Bundle outState) {
	}

	public void onStop(Activity activity) {

	}

	public void onStart(Activity activity) {

	}

	public void onResume(Activity activity) {
	}

	public void onRestart(Activity activity) {

	}

	public void onPause(Activity activity) {

	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	/**
	 * A null object or one without "msg" writes nothing.
	 */
	public void unity_Log(JSONObject json) throws JSONException {
		if (json != null && json.has("msg")) {
			String msg = json.getString("msg");
			PlatformStatisticsLog.writefile(msg);
		}
	}
	public void unity_backhome(JSONObject json) throws JSONException {
		cp_backhome();
	}
	public void unity_netsetting(JSONObject json) throws JSONException {

	}

	public void unity_extdata(JSONObject json) throws JSONException {
		// sdk接入
	}

	public void unity_logout(JSONObject json) throws JSONException {
		this.LogoutSuccess();
	}
	public void subExData(String keyStr,playerInfo player){}
	/**
	 * Needs both "app_url" and "app_version". The started PlatformUpgradeApp is what the
	 * "app_status" query in unitySyncReturnCall reads back through its Instance.
	 */
	public void unity_upgrade(JSONObject json) throws JSONException
	{
		SdkLog.d("TAG", "app_upgrade url is " + json.getString("app_url"));
		PlatformUpgradeApp upgrade = new PlatformUpgradeApp(
				ctx,json.getString("app_version"),json.getString("app_url"),PlatformBase.this.mPersistDataPath);
		upgrade.start();
	}


	/**
	 * The status is forwarded unchanged under the ANTIADDICTION tag.
	 */
	public void CheckLoginRes(int status) {
		JSONObject json = new JSONObject();
		try {
			json.put("_FUNC_", "ANTIADDICTION");
			json.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.getPlatform().SendUnityMessage(json);
	}

	public void unity_login(final JSONObject json) throws JSONException {

	}

	public void unity_getsession(final JSONObject json) throws JSONException {

	}

	public void unity_init(JSONObject json) throws JSONException {

	}

	public void unity_recharge(final JSONObject json) throws JSONException {

	}

	/**
	 * 获取玩家信息
	 */
	public void unity_playerinfo(JSONObject json) throws JSONException {

	}

	public void unity_usercenter(JSONObject json) throws JSONException {
	}

	public void unity_showtoolbar(JSONObject json) throws JSONException {
	}

	public void unity_closetoolbar(JSONObject json) throws JSONException {
	}
	
	public void unity_GetKaKaoFriends(JSONObject json) throws JSONException {
	}
	
	public void unity_InviteKaKaoFriends(JSONObject json) throws JSONException {
	}

	/**
	 * 获取货币商品信息
	 */
	public void unity_requestpayinfos(JSONObject json) throws JSONException {

	}
	
	/**
	 * 注册本地推送
	 */
	public void unity_registerLocalNotification(final JSONObject jsonObject) throws JSONException {
		// Alarm setup is posted to the UI thread. A missing "msgid", "context", "sound" or "start"
		// key aborts it silently inside run. Because "start" is read after the PendingIntent is
		// created, a missing "start" leaves an intent in place with no alarm and no stored id.
		ctx.runOnUiThread(new Runnable() {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void run() {
				try {
					// The hash becomes the PendingIntent request code. With FLAG_CANCEL_CURRENT,
					// registering the same msgid again replaces the earlier alarm instead of
					// adding another. Two msgids with equal hashes share one slot.
					int msgId_hash = Md5.BKDRHash(jsonObject.getString("msgid"));
					Log.d("Md5", "msgid = "+jsonObject.getString("msgid")+"    BDKRHash = " + msgId_hash);
					Intent messageIntent = new Intent(ctx.getApplicationContext(),PlatformReceiver.class);
					// cancelLocalNotification rebuilds this same action and component.
					// PendingIntent matching ignores extras, so these two parts plus the request
					// code are what identify the alarm.
					messageIntent.setAction(ctx.getPackageName()+".notification");
					messageIntent.putExtra("context",jsonObject.getString("context"));
					messageIntent.putExtra("sound",jsonObject.getString("sound"));
					messageIntent.putExtra("app_icon",getAppIcon()+"");
					messageIntent.putExtra("app_name",getAppName());
					messageIntent.putExtra("msgid",msgId_hash+"");
					
					PendingIntent appIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), msgId_hash, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					Calendar currentCalendar = Calendar.getInstance();
					currentCalendar.setTimeInMillis(System.currentTimeMillis());
					// "start" is a number of seconds from now, so a value of 3600 schedules the
					// alarm one hour ahead. AlarmManager fires an alarm set for a past time
					// straight away.
					currentCalendar.add(Calendar.SECOND, jsonObject.getInt("start"));

					AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
					// From KitKat on, set() may be delivered late, so setExact is used there to
					// keep the requested time.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
						am.setExact(AlarmManager.RTC_WAKEUP, currentCalendar.getTimeInMillis(), appIntent);
					} else {
						am.set(AlarmManager.RTC_WAKEUP, currentCalendar.getTimeInMillis(), appIntent);
					}
					// The raw msgid is stored rather than its hash, so cancel-all can rehash each
					// one to rebuild the matching PendingIntent.
					keepNotificationId(jsonObject.getString("msgid"), true);
				} catch (JSONException e) {
					// 参数不全时不注册推送
				}
			}
		});
	}
	
	/**
	 * 取消某条信息
	 */
	public void unity_cancelRegisterLocalNotification(JSONObject jsonObject) throws JSONException {
		cancelLocalNotification(jsonObject.getString("msgid"));
	}
	
	/**
	 * 取消所有推送消息
	 */
	public void unity_cancelAllRegisterLocalNotification(JSONObject jsonObject) throws JSONException {
		Set<String> ids = ctx.getSharedPreferences(NOTIFICATION_PREFS, Context.MODE_PRIVATE)
				.getStringSet("msgids", new HashSet<String>());
		// Iterates over a copy because each cancelLocalNotification call rewrites the same
		// preference key.
		for (String msgid : new HashSet<String>(ids)) {
			cancelLocalNotification(msgid);
		}
	}

	private static final String NOTIFICATION_PREFS = "local_notification";

	/**
	 * Cancels the alarm registered for msgid: the same PendingIntent as the register call.
	 */
	private void cancelLocalNotification(String msgid) {
		Intent messageIntent = new Intent(ctx.getApplicationContext(), PlatformReceiver.class);
		messageIntent.setAction(ctx.getPackageName()+".notification");
		// FLAG_NO_CREATE returns null when no matching intent exists. In that case nothing is
		// cancelled, but the id is still removed from the stored set.
		PendingIntent appIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), Md5.BKDRHash(msgid), messageIntent, PendingIntent.FLAG_NO_CREATE);
		if (appIntent != null) {
			((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(appIntent);
			appIntent.cancel();
		}
		keepNotificationId(msgid, false);
	}

	/**
	 * Keeps the registered msgids on the device, so that cancel all finds them after a restart.
	 */
	private void keepNotificationId(String msgid, boolean keep) {
		SharedPreferences sp = ctx.getSharedPreferences(NOTIFICATION_PREFS, Context.MODE_PRIVATE);
		// The set returned by SharedPreferences must not be modified, so a new set is built,
		// edited and written back with apply, which saves asynchronously.
		Set<String> ids = new HashSet<String>(sp.getStringSet("msgids", new HashSet<String>()));
		if (keep) {
			ids.add(msgid);
		} else {
			ids.remove(msgid);
		}
		sp.edit().putStringSet("msgids", ids).apply();
	}

	/**
	 * Returns true for any registered name, even when a negative delay skips dispatch, and false
	 * for unknown or null names, in which case unitySyncCall is not invoked. For "login" with the
	 * default delay, the login Handler runs about 500 ms later, carrying the same JSON object.
	 */
	public boolean unitycall(String func, final JSONObject json) {

		for (Object funcname : msgmap.keySet()) {
			if (funcname.toString().equals(func)) {
				// unitySyncCall runs synchronously on the caller's thread, before anything is
				// posted.
				int delay = unitySyncCall(func, json);
				// 负数表示不分发给对应的Handler
				if (delay >= 0) {
					Message message = ((Handler) msgmap.get(funcname))
							.obtainMessage(0, json);
					((Handler) msgmap.get(funcname)).sendMessageDelayed(message,
							delay);
				}
				return true;
			}
		}
		return false;
	}
	
	public void onNewIntent(Activity activity, final Intent intent){}
	
	public int getStringRId(String string)
	{
		return ctx.getResources().getIdentifier(string, "string", ctx.getPackageName());
	}
	public String getResString(int id){
		String ret = "";
		if (id > 0) {
			ret = (String) ctx.getResources().getText(id);
		}
		return ret;		
	}
	
	/**
	 * Returns null for an order id that was never added or has already been removed.
	 */
	public PayInfo GetPayInfo( String _orderid)
	{
		if( paymap.containsKey(_orderid) == false )
		{
			return null;
		}else
		{
			return paymap.get(_orderid);
		}
	}
	
	public void RemovePayInfo( String _orderid)
	{
		if( paymap.containsKey(_orderid) == true )
		{
			paymap.remove(_orderid);
		}
	}
	
	public void AddPayInfo(PayInfo _payinfo){
		if( paymap.containsKey(_payinfo.orderID) == false )
		{
			paymap.put(_payinfo.orderID, _payinfo);
		}else
		{
			SdkLog.d("TAG", "has exist order "+_payinfo.orderID);
		}
	}

	/**
	 * The default 500 ms delay applies to every dispatched message unless a subclass overrides it.
	 */
	public int unitySyncCall(String func, final JSONObject json) {
		return 500;
	}
	/**
	 * Answers "app_status" from the running upgrade and "islogind" from isLogined. A null or
	 * unknown name, or "app_status" with no upgrade started, returns "{}".
	 */
	public String unitySyncReturnCall(String func, final JSONObject json) {
		if( func != null )
		{
			if( func.equals("app_status") )
			{
				if( PlatformUpgradeApp.Instance != null )
				{
					return PlatformUpgradeApp.Instance.getData();
				}
			}else if( func.equals("islogind") )
			{
				return isLogined();
			}
		}
		return new JSONObject().toString();
	}

	public void LoginFailed() {

		JSONObject json = new JSONObject();
		try {
			json.put("_FUNC_", "LOGINFAILED");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 向unity 发送消息
		this.getPlatform().SendUnityMessage(json);
	}

	/**
	 * With no network the payload forces autologin to false, whatever flag the logout handler set.
	 * Both login flags are then cleared.
	 */
	public void LogoutSuccess() {
		JSONObject json = new JSONObject();
		try {
			json.put("_FUNC_", "LOGOUT");
			if (!APNUtil.isNetworkAvailable(this.ctx)) {
				json.put("autologin",false);
			}else {
				json.put("autologin",m_isAutoLogin);
			}
			m_bLogin = false;
			m_isAutoLogin = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 向unity 发送消息
		this.getPlatform().SendUnityMessage(json);
	}

	/**
	 * Delivers the JSON text to the "PlatformCallBack" method of the Unity object named
	 * "platform".
	 */
	public void SendUnityMessage(JSONObject json) {
		UnityPlayer.UnitySendMessage("platform", "PlatformCallBack",
				json.toString());
	}

	/**
	 * Shows an empty toast if the "obsidian_init_failed" string resource is missing.
	 */
	public void InitFailed() {
		Toast.makeText(this.ctx.getApplicationContext(),
				this.getResString(this.getStringRId("obsidian_init_failed")),
				Toast.LENGTH_SHORT).show();
	}
	public String getChannelName() {
		return "unknow";
	}

	public String getLoginExtParam() {
		return "";
	}

	public boolean isNeedRequestPayInfoFromChannel() {
		return false;
	}
	public boolean isInitFinish(){
		return m_bInitFinish;
	}
	public String getBackLoginButtonTitle(){
		return "";
	}
	public String getFormatStr1(){
		return "";
	}
	public boolean isShowUserCenter(){
		return false;
	}
	public boolean isGooglePlay(){
		return false;
	}
	public void setInitFinish( boolean init){
		m_bInitFinish = init;
	}

	/**
	 * Always returns "WIFI". The systeminfo payload takes its network type from getNetworkType
	 * instead.
	 */
	public String getNetworkTypeFromStatusBar(){
		return "WIFI";
	}
	public void onConfigurationChanged(Configuration newConfig) {
	}
	/**
	 * When statistics logging is off, "log" is never registered, so unitycall returns false for
	 * it.
	 */
	public void onCreate(Activity activity){
		/**初始化日志文件*/
		PlatformStatisticsLog.createfile();

		if (PlatformStatisticsLog.isWriteLog()) {
			msgmap.put("log", handle_Log);
		}
	}

	/**
	 * Delegates to APNUtil, and systeminfo sends the result as "nettype".
	 */
	public String getNetworkType(Context _context) 
	{
		return APNUtil.getNetWorkType(_context);
	}
	
	public void onDestroy(Activity activity)
	{
		
	}
}
