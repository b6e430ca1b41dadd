/*
 * A login screen that shows one of two forms, chosen by position: 0 for phone number and password,
 * 1 for phone number and an SMS code. Submitting either form sends a request through NetWorkUtils,
 * and loginCallBack handles the reply. On success it stores the Mine in App, sets the push alias,
 * saves flags with SystemUtil and replaces the activity with MainTabActivity. In the code form,
 * the check button asks for a code and starts a 60-step Timer countdown. The Timer thread hands
 * its label updates to a Handler, because only that Handler touches the button.
 */
package com.landavik.driver.view.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * position is kept in the arguments too, so a fragment rebuilt through the no-argument
 * constructor shows the same form.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Only 0 and 1 inflate a layout in onCreateView, and initView and onClick branch on the same
	 * value.
	 */
	private int position;
	private TextView loginQuestionTxt;
	private EditText userNameEdt;
	private EditText passwordEdt;
	private Button checkBtn;
	private Button submintBtn;
	public static final String ARG = "arg";
	private boolean hasCheck = true;
	/**
	 * Holds the check button's own label, captured when a countdown starts. It is the prefix of
	 * each "(n)" label and is put back when the countdown ends.
	 */
	private String btnMsg = "";

	/**
	 * Seconds left in the countdown. It is set to 60 on the UI thread and then decremented by
	 * countDown on the Timer's thread.
	 */
	private int time;
	private Timer timer;
	/**
	 * Message 1 marks the end of the countdown: the button is enabled again, its label is restored
	 * and the Timer is stopped so no further ticks run.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				checkBtn.setEnabled(true);
				checkBtn.setText(btnMsg);
				timer.cancel();
				break;
			}
		}
	};

	private NetWorkCallBack<BaseResult> loginCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// The reply can arrive after the user has left the screen; then there is nothing to show.
			if (getActivity() == null) {
				return;
			}
			int uid = JsonUtils.parseMsgLogin(json);
			// -1 means the login was refused. The code from parseMsg picks the toast, and codes
			// not listed here show nothing. The submit button is usable again for another try.
			if(-1==uid){
				submintBtn.setText("登录");
				submintBtn.setEnabled(true);
				int msg = JsonUtils.parseMsg(json);
				switch (msg) {
				case 0:
					Toast.makeText(getActivity(), "登陆失败，数据异常", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(getActivity(), "登陆失败，用户名不存在", Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(getActivity(), "登陆失败，密码错误", Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(getActivity(), "登陆失败，您的账号不是学员权限", Toast.LENGTH_LONG).show();
					break;
				case 7:
					Toast.makeText(getActivity(), "登陆失败，您已被冻结", Toast.LENGTH_LONG).show();
					break;
				}
			}else{
				Mine mine = JsonUtils.parseMine(json);
			   App.put("mine", mine);
			   // A parseIMEI result of 3 triggers a push with an offline notice, sent to the alias
			   // built from the account's phone number.
			   int imei = JsonUtils.parseIMEI(json);
			   if(3==imei){
				   new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrderAli("下线提醒", "你的账号在异地登陆，你被迫下线，如有问题请联系驾校客服", "student", mine.getTelphone().trim()), pushCallBack);
			   }
			   // The alias is the phone number, the same key pushOrderAli targets above. The
			   // callback ignores the result.
			   JPushInterface.setAlias(getActivity(), mine.getTelphone(), new TagAliasCallback() {
				
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
				}
			});
			   Toast.makeText(getActivity(), "登陆成功", Toast.LENGTH_LONG).show();
			   // Flags are stored before MainTabActivity starts. Finishing the hosting activity
			   // keeps the login screen off the back stack.
			   SystemUtil su = new SystemUtil(getActivity());
			   su.saveRemember(1);
			   su.saveUid(mine.getUid());
			   su.saveBook(0);
			   su.saveRefresh(1);
			   su.saveFirst(1);
			   Intent intent = new Intent(getActivity(), MainTabActivity.class);
			   getActivity().startActivity(intent);
			   getActivity().finish();
			   
			}
		}
	};
	
	/**
	 * Fire-and-forget: the reply to the offline notice is ignored.
	 */
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {
		
		@Override
		public void onComplete(String json) {
		}
	};

	private NetWorkCallBack<BaseResult> getCheckCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			if (getActivity() == null) {
				return;
			}
			// Only code 1 counts as a sent code; any other value shows the failure toast.
			int msg = JsonUtils.parseMsg(json);
			if (msg == 1)
				Toast.makeText(getActivity(), "验证码已发出，请耐心等待", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_LONG).show();
		}
	};

	public LoginFragment() {
		super();
	}

	public LoginFragment(int position) {
		super();
		this.position = position;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			position = getArguments().getInt("position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Any other position leaves view null.
		if (position == 0)
			view = inflater.inflate(R.layout.fragment_login, container, false);
		else if (position == 1)
			view = inflater.inflate(R.layout.fragment_yzm, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
	}

	/**
	 * Both layouts must provide these four IDs. login_check is looked up only for the code form,
	 * so checkBtn stays null in the password form.
	 */
	private void initView() {
		userNameEdt = (EditText) getView().findViewById(R.id.login_username);
		passwordEdt = (EditText) getView().findViewById(R.id.login_password);
		submintBtn = (Button) getView().findViewById(R.id.login_submit);
		loginQuestionTxt = (TextView) getView().findViewById(R.id.login_question);
		submintBtn.setOnClickListener(this);
		loginQuestionTxt.setOnClickListener(this);

		switch (position) {
		case 1:
			checkBtn = (Button) getView().findViewById(R.id.login_check);
			checkBtn.setOnClickListener(this);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			switch (position) {
			case 0: {
				String mobile = userNameEdt.getText().toString();
				if ("".equals(mobile)) {
					Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
					break;
				}
				String passwordString = passwordEdt.getText().toString();
				if ("".equals(passwordString)) {
					Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_LONG).show();
					break;
				}

				TelephonyManager telephonyManager = (TelephonyManager) getActivity()
						.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
				// Sent with the login as the device identifier. Reading it needs the phone-state
				// permission.
				String imei = telephonyManager.getDeviceId();
				String sheng = (String) App.get("province");
				String chengshi = (String) App.get("city");
				String xian = (String) App.get("district");

				WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
				if (!wifiManager.isWifiEnabled()) {
					// 如果wifi没有打开，就把它强制打开
					wifiManager.setWifiEnabled(true);
				}
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				String ip = intToIp(ipAddress);

				new NetWorkUtils().getInstance()
						.work(new NetInterface().getInstance().loginCheck(mobile, passwordString, imei, sheng, chengshi,
								xian, ip), loginCallBack);
				break;
			}
			case 1: {
				String mobile = userNameEdt.getText().toString();
				if ("".equals(mobile)) {
					Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
					break;
				}
				String yzmString = passwordEdt.getText().toString();
				if ("".equals(yzmString)) {
					Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_LONG).show();
					break;
				}

				String province = (String) App.get("province");
				String city = (String) App.get("city");
				String district = (String) App.get("district");
				// Before the first location fix App holds no lng and lat, and "null" is sent.
				Object lng = App.get("lng");
				Object lat = App.get("lat");

				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().identifyingCodeLogin(mobile, yzmString, province, city,
								district, lng + "", lat + ""),
						loginCallBack);
				// The button stays disabled until the server's answer: a refusal enables it again.
				submintBtn.setText("正在登陆");
				submintBtn.setEnabled(false);
				break;
			}
			}
			break;
		case R.id.login_question: 
			Intent intent = new Intent(getActivity(), WebActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.login_check: {
			hasCheck = true;
			submintBtn.setClickable(true);
			String mobile = userNameEdt.getText().toString();
			// Only the length is checked, with no digit test. For example, "1380013800" (10
			// characters) is refused, while any string of 11 or more characters passes.
			if ("".equals(mobile) || mobile.length() < 11) {
				Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				break;
			}

			String province = (String) App.get("province");
			String city = (String) App.get("city");
			String district = (String) App.get("district");
			Object lng = App.get("lng");
			Object lat = App.get("lat");

			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().getIdentifyingCode(mobile, province, city, district, lng + "",
							lat + ""),
					getCheckCallBack);
			// The request is not awaited: the countdown starts even if getCheckCallBack later
			// reports a failure.
			time = 60;
			// The label is read before the first tick rewrites it, otherwise a "(59)" suffix would
			// be saved and shown again later.
			btnMsg = checkBtn.getText().toString();
			checkBtn.setEnabled(false);
			timer = new Timer();
			// The first run comes after 1 ms, then one every 1000 ms. From time = 60, the first
			// tick shows "(59)" and the sixtieth shows "(0)" and sends message 1. Because the
			// "(0)" runnable is queued first, the restored label replaces it.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					int i = countDown();
					// run() executes on the Timer's background thread, so the button is only
					// changed through the handler.
					handler.post(new ButtonTextFresh(i));
					if (i == 0) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}, 1, 1000);
			break;
		}
		}
	}

	// Converts the little-endian int address from WifiInfo to dotted notation
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * Carries one countdown value from the Timer thread to the handler's thread, where it rewrites
	 * the check button label.
	 */
	class ButtonTextFresh implements Runnable {
		private int iMsg;

		public ButtonTextFresh(int iMsg) {
			this.iMsg = iMsg;
		}

		@Override
		public void run() {
			checkBtn.setText(btnMsg + "(" + iMsg + ")");
		}
	}

	// Counts the resend countdown down by one, stopping at zero
	private int countDown() {
		// If it is called again at zero it keeps returning 0, so the end message cannot be
		// followed by negative labels.
		if (time != 0)
			time = time - 1;
		return time;
	}
}
