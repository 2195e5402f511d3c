/*
 * The contract each request class meets: build the Request for an id and its data, and work out
 * the URL from that data.
 */
package com.us.get.pokecoins.cp.network;

import android.content.Context;

public interface INetworkRequestBuilder
{
	Request createRequest(Context context, NetworkManager.RequestId reqId, Object data);

	String createURL(Context context, Object data);
}
