package com.zallato.sdk.abroad.callback;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.utils.ZallaToLogger;

/**
 * Callbacks of the Google API client (logged; a suspended connection is reopened) and of
 * Facebook login (the result goes to ZallaToSDK.handleFacebookLoginMessage, null on error).
 */
public class GFLoginCallBack implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, FacebookCallback<LoginResult> {

    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient;

    public GFLoginCallBack(Activity activity) {
        mActivity = activity;
    }

    public void setYHGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @Override
    public void onConnected(Bundle bundle) {
        ZallaToLogger.getInstance().setTesting(4086, 1, "GoogleApiClient connected in " + mActivity);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        ZallaToLogger.getInstance().setTesting(4086, 1, "GoogleApiClient connection suspended: " + cause);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        ZallaToLogger.getInstance().e("GoogleApiClient connection failed: " + result);
        ZallaToLogger.getInstance().setTesting(4086, 1, "GoogleApiClient connection failed: " + result);
    }

    @Override
    public void onSuccess(LoginResult result) {
        ZallaToLogger.getInstance().setTesting(4086, 1, "FacebookSDK login onSuccess");
        ZallaToSDK.handleFacebookLoginMessage(result);
    }

    @Override
    public void onCancel() {
        ZallaToLogger.getInstance().setTesting(4086, 1, "FacebookSDK login onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        ZallaToLogger.getInstance().e("FacebookSDK login onError: " + error);
        ZallaToLogger.getInstance().setTesting(4086, 1, "FacebookSDK login onError: " + error);
        ZallaToSDK.handleFacebookLoginMessage(null);
    }
}
