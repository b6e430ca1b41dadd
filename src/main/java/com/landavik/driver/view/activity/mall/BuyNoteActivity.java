/*
 * Shows the logged-in user's exchange records as a paged list, ten per page. initData looks up the
 * user stored under "mine" and requests page pageCurrent. noteCallBack hands the JSON to paging:
 * on page 1 it derives pageCount and builds the adapter, and on later pages it appends to
 * buyNoteList and refreshes. Reaching the list bottom calls loadData(1), which advances
 * pageCurrent on a worker thread and either requests the next page or posts LOAD_DATA_FINISH so
 * mHandler removes the footer. Tapping a row opens MallDetailActivity for that note's id.
 */
package com.landavik.driver.view.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.BuyNote;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.CustomProgressDialog;

import java.util.ArrayList;

public class BuyNoteActivity extends BaseActivity {

	/**
	 * 加载已完成
	 */
	private final static int LOAD_DATA_FINISH = 10;

	/**
	 * 页码
	 */
	private int pageCurrent = 1;

	/**
	 * 总页数
	 */
	private int pageCount;

	/**
	 * Listview
	 */
	private CustomListView listView;

	/**
	 * 兑换列表
	 */
	private ArrayList<BuyNote> buyNoteList;

	/**
	 * 兑换数据适配器
	 */
	private BuyNoteAdapter buyNoteAdapter;

	/**
	 * 当前用户信息
	 */
	private Mine mine;

	/**
	 * 加载进度条
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Created without a looper argument during activity construction, so it handles messages on
	 * the main thread. That lets the worker thread in loadData ask for footer removal without
	 * touching the list itself.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buynote);
		initData();
		// initData starts the request before initView assigns listView. The callback reaches
		// listView through initListView, so view setup must be done by the time the callback runs.
		initView();
	}

	private void initView() {
		getTitleBar().setTitle("兑换记录");
		listView = (CustomListView) findViewById(R.id.list);
		listView.onRefreshComplete();
		listView.setCanRefresh(false);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BuyNoteActivity.this,
						MallDetailActivity.class);
				Bundle b = new Bundle();
				// The click position is reduced by one before indexing buyNoteList. The resulting
				// note id is sent as "product_id", the key MallDetailActivity.initData reads.
				b.putInt("product_id", buyNoteList.get(position - 1).getId());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		mine = (Mine) App.get("mine");
		// With no stored user, buyNoteList stays null and no request is made; only a toast is
		// shown.
		if (mine == null) {
			toast("您还没有登录，请先登录");
		} else {
			buyNoteList = new ArrayList<BuyNote>();
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().queryBuyNoteList(10, pageCurrent, mine.getUid()),
					noteCallBack);
		}

	}

	@SuppressWarnings("rawtypes")
	private NetWorkCallBack<BaseResult> noteCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};

	/**
	 * 上拉刷新获取数据
	 * 
	 * @param type
	 *            0 - 刷新，1 - 加载
	 */
	public void loadData(final int type) {
		// Each call starts its own thread. Type 0 resets to page 1 and reruns initData, which also
		// replaces buyNoteList with a new empty list.
		new Thread() {
			@Override
			public void run() {
				switch (type) {
				case 0:
					pageCurrent = 1;
					initData();
					break;
				case 1:
					// Increments before the check. For example, with pageCount 3 and pageCurrent 3
					// it becomes 4, fails the test, and LOAD_DATA_FINISH is posted instead of a
					// request.
					pageCurrent += 1;
					if (pageCurrent <= pageCount) {
						new NetWorkUtils().getInstance().work(
								new NetInterface().getInstance().queryBuyNoteList(10, pageCurrent,mine.getUid()),
								noteCallBack);
					} else {
						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
						mHandler.sendMessage(msg);
					}
					break;
				}
			}
		}.start();
	}

	/**
	 * 解析数据判断是新加载还是刷新和加载
	 * 
	 * @param json
	 */
	private void paging(String json) {
		// 首次加载
		if (pageCurrent == 1) {
			// Rounds total up to whole pages of ten. Total 25 gives 25 % 10 = 5, so pageCount = 2
			// + 1 = 3; total 30 gives 3; total 0 gives 0.
			int total = JsonUtils.parseCount(json);
			if (total % 10 == 0) {
				pageCount = total / 10;
			} else {
				pageCount = total / 10 + 1;
			}
			ArrayList<BuyNote> firstList = JsonUtils.parseBuyNoteList(json);
			buyNoteList.addAll(firstList);
			// Only this branch creates buyNoteAdapter, so the later-page branch depends on page 1
			// having been handled first.
			initListView();
		}
		// 加载更多
		else {
			ArrayList<BuyNote> otherList = JsonUtils.parseBuyNoteList(json);
			buyNoteList.addAll(otherList);
			buyNoteAdapter.notifyDataSetChanged();
			// Once the last page has been appended, load-more is switched off on the list.
			if (pageCurrent >= pageCount) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	private void initListView() {
		buyNoteAdapter = new BuyNoteAdapter(this, buyNoteList);
		listView.setAdapter(buyNoteAdapter);
		// With zero or one page there is nothing more to load, so the footer is removed right
		// away.
		if (pageCount <= 1) {
			listView.onLoadMoreCompleteAndRemoveFooter();
		}
	}

	/**
	 * 打开进度条
	 */
	private void startProgressDialog() {
		// Creates the dialog lazily and shows it only if it is not already showing, so repeated
		// calls keep a single dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			// Clearing the field makes the next startProgressDialog build a fresh dialog.
			progressDialog = null;
		}
	}

}
