package com.us.get.pokecoins.cp.util;

/**
 * Logging helpers; all output is disabled in this build.
 */
public class LogUtil
{
	private static final String TAG		= "Filter: ";
	
	/**
	 * Every logging body is empty, so nothing is written whatever this flag holds.
	 */
	private static final boolean	DEBUG	= false;
	
	public static void e()
	{
		// The no-argument overloads forward a null message.
		e(null);
	}
	
	public static void v()
	{
		v(null);
	}
	
	public static void w()
	{
		w(null);
	}
	
	public static void d()
	{
		d(null);
	}
	
	public static void i()
	{
		d(null);
	}
	
	public static void e(String errorMsg)
	{
	}
	
	public static void v(String errorMsg)
	{
	}
	
	public static void w(String errorMsg)
	{
	}
	
	public static void d(String errorMsg)
	{
	}
	
	public static void i(String errorMsg)
	{
	}
	
	/**
	 * Returns the line number at the given stack trace index
	 * 
	 * @return The line number
	 */
	private static int getLineNumber(int level)
	{
		// Level indexes the current thread's stack trace; an index past its end throws
		// ArrayIndexOutOfBoundsException.
		return Thread.currentThread().getStackTrace()[level].getLineNumber();
	}
	
	/**
	 * Returns the method name at the given stack trace index
	 * 
	 * @return The method name
	 */
	private static String getMethodName(int level)
	{
		return Thread.currentThread().getStackTrace()[level].getMethodName();
	}
	
	/**
	 * Returns the class name at the given stack trace index
	 * 
	 * @return the class name in a string
	 */
	private static String getClassName(int level)
	{
		return Thread.currentThread().getStackTrace()[level].getClassName();
	}
}
