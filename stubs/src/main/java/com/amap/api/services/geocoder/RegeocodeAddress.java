// Stand-in for AMap search (its server can't be reached): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String province;
	private final String city;
	private final String district;
	private final String street;

	RegeocodeAddress(String province, String city, String district, String street) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** Province, city (left out when it is the province), district and street address. */
	public String getFormatAddress() {
		return province + (city.equals(province) ? "" : city) + district + street;
	}
}
