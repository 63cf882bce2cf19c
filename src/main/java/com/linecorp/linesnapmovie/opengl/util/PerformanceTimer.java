/*
 * Crude stopwatch that logs milliseconds elapsed since the last start call; startTime is static,
 * so every caller shares one clock.
 */
package com.linecorp.linesnapmovie.opengl.util;

import jp.quatenex.app.util.AppLog;

public final class PerformanceTimer
{
	public static void start()
	{
		startTime = System.currentTimeMillis();
	}
	
	public static void logElapsed( String tag, String methodName )
	{
		AppLog.debugWithTag( tag, "proformance trace -- > " + methodName + " :  time used =  " + (System.currentTimeMillis() - startTime) );
	}
	
	public static void logCallerElapsed( String tag )
	{
		// Stack frame 1 is the method that called logCallerElapsed, and its name is used as the
		// label.
		AppLog.debugWithTag( tag, "proformance trace -- > " + new Throwable().getStackTrace()[1].getMethodName() + " :  time used =  " + (System.currentTimeMillis() - startTime) );
	}
	
	public static String getCallerMethodName() {
		// Frame 1 is the method that called this one.
		return new Throwable().getStackTrace()[1].getMethodName();
	}
	
	private static long startTime = 0;

}
