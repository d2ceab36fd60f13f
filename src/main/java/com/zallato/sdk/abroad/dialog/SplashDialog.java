/*
 * Shows a full-screen splash layout with a transparent background over an Activity and can close
 * itself after a delay. show(delayMillis) displays the dialog and, for a positive delay, schedules
 * mRunnable on the Handler, which calls cancel. cancel removes any pending runnable and closes the
 * window only while it is showing and its Activity is not finishing. It then notifies the SDK's
 * splash listener, if one is set.
 */
package com.zallato.sdk.abroad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.listener.SplashListener;
import com.zallato.sdk.abroad.utils.ResourceUtils;

public class SplashDialog extends Dialog {

	private Activity mContext;
	private Handler mHandler;

	public SplashDialog(Activity context) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		// The window type depends on API level: 26 and up uses TYPE_APPLICATION, 19 to 25 uses
		// TYPE_TOAST, and anything older uses TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		} else {
			getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		}
		setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_splash"));

		// A no-argument Handler binds to the constructing thread's Looper, so the delayed cancel
		// runs on that thread.
		mHandler = new Handler();
	}

	@Override
	public void cancel() {
		try {
			mHandler.removeCallbacks(mRunnable);
		} catch (Exception e) {
		}
		if (isShowing() && mContext != null && !mContext.isFinishing()) {
			super.cancel();
		}
		// The listener is told the splash is complete on every cancel call, even when the window
		// was not showing and was not closed.
		SplashListener splashListener = ZallaToSDK.getSplashListener();
		if (splashListener != null) {
			splashListener.onSplashComplete();
		}
	}

	public void show(long delayMillis) {
		if (mContext != null) {
			super.show();
			// A delay of 0 or less schedules nothing, so the splash stays up until someone calls
			// cancel.
			if (delayMillis > 0) {
				mHandler.postDelayed(mRunnable, delayMillis);
			}
		}
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			cancel();
		}
	};
}
