/*
 * Lists the user's messages. onCreate requests the first page of ten through queryMessage, and
 * messageCallBack passes the reply to paging. On page 1, paging computes the page count and builds
 * a NoticeAdapter in non-delete mode; on later pages it appends the items and turns off load-more
 * at the last page. Tapping a row opens MessageActivity with that message.
 */
package com.landavik.driver.view.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.CustomListView;

import java.util.ArrayList;

public class MessageListActivity extends BaseActivity {

	/**
	 * Message code that makes mHandler remove the list's load-more footer.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	
	private CustomListView listView;
	
	private ArrayList<com.landavik.driver.model.Message> messageList;
	
	private NoticeAdapter messageAdapter;
	
	private int pageCurrent =1;
	private int pageCount;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		initData();
		initView();
	}

	private void initView() {
		getTitleBar().setTitle("消息");

		listView = (CustomListView) findViewById(R.id.list);
		// Ends the refresh header state and disables pull-to-refresh, so the list can only load
		// more.
		listView.onRefreshComplete();
		listView.setCanRefresh(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				// Positions run one ahead of messageList, so position 1 opens messageList index 0.
				b.putSerializable("message", messageList.get(position-1));
				openActivity(MessageActivity.class, b);
			}
		});
	}
	private void initData() {
		messageList = new ArrayList<com.landavik.driver.model.Message>();
		
		// Asks for ten messages per page, matching the divisor used in paging.
		NetWorkUtils.getInstance().work(NetInterface.getInstance().queryMessage(1,10,pageCurrent),messageCallBack);
	}
	
	private void initListView() {
		// In non-delete mode the adapter hides the selection icons and never sends to its handler,
		// so null is passed.
		messageAdapter = new NoticeAdapter(this,messageList,false,null);
		listView.setAdapter(messageAdapter);
	}
	
	private NetWorkCallBack<BaseResult> messageCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};
	
	private void paging(String json) {
		if(pageCurrent == 1 ) {
			// The count rounds up to whole pages: a total of 13 gives 1 + 1 = 2 pages.
			int total =  JsonUtils.parseCount(json);
			if(total%10 == 0) {
				pageCount = total/10;
			}
			else {
				pageCount = total/10+1;
			}
			ArrayList<com.landavik.driver.model.Message> firstList = JsonUtils.parseMessageList(json);
			messageList.addAll(firstList);
			
			initListView();
		} else {

			ArrayList<com.landavik.driver.model.Message> otherList = JsonUtils.parseMessageList(json);
			messageList.addAll(otherList);
			messageAdapter.notifyDataSetChanged();
			
			// Once the current page reaches the page count, load-more is turned off;
			// onLoadMoreComplete then ends the loading state either way.
			if(pageCurrent >= pageCount)
				listView.setCanLoadMore(false);
			listView.onLoadMoreComplete();
		}
	}
	
}
