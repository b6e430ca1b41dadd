/*
 * Shows the logged-in user's saved exam tips as a list paged 10 at a time, with an edit mode for
 * choosing and deleting rows. initData asks for page 1, and CollectionlistCallBack passes each
 * reply to paging, which builds the adapter on page 1 and appends rows on later pages. Scrolling
 * to the bottom calls loadData, which moves to the next page while pages remain. The edit and
 * select-all states are kept as strings in App under "YNMulChoice" and "SELECT_ALL". The adapter
 * is given handler, and message 110 reloads the list from page 1.
 */
package com.landavik.driver.view.activity.discover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.CustomProgressDialog;

import java.util.ArrayList;

/**
 *  考试技巧 我的技巧页面
 */
public class ExamCheatsMySkillsActivity extends BaseActivity implements View.OnClickListener{

	private FrameLayout titleBarLeft;			            //标题左按钮
	private TextView txt_rightFirst;
	private LinearLayout kaoguiSeleclayout,kaoguiLayout,kaoguiCellecthome;
	private TextView kaoguiSelectall;
	private TextView kaoguiDelete;
	private CustomListView listView;
	/**
	 * Page number of the last page requested, starting at 1; loadData raises it before asking, and
	 * paging compares it with pageCount.
	 */
	private int pageCurrent = 1;// 当前所在页数
	private Context context;                                 // 上下文
	private ExamCheatsEntity examCheatsEntity;              //考试录用实体类
	private ArrayList<ExamCheatsEntity> examResultsList;    //考试录用列表
	private ArrayList<ExamCheatsEntity> deletCheatsList;        //考试录用删除ID列表
	private ViewHolder.ExamCheatsAdapter examCheatsAdapter;	        //考试技巧 我的技巧适配器
	/**
	 * Set only by the page-1 branch of paging, as the total count divided by 10 and rounded up.
	 */
	private int pageCount;                                  //考试完的总页数
	/**
	 * User id from SystemUtil.showUid; -1 means nobody is logged in.
	 */
	private int xid;
	private int IsSelect = 0;//0：未选中状态;1：选中

	/**
	 * 创建 Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_cheats_collect);
		context = this;
		initData();
		initView();
	}

	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar); // 标题栏
		TextView title = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		title.setText("我的技巧");

		titleBarLeft = (FrameLayout) findViewById(R.id.titlebar_layout_left); // 标题左按钮
		titleBarLeft.setOnClickListener(this);
		
		txt_rightFirst = (TextView) titlebar.findViewById(R.id.titlebar_right_text);  //编辑
		txt_rightFirst.setText("编辑");
		txt_rightFirst.setOnClickListener(this);

		kaoguiCellecthome = (LinearLayout) findViewById(R.id.exam_kaogui_cellecthome);
		kaoguiLayout = (LinearLayout) findViewById(R.id.exam_list_kaogui_layout);
		kaoguiSeleclayout = (LinearLayout) findViewById(R.id.exam_kaogui_seleclayout);
		kaoguiSelectall = (TextView) findViewById(R.id.exam_kaogui_selectall);
		kaoguiSelectall.setOnClickListener(this);
		kaoguiDelete = (TextView) findViewById(R.id.exam_kaogui_delete);
		kaoguiDelete.setOnClickListener(this);

		listView = (CustomListView) findViewById(R.id.exam_list_kaogui);
		listView.onRefreshComplete();
		// Pull-to-refresh is off, so new rows arrive only through load-more at the bottom of the
		// list.
		listView.setCanRefresh(false);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Type 1 is the only case loadData acts on.
				loadData(1);
			}
		});
	}

	private void initData() {
		SystemUtil sysUtil = new SystemUtil(this);
		xid = sysUtil.showUid();

		// With no user only a toast is shown: examResultsList stays null and no request is sent.
		if(xid == -1)
		{
			toast("您还没有登录，请先登录");
		}
		else {
			examResultsList = new ArrayList<ExamCheatsEntity>();	//定义技巧列表
			// Both keys start at "no", so the first tap on the right button enters edit mode.
			App.put("SELECT_ALL", "no");
			App.put("YNMulChoice", "no");

			// Requests page 1 (pageCurrent is still 1) with 10 items per page for this user.
			NetWorkUtils.getInstance().work(NetInterface.getInstance().ExamTipsCollectionlist(xid, 10, pageCurrent), CollectionlistCallBack);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_layout_left:
			// Both keys are reset before leaving, so the stored state does not carry over to a
			// later opening of the screen.
			App.put("SELECT_ALL", "no");
			App.put("YNMulChoice", "no");
			finish();
			break;
		case R.id.titlebar_right_text:
			// Toggles edit mode: "no" shows the bottom select bar and sets "yes", and "yes" hides
			// it again. Both ways set SELECT_ALL to "no_ref", and setAdapter re-attaches the same
			// adapter so every row is drawn again.
			if("no".equals(App.get("YNMulChoice").toString())){
				kaoguiSeleclayout.setVisibility(View.VISIBLE);
				txt_rightFirst.setText("取消");
				App.put("YNMulChoice", "yes");
				App.put("SELECT_ALL", "no_ref");
				listView.setAdapter(examCheatsAdapter);
			}
			else if("yes".equals(App.get("YNMulChoice").toString())) {
				kaoguiSeleclayout.setVisibility(View.GONE);
				txt_rightFirst.setText("编辑");
				App.put("YNMulChoice","no");
				App.put("SELECT_ALL", "no_ref");
				listView.setAdapter(examCheatsAdapter);
			}
			break;
		case R.id.exam_kaogui_selectall:
			// "no" and "no_ref" both count as not all selected; after a select-all, tapping again
			// stores "no_ref", not "no".
			if("no".equals(App.get("SELECT_ALL").toString()) || "no_ref".equals(App.get("SELECT_ALL").toString())){
				App.put("SELECT_ALL", "yes");
				kaoguiSelectall.setText("取消全选");
				listView.setAdapter(examCheatsAdapter);
			}
			else if("yes".equals(App.get("SELECT_ALL").toString())){
				App.put("SELECT_ALL", "no_ref");
				kaoguiSelectall.setText("全选");
				listView.setAdapter(examCheatsAdapter);
			}
			break;
			default:
				break;
		}
	}

	//得到考试我的技巧列表
	private NetWorkCallBack<BaseResult> CollectionlistCallBack  = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// Every page reply, the first and all later ones, goes through paging.
			paging(result);
		}
	};

	private void paging(String result) {
		if (context != null && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Page 1 also carries the total count. A count of 0 hides the edit button and the list and
		// shows the empty layout instead.
		if (pageCurrent == 1) {
			int count = JsonUtils.parseCount(result);
			if (count == 0) {
				txt_rightFirst .setVisibility(View.GONE);
				kaoguiCellecthome.setVisibility(View.VISIBLE);
				kaoguiLayout.setVisibility(View.GONE);
			} else {
				txt_rightFirst .setVisibility(View.VISIBLE);
				// Rounds up: a count of 25 gives 25 % 10 = 5, so 25 / 10 + 1 = 3 pages, and a
				// count of 30 gives exactly 3.
				if (count % 10 == 0) {
					pageCount = count / 10;
				} else {
					pageCount = count / 10 + 1;
				}
				// With 1 to 10 items there is one page, so load-more is turned off at once.
				if (pageCurrent == pageCount) {
					listView.setCanLoadMore(false);
				}
				if (pageCount == 0) {
					listView.setCanLoadMore(false);
				}
				ArrayList<ExamCheatsEntity> list1 = JsonUtils
						.parseExamCheatsList(result);
				// Rows go into the list created in initData, or into the fresh one made by handler
				// message 110.
				examResultsList .addAll(list1);
				initListView();
			}
		} else {
			ArrayList<ExamCheatsEntity> list2 = JsonUtils
					.parseExamCheatsList(result);
			// Later pages are appended to examResultsList and the adapter is notified. Load-more
			// closes once pageCurrent reaches pageCount.
			examResultsList .addAll(list2);
			examCheatsAdapter .notifyDataSetChanged();
			if (pageCurrent >= pageCount) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	// 初始化考试录用listview
	private void initListView() {
		if (examResultsList  != null || examResultsList .size() != 0) {
			if (context != null) {
				// 创建一个adapter
				examCheatsAdapter = new ViewHolder.ExamCheatsAdapter(
						context, examResultsList , handler,kaoguiSelectall,kaoguiDelete);
				listView.setAdapter(examCheatsAdapter);
			}
		}
	}

	/**
	 *  Hander
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 110://删除收藏
					// Message 110 follows a delete. A new list is started from page 1, with
					// load-more back on and no row ticked.
					examResultsList  = new ArrayList<>();
					// Going back to page 1 makes paging take its first-page branch again:
					// pageCount is worked out afresh and a new adapter is built on the new list.
					pageCurrent = 1;
					listView.setCanLoadMore(true);
					App.put("SELECT_ALL", "no_ref");
					kaoguiSelectall.setText("全选");
					NetWorkUtils.getInstance().work(NetInterface.getInstance()
							.ExamTipsCollectionlist(xid, 10, pageCurrent), CollectionlistCallBack);
					break;
				default:
					break;
			}
		}
	};

	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		// The dialog is created once and reused on later calls.
		if (progressDialog == null&&context!=null){
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		if(!progressDialog.isShowing()&&context!=null){
			progressDialog.show();
		}
	}
	private void stopProgressDialog(){
		if (progressDialog != null){
			// Dropping the reference makes the next startProgressDialog create a new dialog.
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}


	public void loadData(final int type) {
		new Thread() {
			@Override
			public void run() {
				switch (type) {
					case 1:
						// The count rises even when no request follows. For example, with
						// pageCount 3 and pageCurrent 3 it becomes 4 and nothing is sent.
						pageCurrent += 1;
						if (pageCurrent <= pageCount) {
							NetWorkUtils.getInstance().work(NetInterface
									.getInstance().ExamTipsCollectionlist(xid, 10,
											pageCurrent), CollectionlistCallBack);
						}
						break;
					default:
						break;
				}
			}
		}.start();
	}
}
