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
 * current order
 */  
public class CurrentOrderListActivity extends BaseActivity
{
	private CustomListView	listView;

	private OrderAdapter	orderAdapter;

	private ArrayList<Order>	orderList;

	private Mine			mine;

	private int				pageCurrent		= 1;

	private int				position   		= 0;

	private int        		pageCount;
	
	private static final int	LOAD_DATA_FINISH	= 10;

	private ImageView noOrderImg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history);
		initView();
		initData();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A review written: the list is loaded again and shows the order reviewed.
		if (resultCode == RESULT_OK)
		{
			loadData(0);
		}
	}

	private void initData()
	{
		orderList = new ArrayList<Order>();
		// -1 until this first page is parsed: a load-more before then asks for no later page.
		pageCount = -1;
		mine = (Mine) App.get("mine");
		if (mine != null)
		{
			// The page size 10 must match the divisor in paging, which uses it to work out
			// pageCount.
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryStudentOrderCurr(mine.getUid(), 10, pageCurrent), orderCurrenCallBack);
		}
		else
		{
			noLogin();
		}
	}

	private void initView()
	{
		getTitleBar().setTitle("订单列表");
		listView = (CustomListView) findViewById(R.id.list);
		// Pull-to-refresh is off, so only load-more fetches data.
		listView.setCanRefresh(false);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadData(1);
			}
		});
		noOrderImg=(ImageView)findViewById(R.id.no_order);
	}

	/**
	 * Type 0 restarts from page 1 with a fresh list, and type 1 asks for the next page. This runs
	 * on a new thread, so list view updates from here go through mHandler.
	 */
	public void loadData(final int type)
	{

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
					// footer is removed and no request is sent. While pageCount is still -1 (the
					// first page not parsed yet) nothing is done, so that page is still taken as
					// page 1.
					if (pageCurrent < pageCount)
					{
						pageCurrent++;
						NetWorkUtils.getInstance().work(NetInterface.getInstance().queryStudentOrderCurr(mine.getUid(), 10, pageCurrent), orderCurrenCallBack);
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

	private void initListView()
	{
		if (orderList == null || orderList.size() == 0)
		{
			noOrderImg.setVisibility(View.VISIBLE);
		} else
		{
			orderAdapter = new OrderAdapter(this, orderList);
			listView.setAdapter(orderAdapter);

		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// While a reload waits for its first page, orderList is empty under the old rows: a
				// tap then opens nothing.
				if (orderList.size() == 0)
				{
					return;
				}
				// The clicked position runs one ahead of the orderList index.
				Order order = orderList.get(position - 1);
				// States 1, 3 and 5 open the live order, and 0 only shows a toast. State 6 opens the
				// review form, 7 and 8 the detail screen, and any other state does nothing.
				if (order.getState() == 1 || order.getState() == 3 || order.getState() == 5)
				{
					Bundle b = new Bundle();
					b.putSerializable("order", orderList.get(position - 1));
					openActivity(CurrentOrderActivity.class, b);
				} else if (order.getState() == 0)
				{
					toast("该订单暂时没有教练抢单");
				} else if (order.getState() == 6)
				{
					Bundle b = new Bundle();
					b.putSerializable("order", orderList.get(position - 1));
					b.putString("which_review", "curr2Review");
					openActivityForResult(WriteReviewActivity.class, b);
				} else if (order.getState() == 8||order.getState()==7)
				{ //跳转到订单详情界面
					Bundle b = new Bundle();
					b.putSerializable("order", orderList.get(position - 1));
					b.putString("which_review", "curr2Review");
					openActivityForResult(CurrentOrderActivity.class, b);
				}
			}
		});
	}

	private NetWorkCallBack<BaseResult>	orderCurrenCallBack	= new NetWorkCallBack<BaseResult>()
															{

																@Override
																public void onComplete(String json)
																{
																	paging(json);
																}
															};
	
	
	private void paging(String json) 
	{
		// Page 1 builds the adapter. Later pages append to the same list and refresh it.
		if (pageCurrent == 1)
		{
			  // 如果是在第一页的时候，实例化adapter，然后完成分页的列表的操作
			int count = JsonUtils.parseCount(json);
			// This is ceiling division by the page size: count 25 gives 3 pages, 20 gives 2, and 0
			// gives 0.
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
			// A reload after the last page had removed the footer, and a load-more tapped before
			// this page still shows as loading: the first page sets both right.
			listView.setCanLoadMore(true);
			listView.onLoadMoreComplete();
			initListView();
		} else
		{  
			  //如果不是第一页，完成分页列表的操作
			ArrayList<Order> list = JsonUtils.parseOrderHistory(json);
			orderList.addAll(list);
			orderAdapter.notifyDataSetChanged();
			// Stops further load-more once the last page has arrived.
			if(pageCurrent>=pageCount)
			{
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
			
		}
	}
	
	/**
	 * This handler is created on the main thread, so messages sent from loadData's worker thread
	 * reach the list view on the main thread.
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
