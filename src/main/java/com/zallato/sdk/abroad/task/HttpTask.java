/*
 * Runs one form-encoded POST on a background thread and reports to one of two listener kinds.
 * onPreExecute runs on the main thread: it fires the start callback and adds common device,
 * channel and game fields, plus a sign, to the parameter map. doInBackground then sends the
 * request with 30-second timeouts, and onPostExecute delivers the outcome on the main thread. An
 * HttpListener gets the body parsed as JSON and split by its code field. An HttpTaskListener gets
 * the raw text and an ok flag instead. statusOk is written on the background thread and read
 * afterwards in onPostExecute.
 */
package com.zallato.sdk.abroad.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.http.HttpListener;
import com.zallato.sdk.abroad.listener.HttpTaskListener;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.utils.ZallaToLogger;
import com.zallato.sdk.abroad.utils.StringUtils;
import com.zallato.sdk.abroad.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask extends AsyncTask<Void, Void, String> {
    private String url;
    private Map<String, String> params;
    /**
     * Each constructor sets only one of these two listeners; when taskListener is set,
     * onPostExecute ignores listener.
     */
    private HttpListener listener;
    private HttpTaskListener taskListener;
    /**
     * Stays false if the request throws before ok() is read. If body() throws after ok() returned
     * true, the task listener sees (true, "").
     */
    private boolean statusOk;

    /**
     * Constructor for the JSON path. params may be null; a non-null map is modified in place by
     * onPreExecute.
     */
    public HttpTask(String url, Map<String, String> params, HttpListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    /**
     * The listener sees onPrepare, then onFinished(true, body) for an ok answer or
     * onFinished(false, "<status code> <status text>") otherwise ("" when no answer came).
     */
    public HttpTask(String url, Map<String, String> params, HttpTaskListener taskListener) {
        this.url = url;
        this.params = params;
        this.taskListener = taskListener;
    }


    @Override
    protected String doInBackground(Void... unused) {
        try {
            // form() encodes params as the request body. ok() triggers the exchange and is true
            // only for HTTP 200.
            HttpRequest request = HttpRequest.post(url)
                    .readTimeout(30000)
                    .connectTimeout(30000)
                    .form(params);
            // A non-ok status falls through to return null, which onPostExecute treats like an
            // empty body; an HttpTaskListener gets the status line instead.
            statusOk = request.ok();
            if (statusOk) {
                // body() reads the whole response as one string.
                String jsonStr = request.body();
                ZallaToLogger.getInstance().setTesting(4086, 2, "----》网络请求 body ：" + jsonStr);
                // An empty 200 body shows a toast and falls through to return null. The
                // HttpListener then gets only onFinish, and a task listener gets (true, "").
                if (!TextUtils.isEmpty(jsonStr)) {
                    return jsonStr;
                } else {
                    final Context context = ZallaToSDK.getContext();
                    // Without a context the toast is skipped and null is still returned.
                    if (context != null) {
                        // Toast must be shown from the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, ResourceUtils.getStringId(context, "zallato_abroad_HttpTask_net_cannot_use"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else if (taskListener != null) {
                // For example, a 404 reply yields "404 Not Found" for the task listener.
                return request.code() + " " + request.message();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》doInBackground()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, 2, "----》doInBackground()发生异常 ：" + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ZallaToLogger.getInstance().setTesting(4086, 3, "----》onPostExecute() result ：" + result);
        // A null result reaches the task listener as "" through emptyIfNull, and the JSON path is
        // skipped entirely.
        if (taskListener != null) {
            taskListener.onFinished(statusOk, StringUtils.emptyIfNull(result));
            return;
        }
        // No body, whether from an error status, an empty reply or an exception, means only
        // onFinish: no onSuccess, onFailure or onException.
        if (TextUtils.isEmpty(result)) {
            if (listener != null) {
                listener.onFinish();
            }
        } else {
            try {
                // Non-JSON text makes the constructor throw; the catch below logs it, so onFinish
                // still follows with no success or failure call.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null) {
                    // optString turns a numeric code into text, so {"code":1,"msg":""} gives code
                    // "1" and the default message, which leads to onSuccess. A reply with no code
                    // gives "" and goes to onFailure.
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if (StringUtils.isEmpty(msg)) {
                        msg = "網絡異常，請稍後再試";
                    }
                    if (TextUtils.equals(code, "1")) {
                        if (listener != null) {
                            listener.onSuccess(jsonObject, msg);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(code, msg);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ZallaToLogger.getInstance().e("----》onPostExecute()发生异常 ：" + e.getMessage());
                ZallaToLogger.getInstance().setTesting(4086, 2, "----》onPostExecute()发生异常 ：" + e.getMessage());
            }
            // Reached after success, failure or a parse error, so onFinish is the last callback
            // for every non-empty result.
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // This runs on the main thread before doInBackground, so onStart or onPrepare fires before
        // any network work begins.
        if (listener != null) {
            listener.onStart();
        }
        if (taskListener != null) {
            taskListener.onPrepare();
        }
        // A null map is replaced so the common fields can be added. Keys the caller already set
        // with these names, such as cid or sign, are overwritten.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("cid", ZallaToSDK.getZallaToChannelId());
        params.put("model", Utils.getPhoneModel());
        params.put("channel", ZallaToSDK.getChannel());
        params.put("channelId", ZallaToSDK.getChannelId() + "");
        params.put("udid", ZallaToSDK.getUDID());
        params.put("gameId", ZallaToSDK.getAppId() + "");
        params.put("sdkVersion", ZallaToSDK.SDK_VERSION);
        params.put("gameVersion", ZallaToSDK.getAppVersion());
        params.put("imei", ZallaToSDK.getIMEI());
        params.put("mac", ZallaToSDK.getMAC());
        params.put("lang", ZallaToSDK.getLanguageModel());
        params.put("platformType", "0");
        params.put("platformId", "4");
        // The sign is computed after every other common field has been put into the map, so a
        // field added after this line would not be in the map that getParamsSign receives.
        params.put("sign", Utils.getParamsSign(params));

        // Logging only: these calls read the getters again rather than the map values.
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_cid : " + ZallaToSDK.getZallaToChannelId());
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_model : " + Utils.getPhoneModel());
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_channel : " + ZallaToSDK.getChannel());
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_channelId : " + ZallaToSDK.getChannelId());
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_udid : " + ZallaToSDK.getUDID());
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_gameId : " + ZallaToSDK.getAppId());
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_sdkVersion : 1.9.5");
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_gameVersion : " + ZallaToSDK.getAppVersion());
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_imei : " + ZallaToSDK.getIMEI());
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_mac : " + ZallaToSDK.getMAC());
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_platformType 安卓：0苹果：1 : 0");
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_platformId 4 代表示例网游用户: 4");
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_sign : " + Utils.getParamsSign(params));
        ZallaToLogger.getInstance().setTesting(4086, 4, "公共参数_lang : " + ZallaToSDK.getLanguageModel());

    }

}
