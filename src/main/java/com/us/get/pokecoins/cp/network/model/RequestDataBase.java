/*
 * Holds an array of key strings together with a long value named until, stored exactly as passed
 * and returned by its getters.
 */
package com.us.get.pokecoins.cp.network.model;

public class RequestDataBase
{
	private String[] _keys;
	private long     _until;

	public RequestDataBase(String[] keys, long until)
	{
		this._keys = keys;
		this._until = until;
	}

	public long getUntil()
	{
		return _until;
	}

	public String[] getKeys()
	{
		return _keys;
	}
}
