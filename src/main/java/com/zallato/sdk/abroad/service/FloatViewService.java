package com.zallato.sdk.abroad.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zallato.sdk.abroad.widget.ConfigurableFloatView;

/**
 * Bound service that owns the SDK's float view; the view is created on first show.
 */
public class FloatViewService extends Service {

    /**
     * One binder for all clients. getService returns this instance, so every client drives the
     * same float view.
     */
    private final IBinder mBinder = new FloatViewServiceBinder();
    private ConfigurableFloatView mFloatView;

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void showFloat() {
        // Created lazily, so binding alone adds no view, and repeated shows reuse the same view.
        if (mFloatView == null) {
            mFloatView = new ConfigurableFloatView(this);
        }
        mFloatView.show();
    }

    public void hideFloat() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    /** Removes the view from the window; a later showFloat() builds a new one. */
    public void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the view from the window before the service goes.
        destroyFloat();
        super.onDestroy();
    }
}
