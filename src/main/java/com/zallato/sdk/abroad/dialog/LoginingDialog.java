/*
 * Shows a non-cancelable dialog that greets the login user name in red and plays a frame animation
 * until other code dismisses it.
 */
package com.zallato.sdk.abroad.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.sdk.abroad.Consts;
import com.zallato.sdk.abroad.utils.ResourceUtils;

public class LoginingDialog extends BaseDialog{
    TextView title;

    public LoginingDialog(Context context) {
        super(context);

        setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_logining"));

        title = (TextView) findViewById(ResourceUtils.getId(mContext,"pj_tv_title"));

        // Touch-outside and back-key cancelling are both off, so only an explicit dismiss() closes
        // it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Writes the shared static field, so later readers of Consts.LOGIN_USERNAME also see this
        // default.
        if(TextUtils.isEmpty(Consts.LOGIN_USERNAME)) {
            Consts.LOGIN_USERNAME = "ZallaTo player";
        }

        // Html.fromHtml renders the greeting with the name wrapped in a red font tag.
        title.setText(Html.fromHtml( "Hi："+"<font color='" + "#c30202" + "'>" + Consts.LOGIN_USERNAME + "</font>"));
        ImageView loadingView = (ImageView) findViewById(ResourceUtils.getId(context, "iv_loading"));
        // The cast needs the ImageView's background to be an AnimationDrawable. The animation
        // starts here in the constructor, before the dialog is shown.
        AnimationDrawable loadingAnimation = (AnimationDrawable)loadingView.getBackground();
        loadingAnimation.start();

    }

}
