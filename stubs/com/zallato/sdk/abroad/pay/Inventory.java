// Stand-in for Google Play in-app billing's Inventory: the purchases the user owns, by sku.
package com.zallato.sdk.abroad.pay;

import java.util.HashMap;
import java.util.Map;

/** The owned purchases found by a query, by sku. */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    /** The owned purchase of that sku, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
