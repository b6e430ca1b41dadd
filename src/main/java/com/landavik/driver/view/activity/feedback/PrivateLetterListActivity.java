/*
 * Loads the user's feedback threads from the server ten per page and shows them in a
 * CustomListView that pages with load-more. initData asks for page pageCurrent, and
 * feedbackCallBack passes the reply to paging. The first page works out pageCount and creates the
 * adapter, and later pages are added to the same list. loadData runs on a plain thread and either
 * restarts from page 1 or asks for the next page. When no page is left, it posts LOAD_DATA_FINISH
 * to mHandler so that the footer is removed.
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

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.CoachChat;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.CustomListView;

import java.util.ArrayList;

/**
 * 意见反馈
 */
public class PrivateLetterListActivity extends BaseActivity implements View.OnClickListener {

    private PrivateLetterAdpter privteLetterAdapter;
    private CustomListView listView;
    private Mine mine;
    private ArrayList<CoachChat> coachChatList;
    /**
     * Set only when the page-1 reply arrives. loadData and paging compare pageCurrent against it.
     */
    private int pageCount;
    /**
     * Page numbers start at 1. Page 1 is the case in which paging rebuilds the adapter instead of
     * appending.
     */
    private int pageCurrent = 1;
    private static final int LOAD_DATA_FINISH = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);

        initData();
        initView();
    }

    private void initData() {
        // Each call replaces the list. A reload from page 1 therefore starts empty and does not
        // append to the old rows.
        coachChatList = new ArrayList<CoachChat>();
        mine = (Mine) App.get("mine");
        if(mine!=null) {
            // Nothing is requested when no Mine is stored under "mine", so the list stays empty.
            NetWorkUtils.getInstance().work(NetInterface.getInstance().queryFeedback(mine.getUid(),10,pageCurrent),feedbackCallBack);
        }
    }

    private void initView() {
        getTitleBar().setTitle("反馈列表");
        listView = (CustomListView) findViewById(R.id.list);
        listView.onRefreshComplete();
        // Pull-to-refresh is turned off, so the refresh listener below only fires if something
        // turns refresh back on.
        listView.setCanRefresh(false);
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // position is one ahead of the index in coachChatList, so the first list row maps
                // to index 0.
                b.putSerializable("feedback",coachChatList.get(position-1));
                openActivity(FeedBackChatActivity.class, b);
            }
        });

        listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(1);
            }
        });

        TextView rightTxt = (TextView) getTitleBar().findViewById(R.id.titlebar_right_text);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("写反馈");
        rightTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from the server when a screen started with request code 1 returns RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initListView() {
        privteLetterAdapter = new PrivateLetterAdpter(this, coachChatList);
        listView.setAdapter(privteLetterAdapter);
        listView.onRefreshComplete();
    }

    private NetWorkCallBack<BaseResult> feedbackCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String json) {
            paging(json);
        }
    };

    private void paging(String json) {
        // Page 1 sets the page count. Worked example: total 25 gives 25 % 10 = 5, so pageCount = 2
        // + 1 = 3, while total 30 gives exactly 3. Then a new adapter is attached over the list.
        if (pageCurrent == 1) {
            int total = JsonUtils.parseCount(json);
            if (total % 10 == 0) {
                pageCount = total / 10;
            } else {
                pageCount = total / 10 + 1;
            }
            coachChatList.addAll(JsonUtils.parseCoachChatList(json));
            initListView();
        } else {
            coachChatList.addAll(JsonUtils.parseCoachChatList(json));
            privteLetterAdapter.notifyDataSetChanged();
            // Load-more is switched off once the page just added is the last one. For example,
            // when pageCurrent and pageCount are both 3.
            if (pageCurrent >= pageCount) {
                listView.setCanLoadMore(false);
            }
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Created without a Looper argument on the thread that builds the activity, so handleMessage
     * runs there. The footer can then be touched from the worker thread's message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    listView.onLoadMoreCompleteAndRemoveFooter();
                    break;
            }
        }
    };


    public void loadData(final int type) {
        new Thread(){
            public void run() {
                switch(type) {
                    case 0:
                        // Restarts paging. initData then clears the list, and the reply goes down
                        // paging's first-page branch.
                        pageCurrent = 1;
                        initData();
                        break;
                    case 1:
                        // Counts up before checking. With pageCount 3, going from page 3 to 4
                        // fails the check and sends LOAD_DATA_FINISH instead of a request.
                        pageCurrent += 1;
                        if(pageCurrent <= pageCount) {
                            NetWorkUtils.getInstance().work(NetInterface.getInstance().queryFeedback(mine.getUid(),10,pageCurrent),feedbackCallBack);
                        } else {
                            Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
                            mHandler.sendMessage(msg);
                        }
                        break;
                }
            }
        }.start();
    }
}
