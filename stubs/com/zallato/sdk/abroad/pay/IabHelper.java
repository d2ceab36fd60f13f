// Stand-in for Google Play in-app billing's IabHelper: answers unpaid (a purchase flow fails) unless a test calls setPaysForTest(true).
package com.zallato.sdk.abroad.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-app billing helper. There is no Play Store behind it: setup succeeds, purchases are answered at once on the
 * caller's thread and fail as cancelled by the user, unless a test has called {@link #setPaysForTest(boolean)}.
 * Purchases it issued are owned until consumed. Nothing is signed (signatures are "").
 */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    private static volatile boolean sPaysForTest = false;

    private final Random mRandom = new Random();
    /** Purchases issued and not consumed yet, by purchase token. */
    private final Map<String, Purchase> mOwned = new ConcurrentHashMap<String, Purchase>();
    private Context mContext;
    private boolean mDebugLog = false;
    private volatile boolean mSetupDone = false;
    private volatile boolean mDisposed = false;
    /** The operation under way ("" when none); answers come at once, so it only names the running call. */
    private volatile String mAsyncOperation = "";

    /** The key would check the store's signatures; nothing is signed here, so it is not kept. */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
    }

    /** Only tests call this: true lets purchase flows go through. */
    public static void setPaysForTest(boolean pays) {
        sPaysForTest = pays;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Sets up billing and tells the listener on the caller's thread. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        IabResult result;
        // The sample IabHelper throws IllegalStateException when set up twice; here setup simply
        // succeeds again.
        if (mDisposed) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper was disposed of.");
        } else {
            mSetupDone = true;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        }
        logDebug("Setup finished: " + result);
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    /** Reports the purchases owned (issued and not consumed). */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // The sample IabHelper queries on a background thread; here the listener is called before
        // returning.
        IabResult result = unavailable();
        Inventory inv = null;
        if (result == null) {
            flagStartAsync("refresh inventory");
            inv = new Inventory();
            for (Purchase p : mOwned.values()) {
                inv.addPurchase(p);
            }
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            flagEndAsync();
        }
        if (listener != null) {
            listener.onQueryInventoryFinished(result, inv);
        }
    }

    /**
     * Buys sku: cancelled by the user unless a test allowed paying; then the purchase carries the sku, the payload,
     * a new order id and purchase token, and is owned until consumed.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result = unavailable();
        Purchase purchase = null;
        if (result == null) {
            flagStartAsync("launchPurchaseFlow");
            logDebug("Purchase of " + sku + ", request code " + requestCode);
            if (!sPaysForTest) {
                result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
            } else {
                try {
                    purchase = newPurchase(sku, extraData);
                    mOwned.put(purchase.getToken(), purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Failed to make purchase data: " + e.getMessage());
                }
            }
            flagEndAsync();
        }
        logDebug("Purchase finished: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    private Purchase newPurchase(String sku, String payload) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", mRandom.nextInt(10000),
                mRandom.nextInt(10000), mRandom.nextInt(10000), mRandom.nextInt(100000)));
        o.put("packageName", mContext.getPackageName());
        o.put("productId", sku);
        o.put("purchaseTime", System.currentTimeMillis());
        o.put("purchaseState", 0);
        o.put("developerPayload", payload);
        o.put("purchaseToken", UUID.randomUUID().toString());
        return new Purchase(ITEM_TYPE_INAPP, o.toString(), "");
    }

    /** Purchases are answered at once by launchPurchaseFlow, so no activity result is ours: returns false. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Consumes a purchase this helper issued; anything else is not owned. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result = unavailable();
        if (result == null) {
            flagStartAsync("consume");
            if (purchase != null && ITEM_TYPE_INAPP.equals(purchase.getItemType())
                    && mOwned.remove(purchase.getToken()) != null) {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                        "Item not owned: " + (purchase == null ? null : purchase.getSku()));
            }
            flagEndAsync();
        }
        logDebug("Consume finished: " + result);
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    /** Ends the async operation in progress, if any. */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
    }

    /** Releases the helper; later calls fail as billing unavailable. */
    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mOwned.clear();
        mContext = null;
    }

    private void flagStartAsync(String operation) {
        // No check for an operation already under way; the sample IabHelper throws
        // IllegalStateException then.
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    /** A failure result when the helper is disposed or not set up, else null. */
    private IabResult unavailable() {
        // The sample IabHelper throws IllegalStateException in both cases; this stub answers the
        // listener with a failure result instead.
        if (mDisposed) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper was disposed of.");
        }
        if (!mSetupDone) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper is not set up.");
        }
        return null;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
