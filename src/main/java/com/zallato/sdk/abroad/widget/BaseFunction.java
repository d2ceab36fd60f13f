package com.zallato.sdk.abroad.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 界面通用方法类
 */
public class BaseFunction {
    public BaseFunction baseFunction;

    private ProgressDialog loadingActivity = null;

    /**
     * 隐藏进度条
     */
    public void hideProgressDialog(Activity myContext) {
        try {
            if (loadingActivity != null) {
                loadingActivity.cancel();
                loadingActivity.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动进度条
     */
    public void showProgressDialog(Activity parentActivity, String msg) {
        if (parentActivity != null) {
            try {
                Activity alertActivity = parentActivity;
                while (alertActivity.getParent() != null) {
                    alertActivity = alertActivity.getParent();
                }

                if (loadingActivity == null || loadingActivity.getOwnerActivity() != alertActivity) {
                    loadingActivity = new ProgressDialog(alertActivity);
                    loadingActivity.setOwnerActivity(alertActivity);
                }
                loadingActivity.setIndeterminate(true);
                loadingActivity.setCancelable(true);
                loadingActivity.setMessage(msg);
                loadingActivity.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                loadingActivity.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
