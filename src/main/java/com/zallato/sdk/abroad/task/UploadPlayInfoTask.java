/*
 * Sends the current role's name, level, server and money to a stats endpoint, together with the
 * saved token of the current user, and reports the outcome to an optional UploadPlayInfoListener.
 * start builds the form parameters and posts them once. An exception and a server failure both
 * reach the listener's onFailure, and only the message is passed on.
 */
package com.zallato.sdk.abroad.task;

import com.zallato.sdk.abroad.Consts;
import com.zallato.sdk.abroad.bean.ZallaToRoleInfo;
import com.zallato.sdk.abroad.http.HttpListener;
import com.zallato.sdk.abroad.http.HttpUtils;
import com.zallato.sdk.abroad.listener.UploadPlayInfoListener;
import com.zallato.sdk.abroad.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadPlayInfoTask implements BaseTask {

	private ZallaToRoleInfo mRoleInfo;
	UploadPlayInfoListener mListener;

	public UploadPlayInfoTask(ZallaToRoleInfo roleInfo,
			UploadPlayInfoListener listener) {
		mRoleInfo = roleInfo;
		mListener = listener;
	}

	@Override
	public void start() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("roleName", mRoleInfo.getRoleName());
		// Level and money become strings by concatenation with an empty string. The request
		// carries the key name roleLever.
		params.put("roleLever", mRoleInfo.getRoleLevel() + "");
		params.put("roleServer", mRoleInfo.getRoleServer());
		params.put("roleMoney", mRoleInfo.getRoleMoney() + "");
		params.put("extra", "");
		// The token is looked up for Consts.CUR_USERNAME, which LoginTask sets on success. After a
		// failed login, or with remember-password off, the stored token is the empty string.
		params.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));

		HttpUtils.post("https://stat.sdk-host.example/stat/exit.do", params, new HttpListener() {

			@Override
			public void onException(String errorMsg) {
				super.onException(errorMsg);
				if (mListener != null) {
					mListener.onFailure(errorMsg);
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
				// The error code is dropped, and the listener receives only the message text.
				super.onFailure(errorCode, errorMsg);
				if (mListener != null) {
					mListener.onFailure(errorMsg);
				}
			}

			@Override
			public void onSuccess(JSONObject jo, String msg) {
				super.onSuccess(jo, msg);
				if (mListener != null) {
					mListener.onSuccess(msg);
				}
			}

		});

	}

}
