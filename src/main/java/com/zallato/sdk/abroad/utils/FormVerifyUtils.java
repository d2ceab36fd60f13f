package com.zallato.sdk.abroad.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks of the login and registration forms. The *_login and plain *_regist checks only ask for
 * a non-blank value; the *_format checks ask for 6 to 20 letters or digits.
 */
public class FormVerifyUtils {

    /**
     * matches() needs the whole string to fit. So 5 characters fail, and so does any space or
     * non-ASCII letter.
     */
    private static final String NAME_OR_PASSWORD_FORMAT = "[A-Za-z0-9]{6,20}";

    public static boolean checkUserName_login(String userName) {
        return isFilled(userName);
    }

    public static boolean checkPassword_login(String password) {
        return isFilled(password);
    }

    public static boolean checkUserName_regist(String userName) {
        return isFilled(userName);
    }

    public static boolean checkUserName_regist_format(String userName) {
        return userName != null && userName.matches(NAME_OR_PASSWORD_FORMAT);
    }

    public static boolean checkPassword_regist(String password) {
        return isFilled(password);
    }

    public static boolean checkPassword_regist_format(String password) {
        return password != null && password.matches(NAME_OR_PASSWORD_FORMAT);
    }

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static boolean isFilled(String s) {
        // A value of only whitespace counts as empty. The caller's value itself is not trimmed.
        return s != null && !TextUtils.isEmpty(s.trim());
    }
}
