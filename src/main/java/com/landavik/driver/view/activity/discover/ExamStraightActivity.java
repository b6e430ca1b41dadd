/*
 * Shows a paged list of self-study exam entries fetched from the network ten at a time. onCreate
 * calls initData, which reads the user id and, when online, requests page 1 with
 * straightListCallBack. initView then wires the list's load-more listener. Each response goes to
 * paging: on page 1 it derives the total page count, fills examResultsList and attaches
 * ExamStraightAdapter, and on later pages it appends rows and refreshes the adapter. Load-more
 * calls loadData, which advances pageCurrent and requests that page only while it is within
 * pageCount.
 */
package com.landavik.driver.view.activity.discover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 自学直考  
 * 
 */
public class ExamStraightActivity extends BaseActivity implements
		View.OnClickListener {
	private int xid;

	private ArrayList<ExamStraightEntity> examResultsList;
	private Context context;
	private CustomListView listView;
	private ExamStraightAdapter examStraightAdapter;

	/**
	 * 1-based page index; paging uses it to tell the first response (count pages, create adapter)
	 * from later ones (append rows).
	 */
	private int pageCurrent = 1;
	/**
	 * Total number of pages, set only from the page-1 response; it stays 0 until that response
	 * arrives.
	 */
	private int pageCount;

	private ExamStraightEntity examStraightEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_straight_list);
		context = this;
		initData();
		initView();
	}

	/*
	 * 初始化组件
	 */
	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView tv = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		tv.setText("自学直考");
		listView = (CustomListView) findViewById(R.id.exam_list_straightexam);

		listView.onRefreshComplete();
		// Pull-to-refresh is off, so only load-more at the bottom of the list fetches data.
		listView.setCanRefresh(false);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 加载更多
				loadData(1);
			}
		});
	}

	private void initData() {
		xid = new SystemUtil(this).showUid();
		// When offline no request is sent and examResultsList stays null.
		if (!isConnect(context)) {
			toast("请检查您的网络!");
		} else {
			examResultsList = new ArrayList<ExamStraightEntity>();
			// The page size of 10 here must match the divisor of 10 in paging, or the page count
			// will be wrong.
			new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryExamStraight(10, pageCurrent), straightListCallBack);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private NetWorkCallBack<BaseResult> straightListCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// Every page response, first or later, goes through paging.
			paging(json);
		}
	};
	
	// 回调结束

	// 初始化listView
	private void initListView() {
		if ((examResultsList != null || examResultsList.size() != 0)
				&& context != null) {
			examStraightAdapter = new ExamStraightAdapter(context,
					examResultsList, handler);
			listView.setAdapter(examStraightAdapter);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		};
	};

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	private void paging(String json) {
		if (context != null && progressDialog != null && progressDialog.isShowing()) {
		progressDialog.dismiss();
		}
		// Rounds up to whole pages: allCount 23 gives 23 % 10 = 3, so pageCount = 2 + 1 = 3;
		// allCount 20 gives 2; allCount 0 gives 0.
		if (pageCurrent == 1) {
			// 首次取得列表内容
			int allCount = JsonUtils.parseCount(json);// 获取全部行数
			if (allCount % 10 == 0) {
				pageCount = allCount / 10;
			} else {
				pageCount = allCount / 10 + 1;// 得到全部页数
			}
			// With one page or none there is nothing more to load, so load-more is switched off.
			if (pageCurrent == pageCount) {
				listView.setCanLoadMore(false);
			}
			if (pageCount == 0) {
				listView.setCanLoadMore(false);
			}

			ArrayList<ExamStraightEntity> al =  JsonUtils.parseExamStraightList(json);
			examResultsList.addAll(al);
			// The adapter is built only here; later pages reuse it through notifyDataSetChanged.
			initListView();
		} else {
			ArrayList<ExamStraightEntity> more =  JsonUtils.parseExamStraightList(json);
			examResultsList.addAll(more);
			examStraightAdapter.notifyDataSetChanged();
			// With pageCount 3, load-more is disabled once page 3 has been appended.
			if (pageCurrent >= pageCount) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}
	// 提示框
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		if (progressDialog == null && context != null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		if (!progressDialog.isShowing() && context != null) {
			progressDialog.show();
		}
	}

	/*
	 * 加载数据
	 */
	public void loadData(final int type) {
		new Thread() {
			public void run() {
				switch (type) {
				case 1:// 加载更多
					// pageCurrent is incremented before the bound check, so with pageCount 3 a
					// fourth call leaves it at 4 and sends no request.
					pageCurrent++;
					if (pageCurrent <= pageCount) {
						new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryExamStraight(10, pageCurrent), straightListCallBack);
					}

					break;
				}
			};
		}.start();
	}

}
