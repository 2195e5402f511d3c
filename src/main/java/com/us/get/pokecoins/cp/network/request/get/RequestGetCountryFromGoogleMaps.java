/*
 * Reverse-geocodes a latitude and longitude through the Google Maps Geocoding web API to fill in
 * the user's country code. createURL casts data to the nested Data and puts its coordinates into
 * the query string. createRequest builds the request with the GetCountryFromGoogleMaps id.
 * ResponseHandler scans the first result's address components for the country entry. It writes
 * that entry's short name to the User singleton only while the stored code is still WORLDWIDE,
 * then signals the listener on the UI thread with null data.
 */
package com.us.get.pokecoins.cp.network.request.get;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.us.get.pokecoins.cp.datalistener.IDataResponseEventListener;
import com.us.get.pokecoins.cp.entity.User;
import com.us.get.pokecoins.cp.network.INetworkRequestBuilder;
import com.us.get.pokecoins.cp.network.NetworkManager;
import com.us.get.pokecoins.cp.network.Request;
import com.us.get.pokecoins.cp.network.ResponseHandlerBase;
import com.us.get.pokecoins.cp.util.SystemUtils;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class RequestGetCountryFromGoogleMaps implements INetworkRequestBuilder
{
	@Override
	public Request createRequest(Context context, NetworkManager.RequestId reqId, Object data)
	{
		// The reqId argument is not used; the id is fixed.
		return new Request.Builder().create(createURL(context, data), NetworkManager.RequestId.GetCountryFromGoogleMaps, data).setRequestType(Request.RequestMethod.String_GET).build();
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
		// data must be a Data of this class, otherwise the cast throws. For Data("48.85", "2.35")
		// the query becomes latlng=48.85,2.35, with the strings inserted unencoded.
		return "http://maps.googleapis.com/maps/api/geocode/json?latlng=" +
		       ((Data)data).get_latitude() + "," + ((Data)data).get_longitude() +
		       "&sensor=false&language=en";
	}

	/**
	 * Coordinates are kept as strings, so their text reaches the URL exactly as supplied. As an
	 * inner class it needs an enclosing instance to be created.
	 */
	public class Data
	{
		private String _longitude;
		private String _latitude;

		public Data(String latitude, String longitude)
		{
			this._latitude = latitude;
			this._longitude = longitude;
		}

		public String get_latitude()
		{
			return _latitude;
		}

		public String get_longitude()
		{
			return _longitude;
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
			if (getEventListener() != null)
			{
				try
				{
					// A reply that is not a JSON object throws here and ends in onRequestFailed
					// through the catch blocks.
					final JsonObject responseJson = new Gson().fromJson(response, JsonElement.class).getAsJsonObject();
					// A missing status makes get return null and throw, which ends in
					// onRequestFailed. Any status other than OK fails with the status as message.
					if (responseJson.get("status").getAsString().equals("OK"))
					{
						// Only the first result is read. An empty results array throws
						// IndexOutOfBoundsException, which the generic catch turns into a failure.
						final JsonArray addressComponents = responseJson.getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonArray("address_components");
						for (int i = 0; i < addressComponents.size(); i++)
						{
							JsonObject component = addressComponents.get(i).getAsJsonObject();
							if (component.has("types") && component.get("types").isJsonArray())
							{
								// The types array is matched on its JSON text. For example,
								// ["country","political"] matches because that text contains
								// country.
								if (StringUtils.contains(component.get("types").toString(), "country"))
								{
									// A code set earlier, such as by the FreeGeoIp handler, is
									// kept; only the WORLDWIDE value is replaced. A null stored
									// code throws and ends in onRequestFailed.
									if (User.getInstance().getCountryCode().equals("WORLDWIDE"))
									{
										User.getInstance().setCountryCode(component.get("short_name").getAsString());
									}
									// The scan stops at the first country component even when
									// nothing was written.
									break;
								}
							}
						}

						SystemUtils.getInstance().runOnUIThread(new Runnable()
						{
							@Override
							public void run()
							{
								// No data is passed, so any country found is available only
								// through User.
								getEventListener().onResponse(getRequest().getRequestId(), null);
							}
						});
					}
					else
					{
						// The status string itself becomes the failure message.
						onRequestFailed(getRequest().getRequestId(), new Exception(responseJson.get("status").getAsString()));
					}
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
	}
}
