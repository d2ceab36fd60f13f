package com.privovio.zhongyaozhinu;

import android.app.Activity;
import android.content.Intent;

import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.bean.ZallaToPayBean;
import com.zallato.sdk.abroad.bean.ZallaToRoleInfo;
import com.zallato.sdk.abroad.bean.ZallaToUserBean;
import com.zallato.sdk.abroad.listener.ExitListener;
import com.zallato.sdk.abroad.listener.LoginListener;
import com.zallato.sdk.abroad.listener.LogoutListener;
import com.zallato.sdk.abroad.listener.PayListener;
import com.zallato.sdk.abroad.listener.UploadPlayInfoListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This channel's platform: joins Unity's calls and the activity's life cycle to ZallaToSDK.
 * The SDK's parameters come from the manifest's meta-data.
 */
public class PlatformHelper extends PlatformBase {

    private static final String TAG = "PlatformHelper";

    @Override
    public String getplatformName() {
        return GlobalParam.PLATFORM_NAME;
    }

    @Override
    public String getChannelName() {
        return ZallaToSDK.getChannel();
    }

    @Override
    public boolean isShowUserCenter() {
        return true;
    }

    @Override
    public void unity_init(JSONObject json) throws JSONException {
        SdkLog.d(TAG, "unity_init");
        ZallaToSDK.initialize(ctx,
                getApplicationMetaDataNum("zallato_appid"),
                getApplicationMetaDataString("zallato_channel"),
                getApplicationMetaDataString("zallato_appkey"),
                getApplicationMetaDataString("zallato_authid"),
                getApplicationMetaDataString("zallato_google_publickey"),
                getApplicationMetaDataString("zallato_privatekey"));
        ZallaToSDK.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogout() {
                LogoutSuccess();
            }
        });
        InitFinish();
    }

    @Override
    public void unity_logout(JSONObject json) throws JSONException {
        ZallaToSDK.doLogout();
    }

    @Override
    public void unity_recharge(JSONObject json) throws JSONException {
        String itemId = json.getString(ITEMID);
        final PayInfo payInfo = new PayInfo(json.getString(ORDERID), itemId, json.optString("name", itemId),
                json.getInt(COUNT), json.optString("desc", itemId), json.getInt(PRICE), player);
        AddPayInfo(payInfo);

        ZallaToPayBean payBean = new ZallaToPayBean();
        payBean.setCpOrderID(payInfo.orderID);
        payBean.setProductID(payInfo.productID);
        payBean.setProductName(payInfo.productName);
        payBean.setProductDesc(payInfo.productDesc);
        payBean.setMoney(payInfo.productAmount);
        payBean.setGameId(ZallaToSDK.getAppId());
        payBean.setRoleID(String.valueOf(payInfo.player.getRoleId()));
        payBean.setRoleName(payInfo.player.getRoleName());
        payBean.setServerID(String.valueOf(payInfo.player.getZoneId()));
        payBean.setServerName(payInfo.player.getZoneName());
        payBean.setExtension("");
        ZallaToSDK.doZallaToPay(payBean, new PayListener() {
            @Override
            public void onPaySuccess() {
                SdkLog.d(TAG, "pay success " + payInfo.orderID);
                RemovePayInfo(payInfo.orderID);
            }

            @Override
            public void onPayFailure() {
                SdkLog.d(TAG, "pay failure " + payInfo.orderID);
                RemovePayInfo(payInfo.orderID);
            }

            @Override
            public void onPayCancel() {
                SdkLog.d(TAG, "pay cancel " + payInfo.orderID);
                RemovePayInfo(payInfo.orderID);
            }
        });
    }

    @Override
    public void subExData(String keyStr, playerInfo player) {
        ZallaToRoleInfo roleInfo = new ZallaToRoleInfo();
        roleInfo.setRoleName(player.getRoleName());
        roleInfo.setRoleLevel(player.getRoleLv());
        roleInfo.setRoleServer(player.getZoneName());
        roleInfo.setRoleMoney(player.getBalance());
        ZallaToSDK.uploadPlayInfo(roleInfo, new UploadPlayInfoListener() {
            @Override
            public void onSuccess(String result) {
                SdkLog.d(TAG, "upload role info success " + result);
            }

            @Override
            public void onFailure(String result) {
                SdkLog.d(TAG, "upload role info failure " + result);
            }
        });
    }

    @Override
    public void unity_usercenter(JSONObject json) throws JSONException {
        ZallaToSDK.doUCenter();
    }

    @Override
    public void unity_showtoolbar(JSONObject json) throws JSONException {
        ZallaToSDK.showFloatingView();
    }

    @Override
    public void unity_closetoolbar(JSONObject json) throws JSONException {
        ZallaToSDK.hideFloatingView();
    }

    @Override
    public void unity_backhome(JSONObject json) throws JSONException {
        ZallaToSDK.exitGame(new ExitListener() {
            @Override
            public void onSureExit() {
                SdkLog.d(TAG, "exit game");
            }

            @Override
            public void onCancelExit() {
                SdkLog.d(TAG, "exit cancelled");
            }
        });
    }

    @Override
    public void unity_login(JSONObject json) throws JSONException {
        ZallaToSDK.doLogin(loginListener);
    }

    @Override
    public void unity_getsession(JSONObject json) throws JSONException {
        if (m_bLogin) {
            LoginSuccess(ZallaToSDK.getmToken());
        } else {
            unity_login(json);
        }
    }

    @Override
    public String isLogined() {
        return String.valueOf(m_bLogin);
    }

    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(ZallaToUserBean userBean) {
            SdkLog.d(TAG, "login success " + userBean.getUserName());
            player.sdkUserID = userBean.getUid();
            setSdkUserName(userBean.getUserName());
            LoginSuccess(userBean.getToken());
        }

        @Override
        public void onFailure() {
            LoginFailed();
        }

        @Override
        public void onCancel() {
            LoginFailed();
        }
    };

    @Override
    public void onStart(Activity activity) {
        ZallaToSDK.onStart();
    }

    @Override
    public void onStop(Activity activity) {
        ZallaToSDK.onStop();
    }

    @Override
    public void onPause(Activity activity) {
        ZallaToSDK.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        ZallaToSDK.onResume();
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ZallaToSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        ZallaToSDK.onDestory();
        ZallaToSDK.onGFDestroy();
    }
}
