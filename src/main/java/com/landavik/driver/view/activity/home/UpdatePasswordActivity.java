/*
 * Lets a signed-in user change the password: three fields are checked locally, then the old and
 * new passwords are sent with the user's uid. The Mine record is read from App under "mine" in
 * initData, before any click can use it. The msg code in the server reply picks the message, and
 * only code 1 closes the screen.
 */
package com.landavik.driver.view.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText oldPassEdt;
	private EditText newPassEdt;
	private EditText submitPassEdt;
	private Button submitBtn;
	private Mine mine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initData();
		initView();
	}
	private void initData(){
		mine = (Mine)App.get("mine");
	}
	private void initView(){
		getTitleBar().setTitle("哈哈约车");
		oldPassEdt = (EditText)findViewById(R.id.update_old_password);
		newPassEdt = (EditText)findViewById(R.id.update_new_password);
		submitPassEdt = (EditText)findViewById(R.id.update_submit_password);
		submitBtn = (Button)findViewById(R.id.update_submit);
		submitBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_submit:
			String oldPass = oldPassEdt.getText().toString();
			// Checks run in order, and the first failure toasts and stops through break, so only
			// one message shows; an empty old password with mismatched new ones reports only the
			// old password.
			if(oldPass.toString()==null||"".equals(oldPass)){
				toast("请输入原密码");
				break;
			}
			String newPass = newPassEdt.getText().toString();
			if(newPass.toString()==null||"".equals(newPass)){
				toast("请输入新密码");
				break;
			}
			String submitPass = submitPassEdt.getText().toString();
			if(submitPass.toString()==null||"".equals(submitPass)){
				toast("请确认新密码");
				break;
			}
			// Only the confirmation is compared here; no length or strength rule is applied.
			if(!newPass.equals(submitPass)){
				toast("两次输入的密码不一致");
				break;
			}
			NetWorkUtils.getInstance().work(NetInterface.getInstance().updatePassword(mine.getUid(), oldPass, newPass), updateCallBack);
			break;

		default:
			break;
		}
	}
	
	private NetWorkCallBack<BaseResult> updateCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			int msg = JsonUtils.parseMsg(json);
			// A reply code other than 1, 2 or 3 gets no message, and the screen stays open.
			if(msg==1){
				toast("修改成功");
				finish();
			}
			else if(msg==2){
				toast("用户不存在");
			}
			else if(msg==3){
				toast("原密码不正确");
			}
		}
	};

}
