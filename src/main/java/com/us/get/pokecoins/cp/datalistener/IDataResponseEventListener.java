/*
 * Declares the two callbacks through which a request's parsed values or its failure message reach
 * whoever started it.
 */
package com.us.get.pokecoins.cp.datalistener;

import com.us.get.pokecoins.cp.network.NetworkManager;

import java.util.List;

/**
 * Receives the outcome of a request, on the UI thread
 */
public interface IDataResponseEventListener
{
	void onResponse(NetworkManager.RequestId requestId, List<?> values);

	void onError(NetworkManager.RequestId requestId, String errorMsg);
}
