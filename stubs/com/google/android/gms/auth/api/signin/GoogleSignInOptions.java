// Stand-in for Google Play services' GoogleSignInOptions: what a Google sign-in asks for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

    /** Asks for the user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, null, false);

    private final boolean idRequested;
    private final String serverClientId;
    private final boolean emailRequested;

    private GoogleSignInOptions(boolean idRequested, String serverClientId, boolean emailRequested) {
        this.idRequested = idRequested;
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
    }

    public static final class Builder {
        private boolean idRequested;
        private String serverClientId;
        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            idRequested = options.idRequested;
            serverClientId = options.serverClientId;
            emailRequested = options.emailRequested;
        }

        public Builder requestId() {
            idRequested = true;
            return this;
        }

        /**
         * Here the client id is only stored, unchecked; Play services also rejects an empty id, or
         * one unlike an id set before.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idRequested, serverClientId, emailRequested);
        }
    }
}
