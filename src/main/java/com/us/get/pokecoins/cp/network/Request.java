/*
 * Holds one request's URL and id. Builder fills a single Request in place, so every build call on
 * the same Builder returns the same object.
 */
package com.us.get.pokecoins.cp.network;

public class Request
{
	private String					_url;
	private NetworkManager.RequestId	_requestId;

	public String getUrl()
	{
		return _url;
	}

	public NetworkManager.RequestId getRequestId()
	{
		return _requestId;
	}

	public enum RequestMethod
	{
		String_GET,
	}

	public static class Builder
	{
		private Request	_request	= new Request();

		/**
		 * The data argument is not stored. Only the URL and the id reach the Request.
		 */
		public Builder create(String url, NetworkManager.RequestId requestId, Object data)
		{
			_request._url = url;
			_request._requestId = requestId;
			return this;
		}

		// String_GET is the only method, and NetworkManager runs every request as a GET
		public Builder setRequestType(RequestMethod requestType)
		{
			return this;
		}

		public Request build()
		{
			return _request;
		}
	}
}
