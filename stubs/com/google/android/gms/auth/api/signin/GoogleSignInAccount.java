// Stand-in for Google Play services' GoogleSignInAccount: the signed-in Google user.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    /** Extras of the sign-in activity's answer; the account id is required for a successful sign-in. */
    public static final String EXTRA_ID = "account_id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GIVEN_NAME = "given_name";

    private final String id;
    private final String idToken;
    private final String email;
    private final String givenName;

    public GoogleSignInAccount(String id, String idToken, String email, String givenName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.givenName = givenName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }
}
