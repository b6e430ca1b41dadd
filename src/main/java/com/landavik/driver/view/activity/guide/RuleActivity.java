/*
 * Shows the booking rules with agree and disagree buttons. Disagree just closes the screen. Agree
 * reads the Mine stored in App under "mine" and saves 1 through SystemUtil.saveFirst. It then
 * opens FragmentChangeActivity with the extra "login" set to 1 and closes the screen.
 */
package com.landavik.driver.view.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.home.FragmentChangeActivity;

public class RuleActivity extends BaseActivity implements View.OnClickListener {
	private Button disagreeBtn;
	private Button agreeBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		initView();
	}
	private void initView() {
		getTitleBar().setTitle("预约规则");
		disagreeBtn = (Button) findViewById(R.id.rule_disagree_btn);
		agreeBtn = (Button) findViewById(R.id.rule_agree_btn);
		disagreeBtn.setOnClickListener(this);
		agreeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rule_disagree_btn:
			finish();
			break;
		case R.id.rule_agree_btn:

				// Needs a Mine stored under "mine". getAuthority is called on it without a null
				// check.
				Mine mine = (Mine) App.get("mine");
			String authority = mine.getAuthority();

			SystemUtil su = new SystemUtil(RuleActivity.this);
			// Saved before the next screen opens, so it is stored whichever branch follows.
			su.saveFirst(1);
				// Both branches of this check start FragmentChangeActivity with the same "login"
				// extra of 1 and then finish. The authority value therefore changes nothing here.
				if("authorityS".equals(authority)) {
					Intent learner = new Intent(RuleActivity.this, FragmentChangeActivity.class);
					learner.putExtra("login", 1);
					startActivity(learner);
					RuleActivity.this.finish();
				}else{
					Intent learner = new Intent(RuleActivity.this, FragmentChangeActivity.class);
					learner.putExtra("login", 1);
					startActivity(learner);
					RuleActivity.this.finish();
				}


			break;
		default:
			break;
		}
	}
}
