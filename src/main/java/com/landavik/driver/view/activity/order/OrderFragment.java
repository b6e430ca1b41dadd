/*
 * Shows one of four order lists, picked by the tab index in position, in a paging list view. Once
 * the view exists, initData resets the page counters and lists, reads the logged-in record from
 * App and requests page one of ten orders for that tab. Each tab's callback hands the JSON to its
 * own paging method, which sets the page count, appends the orders and builds or refreshes the
 * adapter. Load-more requests run on a worker thread and advance the tab's page, and a row tap
 * opens a screen chosen by the order's state.
 */
package com.landavik.driver.view.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.CustomProgressDialog;
import com.landavik.driver.view.activity.order.adapter.OrderAdapter;

import java.util.ArrayList;

/**
 * Lint is silenced for the constructor that takes position. That constructor also stores position
 * as an argument, so a fragment the system re-creates through the no-argument one keeps its tab.
 */
@SuppressLint("ValidFragment")
public class OrderFragment extends Fragment{
	
	
	/**
	 * Placeholder image, shown instead of the list whenever the tab's first page brings no orders.
	 */
	private ImageView noOrderImg;
	private CustomListView listView;
	/**
	 * Logged-in user record read from App in initData; loadData reuses its uid for later pages.
	 */
	private Mine mine;

	/**
	 * Created only by an initListView method, once the first page has orders; later pages only
	 * notify it.
	 */
	private OrderAdapter orderAdapter;
	
	/**
	 * One list per tab. initData allocates all four, but only the list for this fragment's
	 * position is ever filled.
	 */
	private ArrayList<Order> orderList;
	private ArrayList<Order> orderList2;
	private ArrayList<Order> orderList3;
	private ArrayList<Order> orderList4;
	
	/**
	 * Page count per tab, derived in the paging methods from the total as ceil(total / 10).
	 */
	private int pageCount;
	private int pageCount2;
	private int pageCount3;
	private int pageCount4;
	
	/**
	 * Pages start at 1, and the paging methods treat page 1 as the first response, which sets the
	 * page count and builds the adapter.
	 */
	private int pageCurrent = 1;
	private int pageCurrent2 = 1;
	private int pageCurrent3 = 1;
	private int pageCurrent4 = 1;
	
	private static final int LOAD_DATA_FINISH = 10;
	
	
	/**
	 * A Handler made with no Looper argument binds to the thread that builds the fragment, so
	 * messages sent from the loader thread have the footer removed there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The four callbacks differ only in which paging method they call, so each tab's responses go
	 * to that tab's list and counters.
	 */
	private NetWorkCallBack<BaseResult> orderCurrenCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging(json);
		}
		
	};
	
	private NetWorkCallBack<BaseResult> orderCurrenCallBack2 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging2(json);
		}
		
	};
	
	private NetWorkCallBack<BaseResult> orderCurrenCallBack3 = new NetWorkCallBack<BaseResult>() {

		@Override		
		public void onComplete(String json) {
			paging3(json);
		}
		
	};
	
	private NetWorkCallBack<BaseResult> orderCurrenCallBack4 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging4(json);
		}
		
	};
	
	private CustomProgressDialog progressDialog = null;
	
	private int position;
	
	/**
	 * Used when the system re-creates the fragment; onCreate then takes position from the
	 * arguments.
	 */
	public OrderFragment() {
		super();
	}

	public OrderFragment(int position) {
		super();
		this.position = position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this a re-created fragment keeps position at 0 and shows the first tab's orders.
		if (getArguments() != null) {
			position = getArguments().getInt("position");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_order_history, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must come first: the request that initData starts ends in a paging method,
		// which uses listView and noOrderImg.
		initView();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView() {
		noOrderImg = (ImageView) getView().findViewById(R.id.no_order);
		listView = (CustomListView) getView().findViewById(R.id.list);
		
		//去掉refreshView
		listView.onRefreshComplete();
		// With refresh off, the list can only fetch more pages, through the load listener below.
		listView.setCanRefresh(false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				
				Intent intentToCurrent = new Intent(getActivity(), CurrentOrderActivity.class);
				Intent intentToDetail = new Intent(getActivity(), CurrentOrderActivity.class);
				Order order = null;
				switch (position) {
				case 0:
					// The row index runs one ahead of the order list, so row 1 maps to order 0.
					order = orderList.get(index-1);
					break;
				case 1:
					order = orderList2.get(index-1);
					break;
				case 2:
					order = orderList3.get(index-1);
					break;
				case 3:
					order = orderList4.get(index-1);
					break;
				default:
					break;
				}
				// States 1, 3, 5 and 7 open the current-order screen, 6 the review form and 8 the
				// detail screen, with the host activity receiving the result under request code 1.
				// Any other state opens nothing.
				if (order.getState() == 1 || order.getState() == 3 || order.getState() == 5 || order.getState() == 7) {
					Bundle bundle = new Bundle();
	                bundle.putSerializable("order", order);
	                intentToCurrent.putExtras(bundle);
					getActivity().startActivity(intentToCurrent);
				} else if (order.getState() == 6) {
					Intent intentDetail = new Intent(getActivity(), WriteReviewActivity.class);
					Bundle bundle = new Bundle();
				    bundle.putSerializable("order", order);
				    bundle.putString("which_review", "curr2Review");
					intentDetail.putExtras(bundle);
					getActivity().startActivityForResult(intentDetail, 1);
				} else if(order.getState() == 8 || order.getState() == 7) {
				    Bundle bundle = new Bundle();
	                bundle.putSerializable("order", order);
	                bundle.putString("which_review", "curr2Review");
	                intentToDetail.putExtras(bundle);
	                getActivity().startActivityForResult(intentToDetail, 1);
				}
			}
		});
		
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Type 1 is the load-more branch; type 0 is never used from this class.
				loadData(1);
			}
		});
	}

	/**
	 * For type 1 the tab's page is raised first and then checked against its count. For example,
	 * with pageCount 3 and pageCurrent 3 it becomes 4, no request is sent and the footer is
	 * removed. The page stays raised in that case.
	 */
	public void loadData(final int type) {
        new Thread() {

            public void run() {
            	
                switch (type) {
                case 0://下拉刷新
                    
                	pageCurrent = 1;
					initData();
                    break;
                case 1://加载更多
                	
                	switch (position) {
					case 0:
						pageCurrent++;
						if (pageCurrent <= pageCount) {
							// Page size 10 here must match the divisor the paging methods use to
							// derive the page count.
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
									.queryStudentOrderCurr(mine.getUid(), 10,
											pageCurrent, 0), orderCurrenCallBack);
			            } else {
			                // Sent through mHandler because this code runs on the worker thread
			                // made above.
			                Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
			                mHandler.sendMessage(msg);
			            }
						break;
					case 1:
						pageCurrent2++;
						if (pageCurrent2 <= pageCount2) {
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
									.queryStudentOrderCurr(mine.getUid(), 10,
											pageCurrent2, 2), orderCurrenCallBack2);
			            } else {
			                Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
			                mHandler.sendMessage(msg);
			            }
						break;
					case 2:
						pageCurrent3++;
						if (pageCurrent3 <= pageCount3) {
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
									.queryStudentOrderCurr(mine.getUid(), 10,
											pageCurrent3, 3), orderCurrenCallBack3);
			            } else {
			                Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
			                mHandler.sendMessage(msg);
			            }
						break;
					case 3:
						pageCurrent4++;
						if (pageCurrent4 <= pageCount4) {
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
									.queryStudentOrderCurr(mine.getUid(), 10,
											pageCurrent4, 1), orderCurrenCallBack4);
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
	 * An empty first page shows the placeholder and sets no adapter. A page count of 0 or 1
	 * removes the footer, since no further page exists.
	 */
	private void initListView(){
		if (orderList == null || orderList.size() == 0) {
			noOrderImg.setVisibility(View.VISIBLE);
		} else {
			orderAdapter = new OrderAdapter(getActivity(), orderList);
	        listView.setAdapter(orderAdapter);
	        noOrderImg.setVisibility(View.GONE);
		}
			
        if(pageCount <= 1){//只有一页时，去掉footer
            listView.onLoadMoreCompleteAndRemoveFooter(); 
        }
	}
	
	/**
	 * Same as initListView, for the second tab's list and page count.
	 */
	private void initListView2() {
		if (orderList2 == null || orderList2.size() == 0) {
			noOrderImg.setVisibility(View.VISIBLE);
		} else {
			orderAdapter = new OrderAdapter(getActivity(), orderList2);
	        listView.setAdapter(orderAdapter);
	        noOrderImg.setVisibility(View.GONE);
		}
			
        if(pageCount2 <= 1){//只有一页时，去掉footer
            listView.onLoadMoreCompleteAndRemoveFooter(); 
        }
	}
	
	/**
	 * Same as initListView, for the third tab's list and page count.
	 */
	private void initListView3() {
		if (orderList3 == null || orderList3.size() == 0) {
			noOrderImg.setVisibility(View.VISIBLE);
		} else {
			orderAdapter = new OrderAdapter(getActivity(), orderList3);
	        listView.setAdapter(orderAdapter);
	        noOrderImg.setVisibility(View.GONE);
		}
			
        if(pageCount3 <= 1){//只有一页时，去掉footer
            listView.onLoadMoreCompleteAndRemoveFooter(); 
        }
	}
	
	/**
	 * Same as initListView, for the fourth tab's list and page count.
	 */
	private void initListView4() {
		if (orderList4 == null || orderList4.size() == 0) {
			noOrderImg.setVisibility(View.VISIBLE);
		} else {
			orderAdapter = new OrderAdapter(getActivity(), orderList4);
	        listView.setAdapter(orderAdapter);
	        noOrderImg.setVisibility(View.GONE);
		}
			
        if(pageCount4 <= 1){//只有一页时，去掉footer
            listView.onLoadMoreCompleteAndRemoveFooter(); 
        }
	}
	
	/**
	 * All four counters and lists are reset, so a repeated call starts from page one with empty
	 * lists instead of appending to old ones.
	 */
	private void initData() {
		startProgressDialog();
		
		pageCurrent = 1;
		pageCurrent2 = 1;
		pageCurrent3 = 1;
		pageCurrent4 = 1;
		
		orderList = new ArrayList<Order>();
		orderList2 = new ArrayList<Order>();
		orderList3 = new ArrayList<Order>();
		orderList4 = new ArrayList<Order>();
		
		// With no stored user no request is sent: the dialog is torn down and a toast asks the
		// user to log in.
		mine = (Mine) App.get("mine");
		if (mine != null) {
			switch (position) {
			case 0:
				// The fourth argument for positions 0 to 3 is 0, 2, 3 and 1, in that order.
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
						.queryStudentOrderCurr(mine.getUid(), 10,
								pageCurrent, 0), orderCurrenCallBack);
				break;
			case 1:
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
						.queryStudentOrderCurr(mine.getUid(), 10,
								pageCurrent2, 2), orderCurrenCallBack2);
			    break;
			case 2:
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
						.queryStudentOrderCurr(mine.getUid(), 10,
								pageCurrent3, 3), orderCurrenCallBack3);
			   
				break;
			case 3:
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
						.queryStudentOrderCurr(mine.getUid(), 10,
								pageCurrent4, 1), orderCurrenCallBack4);
			   
				break;
			default:
				break;
			}
			
		} else {
			stopProgressDialog();
			Toast.makeText(getActivity(), "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
		}
	}
        
	/**
	 * Handles every response for the first tab. On page 1 it derives the count as a rounded-up
	 * division, so a total of 25 gives 25 / 10 + 1 = 3 and a total of 20 gives 2, then fills the
	 * list and builds the view. Later pages are appended, and loading stops once pageCurrent
	 * reaches pageCount.
	 */
	private void paging(String json){
		//进度条
		if(getActivity()!=null &&  progressDialog != null && progressDialog.isShowing()){
    		progressDialog.dismiss();
    	}
		// An answer that comes after the screen has been left has no list to fill.
		if (getActivity() == null) {
			return;
		}
		
    	if(pageCurrent == 1) {//首页
    		int total = JsonUtils.parseCount(json);
    		if(total%10==0){
    			pageCount = total/10;
    		}else{
    			pageCount = total/10 + 1;
    		}
    		
    		ArrayList<Order> firstList = JsonUtils.parseOrderHistory(json);
    		orderList.addAll(firstList);

    		initListView();
    		
    	}else{//其它页
    		ArrayList<Order> otherList = JsonUtils.parseOrderHistory(json);
    		orderList.addAll(otherList);
    		orderAdapter.notifyDataSetChanged();
    		
    		if(pageCurrent >= pageCount) {//已经加载完所有数据
    			listView.setCanLoadMore(false);
    		}
    		listView.onLoadMoreComplete();
    	}
	}
	
	/**
	 * Same flow as paging, applied to the second tab's list, counters and initListView2.
	 */
	private void paging2(String json) {
		//进度条
		if(getActivity()!=null && progressDialog != null && progressDialog.isShowing()){
    		progressDialog.dismiss();
    	}
		if (getActivity() == null) {
			return;
		}
		
    	if(pageCurrent2 == 1) {//首页
    		int total = JsonUtils.parseCount(json);
    		if(total%10==0){
    			pageCount2 = total/10;
    		}else{
    			pageCount2 = total/10 + 1;
    		}
    		
    		ArrayList<Order> firstList = JsonUtils.parseOrderHistory(json);
    		orderList2.addAll(firstList);

    		initListView2();
    		
    	}else{//其它页
    		ArrayList<Order> otherList = JsonUtils.parseOrderHistory(json);
    		orderList2.addAll(otherList);
    		orderAdapter.notifyDataSetChanged();
    		
    		if(pageCurrent2 >= pageCount2){//已经加载完所有数据
    			listView.setCanLoadMore(false);
    		}
			listView.onLoadMoreComplete();
	    		
    	}
	}
	
	/**
	 * Same flow as paging, applied to the third tab's list, counters and initListView3.
	 */
	private void paging3(String json) {
		//进度条
		if(getActivity()!=null && progressDialog != null && progressDialog.isShowing()){
    		progressDialog.dismiss();
    	}
		if (getActivity() == null) {
			return;
		}
		
    	if(pageCurrent3 == 1) {//首页
    		int total = JsonUtils.parseCount(json);
    		if(total % 10==0){
    			pageCount3 = total / 10;
    		}else{
    			pageCount3 = total / 10 + 1;
    		}
    		
    		ArrayList<Order> firstList = JsonUtils.parseOrderHistory(json);
    		orderList3.addAll(firstList);

    		initListView3();
    		
    	}else{//其它页
    		ArrayList<Order> otherList = JsonUtils.parseOrderHistory(json);
    		orderList3.addAll(otherList);
    		orderAdapter.notifyDataSetChanged();
    		
    		if(pageCurrent3 >= pageCount3){//已经加载完所有数据
    			listView.setCanLoadMore(false);
    		}
			listView.onLoadMoreComplete();
	    		
    	}
	}
	
	/**
	 * Same flow as paging, applied to the fourth tab's list, counters and initListView4.
	 */
	private void paging4(String json) {
		//进度条
		if(getActivity()!=null && progressDialog != null && progressDialog.isShowing()){
    		progressDialog.dismiss();
    	}
		if (getActivity() == null) {
			return;
		}
		
    	if(pageCurrent4 == 1) {//首页
    		int total = JsonUtils.parseCount(json);
    		if(total % 10==0){
    			pageCount4 = total / 10;
    		}else{
    			pageCount4 = total / 10 + 1;
    		}
    		
    		ArrayList<Order> firstList = JsonUtils.parseOrderHistory(json);
    		orderList4.addAll(firstList);

    		initListView4();
    		
    	}else{//其它页
    		ArrayList<Order> otherList = JsonUtils.parseOrderHistory(json);
    		orderList4.addAll(otherList);
    		orderAdapter.notifyDataSetChanged();
    		
    		if(pageCurrent4 >= pageCount4){//已经加载完所有数据
    			listView.setCanLoadMore(false);
    		}
			listView.onLoadMoreComplete();
	    		
    	}
	}
	
	/**
	 * The dialog is created once and reused; the paging methods only dismiss it, so a later call
	 * shows the same instance again.
	 */
	private void startProgressDialog() {
		if(progressDialog == null && getActivity() != null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		
		if(!progressDialog.isShowing() && getActivity() != null) {
			progressDialog.show();
		}
		
	}

	/**
	 * Clearing the field makes the next startProgressDialog build a new dialog.
	 */
	private void stopProgressDialog() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
}
