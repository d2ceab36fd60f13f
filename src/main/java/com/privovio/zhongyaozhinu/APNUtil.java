/*
 * Classifies the device's active network connection as a short text label or a yes/no availability
 * answer, reading ConnectivityManager fresh on every call with nothing cached. getNetWorkType
 * hands mobile connections without a proxy to getMobileNetworkGeneration, which maps the telephony
 * radio type to "2G", "3G" or "4G".
 */
package com.privovio.zhongyaozhinu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class APNUtil
{
	public static final int NETWORKTYPE_INVALID = 0;
	public static final int NETWORKTYPE_WAP = 1; 
	public static final int NETWORKTYPE_2G = 2; 
	public static final int NETWORKTYPE_3G = 3; 
	public static final int NETWORKTYPE_WIFI = 4;
	
	public static String getNetWorkType(Context context)
	{
		// This value is kept when there is no active network, the network is not connected, or its
		// type name is neither WIFI nor MOBILE (for example ethernet).
		String strNetworkType = "unknow";
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
		{
			String typeName = networkInfo.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI"))
			{
				strNetworkType = "WIFI";
			}
			else if (typeName.equalsIgnoreCase("MOBILE"))
			{
				// On a mobile connection, a non-empty system default proxy host is read as a WAP
				// gateway and wins over the radio type; with no proxy an LTE link yields "4G".
				String proxyHost = Proxy.getDefaultHost();
				strNetworkType = TextUtils.isEmpty(proxyHost) ? getMobileNetworkGeneration(context) : "WAP";
			}
		}
		return strNetworkType;
	}

	
    /**
     * Returns the generation label ("2G", "3G", "4G"); any type not listed, including
     * NETWORK_TYPE_UNKNOWN, falls back to "2G".
     */
    private static String getMobileNetworkGeneration(Context context) { 
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
        switch (telephonyManager.getNetworkType()) { 
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2G"; 
                case TelephonyManager.NETWORK_TYPE_CDMA:
                		return "2G"; 
                case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "2G"; 
                case TelephonyManager.NETWORK_TYPE_EVDO_0: 
                        return "3G"; 
                case TelephonyManager.NETWORK_TYPE_EVDO_A: 
                        return "3G"; 
                case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "2G"; 
                case TelephonyManager.NETWORK_TYPE_HSDPA: 
                        return "3G"; 
                case TelephonyManager.NETWORK_TYPE_HSPA: 
                        return "3G"; 
                case TelephonyManager.NETWORK_TYPE_HSUPA: 
                        return "3G"; 
                case TelephonyManager.NETWORK_TYPE_UMTS: 
                        return "3G"; 
                case TelephonyManager.NETWORK_TYPE_UNKNOWN: 
                    return "2G"; 
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "3G"; 
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "3G"; 
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G"; 
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G"; 
                // LTE is the only case that produces "4G"; every other listed type is 2G or 3G.
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G"; 
                default:
                    return "2G"; 
        } 
    }
	
	
	
	
	/**
	 * Uses the CONNECTED state, not isConnected(), and returns false when there is no active
	 * network at all, so a connecting network counts as unavailable.
	 */
	public static boolean isNetworkAvailable(Context pContext)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo!=null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED)
		{
			return true;
		}
		return false;
	}
}
