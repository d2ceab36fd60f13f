/*
 * Posts login parameters to a given URL and turns the reply into SDK login state. start runs
 * doLogin, and its HTTP callbacks do the work. onStart shows a progress dialog on the supplied
 * BaseDialog, and onFinish dismisses it and resets Consts.IS_THIRD_PART. Each failure path clears
 * the stored token and the logged-in flag. Success fills a ZallaToUserBean, marks the SDK logged
 * in, fires tracking events, stores tokens and usernames, then saves notices and ad pop-ups
 * through NoticeDao and AdDao. Static state in Consts and ZallaToSDK is read and written along the
 * way, and Consts.CUR_USERNAME is set before notices are saved under it.
 */
package com.zallato.sdk.abroad.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zallato.sdk.abroad.Consts;
import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.bean.ZallaToAdPopBean;
import com.zallato.sdk.abroad.bean.ZallaToNoticeBean;
import com.zallato.sdk.abroad.bean.ZallaToUserBean;
import com.zallato.sdk.abroad.dialog.ADPopwindowDialog;
import com.zallato.sdk.abroad.dialog.BaseDialog;
import com.zallato.sdk.abroad.dialog.LoginingDialog;
import com.zallato.sdk.abroad.dialog.MainDialog;
import com.zallato.sdk.abroad.dialog.QuickRegisterSuccessDialog;
import com.zallato.sdk.abroad.event.YinHuFacebookEvent;
import com.zallato.sdk.abroad.event.YinHuKochavaEvent;
import com.zallato.sdk.abroad.http.HttpListener;
import com.zallato.sdk.abroad.http.HttpUtils;
import com.zallato.sdk.abroad.listener.LoginListener;
import com.zallato.sdk.abroad.utils.AdDao;
import com.zallato.sdk.abroad.utils.NoticeDao;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.utils.ZallaToLogger;
import com.zallato.sdk.abroad.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginTask implements BaseTask {
	Context mContext;
	private String url;
	private Map<String, String> params;
	LoginListener loginListener;
	/**
	 * Optional host dialog. When it is null, no progress dialog is shown or dismissed, and
	 * cleanUserInfo skips clearing the password field.
	 */
	BaseDialog mDialog;
	private NoticeDao mNoticeDao;
	AdDao mAdDao;
	/**
	 * Only the six-argument constructor sets this. With the five-argument one it stays false, so
	 * no quick-register dialog appears after a successful login.
	 */
	boolean isQuickLogin;

	public LoginTask(Context context, String url, Map<String, String> params,
			LoginListener loginListener, BaseDialog dialog) {
		this.mContext = context;
		this.url = url;
		this.params = params;
		this.loginListener = loginListener;
		this.mDialog = dialog;
		this.mNoticeDao = new NoticeDao(context);
		mAdDao = new AdDao(context);
	}

	public LoginTask(Context context, boolean isQuickLogin, String url,
			Map<String, String> params, LoginListener loginListener,
			BaseDialog dialog) {
		this.isQuickLogin = isQuickLogin;
		this.mContext = context;
		this.url = url;
		this.params = params;
		this.loginListener = loginListener;
		this.mDialog = dialog;
		this.mNoticeDao = new NoticeDao(context);
		mAdDao = new AdDao(context);
	}

	/**
	 * Reached from onException, from onFailure, and from a success reply that has no data object.
	 * It saves an empty token for the current username rather than removing the entry, and marks
	 * the SDK logged out. The password field is cleared only when the host dialog is a MainDialog.
	 */
	final void cleanUserInfo() {
		Utils.saveUserToken(Consts.CUR_USERNAME, "");
		ZallaToSDK.setLogined(false);
		// 登录页面可能需要清除账号和密码
		if (mDialog == null || !(mDialog instanceof MainDialog)) {
			return;
		}
		((MainDialog) mDialog).cleanPassword();
	}

	private void doLogin() {

		HttpUtils.post(url, params, new HttpListener() {

			@Override
			public void onException(String errorMsg) {
				super.onException(errorMsg);
				ZallaToLogger.getInstance().setTesting(4086, 3,
						"登录失败onExcetion_errorMsg ：" + errorMsg);
				// The listener is told before cleanUserInfo runs, so at that moment the old token
				// for the current username is still saved.
				if (loginListener != null) {
					loginListener.onFailure();
				}
				cleanUserInfo();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
				super.onFailure(errorCode, errorMsg);
				ZallaToLogger.getInstance().d("登录失败onFailure_errorMsg ：" + errorMsg);
				ZallaToLogger.getInstance().setTesting(4086, 3,
						"登录失败onFailure_code ：" + errorCode);
				ZallaToLogger.getInstance().setTesting(4086, 3,
						"登录失败onFailure_errorMsg ：" + errorMsg);
				if (loginListener != null) {
					loginListener.onFailure();
				}
				cleanUserInfo();
				// Codes "0" and "-1" through "-6" each map to a localized string. Any other code
				// shows no toast, unlike onException, which shows the raw message text.
				if(TextUtils.equals(errorCode, "0"))
					Toast.makeText(mContext,
							ResourceUtils.getStringId(mContext,"zallato_abroad_LoginTask_login_fail"), Toast.LENGTH_SHORT).show();
				else if (TextUtils.equals(errorCode, "-1"))
					Toast.makeText(mContext,
							ResourceUtils.getStringId(mContext,"zallato_abroad_LoginTask_username_used"), Toast.LENGTH_SHORT).show();
				else if (TextUtils.equals(errorCode, "-2"))
					Toast.makeText(mContext,
							ResourceUtils.getStringId(mContext,"zallato_abroad_LoginTask_username_toolong"), Toast.LENGTH_SHORT).show();
				else if (TextUtils.equals(errorCode, "-3"))
					Toast.makeText(mContext,
							ResourceUtils.getStringId(mContext,"zallato_abroad_LoginTask_password_wrong"), Toast.LENGTH_SHORT).show();
				else if (TextUtils.equals(errorCode, "-4"))
					Toast.makeText(mContext,
							ResourceUtils.getStringId(mContext,"zallato_abroad_LoginTask_username_cantuse"), Toast.LENGTH_SHORT).show();
				else if (TextUtils.equals(errorCode, "-5"))
					Toast.makeText(mContext,
							ResourceUtils.getStringId(mContext,"zallato_abroad_LoginTask_username_isnot"), Toast.LENGTH_SHORT).show();
				else if (TextUtils.equals(errorCode, "-6"))
					Toast.makeText(mContext,
							ResourceUtils.getStringId(mContext,"zallato_abroad_LoginTask_user_login_again"), Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				ZallaToLogger.getInstance().setTesting(4086, 3, "登录完成onFinish");
				// Reset after each request so that a third-party flag set for one login does not
				// carry over to a later one.
				Consts.IS_THIRD_PART = false;
				if (mDialog != null) {
					mDialog.dismissProgressDialog();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if (mDialog != null) {
					mDialog.buildProgressDialog(
							new LoginingDialog(mDialog.getContext())).show();
				}
			}

			@Override
			public void onSuccess(JSONObject jo, String msg) {
				super.onSuccess(jo, msg);
				ZallaToLogger.getInstance().d("登录成功onSuccess_msg ：" + msg);
				ZallaToLogger.getInstance().setTesting(4086, 3, "登录成功onSuccess_msg ：" + msg);
				// A reply without a data object is sent through onFailure with code "-1". That
				// clears the user info and notifies the listener just like a server-side failure.
				JSONObject data = jo.optJSONObject("data");
				if (data != null) {

					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(mContext,
							ResourceUtils.getStringId(mContext,"zallato_abroad_LoginTask_login_success"), Toast.LENGTH_SHORT).show();

					ZallaToUserBean userBean = new ZallaToUserBean();
					userBean.setUserName(data.optString("userName"));
					userBean.setToken(data.optString("token"));
					userBean.setUid(data.optString("userId"));
					userBean.setNickname(data.optString("niceName"));
					userBean.setEmail(data.optString("email"));
					userBean.setActiveTime(data.optString("activeTime"));
					userBean.setCreatedTime(data.optString("createdTime"));
					userBean.setMobile(data.optString("mobile"));
					userBean.setPassword(data.optString("password"));

					ZallaToSDK.setLogined(true);

					ZallaToSDK.setLoginedInfo(data.optString("token"),
							data.optString("userId"), data.optString("userName"));
					
					//成功登入事件
					YinHuFacebookEvent.getInstance().logCompletedRegistrationEvent(data.optString("token"));
					YinHuKochavaEvent.getInstance().doKochavaRegisterEvent(data.optString("token"));
					
					// The dialog is built from ZallaToSDK.getContext() and not from mContext, so
					// it is skipped when the SDK context is null.
					if (isQuickLogin) {
						if (ZallaToSDK.getContext() != null) {
							new QuickRegisterSuccessDialog(ZallaToSDK
									.getContext(), userBean.getUserName(),
									userBean.getPassword(), userBean.getToken(),
									userBean.getUid()).show();
						}
					}
					// 清除密码，防止登录返回密码泄露
					userBean.setPassword("");

					// This runs after the password is blanked and before Consts.CUR_USERNAME and
					// CUR_UID are updated. A listener reading those statics here still sees the
					// previous account's values.
					if (loginListener != null) {
						loginListener.onSuccess(userBean);
					}

					Consts.CUR_USERNAME = userBean.getUserName();
					Consts.CUR_UID = userBean.getUid();

					// With remember-password on, every object in the reply's accounts array gets
					// its token saved and its username added to the list, and then the logged-in
					// user's own token is saved. With it off, only an empty token is stored for
					// this user. In both branches, third-party logins leave the username list
					// unchanged for the main user.
					if (Consts.IS_REMEMBER_PASSWORD) {
						JSONArray accountsArray = data
								.optJSONArray("accounts");
						if (accountsArray != null) {
							for (int j = 0; j < accountsArray.length(); j++) {
								JSONObject accountObj = accountsArray
										.optJSONObject(j);
								if (accountObj != null) {
									String accountUserName = accountObj.optString("userName");
									
									Utils.saveUserToken(accountUserName,
											accountObj.optString("token"));
									Utils.updateUserNameList(accountUserName);
								}
							}
						}

						Utils.saveUserToken(userBean.getUserName(),
								userBean.getToken());
						if (!Consts.IS_THIRD_PART) {
							Utils.updateUserNameList(userBean.getUserName());
						}
						
					} else {
						Utils.saveUserToken(userBean.getUserName(), "");
						if (!Consts.IS_THIRD_PART) {
							Utils.updateUserNameList(userBean.getUserName());
						}
					}

					JSONArray noticeJsonArray = data.optJSONArray("notices");
					if (noticeJsonArray != null) {
						ArrayList<ZallaToNoticeBean> noticeBeans = new ArrayList<ZallaToNoticeBean>(
								noticeJsonArray.length());
						for (int k = 0; k < noticeJsonArray.length(); k++) {
							JSONObject noticeObj = noticeJsonArray
									.optJSONObject(k);
							if (noticeObj != null) {
								ZallaToNoticeBean noticeBean = new ZallaToNoticeBean();
								noticeBean.id = noticeObj.optString("id");
								noticeBean.time = noticeObj
										.optString("startTime");
								noticeBean.navId = noticeObj
										.optString("sdkNavId");
								noticeBeans.add(noticeBean);
							}
						}

						// If none of the entries are JSON objects, the list stays empty and
						// nothing is written.
						if (noticeBeans.size() != 0) {

							saveNotice(noticeBeans);
						}
					}

					JSONArray popWindowArray = data.optJSONArray("popWindow");
					// isNull(0) is also true for an empty array. An empty popWindow list therefore
					// skips the whole ad step, including delOutData.
					if (popWindowArray != null && !popWindowArray.isNull(0)) {
						for (int j = 0, l = popWindowArray.length(); j < l; j++) {
							JSONObject adObj = popWindowArray
									.optJSONObject(j);
							if (adObj != null) {
								ZallaToAdPopBean adBean = new ZallaToAdPopBean();
								adBean.setId(adObj.optString("id"));
								adBean.setTitle(adObj.optString("title"));
								adBean.setUrl(adObj.optString("url"));
								adBean.setTitleIcon(
										adObj.optString("titleIcon"));
								
								// An ad whose id is already stored is not added again, so repeated
								// logins with the same pop-ups do not create duplicate rows.
								if (mAdDao.queryExist(adBean.id) <= 0) {
									mAdDao.add(adBean);
								}
							}
						}
						mAdDao.delOutData();
						ArrayList<ZallaToAdPopBean> adList = mAdDao.query();
						// Only the first row left after pruning is offered. It is shown only if
						// ADPopwindowDialog.canShow allows it for mContext, while the dialog
						// itself is built on the SDK context.
						if (adList != null && adList.size() > 0) {// 取出第一条广告数据
							ADPopwindowDialog dialog = new ADPopwindowDialog(
									ZallaToSDK.getContext(),
									adList.get(0));
							if (ADPopwindowDialog.canShow(mContext)) {
								dialog.show();
							}
						}
					}
					
					// This runs for every reply that had a data object, whether or not an ad was
					// shown.
					ZallaToSDK.showFloatingView();
				} else {
					onFailure("-1", "服務器異常");
				}
			}
		});
	}

	/**
	 * Adds each notice under the current username unless a row with the same navId, id and start
	 * time already exists. query takes navId before id, but add takes id before navId.
	 */
	final void saveNotice(ArrayList<ZallaToNoticeBean> list) {
		for (ZallaToNoticeBean bean : list) {
			if (mNoticeDao.query(Consts.CUR_USERNAME, bean.navId, bean.id,
					bean.time) <= 0) {
				mNoticeDao.add(Consts.CUR_USERNAME, bean.id, bean.navId,
						bean.time);
			}
		}
	}

	/**
	 * The task keeps no run state, so each call posts another login request with the same url and
	 * params.
	 */
	@Override
	public void start() {
		doLogin();
	}

}
