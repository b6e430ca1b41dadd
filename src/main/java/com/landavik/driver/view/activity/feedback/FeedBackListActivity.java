/*
 * Lists the logged-in user's feedback 10 at a time. Tapping a row opens FeedBackChatActivity, and
 * the title-bar text opens WriteFeedBackActivity for a result. initData sends a request only when
 * uid is not -1, and feedbackCallBack passes the JSON to paging. On page 1, paging computes the
 * page count and replaces both the list and the adapter; on later pages it appends. Load-more
 * moves pageCurrent forward on a worker thread. It then either requests the next page or sends
 * LOAD_DATA_FINISH to mHandler, which removes the footer on the main thread. An OK result from the
 * write screen reloads from page 1.
 */
package com.landavik.driver.view.activity.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.FeedBack;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;

import java.util.ArrayList;

public class FeedBackListActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomListView listView;
	private ArrayList<FeedBack> feedbackList;
	private FeedBackAdapter feedbackAdapter;
	/**
	 * Message code that mHandler recognises for the end of the list.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private int uid;
	private NetWorkCallBack<BaseResult> feedbackCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};
	private int pageCurrent = 1, pageCount;// 内容分页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_list);
		initData();
		initView();
	}

	private void initData() {
		uid = new SystemUtil(this).showUid();
		// When not logged in, nothing is requested, and the list stays without an adapter.
		if (uid != -1) {
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().queryFeedback(
							uid,10, pageCurrent), feedbackCallBack);
		}
	}

	private void initView() {
		getTitleBar().setTitle("反馈列表");
		listView = (CustomListView) findViewById(R.id.list);
		listView.onRefreshComplete();
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The click position is one higher than the list index: position 1 opens
				// feedbackList.get(0).
				bundle.putSerializable("feedback", feedbackList.get(position - 1));
				openActivity(FeedBackChatActivity.class, bundle);
			}
		});
		
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});

		TextView rightTxt = (TextView) getTitleBar().findViewById(
				R.id.titlebar_right_text);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("写反馈");
		rightTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_text:
			openActivityForResult(WriteFeedBackActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 combined with RESULT_OK triggers a reload.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// reload from the first page so the new list gets a fresh adapter
			pageCurrent = 1;
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initListView() {
		feedbackAdapter = new FeedBackAdapter(this, feedbackList);
		listView.setAdapter(feedbackAdapter);
		listView.onRefreshComplete();
	}

	private void paging(String json) {
		if (pageCurrent == 1) {
			// Rounded-up division: a total of 25 gives 3 pages, 30 gives 3, and 0 gives 0.
			int total = JsonUtils.parseCount(json);
			if (total % 10 == 0) {
				pageCount = total / 10;
			} else {
				pageCount = total / 10 + 1;
			}
			ArrayList<FeedBack> firstList = JsonUtils
					.parseFeedbackList(json);
			// A new list only with the new adapter, so rows shown until then keep their own.
			feedbackList = new ArrayList<>();
			feedbackList.addAll(firstList);
			initListView();
		} else {
			ArrayList<FeedBack> otherList = JsonUtils
					.parseFeedbackList(json);
			feedbackList.addAll(otherList);
			feedbackAdapter.notifyDataSetChanged();
			// With a page count of 3, load-more is turned off once page 3 has been appended.
			if(pageCurrent >= pageCount)
				listView.setCanLoadMore(false);
			listView.onLoadMoreComplete();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even though loadData sends from a worker thread.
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

	public void loadData(final int type) {
		new Thread() {
			@Override
			public void run() {
				switch (type) {
				case 0:// onRefresh
					// A refresh resets to page 1, and the next response builds a new list and
					// adapter.
					pageCurrent = 1;
					initData();
					break;
				case 1:// onLoadMore
					// The counter is raised before the check: with pageCount at 3 and pageCurrent
					// at 3, it becomes 4, so no request is sent and the finish message removes the
					// footer.
					pageCurrent++;
					if (pageCurrent <= pageCount) {
						new NetWorkUtils().getInstance().work(
								new NetInterface().getInstance().queryFeedback(
										uid, 10, pageCurrent),
								feedbackCallBack);
					} else {
						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
						mHandler.sendMessage(msg);
					}
					break;
				default:
					break;
				}
			}
		}.start();
	}
}
