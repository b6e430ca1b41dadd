/*
 * Shows one of three coach lists, chosen by the tab index in position, and loads it page by page
 * from the coach query service around the user's location. Nothing is fetched until the view
 * exists. onViewCreated wires up the list view and starts location updates, and the first good fix
 * stores the coordinates and calls initData, which sends this tab's first-page query. Each tab has
 * its own list, page counters and callback, and the callback's paging method builds the adapter on
 * page one and appends later pages. Scrolling to the end calls loadData(1), which asks for the
 * next page on a worker thread, or past the last page tells the handler to remove the loading
 * footer.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.LocationSource;
import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.network.PeilianNetInterface;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.CustomProgressDialog;

import java.util.ArrayList;

/**
 * The lint suppression is needed because the fragment takes its tab index through a constructor.
 * That constructor also stores the index as an argument, so a fragment that Android recreates
 * through the no-argument constructor reads it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class StudyCoachFragment extends Fragment implements AMapLocationListener {
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String ARG = "arg";
	/**
	 * Total page counts per tab, set from the first page's item count. A later page is requested
	 * only while the advanced page counter is at or below this.
	 */
	private int pageCount1, pageCount2, pageCount3;
	/**
	 * The page each tab has last requested. It starts at 1, so the first response takes the
	 * page-one branch of its paging method.
	 */
	private int pageCurrent1 = 1, pageCurrent2 = 1, pageCurrent3 = 1;
	private CustomListView listView;
	/**
	 * coachList stays null until initData runs, which is what lets onLocationChanged start loading
	 * only once. The three lists hold the coaches for positions 0, 1 and 2.
	 */
	ArrayList<Coach> coachList, coachHotList, coachServiceList;
	private static final int LOAD_DATA_FINISH = 101;
	private CoachAdapter coachAdapter;
	private int xid = 0;
	/**
	 * Created on the thread that builds the fragment, so messages sent from the loadData worker
	 * thread are handled there and may touch the list view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;
			}
		}
	};

	private double lng;
	private double lat;
	/**
	 * Each callback feeds one tab's paging method, and initData and loadData pick the callback
	 * that matches position.
	 */
	private NetWorkCallBack<BaseResult> coachListCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String value) {
			paging(value);
		}
	};

	private NetWorkCallBack<BaseResult> coachListCallBack2 = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String value) {
			paging2(value);
		}
	};

	private NetWorkCallBack<BaseResult> coachListCallBack3 = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String value) {
			paging3(value);
		}
	};
	private CustomProgressDialog progressDialog = null;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Tab index 0, 1 or 2. Any other value matches no case, so nothing is requested or shown.
	 */
	private int position;

	public StudyCoachFragment() {
	}

	public StudyCoachFragment(int position) {
		this.position = position;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		setArguments(bundle);
	}

	/**
	 * Starts loading this tab from scratch. It replaces all three lists with empty ones, which
	 * also makes coachList non-null, then sends the first-page query with the stored lng and lat.
	 * Position 0 passes 2 as the last argument, position 1 passes 1 and position 2 passes 3.
	 */
	private void initData() {
		Mine mine = (Mine) App.get("mine");
		coachList = new ArrayList<Coach>();
		coachHotList = new ArrayList<Coach>();
		coachServiceList = new ArrayList<Coach>();
		if (mine != null)
			xid = mine.getUid();
		switch (position) {
		case 0:
			NetWorkUtils
					.getInstance()
					.work(PeilianNetInterface.getInstance().queryPeilianCoach(
							String.valueOf(lng), String.valueOf(lat), 100, 10,
							2), coachListCallBack);
			break;
		case 1:
			NetWorkUtils
					.getInstance()
					.work(PeilianNetInterface.getInstance().queryPeilianCoach(
							String.valueOf(lng), String.valueOf(lat), 100, 10,
							1), coachListCallBack2);
			break;
		case 2:
			NetWorkUtils
					.getInstance()
					.work(PeilianNetInterface.getInstance().queryPeilianCoach(
							String.valueOf(lng), String.valueOf(lat), 100, 10,
							3), coachListCallBack3);
			break;

		default:
			break;
		}

	}

	/**
	 * Handles every response for position 0. On the first page it rounds the item count up to
	 * whole pages of ten and creates the adapter. Later pages are appended to the same list and
	 * the adapter is refreshed.
	 */
	private void paging(String result) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (pageCurrent1 == 1) {
			int count = JsonUtils.parseCount(result);
			// Example: a count of 25 leaves remainder 5, so pageCount1 is 2 + 1 = 3, and a count
			// of 30 gives exactly 3. A count of 0 gives 0, so the first load-more finds no page 2.
			if (count % 10 == 0)
				pageCount1 = count / 10;
			else
				pageCount1 = count / 10 + 1;
			ArrayList<Coach> list = JsonUtils.parsePeilianCoachList(result);
			coachList.addAll(list);
			initListView();
		} else {
			ArrayList<Coach> list = JsonUtils.parsePeilianCoachList(result);
			coachList.addAll(list);
			coachAdapter.notifyDataSetChanged();
			// Once the last page has arrived, load-more is switched off so the list stops asking.
			if (pageCurrent1 >= pageCount1) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}

	}

	/**
	 * Same steps as paging, for position 1 and coachHotList.
	 */
	private void paging2(String result) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (pageCurrent2 == 1) {
			int count = JsonUtils.parseCount(result);
			if (count % 10 == 0)
				pageCount2 = count / 10;
			else
				pageCount2 = count / 10 + 1;
			ArrayList<Coach> list = JsonUtils.parsePeilianCoachList(result);
			coachHotList.addAll(list);
			initListView2();
		} else {
			ArrayList<Coach> list = JsonUtils.parsePeilianCoachList(result);
			coachHotList.addAll(list);
			coachAdapter.notifyDataSetChanged();
			if (pageCurrent2 >= pageCount2) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}

	}

	/**
	 * Same steps as paging, for position 2 and coachServiceList.
	 */
	private void paging3(String result) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (pageCurrent3 == 1) {
			int count = JsonUtils.parseCount(result);
			if (count % 10 == 0)
				pageCount3 = count / 10;
			else
				pageCount3 = count / 10 + 1;
			ArrayList<Coach> list = JsonUtils.parsePeilianCoachList(result);
			coachServiceList.addAll(list);
			initListView3();
		} else {
			ArrayList<Coach> list = JsonUtils.parsePeilianCoachList(result);
			coachServiceList.addAll(list);
			coachAdapter.notifyDataSetChanged();
			if (pageCurrent3 >= pageCount3) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}

	}

	/**
	 * Runs off the main thread. Type 0 sets pageCurrent1 back to 1 and reruns initData. Type 1
	 * advances this tab's page counter and requests that page with the paged form of the query,
	 * or, once the counter passes the page count, posts LOAD_DATA_FINISH so the footer is removed
	 * on the handler's thread. Other types do nothing.
	 */
	public void loadData(final int type) {
		new Thread() {

			@Override
			public void run() {

				switch (type) {
				case 0:
					pageCurrent1 = 1;
					initData();
					break;
				case 1:
					switch (position) {
					case 0:
						// The counter is advanced before the check. With pageCount1 of 3, two
						// calls request pages 2 and 3, and the next raises it to 4 and ends
						// loading.
						pageCurrent1++;
						if (pageCurrent1 <= pageCount1) {
							NetWorkUtils
									.getInstance()
									.work(PeilianNetInterface.getInstance()
											.queryPeilianCoach(
													String.valueOf(lng),
													String.valueOf(lat), 100,
													10, pageCurrent1, 2), coachListCallBack);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					case 1:
						pageCurrent2++;
						if (pageCurrent2 <= pageCount2) {
							NetWorkUtils
									.getInstance()
									.work(PeilianNetInterface.getInstance()
											.queryPeilianCoach(
													String.valueOf(lng),
													String.valueOf(lat), 100,
													10, pageCurrent2, 1), coachListCallBack2);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					case 2:
						pageCurrent3++;
						if (pageCurrent3 <= pageCount3) {
							NetWorkUtils
									.getInstance()
									.work(PeilianNetInterface.getInstance()
											.queryPeilianCoach(
													String.valueOf(lng),
													String.valueOf(lat), 100,
													10, pageCurrent3, 3), coachListCallBack3);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					default:
						break;
					}
					break;
				}
			}
		}.start();
	}

	/**
	 * Restores position from the arguments, so a fragment recreated through the empty constructor
	 * shows the same tab.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_coach_list, container,
				false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * initView looks up the list through getView, so it has to run here after inflation, and
	 * before init starts the location updates whose callbacks end in filling that list.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// Each new view asks for fixes again in init, so the old view's requests end with it.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	/**
	 * Item clicks open the detail screen with the coach from the current tab's list. The click
	 * index is one ahead of the list index, so index 1 gives the first coach.
	 */
	private void initView() {
		listView = (CustomListView) getView().findViewById(R.id.list);
		listView.onRefreshComplete();
		listView.setCanRefresh(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent i = new Intent(getActivity(),
						StudyCoachDetailActivity.class);
				Bundle b = new Bundle();
				switch (position) {
				case 0:
					b.putSerializable("coach", coachList.get(index - 1));
					break;
				case 1:
					b.putSerializable("coach", coachHotList.get(index - 1));
					break;
				case 2:
					b.putSerializable("coach", coachServiceList.get(index - 1));
					break;
				default:
					break;
				}
				i.putExtras(b);
				getActivity().startActivity(i);
			}
		});
		// Reaching the end of the list asks for the next page through loadData(1).
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
	}

	/**
	 * Builds a new adapter over coachList and attaches it, but only while the fragment is
	 * attached, because the adapter takes the activity as its context.
	 */
	private void initListView() {
		if ((coachList != null || coachList.size() != 0)
				&& getActivity() != null) {
			coachAdapter = new CoachAdapter(getActivity(), coachList);
			listView.setAdapter(coachAdapter);
		}
	}

	/**
	 * Same as initListView, for coachHotList.
	 */
	private void initListView2() {
		if ((coachHotList != null || coachHotList.size() != 0)
				&& getActivity() != null) {
			coachAdapter = new CoachAdapter(getActivity(), coachHotList);
			listView.setAdapter(coachAdapter);
		}
	}

	/**
	 * Same as initListView, for coachServiceList.
	 */
	private void initListView3() {
		if ((coachServiceList != null || coachServiceList.size() != 0)
				&& getActivity() != null) {
			coachAdapter = new CoachAdapter(getActivity(), coachServiceList);
			listView.setAdapter(coachAdapter);
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null && getActivity() != null)
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Left empty because loading is driven only by the AMapLocation callback below.
	 */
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

	/**
	 * 初始化
	 */
	private void init() {

		// Asks for network-based fixes every 2000 ms or every 15 m of movement, with GPS also
		// enabled. Each fix arrives in onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		mLocationManagerProxy.setGpsEnable(true);
		mLocationManagerProxy.requestLocationData(
				"lbs", 2000L, 15.0F, this);

	}

	/**
	 * Forwards the fix to the map listener when one is set. It then starts loading on the first
	 * fix with error code 0 while coachList is still null, and saves that fix's city in App under
	 * "city". After initData runs, coachList is no longer null, so later fixes do not reload.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			mListener.onLocationChanged(amapLocation);
		}
		if (coachList == null && amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			App.put("city", amapLocation.getCity());
			double lat = amapLocation.getLatitude();
			double lng = amapLocation.getLongitude();
			network2GetData(lat, lng);
		}
	}

	/**
	 * A latitude of 0 counts as no fix, so nothing is stored or loaded. coachList stays null, and
	 * the next fix tries again.
	 */
	private void network2GetData(double lat, double lng) {
		if (lat != 0) {
			this.lat = lat;
			this.lng = lng;
			Mine mine = (Mine) App.get("mine");
			initData();
		}
	}

}
