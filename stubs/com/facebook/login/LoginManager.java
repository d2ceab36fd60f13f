// Stand-in for the Facebook SDK's LoginManager: sign-in through an activity answered by onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LoginManager {

    /** Action of the Intent that starts the sign-in activity. */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    /** Request code the sign-in activity is started with. */
    public static final int REQUEST_CODE = 64206;
    /** Extra of the sign-in Intent: the permissions asked for. */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** Extras of the answer: the signed-in user's id and token; optionally the permissions refused. */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_DENIED_PERMISSIONS = "denied_permissions";

    private static LoginManager instance;

    private Set<String> pendingPermissions = new LinkedHashSet<String>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Has the sign-in results that reach callbackManager delivered to callback.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                handleResult(resultCode, data, callback);
            }
        });
    }

    /** Signs the current user out; the stand-in keeps no session between sign-ins. */
    public void logOut() {
    }

    /**
     * Starts the sign-in activity asking for the given read permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        synchronized (this) {
            pendingPermissions = new LinkedHashSet<String>(permissions);
        }
        // Unlike the SDK, which opens its own login screen, this stub only sends ACTION_LOGIN;
        // whatever answers must return EXTRA_USER_ID and EXTRA_ACCESS_TOKEN, or the callback gets
        // an error.
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void handleResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (userId == null || token == null) {
            callback.onError(new FacebookException("Sign-in answer carries no user id or access token"));
            return;
        }
        Set<String> granted;
        synchronized (this) {
            granted = new LinkedHashSet<String>(pendingPermissions);
        }
        Set<String> denied = new LinkedHashSet<String>();
        List<String> refused = data.getStringArrayListExtra(EXTRA_DENIED_PERMISSIONS);
        if (refused != null) {
            denied.addAll(refused);
            granted.removeAll(refused);
        }
        callback.onSuccess(new LoginResult(new AccessToken(token, userId), granted, denied));
    }
}
