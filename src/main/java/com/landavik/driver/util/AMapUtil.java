/*
 * Copies latitude and longitude from an AMap search LatLonPoint into a LatLng for the AMap 2D map.
 */
package com.landavik.driver.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Turns a geocoding point into a map position.
 */
public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
