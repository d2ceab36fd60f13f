/*
 * Compile-time constants for the test-mode switch, app credentials and the platform name.
 */
package com.privovio.zhongyaozhinu;

public class GlobalParam {
	// 是否是测试模式
	public final static boolean TEST_MODE = false;

	// 游戏分配的appid
	public static final String APP_ID = "YOUR_APP_ID";
	// 游戏分配的appKey
	public static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * This name is a key in PlatformConfig's channel table, which maps it to 650.
	 */
	public static final String PLATFORM_NAME = "twandorid";

}
