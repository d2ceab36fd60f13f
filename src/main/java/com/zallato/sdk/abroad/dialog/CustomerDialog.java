/*
 * Shows a support email address supplied by the caller in the pj_dialog_customer layout, with a
 * back image that closes the dialog.
 */
package com.zallato.sdk.abroad.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.sdk.abroad.utils.ResourceUtils;

public class CustomerDialog extends BaseDialog {

    private ImageView iv_back;
    private TextView  tv_email;

    public CustomerDialog(Context context,String email) {
        super(context);
        // The layout is set first because findViewById searches the content view; looking up the
        // email and back views before this would find nothing.
        setContentView(ResourceUtils.getLayoutId(context,"pj_dialog_customer"));

        tv_email = (TextView)findViewById(ResourceUtils.getId(mContext,"tv_customer_mailbox_value"));
        iv_back  = (ImageView) findViewById(ResourceUtils.getId(mContext,"pj_btn_back_game"));

        tv_email.setText(email);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
