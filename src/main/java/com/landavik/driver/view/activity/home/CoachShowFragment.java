/*
 * Loads and shows one paged coach list in the list screen's pager, chosen by position 0, 1 or 2.
 * Once the view exists, initView wires up the list. initData then reads the school id, user id and
 * book flag, shows a progress dialog and requests page 1. The position's network callback hands
 * the response to paging, paging2 or paging3, which compute the page count on page 1, append the
 * results and attach or refresh the adapter. Load-more calls loadData on a new thread, which
 * either requests the next page or posts LOAD_DATA_FINISH to mHandler.
 */
package com.landavik.driver.view.activity.home;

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
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.CustomProgressDialog;
import com.landavik.driver.view.activity.order.CoachDetailActivity;

import java.util.ArrayList;

@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class CoachShowFragment extends Fragment implements AMapLocationListener,
		View.OnClickListener {

	// Set to 0, 1 or 2 by the adapter and kept in the arguments, so a fragment the system
	// rebuilds through the no-argument constructor shows its own list.
	private int position;// 构造方法传递过来的值
	/**
	 * 记录一页有多少条数据
	 */
	private final static int PAGE_SIZE = 10;
	/**
	 * 共有多少页
	 */
	private int pageCount1 = 0;
	// Page counts for positions 1 and 2, set from the total in the first response and 0 until
	// then.
	private int pageCount2 = 0;
	private int pageCount3 = 0;
	/**
	 * 当前页面
	 */
	private int pageCurrent1 = 1;
	private int pageCurrent2 = 1;
	private int pageCurrent3 = 1;
	// An instance sets only the view matching its position in initView; the other two fields stay
	// null.
	private CustomListView listView;
	private CustomListView listView2;
	private CustomListView listView3;
	public static final String ARG = "arg";
	public static final String JXID = "jxid";
	public static final String JXNAME = "jxname";
	private CoachAdapter coachAdapter;
	// One adapter pair per position: the CoachAdapter2 instance is created when book is 1, the
	// CoachAdapter one otherwise. Later refreshes in the paging methods pick the same one by the
	// same test.
	private CoachAdapter2 coachAdapter2a;
	private CoachAdapter coachAdapter2;
	private CoachAdapter2 coachAdapter2b;
	private CoachAdapter coachAdapter3;
	private CoachAdapter2 coachAdapter2c;
	private int jxid;
	private int xid = 0;// 用户ID
	// Read from SystemUtil in initData. A value of 1 switches both the query, to queryCoachList2,
	// and the adapter type, to CoachAdapter2, for every position.
	private int book;

	/**
	 * 教练列表对象
	 */
	ArrayList<Coach> coachList;
	// coachList, coachHotList and coachServiceList hold positions 0, 1 and 2. Pages are appended
	// to them, and the adapters are built over these same objects, so refreshes only work while
	// the lists are not replaced between pages.
	ArrayList<Coach> coachHotList;
	ArrayList<Coach> coachServiceList;

	// 进度条
	private CustomProgressDialog progressDialog = null;

	// 回调数据处理
	private NetWorkCallBack<BaseResult> coachListCallBack = new NetWorkCallBack<BaseResult>() {
		// Each callback passes the raw response of its position's query to the matching paging
		// method.
		public void onComplete(String result) {
			paging(result);

		}
	};
	private NetWorkCallBack<BaseResult> coachListCallBack2 = new NetWorkCallBack<BaseResult>() {
		public void onComplete(String result) {
			paging2(result);

		}
	};

	private NetWorkCallBack<BaseResult> coachListCallBack3 = new NetWorkCallBack<BaseResult>() {
		public void onComplete(String result) {
			paging3(result);

		}
	};

	// 没有更多数据时发送的消息
	private final static int LOAD_DATA_FINISH = 101;

	// Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	// creates the fragment. The load thread in loadData posts here rather than changing the list
	// itself.
	@SuppressLint({ "Recycle", "HandlerLeak" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_DATA_FINISH:
				// Picks the list view for this instance's position; any value other than 0 or 1
				// selects listView3.
				CustomListView list = position == 0 ? listView : position == 1 ? listView2 : listView3;
				list.onLoadMoreCompleteAndRemoveFooter();
				break;
			}
		}
	};

	public CoachShowFragment(int position) {
		this.position = position;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		setArguments(bundle);
	}

	public CoachShowFragment() {

	}

	// Restarts loading from page 1. All three page counters go back to 1 and the three lists are
	// replaced by new empty ones, so the next response takes the first-page branch of paging and
	// builds a fresh adapter. It needs an attached activity for SystemUtil and the dialog.
	private void initData() {
		pageCurrent1 = 1;
		pageCurrent2 = 1;
		pageCurrent3 = 1;
		SystemUtil su = new SystemUtil(getActivity());
		book = su.showBook();
		jxid = su.showSchoolId();
		startProgressDialog();
		coachList = new ArrayList<Coach>();
		coachHotList = new ArrayList<Coach>();
		coachServiceList = new ArrayList<Coach>();
		xid = new SystemUtil(getActivity()).showUid();

		// Each position sends its own fixed value (3, 2 or 4) in the same argument slot and uses
		// its own callback. loadData repeats the same values, so the two places must be changed
		// together.
		switch (position) {
		case 0:

			if (book == 1) {

				NetWorkUtils
						.getInstance()
						.work(NetInterface.getInstance().queryCoachList2(jxid,
								PAGE_SIZE, pageCurrent1, 3, xid),
								coachListCallBack);
			} else {
				NetWorkUtils
						.getInstance()
						.work(NetInterface.getInstance().queryCoachList(jxid,
								PAGE_SIZE, pageCurrent1, 3, xid),
								coachListCallBack);
			}
			break;
		case 1:
			if (book == 1) {

				NetWorkUtils
						.getInstance()
						.work(NetInterface.getInstance().queryCoachList2(jxid,
								PAGE_SIZE, pageCurrent2, 2, xid),
								coachListCallBack2);
			} else {
				NetWorkUtils
						.getInstance()
						.work(NetInterface.getInstance().queryCoachList(jxid,
								PAGE_SIZE, pageCurrent2, 2, xid),
								coachListCallBack2);
			}

			break;
		case 2:
			if (book == 1) {
				NetWorkUtils
						.getInstance()
						.work(NetInterface.getInstance().queryCoachList2(jxid,
								PAGE_SIZE, pageCurrent3, 4, xid),
								coachListCallBack3);
			} else {
				NetWorkUtils
						.getInstance()
						.work(NetInterface.getInstance().queryCoachList(jxid,
								PAGE_SIZE, pageCurrent3, 4, xid),
								coachListCallBack3);
			}
			break;
		default:
			break;
		}

	}

	// Attaches a new adapter over coachList, using CoachAdapter2 when book is 1. Nothing is
	// attached when the fragment is detached from its activity.
	private void initListView() {
		if (coachList != null || coachList.size() != 0) {
			if (getActivity() != null) {
				if (this.book == 1) {
					coachAdapter2a = new CoachAdapter2(getActivity(), coachList);
					listView.setAdapter(coachAdapter2a);
				} else {
					coachAdapter = new CoachAdapter(getActivity(), coachList);
					listView.setAdapter(coachAdapter);
				}
			}
		}
	}

	/**
	 * 初始化listView
	 * 
	 */
	private void initListView2() {
		if (coachHotList != null || coachHotList.size() != 0) {
			if (getActivity() != null) {
				if(book == 1){
					coachAdapter2b = new CoachAdapter2(getActivity(), coachHotList);
					listView2.setAdapter(coachAdapter2b);
				}else{
					coachAdapter2 = new CoachAdapter(getActivity(), coachHotList);
					listView2.setAdapter(coachAdapter2);
				}
			}

		}
		
	}

	private void initListView3() {
		if (coachServiceList != null || coachServiceList.size() != 0) {
			if (getActivity() != null) {
				
				if(book == 1){
					coachAdapter2c = new CoachAdapter2(getActivity(),
							coachServiceList);
					listView3.setAdapter(coachAdapter2c);
				}else{
					coachAdapter3 = new CoachAdapter(getActivity(),
							coachServiceList);
					listView3.setAdapter(coachAdapter3);
				}
			}

		}
	}

	/**
	 * 初始布局
	 */
	private void initView() {
		// Finds the single R.id.list in this fragment's view and stores it in the field for this
		// position. It needs getView, so it can only run once onCreateView has returned.
		// Pull-to-refresh is turned off, so new rows arrive only through load-more.
		switch (position) {
		case 0:
			listView = (CustomListView) this.getView().findViewById(R.id.list);
			listView.onRefreshComplete();
			// 屏蔽刷新事件
			listView.setCanRefresh(false);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(getActivity(),
							CoachDetailActivity.class);
					Bundle bundle = new Bundle();
					// The chosen coach is passed whole, as a Serializable extra under "coach", to
					// CoachDetailActivity.
					bundle.putSerializable("coach", coachList.get(position-1));
					intent.putExtras(bundle);
					getActivity().startActivity(intent);

				}
			});

			listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

				@Override
				public void onLoadMore() {
					// Every position's load-more asks loadData for type 1, which then branches on
					// position.
					loadData(1);
				}
			});
			break;
		case 1:
			listView2 = (CustomListView) this.getView().findViewById(R.id.list);
			listView2.onRefreshComplete();
			// 屏蔽刷新事件
			listView2.setCanRefresh(false);
			listView2.setCanRefresh(false);
			listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(getActivity(),
							CoachDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("coach", coachHotList.get(position-1));
					intent.putExtras(bundle);
					getActivity().startActivity(intent);

				}
			});

			listView2.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

				@Override
				public void onLoadMore() {
					loadData(1);
				}
			});
			break;
		case 2:
			listView3 = (CustomListView) this.getView().findViewById(R.id.list);
			listView3.onRefreshComplete();
			// 屏蔽刷新事件
			listView3.setCanRefresh(false);
			listView3.setCanRefresh(false);
			listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(getActivity(),
							CoachDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("coach", coachServiceList.get(position-1));
					intent.putExtras(bundle);
					getActivity().startActivity(intent);

				}
			});

			listView3.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

				@Override
				public void onLoadMore() {
					loadData(1);
				}
			});
			break;
		}

	}

	// Handles a response for position 0 and dismisses the dialog first. On page 1, parseCount
	// gives the total and pageCount1 is the rounded-up quotient: 25 coaches give 2 + 1 = 3 pages,
	// and 20 give 2. Load-more is switched off when page 1 is already the last or when there are
	// no coaches. Later pages are appended, the existing adapter is notified, and the footer is
	// reset with onLoadMoreComplete.
	private void paging(String result) {
		if (getActivity() != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		if (pageCurrent1 == 1) {
			int totalcoach = 0;

			totalcoach = JsonUtils.parseCount(result);

			// 计算出页数
			if (totalcoach % PAGE_SIZE == 0) {
				pageCount1 = totalcoach / PAGE_SIZE;
			} else {
				pageCount1 = (totalcoach / PAGE_SIZE) + 1;
			}
			if (pageCurrent1 >= pageCount1) {
				listView.setCanLoadMore(false);
			}

			if (pageCount1 == 0) {
				listView.setCanLoadMore(false);
			}
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);

			coachList.addAll(list);

			// The adapter is created only here, after the first page; the later-page branch relies
			// on it already existing.
			initListView();


		} else {
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
			coachList.addAll(list);
			if (book == 1) {
				coachAdapter2a.notifyDataSetChanged();
			} else {
				coachAdapter.notifyDataSetChanged();
			}

			if (pageCurrent1 >= pageCount1) {
				listView.setCanLoadMore(false);
			}

			listView.onLoadMoreComplete();
		}

	}

	// Follows the same flow as paging for position 1. On page 1 it also calls onLoadMoreComplete
	// and switches off load-more only when pageCurrent2 equals pageCount2.
	private void paging2(String result) {
		if (getActivity() != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		if (pageCurrent2 == 1) {
			int totalcoach = 0;

			totalcoach = JsonUtils.parseCount(result);

			// 计算出页数
			if (totalcoach % PAGE_SIZE == 0) {
				pageCount2 = totalcoach / PAGE_SIZE;
			} else {
				pageCount2 = (totalcoach / PAGE_SIZE) + 1;
			}
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
			coachHotList.addAll(list);

			if (pageCurrent2 == pageCount2) {
				listView2.setCanLoadMore(false);
			}

			if (pageCount2 == 0) {
				listView2.setCanLoadMore(false);
			}

			listView2.onLoadMoreComplete();

			initListView2();


		} else {
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
			coachHotList.addAll(list);
			if(book == 1){
				coachAdapter2b.notifyDataSetChanged();
			}else{
				coachAdapter2.notifyDataSetChanged();
				
			}

			if (pageCurrent2 >= pageCount2) {
				listView2.setCanLoadMore(false);
			}

			listView2.onLoadMoreComplete();
		}

	}

	// Follows the same flow as paging for position 2. On page 1 the stop test is pageCurrent3 ==
	// pageCount3.
	private void paging3(String result) {
		if (getActivity() != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		if (pageCurrent3 == 1) {
			int totalcoach = 0;

			totalcoach = JsonUtils.parseCount(result);

			// 计算出页数
			if (totalcoach % PAGE_SIZE == 0) {
				pageCount3 = totalcoach / PAGE_SIZE;
			} else {
				pageCount3 = (totalcoach / PAGE_SIZE) + 1;
			}

			if (pageCurrent3 == pageCount3) {
				listView3.setCanLoadMore(false);
			}

			if (pageCount3 == 0) {
				listView3.setCanLoadMore(false);
			}
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);

			coachServiceList.addAll(list);

			initListView3();


		} else {
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
			coachServiceList.addAll(list);
			
			if(book == 1){
				coachAdapter2c.notifyDataSetChanged();
			}else{
				coachAdapter3.notifyDataSetChanged();
				
			}



			if (pageCurrent3 >= pageCount3) {
				listView3.setCanLoadMore(false);
			}

			listView3.onLoadMoreComplete();
		}
	}

	/**
	 * 启动进度条
	 */
	private void startProgressDialog() {
		// The dialog is created once, only while the fragment is attached, and is shown only if it
		// is not already visible.
		if (progressDialog == null) {
			if (getActivity() != null) {
				progressDialog = CustomProgressDialog.createDialog(this
						.getActivity());
			}

		}

		if (!progressDialog.isShowing()) {
			if (getActivity() != null) {
				progressDialog.show();
			}
		}

	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		// Dismisses the dialog and clears the field, so the next startProgressDialog creates a new
		// one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 刷新数据
	 * 
	 */
	public void loadData(final int type) {

		// Runs on a new thread. Type 0 restarts through initData. Type 1 increments this
		// position's page counter and requests that page, or posts LOAD_DATA_FINISH when the new
		// number passes the page count. With pageCount1 at 3, a third load-more raises
		// pageCurrent1 to 4 and ends loading. The counter stays past the count, so any later call
		// takes the same branch.
		new Thread() {
			@Override
			public void run() {
				switch (type) {
				// 获取最新数据
				case 0:
					pageCurrent1 = 1;
					initData();
					break;
				// 更多数据
				case 1:
					switch (position) {
					case 0:
						pageCurrent1++;
						// 没有更多数据
						if (pageCurrent1 > pageCount1) {
							Message msg1 = mHandler
									.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg1);
						}
						// 否则加载更多数据
						else {
							if (book == 1) {
								NetWorkUtils
										.getInstance()
										.work(NetInterface.getInstance()
												.queryCoachList2(jxid,
														PAGE_SIZE,
														pageCurrent1, 3, xid),
												coachListCallBack);
							} else {
								NetWorkUtils
										.getInstance()
										.work(NetInterface.getInstance()
												.queryCoachList(jxid,
														PAGE_SIZE,
														pageCurrent1, 3, xid),
												coachListCallBack);
							}
						}
						break;
					case 1:

						pageCurrent2++;
						// 没有更多数据
						if (pageCurrent2 > pageCount2) {
							Message msg1 = mHandler
									.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg1);
						}
						// 否则加载更多数据
						else {

							if (book == 1) {
								NetWorkUtils
										.getInstance()
										.work(NetInterface.getInstance()
												.queryCoachList2(jxid,
														PAGE_SIZE,
														pageCurrent2, 2, xid),
												coachListCallBack2);
							} else {
								NetWorkUtils
										.getInstance()
										.work(NetInterface.getInstance()
												.queryCoachList(jxid,
														PAGE_SIZE,
														pageCurrent2, 2, xid),
												coachListCallBack2);
							}

						}
						break;

					case 2:

						pageCurrent3++;
						// 没有更多数据
						if (pageCurrent3 > pageCount3) {
							Message msg1 = mHandler
									.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg1);
						}
						// 否则加载更多数据
						else {
							if (book == 1) {
								NetWorkUtils
										.getInstance()
										.work(NetInterface.getInstance()
												.queryCoachList2(jxid,
														PAGE_SIZE,
														pageCurrent3, 4, xid),
												coachListCallBack3);
							} else {
								NetWorkUtils
										.getInstance()
										.work(NetInterface.getInstance()
												.queryCoachList(jxid,
														PAGE_SIZE,
														pageCurrent3, 4, xid),
												coachListCallBack3);
							}

						}

						break;
					}
					break;
				default:
					break;
				}
			}
		}.start();
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores position from the arguments; with no arguments it stays 0.
		if (getArguments() != null) {
			position = getArguments().getInt("position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All positions share this layout, and initView finds the list inside it by R.id.list.
		View v = inflater.inflate(R.layout.activity_coach_list, container,
				false);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle arg0) {
		super.onSaveInstanceState(arg0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewCreated(View v, Bundle s) {
		super.onViewCreated(v, s);
		// initView must run first, because the paging methods use the list view field it sets once
		// the first response arrives.
		initView();
		initData();
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onClick(View v) {

	}

	// The location and click callbacks have empty bodies, so no location data is used.
	@Override
	public void onLocationChanged(AMapLocation arg0) {

	}

}
