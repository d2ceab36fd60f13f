/*
 * Shows the SDK's account dialog, which switches between login and registration panels, checks the
 * form input and turns each accepted submission into a LoginTask. Each task carries a parameter
 * map built from the entered fields plus app and device identifiers. The constructor inflates the
 * layout and installs a back-key handler, then calls initView, which finds every widget, attaches
 * the click listeners and finally applies the cached title configuration, fills the login form
 * from saved account history and wires the two third-party buttons. show(boolean) registers a
 * receiver for third-party login broadcasts and dismiss unregisters it, so the two are meant to be
 * used as a pair. Outcomes reach the caller through the LoginListener given to the constructor,
 * which LoginTask also receives along with this dialog.
 */
package com.zallato.sdk.abroad.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallato.sdk.abroad.Consts;
import com.zallato.sdk.abroad.H5WebViewActivity;
import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.event.YinHuFacebookEvent;
import com.zallato.sdk.abroad.http.Api;
import com.zallato.sdk.abroad.http.response.ConfigurationResponse;
import com.zallato.sdk.abroad.listener.HttpTaskListener;
import com.zallato.sdk.abroad.listener.LoginListener;
import com.zallato.sdk.abroad.task.HttpTask;
import com.zallato.sdk.abroad.task.LoginTask;
import com.zallato.sdk.abroad.utils.AppCacheUtils;
import com.zallato.sdk.abroad.utils.FormVerifyUtils;
import com.zallato.sdk.abroad.utils.ImageLoaderFactory;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.utils.ZallaToLogger;
import com.zallato.sdk.abroad.utils.StringUtils;
import com.zallato.sdk.abroad.utils.Utils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 登录主界面
 */
public class MainDialog extends BaseDialog implements Serializable {
    /**
     * 首次登录显示,默认为true
     */
    private boolean isFirstShowRecommend = true;
    /**
     * Caller's callback for cancel, error and login results. It may be null: every direct use in
     * this class checks it first, while the LoginTask constructors receive it as it is.
     */
    LoginListener mLoginListener;
    /**
     * 标题Logo
     */
    private ImageView mTitleIcon;
    /**
     * 标题文字
     */
    private TextView mTitleText;
    /**
     * 关闭按钮
     */
    private ImageButton mTitleClose;
    /**
     * Image loader from ImageLoaderFactory. The constructor assigns it before calling initView
     * because configurationView, which runs at the end of initView, uses it to fetch the title
     * image.
     */
    private ImageLoader mImageLoader;
    private LinearLayout mTitleContent;
    /**
     * 登录按钮
     */
    RadioButton mLoginButton;
    /**
     * 注册按钮
     */
    private RadioButton mRegistButton;
    /**
     * 登录界面
     */
    RelativeLayout mLoginLayout;
    /**
     * 登录账号
     */
    EditText mLoginUserName;
    /**
     * 登录展开
     */
    ImageView mLoginExpand;
    /**
     * 密码输入
     */
    EditText mLoginPassword;
    /**
     * 登录进入
     */
    private TextView mLoginEntry;
    /**
     * 忘记密码
     */
    private TextView mLoginForget;
    /**
     * 客服热线
     */
    private TextView mCustomerService;
    /**
     * 保存密码
     */
    CheckBox mLoginRemeber;
    /**
     * 用户历史记录
     */
    ListView mLoginHistory;
    /**
     * 快速登录布局
     */
    private LinearLayout mThirdPartLogin;
    /**
     * 第三方登录提示
     */
    private TextView mThirdPartTips;
    /**
     * Saved user names returned by Utils.getUserNameList in initData. Index 0 is prefilled into
     * the login form, the whole list backs the history dropdown, and the login-entry listener
     * checks membership in it before choosing token verification.
     */
    List<String> mHistoryUserNameList;
    /**
     * Binds mHistoryUserNameList to the history ListView, one row per saved name, using the item
     * layout that is resolved by name at runtime.
     */
    private ArrayAdapter<String> mHistoryUserNameAdapter;

    /**
     * 修改密码界面
     */
    RelativeLayout mMotifyLayout;
    /**
     * 修改密码
     */
    private EditText mMotifyPassword;
    /**
     * 重复密码
     */
    private EditText mMotifyRepassword;
    /**
     * 修改进入
     */
    private Button mMotifyEntry;
    /**
     * 找回密码界面
     */
    RelativeLayout mFindLayout;
    /**
     * 找回手机号
     */
    EditText mFindPhone;
    /**
     * 找回验证码
     */
    private EditText mFindAuthcode;
    /**
     * 找回获取验证码
     */
    private Button mFindGetCode;
    /**
     * 找回验证进入
     */
    private Button mFindCheckPhone;
    /**
     * 注册界面
     */
    RelativeLayout mRegistLayout;
    /**
     * 注册玩家名
     */
    EditText mRegistUserName;
    /**
     * 注册密码
     */
    EditText mRegistPassword;
    /**
     * 注册重复密码
     */
    EditText mRegistRePassword;
    /**
     * 注册条款
     */
    CheckBox mRegistAgreenment;
    /**
     * 注册一键注册
     */
    private Button mRegistOnkey;
    /**
     * 注册进入
     */
    private Button mRegistEntry;
    /**
     * 注册条款明细
     */
    private TextView mRegistProtocol;
    /**
     * 第三方登录广播接收器
     */
    private DoThirdLoginReceiver mReceiver;

    /**
     * Google button, wired in initGFlogin to call ZallaToSDK.Gconnect() on click.
     */
    private Button btn_zallato_google;

    /**
     * Facebook button, wired in initGFlogin to call ZallaToSDK.Fconnect() on click.
     */
    private Button btn_zallato_facebook;

    /**
     * Inflates the layout named pj_dialog_main, stores the listener and makes the back key dismiss
     * the dialog and report onCancel. The image loader is obtained before initView runs because
     * initView ends by loading the title image through it.
     */
    public MainDialog(Context context, final LoginListener loginListener) {
        super(context);
        this.setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_main"));
        this.mLoginListener = loginListener;
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the back key is consumed. Returning false for every other key leaves it to
                // the dialog's normal handling.
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // dismiss runs before onCancel here, and dismiss also unregisters the
                    // third-party receiver, so the listener is notified after the dialog is
                    // already closing.
                    dismiss();
                    if (MainDialog.this.mLoginListener != null) {
                        MainDialog.this.mLoginListener.onCancel();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Must stay ahead of initView: configurationView, called at the end of initView, uses
        // mImageLoader to display the title icon.
        mImageLoader = ImageLoaderFactory.getImageLoader(getContext());
        initView();
    }

    /**
     * Restyles the title from the JSON cached under the key configuration, parsed with Gson into
     * ConfigurationResponse. An image URL takes priority and hides the text. A text title is used
     * only when there is no image. If neither is present, or nothing is cached, the title views
     * keep the state the layout gives them.
     */
    private void configurationView() {
        // Title images are cached in memory and on disk, and the pj_icon_default drawable is shown
        // if loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(ResourceUtils.getDrawableId(mContext, "pj_icon_default")).build();
        String configuration = AppCacheUtils.get(mContext).getString("configuration");
        if (!TextUtils.isEmpty(configuration)) {
//            本地配置已经有效话
            ConfigurationResponse configurationResponse = new Gson().fromJson(configuration, ConfigurationResponse.class);
            // Each level is null-checked because the cached JSON may have no data object or no
            // title inside it.
            if (configurationResponse != null && configurationResponse.getData() != null && configurationResponse.getData().title != null) {
//                服务器返回了新的标题内容
                String icon = configurationResponse.getData().title.img;
                String title = configurationResponse.getData().title.text;
                if (!TextUtils.isEmpty(icon)) {
//                    服务器提供了图片标题
                    mTitleIcon.setVisibility(View.VISIBLE);
                    mTitleText.setVisibility(View.GONE);
                    mImageLoader.displayImage(icon, mTitleIcon, options);
                } else if (!TextUtils.isEmpty(title)) {
//                    服务器未提供图片标题，先检查是否提供文字标题
                    mTitleText.setVisibility(View.VISIBLE);
                    mTitleIcon.setVisibility(View.GONE);
                    mTitleText.setText(title);
                }
            }
        }
    }

    /**
     * @功能描述 : 客服热线功能
     */
    final void doCustomerService() {
        // Requests the customer-service contact with an empty parameter map. The listener then
        // opens a page chosen by the JSON state field of the response.
        Map<String, String> customerServiceMap = new HashMap<String, String>();
        ZallaToLogger.getInstance().setTesting(4086, 2, "doCustomerService()");
        new HttpTask("http://accounts.example/sdk/customer.do", customerServiceMap, new HttpTaskListener() {

            @Override
            public void onPrepare() {
            }

            @Override
            public void onFinished(boolean success, String result) {
                ZallaToLogger.getInstance().setTesting(4086, 2, "HttpTask serviceTask : " + success + "   result : " + result);
                if (success) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A state of 0 opens H5WebViewActivity of type MOBILE_QQ with the returned
                        // data string as KEY_DATA. A state of 404 opens the customer-service page
                        // of type URL_GS with the literal text null as data. Any other state does
                        // nothing.
                        switch (json.getInt("state")) {
                            case 0: {
                                final String mobile = json.getString("data");
                                Intent intent = new Intent(mContext, H5WebViewActivity.class);
                                intent.putExtra(Consts.URL_TYPE, Consts.MOBILE_QQ);
                                intent.putExtra(Consts.KEY_TITLE, "客服热线");
                                intent.putExtra(Consts.KEY_DATA, mobile);
                                mContext.startActivity(intent);
                            }
                            break;
                            case 404: {
                                Intent intent = new Intent(mContext, H5WebViewActivity.class);
                                intent.putExtra(Consts.URL_TYPE, Consts.URL_GS);
                                intent.putExtra(Consts.KEY_URL, Consts.KEY_CUSTOMER_SERVICE);
                                intent.putExtra(Consts.KEY_TITLE, Consts.TITLE_MOBILE_CENTER);
                                intent.putExtra(Consts.KEY_DATA, "null");
                                mContext.startActivity(intent);
                            }
                            break;
                        }
                    } catch (Exception e) {
                        // A malformed body, or a missing state or data field, ends up here and is
                        // only logged, so the user sees no feedback.
                        ZallaToLogger.getInstance().setTesting(4086, 2, e.getMessage());
                    }
                } else {
                    // On failure, only results that contain 401 are shown to the user. The toast
                    // drops the first four characters, so "401:Token expired" appears as "Token
                    // expired", and the full string goes to onError. Other failures are silent.
                    if (result.contains("401")) {
                        Toast.makeText(mContext, result.subSequence(4, result.length()), Toast.LENGTH_SHORT).show();
                        if (mLoginListener != null) {
                            mLoginListener.onError(result);
                        }
                    }
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Starts a login. Quick login, used by one-key registration on the register panel, posts only
     * loginType to QUICK_LOGIN. Normal login posts the credentials together with game id, channel
     * id, UDID, phone model, IMEI, platform type, loginType and language to LOGIN. Both paths
     * reset LoginType to 0 and log the login event before starting the task. The password is
     * written to the log only as a mask.
     */
    final void doLogin(boolean isQuickLogin, String userName, String password) {
        ZallaToSDK.LoginType = 0;
        Map<String, String> loginMap = new HashMap<String, String>();
        String loginUrl = Api.LOGIN;
        // When isQuickLogin is true the userName and password arguments are ignored, which is why
        // the one-key listener passes empty strings.
        if (isQuickLogin) {
            loginUrl = Api.QUICK_LOGIN;
            Consts.LOGIN_USERNAME = "Game player";
            loginMap.put("loginType", "0");
            ZallaToLogger.getInstance().setTesting(4086, 2, "点击了一键注册！");
            ZallaToLogger.getInstance().setTesting(4086, 2, "一键注册url为 ： " + loginUrl);
            ZallaToLogger.getInstance().setTesting(4086, 2, "loginType ： " + "0");
        } else {

            Consts.LOGIN_USERNAME = "Game player";
            loginMap.put("userName", userName);
            loginMap.put("password", password);
            loginMap.put("gameId", ZallaToSDK.getAppId() + "");
            loginMap.put("cid", ZallaToSDK.getZallaToChannelId());
            loginMap.put("udid", ZallaToSDK.getUDID());
            loginMap.put("model", Utils.getPhoneModel());
            loginMap.put("imei", Utils.getIMEI(mContext));
            loginMap.put("platformType", "0");
            loginMap.put("loginType", "0");
            loginMap.put("lang", ZallaToSDK.getLanguageModel());

            ZallaToLogger.getInstance().setTesting(4086, 2, "sdk 登录url为 ： " + loginUrl);
            ZallaToLogger.getInstance().setTesting(4086, 2, "sdk doLogin_userName : " + userName);
            ZallaToLogger.getInstance().setTesting(4086, 2, "sdk doLogin_password : ******");
        }
        // 事件打点
        YinHuFacebookEvent.getInstance().logZallaToLoginEvent();
        // The only call that uses the LoginTask form with the isQuickLogin flag. doReg and
        // doTokenVerify use the form without it.
        new LoginTask(this.mContext, isQuickLogin, loginUrl, loginMap, this.mLoginListener, this).start();
    }

    /**
     * Registers a new account. It sends the same app and device fields as a normal login, with the
     * chosen name and password, to Api.REG. Unlike doLogin and doTokenVerify it does not log the
     * login event. It is called by the register-entry listener after all checks pass, and by
     * DoThirdLoginReceiver with a lowercased user name.
     */
    final void doReg(String userName, String password) {
        ZallaToSDK.LoginType = 0;
        Map<String, String> regMap = new HashMap<String, String>();
        regMap.put("userName", userName);
        regMap.put("password", password);
        regMap.put("cid", ZallaToSDK.getZallaToChannelId());
        regMap.put("gameId", ZallaToSDK.getAppId() + "");
        regMap.put("udid", ZallaToSDK.getUDID());
        regMap.put("model", Utils.getPhoneModel());
        regMap.put("imei", Utils.getIMEI(mContext));
        regMap.put("platformType", "0");
        regMap.put("loginType", "0");
        regMap.put("lang", ZallaToSDK.getLanguageModel());

        // Every field except the password is logged in clear. The password is logged only as a
        // mask.
        ZallaToLogger.getInstance().setTesting(4086, 2, "普通注册url为 : " + Api.REG);
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_userName : " + userName);
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_password : ******");
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_cid : " + ZallaToSDK.getZallaToChannelId());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_gameId : " + ZallaToSDK.getAppId());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_udid : " + ZallaToSDK.getUDID());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_model : " + Utils.getPhoneModel());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_imei : " + Utils.getIMEI(mContext));
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_platformType : " + "0");
        ZallaToLogger.getInstance().setTesting(4086, 2, "loginType : " + "0");

        // Uses the LoginTask form without the quick-login flag, the same form doTokenVerify uses.
        new LoginTask(this.mContext, Api.REG, regMap, this.mLoginListener, this).start();
    }

    /**
     * 功能描述：走token直接验证
     */
    final void doTokenVerify(String token) {
        // Signs in with a saved token instead of a password. The map carries the token and the
        // device fields but, unlike login and registration, no loginType. It is reached from the
        // login entry when a remembered account's placeholder password is submitted, and from
        // third-party broadcasts marked as token logins.
        ZallaToSDK.LoginType = 0;
        Map<String, String> tokenMap = new HashMap<String, String>();
        tokenMap.put("token", token);
        tokenMap.put("gameId", ZallaToSDK.getAppId() + "");
        tokenMap.put("cid", ZallaToSDK.getZallaToChannelId());
        tokenMap.put("udid", ZallaToSDK.getUDID());
        tokenMap.put("model", Utils.getPhoneModel());
        tokenMap.put("imei", Utils.getIMEI(mContext));
        tokenMap.put("platformType", "0");
        tokenMap.put("lang", ZallaToSDK.getLanguageModel());

        // 事件打点
        YinHuFacebookEvent.getInstance().logZallaToLoginEvent();

        // The token itself is never written to the log, only a mask.
        ZallaToLogger.getInstance().setTesting(4086, 2, "走了sdk token直接验证，doTokenVerify_token : ******");
        new LoginTask(this.mContext, Api.TOKEN_VERIFY, tokenMap, this.mLoginListener, this).start();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The name at index 0 is put into the login form, and the expand arrow is shown whenever
        // at least one saved name exists.
        mHistoryUserNameList = Utils.getUserNameList();
        if (mHistoryUserNameList.size() > 0) {
            final String userName = mHistoryUserNameList.get(0);
            mLoginExpand.setVisibility(View.VISIBLE);
            mLoginUserName.setText(userName);
            // When a token is stored for that name, the password box gets the placeholder PJSDKPWD
            // instead of a real password. The login-entry listener recognises this placeholder and
            // verifies the stored token rather than sending it as a password.
            if (!TextUtils.isEmpty(Utils.getTokenByUserName(userName))) {
//                有token的情况下用占位密码表示
                mLoginPassword.setText("PJSDKPWD");
            }
            mLoginExpand.setVisibility(View.VISIBLE);
        } else {
            mLoginExpand.setVisibility(View.GONE);
        }

        // The adapter wraps the same list object that the login-entry listener later checks with
        // contains().
        mHistoryUserNameAdapter = new ArrayAdapter<String>(mContext, ResourceUtils.getLayoutId(mContext, "pj_adapter_account_choose_item"), mHistoryUserNameList);

        // Shows the expand arrow only while the user-name box has text. Clearing the box hides the
        // arrow, and typing brings it back.
        mLoginUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString())) {
                    mLoginExpand.setVisibility(View.VISIBLE);
                } else {
                    mLoginExpand.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Attached last, after the adapter and watcher exist. The list itself stays hidden until
        // the expand arrow is tapped.
        mLoginHistory.setAdapter(mHistoryUserNameAdapter);
    }

    /**
     * 初始化google登录
     */
    private void initGFlogin() {
        // Both buttons hand off directly to static ZallaToSDK methods, and nothing in these
        // handlers changes the dialog's own state.
        btn_zallato_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZallaToSDK.Gconnect();
            }
        });
        btn_zallato_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZallaToSDK.Fconnect();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        //标题Icon
        mTitleIcon = (ImageView) this.findViewById(ResourceUtils.getId(mContext, "pj_main_title_icon"));
        // Every view is looked up by a string name through ResourceUtils rather than by a
        // generated id, so a renamed layout id shows up only at runtime.
        mTitleText = (TextView) this.findViewById(ResourceUtils.getId(mContext, "pj_main_title_text"));
        //关闭按钮
        mTitleClose = (ImageButton) this.findViewById(ResourceUtils.getId(mContext, "pj_main_title_close"));
        //登录按钮
        mLoginButton = (RadioButton) this.findViewById(ResourceUtils.getId(mContext, "pj_main_title_login"));
        //注册按钮
        mRegistButton = (RadioButton) this.findViewById(ResourceUtils.getId(mContext, "pj_main_title_regist"));

        //关闭按钮监听
        mTitleClose.setOnClickListener(mTitleCloseListener);
        //登录按钮监听
        mLoginButton.setOnClickListener(mLoginButtonListener);
        //注册按钮监听
        mRegistButton.setOnClickListener(mRegistButtonListener);

        //登录界面
        mLoginLayout = (RelativeLayout) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_layout"));
        //登录名
        mLoginUserName = (EditText) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_username"));
        //登录展开
        mLoginExpand = (ImageView) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_expand"));
        //登录密码
        mLoginPassword = (EditText) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_password"));
        //登录进入
        mLoginEntry = (TextView) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_entry"));
        //忘记密码
        mLoginForget = (TextView) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_forget"));
        //记住密码
        mLoginRemeber = (CheckBox) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_remember"));
        //账号列表
        mLoginHistory = (ListView) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_userlist"));
        //第三方登录布局
        mThirdPartLogin = (LinearLayout) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_third"));
        //第三方登录提示
        mThirdPartTips = (TextView) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_third_tips"));
        //客服热线
        mCustomerService = (TextView) this.findViewById(ResourceUtils.getId(mContext, "pj_main_login_customer_service"));
        //google快速登录
        btn_zallato_google = (Button) this.findViewById(ResourceUtils.getId(mContext, "btn_zallato_google"));
        //facebook快速登录
        btn_zallato_facebook = (Button) this.findViewById(ResourceUtils.getId(mContext, "btn_zallato_facebook"));
        //登录进入监听
        mLoginEntry.setOnClickListener(mLoginEntryListener);
        //忘记密码监听
        mLoginForget.setOnClickListener(mLoginForgetListener);
        //登录展开监听
        mLoginExpand.setOnClickListener(mLoginExpandListener);
        //账号列表监听
        mLoginHistory.setOnItemClickListener(mLoginItemListener);

        //修改密码界面
        mMotifyLayout = (RelativeLayout) this.findViewById(ResourceUtils.getId(mContext, "pj_main_motify_layout"));
        //修改密码
        mMotifyPassword = (EditText) this.findViewById(ResourceUtils.getId(mContext, "pj_main_motify_password"));
        //重复密码
        mMotifyRepassword = (EditText) this.findViewById(ResourceUtils.getId(mContext, "pj_main_motify_repassword"));
        //修改进入
        mMotifyEntry = (Button) this.findViewById(ResourceUtils.getId(mContext, "pj_main_motify_entry"));
        //修改进入监听
        mMotifyEntry.setOnClickListener(mMotifyEntryListener);

        //找回密码界面
        mFindLayout = (RelativeLayout) this.findViewById(ResourceUtils.getId(mContext, "pj_main_find_layout"));
        //找回手机号
        mFindPhone = (EditText) this.findViewById(ResourceUtils.getId(mContext, "pj_main_find_phone"));
        //找回验证码
        mFindAuthcode = (EditText) this.findViewById(ResourceUtils.getId(mContext, "pj_main_find_authcode"));
        //找回获取验证码
        mFindGetCode = (Button) this.findViewById(ResourceUtils.getId(mContext, "pj_main_find_getcode"));
        //找回验证进入
        mFindCheckPhone = (Button) this.findViewById(ResourceUtils.getId(mContext, "pj_main_find_check"));
        //找回验证监听
        mFindCheckPhone.setOnClickListener(mFindCheckPhoneListener);
        //找回验证码监听
        mFindGetCode.setOnClickListener(mFindGetCodeListener);

        //注册界面
        mRegistLayout = (RelativeLayout) this.findViewById(ResourceUtils.getId(mContext, "pj_main_regist_layout"));
        //注册玩家名
        mRegistUserName = (EditText) this.findViewById(ResourceUtils.getId(mContext, "pj_main_regist_username"));
        //注册密码
        mRegistPassword = (EditText) this.findViewById(ResourceUtils.getId(mContext, "pj_main_regist_password"));
        //注册重复密码
        mRegistRePassword = (EditText) this.findViewById(ResourceUtils.getId(mContext, "pj_main_regist_repassword"));
        //注册条款
        mRegistAgreenment = (CheckBox) this.findViewById(ResourceUtils.getId(mContext, "pj_main_regist_agreement"));
        //注册条款明细
        mRegistProtocol = (TextView) this.findViewById(ResourceUtils.getId(mContext, "pj_main_regist_protect"));
        //注册一键注册
        mRegistOnkey = (Button) this.findViewById(ResourceUtils.getId(mContext, "pj_main_regist_onekey"));
        //注册进入
        mRegistEntry = (Button) this.findViewById(ResourceUtils.getId(mContext, "pj_main_regist_entry"));
        //注册一键注册监听
        mRegistOnkey.setOnClickListener(mRegistOnkeyListener);
        //注册进入监听
        mRegistEntry.setOnClickListener(mRegistEntryListener);
        //注册条款监听
        mRegistProtocol.setOnClickListener(mRegistProtocolListener);

        mLoginButton.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 50);

        // The customer-service link is wired here, after its view was found above.
        mCustomerService.setOnClickListener(mCustomerServiceListener);

        // These three calls run last because each depends on widgets assigned above: the title
        // views, the login fields and history list, and the two third-party buttons.
        configurationView();
        initData();
        initGFlogin();
    }

    /**
     * Reports onCancel before dismissing, which is the reverse of the order used by the back-key
     * handler.
     */
    private View.OnClickListener mTitleCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的主标题关闭按钮");
            if (mLoginListener != null) {
                mLoginListener.onCancel();
            }
            dismiss();
        }
    };
    /**
     * Switches to the login panel. It leaves only the login layout visible among the four panels,
     * shows the third-party row, hides its tip, collapses the history list and closes the soft
     * keyboard.
     */
    private View.OnClickListener mLoginButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的主标题登录按钮");
            mRegistButton.setChecked(false);
            mLoginButton.setChecked(true);
            mRegistLayout.setVisibility(View.GONE);
            mLoginLayout.setVisibility(View.VISIBLE);
            mMotifyLayout.setVisibility(View.GONE);
            mFindLayout.setVisibility(View.GONE);
            mThirdPartLogin.setVisibility(View.VISIBLE);
            mThirdPartTips.setVisibility(View.GONE);
            mLoginExpand.setVisibility(View.VISIBLE);
            mLoginHistory.setVisibility(View.GONE);
            // Restores the register-entry button text from the string resource with that key.
            mRegistEntry.setText(ResourceUtils.getStringId(mContext, "zallato_abroad_MainDialog_84"));
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLoginPassword.getWindowToken(), 0);
        }
    };
    /**
     * Switches to the register panel by hiding the login, modify and find layouts. Unlike the
     * login tab, it leaves the third-party row, the expand arrow and the history list as they are.
     */
    private View.OnClickListener mRegistButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的主标题注册按钮");
            mLoginButton.setChecked(false);
            mRegistButton.setChecked(true);
            mLoginLayout.setVisibility(View.GONE);
            mRegistLayout.setVisibility(View.VISIBLE);
            mMotifyLayout.setVisibility(View.GONE);
            mFindLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRegistRePassword.getWindowToken(), 0);
        }
    };
    /**
     * 推荐账号
     */
    @Deprecated
    private View.OnClickListener mRecommendButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的推荐账号按钮");
            cleanPassword();
        }
    };
    /**
     * 登录进入
     */
    private View.OnClickListener mLoginEntryListener = new View.OnClickListener() {
        // Reads both login fields and checks the user name before the password, so only the first
        // failing field's message is shown.
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的登录功能按钮");
            String userName = mLoginUserName.getText().toString();
            String password = mLoginPassword.getText().toString();
            if (!FormVerifyUtils.checkUserName_login(userName)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(mContext, "zallato_abroad_MainDialog_enter_username_login"),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (!FormVerifyUtils.checkPassword_login(password)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_enter_password_login"),
                        Toast.LENGTH_SHORT
                ).show();
            } else {
                // Token verification is chosen only when all three conditions hold: the name is in
                // the saved history, the password is exactly the placeholder, and a token is
                // stored for that name. For example, picking a remembered account fills the
                // placeholder, so pressing login sends that account's token. Typing any other
                // password sends a normal login with the typed text.
                String token = Utils.getTokenByUserName(userName);
                // The remember-password choice is stored in a static field before either request
                // starts.
                Consts.IS_REMEMBER_PASSWORD = mLoginRemeber.isChecked();
                if (mHistoryUserNameList.contains(userName) && TextUtils.equals(password, "PJSDKPWD") && !StringUtils.isEmpty(token)) {
                    Consts.LOGIN_USERNAME = "Game player";
                    doTokenVerify(token);
                } else {
                    doLogin(false, userName, password);
                }
            }
        }
    };
    /**
     * 忘记密码
     */
    private View.OnClickListener mLoginForgetListener = new View.OnClickListener() {
        // Opens the password-recovery page in H5WebViewActivity, passing literal extra keys
        // (url_type, url, title, params) rather than the Consts key names used elsewhere.
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的忘记密码按钮");
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            intent.putExtra("url_type", 4);
            intent.putExtra("url", "http://accounts.example/wap/user/findPassword.do");
            intent.putExtra("title", "忘記密碼");
            intent.putExtra("params", "?");
            mContext.startActivity(intent);
        }
    };
    /**
     * @功能描述 : 客服热线功能监听
     */
    private View.OnClickListener mCustomerServiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的客服热线按钮");
            // Delegates to doCustomerService, which makes the network request and opens a page
            // from the response.
            doCustomerService();
        }
    };
    /**
     * 展开
     */
    private View.OnClickListener mLoginExpandListener = new View.OnClickListener() {
        // Toggles the history list and swaps the arrow drawable so that it matches the list's new
        // visibility.
        @Override
        public void onClick(View view) {
            if (mLoginHistory.getVisibility() == View.VISIBLE) {
                mLoginHistory.setVisibility(View.GONE);
                mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_expand_large_holo_light"));
            } else {
                mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_collapse_large_holo_light"));
                mLoginHistory.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * item单击
     */
    private AdapterView.OnItemClickListener mLoginItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The second log line also prints the list size, not parent.getCount().
            ZallaToLogger.getInstance().setTesting(4086, 2, "mHistoryUserNameList.size() >>> " + mHistoryUserNameList.size() + "!!!!!!!");
            ZallaToLogger.getInstance().setTesting(4086, 2, "parent.getCount() >>> " + mHistoryUserNameList.size() + "!!!!!!!");
            ZallaToLogger.getInstance().setTesting(4086, 2, "position >>> " + position + "!!!!!!!");
            // Reads the chosen name only when the position is within the adapter's count.
            if (position < parent.getCount()) {
                String username = (String) parent.getAdapter().getItem(position);
                mLoginUserName.setText(username);
                // Picking a name closes the list, resets the arrow to its expand drawable and
                // hides the keyboard.
                mLoginHistory.setVisibility(View.GONE);
                mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_expand_large_holo_light"));
                String token = Utils.getTokenByUserName(username);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mLoginPassword.getWindowToken(), 0);
                // With no stored token, the password is cleared and remember is unchecked so the
                // user has to type the password. With a token, the placeholder is filled so that
                // the login entry verifies the token.
                if (TextUtils.isEmpty(token)) {
                    mLoginPassword.setText("");
                    mLoginRemeber.setChecked(false);
                    mLoginExpand.setVisibility(View.VISIBLE);
                } else {
                    mLoginPassword.setText("PJSDKPWD");
                }
            }
        }
    };

    /**
     * 修改进入
     */
    private View.OnClickListener mMotifyEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的修改功能按钮");
            String password = mMotifyPassword.getText().toString();
            String repassword = mMotifyRepassword.getText().toString();

            // Both new-password fields are checked with the registration password rule, and then
            // compared with each other.
            if (!FormVerifyUtils.checkPassword_regist(password)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_enter_password_login"),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (!FormVerifyUtils.checkPassword_regist(repassword)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_repassword_error_regist"),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (!TextUtils.equals(password, repassword)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_repassword_difficult_regist"),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    };
    /**
     * 手机验证
     */
    private View.OnClickListener mFindCheckPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    /**
     * 验证码获取
     */
    private View.OnClickListener mFindGetCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    /**
     * 一键注册
     */
    private View.OnClickListener mRegistOnkeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的一键注册按钮");
            // One-key registration is sent as a quick login. doLogin ignores the empty credentials
            // on that path.
            doLogin(true, "", "");
        }
    };
    /**
     * 注册进入
     */
    private View.OnClickListener mRegistEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》点击了主界面的进入按钮");
            String username = mRegistUserName.getText().toString();
            String password = mRegistPassword.getText().toString();
            String repassword = mRegistRePassword.getText().toString();
            // The checks run in this order and stop at the first failure: name
            // (checkUserName_regist), name format, password, password format, repeated password,
            // match between the two, and then the agreement checkbox. doReg runs only when all of
            // them pass.
            if (!FormVerifyUtils.checkUserName_regist(username)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext, "zallato_abroad_MainDialog_username_null_regist"),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (!FormVerifyUtils.checkUserName_regist_format(username)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_username_format_regist"
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (!FormVerifyUtils.checkPassword_regist(password)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_password_null_regist"
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (!FormVerifyUtils.checkPassword_regist_format(password)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_password_format_regist"),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (!FormVerifyUtils.checkPassword_regist(repassword)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_repassword_error_regist"
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (!TextUtils.equals(password, repassword)) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_repassword_difficult_regist"
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (!mRegistAgreenment.isChecked()) {
                Toast.makeText(
                        mContext,
                        ResourceUtils.getStringId(
                                mContext,
                                "zallato_abroad_MainDialog_agreement_regist"),
                        Toast.LENGTH_SHORT
                ).show();
            } else {
                doReg(username, password);
            }
        }
    };
    /**
     * 注册条款
     */
    private View.OnClickListener mRegistProtocolListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the user agreement in H5WebViewActivity, with the URL type and address both
            // taken from Consts.
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            intent.putExtra("url_type", Consts.ABROAD_GS_url);
            intent.putExtra("url", Consts.JINGWANGXIN_ucout_protocol);
            intent.putExtra("title", "用戶協議");
            intent.putExtra("params", "?");
            mContext.startActivity(intent);
        }
    };

    /**
     * Clears the login password. It does nothing if the password view has not been assigned yet.
     */
    public void cleanPassword() {
        if (mLoginPassword != null) {
            mLoginPassword.setText("");
        }
    }

    @Override
    public void dismiss() {
        // Unregisters the receiver that show(boolean) created, before closing, so this relies on
        // that method having registered mReceiver.
        mContext.unregisterReceiver(mReceiver);
        super.dismiss();
    }

    /**
     * 显示，并注册第三方登录广播接收器
     */
    public void show(boolean animation) {
        // Creates a new receiver on each call and registers it for DO_THIRD_LOGIN broadcasts
        // before showing the dialog.
        ZallaToLogger.getInstance().setTesting(4086, 2, "开启第三方登录广播接收器");
        mReceiver = new DoThirdLoginReceiver();
        IntentFilter filter = new IntentFilter(Consts.DO_THIRD_LOGIN);
        // On Android 13 and later the receiver is registered as not exported. On earlier versions,
        // senders must hold the permission named by the package name followed by
        // .permission.DO_THIRD_LOGIN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter, mContext.getPackageName() + ".permission.DO_THIRD_LOGIN", null);
        }
        super.show();
    }

    /**
     * Turns a third-party login broadcast into a request. Token logins go to doTokenVerify and all
     * others go to doReg. Absent extras become empty strings through emptyIfNull, so a missing
     * token is sent as an empty string rather than null.
     */
    private class DoThirdLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            ZallaToLogger.getInstance().setTesting(4086, 2, "-----》接收到了第三方登录广播，进行登录");
            final boolean isTokenLogin = intent.getBooleanExtra(Consts.IS_TOKEN_LOGIN, false);
            final String token = StringUtils.emptyIfNull(intent.getStringExtra(Consts.KEY_LOCAL_TOKEN));
            final String userName = StringUtils.emptyIfNull(intent.getStringExtra("userName"));
            final String password = StringUtils.emptyIfNull(intent.getStringExtra("password"));
            if (isTokenLogin) {
                doTokenVerify(token);
            } else {
                // The user name is lowercased with the default locale before registration, so
                // "PlayerOne" is sent as "playerone".
                doReg(userName.toLowerCase(Locale.getDefault()), password);
            }
        }
    }
}
