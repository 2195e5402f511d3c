/*
 * Keeps the app's one User object and its country code, which a country look-up sets and other
 * requests read.
 */
package com.us.get.pokecoins.cp.entity;

/**
 * The one user of the app; the country stays WORLDWIDE until a look-up sets it.
 */
public class User
{
	/**
	 * Created on the first getInstance call. The null check has no locking.
	 */
	private static User	instance	= null;
	private String		_countryCode	= "WORLDWIDE";

	public static User getInstance()
	{
		if (instance == null)
		{
			instance = new User();
		}
		return instance;
	}

	public String getCountryCode()
	{
		return _countryCode;
	}

	public void setCountryCode(String countryCode)
	{
		this._countryCode = countryCode;
	}
}
