/*
 * Runs the app's GET requests off the main thread. executeRequestAsync picks the request class for
 * the id, has it build the Request, and wraps it in that class's own response handler. It then
 * queues a task on ApplicationState's executor that fetches the URL with get. The body or the
 * IOException goes to the handler, which turns it into listener callbacks. getUserAgent composes
 * the app and device line used elsewhere, for example in support emails.
 */
package com.us.get.pokecoins.cp.network;

import android.content.Context;
import android.os.Build;

import com.us.get.pokecoins.cp.ApplicationState;
import com.us.get.pokecoins.cp.datalistener.IDataResponseEventListener;
import com.us.get.pokecoins.cp.network.request.get.RequestGetCountryFromFreeGeoIp;
import com.us.get.pokecoins.cp.network.request.get.RequestGetCountryFromGoogleMaps;
import com.us.get.pokecoins.cp.network.request.get.RequestHighCrLinks;
import com.us.get.pokecoins.cp.util.AppUtils;
import com.us.get.pokecoins.cp.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkManager
{
	public enum RequestId
	{
		GetCountryFromFreeGeoIp, GetCountryFromGoogleMaps, GetHighCrLinks
	}

	/**
	 * Has the builder of requestId make the request, runs it in background and hands the body or
	 * the failure to that builder's response handler
	 */
	public static void executeRequestAsync(Context context, IDataResponseEventListener listener, final RequestId requestId, Object data)
	{
		final ResponseHandlerBase handler;
		// Any id other than the two country look-ups falls to default, so GetHighCrLinks is served
		// there.
		switch (requestId)
		{
			case GetCountryFromFreeGeoIp:
				RequestGetCountryFromFreeGeoIp freeGeoIp = new RequestGetCountryFromFreeGeoIp();
				// The handler is an inner class of the builder instance, so it is created through
				// that instance.
				handler = freeGeoIp.new ResponseHandler(context, freeGeoIp.createRequest(context, requestId, data), listener);
				break;
			case GetCountryFromGoogleMaps:
				RequestGetCountryFromGoogleMaps googleMaps = new RequestGetCountryFromGoogleMaps();
				handler = googleMaps.new ResponseHandler(context, googleMaps.createRequest(context, requestId, data), listener);
				break;
			default:
				RequestHighCrLinks highCrLinks = new RequestHighCrLinks();
				handler = highCrLinks.new ResponseHandler(context, highCrLinks.createRequest(context, requestId, data), listener);
				break;
		}

		ApplicationState.getExecutorService().execute(new Runnable()
		{
			@Override
			public void run()
			{
				String body;
				try
				{
					// Runs on an executor thread. onRequestSuccess is therefore called off the UI
					// thread, and each handler must post to the UI itself.
					body = get(handler.getRequest().getUrl());
				}
				catch (IOException e)
				{
					// A network error, or a non-2xx status raised by get, ends here and never
					// reaches onRequestSuccess.
					handler.onRequestFailed(requestId, e);
					return;
				}
				handler.onRequestSuccess(body);
			}
		});
	}

	private static String get(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
		try
		{
			int code = connection.getResponseCode();
			// Only 200 to 299 count as success. For example, a 404 throws "HTTP 404 for <url>",
			// which becomes the listener's error message.
			if (code < 200 || code > 299)
			{
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1, so bodies of any length are collected
			// whole.
			for (int n; (n = in.read(buffer)) != -1;)
			{
				body.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		}
		finally
		{
			// Runs on both the success path and the throwing path, so no connection is left open.
			connection.disconnect();
		}
	}

	/**
	 * Returns a line naming the app and the device, e.g. "com.us.get.pokecoins.cp/1.0 (Android 4.4.2; Nexus 5)"
	 */
	public static String getUserAgent(Context context)
	{
		return context.getPackageName() + "/" + AppUtils.getAppVersion(context) + " (Android " + DeviceUtils.getOsVersion() + "; " + Build.MODEL + ")";
	}
}
