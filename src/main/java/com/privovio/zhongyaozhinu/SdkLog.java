/*
 * Sends every log level to PlatformStatisticsLog.writefile as "tag msg", so d, i, e and v write
 * identically.
 */
package com.privovio.zhongyaozhinu;

public class SdkLog{
	
	public static void d(String tag,String msg)
	{
		PlatformStatisticsLog.writefile(tag + " " +msg);
	}
	public static void i(String tag,String msg)
	{
		PlatformStatisticsLog.writefile(tag + " " +msg);
	}
	public static void e(String tag,String msg)
	{
		PlatformStatisticsLog.writefile(tag + " " +msg);
	}
	public static void v(String tag,String msg)
	{
		PlatformStatisticsLog.writefile(tag + " " +msg);
	}
}
