/*
 * Shows a study mode's home screen: a title bar, a four-page pager of StudyModeFragment pages, a
 * bottom tab row and a line of address text. Once the activity is created, the fragment binds the
 * views and then starts AMap location updates. The first successful fix writes the city into the
 * App store and fills the address line, which makes the address tap able to open the city picker.
 * Pages 0 and 1 are two views of the home tab, switched by the title-bar right image and
 * remembered in whichMode; pages 2 and 3 belong to the order and share tabs. Location updates are
 * stopped and the proxy destroyed in onPause.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.City;
import com.landavik.driver.view.MyViewPager;
import com.landavik.driver.view.activity.driverpeijia.home.PeijiaHomeActivity;
import com.landavik.driver.view.activity.pricetable.CityActivity;

@SuppressLint({"ValidFragment", "ResourceAsColor"})
public class StudyCoachShowFragment extends Fragment implements AMapLocationListener, View.OnClickListener{

	private MyViewPager pager;
	private ImageView showModeImg,mineImg;
	private TextView locationInfoTxt;
	private LinearLayout locationLinear;
	private LocationManagerProxy mLocationManagerProxy;
	// Latches after the first successful fix, so later fixes neither overwrite the stored city nor
	// change the address text.
	private boolean hasLocation = false; 

	private LinearLayout homeLinear, orderLinear, shareLinear, mineLinear;
	private ImageView homeImg, orderImg, shareImg, minetabImg;
	private TextView homeTxt, orderTxt, shareTxt, minetabTxt;
	
	// 0 means the home tab shows page 0 with the menu_list icon, and 1 means page 1 with the
	// menu_map icon; the home tab reads this to return to whichever of the two was last chosen.
	private int whichMode = 0;
	@SuppressLint("ValidFragment")
	private StudyModeFragment modeFragment;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because location callbacks write to locationInfoTxt, which is
		// only bound there.
		initView();
		init();
	}
	
    @Override
    public void onStart() {
        super.onStart();

        // A non-null city_change entry in the App store shows the long toast each time the
        // fragment starts, provided it is attached to an activity.
        City city = (City) App.get("city_change");
        String cityName = (String) App.get("city");
        if (city != null && getActivity() != null) {
        	Toast.makeText(getActivity(), "该城市暂无数据", Toast.LENGTH_LONG).show();
        }
    }
	
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		mLocationManagerProxy.setGpsEnable(true);
		// Asks for updates from the "lbs" provider with a 2000 ms time setting and a 15 m distance
		// setting; results arrive in onLocationChanged(AMapLocation), and GPS was enabled just
		// above.
		mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
	}
	
	// The plain android.location callbacks of the listener interface are left empty; only the AMap
	// callback below does work.
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	    if (amapLocation != null) {
	    	// Error code 0 marks a successful fix. For example, if the first fix has code 0, its
	    	// city is stored and district plus street are shown; every later fix is ignored
	    	// because hasLocation is then true.
	    	if (amapLocation.getAMapException().getErrorCode() == 0 && !hasLocation) {
	    		App.put("city", amapLocation.getCity());
	    		locationInfoTxt.setText(amapLocation.getDistrict() + amapLocation.getStreet());
	    		hasLocation = true;
		    }
	    }		
	}
	
	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) getView().findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		
        String study = (String) App.get("study");
		
		// The title follows the study value in the App store; any other value leaves the layout's
		// default text.
		if ("peilian".equals(study)) {
			title.setText("e陪练");
        } else if ("pejia".equals(study)) {
        	title.setText("e陪驾");
        }
		
		// The title bar's back slot is reused as the 'mine' button, whose click calls toggle() on
		// the host activity.
		mineImg = (ImageView) titlebar.findViewById(R.id.titlebar_back);
		mineImg.setImageResource(R.drawable.home_mine);
		mineImg.setOnClickListener(this);
		
		showModeImg = (ImageView) titlebar.findViewById(R.id.titlebar_right_image);
		showModeImg.setVisibility(View.VISIBLE);
		showModeImg.setImageResource(R.drawable.menu_list);
		showModeImg.setOnClickListener(this);
		
		locationInfoTxt = (TextView) getView().findViewById(R.id.show_mode_location_info);
		
		locationLinear = (LinearLayout) getView().findViewById(R.id.show_mode_bottom);
		locationLinear.setOnClickListener(this);
		
		/****************** 底部 Tab ******************/
		homeImg = (ImageView) getView().findViewById(R.id.tab_home_img);
		homeImg.setOnClickListener(this);
		homeTxt = (TextView) getView().findViewById(R.id.tab_home_txt);
		orderImg = (ImageView) getView().findViewById(R.id.tab_order_img);
		orderImg.setOnClickListener(this);
		orderTxt = (TextView) getView().findViewById(R.id.tab_order_txt);
		shareImg = (ImageView) getView().findViewById(R.id.tab_share_img);
		shareImg.setOnClickListener(this);
		shareTxt = (TextView) getView().findViewById(R.id.tab_share_txt);
		minetabImg = (ImageView) getView().findViewById(R.id.tab_mine_img);
		minetabImg.setOnClickListener(this);
		minetabTxt = (TextView) getView().findViewById(R.id.tab_mine_txt);
		
		homeLinear = (LinearLayout) getView().findViewById(R.id.tab_home_linear);
		homeLinear.setOnClickListener(this);
		orderLinear = (LinearLayout) getView().findViewById(R.id.tab_order_linear);
		orderLinear.setOnClickListener(this);
		shareLinear = (LinearLayout) getView().findViewById(R.id.tab_share_linear);
		shareLinear.setOnClickListener(this);
		mineLinear = (LinearLayout) getView().findViewById(R.id.tab_mine_linear);
		mineLinear.setOnClickListener(this);
		
		
		
		pager = (MyViewPager) getView().findViewById(R.id.pager);
		// Using the child fragment manager makes this fragment own the pages. With four pages, an
		// offscreen limit of 3 keeps every page alive, so switching tabs does not rebuild them.
		pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
		pager.setCurrentItem(0);
		pager.setOffscreenPageLimit(3);
		
	}
	
	// ViewPager Fragment
	public class FragmentAdapter extends FragmentPagerAdapter {
		
		/**
		 * getItem builds a new StudyModeFragment for each position. FragmentPagerAdapter keeps the
		 * fragments it has added in the manager and reuses them, so getItem is not called again
		 * for a page that still exists.
		 */
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return new StudyModeFragment(position);
		}
		
		@Override
		public int getCount() {
			// Fixed at four pages: 0 and 1 are the home tab's two views, 2 is orders and 3 is
			// share.
			return 4;
		}
		
	}
	
	// The index argument is not stored, and the bundle is attached empty.
	public static StudyCoachShowFragment newInstance(int index) {
	    StudyCoachShowFragment pageFragment = new StudyCoachShowFragment();
	    Bundle args = new Bundle();
	    pageFragment.setArguments(args);
	    return pageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.show_mode, null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.show_mode_bottom:
			String location = locationInfoTxt.getText().toString();
			// The text stays empty until the first fix, so the city picker opens only once a
			// location is shown. The host activity starts the picker with request code 1, so the
			// host receives the result.
			if (location != null && !"".equals(location)) {
				Intent intent = new Intent(getActivity(), CityActivity.class);
				getActivity().startActivityForResult(intent, 1);
			}
			break;
			
		case R.id.titlebar_back:
			// Each host puts its own mode when it opens: the mode picks the host to toggle.
			if ("peilian".equals(App.get("study"))) {
                ((StudyHomeActivity) getActivity()).toggle();
			} else {
                ((PeijiaHomeActivity) getActivity()).toggle();
			}
			break;
			
		case R.id.titlebar_right_image:
			// Flips between page 0 and page 1 and shows the icon for the other view, keeping
			// whichMode in step so the home tab can restore it.
			if (whichMode == 0) {
				pager.setCurrentItem(1);
				whichMode = 1;
				showModeImg.setImageResource(R.drawable.menu_map);
			} else {
				pager.setCurrentItem(0);
				whichMode = 0;
				showModeImg.setImageResource(R.drawable.menu_list);
			}
			break;
	
		case R.id.tab_home_linear:
		case R.id.tab_home_img:
			// Returns to the last chosen home view rather than to page 0. It then marks home in
			// the highlight color and marks order and share in grey.
			if (whichMode == 0) {
				pager.setCurrentItem(0);
				showModeImg.setImageResource(R.drawable.menu_list);
			} else {
				pager.setCurrentItem(1);
				showModeImg.setImageResource(R.drawable.menu_map);
			}
			
			homeImg.setImageResource(R.drawable.tab_home_press);
			homeTxt.setTextColor(Color.rgb(0xf1, 0x92, 0x28));
			orderImg.setImageResource(R.drawable.tab_order_default);
			orderTxt.setTextColor(Color.rgb(0x96, 0x96, 0x96));
			shareImg.setImageResource(R.drawable.main_findshape_default);
			shareTxt.setTextColor(Color.rgb(0x96, 0x96, 0x96));
			break;
		case R.id.tab_order_linear:
		case R.id.tab_order_img:
			
			// Same marking pattern as the home tab, with the highlight moved to the order tab.
			pager.setCurrentItem(2);
			homeImg.setImageResource(R.drawable.tab_home_default);
			homeTxt.setTextColor(Color.rgb(0x96, 0x96, 0x96));
			orderImg.setImageResource(R.drawable.tab_order_press);
			orderTxt.setTextColor(Color.rgb(0xf1, 0x92, 0x28));
			shareImg.setImageResource(R.drawable.main_findshape_default);
			shareTxt.setTextColor(Color.rgb(0x96, 0x96, 0x96));
			break;
		case R.id.tab_share_linear:
		case R.id.tab_share_img:
			
			// Same marking pattern again, with share highlighted.
			pager.setCurrentItem(3);
			homeImg.setImageResource(R.drawable.tab_home_default);
			homeTxt.setTextColor(Color.rgb(0x96, 0x96, 0x96));
			orderImg.setImageResource(R.drawable.tab_order_default);
			orderTxt.setTextColor(Color.rgb(0x96, 0x96, 0x96));
			shareImg.setImageResource(R.drawable.main_findshape_press);
			shareTxt.setTextColor(Color.rgb(0xf1, 0x92, 0x28));
			break;
		// The mine tab does not change the page; it calls toggle() on the host as a
		// StudyHomeActivity.
		case R.id.tab_mine_linear:
		case R.id.tab_mine_img:
			
            ((StudyHomeActivity) getActivity()).toggle();
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Updates were requested in init, which runs from onActivityCreated; here they are stopped
		// and the proxy destroyed when the fragment pauses.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
