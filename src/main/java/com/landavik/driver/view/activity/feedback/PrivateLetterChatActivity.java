/*
 * Shows a conversation-style list built from one FeedBack object created in code: five entries on
 * the "我" side take its time and title, and four on the "教练" side take its feedback time and
 * content. initData must run before initView, because initView reads the FeedBack fields while
 * filling the list.
 */
package com.landavik.driver.view.activity.feedback;

import android.os.Bundle;
import android.widget.ListView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.ChatMsgEntity;
import com.landavik.driver.model.FeedBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言
 */
public class PrivateLetterChatActivity extends BaseActivity {


    private ChatMsgViewAdapter mAdapter;
    private ListView mListView;
    /**
     * Filled once in initView, in this order: the five true-flagged entries first, then the four
     * false-flagged ones. The adapter then gets this same list.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    private FeedBack feedback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privateletter_chat);

        // Runs before initView. Otherwise feedback would still be null when initView reads its
        // fields.
        initData();
        initView();
    }

    private void initView() {
        getTitleBar().setTitle("留言");


        mListView = (ListView) findViewById(R.id.listview);

        for(int i =0 ;i < 5; i++ ){
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setDate(feedback.getTime());
            entity.setName("我");
            entity.setText(feedback.getTitle());
            // This true flag is what separates the "我" entries from the "教练" entries that get
            // false below.
            entity.setMsgType(true);
            mDataArrays.add(entity);
        }

        for(int i =0 ;i < 4; i++ ){
            ChatMsgEntity entity2 = new ChatMsgEntity();
           entity2.setDate(feedback.getFeedbackTime());
            entity2.setName("教练");
            entity2.setText(feedback.getContent());
            entity2.setMsgType(false);
            mDataArrays.add(entity2);
        }

        mAdapter = new ChatMsgViewAdapter(PrivateLetterChatActivity.this, mDataArrays);
        mListView.setAdapter(mAdapter);

    }

    private void initData() {

        feedback = new FeedBack(1,"2015-05-29 10:47","2015-05-29 11:00","111","2货");

    }
}
