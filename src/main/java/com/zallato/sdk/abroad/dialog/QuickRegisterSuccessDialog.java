/*
 * Shows the account name and password from a quick registration and lets the user send them to an
 * email address. The constructor inflates the layout, stores the four credential values, and wires
 * the close and send buttons. The send button reads the email field, checks its format and calls
 * sendUserInfo. sendUserInfo posts token, email, userName, password and the current language to
 * the server, then dismisses the dialog at once. The result of the request reaches the user only
 * through toasts.
 */
package com.zallato.sdk.abroad.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.http.HttpListener;
import com.zallato.sdk.abroad.http.HttpUtils;
import com.zallato.sdk.abroad.utils.FormVerifyUtils;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.utils.ZallaToLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class QuickRegisterSuccessDialog extends BaseDialog {

    private TextView mUserNameTv, mPasswordTv;
    private TextView mSendTv;
    EditText mEmailEt;
    private ImageButton mClose;
    /**
     * Holds the trimmed address from the latest send tap; sendUserInfo reads this field, not the
     * view, so it must be set before that call.
     */
    String email;

    private String userName;
    private String password;
    private String token;
    private String uid;

    public QuickRegisterSuccessDialog(Context context, String userName, String password, String token, String uid) {
        super(context);
        // The layout must be set before the findViewById calls below, otherwise every lookup
        // returns null and the later setText calls fail.
        setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_quick_register_success"));
        this.userName = userName;
        this.password = password;
        this.token = token;
        this.uid = uid;
        // Views are looked up through mContext from BaseDialog rather than the constructor's
        // context parameter.
        mUserNameTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_username"));
        mPasswordTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_password"));
        mEmailEt = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_phone"));
        mSendTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_send"));
        mClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_close"));


        mUserNameTv.setText(userName);
        mPasswordTv.setText(password);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming keeps leading or trailing spaces from failing the format check and from
                // being sent to the server.
                email = mEmailEt.getText().toString().trim();
                if (FormVerifyUtils.isEmail(email)) {
                    //请求email方法
                    sendUserInfo();
                } else {
                    // An invalid address sends no request and leaves the dialog open, so the user
                    // can correct the field and tap again.
                    Toast.makeText(mContext, ResourceUtils.getStringId(mContext,"zallato_abroad_QuickRegisterSuccessDialogg_enter_phonenumber"), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * 快速注册成功后，将账号信息发送至邮箱
     * <p>
     * 参数：token、email、userName、password、lang
     */
    final void sendUserInfo() {

        // The map keys are the request's parameter names; lang comes from the SDK's current
        // language setting.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", this.token);
        map.put("email", this.email);
        map.put("userName", this.userName);
        map.put("password", this.password);

        map.put("lang", ZallaToSDK.getLanguageModel());
        ZallaToLogger.getInstance().setTesting(4086, 2, "一键注册，用户信息至邮箱，url为 : https://uc.gamesdk.example/email/sendUserInfo.do");
        // The token and password are masked in these log lines, while the email and userName are
        // logged in full.
        ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_token : ******");
        ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_email : " + this.email);
        ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_userName : " + this.userName);
        ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_password : ******");

        HttpUtils.post("https://uc.gamesdk.example/email/sendUserInfo.do", map, new HttpListener() {
            @Override
            public void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);

                ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_mobile_onSuccess json: " + data.toString());
                ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_mobile_onSuccess msg: " + msg);


                // Any success callback shows the same sent message; the contents of data are only
                // logged.
                Toast.makeText(mContext, ResourceUtils.getStringId(mContext,"zallato_abroad_QuickRegisterSuccessDialogg_send_message"), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);

                ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_mobile_onFailure code: " + code);
                ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_mobile_onFailure errorMsg: " + msg);

                // Code "-1" gets its own message, while "0" and any other code, such as "500",
                // fall back to the same send-failure message.
                if (TextUtils.equals(code, "0")) {
                    Toast.makeText(mContext, ResourceUtils.getStringId(mContext,"zallato_abroad_QuickRegisterSuccessDialogg_send_fail"), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(code, "-1")) {
                    Toast.makeText(mContext, ResourceUtils.getStringId(mContext,"zallato_abroad_QuickRegisterSuccessDialogg_send_change"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, ResourceUtils.getStringId(mContext,"zallato_abroad_QuickRegisterSuccessDialogg_send_fail"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This runs right after the post is issued, before either callback, so the result toasts
        // appear after the dialog has closed and still use mContext.
        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
