/*
 * Turns a Location into a country code on the IntentService worker thread and reports the outcome
 * to a ResultReceiver supplied by the caller. onHandleIntent reads the receiver and the location
 * from the intent extras and asks the platform Geocoder for at most one address. It then sends
 * either SUCCESS_RESULT with the code or FAILURE_RESULT with a message string, in a Bundle under
 * RESULT_DATA_KEY. The receiver is kept in mReceiver, which deliverResultToReceiver needs to be
 * set before it runs.
 */
package com.us.get.pokecoins.cp.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.us.get.pokecoins.cp.R;
import com.us.get.pokecoins.cp.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService
{
	/**
	 * Result codes passed to ResultReceiver.send, so the receiver can tell success from failure
	 * before reading the message.
	 */
	public static final int SUCCESS_RESULT = 0;

	public static final int FAILURE_RESULT = 1;

	public static final String PACKAGE_NAME = "com.us.get.pokecoins.cp";

	/**
	 * Extra keys carry the package name as a prefix to keep them apart from other extras in the
	 * same intent.
	 */
	public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

	public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

	public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

	private static final String TAG = "FetchAddressIS";

	/**
	 * Set at the start of each onHandleIntent call. IntentService handles one intent at a time, so
	 * calls never overlap on this field.
	 */
	protected ResultReceiver mReceiver;

	public FetchAddressIntentService()
	{
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String errorMessage = "";

		mReceiver = intent.getParcelableExtra(RECEIVER);

		// With no receiver there is nowhere to report, so the intent is only logged and dropped.
		if (mReceiver == null)
		{
			LogUtil.w(TAG + " No receiver received. There is nowhere to send the results.");
			return;
		}

		Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);

		if (location == null)
		{
			errorMessage = getString(R.string.no_location_data_provided);
			LogUtil.w(TAG + errorMessage);
			deliverResultToReceiver(FAILURE_RESULT, errorMessage);
			return;
		}

		Geocoder geocoder = new Geocoder(this, Locale.getDefault());

		List<Address> addresses = null;

		try
		{
			// Asks for at most one match. An IOException or an IllegalArgumentException leaves
			// addresses null and sets its own message.
			addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		}
		catch (IOException ioException)
		{
			errorMessage = getString(R.string.service_not_available);
			Log.e(TAG, errorMessage, ioException);
		}
		catch (IllegalArgumentException illegalArgumentException)
		{
			errorMessage = getString(R.string.invalid_lat_long_used);
			Log.e(TAG, errorMessage + ". Latitude = " + location.getLatitude()
			           + ", Longitude = " + location.getLongitude(), illegalArgumentException);
		}

		// A message set by one of the catches is kept. Only an empty lookup that threw nothing
		// gets the no-address text.
		if (addresses == null || addresses.size() == 0)
		{
			if (errorMessage.isEmpty())
			{
				errorMessage = getString(R.string.no_address_found);
				Log.e(TAG, errorMessage);
			}
			deliverResultToReceiver(FAILURE_RESULT, errorMessage);
		}
		else
		{
			Address address = addresses.get(0);
			ArrayList<String> addressFragments = new ArrayList<String>();

			// Only the country code is collected, so the joined message is that single code with
			// no separator, for example US.
			addressFragments.add(address.getCountryCode());

			deliverResultToReceiver(SUCCESS_RESULT, TextUtils.join(System.getProperty("line.separator"), addressFragments));
		}
	}

	/**
	 * Needs mReceiver to be non-null; onHandleIntent returns before calling this when no receiver
	 * was supplied.
	 */
	private void deliverResultToReceiver(int resultCode, String message)
	{
		Bundle bundle = new Bundle();
		bundle.putString(RESULT_DATA_KEY, message);
		mReceiver.send(resultCode, bundle);
	}
}
