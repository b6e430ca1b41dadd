// Stand-in for the AMap location SDK (not served): hands on to Android's LocationManager. Fixes
// from the network provider (and GPS, once setGpsEnable(true)) reach the listener as AMapLocation;
// the passive provider brings in fixes of any other provider (e.g. one a test simulates). Place
// names come from GeocodeSearch.geocoder(context), looked up on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, List<Relay>> relays = new HashMap<AMapLocationListener, List<Relay>>();
	private boolean gpsEnabled;

	private LocationManagerProxy(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnabled = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	/** provider ("lbs") is not used: Android's providers stand in for it. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		List<String> direct = new ArrayList<String>();
		direct.add(LocationManager.NETWORK_PROVIDER);
		if (gpsEnabled) {
			direct.add(LocationManager.GPS_PROVIDER);
		}
		List<Relay> made = new ArrayList<Relay>();
		for (String p : direct) {
			made.add(new Relay(p, listener, Collections.<String>emptyList()));
		}
		made.add(new Relay(LocationManager.PASSIVE_PROVIDER, listener, direct));
		relays.put(listener, made);
		for (Relay relay : made) {
			if (manager != null && manager.getAllProviders().contains(relay.provider)) {
				try {
					manager.requestLocationUpdates(relay.provider, minTime, minDistance, relay, Looper.getMainLooper());
				} catch (SecurityException e) {
					// no location permission: no fixes
				}
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<Relay> made = relays.remove(listener);
		if (made != null && manager != null) {
			for (Relay relay : made) {
				manager.removeUpdates(relay);
			}
		}
	}

	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(relays.keySet())) {
			removeUpdates(listener);
		}
	}

	/** The misspelt name some screens call. */
	public void destory() {
		destroy();
	}

	private Address lookUp(Location fix) {
		try {
			if (Geocoder.isPresent()) {
				List<Address> found = GeocodeSearch.geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				return found == null || found.isEmpty() ? null : found.get(0);
			}
		} catch (Exception e) {
			// no geocoding service or network: the place names stay empty
		}
		return null;
	}

	/** Listens to one Android provider, skipping fixes of the providers in skip. */
	private class Relay implements LocationListener {
		final String provider;
		final AMapLocationListener listener;
		final List<String> skip;

		Relay(String provider, AMapLocationListener listener, List<String> skip) {
			this.provider = provider;
			this.listener = listener;
			this.skip = skip;
		}

		@Override
		public void onLocationChanged(Location fix) {
			if (!skip.contains(fix.getProvider())) {
				listener.onLocationChanged(new AMapLocation(fix, lookUp(fix)));
			}
		}

		@Override
		public void onStatusChanged(String p, int status, Bundle extras) {
			listener.onStatusChanged(p, status, extras);
		}

		@Override
		public void onProviderEnabled(String p) {
			listener.onProviderEnabled(p);
		}

		@Override
		public void onProviderDisabled(String p) {
			listener.onProviderDisabled(p);
		}
	}
}
