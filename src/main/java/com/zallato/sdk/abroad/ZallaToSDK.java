/*
 * Static entry point that a game calls to set up and drive the SDK. initialize stores the game
 * parameters in static fields, loads or creates a cached device id, and builds the Google sign-in
 * client, the Facebook login callback and the billing helper. It then starts an update check and a
 * configuration request, and a successful configuration request binds the floating-view service.
 * Login starts in MainDialog, or through Gconnect and Fconnect, whose results return through
 * onActivityResult and end in a server login through LoginTask. Payment, the user center and role
 * upload need mLogined and a bound floating-view service, and otherwise fall back to doLogin. The
 * host activity must forward its lifecycle calls, and onGFDestroy releases resources and clears
 * the singleton so a later initialize repeats the full setup.
 */
package com.zallato.sdk.abroad;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.zallato.sdk.abroad.bean.SkuBean;
import com.zallato.sdk.abroad.bean.ZallaToGetOrderBean;
import com.zallato.sdk.abroad.bean.ZallaToGetOrderDataBean;
import com.zallato.sdk.abroad.bean.ZallaToPayBean;
import com.zallato.sdk.abroad.bean.ZallaToRoleInfo;
import com.zallato.sdk.abroad.callback.GFLoginCallBack;
import com.zallato.sdk.abroad.callback.GFPayCallBack;
import com.zallato.sdk.abroad.dialog.GameExitDialog;
import com.zallato.sdk.abroad.dialog.MainDialog;
import com.zallato.sdk.abroad.dialog.SplashDialog;
import com.zallato.sdk.abroad.dialog.UpdateDialog;
import com.zallato.sdk.abroad.event.YinHuFacebookEvent;
import com.zallato.sdk.abroad.event.YinHuKochavaEvent;
import com.zallato.sdk.abroad.http.Api;
import com.zallato.sdk.abroad.http.HttpListener;
import com.zallato.sdk.abroad.http.HttpUtils;
import com.zallato.sdk.abroad.listener.ExitListener;
import com.zallato.sdk.abroad.listener.LoginListener;
import com.zallato.sdk.abroad.listener.LogoutListener;
import com.zallato.sdk.abroad.listener.PayListener;
import com.zallato.sdk.abroad.listener.SplashListener;
import com.zallato.sdk.abroad.listener.UploadPlayInfoListener;
import com.zallato.sdk.abroad.pay.IabHelper;
import com.zallato.sdk.abroad.service.FloatViewService;
import com.zallato.sdk.abroad.task.LoginTask;
import com.zallato.sdk.abroad.task.UploadPlayInfoTask;
import com.zallato.sdk.abroad.utils.AppCacheUtils;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.utils.ZallaToLogger;
import com.zallato.sdk.abroad.utils.StringUtils;
import com.zallato.sdk.abroad.utils.Utils;
import com.zallato.sdk.abroad.widget.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * SDK入口类，提供init，login，pay，使用SDK必须调用该类的相应方法
 * 
 * 
 */
public class ZallaToSDK {
	/**
	 * Also sent as productVersion in the parameters that statSDK assembles.
	 */
	public static final String SDK_VERSION = "1.9.5";//SDK版本号

	/**
	 * Null until initialize or getInstance creates it; onGFDestroy sets it back to null, which
	 * lets the next initialize call run the whole setup again.
	 */
	private static ZallaToSDK mZallaToSDK;

	/**
	 * Set by doLogin when it shows the login dialog, and handed to LoginTask by doGLogin and
	 * doFLogin; stays null if doLogin never reached the dialog step.
	 */
	private static MainDialog dialog;

	/**
	 * Host activity used for every dialog, intent, cache lookup and service binding. It is
	 * package-private, so other classes in this package can read it directly.
	 */
	static Activity mContext;

	/**
	 * Stays 0 until initialize sets it; doLogin refuses to open the login dialog while it is 0.
	 */
	private static int mAppId;

	private static String mAppKey;


    /**
     * Passed to IabHelper when the billing helper is built in initGFSDK.
     */
    private static String mGFpublickey;//GoogleSDK
    /**
     * Passed to GFPayCallBack in initGFSDK.
     */
    private static String mSSprivateKey;//zallato

    /**
     * Used as the requested ID-token audience in the Google sign-in options.
     */
    private static String mAuthid;// auth2.0id


	private static String mChannelId;

	/**
	 * Set by initUDID from the cache or from Utils.getUDID; getUDID retries initUDID while it is
	 * empty.
	 */
	private static String mUDID;

	/**
	 * Token, user id and user name are empty strings until setLoginedInfo runs; the token and user
	 * id are sent with every order request in doZallaToPay.
	 */
	private static String mToken="";
	private static String mUserID="";
	private static String mUserName="";

	/**
	 * Saved by doLogin and reused when pay, user center or role upload fall back to login;
	 * doGLogin and doFLogin pass it to LoginTask as well.
	 */
	private static LoginListener mLoginListener;
    //google 相关
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Assigned only by mServiceConnection once the service binds, which happens after openGame
     * succeeds; doZallaToPay and doUCenter treat null as not ready.
     */
    static FloatViewService mFloatViewService;
    /**
     * Receives Facebook login results only when onActivityResult forwards them, which happens
     * while LoginType is 1.
     */
    private static CallbackManager callbackManager;
    /**
     * Request code for the Google sign-in activity started in Gconnect and matched in
     * handleGoogleLoginPayMessage.
     */
    private static final int GOOGLE_SIGN_IN = 9002;
    /**
     * Request code that handleGoogleLoginPayMessage hands to the billing helper; also put as the
     * type extra on the web payment page intent.
     */
    private static final int GOOGLE_BILLINGPAY_REQUEST = 10001;
    /**
     * Built in initGFSDK, disposed and nulled in onGFDestroy; while it is null, onActivityResult
     * ignores every result.
     */
    private static IabHelper mHelper;
    /**
     * Runs the Google purchase in doZallaToPay; package-private so other classes in the package
     * can reach it.
     */
    static GFPayCallBack payCallback;
    /**
     * Instance field, unlike the others; it serves both as the Google client connection callbacks
     * and as the Facebook login callback.
     */
    private GFLoginCallBack loginCallback;
    /**
     * Starts at 100, Fconnect sets 1, Gconnect sets 2. onActivityResult only acts on 0, 1 and 2,
     * so before any third-party login starts it routes nothing. The value is also sent as payType,
     * for example "2" after a Google sign-in.
     */
    public static int LoginType = 100;// 判断是哪种渠道登录
	/**
	 * Set only through setLogined, and cleared by loginout and onGFDestroy; it gates payment, the
	 * user center, role upload and showing the floating view.
	 */
	private static boolean mLogined;
	private static boolean mShowSplash;
	private static SplashListener mSplashListener;
	private static LogoutListener mLogoutListener;
	static PayListener mPayListener;
	/**
	 * Request code for the runtime permission request; the result goes to the host activity's
	 * permission callback with this code.
	 */
	private static int PERMISSION_CODE = 22;

	/**
	 * Instances come only from initialize or getInstance.
	 */
	private ZallaToSDK() {

	}

	/**
	 * 初始化SDK，不显示splash界面
	 */
	public static ZallaToSDK initialize(Activity activity, int appid, String channel, String key, String authid,String gfpublickey,String ssprivatekey) {
		// Same setup as the full overload, with the splash screen turned off.
		return initialize(activity, appid, channel, key, false,authid,gfpublickey,ssprivatekey);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 * @param appid
	 *            游戏id
	 * @param channelId
	 *            渠道id
	 * @param key
	 *            游戏key
	 * @param showSplash
	 *            是否显示splash界面
	 * @return sdk init之后返回SDK instance
	 */
	public static ZallaToSDK initialize(Activity activity, int appid, String channelId, String key, boolean showSplash,String authid,String gfpublickey,String ssprivatekey) {
        ZallaToLogger.getInstance().d("------SONGSHUSDK initialize()-------");
		ZallaToLogger.getInstance().setTesting(4086,2,"-------------initialize()--------------");
        // Setup runs when there is no instance or no context. getInstance can create an instance
        // without a context, so the context check lets initialize still run afterwards. A repeated
        // call with both present returns the existing instance and ignores the new arguments.
        if (mZallaToSDK == null || mContext == null) {
            mContext = activity;
            mAppId = appid;
            mChannelId = channelId;
            mAppKey = key;
            mShowSplash = showSplash;
            mAuthid = authid;//auth2.0
            mGFpublickey = gfpublickey;//googlesdk
            mSSprivateKey = ssprivatekey;//zallato
            mZallaToSDK = new ZallaToSDK();
	        ZallaToLogger.getInstance().setTesting(4086,2,"songshusdk_context : " + mContext);
	        ZallaToLogger.getInstance().setTesting(4086,2,"songshusdk_appid : " + mAppId);
	        ZallaToLogger.getInstance().setTesting(4086,2,"songshusdk_appkey : " + mAppKey);
	        ZallaToLogger.getInstance().setTesting(4086,2,"songshusdk_showSplash : " + mShowSplash);
	        //获取用户udid，内部做了保存
	        initUDID();
	        // 如果showSplash是true，那么用户是需要显示SDK的slpash界面的；否则跳过
	        if (mShowSplash) {
	            // 显示splashDialog
	            SplashDialog splashDialog = new SplashDialog(mContext);
	            splashDialog.show(1000 * 2);
	        }

            // initGFSDK runs first so the client, billing helper and pay callback exist before
            // anything else; checkUpdate and openGame each start an HttpUtils request and act in
            // its listener.
            mZallaToSDK.initGFSDK(mAuthid,mGFpublickey, mSSprivateKey);
            mZallaToSDK.checkUpdate();
            mZallaToSDK.openGame();

        }

		// Returned even when setup was skipped, so a second call gives back the first
		// configuration.
		return mZallaToSDK;
	}
    /**
     * GoogleSDK
     */
    private void initGFSDK(String authid,String gfpublickey,String ssprivatekey) {
        // Builds the third-party objects that later login, payment and lifecycle methods depend
        // on.
        ZallaToLogger.getInstance().d("------GFSDK init()-------");
        ZallaToLogger.getInstance().setTesting(4086,2,"-------------GFSDK init()--------------");
        // One try covers every step, so an exception part-way leaves the later fields unset; for
        // example, with mHelper still null, onActivityResult only logs.
        try {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestIdToken(authid)
                    .requestEmail()
                    .build();
 // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            loginCallback = new GFLoginCallBack(mContext);
            // The client reports connection events and failures to loginCallback; onStart connects
            // it and onStop disconnects it.
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(loginCallback)
                    .addOnConnectionFailedListener(loginCallback)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            // Gives the callback the client it was registered on.
            loginCallback.setYHGoogleApiClient(mGoogleApiClient);

            // Facebook login results reach loginCallback only after onActivityResult passes them
            // to this callback manager.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

            // Records an app-activation analytics event once per initialization.
            YinHuFacebookEvent.getInstance().logCompletedAppAcitivted();

            // The public key from initialize is handed to the billing helper here.
            mHelper = new IabHelper(mContext, gfpublickey);

            // Shares mHelper with the pay callback, so purchase results handled by mHelper in
            // handleGoogleLoginPayMessage belong to the same helper.
            payCallback = new GFPayCallBack(mContext, mHelper,ssprivatekey);
        }catch(Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("GFSDK init() exception : " + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086,2,"GFSDK init() exception : " + e.getMessage());
        }

    }

	/**
	 * 初始化udid
	 */
	private static void initUDID() {
		// Does nothing without a context, leaving mUDID unchanged; getUDID can then still return
		// null.
		if (mContext != null) {
	        ZallaToLogger.getInstance().d("------SONGSHUSDK initUDID()-------");
			ZallaToLogger.getInstance().setTesting(4086,2,"-------------initUDID()--------------");
			// Reads the id saved by an earlier launch.
			String udid = AppCacheUtils.get(mContext).getString("udid");
			// 如果缓存里面的udid不符合规格，则调用api，获取新的udid，并且保存！
			if (TextUtils.isEmpty(udid) || udid.length() < 8 || udid.length() > 16) {
				ZallaToLogger.getInstance().setTesting(4086,2,"如果缓存里面的udid不符合规格，则调用api，获取新的udid，并且保存！");
				// Reached when the cached value is empty or its length falls outside 8 to 16; a
				// 20-character cached value, for example, is replaced, and the new one is saved
				// for later launches.
				udid = Utils.getUDID(mContext);
				AppCacheUtils.get(mContext).put("udid", udid);
			}
			ZallaToLogger.getInstance().setTesting(4086,2,"songshusdk_udid : " + udid);
			// Only this assignment sets mUDID, and it holds either the valid cached value or the
			// freshly generated one.
			mUDID = udid;
		}
	}

	/**
	 * after logouted or closeClient will goto this method；
	 */
	@Deprecated
	public static void loginout() {
	    // Still the implementation behind doLogout.
	    ZallaToLogger.getInstance().d("------SONGSHUSDK loginout()-------");
		ZallaToLogger.getInstance().setTesting(4086,2,"-------------loginout()--------------");
		try {
			// Without a context, no state is reset and the logout listener is not called.
			if (mContext != null) {
				mLogined = false;
				// Clears the current user recorded in Consts as well as the local login flag.
				Consts.CUR_UID = "";
				Consts.CUR_USERNAME = "";
				// 隐藏悬浮窗口
				hideFloatingView();
				// 关闭呼起的所有activity
				Utils.closeAllPjActivity();
			    // 接入方游戏登出回调
				LogoutListener listener = ZallaToSDK.getLogoutListener();
				// The logout listener is optional; with none set, logout only resets SDK state.
				if (listener != null) {
					listener.onLogout();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
	        ZallaToLogger.getInstance().e("----》loginout()发生异常 ：" + e.getMessage());
			ZallaToLogger.getInstance().setTesting(4086,2,"----》loginout()发生异常 ：" + e.getMessage());
		}
	}

	
	/**
	 * Returns whatever mContext holds, null before initialize.
	 */
	public static Activity getContext() {
		if (mContext != null) {
			return mContext;
		} else
			return null;
	}

	/**
	 * Returns the literal text "null" rather than a null reference when the key is empty, so
	 * callers that concatenate it never get an exception.
	 */
	public static String getAppkey() {
		if (!StringUtils.isEmpty(mAppKey)) {
			return mAppKey;
		} else {
			return "null";
		}
	}

	public static int getAppId() {
		return mAppId;
	}

	/**
	 * Same literal "null" fallback as getAppkey; doGLogin and doFLogin send this value as cid.
	 */
	public static String getZallaToChannelId() {
		if (!StringUtils.isEmpty(mChannelId)) {
			return mChannelId;
		} else {
			return "null";
		}
	}

	/**
	 * 执行接口前需确保执行了{@link ZallaToSDK#initialize}方法
	 * 
	 * @return SDK instance，未初始化时新建一个
	 */
	public static ZallaToSDK getInstance() {
		// Creates an instance without context or parameters; initialize still runs its setup
		// afterwards because it also checks mContext.
		if (mZallaToSDK == null) {
			mZallaToSDK = new ZallaToSDK();
		}
		return mZallaToSDK;
	}

	/**
	 * SDK登录方法，接入方登录的时候需要调用这个方法
	 * 
	 * @param listener
	 */
	public static void doLogin(LoginListener listener) {
	    // Opens the SDK login dialog once initialize has supplied a context and valid parameters.
	    ZallaToLogger.getInstance().d("------SONGSHUSDK doLogin()-------");
		ZallaToLogger.getInstance().setTesting(4086,2,"-------------doLogin()--------------");
		try {
			// Without a context the call is ignored and the listener is not stored.
			if (mContext != null) {
				// Stored before validation, so the listener is kept even when the parameter checks
				// below fail.
				mLoginListener = listener;
				// 0 is the default int, meaning initialize never supplied an app id; only a log
				// entry is written and the listener is not called.
				if (mAppId == 0) {
			        ZallaToLogger.getInstance().d("游戏参数appid有误，请联系技术人员");
					ZallaToLogger.getInstance().setTesting(4086,2,"游戏参数appid有误，请联系技术人员");
				} else if (StringUtils.isEmpty(mAppKey) || StringUtils.isEmpty(mChannelId)) {
			        ZallaToLogger.getInstance().d("游戏参数mAppKey及mChannelId有误，请联系技术人员");
					ZallaToLogger.getInstance().setTesting(4086,2,"游戏参数mAppKey及mChannelId有误，请联系技术人员");
				} else {
					// The dialog receives the listener directly; it is kept in dialog for the
					// later server login tasks.
					if (mZallaToSDK != null) {
						dialog = new MainDialog(mContext, listener);
						dialog.show(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
	        ZallaToLogger.getInstance().e("----》doLogin()发生异常 ：" + e.getMessage());
			ZallaToLogger.getInstance().setTesting(4086,2,"----》doLogin()发生异常 ：" + e.getMessage());
		}
	}

	/**
	 * SDK退出方法
	 */
	public static void doLogout() {
		// Delegates to loginout, so logout resets flags, hides the float and calls the logout
		// listener.
		loginout();		
	}

	/**
	 * 
	 * @param payBean
	 *            调用SDK支付需要的PayBean；为了支持多次支付，该方法由游戏方传参数
	 * @param listener
	 *            支付回调
	 */
	public static void doZallaToPay(ZallaToPayBean payBean, PayListener listener) {
	    // Requests an order from the server, then pays either through Google billing or on a web
	    // page, depending on the reply.
	    try {
	        if (mContext != null) {
	            ZallaToLogger.getInstance().d("------SONGSHUSDK doZallaToPay()-------");
	            ZallaToLogger.getInstance().setTesting(4086,2,"-------------doZallaToPay()--------------");
						ZallaToLogger.getInstance().setTesting(4086,2,"doZallaToPay_url : https://sdk-host.example/uc/pay/getOrder.do");
	            // Not logged in: the login flow opens with the stored listener, no order is
	            // requested and the pay listener is not called.
	            if (!mLogined) {
					ZallaToSDK.doLogin(mLoginListener);
	            } else if (mFloatViewService != null) {
						// Kept statically so getPayListener and the Google purchase flow can reach
						// it after this call returns.
						mPayListener = listener;
						//YinHuFacebookSDK add_to_cart
						YinHuFacebookEvent.getInstance().logAddedToCartEvent(payBean.getProductID(),payBean.getProductName(),"USD","" + payBean.getMoney());

						//发起获取订单号的网络请求！进行支付操作
						Map<String,String> params = new HashMap<String,String>();
						// Every value goes into the map as a string; gameId and money are
						// converted by concatenation with an empty string.
						params.put("cpOrderID",payBean.getCpOrderID());
						params.put("extension",payBean.getExtension());
						params.put("gameId", payBean.getGameId() + "");
						params.put("money", payBean.getMoney() + "");
						params.put("productID",payBean.getProductID());
						params.put("productName", payBean.getProductName());
						params.put("productDesc", payBean.getProductDesc());
						params.put("roleID",payBean.getRoleID());
						params.put("roleName", payBean.getRoleName());
						params.put("serverID",payBean.getServerID());
						params.put("serverName", payBean.getServerName());
						// The token and user id come from setLoginedInfo; before that call they
						// are empty strings.
						params.put("token",getmToken());
						params.put("userId",getmUserID()+"");
						// payType reflects the last login route, for example "1" after Fconnect.
						params.put("payType",LoginType+"");
						ZallaToLogger.getInstance().d("本次支付，商品id为 ：" + payBean.getProductID());
						ZallaToLogger.getInstance().d("本次支付，商品价格为 ：" + payBean.getMoney());
						ZallaToLogger.getInstance().setTesting(4086,2,"doZallaToPay_cpOrderID : " + payBean.getCpOrderID());
						ZallaToLogger.getInstance().setTesting(4086,2,"doZallaToPay_token : ***");
						ZallaToLogger.getInstance().setTesting(4086,2,"doZallaToPay_userID : " + getmUserID());
						ZallaToLogger.getInstance().setTesting(4086,2,"doZallaToPay_payType : " + LoginType);
						// Only onSuccess is overridden, so a failed request is left to
						// HttpListener's default handling.
						HttpUtils.pay("https://sdk-host.example/uc/pay/getOrder.do", params, new HttpListener() {
							@Override
							public void onSuccess(JSONObject json, String msg) {
								super.onSuccess(json, msg);
								ZallaToLogger.getInstance().d("支付回调信息 ：" + msg);
								ZallaToLogger.getInstance().setTesting(4086,2,"----》doZallaToPay()_onSuccess json ：" + json);
								ZallaToLogger.getInstance().setTesting(4086,2,"----》doZallaToPay()_onSuccess msg ：" + msg);
								// A null body ends the flow without calling either listener.
								if (json != null) {
									try {
										Gson gson = new Gson();
										// The reply is converted with Gson, and the url inside its
										// data decides the payment route.
										ZallaToGetOrderBean zallaToGetOrderBean = gson.fromJson(json.toString(), ZallaToGetOrderBean.class);
										ZallaToGetOrderDataBean zallaToGetOrderDataBean = zallaToGetOrderBean.getData();
										String url = zallaToGetOrderDataBean.getUrl();
										// An empty url selects Google billing: the product id,
										// login token, money as text and the server's order id go
										// to buyGoogleProduct with the stored listener.
										if (url.equals("")) {//google支付
											ZallaToLogger.getInstance().d("GoogleSDK billing支付初始化开始!");
											String fmoney = payBean.getMoney() + "";
											// The product id is also written to a static field on
											// SkuBean before the purchase starts.
											SkuBean.SKU_NOT_PREMIUM = payBean.getProductID();
											String orderId = zallaToGetOrderDataBean.getOrderID();
											ZallaToLogger.getInstance().setTesting(4086, 4, "YinHuGoogleSDK SkuBean.SKU_NOT_PREMIUM  :" + SkuBean.SKU_NOT_PREMIUM);
											payCallback.buyGoogleProduct(payBean.getProductID(), getmToken(), fmoney, orderId, mPayListener);
										}else{// 服务端返回了支付页面地址，用网页支付
											// A non-empty url opens the payment page;
											// FLAG_ACTIVITY_NEW_TASK is set, and the page gets the
											// url and the billing request code as extras.
											Intent payPageIntent = new Intent(mContext, WebViewActivity.class);
											payPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											payPageIntent.putExtra("urlMSDK", url);
											payPageIntent.putExtra("type",GOOGLE_BILLINGPAY_REQUEST);
											mContext.startActivity(payPageIntent);
										}
									} catch(Exception e){
										e.printStackTrace();
										ZallaToLogger.getInstance().e("----》doZallaToPay()发生异常 ：" + e.getMessage());
										ZallaToLogger.getInstance().setTesting(4086,2,"----》doZallaToPay()发生异常 ：" + e.getMessage());
										// Any parsing or launch error, such as a reply missing its
										// data object, reports failure to the caller's listener.
										listener.onPayFailure();
									}
								}
							}
						});
	            } else {
	                // Logged in but the floating-view service is not bound yet, so payment fails
	                // immediately.
	                listener.onPayFailure();
	            }
	        }
	    		} catch (Exception e) {
	        e.printStackTrace();
	        ZallaToLogger.getInstance().e("----》doZallaToPay()发生异常 ：" + e.getMessage());
			ZallaToLogger.getInstance().setTesting(4086,2,"----》doZallaToPay()发生异常 ：" + e.getMessage());
	    		}
	}

	/**
	 * Opens the user center page, or falls back to login when the SDK is not ready.
	 */
	public static void doUCenter() {
	    ZallaToLogger.getInstance().d("------SONGSHUSDK doUCenter()-------");
			ZallaToLogger.getInstance().setTesting(4086,2,"-------------doUCenter()--------------");
		try {
			if (mContext != null) {
				// Both a bound floating-view service and a logged-in state are required; otherwise
				// the login flow opens again.
				if(mFloatViewService == null || !mLogined){
					ZallaToSDK.doLogin(mLoginListener);
				}else{
					// The page address and an empty query prefix go to H5WebViewActivity as
					// separate extras.
					Intent intent = new Intent(mContext, H5WebViewActivity.class);
					String basePath = "https://sdk-host.example/wap/index.do";
					String params = "?";
					intent.putExtra(Consts.KEY_URL, basePath);
					intent.putExtra("params", params);
					// 2 is the value the code marks as the iframe page type.
					intent.putExtra(Consts.URL_TYPE, 2);// iframe类型
					intent.putExtra(Consts.KEY_TITLE, "用戶中心");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZallaToLogger.getInstance().e("----》doUCenter()发生异常 ：" + e.getMessage());
			ZallaToLogger.getInstance().setTesting(4086,2,"----》doUCenter()发生异常 ：" + e.getMessage());
		}
	}

	/**
	 * 游戏退出
	 *
	 */
	public static void exitGame(ExitListener listener) {
	    // Builds the exit confirmation dialog and wires its two buttons.
	    try {
	        if (mContext != null) {
	            GameExitDialog gameExitDialog = new GameExitDialog(mContext);

	    		// Confirming calls the game's listener, releases SDK resources, closes the dialog
	    		// and activity, and then ends the process, so nothing after System.exit runs.
	    		gameExitDialog.setPositiveOnClickListener(new View.OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    			        ZallaToLogger.getInstance().d("----》点击了确认退出按钮");
	    					listener.onSureExit();
	    					// Runs before finish, so the service is unbound while the activity
	    					// still exists.
	    					onGFDestroy();
	    					gameExitDialog.dismiss();
	    					mContext.finish();
	    					System.exit(0);
	    				}
	    			});
	    		// Cancelling only notifies the listener and closes the dialog; SDK state stays as
	    		// it was.
	    		gameExitDialog.setNegativeOnClickListener(new View.OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    			        ZallaToLogger.getInstance().d("----》点击了取消退出按钮");
	    					listener.onCancelExit();
	    					gameExitDialog.dismiss();
	    				}
	    			});
	        }
	    }catch (Exception e) {
			e.printStackTrace();
	        ZallaToLogger.getInstance().e("----》exitGame()发生异常 ：" + e.getMessage());
			ZallaToLogger.getInstance().setTesting(4086,2,"----》exitGame()发生异常 ：" + e.getMessage());
			// If setting up the dialog throws, the game is closed right away without asking.
			mContext.finish();
			System.exit(0);
	    }
	}

	/**
	 * Activity Lifecircle {@link ZallaToSDK#onDestory()}
	 */
	public static void onDestory() {
        // Only removes the floating view; the billing helper and service binding are released by
        // onGFDestroy.
        destroyFloat();
	}

	/**
	 * 关闭悬浮窗口
	 */
	public static void destroyFloat() {
		// Does nothing when the service has not bound or has disconnected.
		if (mFloatViewService != null) {
			mFloatViewService.destroyFloat();
		}
	}

	/**
	 * Stores the user fields only; the logged-in flag is changed separately through setLogined.
	 */
	public static void setLoginedInfo(String token, String userid, String username) {
		ZallaToSDK.setmToken(token);
		ZallaToSDK.setmUserID(userid);
		ZallaToSDK.setmUserName(username);
	}

	public static String getmToken() {
		return mToken;
	}

	public static void setmToken(String token) {
		ZallaToSDK.mToken = token;
	}

	public static String getmUserID() {
		return mUserID;
	}

	public static void setmUserID(String userID) {
		ZallaToSDK.mUserID = userID;
	}

	public static String getmUserName() {
		return mUserName;
	}

	public static void setmUserName(String userName) {
		ZallaToSDK.mUserName = userName;
	}
    /**
     * Shows the float only when the service is bound and the user is logged in; onResume calls
     * this.
     */
    public static void showFloatingView() {
		if (mFloatViewService != null) {
			if (mLogined) {
				mFloatViewService.showFloat();
			}
		}
	}

	/**
	 * 隐藏悬浮窗口
	 */
	public static void hideFloatingView() {

		// Hides without checking the login state; onPause and loginout call this.
		if (mFloatViewService != null) {
			mFloatViewService.hideFloat();
		}
	}
	/**
	 * 判断是否有这个权限
	 *
	 * @param permission
	 * @return
	 */
	public static boolean checkPermission(String permission) {
		// Before Android 6.0 permissions are granted at install time, so every permission counts
		// as granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		// Needs mContext, so it requires a prior initialize on Android 6.0 and later.
		return (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED);
	}
	/**
	 * 申请权限
	 *
	 * @param permission
	 */
	public static void requestPermission(String permission) {
		// The result arrives in the host activity's permission-result callback with request code
		// 22.
		ActivityCompat.requestPermissions(mContext, new String[] { permission },
				PERMISSION_CODE);
	}
	/**
	 * Without a context these getters return fixed defaults, for example version code 1 and
	 * version name "1.0".
	 */
	public static int getAppVersionCode() {
		if (mContext == null) {
			return 1;
		} else {
			return Utils.getVersionCode(mContext);
		}
	}

	public static String getAppVersion() {
		if (mContext == null) {
			return "1.0";
		} else {

			return Utils.getVersionName(mContext);
		}
	}

	/**
	 * Retries initUDID while the id is empty, so a call made before initialize still returns null.
	 */
	public static String getUDID() {
		if (StringUtils.isEmpty(mUDID)) {
			initUDID();
		}
		return mUDID;
	}

	/**
	 * Falls back to "demochannel" before initialize; afterwards the value is read from the
	 * manifest through Utils.
	 */
	public static String getChannel() {
		if (mContext == null) {
			return "demochannel";
		} else {
			return Utils.getChannelFromManifest(mContext);
		}
	}

	/**
	 * Channel id 1 is the fallback before initialize.
	 */
	public static int getChannelId() {
		if (mContext == null) {
			return 1;
		} else {
			return Utils.getChannelIdFromManifest(mContext);
		}
	}

	/**
	 * Empty string before initialize.
	 */
	public static String getIMEI() {
		if (mContext == null) {
			return "";
		} else {
			return Utils.getIMEI(mContext);
		}
	}

    /**
     * Empty string before initialize.
     */
    public static String getMAC(){
				if(mContext == null){
					return "";
				}else{
					return Utils.getMac(mContext);
				}
				}
	/**
	 * Falls back to "en_US"; doGLogin and doFLogin send this value as lang.
	 */
	public static String getLanguageModel() {
		if (mContext == null) {
			return "en_US";
		} else {
			return Utils.getLanguageModel(mContext);
		}
	}

	/**
	 * Stored for other classes to read through getSplashListener; nothing in this class calls it.
	 */
	public static void setSplashListener(SplashListener splashlistener) {
		mSplashListener = splashlistener;
	}

	public static SplashListener getSplashListener() {
		return mSplashListener;
	}

	/**
	 * Called by loginout on every logout, if set.
	 */
	public static void setLogoutListener(LogoutListener logoutListener) {
		mLogoutListener = logoutListener;
	}

	public static LogoutListener getLogoutListener() {
		return mLogoutListener;
	}

	// 获取配置文件
	private void openGame() {
	    // Fetches the server configuration with an empty parameter map; success caches it and
	    // binds the floating-view service.
	    ZallaToLogger.getInstance().d("------SONGSHUSDK openGame()-------");
			ZallaToLogger.getInstance().setTesting(4086,2,"-------------openGame()--------------");
		ZallaToLogger.getInstance().setTesting(4086,2,"openGame_url : https://sdk-host.example/sdk/openGame.do");
		HttpUtils.openGame("https://sdk-host.example/sdk/openGame.do", new HashMap<String, String>(), new HttpListener() {
			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				// 保存配置请求成功的json
				ZallaToLogger.getInstance().setTesting(4086,2,"----》openGame()_onSuccess json ：" + json);
				ZallaToLogger.getInstance().setTesting(4086,2,"----》openGame()_onSuccess msg ：" + msg);
				if (json != null) {
					// Cached under "configuration" so other code can read it without repeating the
					// request.
					AppCacheUtils.get(mContext).put("configuration", json.toString());
				}
				// 绑定悬浮窗口服务
				try {
					// Binding happens only after a successful request, so after a failure
					// mFloatViewService stays null and payment and the user center will not
					// proceed.
					Intent in = new Intent(mContext, FloatViewService.class);
					// BIND_AUTO_CREATE starts the service if it is not already running.
					mContext.bindService(in, mServiceConnection, Context.BIND_AUTO_CREATE);
				} catch (Exception e) {
					e.printStackTrace();
					ZallaToLogger.getInstance().e("----》openGame()发生异常 ：" + e.getMessage());
					ZallaToLogger.getInstance().setTesting(4086,2,"----》openGame()发生异常 ：" + e.getMessage());
				}
			}

			@Override
			public void onFailure(String method, String errMsg) {
				super.onFailure(method, errMsg);
				ZallaToLogger.getInstance().setTesting(4086,2,"----》openGame()_onFailure errorMsg ：" + errMsg);
	            // Failure only shows a toast; the service stays unbound until a later successful
	            // initialize.
	            Toast.makeText(mContext, ResourceUtils.getStringId(mContext,"zallato_abroad_MainDialog_openGame_onFailure"), Toast.LENGTH_SHORT).show();
			}
		});
	}// openGame

	/**
	 * One shared static connection is used for both bindService and unbindService, since unbinding
	 * must pass the same connection object used to bind.
	 */
	static final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ZallaToLogger.getInstance().setTesting(4086, 2, "-------------onServiceConnected--------------");
			// The binder is cast to the service's own binder type to reach the service instance.
			mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			ZallaToLogger.getInstance().setTesting(4086, 2, "-------------onServiceDisconnected--------------");
			ZallaToLogger.getInstance().setTesting(4086, 2, "-------------真的被我猜中了--------------");
			// Clearing it makes doZallaToPay fail and doUCenter fall back to login until the
			// service binds again.
			mFloatViewService = null;
		}
	};
	/**
	 * 统计sdk启动，非游戏登录；目前只打印参数，不进行网络交互
	 */
	private void statSDK() {

	    ZallaToLogger.getInstance().d("------SONGSHUSDK statSDK()-------");
			ZallaToLogger.getInstance().setTesting(4086,2,"-------------statSDK()--------------");
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("imei", Utils.getIMEI(mContext));
			params.put("net_type", Utils.getNetType(mContext));
			params.put("mode", android.os.Build.MODEL);
			params.put("sdk", android.os.Build.VERSION.RELEASE);
			params.put("productVersion", ZallaToSDK.SDK_VERSION);
			params.put("mac", Utils.getMac(mContext));
			params.put("product", "demochannel_sdk");
			params.put("cid", ZallaToSDK.getChannel());
			// The token is looked up from the current user name held in Consts.
			params.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));
			ZallaToLogger.getInstance().setTesting(4086,2,"imei : " + Utils.getIMEI(mContext));
			ZallaToLogger.getInstance().setTesting(4086,2,"net_type : " + Utils.getNetType(mContext));
			ZallaToLogger.getInstance().setTesting(4086,2,"mode : " + android.os.Build.MODEL);
			ZallaToLogger.getInstance().setTesting(4086,2,"sdk : " + android.os.Build.VERSION.RELEASE);
			ZallaToLogger.getInstance().setTesting(4086,2,"productVersion : " + ZallaToSDK.SDK_VERSION);
			ZallaToLogger.getInstance().setTesting(4086,2,"mac : " + Utils.getMac(mContext));
			ZallaToLogger.getInstance().setTesting(4086,2,"product : " + "demochannel_sdk");
			ZallaToLogger.getInstance().setTesting(4086,2,"cid : " + ZallaToSDK.getChannel());
			ZallaToLogger.getInstance().setTesting(4086,2,"token : ***");
			ZallaToLogger.getInstance().setTesting(4086,2,"-------------statSDK()--------------目前SDK启动统计功能未开放，不进行网络交互");
		} catch (Exception e) {
			e.printStackTrace();
			ZallaToLogger.getInstance().e("----》statSDK()发生异常 ：" + e.getMessage());
			ZallaToLogger.getInstance().setTesting(4086,2,"----》statSDK()发生异常 ：" + e.getMessage());
		}
	}

	/**
	 * 上报角色信息
	 * 
	 * @param rolePlayInfo
	 * @param listener
	 */
	public static void uploadPlayInfo(ZallaToRoleInfo rolePlayInfo, UploadPlayInfoListener listener) {
	    // Sends the game role information once the user is logged in.
	    ZallaToLogger.getInstance().d("------SONGSHUSDK uploadPlayInfo()-------");
			ZallaToLogger.getInstance().setTesting(4086,2,"-------------uploadPlayInfo()--------------");
		try {
			// Not logged in: the login flow opens and the upload listener is not called.
			if (!mLogined) {
				ZallaToSDK.doLogin(mLoginListener);
			} else {
				// A null or empty role object is rejected with a failure message before any
				// request starts.
				if (rolePlayInfo == null || rolePlayInfo.isEmpty()) {
					ZallaToLogger.getInstance().setTesting(4086,2,"缺少玩家信息");
					listener.onFailure("缺少玩家信息");
				} else {
					// 统计角色信息进度
					UploadPlayInfoTask uploadPlayInfoTask = new UploadPlayInfoTask(rolePlayInfo, listener);
					// The task gets the caller's listener and reports the upload result to it.
					uploadPlayInfoTask.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZallaToLogger.getInstance().e("----》uploadPlayInfo()发生异常 ：" + e.getMessage());
			ZallaToLogger.getInstance().setTesting(4086,2,"----》uploadPlayInfo()发生异常 ：" + e.getMessage());
		}
	}

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        // Without a context no update check is made.
        if (mContext != null) {
            ZallaToLogger.getInstance().d("------SONGSHUSDK checkUpdate()-------");
           ZallaToLogger.getInstance().setTesting(4086, 2, "-------------checkUpdate()--------------");
           ZallaToLogger.getInstance().setTesting(4086, 2, "checkUpdate_url : " + Api.GAMEUPDATE);
            try {
                HashMap<String, String> param = new HashMap<String, String>();
                // Sends an empty parameter map to the update address defined in Api.
                HttpUtils.checkUpdate(Api.GAMEUPDATE, param, new HttpListener() {

                    @Override
                    public void onSuccess(JSONObject json, String msg) {
                        super.onSuccess(json, msg);
                        ZallaToLogger.getInstance().setTesting(4086, 2, "----》checkUpdate onSuccess json ：" + json.toString());
                        JSONObject data;
                        try {
                            data = json.getJSONObject("data");
                            // Only isForce 1 shows the update dialog with the download address;
                            // any other value shows nothing.
                            int isForce = data.getInt("isForce");
                            String downloadUrl = data.getString("downloadUrl");
                            if (isForce == 1) {//需要强制更新！否则不做提示！
	                            new UpdateDialog(mContext, downloadUrl);
                            }
                        } catch (JSONException e) {
                            // A reply without data, isForce or downloadUrl is logged as a stack
                            // trace and otherwise ignored.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String method, String errMsg) {
                        super.onFailure(method, errMsg);
                        ZallaToLogger.getInstance().setTesting(4086, 2, "----》checkUpdate onFailure errorMsg：" + errMsg);
                        // A failed check only shows a toast and does not block the game.
                        Toast.makeText(mContext, ResourceUtils.getStringId(mContext,"zallato_abroad_MainDialog_checkUpdate_onFailure"), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ZallaToLogger.getInstance().e("----》checkUpdate()发生异常 ：" + e.getMessage());
				ZallaToLogger.getInstance().setTesting(4086, 2, "----》checkUpdate()发生异常 ：" + e.getMessage());
            }
        }
    }

    //GoogleSDK
    public static void setLogined(boolean logined) {
		// The only place in this class that can set the flag to true.
		mLogined = logined;
	}

	/**
	 * Returns the listener stored by the latest doZallaToPay call, or null after onGFDestroy.
	 */
	public static PayListener getPayListener() {
		return mPayListener;
	}
    /**
     * GoogleSDK
     */
    public static void handleFacebookLoginMessage(LoginResult loginResult) {
        //更新状态
        if(loginResult == null){
            // A null result only shows a failure toast and logs; no server login is attempted.
            Toast.makeText(mContext, ResourceUtils.getStringId(mContext,"zallato_abroad_MainDialog_facebook_login_onFailure"), Toast.LENGTH_SHORT).show();
            ZallaToLogger.getInstance().d("facebook登录验证失败，1.0验证参数是否配置成功；2.0是否为海外网络登录");
            ZallaToLogger.getInstance().setTesting(4086, 1,"facebook登录验证失败，1.0验证参数是否配置成功；2.0是否为海外网络登录");
        }else{
            // The Facebook access token gives the user id and token used for the server login.
            AccessToken accessToken = loginResult.getAccessToken();

            loginResult.getRecentlyDeniedPermissions();
            loginResult.getRecentlyGrantedPermissions();

            String token = accessToken.getToken();
            String userId = accessToken.getUserId();
            ZallaToLogger.getInstance().d("--------------------->FacebookSDK login token : ***");
            ZallaToLogger.getInstance().d("--------------------->FacebookSDK login userid : " + userId);
            ZallaToLogger.getInstance().setTesting(4086, 1,"--------------------->FacebookSDK login token : ***");
            ZallaToLogger.getInstance().setTesting(4086, 1,"--------------------->FacebookSDK login userid : " + userId);

            //YinHuFacebookSDK complete_login，第三方登录成功
            YinHuFacebookEvent.getInstance().logFacebookLoginEvent();

            // Sends a login analytics event carrying the Facebook token.
            YinHuKochavaEvent.getInstance().doKochavaLoginEvent(token);

            // Passes the Facebook user id as userName and the access token as thirdToken.
            doFLogin(userId, token);
        }
    }
    /**
     * GoogleSDK
     */
    public static void handleGoogleLoginPayMessage(int requestCode,int resultCode, Intent data){
        // Request codes other than the sign-in and billing codes are ignored.
        switch (requestCode){
            case GOOGLE_SIGN_IN:
                // Reads the Google sign-in result from the returned intent.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                final boolean success = result.isSuccess();
                ZallaToLogger.getInstance().setTesting(4086, 1,"----------->success : " + success);
                if (result.isSuccess()) {
                    // Google Sign In was successful, authenticate with the SDK server
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // The ID token comes from the audience set in initGFSDK and is sent to the
                    // server as thirdToken.
                    String idToken = acct.getIdToken();
                    String id = acct.getId();
                    String email = acct.getEmail();
                    String name = acct.getGivenName();
                    ZallaToLogger.getInstance().d("google idToken : ***");
                    ZallaToLogger.getInstance().d("google id : " + id);
                    ZallaToLogger.getInstance().setTesting(4086, 1,"idToken : ***");
                    ZallaToLogger.getInstance().setTesting(4086, 1,"id : " + id);
                    ZallaToLogger.getInstance().setTesting(4086, 1,"email : " + email);
                    ZallaToLogger.getInstance().setTesting(4086, 1,"givenName : " + name);

                    //YinHuFacebookSDK complete_login，第三方登录成功
                    YinHuFacebookEvent.getInstance().logGoogleLoginEvent();

                    // The analytics login event gets the Google account id.
                    YinHuKochavaEvent.getInstance().doKochavaLoginEvent(id);

                    // Logs in to the server with the Google account id as user name and the ID
                    // token.
                    doGLogin(id, idToken);
                }else{
                    // A failed sign-in shows a toast and logs; the login listener is not called.
                    Toast.makeText(mContext, ResourceUtils.getStringId(mContext,"zallato_abroad_MainDialog_google_login_onFailure"), Toast.LENGTH_SHORT).show();
                    ZallaToLogger.getInstance().d("谷歌登录验证失败，1.0验证参数是否配置成功；2.0是否为海外网络登录");
                    ZallaToLogger.getInstance().setTesting(4086, 1,"谷歌登录验证失败，1.0验证参数是否配置成功；2.0是否为海外网络登录");
                }
                break;
            case GOOGLE_BILLINGPAY_REQUEST:
                // The billing helper handles the purchase result; its return value only changes
                // which log line is written.
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                	ZallaToLogger.getInstance().setTesting(4086, 1,"-------------》进入到相关的消耗接口1111");
                }else{
                	ZallaToLogger.getInstance().setTesting(4086, 1,"-------------》进入到相关的消耗接口222");
                }
                break;
        }
    }

    /**
     * google 登录
     */
    public static void Gconnect(){
        // Starts Google sign-in; the result comes back through onActivityResult.
        ZallaToLogger.getInstance().d("GoogleSDK login and Starting connection.");
        ZallaToLogger.getInstance().setTesting(4086, 1,"GoogleSDK login and Starting connection.");
        try{
            // Set before the sign-in activity starts so onActivityResult routes its result to the
            // Google handler.
            LoginType = 2;
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                // Needs the client built in initGFSDK; if it is null, the call throws and is only
                // logged.
                mContext.startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
        }catch (Exception e){
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----------->auth exception : " + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, 1,"----------->auth exception : " + e.getMessage());
        }
    }
    /**
     * facebook 登录
     */
    public static void Fconnect(){
        ZallaToLogger.getInstance().d("GoogleSDK login and Starting connection.");
        ZallaToLogger.getInstance().setTesting(4086, 1,"FacebookSDK login and Starting connection.");
        try{
            // Set to 1 so onActivityResult passes the result to the Facebook callback manager.
            LoginType = 1;
            ZallaToLogger.getInstance().setTesting(4086, 1,"facebook登录，先注销，预防回调问题！ ");
            LoginManager.getInstance().logOut();
            // Starts a fresh Facebook login asking for these four read permissions.
            LoginManager.getInstance().logInWithReadPermissions(mContext, Arrays.asList("public_profile", "user_status", "email", "user_friends"));
        }catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----------->auth exception : " + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, 1,"----------->auth exception : " + e.getMessage());
        }
    }
    /**
     * Activity Lifecircle {@link ZallaToSDK#onStart()}
     */
    public static void onStart() {
    	ZallaToLogger.getInstance().e("GoogleSDK onStart()");
    	ZallaToLogger.getInstance().setTesting(4086, 1,"GoogleSDK onStart()");
        // Does nothing when initGFSDK failed before building the client.
        if(mGoogleApiClient != null){
            mGoogleApiClient.connect();
        }
    }
    /**
     * Activity Lifecircle {@link ZallaToSDK#onStop()}
     */
    public static void onStop() {
    	ZallaToLogger.getInstance().e("GoogleSDK onStop()");
    	ZallaToLogger.getInstance().setTesting(4086, 1,"GoogleSDK onStop()");
        // Pairs with onStart so the client is connected only while the activity is started.
        if(mGoogleApiClient != null){
            mGoogleApiClient.disconnect();
        }
    }
    /**
     * Activity Lifecircle {@link ZallaToSDK#onPause()}
     */
    public static void onPause() {
        ZallaToLogger.getInstance().e("GoogleSDK onPause()");
        ZallaToLogger.getInstance().setTesting(4086, 1,"GoogleSDK onPause()");
        // Hides the floating view while the activity is paused.
        hideFloatingView();
    }
    /**
     * Activity Lifecircle {@link ZallaToSDK#onResume()}
     */
    public static void onResume() {
        ZallaToLogger.getInstance().e("GoogleSDK onResume()");
        ZallaToLogger.getInstance().setTesting(4086, 1,"GoogleSDK onResume()");
        // Brings the floating view back only if it is bound and the user is logged in.
        showFloatingView();
    }
    /**
     * 退出游戏时释放支付、悬浮窗等资源
     */
    public static void onGFDestroy() {
        // Called by the exit dialog's confirm button before the activity finishes.
        ZallaToLogger.getInstance().setTesting(4086, 1,"GoogleSDK onGFDestroy()");
        // The pay listener and login flag are cleared first, outside the try, so they are reset
        // even if a later step throws.
        mPayListener = null;
        mLogined = false;
        Utils.closeAllPjActivity();
        try {
            YinHuFacebookEvent.getInstance().logCompletedAppDeactivated();
            YinHuKochavaEvent.getInstance().doKochavaExitEvent(Utils.getTokenByUserName(Consts.CUR_USERNAME));
            // The helper is disposed once and nulled, so a second call skips this step.
            if (mHelper != null) {
                ZallaToLogger.getInstance().setTesting(4086, 1,"mHelper不为空，可以注销mHelper.");
                mHelper.dispose();
                mHelper = null;
            }
            // unbindService throws when the connection is not bound, for example when openGame
            // never succeeded; the exception is caught and logged.
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》destroy()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086,2,"----》destroy()发生异常 ：" + e.getMessage());
        } finally {
            // The finally block always clears the service and singleton references, so the next
            // initialize runs the full setup.
            mFloatViewService = null;
            mZallaToSDK = null;
        }
    }
    /**
     * Activity Lifecircle {@link ZallaToSDK#onActivityResult(int, int, Intent)}
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Host activities must forward results here so login and billing results reach the SDK.
        ZallaToLogger.getInstance().e("GoogleSDK onActivityResult()");
    	ZallaToLogger.getInstance().setTesting(4086, 1,"-------------》GoogleSDK onActivityResult()");

    	// While the billing helper is null, every result is dropped, Facebook login results
    	// included.
    	if (mHelper == null) {
    		ZallaToLogger.getInstance().e("-------------》GoogleSDK mHelper 为空");
    		ZallaToLogger.getInstance().setTesting(4086, 1,"-------------》GoogleSDK mHelper 为空");
		}else{
        // Routing depends on LoginType: 1 feeds the Facebook callback manager and the Google
        // handler, 2 and 0 feed only the Google handler, and the initial 100 feeds nothing. After
        // Fconnect, a billing result with code 10001 still reaches mHelper through the Google
        // handler.
        switch (LoginType) {
            case 1:
            	ZallaToLogger.getInstance().setTesting(4086, 1,"-------------》处理facebook的登录以及支付消息");
        		callbackManager.onActivityResult(requestCode, resultCode, data);
                handleGoogleLoginPayMessage(requestCode, resultCode, data);
                break;
            case 2:
            	ZallaToLogger.getInstance().setTesting(4086, 1,"-------------》处理google的登录以及支付消息");
                handleGoogleLoginPayMessage(requestCode, resultCode, data);
                break;
            case 0:
                handleGoogleLoginPayMessage(requestCode, resultCode, data);
                break;
                }
            }

	}
    /**
     * 初始化Facebook SDK及Kochava，需在Application中调用
     */
    public static void initFacebookSDK(Application application) {
        // Must run from the Application; the Facebook SDK is initialized before app activation is
        // logged.
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
        // Also sets up the analytics helper with the Application.
        YinHuKochavaEvent.getInstance().initial(application);
    }
    /**
     * Builds the server login request for a Google account; loginType "2" marks it as Google, and
     * LoginTask reports to mLoginListener.
     */
    private static void doGLogin(String userId, String thirdToken) {
        //发起登录网络请求！进行登录操作

        Map<String,String> params = new HashMap<String,String>();
        // Game id, channel id, device id, model and IMEI come from the state initialize prepared.
        params.put("gameId", getAppId() + "");
        params.put("cid", getZallaToChannelId());
        params.put("userName", userId);
        params.put("udid", getUDID());
        params.put("model", Utils.getPhoneModel());
        params.put("imei", Utils.getIMEI(mContext));
        // platformType is always "0" here.
        params.put("platformType", "0");
        params.put("thirdToken", thirdToken);
        params.put("loginType","2");
        params.put("lang", getLanguageModel()); // 地区语言
        ZallaToLogger.getInstance().setTesting(4086, 2, "google登录url为 ： " + Api.LOGIN);
        ZallaToLogger.getInstance().setTesting(4086, 2, "google doLogin_userName : " + userId);
        ZallaToLogger.getInstance().setTesting(4086, 2, "google doLogin_password : ***");
        // The task gets the dialog from doLogin, which stays null if doLogin never showed one.
        LoginTask loginTask = new LoginTask(mContext, false, Api.LOGIN, params, mLoginListener,dialog);
        loginTask.start();
    }
    /**
     * Same request as doGLogin except that loginType is "1", marking a Facebook login.
     */
    private static void doFLogin(String userId, String thirdToken) {
        //发起登录网络请求！进行登录操作

        Map<String,String> params = new HashMap<String,String>();
        params.put("gameId", getAppId() + "");
        params.put("cid", getZallaToChannelId());
        params.put("userName", userId);
        params.put("udid", getUDID());
        params.put("model", Utils.getPhoneModel());
        params.put("imei", Utils.getIMEI(mContext));
        params.put("platformType", "0");
        params.put("thirdToken", thirdToken);
        params.put("loginType","1");
        params.put("lang", getLanguageModel()); // 地区语言
        ZallaToLogger.getInstance().setTesting(4086, 2, "facebook 登录url为 ： " + Api.LOGIN);
        ZallaToLogger.getInstance().setTesting(4086, 2, "facebook doLogin_userName : " + userId);
        ZallaToLogger.getInstance().setTesting(4086, 2, "facebook doLogin_password : ***");
        // Runs with the same listener and dialog as the Google path.
        LoginTask loginTask = new LoginTask(mContext, false, Api.LOGIN, params, mLoginListener,dialog);
        loginTask.start();
    }


}
