// Stand-in for the AMap location SDK (not served): an Android LocationListener that also takes
// the AMapLocation fixes LocationManagerProxy hands on.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
