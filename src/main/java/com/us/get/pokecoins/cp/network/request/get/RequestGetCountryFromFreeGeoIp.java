/*
 * Builds a GET request to a fixed IP geolocation endpoint and reads a country code from its JSON
 * reply. createRequest builds a request with the GetCountryFromFreeGeoIp id. The nested
 * ResponseHandler is built around that request. It writes any country code it finds to the User
 * singleton and then hands the code to the listener on the UI thread. Parse errors go to
 * onRequestFailed, which runs the base handling and then logs the error message.
 */
package com.us.get.pokecoins.cp.network.request.get;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.us.get.pokecoins.cp.datalistener.IDataResponseEventListener;
import com.us.get.pokecoins.cp.entity.User;
import com.us.get.pokecoins.cp.network.INetworkRequestBuilder;
import com.us.get.pokecoins.cp.network.NetworkManager;
import com.us.get.pokecoins.cp.network.Request;
import com.us.get.pokecoins.cp.network.ResponseHandlerBase;
import com.us.get.pokecoins.cp.util.LogUtil;
import com.us.get.pokecoins.cp.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestGetCountryFromFreeGeoIp implements INetworkRequestBuilder
{
	@Override
	public Request createRequest(Context context, NetworkManager.RequestId reqId, Object data)
	{
		// The reqId argument is not used, so the handler's callbacks always carry
		// GetCountryFromFreeGeoIp.
		return new Request.Builder().create(createURL(context, data), NetworkManager.RequestId.GetCountryFromFreeGeoIp, data).setRequestType(Request.RequestMethod.String_GET).build();
	}

	@SuppressWarnings ("UnusedDeclaration")
	private HashMap<String, String> getParams(Object data)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		return params;
	}

	@Override
	public String createURL(Context context, Object data)
	{
		// Neither context nor data is read, so every call gets the same URL.
		return "http://freegeoip.net/json/";
	}

	/**
	 * Has no fields. As a non-static inner class it can only be created through an enclosing
	 * RequestGetCountryFromFreeGeoIp instance.
	 */
	public class Data
	{
		public Data()
		{
		}
	}

	public class ResponseHandler extends ResponseHandlerBase
	{
		public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener)
		{
			super(context, request, eventListener);
		}

		@Override
		public void onRequestSuccess(String response)
		{
			// Without a listener the reply is dropped unparsed, so User's country code is not
			// updated either.
			if (getEventListener() != null)
			{
				try
				{
					// Ends up with one entry when country_code is present and stays empty
					// otherwise. An empty list is still delivered as a success.
					final List<String> results = new ArrayList<String>();
					// A reply that is not a JSON object makes getAsJsonObject throw, and the catch
					// blocks route that to onRequestFailed.
					final JsonObject responseJson = new Gson().fromJson(response, JsonElement.class).getAsJsonObject();
					if (responseJson.has("country_code"))
					{
						final String countryCode = responseJson.get("country_code").getAsString();
						// User is updated on the current thread before the UI-thread callback is
						// posted, so the stored code is already set when the listener runs.
						User.getInstance().setCountryCode(countryCode);
						results.add(countryCode);
					}

					// Return result in UI thread
					SystemUtils.getInstance().runOnUIThread(new Runnable()
					{
						@Override
						public void run()
						{
							getEventListener().onResponse(getRequest().getRequestId(), results);
						}
					});
				}
				catch (JsonSyntaxException e)
				{
					onRequestFailed(getRequest().getRequestId(), e);
				}
				catch (Exception e)
				{
					onRequestFailed(getRequest().getRequestId(), e);
				}
			}
		}

		@SuppressWarnings ("UnusedParameters")
		@Override
		public void onRequestFailed(NetworkManager.RequestId requestId, Exception error)
		{
			super.onRequestFailed(requestId, error);
			LogUtil.e(error.getMessage());
		}
	}
}
