package com.zallato.sdk.abroad.http;

/**
* Description： 描述 API 接口，配合代码左面 列出显示。
*/
public class Api {

    //正式地址(Android)
    public static final String BASE_URL = "https://uc.gameportal.example/";

    //打开游戏上报
    public static final String OPEN_GAME = BASE_URL + "sdk/openGame.do";
    //游戏更新检测接口
    public static String GAMEUPDATE = BASE_URL + "sdk/gameUpdate.do";
    //快速登陆接口
    public static String QUICK_LOGIN = BASE_URL + "user/random.do";
    //token登陆接口
    public static String TOKEN_VERIFY = BASE_URL + "user/token.do";
    //用户注册接口
    public static String REG = BASE_URL + "user/reg.do";
    //用户登陆接口
    public static String LOGIN = BASE_URL + "user/login.do";
    //重置密码
    public static final String RESET_PWD = BASE_URL + "wap/user/findPassword.do";
    //个人中心接口
    public static final String UCENTER_URL = BASE_URL + "wap/index.do";
    //发送游戏账号
    public static final String SEND_ACCOUNT_INFO = BASE_URL + "email/sendUserInfo.do";
    //退出游戏，统计在线时长
    public static final String EXIT_STAT_URL = BASE_URL + "stat/exit.do";
    //获取订单
    public static final String PAY = BASE_URL + "uc/pay/getOrder.do";
    //消耗型商品支付成功后，通知服务器上报支付结果
    public static final String ConsumeURL = BASE_URL + "pay/google/payuse.html";
    //向服务器请求再次上报
    public static final String Consume_AgainURL = BASE_URL + "pay/google/paystate.html";

    //支付回调
    public static final String PAYURL = BASE_URL + "pay/google/payCallback.html";
    //身份绑定接口
    public static final String BIND_IDCARD = BASE_URL +"idcard/tobind.do";

    //客服反馈
    public static final String CUSTOMER_SERVICE = BASE_URL+"sdk/customer.do";

}
