/*
 * Shows a web page in a WebView for the entry given by the "Type" extra. "cheats" is a tip page
 * with a favourite button, "straight" is a page passed in directly, and "kaogui2"/"kaogui4" take
 * their page from the first or second entry of an exam-rules list; any other type uses only the
 * passed url. The page is shown in onStartPage when initData already has everything (isLoaded).
 * Otherwise a network callback fills in the data and sends message 2 to handler2, which builds the
 * views and loads the url. The title bar holds a share button, and for a logged-in "cheats" user a
 * favourite toggle tracked by IsCollection.
 */
package com.landavik.driver.view.activity.discover;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.SharePopWindow;
import com.landavik.driver.model.Share;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试技巧 Web内容页面
 */
public class ExamCheatsWebViewActivity  extends BaseActivity implements View.OnClickListener {
	private Context context;                                          //上下文
	private CustomProgressDialog progressDialog = null;
	/**
	 * Default title, kept by the types whose extras or reply do not set one.
	 */
	private  String title = "哈哈约车";								  //标题文字
	private WebView wv;                                               //webView控件
	private TextView txt;                                             //文本控键
	private TextView txt_rightFirst,txt_rightSecond;                  //文本控键
	private String type;                                              //类型
	private String url;
	/**
	 * keerKaogui holds the exam-rules entry picked by examRuleLisCallBack or examRuleLisCallBack1.
	 */
	private Share keerKaogui,kesanKaogui;
	/**
	 * Comes from "Tid" for cheats, "eid" for straight, or the picked rule entry; it is sent with
	 * the share and favourite requests.
	 */
	private int id;    //数据操作的通用主键
	/**
	 * Set from the server by collectionStateCallBack, then flipped by the add and delete
	 * callbacks.
	 */
	private int IsCollection; // 0:表示收藏功能；1：表示取消收藏
	/**
	 * -1 when no user is logged in.
	 */
	private int uid;				//登录用户

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All setup happens once here, so a return to the screen keeps the page and its history.
		super.onCreate(savedInstanceState);
		onStartPage();
	}

	/**
	 * True when the page can be shown without waiting for a reply. That is "straight", an exam page,
	 * or "cheats" with no logged-in user. Otherwise handler2 message 2 shows it later.
	 */
	private Boolean isLoaded = false;//网络是否登陆完成
	/**
	 * When isLoaded is false, only the layout is set here; the title bar and WebView wait for
	 * handler2 message 2.
	 */
	private void onStartPage() {
		context = this;
		setContentView(R.layout.exam_web_view);//布局
		initData(); // 设置数据
		//页面是否加载完成
		if (isLoaded){
			initView();  // 设置视图
			wv.loadUrl(url);
		}
	}
	/**
	 * 设置数据
	 */
	private void initData() {

		// When offline, only a toast is shown: nothing is fetched, isLoaded stays false, and the
		// views are never set up.
		if (!isConnect(this)) {
			stopProgressDialog();
			Toast.makeText(this, "您的网络有点问题", Toast.LENGTH_LONG).show();
		} else {
			//获取用户ID
			uid = new SystemUtil(context).showUid();
			Bundle bundle = getIntent().getExtras();
			type = bundle.getString("Type");

			//考试技巧
			if ("cheats".equals(type)) {
				//判断是否已经收藏
				id = bundle.getInt("Tid");
				title = bundle.getString("Title");
				url = bundle.getString("url");
				// A logged-in user's favourite state is fetched first, and the page is shown when
				// it arrives. Without a user the page shows at once with no favourite button.
				if (uid!=-1){
					NetWorkUtils.getInstance().work(NetInterface.getInstance().ExamTipsCollectionState(id,uid), collectionStateCallBack);
				}else {
					isLoaded = true;
				}

				//添加考试技巧浏览数量
				NetWorkUtils.getInstance().work(NetInterface.getInstance().AddExamBrowsingNumber(id), browsingNumberCallBack);

			} else if ("straight".equals(type)) {
				id = bundle.getInt("eid");
				title = bundle.getString("Title");
				url = bundle.getString("url");
				isLoaded = true;
			} else if ("kaogui2".equals(type)) {

				// "kaogui2" uses entry 0 of the first page of 10 rules, and "kaogui4" uses entry
				// 1.
				NetWorkUtils.getInstance().work(NetInterface.getInstance().getExamRulesList(10,1), examRuleLisCallBack);
			} else if ("kaogui4".equals(type)) {

				NetWorkUtils.getInstance().work(NetInterface.getInstance().getExamRulesList(10,1), examRuleLisCallBack1);
			} else {
				// The exam pages (booking, full exam) bring only url, iskaoshi and yuekao.
				url = bundle.getString("url");
				isLoaded = true;
			}
			// Started for every type while online; handler hides it when the page reaches 100%
			// progress.
			startProgressDialog();
		}

	}

	/**
	 * 设置视图
	 */
	public void initView() {

		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar); // 标题栏
		txt = (TextView) titlebar.findViewById(R.id.titlebar_tv);               //标题
		//标题
		txt.setText(title);

		//右上按钮
		txt_rightFirst = (TextView) titlebar.findViewById(R.id.titlebar_right_text);   //分享
		// The share button is shown for every type.
		txt_rightFirst.setVisibility(View.VISIBLE);
		txt_rightFirst.setText("分享");
		txt_rightFirst.setOnClickListener(this);

		txt_rightSecond = (TextView) titlebar.findViewById(R.id.titlebar_right_text_second);  //收藏

		//考试技巧
		if ("cheats".equals(type))
		{
			// The favourite button appears only for cheats with a logged-in user, labelled from
			// IsCollection.
			if (uid!=-1) {
				txt_rightSecond.setVisibility(View.VISIBLE);
				//收藏状态，0:表示收藏功能；1：表示取消收藏
				if (IsCollection == 0) {
					txt_rightSecond.setText("收藏");
				} else {
					txt_rightSecond.setText("取消收藏");
				}
				txt_rightSecond.setOnClickListener(this);
			}

		}
		//设置展示的页面
		wv = (WebView) findViewById(R.id.wv);

		//是否可以响应js
		wv.getSettings().setJavaScriptEnabled(true);  //可用JS
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，
		//开启 DOM storage API 功能
		wv.getSettings().setDomStorageEnabled(true);
		//覆盖WebView默认通过第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wv.loadUrl(url);
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress) {
				// At 100% progress, message 1 makes handler hide the progress dialog.
				if(progress == 100){
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	/**
	 * 异步请求
	 */
	private NetWorkCallBack<BaseResult> examRuleLisCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			ArrayList<Share> shareList = JsonUtils.parseExamRules(result);
			// Takes the first rule entry; examRuleLisCallBack1 below is the same but takes the
			// second.
			keerKaogui = shareList.get(0);
			title = keerKaogui.getTitle();
			url = keerKaogui.getUrl();
			id = keerKaogui.getId();
			Message mg = new Message();
			mg.what = 2;
			handler2.sendMessage(mg);
		}
	};

	private NetWorkCallBack<BaseResult> examRuleLisCallBack1 = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			ArrayList<Share> shareList = JsonUtils.parseExamRules(result);
			keerKaogui = shareList.get(1);
			title = keerKaogui.getTitle();
			url = keerKaogui.getUrl();
			id = keerKaogui.getId();
			Message mg = new Message();
			mg.what = 2;
			handler2.sendMessage(mg);
		}
	};
	private NetWorkCallBack<BaseResult> collectionStateCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// The state is stored before message 2, so initView picks the right label.
			IsCollection = JsonUtils.CollectionState(result);
			Message mg = new Message();
			mg.what = 2;
			handler2.sendMessage(mg);
		}
	};

	private NetWorkCallBack<BaseResult> browsingNumberCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// Only success (1) is acted on, by a console print; other replies are ignored.
			int msg = JsonUtils.parseMsg(result);
			if (msg == 1) {
				System.out.print("SSSSSSSSSSSSSSSSSSSSSSS");
			}
		}
	};

	private NetWorkCallBack<BaseResult> deleteCollectionCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			int msg = JsonUtils.parseMsg(result);
			// The state and label change only when the server answers 1; any other reply leaves
			// both as they were.
			if (msg == 1) {
				IsCollection = 0;
				txt_rightSecond.setText("收藏");
			}
		}
	};

	private NetWorkCallBack<BaseResult> addCollectionCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			int msg = JsonUtils.parseMsg(result);
			if (msg == 1) {
				IsCollection = 1;
				txt_rightSecond.setText("取消收藏");
			}
		}
	};

	/**
	 * Handler消息传递
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			 case 2:
				// Runs on the thread that created handler2, so views are set up there after the
				// network callback has filled title, url and id.
				initView();
				wv.loadUrl(url);
				break;
			default:
				break;
			}
		}
	};

	// 分享
	private NetWorkCallBack<BaseResult> shareCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			JSONObject object;
			try {
				object = new JSONObject(result);
				Share myShare = new Share();
				myShare = JsonUtils.parseMyShare(result);
				SharePopWindow menuWindow = new SharePopWindow
						(ExamCheatsWebViewActivity.this, myShare);
				// The share popup opens at the bottom of the window, built from the share data
				// parsed out of the reply.
				menuWindow.showAtLocation(getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Hander
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Message 0 shows the progress dialog and message 1 hides it. hide() keeps the dialog
			// object, so it can be shown again.
			if(!Thread.currentThread().isInterrupted()){
				switch(msg.what)
				{
					case 0:
						progressDialog.show();//显示进度对话框
						break;
					case 1:
						progressDialog.hide();//隐藏进度对话框
						break;
						default:
							break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 进度框
	 */
	private void startProgressDialog() {
		if (progressDialog == null&&context!=null){
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		if(!progressDialog.isShowing()&&context!=null){
			progressDialog.show();
		}
	}

	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 点击返回键 优先返回学习网页
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history and closes the page only when there is
		// none (or no page yet). Other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv != null && wv.canGoBack()) {  //是否返回上一页
			wv.goBack();  //返回前一个页面
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			finish(); //关闭页面
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 查看网络是否打开
	 * @param context
	 * @return
	 */
	@Override
	public boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when there is an active network that reports it is connected and is in
		// the CONNECTED state.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_text:
			// The id is sent as a string to fetch share data, and shareCallBack opens the popup.
			NetWorkUtils.getInstance().work(NetInterface.getInstance()
					.getShareInfoExamTips(id+""), shareCallBack);
			break;
		case R.id.titlebar_right_text_second:
			// With IsCollection at 0 a favourite is added, otherwise it is removed. The label
			// changes only after the server replies.
			if (IsCollection == 0) {

				NetWorkUtils.getInstance().work(NetInterface.getInstance()
						.AddExamTipsCollection(id, uid), addCollectionCallBack);
			} else {
				NetWorkUtils.getInstance().work(NetInterface.getInstance()
						.DeleteExamTipsCollection(id + "",uid), deleteCollectionCallBack);
			}
		default:
			break;
		}
	}
}
