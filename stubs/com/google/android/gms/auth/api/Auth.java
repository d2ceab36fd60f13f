// Stand-in for Google Play services' Auth: the Google sign-in API, answered through the activity result.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {

        /** Action of the Intent that starts the sign-in activity. */
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

        private SignInApi() {
        }

        /**
         * The Intent to start for result to sign in.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            // Ignores the client and names only an action, unlike Play services, which opens its
            // own sign-in screen.
            return new Intent(ACTION_SIGN_IN);
        }

        /**
         * Reads the sign-in activity's answer: successful when it carries the account id.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_ID);
            if (id == null) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(id,
                    data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN),
                    data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL),
                    data.getStringExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME)));
        }
    }
}
