package com.bellalix.countryhawk;

/**
 * Stand-in for the separate IP-to-country add-on, which the detection code looks for by name.
 * No country data exists here, so every address gets the unknown country.
 */
public class Country {
	private final String code;
	private final String name;

	private Country(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public static Country getCountry(String ip) {
		return new Country("XX", "Unknown");
	}

	public String getCode() { return code; }

	public String getName() { return name; }
}
