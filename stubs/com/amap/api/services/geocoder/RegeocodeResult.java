// Stand-in for the AMap search SDK (not served): the answer to a RegeocodeQuery (address null when
// Android's Geocoder found none).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress address;

	public RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
