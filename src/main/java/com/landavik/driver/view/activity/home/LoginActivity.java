/*
 * Login screen: it reads a phone number and password and sends them with the device IMEI, the
 * stored province, city and district, and the Wi-Fi IP to the login check. It also speaks a hint
 * about the credentials through the Baidu speech synthesizer. The reply arrives in loginCallBack,
 * which stores the parsed Mine in App. When the reply's type is 3, it first sends a push notice
 * before going on. Every successful path ends in handler message 2, which saves session flags,
 * binds the push account, opens MainTabActivity and finishes. The booking button skips login and
 * opens the main tabs in booking mode.
 */
package com.landavik.driver.view.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;

import java.util.Timer;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		SpeechSynthesizerListener {
	private EditText userNameEdt;// 用户名输入框
	private EditText passwordEdt;// 密码输入框
	private Button submintBtn;// 登录按钮
	private Button bookBtn;// 预约考试
	private boolean hasCheck = true;
	private Timer timer;
	private int time;
	private String btnMsg = "";
	private int clickCheck = 0;
	private int login = 0;
	private TextView loginQuestionTxt;// 登录问题

	/**
	 * Created on the thread that builds the activity, so the UI steps of a finished login run on
	 * that thread's looper whichever thread the network callbacks use.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				timer.cancel();
				break;
			// Runs only after loginCallBack has assigned mine, so mine is non-null here. The uid
			// and the push binding both come from it.
			case 2:
				toast("登陆成功");
				SystemUtil su = new SystemUtil(LoginActivity.this);
				su.saveRemember(1);
				mine.getUid();
				su.saveUid(mine.getUid());
				su.saveBook(0);
				su.saveRefresh(1);
				su.saveFirst(1);
				if (App.MycloudPushService != null) {
					App.MycloudPushService.bindAccount(mine.getTelphone());
				}
				openActivity(MainTabActivity.class);
				finish();
				break;
			}
		}

	};
	private Mine mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initData runs first so the "login" extra is read before any view exists.
		initData();
		initView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pauses speech so the spoken hint does not keep playing after the screen is hidden.
		speechSynthesizer.pause();

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		getTitleBar().setTitle("登录");
		this.userNameEdt = (EditText) this.findViewById(R.id.login_username);
		userNameEdt.setInputType(InputType.TYPE_CLASS_PHONE);
		this.passwordEdt = (EditText) this.findViewById(R.id.login_password);
		this.submintBtn = (Button) this.findViewById(R.id.login_submit);
		submintBtn.setClickable(false);
		submintBtn.setOnClickListener(this);
		this.bookBtn = (Button) this.findViewById(R.id.login_book);
		bookBtn.setOnClickListener(this);
		// Same stream as setVolumeControlStream below, so the hardware volume keys change the
		// hint's loudness.
		speechSynthesizer = new SpeechSynthesizer(this, "holder", this);

		// 此处需要将setApiKey方法的两个参数替换为你在百度开发者中心注册应用所得到的App ID和API
		// Key
		speechSynthesizer.setApiKey("YOUR_API_KEY",
				"YOUR_SECRET_KEY");
		speechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		speechSynthesizer.setParam("per", "0");
		speechSynthesizer
				.setParam("vol", "10");// 设置合成的音量
		speechSynthesizer.setParam("spd", "5");// 设置合成的语速
		speechSynthesizer.setParam("pit", "5");// 设置合成的语调
		speechSynthesizer.setParam("aue",
				"1");// 设置音频编码格式
		speechSynthesizer.setParam("rate",
				"4");// 设置音频采样率
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Spoken hint: the user name is the phone number left with the driving school, and the
		// password defaults to the last six digits of the ID card.
		String newStr = "用户名为您在驾校预留的手机号，密码默认为您身份证后六位";
		this.readTxt(newStr);
		loginQuestionTxt = (TextView) this.findViewById(R.id.login_question);
		loginQuestionTxt.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Defaults to 0 when the launching intent has no "login" extra.
		login = this.getIntent().getIntExtra("login", 0);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Booking without an account: uid -1 marks no logged-in user, and ToBook=1 tells
		// MainTabActivity to open the booking view.
		case R.id.login_book:
			SystemUtil su = new SystemUtil(this);
			su.saveBook(1);
			su.saveRefresh(1);
			su.saveUid(-1);
			Bundle bundle = new Bundle();
			bundle.putInt("ToBook", 1);
			openActivity(MainTabActivity.class, bundle);
			finish();
			break;
		case R.id.login_question:
			openActivity(WebActivity.class);
			break;
		case R.id.login_submit:
			String mobile = userNameEdt.getText().toString();
			// Only an empty field is rejected; the number's format is not checked here.
			if ("".equals(mobile)) {
				toast("请输入正确的手机号码");
				break;
			}
			String passwordString = passwordEdt.getText().toString();
			if ("".equals(passwordString)) {
				toast("密码不能为空");
				break;
			}
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
			// Location values are read from App's shared store; they are passed on unchanged, even
			// when absent.
			String province = (String) App.get("province");
			String city = (String) App.get("city");
			String district = (String) App.get("district");
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			if (!wifiManager.isWifiEnabled())
				wifiManager.setWifiEnabled(true);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			String ip = intToIp(ipAddress);
			// The result is handled asynchronously in loginCallBack; nothing else happens here
			// after the request is queued.
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().loginCheck(mobile,
							passwordString, imei, province, city, district,ip),
					loginCallBack);
		default:
			break;
		}
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * Decrements time but stops at zero. Starting from 2, calls return 1, 0, 0.
	 */
	private int countDown() {
		if (time != 0) {
			time--;
		}
		return time;
	}

	private int first = 1;
	private SpeechSynthesizer speechSynthesizer;
	String imei;
	/**
	 * Keeps the server's msg in first, which starts at 1. A value of 1 greets a returning user;
	 * any other value greets a new one.
	 */
	private NetWorkCallBack<BaseResult> getCheckCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			int msg = JsonUtils.parseMsg(json);
			first = msg;
			if (msg == 1) {
				toast("欢迎回来");
			} else {
				toast("欢迎你！新用户");
			}
		}
	};

	private NetWorkCallBack<BaseResult> loginCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// A uid of -1 means the login failed. msg then picks the toast: 0 shows the server's
			// error text, 20 shows its reason text, and any code not listed shows nothing.
			int uid = JsonUtils.parseMsgLogin(json);
			int msg = JsonUtils.parseMsg(json);
			String ErrorMessage = JsonUtils.parseErrorMessage(json);
			if (-1 == uid) {
				switch (msg) {
				case 2:
					toast("登陆失败，用户名不存在");
					break;
				case 3:
					toast("登陆失败，密码错误");
					break;
				case 4:
					toast("登陆失败，您的账号不是学员权限");
					break;
				case 0:
					toast(ErrorMessage);
					break;
				case 20: {
					String reason = JsonUtils.parseMsgReason(json);
					toast(reason);
				}
					break;
				}

			} else {
				// Stored in App under "mine" before navigation so later screens can read the
				// logged-in user.
				mine = JsonUtils.parseMine(json);
				App.put("mine", mine);
				int type = JsonUtils.parseIMEI(json);
				// Type 3 means the reply reports the account as logged in elsewhere. The push is
				// sent to the account's trimmed phone number, and navigation waits for
				// pushCallBack.
				if(type == 3){
					NetWorkUtils.getInstance().work(NetInterface.getInstance().pushOrderAli("下线提醒", "你的账号在异地登陆，你被迫下线，如有问题请联系驾校客服", "student", mine.getTelphone().trim()), pushCallBack);
				}else{					
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}

			}
		}
	};
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// The push reply is parsed but its content does not change anything; login proceeds in
			// every case.
			JsonUtils.parseResponseId(json);
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	};
	protected static final int UI_LOG_TO_VIEW = 0;

	class ButtonTextFresh implements Runnable {
		private int iMsg;

		public ButtonTextFresh(int iMsg) {
			this.iMsg = iMsg;
		}

		@Override
		public void run() {
		}
	}

	/**
	 * Speaks on a new thread so speak does not block the caller. The parameters are set again
	 * before each utterance.
	 */
	private void readTxt(final String message) {
		new Thread(new Runnable() {
			public void run() {
				speechSynthesizer.setParam("per", "0");
				speechSynthesizer
						.setParam("vol", "10");// 设置合成的音量
				speechSynthesizer.setParam("spd", "5");// 设置合成的语速
				speechSynthesizer.setParam("pit", "5");// 设置合成的语调
				speechSynthesizer.setParam("aue",
						"1");// 设置音频编码格式
				speechSynthesizer.setParam("rate",
						"4");// 设置音频采样率
				int ret = speechSynthesizer.speak(message);
				// A nonzero return code means synthesis did not start. It is logged together with
				// its SpeechError description.
				if (ret != 0) {
					logError("开始合成器失败："
							+ errorCodeAndDescription(ret));
				}
			}
		}).start();
	}

	private void logError(final String logMessage) {
		logMessage(logMessage, Color.RED);
	}

	private void logMessage(final String logMessage, final int color) {
		final Spannable colorfulLog = new SpannableString(logMessage
				+ "\n");
		colorfulLog.setSpan(new ForegroundColorSpan(color), 0,
				logMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Formats as description followed by the code in parentheses; code 7, for example, ends in
	 * "(7)".
	 */
	private String errorCodeAndDescription(final int errorCode) {
		final String errorDescription = SpeechError
				.errorDescription(errorCode);
		return errorDescription + "(" + errorCode + ")";
	}

	/**
	 * Listener callbacks required by SpeechSynthesizerListener. Each one below is empty, so
	 * progress, completion and error events are ignored, and only speak's return code is checked.
	 */
	public void onBufferProgressChanged(SpeechSynthesizer arg0, int arg1) {

	}

	public void onCancel(SpeechSynthesizer arg0) {

	}

	public void onError(SpeechSynthesizer arg0, SpeechError arg1) {

	}

	public void onNewDataArrive(SpeechSynthesizer arg0, byte[] arg1,
			boolean arg2) {

	}

	public void onSpeechFinish(SpeechSynthesizer arg0) {

	}

	public void onSpeechPause(SpeechSynthesizer arg0) {

	}

	public void onSpeechProgressChanged(SpeechSynthesizer arg0, int arg1) {

	}

	public void onSpeechResume(SpeechSynthesizer arg0) {

	}

	public void onSpeechStart(SpeechSynthesizer arg0) {

	}

	public void onStartWorking(SpeechSynthesizer arg0) {

	}
}
