/*
 * Lets a logged-in user type feedback and send it to the server. Tapping submit turns the button
 * off, reads the uid through SystemUtil, and either sends the text or calls noLogin when the uid
 * is -1. The reply comes back to writeFeedBackCallBack, which turns the button back on. On a
 * message code of 1 it shows a toast, sets RESULT_OK and closes, so a caller waiting for that
 * result can reload.
 */
package com.landavik.driver.view.activity.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;

/**
 * 写留言
 */
public class WriteFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText feedbackEdt;
    private Button submitBtn;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_feedback);

        initData();
        initView();
    }

    private void initData() {
        intent = this.getIntent();
    }

    private void initView() {
        getTitleBar().setTitle("写反馈");

        feedbackEdt = (EditText) findViewById(R.id.write_remark);
        submitBtn = (Button) findViewById(R.id.write_submit);

        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_submit:
                // Turned off before the request so repeated taps cannot send the same text twice.
                // Only writeFeedBackCallBack turns it back on.
                submitBtn.setEnabled(false);
                int uid = new SystemUtil(WriteFeedBackActivity.this).showUid();
                // A uid of -1 is the value treated as not logged in.
                if(uid!=-1) {
                    NetWorkUtils.getInstance().work(NetInterface.getInstance().writeFeedBack(uid, feedbackEdt.getText().toString()), writeFeedBackCallBack);
                } else {
                    noLogin();
                }
                break;
        }
    }

    private NetWorkCallBack<BaseResult> writeFeedBackCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String json) {
            // Turned back on before the result is checked, so a reply other than 1 leaves the
            // screen open and the button usable for another try.
            submitBtn.setEnabled(true);
            int msg = JsonUtils.parseMsg(json);
            if (msg==1) {
                toast("反馈成功");
                Intent intent = new Intent(WriteFeedBackActivity.this, FeedBackListActivity.class);
                // RESULT_OK is what the list screen checks, together with request code 1, before
                // it loads its data again.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };
}
