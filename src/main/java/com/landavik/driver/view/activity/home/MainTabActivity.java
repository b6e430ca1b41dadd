/*
 * Hosts the driver app's four-tab shell: a TabHost whose tabs run the map, order list, discover
 * and mine activities, switched through custom bottom-bar views that swap pressed and default
 * icons and text colours. On start it also blocks a frozen account with a dialog and asks the
 * server for the latest version. When the server's version code is higher than the installed one,
 * the update dialog calls Beginning, which opens a progress dialog and runs UpgradeAsyncTask. The
 * task streams the package to external storage and reports progress, failure and completion
 * through sendMsg to handler, which updates the dialog and finally opens the package installer.
 * The fields version, url, pb and tv carry state between these steps, so Beginning must run only
 * after the version response has arrived.
 */
package com.landavik.driver.view.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Version;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.service.DownloadService;
import com.landavik.driver.view.activity.discover.DiscoverActivity;
import com.landavik.driver.view.activity.order.OrderListActivity;
import com.landavik.driver.view.dialog.Effectstype;
import com.landavik.driver.view.dialog.NiftyDialogBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainTabActivity extends TabActivity implements View.OnClickListener {
	public static final String TAG = MainTabActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance and readable without one; version() resets it to 0
	 * and the handler sets it to each reported download percentage.
	 */
	public static int loading_process;
	/**
	 * These tags serve both as tab spec tags and as indicators, and onClick selects tabs by the
	 * same constants, so a renamed tag must match in both places.
	 */
	public static final String TAB_HOME = "HOME_ACTIVITY";
	public static final String TAB_ORDER = "ORDER_ACTIVITY";
	public static final String TAB_TASK = "TASK_ACTIVITY";
	public static final String TAB_MINE = "MINE_ACTIVITY";

	private Mine mine;
	private LinearLayout homeLinear;
	private LinearLayout orderLinear;
	private LinearLayout taskLinear;
	private LinearLayout mineLinear;
	private TabHost mTabHost;
	private ImageView homeImg;
	private ImageView orderImg;
	private ImageView taskImg;
	private ImageView minetabImg;
	private TextView homeTxt;
	private TextView orderTxt;
	private TextView taskTxt;
	private TextView minetabTxt;
	private int toBook;
	/**
	 * Installed version code from getVerCode, or -1 when the package lookup fails; compared
	 * against the server's code in versionCallBack.
	 */
	private int currentV = 0;
	private int newV = 0;
	private String newVContent = "";
	private Version version;
	/**
	 * Set from the version response in Beginning just before the download starts; doInBackground
	 * reads this field rather than its params.
	 */
	private String url;
	private ProgressBar pb;
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maintabs);
		findViewById();
		initView();
		initData();
		version();
	}

	private void initData() {
		// Reads the cached account into a local that shadows the field, so the mine field is left
		// unchanged here.
		Mine mine = (Mine) App.get("mine");
		toBook = getIntent().getIntExtra("ToBook", 0);
		// A missing account skips the check; when the cold state is 1 the dialog shows the freeze
		// period, and both buttons dismiss it and finish the activity, so a frozen driver cannot
		// stay in the tab shell.
		if (mine != null && 1 == mine.getColdState()) {
			final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(
					this, R.style.dialog_untran);

			// Outside taps and the back key are both disabled, so the two buttons are the only way
			// to close this dialog.
			dialogBuilder.setCanceledOnTouchOutside(false);
			dialogBuilder.setCancelable(false);
			dialogBuilder
					.withTitle("提示")
					.withTitleColor("#FFFFFF")
					.withDividerColor("#FFFFFF")
					.withMessage(
							"您的账号被冻结了，冻结时间："
									+ mine.getColdStartTime() + "至"
									+ mine.getColdEndTime()
									+ "如有问题请与您的驾校联系")
					.withMessageColor("#F19228").withEffect(Effectstype.Fadein)
					.withButton1Text("确认").withButton2Text("取消")
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(android.view.View v) {
							dialogBuilder.dismiss();
							finish();
						}
					}).setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(android.view.View v) {
							dialogBuilder.dismiss();
							finish();
						}
					}).show();
		}
	}

	private void findViewById() {

	}

	private void initView() {
		// TabActivity's getTabHost finds the TabHost inside activity_maintabs; each tab below then
		// runs its own activity through an Intent.
		mTabHost = getTabHost();
		Intent i_home = new Intent(this, MapActivity.class);
		Intent i_order = new Intent(this,OrderListActivity.class);
		Intent i_task = new Intent(this,DiscoverActivity.class);
		Intent i_mine = new Intent(this, MineActivity.class);

		mTabHost.addTab(mTabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME)
				.setContent(i_home));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ORDER).setIndicator(TAB_ORDER)
				.setContent(i_order));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TASK).setIndicator(TAB_TASK)
				.setContent(i_task));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MINE).setIndicator(TAB_MINE)
				.setContent(i_mine));
			
		mTabHost.setCurrentTabByTag(TAB_HOME);
		
		// Both the icon and its surrounding layout of each tab get this activity as listener, so
		// tapping either one switches the tab.
		homeImg = (ImageView) findViewById(R.id.tab_home_img);
		homeImg.setOnClickListener(this);
		homeTxt = (TextView) findViewById(R.id.tab_home_txt);
		orderImg = (ImageView) findViewById(R.id.tab_order_img);
		orderImg.setOnClickListener(this);
		orderTxt = (TextView) findViewById(R.id.tab_order_txt);
		taskImg = (ImageView) findViewById(R.id.tab_task_img);
		taskImg.setOnClickListener(this);
		taskTxt = (TextView) findViewById(R.id.tab_task_txt);
		minetabImg = (ImageView) findViewById(R.id.tab_mine_img);
		minetabImg.setOnClickListener(this);
		minetabTxt = (TextView) findViewById(R.id.tab_mine_txt);
		homeLinear = (LinearLayout) findViewById(R.id.tab_home_linear);
		homeLinear.setOnClickListener(this);
		orderLinear = (LinearLayout) findViewById(R.id.tab_order_linear);
		orderLinear.setOnClickListener(this);
		taskLinear = (LinearLayout) findViewById(R.id.tab_task_linear);
		taskLinear.setOnClickListener(this);
		mineLinear = (LinearLayout) findViewById(R.id.tab_mine_linear);
		mineLinear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case selects its tab by tag and then repaints all four: the chosen tab gets its
		// press drawable and orange text rgb(241, 146, 40), the rest their default drawables and
		// grey rgb(150, 150, 150); a new tab would need lines in every case.
		switch (v.getId()) {
		case R.id.tab_home_linear:
		case R.id.tab_home_img:
			mTabHost.setCurrentTabByTag(TAB_HOME);
			homeImg.setImageResource(R.drawable.tab_home_press);
			homeTxt.setTextColor(Color.rgb(241, 146, 40));
			orderImg.setImageResource(R.drawable.tab_order_default);
			orderTxt.setTextColor(Color.rgb(150, 150, 150));
			taskImg.setImageResource(R.drawable.main_findshape_default);
			taskTxt.setTextColor(Color.rgb(150, 150, 150));
			minetabImg.setImageResource(R.drawable.tab_mine_default);
			minetabTxt.setTextColor(Color.rgb(150, 150, 150));
			break;
		case R.id.tab_order_linear:
		case R.id.tab_order_img:
			mTabHost.setCurrentTabByTag(TAB_ORDER);
			homeImg.setImageResource(R.drawable.tab_home_default);
			homeTxt.setTextColor(Color.rgb(150, 150, 150));
			orderImg.setImageResource(R.drawable.tab_order_press);
			orderTxt.setTextColor(Color.rgb(241, 146, 40));
			taskImg.setImageResource(R.drawable.main_findshape_default);
			taskTxt.setTextColor(Color.rgb(150, 150, 150));
			minetabImg.setImageResource(R.drawable.tab_mine_default);
			minetabTxt.setTextColor(Color.rgb(150, 150, 150));
			break;
		case R.id.tab_task_linear:
		case R.id.tab_task_img:
			mTabHost.setCurrentTabByTag(TAB_TASK);
			homeImg.setImageResource(R.drawable.tab_home_default);
			homeTxt.setTextColor(Color.rgb(150, 150, 150));
			orderImg.setImageResource(R.drawable.tab_order_default);
			orderTxt.setTextColor(Color.rgb(150, 150, 150));
			taskImg.setImageResource(R.drawable.main_findshape_press);
			taskTxt.setTextColor(Color.rgb(241, 146, 40));
			minetabImg.setImageResource(R.drawable.tab_mine_default);
			minetabTxt.setTextColor(Color.rgb(150, 150, 150));
			break;
		case R.id.tab_mine_linear:
		case R.id.tab_mine_img:
			mTabHost.setCurrentTabByTag(TAB_MINE);
			homeImg.setImageResource(R.drawable.tab_home_default);
			homeTxt.setTextColor(Color.rgb(150, 150, 150));
			orderImg.setImageResource(R.drawable.tab_order_default);
			orderTxt.setTextColor(Color.rgb(150, 150, 150));
			taskImg.setImageResource(R.drawable.main_findshape_default);
			taskTxt.setTextColor(Color.rgb(150, 150, 150));
			minetabImg.setImageResource(R.drawable.tab_mine_press);
			minetabTxt.setTextColor(Color.rgb(241, 146, 40));
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity is not closed right away; the
		// confirm button finishes it, the other button only dismisses the dialog, and every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(
					this, R.style.dialog_untran);

			dialogBuilder
					.withTitle("提示")
					.withTitleColor("#FFFFFF")
					.withDividerColor("#FFFFFF")
					.withMessage("确认退出哈哈约车？")
					.withMessageColor("#F19228").withEffect(Effectstype.Fadein)
					.withButton1Text("确认").withButton2Text("再想想")
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(android.view.View v) {
							dialogBuilder.dismiss();
							finish();

						}
					}).setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(android.view.View v) {
							dialogBuilder.dismiss();
						}
					}).show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Without a connection no request is made and no update prompt appears; otherwise the
	 * installed code is stored first so the callback can compare against it.
	 */
	private void version() {
		loading_process = 0;
		if (isConnect(this)) {
			currentV = getVerCode(this, "com.landavik.driver");
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().version(), versionCallBack);
		}
		
	}
	private NetWorkCallBack<BaseResult> versionCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			version = JsonUtils.parseVersion(json);
			newVContent = version.getContent();

			// For example, installed code 5 and server code 6 shows a prompt, while equal codes
			// show nothing; if currentV stayed at -1 any non-negative server code prompts.
			if (version.getVersionCode() > currentV) {
				Dialog dialog = null;

				// Imperative 0 gives an optional dialog with a postpone button; any other value
				// offers only the update button and cannot be cancelled with the back key.
				if (version.getImperative() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainTabActivity.this).setTitle("新版本更新内容")
							.setMessage(newVContent)
							.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Beginning();
									dialog.dismiss();
								}
							})
							.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					dialog = builder.create();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainTabActivity.this)
							.setTitle("新版本更新内容")
							.setMessage(newVContent)
							.setPositiveButton("马上更新",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											 Beginning();
											dialog.dismiss();
										}
									}).setCancelable(false);
					dialog = builder.create();
				}
				// Both variants also ignore taps outside the dialog.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			}
		}
	};

	/**
	 * Returns true only when the ConnectivityManager exists, there is an active network, it
	 * reports connected and its state is CONNECTED; every other case returns false.
	 */
	public boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// 获取网络连接管理的对象
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {
				// 判断当前网络是否已经连接
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns -1 when the package is not found.
	 */
	public int getVerCode(Context _context, String _package) {
		int _verCode = -1;
		try {
			_verCode = _context.getPackageManager().getPackageInfo(_package, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return _verCode;
	}

	/**
	 * Keeps its initial value when the package is not found; the APK file name is built from this
	 * result in both doInBackground and the handler, so both must produce the same name.
	 */
	public String getVerName(Context _context, String _package) {
		String _verName = "";
		try {
			_verName = _context.getPackageManager()
					.getPackageInfo(_package, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return _verName;
	}
	/**
	 * Downloads the update package from the url field, writes it to external storage and reports
	 * through sendMsg; onPostExecute only adds a toast when the download succeeded.
	 */
	private class UpgradeAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpClient client =null;
			HttpGet get =null;
			client = new DefaultHttpClient();
			get = new HttpGet(url);
			try {
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// Kept as a float so the percentage below divides in floating point: 512 bytes
				// read of 2048 gives 100 * 512 / 2048 = 25.
				float length = entity.getContentLength();
				InputStream is = entity.getContent();
				BufferedOutputStream bufferedOutputStream = null;
				String fileName = "driver_v" + getVerName(MainTabActivity.this, "com.landavik.driver") + ".apk";
				
				if (is != null) {
					File file = new File(
							Environment.getExternalStorageDirectory(), fileName);
					// 将文件写入到指定路径
					bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
					byte[] buf = new byte[1024];
					int ch = -1;
					float count = 0.0f;
					// Reads 1 KB at a time and posts a progress message after every chunk, so the
					// handler gets many messages, often with the same percentage.
					while ((ch = is.read(buf)) != -1) {
						bufferedOutputStream.write(buf, 0, ch);
						count += ch;
						int i = (int) (100 * count / length);
						sendMsg(1, i);
					}

				}
				bufferedOutputStream.flush();
				if (bufferedOutputStream != null) {
					bufferedOutputStream.close();
				}
				// The installer starts only once the whole file is written and closed.
				sendMsg(2, 0);
			} catch (Exception e) {
				// Any exception posts the -1 message carrying the failure text and returns null,
				// which makes onPostExecute skip its toast.
				sendMsg(-1, 0);
				return null;
			}
			return "下载完成";
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a successful download returns a non-null result, shown as a long toast.
			if (result != null) {
				Toast.makeText(MainTabActivity.this, result,
						Toast.LENGTH_LONG).show();
			}
		}



	}
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the UI thread and can touch pb and tv, which the download thread cannot.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					// pb and tv were set by Beginning before the task started, so progress
					// messages always have views to update.
					pb.setProgress(msg.arg1);
					loading_process = msg.arg1;
					tv.setText("已为您加载了：" + loading_process + "%");
					break;
				case -1:
					// The error text comes from the data bundle that sendMsg fills only for flag
					// -1.
					Bundle data = msg.getData();
					String error = data.getString("error");
					Toast.makeText(MainTabActivity.this, error,
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					// Viewing the downloaded file with the package-archive MIME type hands it to
					// the system installer; the file path is rebuilt here the same way
					// doInBackground built it.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String fileName = "driver_v" + getVerName(MainTabActivity.this, "com.landavik.driver") + ".apk";
					intent.setDataAndType(
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)),
							"application/vnd.android.package-archive");
					startActivity(intent);
					break;
				}

			}

			super.handleMessage(msg);
		}
	};
	/**
	 * flag becomes the message's what and c its arg1; the handler switches on what, so only 1, -1
	 * and 2 have any effect.
	 */
	private void sendMsg(int flag, int c) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = c;
		if (flag == -1) {
			msg.getData().putString("error", "更新失败");
		}
		handler.sendMessage(msg);
	}
	/**
	 * Inflates the progress layout and stores its bar and text in pb and tv before starting the
	 * task, so the first progress message finds them; the background button starts DownloadService
	 * and closes the dialog, while the AsyncTask keeps running.
	 */
	private void Beginning() {
		// 布局装载器对象
		LayoutInflater inflater = LayoutInflater.from(this);
		// 把layout_loadapk.xml文件转换成View对象
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.layout_loadapk, null);
		pb = (ProgressBar) ll.findViewById(R.id.down_pb);
		tv = (TextView) ll.findViewById(R.id.tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(ll);
		builder.setTitle("版本更新进度提示");
		builder.setNegativeButton("后台下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(MainTabActivity.this,
						DownloadService.class);
				startService(intent);
				dialog.dismiss();
			}
		});

		builder.show();
		// Taken from the version response stored by versionCallBack and assigned before execute,
		// because doInBackground reads the field.
		url = version.getUrl();
		new UpgradeAsyncTask().execute(url);

	}
}
