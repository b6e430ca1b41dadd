/*
 * Shows the profile tab: on every onStart it rereads the cached account from App and rebuilds the
 * view with the phone, name and coin balance, or a not-logged-in placeholder. Tapping the login
 * row or the phone text opens a login screen picked by SystemUtil's mode when logged out, or
 * OutMineActivity with the account when logged in; the other rows open the progress, message,
 * feedback and more screens or place a call through BaseActivity helpers.
 */
package com.landavik.driver.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.feedback.FeedBackListActivity;
import com.landavik.driver.view.activity.message.MessageListActivity;
import com.landavik.driver.view.activity.more.MoreActivity;
import com.landavik.driver.view.activity.progress.ProgressActivity;

public class MineActivity extends BaseActivity implements View.OnClickListener {

	private TextView phoneTxt;
	private TextView nameTxt;
	private TextView hahaTxt;
	private LinearLayout progressLinear;
	private LinearLayout feedbackLinear;
	private LinearLayout messageLinear;
	private LinearLayout kefuLinear;
	private LinearLayout moreLinear;
	private LinearLayout loginLinear;
	private Mine mine;
	private LinearLayout mineExam,mineExamScore;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
	}

	/**
	 * Both run on every start, not only in onCreate, so returning from the login screen shows the
	 * new account; initData must come first because initView reads the mine field.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initData();
		initView();
	}

	private void initData() {
		mine = (Mine) App.get("mine");
	}

	private void initView() {
		RelativeLayout titlebar =(RelativeLayout) findViewById(R.id.titlebar);
		TextView tv =(TextView)titlebar.findViewById(R.id.titlebar_tv);
		tv.setText("个人资料");
		titlebar.findViewById(R.id.titlebar_back).setVisibility(View.GONE);	
		nameTxt = (TextView) findViewById(R.id.mine_name);
		phoneTxt = (TextView) findViewById(R.id.mine_phone);
		phoneTxt.setOnClickListener(this);
		hahaTxt = (TextView) findViewById(R.id.mine_haha);

		loginLinear = (LinearLayout) findViewById(R.id.login_linear);
		loginLinear.setOnClickListener(this);
		progressLinear = (LinearLayout) findViewById(R.id.mine_content_progress);
		progressLinear.setOnClickListener(this);

		feedbackLinear = (LinearLayout) findViewById(R.id.mine_content_feedback);
		feedbackLinear.setOnClickListener(this);

		messageLinear = (LinearLayout) findViewById(R.id.mine_content_message);
		messageLinear.setOnClickListener(this);

		kefuLinear = (LinearLayout) findViewById(R.id.mine_content_kefu);
		kefuLinear.setOnClickListener(this);

		moreLinear = (LinearLayout) findViewById(R.id.mine_content_more);
		moreLinear.setOnClickListener(this);
		// With an account the name view is made visible only when the name is not empty, otherwise
		// it keeps its current visibility; without one, placeholder texts are shown and the name
		// is hidden.
		if (null != mine) {
			phoneTxt.setText(mine.getTelphone());
			hahaTxt.setText(mine.getHaha() + "哈哈币");
			if (!"".equals(mine.getName())) {
				nameTxt.setVisibility(View.VISIBLE);
				nameTxt.setText(mine.getName());
			}
		} else {
			phoneTxt.setText("未登录");
			hahaTxt.setText("哈哈币");
			nameTxt.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_linear:
		case R.id.mine_phone:			
			// Login state is judged from the displayed phone text, so this literal must stay
			// identical to the placeholder that initView sets when no account is cached.
			if ("未登录".equals(phoneTxt.getText().toString())) {
				SystemUtil su = new SystemUtil(this);
				// Mode values other than 0 and 1 fall to the default and open nothing.
				int moshi = su.showMoshi();
			switch(moshi)
			{
			//0对应普通登录，1对应徐州登录
			    case 0:
			    Intent intent2Login = new Intent(this, LoginActivity.class);
			    startActivity(intent2Login);	
		          break;
			    case 1 :
			    Intent intent2XuzhouLogin = new Intent(this, XuzhouLoginActivity.class);
			    startActivity(intent2XuzhouLogin);	
		          break;
			    default:
				break;
			  }
			} else {
				// Rereads the account from App rather than using the field, and passes it to
				// OutMineActivity as a Serializable extra under the key mine.
				Mine mine = (Mine) App.get("mine");
				Bundle b = new Bundle();
				b.putSerializable("mine", mine);
				Intent intent2Mine = new Intent(this, OutMineActivity.class);
				intent2Mine.putExtras(b);
				startActivity(intent2Mine);
			}
			break;
		case R.id.mine_content_progress:
			openActivity(ProgressActivity.class);
			break;
		case R.id.mine_content_message:
			openActivity(MessageListActivity.class);
			break;
		case R.id.mine_content_feedback:
			openActivity(FeedBackListActivity.class);
			break;
		case R.id.mine_content_kefu:
			// Dials the fixed support number through BaseActivity's call helper.
			call("4001234567");
			break;
		case R.id.mine_content_more:
			openActivity(MoreActivity.class);
			break;
		default:
			break;
		}
	}

	
}
