/*
 * Shows the user's coupons in a paged list, ten per request, and, when opened with couponfrom set
 * to coupon_detail, lets a tap apply a coupon to the given order. initData sends the first
 * request, and couponCallBack hands each reply to paging, which builds the adapter on page one and
 * appends later pages. Load-more calls loadData(1) on a worker thread, and mHandler removes the
 * footer once no page is left. When the server accepts a coupon, freeCallback returns it to the
 * caller through setResult and closes the screen.
 */
package com.landavik.driver.view.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Coupon;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.network.PeilianNetInterface;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.activity.driverpeilian.order.PeilianCurrOrderDetailActivity;

import java.util.ArrayList;

/**
 * 优惠券使用最终页
 * 
 * */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message code the worker thread in loadData posts to mHandler when no page is left to fetch.
	 */
	private static final int LOAD_DATA_FINISH = 0x0a;
	private CustomListView listView;
	/**
	 * One-based page to request. In paging, page 1 means build a fresh list and any other value
	 * means append.
	 */
	private int pageCurrent = 1;
	/**
	 * Set only from the first page's reply, from the total count, and used to stop load-more.
	 */
	private int pageCount;
	private Mine mine;
	private String couponfrom;
	/**
	 * Read only when couponfrom is coupon_detail; otherwise it stays null and no item click is
	 * wired.
	 */
	private String orderid;
	private ArrayList<Coupon> couponList;
	private CouponAdapter couponAdapter;
	/**
	 * Last tapped coupon, kept so freeCallback can return it once the server accepts it.
	 */
	private Coupon coupon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initData();
		initView();
	}


	private void initView() {
		getTitleBar().setTitle("优惠券");
		
		listView = (CustomListView) findViewById(R.id.list);
		listView.onRefreshComplete();
		// Pull-to-refresh is switched off here, while load-more stays available.
		listView.setCanRefresh(false);
		
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				loadData(0);
			}
		});

		if ("coupon_detail".equals(couponfrom)) {
			// 添加各个项目的监听事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						
						  // The position is reduced by one before indexing, so the row at position
						  // 1 maps to index 0 of couponList.
						  coupon=couponList.get(position-1);
						  String study = (String) App.get("study");
						  // The App value study decides which style is refused: for peilian, style
						  // 2 is refused; for any other value, including null, style 1 is refused.
						  // Every other style is sent to useFree with the order id.
						  if("peilian".equals(study)){//陪练项目类型
							  if(coupon.getStyle()==2){
								  toast("您预约的是陪练项目，请选择一张陪练券吧！");
							  }else{
								  new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().useFree(coupon.getId(), orderid), freeCallback);
							  }
							 
						  }else{
							  if(coupon.getStyle()==1){
								  toast("您预约的是陪驾项目，请选择一张陪驾券吧！");
							  }else{
								  new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().useFree(coupon.getId(), orderid), freeCallback);
							  }
						  }
						}
					});
		}
		
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				loadData(1);
			}
		});
	}

	private void initData() {
		// getExtras() must be non-null, so launching this screen without extras throws here.
		couponfrom = getIntent().getExtras().getString("couponfrom");
		if ("coupon_detail".equals(couponfrom)) {
			orderid = getIntent().getExtras().getString("orderid");
		}
		couponList = new ArrayList<Coupon>();
		mine=(Mine) App.get("mine");
		// Without a stored Mine no request is sent, so the list stays empty and couponCallBack
		// never runs.
		if (mine!= null) {
			new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().queryCouponList(mine.getUid(), 10, pageCurrent), couponCallBack);
		}
	}

	private NetWorkCallBack<BaseResult> couponCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};
	
	/**
	 * Page count example: a total of 25 gives 25 % 10 = 5, so pageCount = 2 + 1 = 3, while a total
	 * of 20 gives exactly 2.
	 */
	private void paging(String json) {
		if (pageCurrent == 1) {
			int total = JsonUtils.parseCount(json);
			if ((total % 10) == 0) {
				pageCount = total / 10;
			} else {
				pageCount = total / 10 + 1;
			}
			ArrayList<Coupon> firstList = JsonUtils.parseCouponList(json);
			couponList.addAll(firstList);
			initListView();
		} else {
			ArrayList<Coupon> otherList = JsonUtils.parseCouponList(json);
			couponList.addAll(otherList);
			couponAdapter.notifyDataSetChanged();
			// This check runs only in the append branch. If the first page already covers
			// everything, loadData(1) later finds pageCurrent past pageCount and sends
			// LOAD_DATA_FINISH instead.
			if (pageCurrent >= pageCount) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
		
	}
	
	private void initListView() {
		couponAdapter = new CouponAdapter(CouponActivity.this, couponList);
		listView.setAdapter(couponAdapter);
		listView.onRefreshComplete();
	}

	/**
	 * Type 0 resets to page 1 and reruns initData, and type 1 advances one page. This runs on a
	 * new thread, so the footer change is posted through mHandler.
	 */
	public void loadData(final int type) {
		new Thread() {
			public void run() {
				switch (type) {
				case 0:
					pageCurrent = 1;
					CouponActivity.this.initData();
					break;

				case 1:
					pageCurrent++;
					if (pageCurrent <= pageCount) {
						new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().queryCouponList(mine.getUid(), 10, pageCurrent), couponCallBack);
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
	 * Created together with the activity on the main thread, so handleMessage runs there and may
	 * touch listView.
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
		} 
	};

	@Override
	public void onClick(View arg0) {
		
	}
	//使用优惠券
		private NetWorkCallBack<BaseResult> freeCallback = new NetWorkCallBack<BaseResult>() {
			public void onComplete(String json) {
				// Code 1 means the coupon was applied. Codes 0, 2 to 5, 7 and 8 each show a toast,
				// and code 6 or any other value is ignored, so the screen stays open.
				switch (JsonUtils.parseMsg(json)) {
				case 0:
					toast("选择优惠券失败，数据异常");
					break;
				case 1:
					Intent intent = new Intent(CouponActivity.this, PeilianCurrOrderDetailActivity.class);
					Bundle b=new Bundle();
					b.putSerializable("coupon",coupon);
					intent.putExtras(b);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 2:
					toast("您选择的优惠券已不存在");
					break;
				case 3:
					toast("选择优惠券失败，订单不存在");
					break;
				case 4:
					toast("选择优惠券失败，优惠券已过期");
					break;
				case 5:
					toast("选择优惠券失败，该优惠券已被使用");
					break;
				case 7:
					toast("选择优惠券失败，该体验卷时长小于你所选课时时长");
					break;
				case 8:
					toast("选择优惠券失败，您所选课时总金额小于折扣金额");
					break;
				default:
					break;
				}
			}
		};
	

}
