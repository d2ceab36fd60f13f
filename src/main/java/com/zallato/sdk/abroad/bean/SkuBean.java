package com.zallato.sdk.abroad.bean;

/**
 * Google Play product ids the billing flow checks.
 */
public class SkuBean {

    /** Non-consumable upgrade. */
    public static final String SKU_PREMIUM = "premium";
    /** Subscription. */
    public static final String SKU_INFINITE_GAS = "infinite_gas";
    /** Consumable product being bought; doZallaToPay sets it before each purchase. */
    public static String SKU_NOT_PREMIUM = "";
}
