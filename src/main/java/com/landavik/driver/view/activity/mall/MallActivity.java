/*
 * Lists mall products page by page, ten at a time. initData requests page pageCurrent through
 * queryMall, and mallCallBack passes the JSON to paging. On page 1, paging computes pageCount and
 * attaches a MallAdapter; on later pages it appends to mallList and refreshes. Reaching the list
 * bottom calls loadData(1) on a worker thread, which requests the next page or, past the last one,
 * posts LOAD_DATA_FINISH to mHandler to remove the footer.
 */
package com.landavik.driver.view.activity.mall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mall;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.CustomListView;

import java.util.ArrayList;

public class MallActivity extends BaseActivity {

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
	 * 商品列表
	 */
	private ArrayList<Mall> mallList;

	/**
	 * 商城数据适配器
	 */
	private MallAdapter mallAdapter;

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
		setContentView(R.layout.activity_mall);
		// initData runs before initView, yet the callback's initListView needs listView, which
		// initView assigns.
		initData();
		initView();
	}

	private void initData() {
		mallList = new ArrayList<Mall>();
		new NetWorkUtils().getInstance().work(
				new NetInterface().getInstance().queryMall(0, 10, pageCurrent),
				mallCallBack);
	}

	private void initView() {
		getTitleBar().setTitle("哈哈商城");
		listView = (CustomListView) findViewById(R.id.list);
		listView.setCanRefresh(false);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
	}

	private void initListView() {
		// Even with a single page, the footer stays until a load-more attempt finds pageCurrent
		// past pageCount.
		mallAdapter = new MallAdapter(this, mallList);
		listView.setAdapter(mallAdapter);
	}

	/**
	 * mall请求回调方法
	 */
	@SuppressWarnings("rawtypes")
	private NetWorkCallBack<BaseResult> mallCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging(json);
		}

	};

	/**
	 * 解析数据判断是新加载还是刷新和加载
	 * 
	 * @param json
	 */
	private void paging(String json) {
		// 首次加载
		if (pageCurrent == 1) {
			int total = JsonUtils.parseCount(json);
			// Rounds up to pages of ten: total 11 gives 1 + 1 = 2 pages, and total 10 gives 1.
			if (total % 10 == 0) {
				pageCount = total / 10;
			} else {
				pageCount = total / 10 + 1;
			}
			ArrayList<Mall> firstList = JsonUtils.parseMallList(json);
			mallList.addAll(firstList);
			initListView();
		}
		// 加载更多
		else {
			ArrayList<Mall> otherList = JsonUtils.parseMallList(json);
			mallList.addAll(otherList);
			mallAdapter.notifyDataSetChanged();
			// After the last page has been appended, load-more is switched off on the list.
			if (pageCurrent >= pageCount) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	/**
	 * 上拉刷新获取数据
	 * 
	 * @param type
	 *            0 - 刷新，1 - 加载
	 */
	public void loadData(final int type) {
		new Thread() {
			@Override
			public void run() {
				switch (type) {
				case 0:
					pageCurrent = 1;
					initData();
					break;
				case 1:
					// For example, with pageCount 2 the first load-more moves to page 2 and
					// requests it. The next moves to 3 and only posts LOAD_DATA_FINISH.
					pageCurrent += 1;
					if (pageCurrent <= pageCount) {
						new NetWorkUtils().getInstance().work(
								new NetInterface().getInstance().queryMall(0,
										10, pageCurrent),
								mallCallBack);
					} else {
						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
						mHandler.sendMessage(msg);
					}
					break;
				}
			}
		}.start();
	}
}
