package com.zallato.sdk.abroad.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 界面通用方法类
 */
public class BaseFunction {
    public BaseFunction baseFunction;

    private ProgressDialog loadingDialog = null;

    /**
     * 隐藏进度条
     */
    public void hideProgressDialog(Activity activity) {
        try {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog.dismiss();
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
                Activity rootActivity = parentActivity;
                while (rootActivity.getParent() != null) {
                    rootActivity = rootActivity.getParent();
                }

                if (loadingDialog == null || loadingDialog.getOwnerActivity() != rootActivity) {
                    loadingDialog = new ProgressDialog(rootActivity);
                    loadingDialog.setOwnerActivity(rootActivity);
                }
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(true);
                loadingDialog.setMessage(msg);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
