/*
 * Base for the per-request handlers NetworkManager creates. It keeps the Request and the listener.
 * Subclasses parse the body in onRequestSuccess, while failures share the path below, which posts
 * the error to the listener on the UI thread.
 */
package com.us.get.pokecoins.cp.network;

import android.content.Context;

import com.us.get.pokecoins.cp.datalistener.IDataResponseEventListener;
import com.us.get.pokecoins.cp.util.SystemUtils;

/**
 * Takes the body or the failure of one request; each request builder has its own subclass.
 */
public abstract class ResponseHandlerBase
{
	private Request						_request;
	private IDataResponseEventListener	_eventListener;

	/**
	 * The context is accepted but not kept.
	 */
	public ResponseHandlerBase(Context context, Request request, IDataResponseEventListener eventListener)
	{
		this._request = request;
		this._eventListener = eventListener;
	}

	public Request getRequest()
	{
		return _request;
	}

	public IDataResponseEventListener getEventListener()
	{
		return _eventListener;
	}

	public abstract void onRequestSuccess(String response);

	/**
	 * Called from the executor thread. With a null listener the failure is dropped.
	 */
	public void onRequestFailed(final NetworkManager.RequestId requestId, final Exception error)
	{
		if (getEventListener() != null)
		{
			// Return the error in UI thread
			SystemUtils.getInstance().runOnUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Only the exception's message is passed on, for example "HTTP 500 for <url>"
					// from NetworkManager.get.
					getEventListener().onError(requestId, error.getMessage());
				}
			});
		}
	}
}
