/*
 * Shows the signed-in user's orders in a paged list with 10 orders per page. initData finds the
 * user from the cached Mine, or fetches the user by a stored uid when remember is set, or else
 * calls noLogin, and then asks for page 1. Every order response goes through orderCurrenCallBack
 * to paging. Page 1 sets the page count and rebuilds the adapter, and each later page is appended
 * to the list. Scrolling for more calls loadData(1), and a RESULT_OK from a started screen reloads
 * from page 1. Tapping the title shows or hides a category list.
 */
package com.landavik.driver.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.network.PeilianNetInterface;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.activity.driverpeilian.home.ClassAdapter;
import com.landavik.driver.view.activity.driverpeilian.order.PeilianCurrOrderDetailActivity;
import com.landavik.driver.view.activity.order.adapter.OrderAdapter;

import java.util.ArrayList;

/**
 * 全部订单列表
 */
public class HomeOrderListActivity extends BaseActivity implements View.OnClickListener {

	private CustomListView listView;
	private ListView classListView;

	private ClassAdapter classAdapter;
	private OrderAdapter orderAdapter;

	ArrayList<String> nameList;

	private Mine mine;
	private ArrayList<Order> orderList;
	/**
	 * Pages are numbered from 1, and each request asks for 10 orders.
	 */
	private int pageCurrent = 1; // 当前页数
	/**
	 * Rounded up from the total: a total of 25 gives 3 pages.
	 */
	private int pageCount; // 页总数
	private final int all_TYPE = 0;
	private final int eDriver_TYPE = 1;
	private final int eStudy_TYPE = 2;
	private final int eAccompany_TYPE = 3;

	/**
	 * Index in nameList of the selected category, passed to ClassAdapter to mark the selection.
	 */
	private int currentType = 0;

	private static final int LOAD_DATA_FINISH = 10;

	/**
	 * Created on the main thread during field setup, so the footer removal asked for from
	 * loadData's worker thread runs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A review written: the list is loaded again and shows the order reviewed.
		if (resultCode == RESULT_OK) {
			loadData(0);
		}
	}

	private void initData() {
		orderList = new ArrayList<Order>();
		// -1 until this first page is parsed: a load-more before then asks for no later page.
		pageCount = -1;
		// Filled by mineCallBack after a fetch by uid, so later loads skip that fetch.
		mine = (Mine) App.get("mine");

		SystemUtil su = new SystemUtil(this);
		// Only when remember is 1 is the stored uid used; otherwise uid stays -1.
		int remember = su.showRemember();
		int uid = -1;
		if (remember == 1) {
			uid = su.showUid();
		}
		if (mine != null) {
			// Arguments are the user id, the page size and the page number.
			NetWorkUtils.getInstance().work(PeilianNetInterface.getInstance().queryStudentAllOrderCurr(mine.getUid(), 10, pageCurrent),
					orderCurrenCallBack);
		} else if (uid != -1) {
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryMineDetail(uid), mineCallBack);
		} else {
			noLogin();
		}

	}

	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);

		TextView titleTxt = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		titleTxt.setText("全部");
		titleTxt.setOnClickListener(this);

		titlebar.findViewById(R.id.titlebar_back).setVisibility(View.GONE);

		listView = (CustomListView) findViewById(R.id.list);
		// Pull-to-refresh is off, so new pages come only from load-more and from reloads through
		// loadData(0).
		listView.setCanRefresh(false);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
		classListView = (ListView) findViewById(R.id.classlist);
	}

	/**
	 * Type 1 asks for the next page and type 0 reloads from page 1, each on a new thread; any
	 * other value does nothing.
	 */
	public void loadData(final int type) {
		new Thread() {

			@Override
			public void run() {
				switch (type) {
				case 1: // 加载更多
					// The page number is advanced only while pages remain. Past the last page, no
					// request is sent and only the footer is removed. While pageCount is still -1
					// (the first page not parsed yet) nothing is done.
					if (pageCurrent < pageCount) {
						pageCurrent += 1;
						NetWorkUtils.getInstance().work(PeilianNetInterface.getInstance().queryStudentAllOrderCurr(mine.getUid(), 10, pageCurrent),
								orderCurrenCallBack);
					} else if (pageCount != -1) {
						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
						mHandler.sendMessage(msg);
					}
					break;
				case 0: // 刷新
					// Reset first so that paging takes its page-1 branch for the answer that
					// initData requests.
					pageCurrent = 1;
					initData();
					break;
				default:
					break;
				}
			}
		}.start();
	}

	private void initListView() {

		// Runs after every first page, so each reload builds a new adapter and new listeners over
		// the new orderList.
		orderAdapter = new OrderAdapter(this, orderList);
		listView.setAdapter(orderAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While a reload waits for its first page, orderList is empty under the old rows: a
				// tap then opens nothing.
				if (orderList.size() == 0) {
					return;
				}
				// List positions run one ahead of orderList indices, so position 1 opens order 0.
				Order order = orderList.get(position - 1);
				// Orders of type 0 are sent on by state: states 1, 3 and 5 open the detail screen,
				// 0 shows a toast, 6 opens the review screen, and 7 and 8 open the detail screen
				// for a result. Any other state does nothing, and every other type opens the other
				// detail screen.
				if (0 == order.getOrderType()) {
					if (1 == order.getState() || 3 == order.getState() || 5 == order.getState()) {
						Bundle b = new Bundle();
						b.putSerializable("order", orderList.get(position - 1));
						openActivity(CurrentOrderActivity.class, b);
					} else if (0 == order.getState()) {
						toast("该订单暂时没有教练抢单");
					} else if (6 == order.getState()) {
						Bundle b = new Bundle();
						b.putSerializable("order", orderList.get(position - 1));
						// Started for a result so that a RESULT_OK reloads the list in
						// onActivityResult.
						openActivityForResult(WriteReviewActivity.class, b);
					} else if ((8 == order.getState()) || (7 == order.getState())) {
						Bundle b = new Bundle();
						b.putSerializable("order", orderList.get(position - 1));
						openActivityForResult(CurrentOrderActivity.class, b);
					}
				} else {
					Bundle b = new Bundle();
					b.putSerializable("order", order);
					openActivity(PeilianCurrOrderDetailActivity.class, b);
				}
			}
		});

		// Positions 0 to 3 here match the values of all_TYPE to eAccompany_TYPE.
		nameList = new ArrayList<String>();
		nameList.add("全部");
		nameList.add("e学车");
		nameList.add("e陪练");
		nameList.add("e陪驾");

		classAdapter = new ClassAdapter(this, nameList, currentType);
		classListView.setAdapter(classAdapter);
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentType = position;
				// A new adapter is built instead of notifying the old one, because the selection
				// is given only through the constructor.
				classAdapter = new ClassAdapter(HomeOrderListActivity.this, nameList, currentType);
				classListView.setAdapter(classAdapter);
				classListView.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 个人信息回调
	 */
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// The orders request below uses the uid from this parsed user.
			mine = JsonUtils.parseMine(json);
			App.put("mine", mine);
			NetWorkUtils.getInstance().work(PeilianNetInterface.getInstance().queryStudentAllOrderCurr(mine.getUid(), 10, pageCurrent),
					orderCurrenCallBack);
		}
	};

	/**
	 * 当前订单回调
	 */
	private NetWorkCallBack<BaseResult> orderCurrenCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};

	private void paging(String json) {
		// Only page 1 carries the total used to set pageCount.
		if (pageCurrent == 1) {
			int total = JsonUtils.parseCount(json);
			// Rounds up: a total of 20 gives 2 pages and 21 gives 3. A total of 0 gives 0 pages,
			// so a later load-more only removes the footer.
			if (total % 10 == 0) {
				pageCount = total / 10;
			} else {
				pageCount = total / 10 + 1;
			}
			ArrayList<Order> firstList = JsonUtils.parseOrderHistory(json);
			orderList.addAll(firstList);
			// A reload after the last page had removed the footer, and a load-more tapped before
			// this page still shows as loading: the first page sets both right.
			listView.setCanLoadMore(true);
			listView.onLoadMoreComplete();
			initListView();
		} else {
			ArrayList<Order> otherList = JsonUtils.parseOrderHistory(json);
			orderList.addAll(otherList);
			orderAdapter.notifyDataSetChanged();
			// With pageCount 3, load-more is turned off once page 3 has been appended.
			if (pageCurrent >= pageCount) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_tv:
			// Each tap on the title shows the category list if it is hidden and hides it if it is
			// shown.
			if (classListView.getVisibility() == View.VISIBLE) {
				classListView.setVisibility(View.GONE);
			} else {
				classListView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
