/*
 * Process-wide singleton that keeps an Activity and uses it to list running process names as one
 * '|'-separated string. Initialize must be called before GetRunningProcessNames, which reads the
 * Activity's ActivityManager and joins the names with FormatStringArray.
 */
package com.privovio.zhongyaozhinu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AndroidUtils 
{
	/**
	 * 构造函数
	 * */
	private AndroidUtils()
	{
	}
	
	/**
	 * 数据定义
	 * */
	private Activity ctx = null;
	
	/**
	 * 单例访问入口
	 * */
	public static AndroidUtils GetInstance()
	{
		// The holder class is initialised on first access, so the instance is created lazily and
		// exactly once under JVM class-initialisation rules.
		return SingletonWrapper.instance;
	}
	
	/**
	 * 格式化字符串数组
	 * @param _array 字符串数组
	 * @param _separateChar 分隔符
	 * 
	 * @return 格式化的字符串
	 * */
	public String FormatStringArray( String[] _array, char _separateChar )
	{
		// An empty array gives null rather than an empty string; a null array throws on the length
		// read.
		if( _array.length < 1 )
		{
			return null;
		}
		String result = new String();
		for( String temp : _array )
		{
			result += temp + _separateChar;
		}
		// Drops the one trailing separator: {"a","b"} with '|' builds "a|b|" and returns "a|b".
		result = result.substring( 0, result.length() - 1 );
		return result;
	}
	
	/**
	 * 取得正在运行的进程名
	 * */
	public String GetRunningProcessNames()
	{
		// ctx is null until Initialize has run, so calling this earlier throws a
		// NullPointerException.
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService( Context.ACTIVITY_SERVICE );
		
		List<ActivityManager.RunningAppProcessInfo> runningList = activityManager.getRunningAppProcesses();
		String[] names = new String[runningList.size()];
		int nIndex = 0;
		for( ActivityManager.RunningAppProcessInfo info : runningList )
		{
			names[nIndex] = info.processName;
			nIndex++;
		}
		return FormatStringArray( names, '|' );
	}
	
	/**
	 * AndroidUtils初始化函数
	 * */
	public void Initialize( Activity _ctx )
	{
		ctx = _ctx;
	}
	
	/**
	 * Singleton静态内部类
	 * */
	private static class SingletonWrapper
	{
		private static AndroidUtils instance = new AndroidUtils();
	}
}
