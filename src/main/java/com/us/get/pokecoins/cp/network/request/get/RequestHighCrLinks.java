/*
 * Fetches a JSON list of link strings from a file chosen by country code and platform, and passes
 * the list to the listener. createURL joins the cr_url string resource, the User singleton's
 * country code, the platform from the nested Data and a .json suffix. createRequest builds the
 * request with the GetHighCrLinks id. ResponseHandler parses the body as a JSON array of strings,
 * stores it in the outer crLinks field and delivers that field on the UI thread.
 */
package com.us.get.pokecoins.cp.network.request.get;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.us.get.pokecoins.cp.R;
import com.us.get.pokecoins.cp.datalistener.IDataResponseEventListener;
import com.us.get.pokecoins.cp.entity.User;
import com.us.get.pokecoins.cp.network.INetworkRequestBuilder;
import com.us.get.pokecoins.cp.network.NetworkManager;
import com.us.get.pokecoins.cp.network.Request;
import com.us.get.pokecoins.cp.network.ResponseHandlerBase;
import com.us.get.pokecoins.cp.util.SystemUtils;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class RequestHighCrLinks implements INetworkRequestBuilder
{
	/**
	 * Shared by every ResponseHandler created from this builder instance. Each success overwrites
	 * it, and the posted Runnable reads the field when it runs rather than when it was posted.
	 */
	private List<String> crLinks;

	@Override
	public Request createRequest(Context context, NetworkManager.RequestId reqId, Object data)
	{
		return new Request.Builder().create(createURL(context, data), NetworkManager.RequestId.GetHighCrLinks, data).setRequestType(Request.RequestMethod.String_GET).build();
	}

	@SuppressWarnings ("UnusedDeclaration")
	private HashMap<String, String> getParams(Object data)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("country_code", ((Data)data).get_country());
		return params;
	}

	@Override
	public String createURL(Context context, Object data)
	{
		// The country comes from User, not from Data's country field. For example, with code US
		// and platform android the URL is cr_url followed by US_android.json. data must be a Data
		// of this class.
		return context.getString(R.string.cr_url) + User.getInstance().getCountryCode() + "_" + ((Data)data).get_platform() + ".json";
	}

	/**
	 * As an inner class it needs an enclosing RequestHighCrLinks instance. The constructor takes
	 * platform first and country second.
	 */
	public class Data
	{
		private String _country;
		@SuppressWarnings ("UnusedDeclaration")
		private String _platform;

		public Data(String platform, String country)
		{
			this._platform = platform;
			this._country = country;
		}

		public String get_platform()
		{
			return _platform;
		}

		public String get_country()
		{
			return _country;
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
					// A body that is not a JSON array throws here and is reported through
					// onRequestFailed.
					final JsonArray responseJson = new Gson().fromJson(response, JsonElement.class).getAsJsonArray();

					// The anonymous TypeToken subclass keeps the generic type Collection<String>
					// at runtime, so Gson can convert the array into a collection of strings.
					Type listType = new TypeToken<Collection<String>>()
					{
					}.getType();
					crLinks = new Gson().fromJson(responseJson, listType);

					// Return result in UI thread
					SystemUtils.getInstance().runOnUIThread(new Runnable()
					{
						@Override
						public void run()
						{
							getEventListener().onResponse(getRequest().getRequestId(), crLinks);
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
	}

	public enum OffersRequestType
	{
		GetLinks,
	}
}
