/*
 * Gives one shared helper that posts work to Android's main thread. Response handlers use it to
 * reach their listeners.
 */
package com.us.get.pokecoins.cp.util;

import android.os.Handler;
import android.os.Looper;

public class SystemUtils
{
	private static SystemUtils	instance	= null;

	public static SystemUtils getInstance()
	{
		if (instance == null)
		{
			instance = new SystemUtils();
		}
		return instance;
	}

	/**
	 * Posts the runnable to the main looper
	 */
	public void runOnUIThread(Runnable runnable)
	{
		// A new Handler is made on each call. Runnables posted this way run in posting order on
		// the main looper.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
