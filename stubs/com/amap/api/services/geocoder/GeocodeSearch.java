// Stand-in for the AMap search SDK (not served): hands reverse geocoding on to Android's Geocoder
// and calls the listener on the main thread (rCode 0 = looked up, 1 = no geocoding service).
// geocoder(context) is the one Geocoder per application that this and LocationManagerProxy use,
// so a test can give it addresses: shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(...).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private static final int FAILED = 1;
	private static Geocoder shared;
	private static Context sharedFor;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public static synchronized Geocoder geocoder(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (shared == null || sharedFor != app) {
			shared = new Geocoder(app);
			sharedFor = app;
		}
		return shared;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub looks the point up synchronously on the calling thread, so the Geocoder call
	 * blocks the caller and only the listener call is posted to the main looper; AMap's SDK runs
	 * the search on its own worker thread.
	 */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		RegeocodeAddress found = null;
		int code = 0;
		try {
			if (!Geocoder.isPresent()) {
				code = FAILED;
			} else {
				List<Address> list = geocoder(context).getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					found = new RegeocodeAddress(oneLine(list.get(0)));
				}
			}
		} catch (Exception e) {
			code = FAILED;
		}
		final RegeocodeResult result = new RegeocodeResult(found);
		final int rCode = code;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, rCode);
				}
			}
		});
	}

	/** The address lines joined, or else the named parts from province down to street. */
	private static String oneLine(Address a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
			sb.append(a.getAddressLine(i) == null ? "" : a.getAddressLine(i));
		}
		if (sb.length() == 0) {
			for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getFeatureName() }) {
				sb.append(part == null ? "" : part);
			}
		}
		return sb.toString();
	}
}
