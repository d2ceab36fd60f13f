// Stand-in for Google Play in-app billing's IabResult: the response code and message of one billing operation.
package com.zallato.sdk.abroad.pay;

/** Outcome of a billing operation: response code 0 is success. */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    IabResult(int response, String message) {
        // Keeps the message as given, unlike Google's IabResult, which adds or substitutes the
        // response description.
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
