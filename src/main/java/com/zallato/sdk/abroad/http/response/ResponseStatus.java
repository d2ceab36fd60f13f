/*
 * Integer status codes for server replies. SUCCESS matches the "1" that HttpTask compares as a
 * string; negative values and 101 and 201 mark specific failures.
 */
package com.zallato.sdk.abroad.http.response;

public class ResponseStatus {

    public static final int SUCCESS = 1;
    public static final int FAILURE = -1;
    public static final int PASSWORD_ERROR = -2;
    public static final int ACCOUNT_DISABLED = -3;
    public static final int USER_NOT_EXISTS = -4;
    public static final int SESSION_OVER_DURE = -5;
    public static final int SMS_V_CODE_ERROR = -6;
    public static final int DUPLICATE_USERNAME = 101;//账号重复
    public static final int EMAIL_NOT_EXISTS = 201;
}
