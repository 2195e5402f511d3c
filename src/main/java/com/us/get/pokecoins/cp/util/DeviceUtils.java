package com.us.get.pokecoins.cp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.us.get.pokecoins.cp.ApplicationState;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DeviceUtils
{
	
	private static DeviceUtils	instance	= null;
	
	/**
	 * Returns DeviceUtils instance
	 * 
	 * @return DeviceUtils instance
	 */
	public static DeviceUtils getInstance()
	{
		if (instance == null)
		{
			instance = new DeviceUtils();
		}
		return instance;
	}
	
	/**
	 * Checks the build properties against known emulator values
	 * 
	 * @return boolean value as true or false
	 */
	public static boolean isRunningOnEmulator()
	{
		// Any single match returns true. Every value is lowercased with the default locale before
		// comparison.
		boolean result = Build.FINGERPRINT.toLowerCase(Locale.getDefault()).startsWith("generic")
		        || Build.FINGERPRINT.toLowerCase(Locale.getDefault()).startsWith("unknown")
		        || Build.MODEL.toLowerCase(Locale.getDefault()).contains("google_sdk")
		        || Build.MODEL.toLowerCase(Locale.getDefault()).contains("emulator")
		        || Build.MODEL.toLowerCase(Locale.getDefault()).contains("android sdk built for x86");
		
		// Brand and device must both start with "generic"; either one alone does not count.
		result |= (Build.BRAND.toLowerCase(Locale.getDefault()).startsWith("generic") && Build.DEVICE.toLowerCase(Locale.getDefault()).startsWith("generic"));
		return result || "google_sdk".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()));
	}
	
	/**
	 * Returns boolean as per is device is Tablet or Phone
	 * 
	 * @param context
	 *            calling activity
	 * @return boolean value as true or false
	 */
	public static boolean isTablet(Context context)
	{
		// The mask keeps only the screen-size bits of screenLayout. Only XLARGE or above returns
		// true, so LARGE screens return false.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	/**
	 * Returns device OS Version
	 * 
	 * @return String e.g. 4.4.2
	 */
	public static String getOsVersion()
	{
		// Falls back to the SDK level, e.g. "19", when RELEASE is empty.
		return !TextUtils.isEmpty(Build.VERSION.RELEASE) ? Build.VERSION.RELEASE : String.valueOf(Build.VERSION.SDK_INT);
	}
	
	/**
	 * Returns device OS Version as double type e.g. 4.4.2 will be returned as 4.42, 4.4.0 as 4.40 etc.
	 * 
	 * @param osVerStr
	 *            String containing device OS Version
	 * @return double value for OS Version
	 */
	public static double convertStrOsVersionToDouble(String osVerStr)
	{
		double osVer = -1;
		try
		{
			// countMatches returns 0 for null, so null and undotted input such as "7" both give
			// -1.
			int containsNum = StringUtils.countMatches(osVerStr, ".");
			
			if (osVerStr != null && !osVerStr.isEmpty() && containsNum != 0 && containsNum <= 2)
			{
				// With two dots the last dot is removed: "4.4.2" becomes "4.42", and "10.0.1"
				// becomes 10.01. One dot parses directly: "4.4" gives 4.4. Three or more dots, or
				// a parse error, give -1.
				osVer = containsNum == 1 ? Double.valueOf(osVerStr) : Double.valueOf(StringUtils.substringBeforeLast(osVerStr, ".")
				        + StringUtils.substringAfterLast(osVerStr, "."));
			}
		}
		catch (Exception e)
		{
		}
		return osVer;
	}
	
	/**
	 * Returns device IP address
	 * 
	 * @return String containing device IP address or "unknown" string in case unaccessible
	 */
	private static String getDeviceIP()
	{
		try
		{
			// Returns the first non-loopback address in enumeration order, which may be IPv6.
			// "unknown" is returned when there is none or the lookup throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						return inetAddress.getHostAddress();
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return "unknown";
	}
	
	/**
	 * Returns device serial number as String. In case is not retrievable it returns ANDROID_ID
	 * 
	 * @return String value of device serial number
	 */
	public static String getDeviceID()
	{
		String deviceId = Build.SERIAL;
		// ANDROID_ID is used when SERIAL is empty or the literal "unknown".
		if (TextUtils.isEmpty(deviceId) || deviceId.equals("unknown"))
		{
			deviceId = Settings.Secure.getString(ApplicationState.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		return deviceId;
	}
	
	/**
	 * Returns the size of the app database file
	 * 
	 * @return size in bytes
	 */
	public static long getAppDataSize(Context ctx)
	{
		File dir = ctx.getDatabasePath("sa_db");
		// File.length() gives 0 when the database file does not exist.
		return dir.length();
	}
	
	/**
	 * Returns all Installed Packages on Device in an Arraylist
	 * 
	 * @param context
	 *            calling activity
	 * @return List<String> containing Package Name of all Installed Apps
	 */
	public static List<String> getInstalledDeviceApps(Context context)
	{
		// The full installed list is rebuilt on every call, including each installed-app check
		// below.
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		List<String> packageList = new ArrayList<>();
		for (ApplicationInfo packageInfo : packages)
		{
			packageList.add(packageInfo.packageName);
		}
		return packageList;
	}
	
	public enum APP {
		
		Whatsapp, Facebook, Facebook_Chat, Google_Plus, Twitter
	}
	
	/**
	 * Returns true if a Package Name exists on Device
	 * 
	 * @param context
	 *            calling Activity
	 * @param packageName
	 *            PackageName of App
	 * @return boolean value as true or false in case Package Name exists on Device
	 */
	public static boolean isAppInstalledOnDevice(Context context, String packageName)
	{
		return getInstalledDeviceApps(context).contains(packageName);
	}
	
	/**
	 * Returns true in case app exists on device
	 * 
	 * @param context
	 *            calling Activity
	 * @param app
	 *            APP enum type value
	 * @return boolean value as true or false in case Package Name exists on Device
	 */
	public static boolean isAppInstalledOnDevice(Context context, APP app)
	{
		// Stays false for a constant with no case in the switch.
		boolean result = false;
		switch (app)
		{
			case Facebook:
				result = getInstalledDeviceApps(context).contains("com.facebook.katana");
				break;
			case Facebook_Chat:
				result = getInstalledDeviceApps(context).contains("com.facebook.orca");
				break;
			case Google_Plus:
				result = getInstalledDeviceApps(context).contains("com.google.android.apps.plus");
				break;
			case Whatsapp:
				result = getInstalledDeviceApps(context).contains("com.whatsapp");
				break;
			case Twitter:
				result = getInstalledDeviceApps(context).contains("com.twitter.android");
				break;
		}
		return result;
	}
	
}
