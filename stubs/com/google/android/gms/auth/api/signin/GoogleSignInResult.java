// Stand-in for Google Play services' GoogleSignInResult: the outcome of a Google sign-in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    /**
     * @param account the signed-in account, null when the sign-in failed
     */
    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        // Here success means an account.
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
