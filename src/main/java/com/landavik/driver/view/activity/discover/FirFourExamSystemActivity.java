/*
 * Menu screen with two rows. The full-exam row opens ExamCheatsWebViewActivity on a web address
 * built from the current user id, with the flag iskaoshi set to true. The score row opens
 * ExamResultsActivity. initData does nothing, so setContentView only has to run before initView
 * looks up both rows.
 */
package com.landavik.driver.view.activity.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.feedback.ExamResultsActivity;

public class FirFourExamSystemActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mineExamScore;
	private LinearLayout mineExam;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_system);
		initData();
		initView();
	}
	
	private void initView(){
		mineExamScore = (LinearLayout) findViewById(R.id.mine_content_test_score);
		mineExamScore.setOnClickListener(this);
		mineExam = (LinearLayout) findViewById(R.id.mine_content_test);
		mineExam.setOnClickListener(this);
	}
	
	private void initData(){
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mine_content_test:    //完整考试
			// The user id is read at tap time and placed in the address as the myid query value.
			int uid = new SystemUtil(this).showUid();
			String url = "http://exam.learner-drive.example/?myid="+uid+"&from=haha";
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putBoolean("iskaoshi", true);
			openActivity(ExamCheatsWebViewActivity.class, bundle);
			break;
		case R.id.mine_content_test_score:   //考试成绩
			openActivity(ExamResultsActivity.class);
			break;
		
		}
		
	}

}
