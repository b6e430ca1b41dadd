// Stand-in for the AMap location SDK (not served): an android.location.Location fix plus the
// place names Android's Geocoder gave for it ("" when it gave none).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
	private final String province;
	private final String city;
	private final String district;
	private final String street;
	private final AMapLocException exception = new AMapLocException(0);

	/** address may be null. */
	public AMapLocation(Location fix, Address address) {
		super(fix);
		province = text(address == null ? null : address.getAdminArea());
		city = text(address == null ? null : address.getLocality());
		district = text(address == null ? null : address.getSubLocality());
		street = text(address == null ? null : address.getThoroughfare());
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/** Only real fixes are handed on, so the code is always 0 (no error). */
	public AMapLocException getAMapException() {
		return exception;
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

	public String getStreet() {
		return street;
	}

	public static class AMapLocException {
		private final int errorCode;

		public AMapLocException(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}
}
