/*
 * Shows one paged list of ExamCheatsEntity rows, chosen by a tab index of 0 to 3 that is stored in
 * the arguments and restored in onCreate. Once the view exists, initView sets up that tab's
 * CustomListView for load-more only, and initData requests the first page of 10 through
 * NetInterface.queryExamCheats. Each tab has its own callback, paging method, page counters and
 * entity list. The first response derives the page count and installs the adapter, and later
 * responses append to the same list. loadData advances the tab's page counter on a new thread and
 * fetches the next page while the counter is within the count.
 */
package com.landavik.driver.view.activity.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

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

@SuppressLint("ValidFragment")
public class ExamCheatsFragment extends Fragment implements View.OnClickListener {

	private int uid;
	/**
	 * Only the list view for this instance's position is looked up; the other three stay null.
	 */
	private CustomListView listView1, listView2, listView3, listView4;
	/**
	 * Per-tab lists, recreated empty by initData. Only the one for position is filled, and the
	 * adapter holds a reference to it, so appended pages appear after notifyDataSetChanged.
	 */
	private ArrayList<ExamCheatsEntity> examResultsList4;
	private ArrayList<ExamCheatsEntity> examResultsList2;
	private ArrayList<ExamCheatsEntity> examResultsList3;
	private ArrayList<ExamCheatsEntity> examResultsList1;
	private ExamCheatsEntity examCheatsEntity;
	/**
	 * Tab index selecting which list, callback and counters are used; values outside 0 to 3 make
	 * initView and initData do nothing.
	 */
	private int position;
	private Context context;
	/**
	 * Pages are 1-based. Page 1 is fetched by initData, and loadData raises the counter before
	 * each later fetch. Each pageCountN stays 0 until the first response sets it.
	 */
	private int pageCurrent1=1;
	private int pageCount1;
	private int pageCurrent2=1;
	private int pageCount2;
	private int pageCurrent3=1;
	private int pageCount3;
	private int pageCurrent4=1;
	private int pageCount4;
	/**
	 * 弹出款
	 */
	private PopupWindow window;
	
	
	/**
	 * One adapter per instance, created when the first page for the current tab arrives. Later
	 * pages call notifyDataSetChanged on it, so it must already exist by then.
	 */
	private ViewHolder.ExamCheatsAdapter examCheatsAdapter;
	
	/**
	 * The system re-creates a saved fragment through this one; position then comes back from the
	 * arguments.
	 */
	public ExamCheatsFragment() {
	}

	/**
	 * The arguments arrive through the constructor and are also kept in a Bundle, so a re-created
	 * fragment shows the same tab.
	 */
	@SuppressLint("ValidFragment")
	public ExamCheatsFragment(int position, Context context) {
		this.position = position;
		// Replaced by getActivity() in onCreate.
		this.context = context;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores position for both constructors, including when the system re-creates the
		// fragment through the empty one.
		if (getArguments() != null) {
			position = getArguments().getInt("position");
		}
		context = getActivity();
		SystemUtil systemUtil = new SystemUtil(getActivity());
		uid = systemUtil.showUid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exam_results_fragment, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, because the paging methods reached from initData's responses
		// use the list view it assigns.
		initView();
		initData();
	}

	private void initData() {
		// Lists are reset before the first request, so its response appends into empty lists.
		examResultsList1 = new ArrayList<>();
		examResultsList2 = new ArrayList<>();
		examResultsList3 = new ArrayList<>();
		examResultsList4 = new ArrayList<>();
		// The category sent is not the position: 0→1, 1→2, 2→3, 3→0. The 10 is the page size that
		// the paging methods also divide by.
		switch (position) {
		case 0:
			new NetWorkUtils().getInstance().work(new NetInterface()
					.getInstance().queryExamCheats(1,10,pageCurrent1),cheatsListCallBack);
			break;
		case 1:
			new NetWorkUtils().getInstance().work(new NetInterface()
					.getInstance().queryExamCheats(2,10,pageCurrent2),cheatsListCallBack2);
			break;
		case 2:
			new NetWorkUtils().getInstance().work(new NetInterface()
					.getInstance().queryExamCheats(3,10,pageCurrent3),cheatsListCallBack3);
			break;
		case 3:
			new NetWorkUtils().getInstance().work(new NetInterface()
					.getInstance().queryExamCheats(0,10,pageCurrent4),cheatsListCallBack4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Every case finds the same R.id.exam_list; only the field differs, so each tab's later code
	 * uses its own field. Pull-to-refresh is turned off, and the load-more footer calls
	 * loadData(1).
	 */
	private void initView() {
		switch (position) {
		case 0:
			listView1 = (CustomListView) getView()
					.findViewById(R.id.exam_list);
			listView1.onRefreshComplete();
			listView1.setCanRefresh(false);
			listView1.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					loadData(1);
				}
			});
			break;
		case 1:
			listView2 = (CustomListView) getView()
			.findViewById(R.id.exam_list);
			listView2.onRefreshComplete();
			listView2.setCanRefresh(false);
			listView2.setCanRefresh(false);
			listView2.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					loadData(1);
				}
			});
			break;
		case 2:
			listView3 = (CustomListView) getView()
			.findViewById(R.id.exam_list);
			listView3.onRefreshComplete();
			listView3.setCanRefresh(false);
			listView3.setCanRefresh(false);
			listView3.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					loadData(1);
				}
			});
			break;
		case 3:
			listView4 = (CustomListView) getView()
			.findViewById(R.id.exam_list);
			listView4.onRefreshComplete();
			listView4.setCanRefresh(false);
			listView4.setCanRefresh(false);
			listView4.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					loadData(1);
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Given to each adapter built here; handleMessage has no case for any message value.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};
	
    /**
     * Each tab has its own callback, so the response reaches the matching paging method and
     * counters.
     */
    private NetWorkCallBack<BaseResult> cheatsListCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};
	

    private NetWorkCallBack<BaseResult> cheatsListCallBack2 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging2(json);
		}
	};
	
    private NetWorkCallBack<BaseResult> cheatsListCallBack3 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging3(json);
	}
	};
	
    
    private NetWorkCallBack<BaseResult> cheatsListCallBack4 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging4(json);
		}
	};

    
    /**
     * Created only by startProgressDialog. The paging methods dismiss it when a response arrives,
     * if it exists and is showing.
     */
    private CustomProgressDialog progressDialog = null;
	
	
	/**
	 * Handles responses for tab 0. On page 1 the total count gives the page count by rounding up:
	 * 25 gives 2 remainder 5, so 3 pages; 20 gives 2 pages; 0 gives 0 pages, which also stops
	 * load-more. Page 1 then builds the adapter. Later pages are appended and refreshed, load-more
	 * is turned off once pageCurrent1 reaches pageCount1, and the footer's loading state is ended.
	 */
	private void paging(String json) {
		if (getActivity() != null&&progressDialog!=null)
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		if (pageCurrent1==1) {
			int count = JsonUtils.parseCount(json);
			if (count%10==0) {
				pageCount1=count/10;
			}else {
				pageCount1=count/10+1;
			}
			// A single page (count 1 to 10) means there is nothing more to load.
			if (pageCurrent1==pageCount1) {
				listView1.setCanLoadMore(false);
			}
			if (pageCount1==0) {
				listView1.setCanLoadMore(false);
			}
			ArrayList<ExamCheatsEntity> list = JsonUtils.parseExamCheatsList(json);
			examResultsList1.addAll(list);
			initListView();
		}else {
			ArrayList<ExamCheatsEntity> list = JsonUtils.parseExamCheatsList(json);
			examResultsList1.addAll(list);
			examCheatsAdapter.notifyDataSetChanged();
			if (pageCurrent1>=pageCount1) {
				listView1.setCanLoadMore(false);
			}
			listView1.onLoadMoreComplete();
		}
	}

	
	/**
	 * Binds a new adapter over examResultsList1 itself, so later addAll calls are visible to it;
	 * nothing is bound once the fragment is detached.
	 */
	private void initListView() {
		if ((examResultsList1 != null
				|| examResultsList1.size() != 0) && getActivity() != null) {
			examCheatsAdapter=new ViewHolder.ExamCheatsAdapter(
					getActivity(), examResultsList1, handler,null,null);
			listView1.setAdapter(examCheatsAdapter);
		}
	}
	
	/**
	 * Same flow as paging for tab 1, except the loading footer is also completed on page 1 before
	 * the adapter is set.
	 */
	private void paging2(String json) {
		if (getActivity() != null&&progressDialog!=null)
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		if (pageCurrent2==1) {
			int count = JsonUtils.parseCount(json);
			if (count%10==0) {
				pageCount2=count/10;
			}else {
				pageCount2=count/10+1;
			}
			ArrayList<ExamCheatsEntity> list = JsonUtils.parseExamCheatsList(json);
			examResultsList2.addAll(list);
			if (pageCurrent2==pageCount2) {
				listView2.setCanLoadMore(false);
			}
			if (pageCount2==0) {
				listView2.setCanLoadMore(false);
			}
			listView2.onLoadMoreComplete();
			initListView2();
		}else {
			ArrayList<ExamCheatsEntity> list = JsonUtils.parseExamCheatsList(json);
			examResultsList2.addAll(list);
			examCheatsAdapter.notifyDataSetChanged();
			if (pageCurrent2>=pageCount2) {
				listView2.setCanLoadMore(false);
			}
			listView2.onLoadMoreComplete();
		}
	}

	/**
	 * Binds the adapter over examResultsList2 in the same way as initListView.
	 */
	private void initListView2() {
		if ((examResultsList2 != null
				|| examResultsList2.size() != 0) && getActivity() != null) {
			examCheatsAdapter=new ViewHolder.ExamCheatsAdapter(
					getActivity(), examResultsList2, handler,null,null);
			listView2.setAdapter(examCheatsAdapter);
		}
	}
	

	/**
	 * Tab 2 counterpart of paging2, using listView3 and pageCurrent3/pageCount3.
	 */
	private void paging3(String json) {
		if (getActivity() != null&&progressDialog!=null)
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		if (pageCurrent3==1) {
			int count = JsonUtils.parseCount(json);
			if (count%10==0) {
				pageCount3=count/10;
			}else {
				pageCount3=count/10+1;
			}
			ArrayList<ExamCheatsEntity> list = JsonUtils.parseExamCheatsList(json);
			examResultsList3.addAll(list);
			if (pageCurrent3==pageCount3) {
				listView3.setCanLoadMore(false);
			}
			if (pageCount3==0) {
				listView3.setCanLoadMore(false);
			}
			listView3.onLoadMoreComplete();
			initListView3();
		}else {
			ArrayList<ExamCheatsEntity> list = JsonUtils.parseExamCheatsList(json);
			examResultsList3.addAll(list);
			examCheatsAdapter.notifyDataSetChanged();
			if (pageCurrent3>=pageCount3) {
				listView3.setCanLoadMore(false);
			}
			listView3.onLoadMoreComplete();
		}
	}

	/**
	 * Binds the adapter over examResultsList3 for tab 2.
	 */
	private void initListView3() {
		if ((examResultsList3 != null
				|| examResultsList3.size() != 0) && getActivity() != null) {
			examCheatsAdapter=new ViewHolder.ExamCheatsAdapter(
					getActivity(), examResultsList3, handler,null,null);
			listView3.setAdapter(examCheatsAdapter);
		}
	}
	

	/**
	 * Tab 3 counterpart of paging2. Its requests are sent with category 0.
	 */
	private void paging4(String json) {
		if (getActivity() != null&&progressDialog!=null)
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		if (pageCurrent4==1) {
			int count = JsonUtils.parseCount(json);
			if (count%10==0) {
				pageCount4=count/10;
			}else {
				pageCount4=count/10+1;
			}
			ArrayList<ExamCheatsEntity> list = JsonUtils.parseExamCheatsList(json);
			examResultsList4.addAll(list);
			if (pageCurrent4==pageCount4) {
				listView4.setCanLoadMore(false);
			}
			if (pageCount4==0) {
				listView4.setCanLoadMore(false);
			}
			listView4.onLoadMoreComplete();
			initListView4();
		}else {
			ArrayList<ExamCheatsEntity> list = JsonUtils.parseExamCheatsList(json);
			examResultsList4.addAll(list);
			examCheatsAdapter.notifyDataSetChanged();
			if (pageCurrent4>=pageCount4) {
				listView4.setCanLoadMore(false);
			}
			listView4.onLoadMoreComplete();
		}
	}

	/**
	 * Binds the adapter over examResultsList4 for tab 3.
	 */
	private void initListView4() {
		if ((examResultsList4 != null
				|| examResultsList4.size() != 0) && getActivity() != null) {
			examCheatsAdapter=new ViewHolder.ExamCheatsAdapter(
					getActivity(), examResultsList4, handler,null,null);
			listView4.setAdapter(examCheatsAdapter);
		}
	}
	
	/**
	 * Creates the dialog on first use while attached, then shows it if it is not already showing.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			if (getActivity() != null)
				progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		if (!progressDialog.isShowing())
			if (getActivity() != null)
				progressDialog.show();
	}

	/**
	 * Dismisses the dialog and drops the reference, so the next startProgressDialog builds a new
	 * one.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	
	/**
	 * Only type 1 (load the next page) is handled, and the tab is chosen by position as in
	 * initData. The counter is raised before the bound check, so with pageCount1 = 3 a load-more
	 * at page 3 sets it to 4 and sends nothing.
	 */
	public void loadData(int type) {
		// The next request is built and queued off the calling thread.
		new Thread() {
			public void run() {
				switch (type) {
				case 1:
						switch (position) {
						case 0:
							pageCurrent1++;
							if (pageCurrent1<=pageCount1) {
								new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
										.queryExamCheats(1, 10, pageCurrent1), cheatsListCallBack);
							}
							break;
						case 1:
							pageCurrent2++;
							if (pageCurrent2<=pageCount2) {
								new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
										.queryExamCheats(2, 10, pageCurrent2), cheatsListCallBack2);
							}
							break;
						case 2:
							pageCurrent3++;
							if (pageCurrent3<=pageCount3) {
								new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
										.queryExamCheats(3, 10, pageCurrent3), cheatsListCallBack3);
							}
							break;
						case 3:
							pageCurrent4++;
							if (pageCurrent4<=pageCount4) {
								new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
										.queryExamCheats(0, 10, pageCurrent4), cheatsListCallBack4);
							}
							break;
						default:
							break;
						}
					break;
				default:
					break;
				}
			}
		}.start();
	}
	
}
