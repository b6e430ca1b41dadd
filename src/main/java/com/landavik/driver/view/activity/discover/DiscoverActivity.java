/*
 * Shows the discover screen with four tappable entries. Three of them open exam screens directly,
 * and the fourth asks the server for a booking URL for the user's city and province. That request
 * disables its entry. YuyuekaoshiCallBack then opens the web screen with the URL and posts message
 * 1 to handler, which makes the entry clickable again. City and province are read once in
 * initData, before the views are set up.
 */
package com.landavik.driver.view.activity.discover;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Moshi;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面
 * 
 * */
public class DiscoverActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout SelfTest,ExamCheats,ffExamLayout,AutonomicTest,DiverLabs;
	private String city,Province;
	/**
	 * Replaced in initData by the value stored in App, which may be null.
	 */
	private Moshi moshi = new Moshi();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover);
		initData();
		initView();
	}


	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView title =(TextView) titlebar.findViewById(R.id.titlebar_tv);
		title.setText("发现");
		titlebar.findViewById(R.id.titlebar_back).setVisibility(View.GONE);

		SelfTest = (LinearLayout) findViewById(R.id.discover_self_test_straight);
		SelfTest.setOnClickListener(this);

		ExamCheats = (LinearLayout) findViewById(R.id.discover_exam_cheats);
		ExamCheats.setOnClickListener(this);

		ffExamLayout=(LinearLayout) findViewById(R.id.discover_ffexam);
		ffExamLayout.setOnClickListener(this);
		
		AutonomicTest=(LinearLayout) findViewById(R.id.discover_autonomic_test);
		AutonomicTest.setOnClickListener(this);
		
	}

	private void initData() {
		// City and province are read only here, so a change while the screen is open is not seen
		// by the gate in onClick.
		SystemUtil su= new SystemUtil(this);
		moshi = (Moshi) App.get("moshi");
		city=su.showCity();
		Province=su.showPrivonce();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discover_self_test_straight:// 点击模拟真实考试
			openActivity(ExamStraightActivity.class);
			break;
		case R.id.discover_exam_cheats:// 点击理论考试必备
			openActivity(ExamCheatsActivity.class);
			break;
		case  R.id.discover_ffexam: //科目一科目四
			openActivity(FirFourExamSystemActivity.class);
			break;
		case R.id.discover_autonomic_test://预约练考试
			// A lost connection only raises a toast. Otherwise the request below is gated on
			// city and province.
			if(!isConnect(this)){
				toast("您的网络有点问题");
			}else if(!"".equals(city) && !"".equals(Province)){
				// Disabled to block repeat requests. It is re-enabled once a reply arrives, even
				// one that does not parse.
				AutonomicTest.setClickable(false);
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().getYuyuekaoshi(city,Province), YuyuekaoshiCallBack);				
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Created with the activity, so it runs on the main thread and can touch the view. Message 1
	 * is the only code it handles.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					AutonomicTest.setClickable(true);
					break;
				default:
					break;
			}
		}
	};
	//获取预约考试
	private NetWorkCallBack<BaseResult> YuyuekaoshiCallBack= new NetWorkCallBack<BaseResult>(){
		@Override
		public void onComplete(String json) {
			try {
				JSONObject object=new JSONObject(json);
				// A reply without Url yields an empty string, which is still passed to
				// the exam web screen (ExamCheatsWebViewActivity).
				String url=object.optString("Url");
				// The web screen receives the URL together with iskaoshi set to false and yuekao
				// set to yes.
				Bundle bundle=new Bundle();
				bundle.putString("url", url);
				bundle.putBoolean("iskaoshi", false);
				bundle.putString("yuekao", "yes");
				openActivity(ExamCheatsWebViewActivity.class,bundle);
				
				// The entry becomes clickable again only after the web screen has been started, so
				// a second tap cannot send a second request before that.
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}  catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not JSON opens no screen, but it still re-enables the entry so
				// the user can try again.
				handler.sendEmptyMessage(1);
			}
		}
	};
}
