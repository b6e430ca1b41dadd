/*
 * Shows the signed-in user's tasks in a paged list, fetching ten per request and appending further
 * pages as the user scrolls to the end. The user id comes from SystemUtil; -1 means nobody is
 * logged in, and then nothing is fetched. List responses flow through actListCallBack into paging,
 * which on page 1 works out the page count and builds the adapter, and on later pages appends rows
 * and refreshes. Tapping a row stores the chosen Act in App under "message" and asks the server
 * about it; actCallBack then opens ActShareActivity, which reads that record back, or shows a
 * toast.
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
import android.widget.Toast;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Act;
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
public class ActFragment extends Fragment {
	private CustomListView listView;
	private ActAdapter actAdapter;
	private ArrayList<Act> actList;
	private Act chooseAct;
	private int uid;
	private CustomProgressDialog progressDialog = null;


	/**
	 * Page numbers start at 1; paging treats page 1 as the first load, which sets pageCount and
	 * creates the adapter.
	 */
	private int pageCurrent = 1; // 当前页
	/**
	 * Set only from the total reported in the page-1 response.
	 */
	private int pageCount; // 总页数

	private static final int LOAD_DATA_FINISH = 10;

	/**
	 * Created along with the fragment, so it handles messages on that thread's looper; loadData
	 * posts here from its worker thread to close the load-more footer.
	 */
	private Handler mHandler = new Handler() {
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
	public ActFragment() {
	}
	public ActFragment(int muti) {
	}

	// ///////////////////////////片段生命周期///////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_act, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initView must run first because it assigns listView, which initListView and paging use
		// once data arrives.
		initView();
		initData();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void initData() {
		uid=new SystemUtil(getActivity()).showUid();
		if (uid==-1) {
			Toast.makeText(getActivity(), "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
		}else{
			// A fresh list is made for each load from page 1, so a reload replaces earlier rows
			// instead of duplicating them.
			actList = new ArrayList<Act>();
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryActList(10, pageCurrent, uid),
					actListCallBack);
		}
	}

	private void initListView() {
		if (getActivity() != null) {
			// The adapter shares actList, so rows that paging appends for later pages show up
			// after notifyDataSetChanged.
			actAdapter = new ActAdapter(getActivity(),actList);
			listView.setAdapter(actAdapter);

			// A total of 0 to 10 gives pageCount 0 or 1, so there is no second page to offer.
			if(pageCount <= 1) {
				// 加载“没有更多数据”item
				listView.onLoadMoreCompleteAndRemoveFooter();
			}
		}
	}

	private void initView() {
		// getView() is available here because this runs from onViewCreated.
		listView=(CustomListView)getView().findViewById(R.id.list);
		listView.onRefreshComplete();
		// 设置无获取刷新功能
		listView.setCanRefresh(false);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// Type 1 requests the next page.
				loadData(1);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (uid==-1) {
					Toast.makeText(getActivity(), "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
				}else{
					// Row position 1 maps to index 0 of actList, hence position-1. The record is
					// stored before the request because ActShareActivity reads it from App when it
					// opens.
					App.put("message", actList.get(position-1));
					NetWorkUtils.getInstance().work(
							NetInterface.getInstance().queryAct(uid,actList.get(position-1).getId()),
							actCallBack);
				}
			}
		});
	}
	private NetWorkCallBack<BaseResult> actListCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};
	private NetWorkCallBack<BaseResult> actCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// The reply can arrive after the user has left the screen; then there is nothing to open.
			if (getActivity() == null) {
				return;
			}
			// Code 1 opens the share screen; 2 and 4 explain why the task can't be started; any
			// other code does nothing.
			int msg=JsonUtils.parseMsg(json);
			switch (msg) {
			case 1:
				Intent intent=new Intent(getActivity(), ActShareActivity.class);
				getActivity().startActivity(intent);
				break;
			case 2:
				Toast.makeText(getActivity(), "您还有未执行的任务，请依次执行", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(getActivity(), "您已执行过该任务", Toast.LENGTH_LONG).show();
			default:
				break;
			}
		}
	};
	private void paging(String json) {
		if (getActivity() != null
				&& progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if(pageCurrent == 1){
			// The page count is the total divided by 10, rounded up: 25 gives 3 pages, 30 gives 3,
			// and 0 gives 0.
			int total = JsonUtils.parseCount(json);
			// 取得总页数
			if (total % 10 == 0) {
				pageCount = total/10;
			} else {
				pageCount = total/10 + 1;
			}
			ArrayList<Act> firstList=JsonUtils.parseActList(json);
			actList.addAll(firstList);
			initListView();
		}else{
			// Later pages rely on initListView having run for page 1, since actAdapter is used
			// directly.
			ArrayList<Act> otherList=JsonUtils.parseActList(json);
			actList.addAll(otherList);
			actAdapter.notifyDataSetChanged();
			// Once the last page is in, load-more is switched off so that scrolling no longer
			// sends requests.
			if(pageCurrent >= pageCount) {
				listView.setCanLoadMore(false);
			}
			// 继续加载下一页数据
			listView.onLoadMoreComplete();
		}
	}
	// 进度框
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	// type 0: reload from the first page, 1: load the next page
	public void loadData(final int type) {
		// The page bookkeeping runs on a new background thread, and the request is handed to
		// NetWorkUtils from there.
		new Thread() {
			public void run() {
				switch (type) {
				case 0:
					// Type 0 resets to page 1 and reruns initData, which also replaces actList.
					pageCurrent = 1;
					initData();
					break;
				case 1:
					// Incremented before the check: with pageCount 3, calls move to 2 and then 3;
					// the next call makes it 4, fails the check and only sends LOAD_DATA_FINISH.
					pageCurrent += 1;// 页数累加
					if (pageCurrent <= pageCount) {
						NetWorkUtils.getInstance().work(
								NetInterface.getInstance().queryActList(10, pageCurrent, uid),
								actListCallBack);
					} else {
						Message message = mHandler.obtainMessage(LOAD_DATA_FINISH);
						mHandler.sendMessage(message);
					}
					break;
				default:
					break;
				}
			}
		}.start();
	}

}
