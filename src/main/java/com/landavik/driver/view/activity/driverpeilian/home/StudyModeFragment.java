/*
 * Renders one of four pages, picked by an integer position: a map of nearby coaches, a three-tab
 * coach list, the student's current orders, or share buttons. The position comes from the
 * constructor and is restored from the arguments bundle in onCreate. onCreateView then picks the
 * layout and onViewCreated wires that page's views. On the map page, either a city stored in App
 * under "city_change" or the first successful location fix starts one coach query, and its
 * callback drops one marker per coach. A marker's period holds its 1-based index into coachList,
 * so a tap can open that coach. The order page fetches ten orders per page through the shared
 * pageCurrent and pageCount fields, and load-more requests run on a background thread.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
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
import com.landavik.driver.R;
import com.landavik.driver.model.City;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.network.PeilianNetInterface;
import com.landavik.driver.util.AMapUtil;
import com.landavik.driver.util.AppLogger;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.activity.e.AccompanyDriverActivity;
import com.landavik.driver.view.activity.driverpeilian.order.PeilianCurrOrderDetailActivity;
import com.landavik.driver.view.activity.order.adapter.OrderAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 学车模式的fragment
 */
@SuppressLint("ValidFragment")
@SuppressWarnings("deprecation")
public class StudyModeFragment extends Fragment implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, 
	AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener
{
	public static final String ARG = "arg";
	private MapView mapView;
	private AMap aMap;
	/**
	 * One third of the screen width in pixels, set when the list page is built. Being static, it
	 * is shared by every instance, and PageListener reads it to place the underline.
	 */
	private static int tabWidth;
	private ViewPager pager;
	private ImageView tabLine;
	private TextView starCoachTxt, goodCoachTxt, recommendCoachTxt;
	/**
	 * Coaches from the last query. It stays null until a query is started, and onLocationChanged
	 * uses that null as its signal to fetch. A marker's period minus one, or a list row minus one,
	 * indexes into it.
	 */
	private ArrayList<Coach> coachList;
	private CoachAdapter coachAdapter;
	private CustomListView listView;
	/**
	 * Coordinates of the last fix handed to network2GetData; written only when the latitude is
	 * non-zero.
	 */
	public double lat;
	public double lng;
	private GeocodeSearch geocoderSearch;
	private LatLonPoint latLonPoint;
	private Marker geoMarker;
	private Marker regeoMarker;
	/**
	 * Selects which page this instance shows. It must be one of the POSITION_ values, because
	 * onCreateView returns a null view for any other value.
	 */
	private int position; 							//返回页面位置
	private final int POSITION_MAP = 0;//地图
	private final int POSITION_LIST = 1;//列表
	/**
	 * Share is 3 and orders is 2, the reverse of their declaration order.
	 */
	private final int POSITION_SHARE = 3;//分享
	private final int POSITION_ORDER = 2;//订单
	private LinearLayout noCoachLinear;//没有教练
	/**
	 * Chooses where coachListCallBack puts its result: false draws map markers, true fills
	 * listView. Every assignment here sets it to false.
	 */
	private boolean is_list = false;				//是否显示为列表模式
	/**
	 * Set to true once a coach reply is handled, so markers are drawn at most once for each
	 * created view.
	 */
	private boolean hasdate = false;				//是否加载数据
	/**
	 * Used when the fragment is recreated; position is then restored from the arguments bundle in
	 * onCreate.
	 */
	public StudyModeFragment()
	{
	}

	/**
	 * Stores the page index both in the field and in the arguments under "position", so that
	 * onCreate can restore it when the empty constructor is used.
	 */
	public StudyModeFragment(int position) 
	{
		super();
		this.position = position;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With no arguments, position keeps its default of 0, which is the map page.
		if (getArguments() != null)
			position = getArguments().getInt("position");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = null;
		// Each page has its own layout, and later lifecycle steps switch on the same position
		// value.
		switch (position) 
		{
		case POSITION_MAP:
			v = inflater.inflate(R.layout.mode_map, container, false);
			/** 未读消息 除去*/
			v.findViewById(R.id.message_rela).setVisibility(View.GONE);
			break;
		case POSITION_LIST:
			v = inflater.inflate(R.layout.activity_coach_list2, container, false);
			break;
		case POSITION_ORDER:
			v = inflater.inflate(R.layout.activity_order_history, container, false);
			break;
		case POSITION_SHARE:
			v = inflater.inflate(R.layout.activity_share, container, false);
			break;
		}
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// Cleared for each new view, so a recreated map page can draw its markers again.
		hasdate = false;				//是否加载数据
		switch (position) 
		{
		case POSITION_MAP:
			//没有教练的帮助页面的按钮
			noCoachLinear = (LinearLayout) getView().findViewById(R.id.no_coach);
			noCoachLinear.setVisibility(View.VISIBLE);
			noCoachLinear.setOnClickListener(this);
			
			City city = (City) App.get("city_change");			//判断是否点击顶部的城市
			String cityName = (String) App.get("city");
			// A chosen city takes precedence over the location fix. The map is centred by reverse
			// geocoding the city's coordinates, and coaches are queried around it at once.
			if(city!=null)
			{
				latLonPoint = new LatLonPoint(city.getLat(), city.getLng());
				is_list = false;
				initMapView(savedInstanceState);
				getAddress(latLonPoint);
				// As in network2GetData, the empty list keeps a location fix from sending a second query.
				coachList = new ArrayList<Coach>();
				// Longitude goes first, then latitude, both as strings; network2GetData uses the
				// same argument order and constants.
				NetWorkUtils.getInstance().work(PeilianNetInterface.getInstance().queryPeilianCoach(city.getLng()+"", city.getLat()+"", 100, 10, 0), coachListCallBack);
			}else
			{
				is_list = false;
				initMapView(savedInstanceState);
			}
		break;
		case POSITION_LIST:
			if(getActivity()!=null)
			{
				// dm is the field initialised at its declaration. On a 1080-pixel-wide screen,
				// tabWidth becomes 360, one third for each of the three tabs.
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				tabWidth = dm.widthPixels / 3;
				pager = (ViewPager) getView().findViewById(R.id.pager);
				pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
				pager.setOnPageChangeListener(new PageListener());
				// A limit of 3 keeps all three coach tabs alive, so swiping back does not rebuild
				// the StudyCoachFragment pages.
				pager.setOffscreenPageLimit(3);

				//下面的线
				tabLine = (ImageView) getView().findViewById(R.id.tabLine);
				// Crops the drawable to one tab width and 8 pixels high. createBitmap throws if
				// the drawable is narrower than tabWidth or shorter than 8 pixels.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
				Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 8);
				tabLine.setImageBitmap(b);

				starCoachTxt = (TextView)getView().findViewById(R.id.star_coach);
				starCoachTxt.setOnClickListener(this);
				goodCoachTxt = (TextView)getView().findViewById(R.id.good_review_coach);
				goodCoachTxt.setOnClickListener(this);
				recommendCoachTxt = (TextView)getView().findViewById(R.id.recommend_coach);
				recommendCoachTxt.setOnClickListener(this);
				// Starts with the first title highlighted, matching the pager's initial page 0;
				// onPageSelected repeats this colouring whenever the page changes.
				goodCoachTxt.setTextColor(getResources().getColor(R.color.black));
				recommendCoachTxt.setTextColor(getResources().getColor(R.color.black));
				starCoachTxt.setTextColor(getResources().getColor(R.color.main_title_button));
			}
			
			break;
		case POSITION_ORDER:
			initOrder();
			break;
		case POSITION_SHARE:
			initShare();
			break;
		}
		// Runs for every page, not just the map, so each instance requests location data until
		// onPause.
		initLocation();
	};
	
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * initView must run first, because it assigns orderlistView, which the order reply uses
	 * through paging.
	 */
	private void initOrder() 
	{
		initView();
		initData();
	}


	/**
	 * Fetches page pageCurrent of the student's current orders. With a cached Mine it queries
	 * directly. Otherwise, if the remember setting is 1, it fetches the profile by the saved uid,
	 * and mineCallBack then issues the order query. With neither, no request is made.
	 */
	private void initData() 
	{
		// Replaced on every call, so a pull-to-refresh through loadData(0) starts from an empty
		// list before paging appends page 1.
		orderList = new ArrayList<Order>();
		mine = (Mine) App.get("mine");
		SystemUtil su = new SystemUtil(getActivity());
		int showRemember = su.showRemember();
		// -1 marks that no stored uid is available.
		int uid = -1;
		if(showRemember == 1){
			uid = su.showUid();
		}

		if(mine != null)
		{
			new NetWorkUtils().getInstance().work(PeilianNetInterface.getInstance().queryStudentOrderCurr(mine.getUid(), 10, pageCurrent), orderCurrenCallBack);
		}else if(uid != -1){
			new NetWorkUtils().getInstance().work(NetInterface.getInstance().queryMineDetail(uid), mineCallBack);
		}
	}
	
	private ImageView pengyouquanImg,weixinImg,sinaImg,qqImg;
	/**
	 * All four buttons go to onClick, which sends the same plain-text share for each of them.
	 */
	private void initShare() 
	{
		pengyouquanImg = (ImageView) getView().findViewById(R.id.share_pengyouquan);
		pengyouquanImg.setOnClickListener(this);
		weixinImg = (ImageView) getView().findViewById(R.id.share_weixin);
		weixinImg.setOnClickListener(this);
		sinaImg = (ImageView) getView().findViewById(R.id.share_sina);
		sinaImg.setOnClickListener(this);
		qqImg = (ImageView) getView().findViewById(R.id.share_qq);
		qqImg.setOnClickListener(this);
	}
	
	private LinearLayout mDotsLayout;		//点
	private ViewPager guidePager;				//页卡容器
	private ImageView bellImg;
	private ImageView peilianImg,peijiaImg;
	private ImageView guideBtn;
	/**
	 * Looks up map-page views by id, so it is only valid with the mode_map layout inflated.
	 * mapView.onCreate receives the saved state before getMap is called.
	 */
	private void initMapView(Bundle savedInstanceState) 
	{
		bellImg  = (ImageView) getView().findViewById(R.id.map_bell);
		bellImg.setOnClickListener(this);
		peilianImg = (ImageView) getView().findViewById(R.id.map_e_peilian);
		peilianImg.setOnClickListener(this);
		peijiaImg = (ImageView) getView().findViewById(R.id.map_e_peijia);
		peijiaImg.setOnClickListener(this);
		guideBtn = (ImageView) getView().findViewById(R.id.guide_btn);
		guideBtn.setOnClickListener(this);
		guidePager = (ViewPager) getView().findViewById(R.id.guide_viewpager);
		mapView = (MapView) getView().findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		mapView.setOnTouchListener(new View.OnTouchListener() {//多指触摸时拦截事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event, so gestures with two or more fingers, such as
				// a pinch, never reach the map; single touches pass through.
				if (event.getPointerCount() > 1) {
					return true;
				}
				return false;
			}
		});
		aMap = mapView.getMap();
		// setUpMap uses aMap, so it must follow getMap.
		setUpMap();
	}
	
	private void initListView()
	{
		listView = (CustomListView) getView().findViewById(R.id.list);				
		listView.onRefreshComplete();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				
			}
		});
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener()
		{
			@Override
			public void onRefresh() 
			{
				Toast.makeText(getActivity(), "下拉刷新", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * 获取网络数据
	 */
	private void network2GetData(double lat ,double lng){
		// A latitude of 0 is treated as no fix: nothing is stored or requested, coachList stays
		// null, and the next fix tries again.
		if(lat != 0){
			this.lat = lat;
			this.lng = lng;
			coachList = new ArrayList<Coach>();
			// The reply goes to coachListCallBack, which replaces this empty list with the parsed
			// coaches.
			NetWorkUtils.getInstance().work(PeilianNetInterface.getInstance().queryPeilianCoach(lng+"", lat+"", 100, 10, 0), coachListCallBack);
		}
	}
	
	
	/**
	 * Parses the reply into coachList, then either draws map markers or fills the list, depending
	 * on is_list. Each marker gets period i+1 so that onMarkerClick can map it back to index i.
	 * For three coaches, the periods are 1, 2 and 3.
	 */
	private NetWorkCallBack<BaseResult> coachListCallBack = new NetWorkCallBack<BaseResult>() 
	{
		@Override
		public void onComplete(String json) 
		{
			AppLogger.e(json);
			coachList = JsonUtils.parsePeilianCoachList(json);
			if(!is_list)
			{
				//加载地图数据
				if (!hasdate) 
				{
					// Each coach becomes a marker rendered from the marker_coach layout. Its title
					// is the coach name, and onMarkerClick relies on that title.
					for (int i = 0; i < coachList.size(); i++) 
					{
						coachList.get(i).getId();
						if(aMap != null && getActivity() != null)
						{
							aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(new LatLng(coachList.get(i).getLat(),coachList.get(i).getLng()))
							.period(i+1)
							.title(coachList.get(i).getName())
							.icon(BitmapDescriptorFactory
									.fromView(getMarkerView(coachList.get(i).getName(),
											coachList.get(i).getCarStyle(),
											coachList.get(i).getStar(),
											getActivity(), 1))).draggable(false));
						}
					}
				}
				// Set even when no marker could be drawn, because the map or the activity was
				// gone.
				hasdate = true;
			}else
			{
				if(getActivity()!=null)
				{
					// Only the list branch uses listView and coachAdapter.
					coachAdapter = new CoachAdapter(getActivity(), coachList);
					listView.setAdapter(coachAdapter);
				}
				listView.setCanRefresh(false);			//不允许下拉刷新
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						Intent intent = new Intent(getActivity(), StudyCoachDetailActivity.class);
						Bundle b = new Bundle();
						// Rows are offset by one: tapping row 1 opens coachList.get(0).
						b.putSerializable("coach", coachList.get(position-1));
						intent.putExtras(b);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				hasdate = true;
			}
		}
	};
	
	/**
	 * Inflates marker_coach without a parent and fills in the name, car style and star rating.
	 * Each call returns a fresh view that BitmapDescriptorFactory.fromView can render.
	 */
	public static View getMarkerView(String title, String car , float star ,Context context,double angle) 
	{
		View view = LayoutInflater.from(context).inflate(R.layout.marker_coach, null);
		TextView nameTxt = (TextView) view.findViewById(R.id.marker_coach_name);
		nameTxt.setText(title);
		TextView carTxt = (TextView) view.findViewById(R.id.marker_coach_car);
		carTxt.setText(car);
		RatingBar rating = (RatingBar) view.findViewById(R.id.marker_coach_rating);
		rating.setRating(star);
		return view;
	}
	
	/**
	 * 将教练标记视图绘制为Bitmap
	 */
	public static Bitmap getBitmap(String title, String car , float star ,Context context,double angle) 
	{
		// Renders the marker view off screen. UNSPECIFIED specs with size 0 let the view take its
		// natural size, layout places it at that size, and the drawing cache then holds its
		// pixels.
		View view = getMarkerView(title,car,star, context, angle);
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	
	/**
	 * Manager created by initLocation and released in onPause. It is separate from
	 * mAMapLocationManager, which feeds the map's location layer.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * 初始化定位对象
	 */
	private void initLocation()
	{
		// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		// 注意设置合适的定位时间的间隔，并且在合适时间调用removeUpdates()方法来取消定位请求
		// 在定位结束后，在合适的生命周期调用destroy()方法

		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());

		// Requests network-based fixes at most every 2000 ms and 15 metres. They are delivered to
		// the AMapLocation overload of onLocationChanged.
		mLocationManagerProxy.setGpsEnable(true);
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, 2000, 15, this);
	}

	
	/**
	 * Styles the location dot and registers this fragment as the location source and as the map
	 * listener. Enabling the location layer makes the map call activate.
	 */
	private void setUpMap() 
	{
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// Sets the zoom only; the camera centre is not set here.
		CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(14);			//定位到
		aMap.moveCamera(cameraUpdate);

		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);

		// GeocodeSearch类封装了逆地理编码和地理编码的方法。
		geocoderSearch = new GeocodeSearch(getActivity());
		// After the listener is set, two untitled default pins are added. Hue 240 (blue) is
		// geoMarker, moved by onGeocodeSearched, and hue 0 (red) is regeoMarker, moved by
		// onRegeocodeSearched.
		geocoderSearch.setOnGeocodeSearchListener(this);
		//定位点
		geoMarker = aMap.addMarker(new MarkerOptions()
		.anchor(0.5f, 0.5f)
		.icon(BitmapDescriptorFactory
				.defaultMarker(240.0f)));
		//定位点定位地址
		regeoMarker = aMap.addMarker(new MarkerOptions()
		.anchor(0.5f, 0.5f)
		.icon(BitmapDescriptorFactory
				.defaultMarker(0.0f)));
		
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		// mapView is only assigned on the map page, so the map lifecycle calls only run there.
		if(mapView != null){
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mapView != null){
			mapView.onPause();
			// Stops the map's own location manager. initLocation's proxy below is also removed and
			// destroyed. initLocation is only called from onViewCreated, so resuming does not
			// request those updates again.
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
		// The map writes its state into the same bundle, under the fragment's own saved state.
		if(mapView != null && outState != null){
			mapView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mapView != null){
			mapView.onDestroy();
			// Repeating deactivate after onPause does nothing more, because the manager is already
			// null.
			deactivate();
		}
	}


	/**
	 * Called by the map once its location layer is enabled. It keeps the listener that draws the
	 * dot and creates at most one manager. That manager requests network fixes every 2000 ms or 10
	 * m, and those fixes also reach onLocationChanged's coach query.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) 
	{
		mListener = listener;
		if (mAMapLocationManager == null) 
		{
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
			// 每2000毫秒请求一次定位
			mAMapLocationManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 2000, 10, this);
		}
	}

	/**
	 * Drops the dot listener and releases the manager. The null check lets it run from both
	 * onPause and onDestroy in either order.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Non-null only between activate and deactivate; onLocationChanged forwards fixes to it.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * The plain Location overload and the provider callbacks do nothing; fixes are handled by the
	 * AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location aLocation) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		
	}

	/**
	 * Fixes from both managers arrive here, because both register this fragment. Each fix moves
	 * the dot while the map layer is active.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) 
	{
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		}
		// Coaches are fetched once per view. network2GetData (and a chosen city's query) replaces
		// the null coachList with an empty list before the request, so later location fixes skip
		// this block. A fix with latitude 0 is ignored there and leaves coachList null.
		if(coachList == null){
			if(!hasdate)
			{
				if(aLocation != null){
					// An error code of 0 counts as success. The city name is then stored in App
					// under "city", where onViewCreated's city lookup reads it.
					if (aLocation.getAMapException().getErrorCode() == 0) {
						App.put("city", aLocation.getCity());
						double lat = aLocation.getLatitude();
						double lng = aLocation.getLongitude();
						network2GetData(lat, lng);
					}
				}
			}
		}
	}


	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * Dispatches by view id. The tab titles select pager pages 0 to 2, the share buttons all open
	 * the same chooser, the bell shows four guide images, and both accompaniment buttons open
	 * AccompanyDriverActivity.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.star_coach:
			pager.setCurrentItem(0);
			break;
		case R.id.good_review_coach:
			pager.setCurrentItem(1);
			break;
		case R.id.recommend_coach:
			pager.setCurrentItem(2);
			break;
		case R.id.guide_btn:
			guidePager.setVisibility(View.GONE);
			guideBtn.setVisibility(View.GONE);
			break;
		case R.id.share_pengyouquan:
			// Any exception from shareMsg is caught and dropped, and the page stays as it was.
			try 
			{
				shareMsg(getActivity(), "我在用哈哈e学车预约学车，很好用，你也试试吧", "");
			} catch (Exception e) 
			{
				
			}
			break;
		case R.id.share_qq:
			try 
			{
				shareMsg(getActivity(), "我在用哈哈e学车预约学车，很好用，你也试试吧", "");
			} catch (Exception e) 
			{
				
			}
			break;
		case R.id.share_sina:
			try 
			{
				shareMsg(getActivity(), "我在用哈哈e学车预约学车，很好用，你也试试吧", "");
			} catch (Exception e) 
			{
				
			}
			break;
		case R.id.share_weixin:
			try 
			{
				shareMsg(getActivity(), "我在用哈哈e学车预约学车，很好用，你也试试吧", "");
			} catch (Exception e) 
			{
				
			}
			break;
		case R.id.no_coach:
			Intent intentToNoCoach = new Intent(getActivity(), NoCoachActivity.class);
			getActivity().startActivity(intentToNoCoach);
			break;
			
		case R.id.map_bell:
			// The guide pages are rebuilt on every tap, so the four images are decoded again into
			// fresh views.
			viewList = new ArrayList<View>();
			int[] images = new int[]{R.drawable.yindao01, R.drawable.yindao02, R.drawable.yindao03,R.drawable.yindao04};
			for (int i = 0; i < images.length; i++) 
			{
				viewList.add(initView(images[i]));
			}
			guidePager.setAdapter(new ViewPagerAdapter(viewList));
			guidePager.setVisibility(View.VISIBLE);
			
			// Leaves 30 pixels between neighbouring guide pages.
			guidePager.setPageMargin(30);
			// The guide_btn case hides the pager and this button again.
			guideBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.map_e_peilian:
		case R.id.map_e_peijia:
			Intent intent = new Intent(getActivity(), AccompanyDriverActivity.class);
			getActivity().startActivity(intent);
			break;
		}
	}
	
	
	/**
	 * Guide pages shown in guidePager, replaced on every bell tap.
	 */
	private List<View> viewList;
	/**
	 * Builds one guide page around the raw image res. It is distinct from the no-argument
	 * initView, which wires the order list.
	 */
	private View initView(int res)
	{
		View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_guide, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iguide_img);
		BitmapFactory.Options opt = new BitmapFactory.Options();   
		// RGB_565 uses two bytes per pixel instead of four. A 720 by 1280 image then takes about
		// 1.8 MB rather than 3.7 MB.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;   
		opt.inPurgeable = true;   
		opt.inInputShareable = true; 
		//获取资源图片   
		InputStream is = getActivity().getResources().openRawResource(res);   
		Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);   
		imageView.setImageBitmap(bitmap);
		return view;
	}
	
	
	@Override
	public void onMapLoaded()
	{

	}

	@Override
	public void onMarkerDrag(Marker marker)
	{
		
	}

	@Override
	public void onMarkerDragEnd(Marker marker) 
	{
		
	}

	@Override
	public void onMarkerDragStart(Marker marker)
	{
		
	}

	@Override
	public void onInfoWindowClick(Marker marker) 
	{
		
	}

	/**
	 * Coach markers carry period index+1 from coachListCallBack. Returning true marks the click as
	 * handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) 
	{
		marker.getPeriod();
		// Only the coach markers have a title: the location markers (period 20 by default) open nothing.
		if (marker.getTitle() == null) {
			return false;
		}
		
		Intent intent = new Intent(getActivity(), StudyCoachDetailActivity.class);
		Bundle b = new Bundle();
		// Period 3 opens coachList.get(2).
		b.putSerializable("coach", coachList.get(marker.getPeriod()-1));
		intent.putExtras(b);
		getActivity().startActivity(intent);
		
		
		return true;
	}
	
	/**
	 * Filled in onViewCreated for the list page, to size the tabs.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	/**
* 分享单项内容
*/
public static void shareMsg(Context context, String msgText, String imgPath)
{
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals(""))
		{
				intent.setType("text/plain"); // 纯文本
		} 
		else
		{
				File f = new File(imgPath);
				if (f != null && f.exists() && f.isFile())
				{
						intent.setType("image/*");
						Uri u = Uri.fromFile(f);
						intent.putExtra(Intent.EXTRA_STREAM, u);
				}
		}
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, "我在用哈哈e学车App哦~分享你也一起用吧！");
				// NEW_TASK lets the chooser start from any Context, not only an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(intent, "分享"));
}
	
	/**
	 * Pages over a fixed list of prebuilt views. Each view is its own page key, so
	 * isViewFromObject compares identity, and instantiateItem and destroyItem just attach and
	 * detach that view.
	 */
	class ViewPagerAdapter extends PagerAdapter
	{
		private List<View> data;

		public ViewPagerAdapter(List<View> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@SuppressLint("NewApi") 
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			
			View view = data.get(position);
			container.addView(view);
			return data.get(position);
		}

		@SuppressLint("NewApi") 
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = data.get(position);
			container.removeView(view);
		}
	}
	
	/**
	 * 教练列表分页适配器
	 * 
	 */
	public class FragmentAdapter extends FragmentPagerAdapter
	{
		/**
		 * Backs three tabs, each a new StudyCoachFragment given its index 0, 1 or 2.
		 * FragmentPagerAdapter calls getItem only when that page is not already held by the child
		 * fragment manager.
		 */
		public FragmentAdapter(FragmentManager fm) 
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position) 
		{
			return new StudyCoachFragment(position);
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	/**
	 * 滑动时候线的位置
	 */
	public class PageListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state) 
		{
			
		}

		/**
		 * Moves the underline by whole tabs for the current page, plus the swiped fraction. On
		 * page 1 at offset 0.5 with tabWidth 360, the line sits at 360 + 180 = 540 pixels.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
			Matrix matrix = new Matrix();
			switch (position)
			{
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0);
				break;
			case 2:
				matrix.setTranslate(tabWidth * 2, 0);
				break;
			}

			float t = tabWidth * positionOffset;
			matrix.postTranslate(t, 0);

			tabLine.setImageMatrix(matrix);
		}

		/**
		 * Resets all three titles to black, then highlights only the selected one.
		 */
		@Override
		public void onPageSelected(int position) 
		{
			starCoachTxt.setTextColor(getResources().getColor(R.color.black));
			goodCoachTxt.setTextColor(getResources().getColor(R.color.black));
			recommendCoachTxt.setTextColor(getResources().getColor(R.color.black));
			
			switch (position) 
			{
			case 0:
				starCoachTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 1:
				goodCoachTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 2:
				recommendCoachTxt.setTextColor(getResources().getColor(R.color.main_title_button));	
				break;
			}
		}
		
	}
	
	private CustomListView orderlistView;
	private ArrayList<Order> orderList;
	private OrderAdapter orderAdapter;
	private Handler mHandler;
	
	/**
	 * Number of ten-order pages, computed by paging from the total that comes with page 1.
	 */
	private int pageCount;
	/**
	 * The 1-based page requested next. loadData changes it from its worker thread.
	 */
	private int pageCurrent = 1;
	private Mine mine;
	
	/**
	 * Message code telling mHandler that no further page exists.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	
	{
		// Created in an instance initializer. The no-argument Handler binds to the looper of the
		// thread that constructs the fragment, and handleMessage runs there, so loadData's worker
		// thread can end the footer through it.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_DATA_FINISH:
					orderlistView.onLoadMoreCompleteAndRemoveFooter();
					break;
				default:
					break;
				}
			}
		};
	};
	/**
	 * Load-more asks for the next page, and pull-to-refresh reloads from page 1.
	 */
	private void initView() 
	{		
		orderlistView = (CustomListView) getView().findViewById(R.id.list);				
		orderlistView.setOnLoadListener(new CustomListView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadData(1);
			}
		});
		orderlistView.setOnRefreshListener(new CustomListView.OnRefreshListener()
		{
			@Override
			public void onRefresh() 
			{
				loadData(0);
			}
		});
	}
	
	/**
	 * 数据加载监听
	 * @param type
	 */
	public void loadData(final int type)
	{
		// Starts a new thread on every call. Type 0 resets to page 1 and calls initData. Type 1
		// advances pageCurrent and requests that page only while it is within pageCount; otherwise
		// it posts LOAD_DATA_FINISH. With pageCount 2, the first load-more fetches page 2, and the
		// next one moves to 3 and only posts the message.
		new Thread()
		{
			@Override
			public void run()
			{
				switch (type)
				{
				case 0://下拉刷新
					pageCurrent = 1;
					initData();
					break;
				case 1://加载更多
					pageCurrent++;
					if(pageCurrent <= pageCount)
					{
						// Reached only after paging has set pageCount from a first page, and that
						// first request already needed a non-null mine.
						new NetWorkUtils().getInstance().work(PeilianNetInterface.getInstance().queryStudentOrderCurr(mine.getUid(), 10, pageCurrent), orderCurrenCallBack);
					}else
					{
						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
						mHandler.sendMessage(msg);
					}
					break;
				}
			}
		}.start();
	}
	
	/**
	 * 初始化ListViewOrder
	 */
	private void initListViewOrder()
	{
		// Runs once page 1 arrives. It builds the adapter over orderList, ends the refresh
		// spinner, and removes the load-more footer when a single page holds everything.
		if(getActivity()!=null)
		{
			orderAdapter = new OrderAdapter(getActivity(), orderList);
			orderlistView.setAdapter(orderAdapter);
		}
		
		orderlistView.onRefreshComplete();
		if(pageCount == 1)
		{
			orderlistView.onLoadMoreCompleteAndRemoveFooter();
		}

		orderlistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// States 1, 3 and 5 open the order detail directly. States 6, 7 and 8 open the
				// same activity for a result with request code 1. State 0 and any other state do
				// nothing.
				Order order = orderList.get(position-1);
				Intent intentToCurrent = new Intent(getActivity(), PeilianCurrOrderDetailActivity.class);
				Intent intentToDetail = new Intent(getActivity(), PeilianCurrOrderDetailActivity.class);
				
				/** 1：学生取消订单，5：进行中 ，3：教练取消订单*/
				if(order.getState() == 1 || order.getState() == 3 || order.getState() == 5 )
				{
					Bundle b = new Bundle();
					b.putSerializable("order", orderList.get(position-1));
					intentToCurrent.putExtras(b);
					getActivity().startActivity(intentToCurrent);
				}else if(order.getState() == 0)
				{//0未处理，刚预约的
					
				}else if(order.getState() == 6)
				{//6学车未评论
					Bundle b = new Bundle();
					b.putSerializable("order", orderList.get(position-1));
					intentToCurrent.putExtras(b);
					getActivity().startActivityForResult(intentToCurrent , 1);
				}else if(order.getState() == 8 || order.getState() == 7)
				{//确定订单 或者缴费订单
					Bundle b = new Bundle();
					b.putSerializable("order", orderList.get(position-1));
					intentToDetail.putExtras(b);
					getActivity().startActivityForResult(intentToDetail, 1);//确定订单
				}
				
			}
		});
	}
	
	private void paging(String json)
	{
		// Page 1 sets pageCount to the total rounded up to tens: 23 orders give 3 pages, 20 give
		// 2, and 0 gives 0. Later pages are appended to the existing adapter, load-more is turned
		// off at the last page, and the footer spinner ends.
		if(pageCurrent == 1)
		{
			int total = JsonUtils.parseCount(json);
			if(total % 10 == 0)
			{
				pageCount = total / 10;
			}else
			{
				pageCount = total/10 + 1;
			}

			//第一次进入 加载数据
			ArrayList<Order> firstList =JsonUtils.parseOrderHistory(json);
			orderList.addAll(firstList);
			initListViewOrder();
		}else
		{//第二次 加载数据
			//第二次不用加载页面
			ArrayList<Order> otherList =JsonUtils.parseOrderHistory(json);
			orderList.addAll(otherList);
			orderAdapter.notifyDataSetChanged();
			if(pageCurrent >= pageCount)
			{
				orderlistView.setCanLoadMore(false);
			}

			orderlistView.onLoadMoreComplete();		//加载更多完毕调用
		}
	}
	/**
	 * Stores the parsed profile in App under "mine", then requests the current order page only if
	 * parsing produced a profile.
	 */
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() 
	{
		@Override
		public void onComplete(String json) 
		{
			mine = JsonUtils.parseMine(json);
			App.put("mine", mine);
			if(mine != null){
				new NetWorkUtils().getInstance().work(PeilianNetInterface.getInstance().queryStudentOrderCurr(mine.getUid(), 10, pageCurrent), orderCurrenCallBack);
			}
		}
	};

	/**
	 * Every order reply goes through paging, which uses pageCurrent to decide whether this is the
	 * first page.
	 */
	private NetWorkCallBack<BaseResult> orderCurrenCallBack = new NetWorkCallBack<BaseResult>() 
	{
		@Override
		public void onComplete(String json) 
		{
			paging(json);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)  
	{  
		super.onActivityResult(requestCode, resultCode, data);
	} 
	
	
	/**
	 * 逆地理编码：根据坐标获取地址
	 * @param latLonPoint
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// 第二个参数表示范围多少米，第三个参数表示坐标系
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50000,
				GeocodeSearch.AMAP);
		// The search radius is 50000 metres in AMap coordinates. onRegeocodeSearched moves the
		// camera and regeoMarker to the latLonPoint field, which onViewCreated sets to the same
		// point before calling here.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) 
	{
		// Needs success code 0 and at least one address. The camera then zooms to level 15 on the
		// first address, and geoMarker moves there.
		if (rCode == 0) 
		{
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) 
			{
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
				geoMarker.setPosition(AMapUtil.convertToLatLng(address
						.getLatLonPoint()));
			}
		}
	}


	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) 
	{
		// Only a success code with a formatted address moves the view; the address text itself is
		// not shown.
		if (rCode == 0) 
		{
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) 
			{
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
			}
		}

	}


}
