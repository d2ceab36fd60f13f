/*
 * Runs Google Play in-app billing for the SDK: the constructor starts the billing helper and, once
 * setup succeeds, queries owned items and consumes any leftover consumable. buyGoogleProduct
 * stores the order id, token and listener in fields and launches the purchase flow. For the
 * consumable SKU, mPurchaseFinishedListener posts the purchase to the payment server on a new
 * thread, maps the reply to one of three consume types and consumes the purchase in the matching
 * way. Consume outcomes and fallback cases are reported back to the server through form posts, and
 * the fields written by buyGoogleProduct are read later from those background threads.
 */
package com.zallato.sdk.abroad.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.bean.SkuBean;
import com.zallato.sdk.abroad.event.YinHuFacebookEvent;
import com.zallato.sdk.abroad.event.YinHuKochavaEvent;
import com.github.kevinsawicki.http.HttpRequest;
import com.zallato.sdk.abroad.listener.PayListener;
import com.zallato.sdk.abroad.pay.IabHelper;
import com.zallato.sdk.abroad.pay.IabResult;
import com.zallato.sdk.abroad.pay.Inventory;
import com.zallato.sdk.abroad.pay.Purchase;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.utils.ZallaToLogger;
import com.zallato.sdk.abroad.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the billing helper plus the per-purchase state (order id, token, listener) that the
 * listeners below read; the Activity given to the constructor is the one that launches the
 * purchase flow.
 */
public class GFPayCallBack {
	// (arbitrary) request code for the purchase flow
	static final int GOOGLE_BILLINGPAY_REQUEST = 10001;
	/**
	 * Codes returned by ObtainConsumeType and used as Message.what in the purchase listener's
	 * handler; a server reply of "ok" gives this one, which consumes the purchase and reports
	 * success.
	 */
	static final int Timeto_Consume = 1; // 正常消耗
	/**
	 * A server reply of "fail" gives this code; the purchase is sent to the fallback endpoint with
	 * state 60011 and then consumed through mConsumeFinishedListener_fail.
	 */
	static final int Request_Consume_Again = 2;// 异常处理
	/**
	 * Any other reply, including null when the request failed, gives this code; the payer is told
	 * of failure, the fallback endpoint gets state 60000, and the purchase is still consumed.
	 */
	static final int Network_Unavailable = 3;// 直接不做任何发货处理

	/**
	 * Set in the constructor; each listener returns early if it is null.
	 */
	IabHelper mHelper;
	/**
	 * Written by buyGoogleProduct and called from the purchase thread's handler; it stays null
	 * until the first buy, and each later buy replaces it.
	 */
	PayListener listener;
	private Handler handler;
	private Activity context;
	/**
	 * Key passed to Utils.sign for the "sign" form field in getConsumeResult and
	 * requestConsume_AgainURL.
	 */
	private String privateKey;
	// Does the user have the premium upgrade?
	boolean mIsPremium = false;
	// key itmes
	String orderid;
	/**
	 * Stored by buyGoogleProduct and passed to the pay event once the server answers "ok".
	 */
	String token;
	// Does the user have an active subscription to the infinite gas plan?
	boolean mSubscribedToInfiniteGas = false;
	
	/**
	 * Charset name that sign hands to Utils.sign.
	 */
	public static String input_charset = "utf-8";
	/**
	 * Delegates to Utils.sign with input_charset; both signing callers build the value from fields
	 * joined by "&".
	 */
	public static String sign(String value, String key) {
		return Utils.sign(value, key, input_charset);
	}
	
	/**
	 * Setup is asynchronous, so the constructor returns before billing is ready; the inventory
	 * query and its consumption of a leftover consumable only start from the setup callback.
	 */
	public GFPayCallBack(Activity ctx, IabHelper iabHelper, String key) {
		context = ctx;
		this.privateKey = key;
		this.mHelper = iabHelper;
		mHelper.enableDebugLogging(true);

        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				ZallaToLogger.getInstance().d("GoogleSDK billing支付初始化开始!");
				ZallaToLogger.getInstance().setTesting(4086,1,"GoogleSDK Setup finished!");
				// On setup failure a toast is shown and the inventory query is skipped, so no
				// leftover purchase is consumed in that session.
				if (!result.isSuccess()) {
					Toast.makeText(
							ctx,
							ResourceUtils
									.getStringId(
											ZallaToSDK.getContext(),
											"zallato_abroad_GFPayCallBack_billing_cannot_use"),
							Toast.LENGTH_SHORT).show();
					ZallaToLogger.getInstance().e("GoogleSDK billing支付初始化遇到问题!");
					ZallaToLogger.getInstance().e(
							"Problem setting up in-app billing: " + result);
					ZallaToLogger.getInstance().setTesting(4086,1,"GoogleSDK billing支付初始化遇到问题!");
					ZallaToLogger.getInstance().setTesting(4086,1,"Problem setting up in-app billing: " + result);
					return;
				}
				ZallaToLogger.getInstance().d("GoogleSDK billing支付初始化成功!");
				ZallaToLogger.getInstance().setTesting(4086,1,"GoogleSDK Setup successful. Querying inventory!");
				// mGotInventoryListener is a field initialiser, so it already exists before the
				// constructor body runs and is non-null when this callback uses it.
				iabHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own查询完关于用户已拥有的产品和订阅
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after the setup-time inventory query: it sets the premium and subscription flags
		// from the owned items and consumes an owned consumable through the success listener.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (mHelper == null){
				ZallaToLogger.getInstance().e("mHelper 为空!");
				ZallaToLogger.getInstance().setTesting(4086,1,"mHelper 为空!");
				return;
			}
			// Is it a failure? 判断事件是否为失败，result返回结果
			if (result.isFailure()) {
				ZallaToLogger.getInstance().e("查询商品失败: " + result);
				ZallaToLogger.getInstance().setTesting(4086,1,"查询商品失败: " + result);
				return;
			}
			ZallaToLogger.getInstance().d("查询商品成功.");
			ZallaToLogger.getInstance().setTesting(4086,1,"Query inventory was successful.");
			ZallaToLogger.getInstance().setTesting(4086,1,"查询商品成功.");

			// Do we have the premium upgrade? 根据getPurchase(String
			// sku)返回指定sku的Purchase对象，参数是指定的sku代表premium upgrade
			Purchase premiumPurchase = inventory
					.getPurchase(SkuBean.SKU_PREMIUM);
			// Because verifyDeveloperPayload accepts every purchase, owning the premium SKU alone
			// decides this flag.
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			ZallaToLogger.getInstance()
					.setTesting(4086,1,"用户是 "
							+ (mIsPremium ? "不可消耗类型" : "可消耗型"));

			// Do we have the infinite gas plan? 判断是否有年度订阅计划，结果要根据具体返回结果做出显示
			Purchase infiniteGasPurchase = inventory
					.getPurchase(SkuBean.SKU_INFINITE_GAS);
			// Once this is true, buyGoogleProduct returns before launching any purchase.
			mSubscribedToInfiniteGas = (infiniteGasPurchase != null && verifyDeveloperPayload(infiniteGasPurchase));
			ZallaToLogger.getInstance().setTesting(4086,1,
					"User "
							+ (mSubscribedToInfiniteGas ? "HAS" : "DOES NOT HAVE")
							+ " infinite gas subscription.");
			ZallaToLogger.getInstance().setTesting(4086,1,"用户 "
					+ (mSubscribedToInfiniteGas ? "拥有" : "不拥有") + " 无限气体计划.");

			if (mSubscribedToInfiniteGas) {
				ZallaToLogger.getInstance().setTesting(4086,1,"进行订阅了无限气体计划的逻辑！");
			}
			ZallaToLogger.getInstance().setTesting(4086,1,"mGotInventoryListener SKU_NOT_PREMIUM : " + SkuBean.SKU_NOT_PREMIUM);
			// If an unconsumed consumable is owned, consume it right away
			Purchase gasPurchase = inventory
					.getPurchase(SkuBean.SKU_NOT_PREMIUM);
			// A consumable still owned here was bought but not consumed; consuming it goes through
			// mConsumeFinishedListener_success, which reports with the current orderid, and that
			// is null unless buyGoogleProduct has run, in which case getConsumeResult logs and
			// returns null.
			if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
				ZallaToLogger.getInstance().setTesting(4086,1,
						"We have gas. Consuming it.");

				ZallaToLogger.getInstance().setTesting(4086,1,"我们有商品，需要进行消耗.");
				ZallaToLogger.getInstance().d("我们有商品，需要进行消耗.");
				mHelper.consumeAsync(inventory.getPurchase(SkuBean.SKU_NOT_PREMIUM),
						mConsumeFinishedListener_success);
				return;
			}
			ZallaToLogger.getInstance().setTesting(4086,1,
					"Initial inventory query finished; enabling main UI.");

			ZallaToLogger.getInstance().setTesting(4086,1,"查询完成; 不可在主线程运行.");
		}
	};

	// 消耗成功的，从Google服务器恢复为可购买的状态
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener_success = new IabHelper.OnConsumeFinishedListener() {
		// Reports each consume outcome, success or failure, to the consume endpoint; both branches
		// pass the IabResult response code as the state.
		public void onConsumeFinished(final Purchase purchase, final IabResult result) {
			ZallaToLogger.getInstance().setTesting(4086,1,"Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			// if we were disposed of in the meantime, quit.
			if (mHelper == null){
				ZallaToLogger.getInstance().setTesting(4086,1,"mHelper 为空!");
				return;
			}
			// 成功消耗
			if (result.isSuccess()) {
				ZallaToLogger.getInstance().d("消耗成功 ： " + result.getResponse());
				ZallaToLogger.getInstance().d("接下来进行成功支付的逻辑.");
				ZallaToLogger.getInstance().setTesting(4086,1,"Consumption successful. Provisioning."+ result.getMessage());
				ZallaToLogger.getInstance().setTesting(4086,1,"消耗成功 ： " + result.getResponse());
				ZallaToLogger.getInstance().setTesting(4086,1,"接下来进行成功支付的逻辑.");

				       // getConsumeResult makes a blocking HTTP post, so it runs on a new thread
				       // rather than on the callback's thread.
				       new Thread(new Runnable(){
					@Override
					public void run() {
					    getConsumeResult(purchase,orderid, ZallaToSDK.getAppkey(),result.getResponse());
					}
				}).start();
		
			} else {
				ZallaToLogger.getInstance().d("消耗失败." + result.getResponse());
				ZallaToLogger.getInstance().setTesting(4086,1,"Error while consuming: " + result.getMessage());
				ZallaToLogger.getInstance().setTesting(4086,1,"消耗失败." + result.getResponse());
				// A failed consume is still reported, with the failing response code as state, so
				// the server sees the outcome either way.
				new Thread(new Runnable() {
					@Override
					public void run() {
						getConsumeResult(purchase, orderid,
								ZallaToSDK.getAppkey(), result.getResponse());

					}
				}).start();
			}
								ZallaToLogger.getInstance().setTesting(4086,1,"End consumption flow.");
		}
	};

	// Used after the server check failed or was unreachable; the outcome is only logged
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener_fail = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(final Purchase purchase, final IabResult result) {
			ZallaToLogger.getInstance().setTesting(4086,1,"消耗完成时候调用，用于支付验证失败或者服务器挂逼： ");
			if (mHelper == null){
				ZallaToLogger.getInstance().setTesting(4086,1,"mHelper 为空!");
				
				return;
			}
			// 成功消耗
			if (result.isSuccess()) {
				ZallaToLogger.getInstance().d("消耗成功 ： " + result.getResponse());

				ZallaToLogger.getInstance().setTesting(4086,1,"Consumption successful. Provisioning."+ result.getMessage());
				ZallaToLogger.getInstance().setTesting(4086,1,"消耗成功 ： " + result.getResponse());

				 new Thread(new Runnable(){
					 @Override
					 public void run() {
					 }
				 }).start();
				 
			} else {
				ZallaToLogger.getInstance().e("消耗失败." + result.getResponse());
				ZallaToLogger.getInstance().setTesting(4086,1,"Error while consuming: " + result.getMessage());
				ZallaToLogger.getInstance().setTesting(4086,1,"消耗失败." + result.getResponse());
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
			}
		}
	};

	// Callback for when a purchase is finished //购买完成的回调
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Only purchases of the consumable SKU go to the server; premium and subscription
		// purchases just set their flags, and no listener method is called for them.
		public void onIabPurchaseFinished(final IabResult result,
				final Purchase purchase) {
			
			ZallaToLogger.getInstance().setTesting(4086,1,"Purchase finished: " + result
					+ ", purchase: " + purchase);
			if (mHelper == null){
				ZallaToLogger.getInstance().setTesting(4086,1,"mHelper 为空!");
				return;
			}
			// A failed or cancelled purchase returns here without calling the listener.
			if (result.isFailure()) {
				ZallaToLogger.getInstance().setTesting(4086,1,"Error purchasing: " + result.getMessage());
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				ZallaToLogger.getInstance().setTesting(4086,1,"Error purchasing. Authenticity verification failed.");
				return;
			}

			ZallaToLogger.getInstance().setTesting(4086,1,"Purchase successful.");
			ZallaToLogger.getInstance().setTesting(4086,1,"Purchase successful, purchase.getSku() : " + purchase.getSku());

			ZallaToLogger.getInstance().setTesting(4086,1,"mPurchaseFinishedListener SKU_NOT_PREMIUM : " + SkuBean.SKU_NOT_PREMIUM);


			// 可消费类型
			if (purchase.getSku().equals(SkuBean.SKU_NOT_PREMIUM)) {
				ZallaToLogger.getInstance().setTesting(4086,1,
						 "购买的是消耗品，并且消耗.");

				// buyGoogleProduct passes its price string to launchPurchaseFlow as the developer
				// payload, so it comes back here, for example "4.99".
				final String price = purchase.getDeveloperPayload();
				// Parsed for the pay event: "4.99" gives 4.99f, while null or non-numeric text
				// gives 1.
				final float priceValue = str2float(price);

					// getPurchaseResult performs a blocking network post, so verification runs on
					// its own thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
						    String serverResult =getPurchaseResult(purchase);
							// For example, a reply of "ok" gives Timeto_Consume, and a null reply
							// from a failed request gives Network_Unavailable.
							int consumeType = ObtainConsumeType(serverResult);
							ZallaToLogger.getInstance().setTesting(4086,1,"------------>----------->result : " + serverResult );
							ZallaToLogger.getInstance().setTesting(4086,1,"------------>obtainConsumeType : " + consumeType );
							
							// A Handler created on a plain thread needs a Looper; prepare attaches
							// one, so handleMessage and everything it calls run on this worker
							// thread.
							Looper.prepare();
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// The message's what is the consume type derived from the
									// server reply; one message is sent per purchase.
									switch (msg.what) {
									// Consumption is started before the success callback and the
									// reports, and its outcome reaches
									// mConsumeFinishedListener_success, which posts to the consume
									// endpoint.
									case Timeto_Consume:
										ZallaToLogger.getInstance().setTesting(4086,1,
												"进行消费，并且在正常消费中，执行第三方数据上报");
										// 执行正常消费逻辑
										mHelper.consumeAsync(purchase, mConsumeFinishedListener_success);
										
										// 掉用支付成功
										listener.onPaySuccess();
										

										// 执行第三方数据上报
										YinHuKochavaEvent.getInstance().doKochavaPayEvent(token, priceValue, 1.0F);
										// Both event reporters get the payload price: one as the
										// parsed float together with the stored token, the other
										// as the raw string.
										YinHuFacebookEvent.getInstance().logCompletedPayEvent(price);
										break;
									case Request_Consume_Again:
										ZallaToLogger.getInstance().setTesting(4086,1,
												"再次发送请求,之后进行消费");
										// requestConsume_AgainURL performs its network post
										// synchronously here on the worker thread, so consumption
										// starts only after it returns.
										requestConsume_AgainURL(purchase,
												orderid,
												ZallaToSDK.getAppkey(),
												60011);
										mHelper.consumeAsync(
												purchase,
												mConsumeFinishedListener_fail);

										break;
									// No usable server verdict arrived, so the payer gets
									// onPayFailure, yet the purchase is still sent to the fallback
									// endpoint and consumed.
									case Network_Unavailable:
										listener.onPayFailure();

	        							ZallaToLogger.getInstance().setTesting(4086,1,
												"一个应急门，防止server挂掉，强制消耗");
	        							requestConsume_AgainURL(purchase, orderid, ZallaToSDK
												.getAppkey(),60000);
	        							mHelper.consumeAsync(
												purchase,
												mConsumeFinishedListener_fail);

										break;

									default:
										break;
									}
								};
							}.sendEmptyMessage(consumeType);
							// Dispatches the message sent above to handleMessage on this thread.
							Looper.loop();
						}

					}).start();
			
			} else if (purchase.getSku().equals(SkuBean.SKU_PREMIUM)) {
				// bought the premium upgrade!
				ZallaToLogger.getInstance().setTesting(4086,1,
						"Purchase is premium upgrade. Congratulating user.");
				// Set only in memory; the next setup-time inventory query recomputes it from owned
				// items.
				mIsPremium = true;
			} else if (purchase.getSku().equals(SkuBean.SKU_INFINITE_GAS)) {
				// bought the infinite gas subscription
				ZallaToLogger.getInstance().setTesting(4086,1,
						"Infinite gas subscription purchased.");
				mSubscribedToInfiniteGas = true;
			}

		}
	};

	
	/**
	 * productId selects the SKU, price travels as the developer payload, and orderId, token and
	 * listener are stored for the callbacks that run after the flow ends.
	 */
	public void buyGoogleProduct(String productId, final String token,
			final String price, final String orderId, PayListener listener) {

		// These fields are read later by the purchase and consume callbacks on other threads, so a
		// second call before the first purchase finishes replaces the values the first one will
		// use.
		this.token = token;
		this.orderid = orderId;
		this.listener = listener;

		ZallaToLogger.getInstance().setTesting(4086,1,  "---------------->GoogleSDK Buy Product.");
		ZallaToLogger.getInstance().e("---------------->GoogleSDK Buy Product.");

		// An active subscription ends the call here, and the listener receives neither success nor
		// failure.
		if (mSubscribedToInfiniteGas) {
			ZallaToLogger.getInstance().setTesting(4086,1,
					"No need! You're subscribed to infinite gas. Isn't that awesome?");

			ZallaToLogger.getInstance().e("No need! You're subscribed to infinite gas. Isn't that awesome?");
			return;
		}

		if (mHelper!=null){
			ZallaToLogger.getInstance().setTesting(4086,1,"------->flagEndAsync()");
			ZallaToLogger.getInstance().setTesting(4086,1,"don't forget to make public flagEndAsync() method in IabHelper if you call it from another package");
			// Clears the helper's pending async-operation flag so the purchase flow below can
			// start.
			mHelper.flagEndAsync();
		}
		// The flow's result arrives at mPurchaseFinishedListener, and GOOGLE_BILLINGPAY_REQUEST is
		// the request code passed along for the activity result.
		mHelper.launchPurchaseFlow(context, productId, GOOGLE_BILLINGPAY_REQUEST,mPurchaseFinishedListener, price);

	}

	/**
	 * google play 二次消耗接口
	 * @param purchase
	 *            googleplay 购买成功返回ITEM
	 * @param orderID
	 *            正式订单号
	 * @param appKey
	 *            appkey
	 * @param state
	 *            结果码
	 * @return 服务器返回内容，失败时为null
	 */
	public String getConsumeResult(Purchase purchase, String orderID,
			String appKey, int state) {
		// Stays null unless the server answers with HTTP 200 and a non-empty body; a null argument
		// or any exception also yields null.
		String result = null;

		try {
			if (purchase == null) {
				ZallaToLogger.getInstance().setTesting(4086,3,"获取google play商品信息为null！");
				ZallaToLogger.getInstance().e("获取google play商品信息为null！");

				return null;
			}
			if (orderID == null) {
				ZallaToLogger.getInstance().setTesting(4086,3,"获取orderid为null！");
				ZallaToLogger.getInstance().e("获取orderid为null！");
				return null;
			}
			if (appKey == null) {
				ZallaToLogger.getInstance().setTesting(4086,3,"获取appkey为null！");
				ZallaToLogger.getInstance().e("获取appkey为null！");
				return null;
			}

			// The raw purchase JSON is sent unmodified as the signtureData field.
			String originalJson = purchase.getOriginalJson();
			
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>getConsumeResult mOriginalJson : " + originalJson);
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>orderid : " + orderID);
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>appKey : " + appKey);
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>state : " + state);
			
			Map<String, String> data = new HashMap<String, String>();
			data.put("orderID", orderID);
			data.put("appKey", appKey);
			data.put("state", "" + state);
			data.put("signtureData", originalJson);
			int appid = ZallaToSDK.getAppId();
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>appid : " + appid);

			// The signed text is orderID, appKey and app id joined by "&", for example "A1&k&7"
			// for orderID "A1", appKey "k" and app id 7.
			String sign =sign(orderID + "&" + appKey + "&" + appid,
					privateKey);
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>sign : " + sign);
			data.put("sign", sign);

			// Posted as a form with 30-second connect and read timeouts; ok() is true only for
			// HTTP 200.
			HttpRequest httpRequest = HttpRequest.post("https://api.pay-service.example/pay/google/payuse.html")
					.readTimeout(30000).connectTimeout(30000).form(data);

			if (httpRequest.ok()) {
				String orderResult = httpRequest.body();
				ZallaToLogger.getInstance().setTesting(4086,2,"----》网络请求 orderResult ：" + orderResult);
				if (!TextUtils.isEmpty(orderResult)) {
					result = orderResult;
					ZallaToLogger.getInstance().setTesting(4086,3,"----->>>>>>>>>server 谷歌商品消耗验证信息 ：  " + result);

				}

			}
		} catch (Exception e) {
			// Network and encoding errors are printed and swallowed, leaving result null.
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * google play 支付成功接口
	 * @param purchase google play 购买成功返回ITEM
	 * @return 服务器返回内容，失败时为null
	 */
	public String getPurchaseResult(Purchase purchase) {
		// Follows the same null-on-failure rule as getConsumeResult; its reply is what
		// ObtainConsumeType maps, so null here leads to Network_Unavailable.
		String result = null;

		try {
			if (purchase == null) {
				ZallaToLogger.getInstance().setTesting(4086,3,"获取google play商品信息为null！");
				ZallaToLogger.getInstance().e("获取google play商品信息为null！");

				return null;
			}
			String sku =purchase.getSku();
			String signature =purchase.getSignature();
			// URLEncoder.encode throws on a null signature, and the catch below then returns null.
			String encodedSignature =URLEncoder.encode(signature, "UTF-8");			
			String  originalJson=purchase.getOriginalJson(); 
			// Read from the field set by buyGoogleProduct, not passed in; this request carries no
			// sign field.
			String  orderid= this.orderid; 
			
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>sku : " + sku);
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>signature : " + signature);
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>encode_signature : " + encodedSignature);
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>originalJson : " + originalJson);
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>orderid : " + orderid);
			
			
			Map<String, String> data = new HashMap<String, String>();
			data.put("sku", sku);
			data.put("signture", encodedSignature);
			data.put("signtureData", originalJson);
			data.put("orderID", orderid);

			HttpRequest httpRequest = HttpRequest.post("https://api.pay-service.example/pay/google/payCallback.html")
					.readTimeout(30000).connectTimeout(30000).form(data);
			if (httpRequest.ok()) {
				String orderResult = httpRequest.body();
				ZallaToLogger.getInstance().setTesting(4086,2,"----》网络请求 orderResult ：" + orderResult);

				if (!TextUtils.isEmpty(orderResult)) {
					result = orderResult;
					ZallaToLogger.getInstance().setTesting(4086,3,"----->>>>>>>>>server 谷歌支付验证信息 ：  " + result);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 服务防单处理逻辑
	 * 
	 * @param purchase
	 * @param orderID
	 * @param appKey
	 * @param state
	 * @return 服务器返回内容，失败时为null
	 */
	public String requestConsume_AgainURL(Purchase purchase, String orderID,
			String appKey, int state) {
		String result = null;

		try {
			if (purchase == null) {
				ZallaToLogger.getInstance().setTesting(4086,3,"获取google play商品信息为null！");
				ZallaToLogger.getInstance().e("获取google play商品信息为null！");

				return null;
			}
			if (orderID == null) {
				ZallaToLogger.getInstance().setTesting(4086,3,"获取orderid为null！");
				ZallaToLogger.getInstance().e("获取orderid为null！");
				return null;
			}
			if (appKey == null) {
				ZallaToLogger.getInstance().setTesting(4086,3,"获取appkey为null！");
				ZallaToLogger.getInstance().e("获取appkey为null！");
				return null;
			}
			
			// The purchase's fields are copied one by one into the form, alongside the order id,
			// app key and state passed in.
			String itemType=purchase.getItemType();
			String orderId=purchase.getOrderId();
			String packageName=purchase.getPackageName();
			String sku=purchase.getSku();
			long purchaseTime=purchase.getPurchaseTime();
			int purchaseState=purchase.getPurchaseState();
			String developerPayload=purchase.getDeveloperPayload();
			String purchaseToken=purchase.getToken();
			String originalJson=purchase.getOriginalJson();
			String signature=purchase.getSignature();
			
			
			Map<String, String> data = new HashMap<String, String>();
			data.put("mItemType", itemType);
			data.put("mOrderId", orderId);
			data.put("mPackageName", packageName);
			data.put("mSku", sku);
			data.put("mPurchaseTime", ""+purchaseTime);
			data.put("mPurchaseState", ""+purchaseState);
			data.put("mDeveloperPayload", developerPayload);
			data.put("mToken", purchaseToken);
			data.put("mOriginalJson", originalJson);
			data.put("mSignature", signature);
			
			data.put("orderID", orderID);
			data.put("appKey", appKey);
			data.put("state", "" + state);

			// Unlike getConsumeResult, the signed text leaves out the app id: orderID "A1" and
			// appKey "k" give "A1&k".
			String sign = sign(orderID + "&" + appKey, privateKey);
			ZallaToLogger.getInstance().setTesting(4086,1,"------------>sign : " + sign);

			data.put("sign", sign);

			// Uses the same form post, timeouts and null-on-failure rule as the other two
			// requests.
			HttpRequest httpRequest = HttpRequest.post("https://api.pay-service.example/pay/google/paystate.html")
					.readTimeout(30000).connectTimeout(30000).form(data);

			if (httpRequest.ok()) {
				String orderResult = httpRequest.body();
				ZallaToLogger.getInstance().setTesting(4086,2,"----》网络请求 orderResult ：" + orderResult);
				if (!TextUtils.isEmpty(orderResult)) {
					result = orderResult;
					ZallaToLogger.getInstance().setTesting(4086,3,"----->>>>>>>>>server 防掉单处理接口信息 ：  " + orderResult);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 根据字符串类型返回int类型
	public int ObtainConsumeType(String result) {

		// The comparison is exact and case-sensitive: "ok" gives 1, "fail" gives 2, and null, "OK"
		// or any other text gives 3.
		int type = Network_Unavailable;

		if (null == result) {
			return type;
		}
		if (result.equals("ok")) {
			return Timeto_Consume;
		} else if (result.equals("fail")) {
			return Request_Consume_Again;
		}
		return type;
	}

	public float str2float(String price) {
		// Falls back to 1 when parsing fails, for example for null, an empty string or "4,99".
		float priceValue = 1;
		try {
			priceValue = Float.parseFloat(price);
			ZallaToLogger.getInstance().setTesting(4086,3,"----->>>>>>>>>上报给第三方平台parseFloat ：  " + priceValue);

		} catch (Exception e) {
			e.printStackTrace();
			priceValue = 1;
		}
		return priceValue;
	}

	/** Developer payload is not checked; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		// The premium flag, the subscription flag and the leftover-consumable check therefore
		// depend only on which items are owned.
		return true;
	}
}
