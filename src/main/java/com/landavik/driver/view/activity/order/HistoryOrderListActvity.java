/*
 * Shows the signed-in user's past orders as a list fetched ten at a time, with later pages fetched
 * when the list reaches its end. Each start reads the Mine object stored in App under "mine" and
 * requests page 1. The shared callback passes every response to paging, which sets pageCount from
 * the first page and appends later pages to the one orderList the adapter shows. Load-more runs on
 * a worker thread, and past the last page a message to the handler removes the footer. Tapping an
 * order opens its detail or review screen according to its state.
 */
package com.landavik.driver.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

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
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.activity.order.adapter.OrderAdapter;

import java.util.ArrayList;

/** 
 * history order
 */  
public class HistoryOrderListActvity extends BaseActivity
{
	private CustomListView	listView;

	private OrderAdapter	orderAdapter;

	private ArrayList<Order>	orderList;

	private Mine			mine;

	private int				pageCurrent	= 1;

	/**
	 * Number of pages, derived in paging from the total count that page 1 reports.
	 */
	private int				pageCount;

	private static final int	LOAD_DATA_FINISH	= 10;

	private ImageView noOrderImg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mine = (Mine) App.get("mine");
		pageCurrent = 1; //设置显示第一页
		// Runs on every start, including a return from a screen opened here, so orderList is
		// replaced and fetched again from page 1.
		initData();
		initView();
	}

	private void initData()
	{
		orderList = new ArrayList<Order>();
		// -1 until this first page is parsed: a load-more before then asks for no later page.
		pageCount = -1;
		if (mine != null)
		{
			// Asks for page pageCurrent with ten orders per page; the rounding in paging assumes
			// the same size of ten.
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryStudentOrderHistory(mine.getUid(), 10, pageCurrent), orderHistoryCallBack);
		}
		else
		{
			noLogin();
		}
	}

	private void initView()
	{
		getTitleBar().setTitle("历史订单");
		listView = (CustomListView) findViewById(R.id.list);
		listView.onRefreshComplete();
		listView.setCanRefresh(false);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore()
			{
				loadData(1);
			}
		});
		noOrderImg=(ImageView)findViewById(R.id.no_order);
	}

	public void loadData(final int type)
	{
		// Each call starts a new thread; case 0 resets to page 1 and repeats initData.
		new Thread()
		{
			public void run()
			{
				switch (type)
				{
				case 0:
					pageCurrent = 1;
					initData();
					break;
				case 1:
					// pageCurrent is advanced only while pages remain. Past the last page the
					// footer is removed instead of sending a request. While pageCount is still -1
					// (the first page not parsed yet) nothing is done.
					if (pageCurrent < pageCount)
					{
						pageCurrent++;
						NetWorkUtils.getInstance().work(NetInterface.getInstance().queryStudentOrderHistory(mine.getUid(), 10, pageCurrent), orderHistoryCallBack);

					} else if (pageCount != -1)
					{
						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
						mHandler.sendMessage(msg);
					}

					break;
				}
			}
		}.start();
	}

	private void initListView()  //将列表显示出来
	{
		// An empty first page shows the no-order image and leaves orderAdapter unset; only a
		// non-empty page builds an adapter over orderList and hides the image.
		if (orderList == null || orderList.size() == 0)
		{
			noOrderImg.setVisibility(View.VISIBLE);
		} else
		{
			orderAdapter = new OrderAdapter(this, orderList);
			listView.setAdapter(orderAdapter);
			noOrderImg.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				
				if(orderList.size()!=0){
				// Positions are offset by one from orderList: the row at position 1 is the order
				// at index 0.
				int state = orderList.get(position - 1).getState();
				if (state == 8 ||state==7)
				{
					Bundle b = new Bundle();
					b.putSerializable("order", orderList.get(position - 1));
					b.putString("which_review", "curr2Review");
					openActivityForResult(CurrentOrderActivity.class, b);
				} else if (state == 6)
				{
					Bundle b = new Bundle();
					b.putString("which_review", "push2Review");
					b.putSerializable("order", orderList.get(position - 1));
					b.putString("orderid", orderList.get(position - 1).getId() + "");
					// Started with request code 2, while onActivityResult acts only on request
					// code 1.
					openActivityForResult(WriteReviewActivity.class, b, 2);
				} else
				{
					Bundle b = new Bundle();
					b.putSerializable("order", orderList.get(position - 1));
					b.putString("which_review", "curr2Review");
					openActivityForResult(CurrentOrderActivity.class, b);
				}
			}
		  }
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Marks each order whose id equals the returned "which" extra as state 8, then sets a new
		// adapter so the rows redraw; with no extra, which is -1.
		if (requestCode == 1 && resultCode == RESULT_OK) 
		{
			int which=data.getIntExtra("which", -1);
			for(int i=0;i<orderList.size();i++)
			{
				Order order=orderList.get(i);
				if(which==order.getId())
				{
					order.setState(8);
				}
			}
			orderAdapter = new OrderAdapter(HistoryOrderListActvity.this, orderList);
			listView.setAdapter(orderAdapter);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private NetWorkCallBack<BaseResult>	orderHistoryCallBack	= new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json)
		{
			paging(json);
		}
	};

	private void paging(String json) 
	{
		if (pageCurrent == 1)
		{  
			int count = JsonUtils.parseCount(json);
			// Rounds the total up to whole pages of ten: 23 orders give 3 pages, 20 give 2 and 0
			// give 0, so a first load-more then only removes the footer.
			if(count%10==0)
			{
				pageCount=count/10;
			}
			else
			{
				pageCount=count/10+1;
			}
			ArrayList<Order> list = JsonUtils.parseOrderHistory(json);
			orderList.addAll(list);
			// A load-more tapped before this page still shows as loading.
			listView.onLoadMoreComplete();
			initListView();
		} else
		{
			ArrayList<Order> list = JsonUtils.parseOrderHistory(json);
			orderList.addAll(list);
			orderAdapter.notifyDataSetChanged();
			// On reaching the last page, for example page 3 of 3, load-more is turned off.
			if(pageCurrent>=pageCount)
			{
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	/**
	 * Created while the activity is built, so the footer is removed on that thread rather than on
	 * the worker thread that sends LOAD_DATA_FINISH.
	 */
	private Handler	mHandler	= new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;

			}
		}
	};

}
