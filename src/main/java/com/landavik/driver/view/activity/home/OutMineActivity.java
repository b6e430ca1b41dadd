/*
 * Shows the signed-in user's phone and name, taken from the serializable "mine" extra, and offers
 * log-out and a password-change screen. Log-out clears the stored remember flag and uid and the
 * cached "mine" entry in App. It also clears the push alias and unbinds the cloud push account
 * when App.MycloudPushService exists, then finishes.
 */
package com.landavik.driver.view.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.util.SystemUtil;

import java.util.Set;

public class OutMineActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView phoneTxt, nameTxt;
	private Button outBtn, updateBtn;

	private Mine mine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_mine);
		// initData must run first, because initView reads mine right away; the extras must hold
		// "mine".
		initData();
		initView();
	}
	
	private void initData(){
		mine = (Mine)getIntent().getExtras().getSerializable("mine");
	}

	private void initView(){
		getTitleBar().setTitle("个人资料");
		
		phoneTxt = (TextView) findViewById(R.id.mine_phone);
		nameTxt = (TextView) findViewById(R.id.mine_name);
		outBtn = (Button) findViewById(R.id.mine_out);
		updateBtn = (Button) findViewById(R.id.mine_update);
		
		phoneTxt.setText(mine.getTelphone());
		nameTxt.setText(mine.getName());

		outBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_out:
			SystemUtil su = new SystemUtil(OutMineActivity.this);
			// Remember 0 and uid -1 make SampleListFragment.onStart skip its profile fetch. With
			// "mine" null as well, that fragment then shows the logged-out placeholders.
			su.saveRemember(0);
			su.saveUid(-1);
			su.saveBook(1);
			su.saveRefresh(1);
			// Clearing the cached Mine is what makes the side menu treat the user as logged out
			// when it restarts.
			App.put("mine", null);
			
			// 取消极光推送的别名
			JPushInterface.setAlias(this, "", new TagAliasCallback() {
				
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					
				}
			});
			
			//退出后，取消绑定
			if(App.MycloudPushService != null){
				App.MycloudPushService.unbindAccount();
			}
			finish();
			break;
		case R.id.mine_update:
			// Password change is a separate screen; this one stays open beneath it.
			openActivity(UpdatePasswordActivity.class);
			break;
		}
	}
}
