package com.zallato.sdk.abroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Untitled SDK dialog (layouts draw their own title) that can keep one progress dialog on top
 * of it.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    private Dialog mProgressDialog;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // Must run before any content view is set, and the constructor runs before a subclass can
        // set one, so every SDK dialog stays untitled.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Keeps dialog as this dialog's progress dialog and returns it (not shown yet).
     */
    public Dialog buildProgressDialog(Dialog dialog) {
        mProgressDialog = dialog;
        return dialog;
    }

    /**
     * Dismisses the kept progress dialog, if it is showing.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second call does nothing and the next
        // buildProgressDialog starts fresh.
        mProgressDialog = null;
    }
}
