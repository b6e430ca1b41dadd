/*
 * Shows the signed-in user's notices in a list and lets them delete a selection or every loaded
 * notice. initData requests the first page of ten, and messageCallBack hands the JSON to paging,
 * which fills messageList and binds a NoticeAdapter. The title-bar image toggles a selection mode
 * in which the adapter reports picks back through mHandler into deleteList. The delete and clear
 * buttons send comma-joined ids to the server, and on success the list and adapter are rebuilt in
 * normal mode.
 */
package com.landavik.driver.view.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;

import java.util.ArrayList;

/**
 * 通知
 *
 */
public class NoticeListActivity extends BaseActivity implements View.OnClickListener {


    private Button deleteBtn, fullBtn;
    private LinearLayout bottomLinear;
    private CustomListView listView;
    /**
     * messageList holds every loaded notice and backs the adapter; deleteList is the current
     * selection, replaced wholesale by each MESSAGE_LIST message and null until one arrives.
     */
    private ArrayList<com.landavik.driver.model.Message> messageList, deleteList;
    private NoticeAdapter messageAdapter;

    /**
     * pageCount is only set when page 1 arrives; paging compares pageCurrent against it to stop
     * further loads.
     */
    private int pageCurrent = 1, pageCount;

    private static final int LOAD_DATA_FINISH = 10;

    private static final int MESSAGE_LIST = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LIST:
                    // The selection arrives as a Serializable list under the key "messaegList",
                    // and the delete button label shows its size.
                    deleteList = (ArrayList<com.landavik.driver.model.Message>) msg.getData().getSerializable("messaegList");
                    deleteBtn.setText("删除（" + deleteList.size() + "）");
                    break;
                case LOAD_DATA_FINISH:
                    listView.onLoadMoreCompleteAndRemoveFooter();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // initData starts the request before initView binds the views, but paging uses listView,
        // so the response must be handled after initView has run.
        initData();
        initView();
    }


    private void initView() {
        getTitleBar().setTitle("通知");

        ImageView deleteImg = (ImageView) getTitleBar().findViewById(R.id.titlebar_right_image);
        deleteImg.setVisibility(View.VISIBLE);
        deleteImg.setImageResource(R.drawable.message_delete);
        deleteImg.setOnClickListener(this);

        deleteBtn = (Button) findViewById(R.id.message_list_delete);
        deleteBtn.setOnClickListener(this);

        fullBtn = (Button) findViewById(R.id.message_list_full);
        fullBtn.setOnClickListener(this);

        bottomLinear = (LinearLayout) findViewById(R.id.message_list_bottom);
        listView = (CustomListView) findViewById(R.id.list);

        listView.onRefreshComplete();
        // Pull-to-refresh is turned off and given an empty listener; only loading more pages is
        // left on the list.
        listView.setCanRefresh(false);
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
    }

    private void initData() {
        messageList = new ArrayList<com.landavik.driver.model.Message>();

        SystemUtil su = new SystemUtil(this);
        // The stored uid is used only when the remember flag is 1; otherwise uid stays -1 and the
        // user is asked to sign in instead of a request being sent.
        int remember = su.showRemember();
        int uid = -1;
        if (remember == 1) {
            uid = su.showUid();
        }
        if (uid != -1) {
            // Asks for page pageCurrent with 10 notices per page, the same size paging divides by.
            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryNotice(uid, 10, pageCurrent), messageCallBack);
        } else {
            toast("你还没有登陆，请先登陆");
        }
    }

    private NetWorkCallBack<BaseResult> messageCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String json) {
            paging(json);
        }
    };

    private void initListView() {
        messageAdapter = new NoticeAdapter(this, messageList, false, mHandler);
        listView.setAdapter(messageAdapter);
    }

    /**
     * Page 1 works out the page count and creates the adapter; later pages append to messageList,
     * refresh the existing adapter, and turn off load-more once the last page is reached.
     */
    private void paging(String json) {
        if (pageCurrent == 1) {
            int total = JsonUtils.parseCount(json);
            // Rounds up to whole pages: a total of 25 gives 25 / 10 + 1 = 3 pages, 30 gives
            // exactly 3, and 0 gives 0.
            if (total % 10 == 0) {
                pageCount = total / 10;
            } else {
                pageCount = total / 10 + 1;
            }

            ArrayList<com.landavik.driver.model.Message> arrayList = JsonUtils.parseMessageList(json);
            messageList.addAll(arrayList);

            initListView();

        } else {
            ArrayList<com.landavik.driver.model.Message> arrayList = JsonUtils.parseMessageList(json);
            messageList.addAll(arrayList);

            messageAdapter.notifyDataSetChanged();

            if (pageCurrent >= pageCount) {
                listView.setCanLoadMore(false);
            }
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right_image:
                // Toggling makes a fresh adapter each time, and the third argument follows whether
                // the bottom delete bar is shown.
                if (bottomLinear.getVisibility() == View.VISIBLE) {
                    bottomLinear.setVisibility(View.GONE);
                    messageAdapter = new NoticeAdapter(this, messageList, false, mHandler);
                    listView.setAdapter(messageAdapter);
                } else {
                    bottomLinear.setVisibility(View.VISIBLE);
                    messageAdapter = new NoticeAdapter(this, messageList, true, mHandler);
                    listView.setAdapter(messageAdapter);
                    // The label starts without a count until the adapter reports a selection
                    // through MESSAGE_LIST; an earlier (deleted) selection is dropped.
                    deleteBtn.setText("删除");
                    deleteList = null;
                }
                break;
            case R.id.message_list_delete:
                // nothing selected yet
                if (deleteList == null || deleteList.isEmpty()) {
                    break;
                }
                StringBuffer sb = new StringBuffer();
                // Every id but the last gets a trailing comma, and the last is added bare, so ids
                // 4, 7, 9 become "4,7,9"; the emptiness check above guarantees a last element
                // exists.
                for (int i = 0; i < deleteList.size() - 1; i++) {
                    int noticeId = deleteList.get(i).getId();
                    sb.append(noticeId + ",");
                }
                sb.append(deleteList.get(deleteList.size() - 1).getId());
                new NetWorkUtils().getInstance().work(new NetInterface().getInstance().deleteNotice(sb.toString()), deleteNotice);
                break;
            case R.id.message_list_full:
                if (messageList.isEmpty()) {
                    break;
                }
                // Builds the same comma-joined form from all of messageList, so only the notices
                // loaded so far are sent, not every page on the server.
                StringBuffer ab = new StringBuffer();
                for (int i = 0; i < messageList.size() - 1; i++) {
                    int noticeId = messageList.get(i).getId();
                    ab.append(noticeId + ",");
                }
                ab.append(messageList.get(messageList.size() - 1).getId());
                new NetWorkUtils().getInstance().work(new NetInterface().getInstance().deleteNotice(ab.toString()), fullNotice);
                break;
        }
    }

    private NetWorkCallBack<BaseResult> deleteNotice = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String json) {
            // A parsed value of 1 counts as success; any other value leaves the list and selection
            // mode as they were.
            if (JsonUtils.parseMsg(json) == 1) {
                toast("删除成功");

                for (int i = 0; i < deleteList.size(); i++) {
                    // Removes each selected notice with remove(Object), so matching depends on the
                    // model's equals.
                    messageList.remove(deleteList.get(i));
                }

                bottomLinear.setVisibility(View.GONE);
                messageAdapter = new NoticeAdapter(NoticeListActivity.this, messageList, false, mHandler);
                listView.setAdapter(messageAdapter);
            }
        }
    };

    private NetWorkCallBack<BaseResult> fullNotice = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String json) {
            if (JsonUtils.parseMsg(json) == 1) {
                toast("删除成功");

                // A new empty list replaces messageList, so the adapter built below is bound to it
                // rather than to the old entries.
                messageList = new ArrayList<com.landavik.driver.model.Message>();

                bottomLinear.setVisibility(View.GONE);
                messageAdapter = new NoticeAdapter(NoticeListActivity.this, messageList, false, mHandler);
                listView.setAdapter(messageAdapter);
            }
        }
    };
}
