package com.privovio.zhongyaozhinu;

public class SdkLog{
	
	public static void d(String str1,String str2)
	{
		PlatformStatisticsLog.writefile(str1 + " " +str2);
	}
	public static void i(String str1,String str2)
	{
		PlatformStatisticsLog.writefile(str1 + " " +str2);
	}
	public static void e(String str1,String str2)
	{
		PlatformStatisticsLog.writefile(str1 + " " +str2);
	}
	public static void v(String str1,String str2)
	{
		PlatformStatisticsLog.writefile(str1 + " " +str2);
	}
}
