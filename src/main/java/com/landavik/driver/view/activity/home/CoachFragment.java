/*
 * Shows one of three paged coach lists for a school, chosen by the position given to the
 * constructor: positions 0, 1 and 2 call queryCoachList2 with 3, 2 and 4 and fill coachList,
 * coachHotList and coachServiceList through their own callbacks. onViewCreated sets up the list
 * view, then initData reads book and the school id from SystemUtil, shows a progress dialog and
 * requests page 1 of 10 rows. Each response goes to a paging method, which on page 1 works out the
 * page count and attaches an adapter, and on later pages appends and refreshes. Scrolling to the
 * end calls loadData(1) on a worker thread, which requests the next page or, past the last one,
 * posts LOAD_DATA_FINISH so the handler removes the footer.
 */
package com.landavik.driver.view.activity.home;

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

import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Mine;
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

/**
 * 
 * @类说明：Fragment内容
 */
@SuppressLint("ValidFragment") public class CoachFragment extends Fragment {
	/**
	 * Message code the worker thread posts when no page is left to load.
	 */
	private final static int LOAD_DATA_FINISH = 101;
	
	public final static String ARG = "arg";
	public final static String JXNAME = "jxname";
	public final static String JXID = "jxid";
	/**
	 * Which of the three lists this fragment shows, 0, 1 or 2; it selects the request, callback,
	 * list and adapter throughout.
	 */
	private int position;
	/**
	 * Next page per list, starting at 1; a value of 1 tells the paging methods to treat a response
	 * as the first page.
	 */
	private int pageCurrent1 = 1, pageCurrent2 = 1, pageCurrent3 = 1;
	private int pageCount1, pageCount2, pageCount3;
	private int book;
	private Mine mine;
	private int jxid;
	private int xid = 0;
	private String jxName;

	ArrayList<Coach> coachList;
	ArrayList<Coach> coachHotList;
	ArrayList<Coach> coachServiceList;

	private CustomListView listView, listView2, listView3;
	private CoachAdapter coachAdapter, coachAdapter2, coachAdapter3;
	/**
	 * Created without a Looper argument, so messages run on the thread that constructed the
	 * fragment; it only ends loading on listView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;
			}
		}
	};
	private NetWorkCallBack<BaseResult> coachListCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			paging(result);
		}
	};
	private NetWorkCallBack<BaseResult> coachListCallBack2 = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			paging2(result);
		}
	};
	private NetWorkCallBack<BaseResult> coachListCallBack3 = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			paging3(result);
		}
	};
	private CustomProgressDialog progressDialog = null;	
	
	public CoachFragment(){
		
	}
    /**
     * The jxid passed here is overwritten by initData with the school id from SystemUtil.
     */
    public CoachFragment(Mine mine, int position, int jxid, String jxName) {    		
		this.position = position;
		this.jxid = jxid;
		this.jxName = jxName;
    	this.mine = mine;
    }
	
    private void initData(){
    	SystemUtil su = new SystemUtil(getActivity());
    	book = su.showBook();
    	jxid = su.showSchoolId();
    	startProgressDialog();
		// Fresh lists on every call; the first-page branch of the paging methods then builds an
		// adapter over the new list.
		coachList = new ArrayList<Coach>();
		coachHotList = new ArrayList<Coach>();
		coachServiceList = new ArrayList<Coach>();
		// Without a logged-in user xid stays 0.
		if(null != mine)
			xid = mine.getUid();//登录状态下获取用户uid
    	// Each position asks for page size 10 with its own fourth argument, 3, 2 or 4, and its own
    	// callback.
    	switch (position) {    	
    	case 0:
    		/** queryCoachList2传参10，每页10条记录**/
    		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachList2(jxid, 10, pageCurrent1, 3, xid), coachListCallBack);
    		break; 
    	case 1:
    		/** queryCoachList2传参10，每页10条记录**/
    		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachList2(jxid, 10, pageCurrent2, 2, xid), coachListCallBack2);
    		break;
    	case 2:
    		/** queryCoachList2传参10，每页10条记录**/
    		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachList2(jxid, 10, pageCurrent3, 4, xid), coachListCallBack3);
    		break;    		
    	}
    }    
    
    private void paging(String result){
    	// Dismissing is skipped when the fragment is detached from its activity or no dialog is
    	// showing.
    	if(null != this.getActivity() && null!=progressDialog && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
    	// Page count is the total rounded up to pages of 10: 25 gives 2 + 1 = 3 pages, 20 gives
    	// exactly 2, and 0 gives 0.
    	if(1 == pageCurrent1){
			int count = JsonUtils.parseCount(result);
			if(0 == count % 10)
				pageCount1 = count / 10; 
			else
				pageCount1 = (count / 10) + 1;
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
			coachList.addAll(list);
			// The adapter wraps coachList itself, so the appends in the branch below reach it
			// through notifyDataSetChanged.
			initListView();
		}else{
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
            coachList.addAll(list);
            coachAdapter.notifyDataSetChanged();
            // Once the page just appended is the last one, load-more is turned off for listView.
            if (pageCurrent1 >= pageCount1) {
                listView.setCanLoadMore(false);
            }
            listView.onLoadMoreComplete();
		}
    }
    
    /**
     * Same flow as paging, for position 1 with coachHotList, pageCurrent2 and listView2.
     */
    private void paging2(String result){
    	if(null != this.getActivity() && null!=progressDialog && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
    	if(1 == pageCurrent2){
			int count = JsonUtils.parseCount(result);
			if(0 == count % 10)
				pageCount2 = count / 10; 
			else
				pageCount2 = (count / 10) + 1;
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
			coachHotList.addAll(list);
			initListView2();
		}else{
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
			coachHotList.addAll(list);
            coachAdapter2.notifyDataSetChanged();
            if (pageCurrent2 >= pageCount2) {
                listView2.setCanLoadMore(false);
            }
            listView2.onLoadMoreComplete();
		}
    }
    
    /**
     * Same flow as paging, for position 2 with coachServiceList, pageCurrent3 and listView3.
     */
    private void paging3(String result){
    	if(null != this.getActivity() && null!=progressDialog && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
    	if(1 == pageCurrent3){
			int count = JsonUtils.parseCount(result);
			if(0 == count % 10)
				pageCount3 = count / 10; 
			else
				pageCount3 = (count / 10) + 1;
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
			coachServiceList.addAll(list);
			initListView3();
		}else{
			ArrayList<Coach> list = JsonUtils.parseCoachList(result);
			coachServiceList.addAll(list);
            coachAdapter3.notifyDataSetChanged();
            if (pageCurrent3 >= pageCount3) {
                listView3.setCanLoadMore(false);
            }
            listView3.onLoadMoreComplete();
		}
    }
    
    /**
	 * @Title: loadData
	 * @Description: 分页获取数据
	 */
	public void loadData(final int type) {
		// Runs on a new thread each call; results come back through the list callbacks, and the
		// end-of-list case reaches the UI only via mHandler.
		new Thread() {
			public void run() {
				switch (type) {
				case 0:					
					// Type 0 restarts from page 1 by resetting pageCurrent1 and calling initData;
					// type 1 moves to the next page.
					pageCurrent1 = 1;
					initData();
					break;

				case 1:
					switch (position) {
					case 0:
						// The counter is raised before the check: with pageCount1 of 3, asking
						// after page 3 makes it 4, which fails the test and posts LOAD_DATA_FINISH
						// instead of a request.
						pageCurrent1 = pageCurrent1 + 1;
						if (pageCurrent1 <= pageCount1) {
							new NetWorkUtils().getInstance().work(
									new NetInterface().getInstance().queryCoachList2(jxid, 10, pageCurrent1, 3, xid),
									coachListCallBack);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;	
					case 1:
						// Same step for the second list, checked against pageCount2.
						pageCurrent2 = pageCurrent2 + 1;
						if (pageCurrent2 <= pageCount2) {
							new NetWorkUtils().getInstance().work(
									new NetInterface().getInstance().queryCoachList2(jxid, 10, pageCurrent2, 2, xid),
									coachListCallBack2);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;		
					case 2:
						// Same step for the third list, checked against pageCount3.
						pageCurrent3 = pageCurrent3 + 1;
						if (pageCurrent3 <= pageCount3) {
							new NetWorkUtils().getInstance().work(
									new NetInterface().getInstance().queryCoachList2(jxid, 10, pageCurrent3, 4, xid),
									coachListCallBack3);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;						
					}

					break;

				default:
					break;
				}
			};
		}.start();
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_coach_list, container, false);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);        
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, since the responses it triggers set adapters on the
        // list views.
        initView(); 
        initData();
    }    
    
    @Override
	public void onStart() {
		super.onStart();
	}
	   
    
    private void initView(){
    	listView = (CustomListView) this.getView().findViewById(R.id.list);
		listView.onRefreshComplete();
		listView.setCanRefresh(false);
		// The clicked row index is reduced by one before reading the list for the current
		// position, so row 0 is not mapped to a coach; the school name travels with the coach
		// under "school".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("school", jxName);
				switch (position) {
				case 0:
					bundle.putSerializable("coach", coachList.get(index-1));
					break;
				case 1:
					bundle.putSerializable("coach", coachHotList.get(index-1));
					break;
				case 2:
					bundle.putSerializable("coach", coachServiceList.get(index-1));
					break;
				}
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		// Reaching the end of the list fetches the next page through loadData(1).
		listView.setOnLoadListener(new com.landavik.driver.view.CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
		
		listView2 = (CustomListView) this.getView().findViewById(R.id.list);
		listView2.onRefreshComplete();
		listView2.setCanRefresh(false);
		listView3 = (CustomListView) this.getView().findViewById(R.id.list);
		listView3.onRefreshComplete();
		listView3.setCanRefresh(false);
    }
    /**
	 * @Title: initListView
	 * @Description: 初始化listview的数据
	 */
	private void initListView() {
		// Returns when the fragment has no activity, which can happen if the response arrives
		// after it has been detached.
		if ((coachList == null && coachList.size() == 0) || getActivity() == null)
			return;
		coachAdapter = new CoachAdapter(getActivity(), coachList);
		listView.setAdapter(coachAdapter);
	}
	
	private void initListView2() {
		if ((coachHotList == null && coachHotList.size() == 0) || getActivity() == null)
			return;
		// The second and third lists also use CoachAdapter, each over its own list.
		coachAdapter2 = new CoachAdapter(getActivity(), coachHotList);
		listView2.setAdapter(coachAdapter2);
	}
	
	private void initListView3() {
		if ((coachServiceList == null && coachServiceList.size() == 0) || getActivity() == null)
			return;
		coachAdapter3 = new CoachAdapter(getActivity(), coachServiceList);
		listView3.setAdapter(coachAdapter3);
	}   
    
    /**
     * Creates the dialog on first use and reuses it afterwards, showing it only if not already
     * visible.
     */
    private void startProgressDialog(){
        if (null == progressDialog && this.getActivity() != null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
        }
        if(!progressDialog.isShowing() && this.getActivity() != null){
        	progressDialog.show();
        }
    }
    
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
