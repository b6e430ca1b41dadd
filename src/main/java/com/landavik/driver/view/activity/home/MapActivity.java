/*
 * Shows nearby driving schools on an AMap map and in a list, and lets the user pick one before
 * opening CoachListActivity. onCreate sets up the map with this activity as its location source,
 * so the map calls activate and location fixes arrive in onLocationChanged(AMapLocation). The
 * first good fix is stored in App and SystemUtil, reverse-geocoded through getAddress, and used to
 * request schools. schoolCallback turns the reply into markers and list rows, each carrying the
 * school id. The book flag from SystemUtil chooses between browsing by district through an area
 * grid and toggling between map and list, and hasdate stops school results from being drawn twice.
 */
package com.landavik.driver.view.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Area;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.School;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.AMapUtil;
import com.landavik.driver.util.AppLogger;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for location, markers, info windows, geocoding and clicks; the
 * drag, info-window-click and map-loaded callbacks do nothing.
 */
public class MapActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener {
	private MapView mapView;
	private AMap aMap;
	private CustomListView listView;
	private RelativeLayout titlebar;
	private Button mapBtn;
	private Button listBtn;
	private ImageView toumingImg;
	/**
	 * Set by activate and cleared by deactivate; fixes are passed to it only while it is non-null,
	 * which draws the map's own location dot.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private SchoolAdapter schoolAdapter;
	private ArrayList<School> schoolList;
	/**
	 * Last fix or restored values; the onStart refresh and getAddress send these fields, not their
	 * own arguments, to the school query.
	 */
	private double lng, lat;
	private String city, area;
	/**
	 * True once schoolCallback has drawn markers. It blocks redrawing and the first-fix lookup,
	 * and getAddress, a district click or an onStart refresh set it false again.
	 */
	private boolean hasdate = false;
	private int map = 1;
	/**
	 * 0 means the map is showing and 1 means the list is showing; the title-bar image flips
	 * between them when book is not 1.
	 */
	private int whichMode = 0;
	private ImageView showModeImg;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * First usable fix; onRegeocodeSearched puts regeoMarker here.
	 */
	private LatLonPoint latLonPoint;
	private Marker geoMarker;
	private Marker regeoMarker;
	private GeocodeSearch geocoderSearch;
	/**
	 * Point most recently passed to getAddress; the camera moves to it and the placeholder school
	 * is placed at it.
	 */
	private LatLonPoint regeolatLonPoint;
	private int uid;
	private String nowCity, nowDistrict;
	/**
	 * Read from SystemUtil in initView; 1 selects district browsing with the area grid, any other
	 * value selects the map/list toggle.
	 */
	private int book;
	private ArrayList<Area> areaList = new ArrayList<Area>();
	private GridView gridView;
	private LinearLayout cityLinear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// The map goes first because mapView.onCreate needs the saved state and setUpMap needs
		// aMap.
		initMapView(savedInstanceState);
		initData();
		initView();
	}
	
	private void initData(){
		SystemUtil su = new SystemUtil(this);
		uid = su.showUid();
		// A uid of -1 means no login; the only effect here is the toast.
		if(-1 == uid){
			toast("您还没有登陆，但可以练习哈哈模拟考试试题，若需更多操作，请先登录");
		}
	}
	
	private void initView(){
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		ImageView back = (ImageView) titlebar.findViewById(R.id.titlebar_back);
		back.setVisibility(View.GONE);
		TextView titleTxt = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		titleTxt.setVisibility(View.GONE);
		ImageView titleImg = (ImageView) titlebar.findViewById(R.id.titlebar_img);
		titleImg.setVisibility(View.VISIBLE);
		titleImg.setImageResource(R.drawable.haha_logo);
		showModeImg = (ImageView) titlebar.findViewById(R.id.titlebar_right_image);
		showModeImg.setVisibility(View.VISIBLE);
		SystemUtil su = new SystemUtil(this);
		book = su.showBook();
		// The icon shows what a tap on it will open, matching the branches in onClick.
		if(book == 1){
			showModeImg.setImageResource(R.drawable.show_area);
		}else{
			showModeImg.setImageResource(R.drawable.menu_list);
		}
		showModeImg.setOnClickListener(this);
		
		listView = (CustomListView) findViewById(R.id.list);
		mapBtn = (Button) findViewById(R.id.map_map_left);
		listBtn = (Button) findViewById(R.id.map_list_right);
		mapBtn.setOnClickListener(this);
		listBtn.setOnClickListener(this);
		
		gridView = (GridView) findViewById(R.id.grid);
		cityLinear = (LinearLayout) findViewById(R.id.coach_list_city);
	}
	
	private void initMapView(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the activity lifecycle forwarded to it; onResume, onPause, onDestroy and
		// onSaveInstanceState do the rest.
		mapView.onCreate(savedInstanceState);
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Returning true consumes the event, so gestures with two or more fingers never
				// reach the map; single-finger panning still passes through.
				return event.getPointerCount() > 1;
			}
		});
		aMap = mapView.getMap();
		
		setUpMap();
	}

	public static View getView(String title, Context context, double angle, boolean b) {
		View view;
		// schoolCallback passes true when a school's two bianhao ids match, so matching and
		// non-matching schools get different marker layouts.
		if (b) {
			view = LayoutInflater.from(context).inflate(R.layout.marker, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.marker2, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.marker_school_name);
		tv.setText(title);
		return view;
	}

	public static Bitmap getBitmap(String title, Context context, double angle, boolean b) {
		View view = getView(title, context, angle, b);
		// The view is detached, so it is measured with UNSPECIFIED to take its content size and
		// then laid out at that size; without this the drawing cache would be empty.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(true);
		// Requests "lbs" fixes at most every 2000 ms or every 15 m.
		mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// With this activity set as location source, enabling my-location makes the map call
		// activate to start updates.
		aMap.setMyLocationEnabled(true);
		// Zoom 13 is also the zoom both geocode callbacks use when they move the camera.
		CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(13.0f);
		aMap.moveCamera(cameraUpdate);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		
		// Hue 240 default markers; getAddress adds new ones and clears the map again.
		geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(240)));
		regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(240)));
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
			// deactivate removes updates and nulls the manager, so a later activate builds a new
			// one.
			deactivate();
		}
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null && outState != null) {
			mapView.onSaveInstanceState(outState);
		}
		// Coordinates and names are written here and read back in onRestoreInstanceState.
		outState.putDouble("lng", lng);
		outState.putDouble("lat", lat);
		outState.putString("city", city);
		outState.putString("area", area);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
			deactivate();
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The null check keeps a second activate from registering another manager; it only
		// replaces the listener.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
			mAMapLocationManager.requestLocationUpdates("lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// Every fix is forwarded, so the dot keeps moving after the schools are loaded.
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
		}
		// The lookup runs only for a fix without error while no school list exists and nothing is
		// drawn; once schoolCallback sets schoolList, later fixes only move the dot.
		if (schoolList == null && !hasdate && amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {// 解析定位结果
			App.put("city", amapLocation.getCity());
			double lat = amapLocation.getLatitude();
			double lng = amapLocation.getLongitude();
			App.put("province", amapLocation.getProvince());
			App.put("district", amapLocation.getDistrict());
			App.put("lng", lng);
			App.put("lat", lat);
			nowCity = amapLocation.getCity();
			nowDistrict = amapLocation.getDistrict();
			SystemUtil su = new SystemUtil(MapActivity.this);
			su.saveCity(nowCity);
			su.savePrivonce(amapLocation.getProvince());
			latLonPoint = new LatLonPoint(lat, lng);
			// The fields must be set before getAddress, because its school query reads this.lng
			// and this.lat rather than the point it is given.
			this.lat = lat;
			this.lng = lng;
			// When book is 1, getAddress and network2GetData both send the same school query;
			// whichever reply comes second replaces schoolList but draws nothing, since hasdate is
			// already true.
			getAddress (latLonPoint);
			network2GetData(lat, lng);
			if(book == 1){
				// In district mode the city's districts are also loaded into the grid through
				// cityCallback.
				NetWorkUtils.getInstance().work(NetInterface.getInstance().queryCityList(nowCity), cityCallback);
			}
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here and in getInfoWindow leaves the map's default info window in use.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Map mode: highlight the left button, hide the list and set the title icon to offer the
		// list.
		case R.id.map_map_left:
			whichMode = 0;
			mapBtn.setBackgroundResource(R.drawable.map_left_press);
			mapBtn.setTextColor(Color.rgb(255, 255, 255));
			listBtn.setBackgroundResource(R.drawable.list_right_default);
			listBtn.setTextColor(Color.rgb(241, 146, 40));
			listView.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			showModeImg.setImageResource(R.drawable.menu_list);
			break;
		// List mode: the mirror image of the map branch.
		case R.id.map_list_right:
			whichMode = 1;
			mapBtn.setBackgroundResource(R.drawable.map_left_default);
			mapBtn.setTextColor(Color.rgb(51, 51, 51));
			listBtn.setBackgroundResource(R.drawable.list_right_press);
			listBtn.setTextColor(Color.rgb(255, 255, 255));
			listView.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			showModeImg.setImageResource(R.drawable.menu_map);
			break;
		case R.id.titlebar_right_image:
			// In district mode the title image only shows or hides the area grid; otherwise it
			// flips whichMode exactly as the two buttons do.
			if(book == 1){
				if(cityLinear.isShown()){
					cityLinear.setVisibility(View.GONE);
					showModeImg.setImageResource(R.drawable.show_area);
				} else{
					cityLinear.setVisibility(View.VISIBLE);
					showModeImg.setImageResource(R.drawable.show_map);
				}
				
			} else{
				if (whichMode == 0) {
					showModeImg.setImageResource(R.drawable.menu_map);
					mapBtn.setBackgroundResource(R.drawable.map_left_default);
					mapBtn.setTextColor(Color.rgb(51, 51, 51));
					listBtn.setBackgroundResource(R.drawable.list_right_press);
					listBtn.setTextColor(Color.rgb(255, 255, 255));
					listView.setVisibility(View.VISIBLE);
					mapView.setVisibility(View.GONE);
					whichMode = 1;
				} else {
					showModeImg.setImageResource(R.drawable.menu_list);
					mapBtn.setBackgroundResource(R.drawable.map_left_press);
					mapBtn.setTextColor(Color.rgb(255, 255, 255));
					listBtn.setBackgroundResource(R.drawable.list_right_default);
					listBtn.setTextColor(Color.rgb(241, 146, 40));
					listView.setVisibility(View.GONE);
					mapView.setVisibility(View.VISIBLE);
					whichMode = 0;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true tells the map the click is handled, so it skips its default behaviour.
		boolean handled = true;
		// period carries the school id set in schoolCallback. The placeholder entry is caught by its
		// name: the map gives its id 0 a period of 1, so the period test below does not see it.
		if ("该地区暂未开通".equals(schoolList.get(0).getName())) {
			// The placeholder returns false, so the map keeps its default behaviour and shows the
			// name.
			handled = false;
		} else {
			if (marker.getPeriod() == 0) {

			} else {
				// The matching school is saved to SystemUtil before its ids are checked. If its
				// two bianhao ids differ, a toast is shown and false is returned without opening
				// anything.
				for (int i = 0; i < schoolList.size(); i++) {
					if (schoolList.get(i).getId() == marker.getPeriod()) {
						SystemUtil su = new SystemUtil(this);
						su.saveMax(schoolList.get(i).getMaxBook());
						su.saveMax3(schoolList.get(i).getMaxBook3());
						su.saveSchoolName(schoolList.get(i).getName());
						su.saveBh(schoolList.get(i).getBianhaoId());
						su.saveSchoolId(schoolList.get(i).getId());
						if (schoolList.get(i).getBianhaoId() == schoolList.get(i).getBianhaoId2()) {
							
						} else {
							Toast.makeText(this, "您不能在该训练场进行学习", Toast.LENGTH_LONG).show();
							return false;
						}
					}
				}
				// Reached when no matched school was refused, including when no school id matched
				// the marker.
				openActivity(CoachListActivity.class);
			}
		}
		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getAddress(final LatLonPoint latLonPoint) {
		// Stored before the asynchronous query so that onRegeocodeSearched and the placeholder in
		// schoolCallback can read it.
		regeolatLonPoint = latLonPoint;
		// Reverse geocode with a 200 m radius; the result arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
		regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(240)));
		geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(240)));
		// clear removes every marker, so old school markers are gone before a new reply is drawn.
		aMap.clear();
		// Lets the next schoolCallback reply draw again.
		hasdate = false;
		if(book == 1){
			// District mode queries with the lng/lat fields and nowCity/nowDistrict; when a
			// district is picked, the fields still hold the earlier fix while nowDistrict holds
			// the new district.
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryNearSchool(lng + "", lat + "", 100, 20, 1, 1, nowCity, nowDistrict), schoolCallback);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// rCode 0 is success; the first address centres the camera at zoom 13 and moves geoMarker.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint()), 13));
				geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				// The camera goes to the queried point, while regeoMarker goes to latLonPoint, the
				// first fix.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(regeolatLonPoint), 13));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
			}
		}
	}
	
	private void network2GetData(double lat, double lng) {
		// A latitude of exactly 0 is treated as no fix and sends nothing.
		if (lat != 0) {
			this.lat = lat;
			this.lng = lng;
			Mine mine = (Mine) App.get("mine");
			// District mode sends paging values and city/district; the other mode sends the uid
			// from the App "mine" object, or 0 when there is none.
			if(book == 1){
				NetWorkUtils.getInstance().work(NetInterface.getInstance().queryNearSchool(lng + "", lat + "", 100, 20, 1, 1, nowCity, nowDistrict), schoolCallback);
			} else{
				NetWorkUtils.getInstance().work(NetInterface.getInstance().queryNearSchool(lng + "", lat + "", 100, 20, 100, mine != null ? mine.getUid() : 0), schoolCallback);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		lng = savedInstanceState.getDouble("lng");
		lat = savedInstanceState.getDouble("lat");
		city = savedInstanceState.getString("city");
		area = savedInstanceState.getString("area");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		SystemUtil su = new SystemUtil(this);
		// A refresh value of 1 asks for a reload. It is acted on only if schools were already
		// drawn, and it is reset to 0 so that it runs once.
		int refresh = su.showRefresh();
		// Fresh copies from SystemUtil, shadowing the fields for this method only.
		int book = su.showBook();
		int uid = su.showUid();
		if(refresh == 1){
			if(hasdate){
				hasdate = false;
				aMap.clear();
				su.saveRefresh(0);
				hasdate = false;
				regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(0)));
				// Non-null but empty, so onLocationChanged does not start its own lookup while
				// this reload is pending.
				schoolList = new ArrayList<School>();
				if(book != 1){
					NetWorkUtils.getInstance().work(NetInterface.getInstance().queryNearSchool(lng + "", lat + "", 100, 20, 100, uid), schoolCallback);
					showModeImg.setImageResource(R.drawable.menu_list);
				} else {
					NetWorkUtils.getInstance().work(NetInterface.getInstance().queryNearSchool(lng + "", lat + "", 100, 20, 1, 1, nowCity, nowDistrict), schoolCallback);
				}
			}
		}
	}
	
	private NetWorkCallBack<BaseResult> cityCallback = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String message) {
			// The grid is rebuilt from each reply, and each district click reuses areaList.
			areaList = JsonUtils.parseArea(message);
			AreaAdapter areaAdapter = new AreaAdapter(MapActivity.this, areaList);
			gridView.setAdapter(areaAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					aMap.clear();
					hasdate = false;
					// nowDistrict is set before getAddress, so the district query carries the
					// picked district.
					nowDistrict = areaList.get(arg2).getName();
					LatLonPoint latlng = new LatLonPoint(areaList.get(arg2).getLat(), areaList.get(arg2).getLng());
					getAddress(latlng);
					cityLinear.setVisibility(View.GONE);
					showModeImg.setImageResource(R.drawable.show_area);
				}
			});
		}
	};
	
	private NetWorkCallBack<BaseResult> schoolCallback = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String message) {
			AppLogger.e(message);
			schoolList = JsonUtils.parseSchoolList(message);
			// An empty reply becomes one placeholder with id 0 at the last geocoded point, so the
			// map and list still show an entry; onMarkerClick recognises it by name.
			if (schoolList.size() == 0) {
				School s = new School();
				s.setId(0);
				s.setName("该地区暂未开通");
				s.setLat(regeolatLonPoint.getLatitude());
				s.setLng(regeolatLonPoint.getLongitude());
				schoolList.add(s);
			} else {
				SystemUtil su = new SystemUtil(MapActivity.this);
				// The first school's limits are stored as a default before anything is picked.
				su.saveMax(schoolList.get(0).getMaxBook());
				su.saveMax3(schoolList.get(0).getMaxBook3());
			}
			if (!hasdate) {
				for (int i = 0; i < schoolList.size(); i++) {
					School school = schoolList.get(i);
					if (aMap != null) {
						// The marker's period holds the school id, which onMarkerClick matches
						// back against schoolList.
						if (school.getBianhaoId() == school.getBianhaoId2()) {
							aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(school.getLat(), school.getLng())).period(school.getId()).title(school.getName())
									.icon(BitmapDescriptorFactory.fromView(getView(school.getName(), MapActivity.this, 1.00, true))).draggable(false));
						} else {
							aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(school.getLat(), school.getLng())).period(school.getId()).title(school.getName())
									.icon(BitmapDescriptorFactory.fromView(getView(school.getName(), MapActivity.this, 1.00, false))).draggable(false));
						}

					}
				}
				hasdate = true;
				schoolAdapter = new SchoolAdapter(MapActivity.this);
				schoolAdapter.setData(schoolList);
				listView.setCanRefresh(false);
				listView.setAdapter(schoolAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						SystemUtil su = new SystemUtil(MapActivity.this);
						// List positions are offset by one: position 1 maps to schoolList index 0.
						// Like onMarkerClick, the choice is saved first and the id check then
						// either opens CoachListActivity or shows a toast.
						su.saveMax(schoolList.get(arg2 - 1).getMaxBook());
						su.saveMax3(schoolList.get(arg2 - 1).getMaxBook3());
						su.saveSchoolName(schoolList.get(arg2 - 1).getName());
						su.saveBh(schoolList.get(arg2 - 1).getBianhaoId());
						su.saveSchoolId(schoolList.get(arg2 - 1).getId());
						if (schoolList.get(arg2 - 1).getBianhaoId() == schoolList.get(arg2 - 1).getBianhaoId2()) {
							openActivity(CoachListActivity.class);
						} else {
							Toast.makeText(MapActivity.this, "您不能在该训练场进行学习", Toast.LENGTH_LONG).show();
						}
					}
				});
				hasdate = true;
			}
		}
	};

	/**
	 * The pages are the supplied views themselves: instantiateItem adds the view and returns it as
	 * the key, isViewFromObject compares by identity, and destroyItem removes the same view.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private List<View> data;

		public ViewPagerAdapter(List<View> list) {
			this.data = list;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup viewpager, int position) {
			View view = data.get(position);
			viewpager.addView(view);
			return data.get(position);
		}

		@SuppressLint("NewApi")
		@Override
		public void destroyItem(ViewGroup viewpager, int position, Object object) {
			View view = data.get(position);
			viewpager.removeView(view);
		}
	}
}
