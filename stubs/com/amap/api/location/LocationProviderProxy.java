// Stand-in for the AMap location SDK (not served): the provider name the callers pass to
// LocationManagerProxy (which uses Android's own providers whatever the name).
package com.amap.api.location;

public final class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";

	private LocationProviderProxy() {
	}
}
