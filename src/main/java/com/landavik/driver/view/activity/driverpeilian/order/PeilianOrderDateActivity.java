/*
 * Books driving-practice slots with one coach. On start it requests the coach's bookable days, and
 * the first day's slots for the chosen session length fill a grid. Tapping another day in the
 * horizontal strip requests that day's slots. Grid taps build one run of adjacent slots in
 * chooseMap, dateMap and chooseNum, which day taps, length changes and the slot callback reset.
 * Submitting needs a pickup place from the picker screen and a confirmed dialog, after which the
 * order goes out with a loaded or remembered user. Success notifies the coach and opens a detail
 * or payment screen.
 */
package com.landavik.driver.view.activity.driverpeilian.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liu.hz.view.HorizontalAdapterView;
import com.liu.hz.view.HorizontalAdapterView.OnItemClickListener;
import com.liu.hz.view.HorizontalListView;
import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.CoachDate;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.TimeTitle;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.network.PeilianNetInterface;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.order.PayOverActivity;
import com.landavik.driver.view.dialog.Effectstype;
import com.landavik.driver.view.dialog.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Also acts as the click listener for the place row, both length buttons and the submit button,
 * all dispatched by view id in onClick.
 */
public class PeilianOrderDateActivity extends BaseActivity implements OnClickListener{
	/**时间栏*/
	private ArrayList<TimeTitle> dataList = new ArrayList<TimeTitle>(); 
	/**单个教练的时间列表*/
	private ArrayList<CoachDate> cdList = new ArrayList<CoachDate>(); 
	/**时间横向滚动的ListView*/
	private HorizontalListView leagueRoundHZListView;
	/**时间adapter*/
	private LeagueRoundAdapter adapter;
	/**屏幕宽度*/
	private int screenWidth;
	/**屏幕高度*/
	private int screenHeight;
	/**记录被点击的条目*/
	private int last_item = -1;
	/**时间栏是否是第一次加载*/
	private boolean isInitFlag;
	/**当前选中位置*/
	private int currentPos = 1;
	/**时间选择记录Map*/
	private HashMap<Integer, Boolean> chooseMap = new HashMap<Integer, Boolean>();
	/**时间选择数目*/
	private int chooseNum = 0;
	/**选中的时段列表*/
	private ArrayList<String> dateList = new ArrayList<String>();
	/**选中位置对应的时段*/
	private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();
	/**上一次点击的时段视图*/
	private View oldView;
	/**设置textview字体颜色，默认选中第一个，所以默认需要把字体变成橙色*/
	private TextView oldViewTitle,oldViewContent;
	/**被选中的时间*/
	private String time;
	/**教练数据*/
	private Coach coach;
	/**每天最多预约数*/
	private int maxbook = 1;
	/**时段表格*/
	private GridView gridView;
	/**用户信息*/
	private Mine mine;
	/**位置选择*/
	private LinearLayout locationStartLinear;
	/**位置显示*/
	private TextView locationTxt;
	/**位置*/
	private String location;
	/**radioGroup*/
	private RadioGroup hourGroup;
	/**2小时*/
	private RadioButton twoRdb;
	/**3小时*/
	private RadioButton threeRdb;
	/**界面Handler*/
	private Handler uiHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Message 0 repeats the strip setup that timeTitleCallBack does: a new adapter over
			// dataList, and isInitFlag set so the adapter paints the first day orange.
			switch (msg.what) {
			case 0:
				adapter = new LeagueRoundAdapter(PeilianOrderDateActivity.this, dataList);
				leagueRoundHZListView.setAdapter(adapter);
				isInitFlag = true;
				// The strip scrolls only when currentPos is at least 4; with currentPos at its
				// starting 1 the test is 1 - 2 >= 2, which is false. The offset divides first: a
				// 1080-pixel screen gives 1080 / 5 * 2 = 432.
				if (currentPos - 2 >= 2) {
					leagueRoundHZListView.setSelectionFromLeft(4,screenWidth/5*2);
				}
				break;
			default:
				break;
			}
		};
	};
	/**每个时段的时长（小时）*/
	private int hour = 2;
	/**时间获取回调*/
	private NetWorkCallBack<BaseResult>  timeTitleCallBack = new NetWorkCallBack<BaseResult>() {
		@SuppressWarnings("deprecation")
		@Override
		public void onComplete(String json) {
			// The parsed list replaces the field, so the adapter built below and later day clicks
			// index this same list. On a null or empty answer nothing else happens, and time keeps
			// whatever it held.
			dataList = JsonUtils.parseTimeTitleList(json);
			if (dataList != null && dataList.size() != 0) {
				// The first day becomes the current one, and its slots are requested with the
				// current hour value before the strip is drawn.
				time = dataList.get(0).getTime();
				new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().getDateContent(coach.getId(),dataList.get(0).getTime(),hour), dataNetworkCallBack);
				adapter = new LeagueRoundAdapter(PeilianOrderDateActivity.this, dataList);
				leagueRoundHZListView.setAdapter(adapter);
				// Setting isInitFlag makes getView paint item currentPos - 1, which is 0, orange
				// and record its text views as the previous selection.
				isInitFlag = true;
				if (currentPos - 2 >= 2) {
					leagueRoundHZListView.setSelectionFromLeft(4,screenWidth/5*2);
				}
			}
		}
	};
	/**时间监听*/
	private OnItemClickListener leagueRoundHZlistviewOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(HorizontalAdapterView<?> parent, View view,int position, long id) {
			// Picks from the previous day are dropped from the count and from dateMap; chooseMap
			// is left for the slot callback to reset.
			chooseNum = 0; //时间选择数目
			dateList = new ArrayList<String>();
			dateMap = new HashMap<Integer, String>();
			TextView title = (TextView) view.findViewById(R.id.time_item_title);
			TextView content = (TextView) view.findViewById(R.id.time_item_content);
			title.setTextColor(Color.parseColor("#F19228"));
			content.setTextColor(Color.parseColor("#F19228"));
			toast(dataList.get(position).getTime());
			time = dataList.get(position).getTime();
			// The old day's texts turn grey only when a different day is tapped, so tapping the
			// current day again keeps it orange. After the first load, getView has already set
			// oldViewTitle when it drew the first day.
			if (last_item != -1 && last_item != position) {
				oldViewTitle.setTextColor(Color.parseColor("#969696"));
				oldViewContent.setTextColor(Color.parseColor("#969696"));
			}
			oldViewTitle = title;
			oldViewContent = content;
			last_item = position;
			// The offset is computed left to right in integers: a 270-pixel item gives 270 * 4 =
			// 1080, then / 5 = 216, then * 2 = 432.
			leagueRoundHZListView.setSelectionFromLeft(position,view.getWidth() * 4/5 * 2);
			new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().getDateContent(coach.getId(),dataList.get(position).getTime(),hour),dataNetworkCallBack);
		}
	};
	/**回调*/
	private NetWorkCallBack<BaseResult> dataNetworkCallBack = new NetWorkCallBack<BaseResult>() {
		@SuppressWarnings("deprecation")
		@Override
		public void onComplete(String json) {
			// The parsed list replaces cdList, which the grid listener indexes by position, so
			// grid positions and list indexes stay matched.
			cdList = JsonUtils.parseDateTitleList(json);
			if (cdList != null) {
				PeilianDateGridAdapter girdViewAdapter = new PeilianDateGridAdapter(PeilianOrderDateActivity.this, cdList);
				gridView.setAdapter(girdViewAdapter);
			}
			// An empty list empties the grid, so no slot of the previous answer stays to be tapped.
			// Every index gets false so later chooseMap.get(position ± 1) calls return a Boolean
			// for each slot on this page. This also clears marks left from the previous day, which
			// the day click does not reset.
			for (int i = 0; i < cdList.size(); i++) {
				chooseMap.put(i, false);
			}
		}
	};
	/**回调*/
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// Stored in App under "mine", so initData finds the user next time and the submit path
			// can skip this lookup.
			mine = JsonUtils.parseMine(json);
			App.put("mine", mine);
			// dateList is rebuilt from dateMap and joined with commas, with none after the last
			// item: slots a and b give "a,b".
			dateList = new ArrayList<String>();
			for (int key : dateMap.keySet()) {
				dateList.add(dateMap.get(key));
			}
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < dateList.size() - 1; i++) {
				sb.append(dateList.get(i) + ",");
			}
			sb.append(dateList.get(dateList.size() - 1));
			// The confirmed order is placed now that the user is known.
			new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().order(mine.getUid(), coach.getId(),1, time, sb.toString(),hour,location), submitOrderCallBack);
		}
	};
	/**下单回调*/
	private NetWorkCallBack<BaseResult> submitOrderCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// msg and msgOrder come from the same answer. msgOrder may be empty, which each
			// failure test below checks before reading index 0.
			int msg = JsonUtils.parseMsg(json);
			/**下单结果*/
			ArrayList<String> msgOrder = JsonUtils.parseMsgOrder(json);
			// msg 1 means the order was placed. In msgOrder, index 1 holds the order id and index 2
			// the value shown as the date; on failure index 0 holds the reason code.
			if (msg == 1) {
				toast("恭喜你，下单成功了");
				// The chosen slots are joined again for the coach's notice.
				dateList = new ArrayList<String>();
				Set<Integer> set = dateMap.keySet();
				Iterator<Integer> iter = set.iterator();
				while (iter.hasNext()) {
					int key = iter.next();
					dateList.add(dateMap.get(key));
				}
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < dateList.size() - 1; i++) {
					sb.append(dateList.get(i) + ",");
				}
				sb.append(dateList.get(dateList.size() - 1));
				// The notice carries the student's name and phone, the day, the slots and the
				// order id, and goes to coach.getPhone(). Its answer reaches pushCallBack, which
				// does nothing with it.
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder("订单提醒：学员" + mine.getName()+ "预约了" + time + "日"+sb.toString()+"的课程，订单id：" + msgOrder.get(1).trim() + "，联系电话：" + mine.getTelphone(), "", 1,coach.getPhone()), pushCallBack);
				// One slot opens that order's detail page; several open PayOverActivity marked
				// "multi". Both use request code 1, so the slots are reloaded on a successful
				// return.
				if (dateList.size() == 1) {
					/** 跳转到订单详情页面 */					
					Bundle b = new Bundle();
					b.putString("orderid", msgOrder.get(1));
					b.putSerializable("coach", coach);
					b.putSerializable("date", time + " " + msgOrder.get(2));
					b.putString("Location", location);
					b.putString("shichang", hour+"");
					openActivityForResult(PeilianCurrOrderDetailActivity.class, b, 1);
				}else{
					Bundle b = new Bundle();
					b.putString("whichOrder", "multi");
					b.putString("orderid", msgOrder.get(1));
					b.putSerializable("coach", coach);
					b.putSerializable("date", msgOrder.get(2));
					openActivityForResult(PayOverActivity.class, b, 1);
				}
			} else {
				// Each known reason code gets its own toast; code 8 quotes maxbook, and code 9
				// opens a dialog instead. An empty list or any other code gets the generic toast
				// at the end.
				if (msgOrder.size() != 0 && "3".equals(msgOrder.get(0))) {
					toast("课时段已结束，无法进行预约");
				} else if (msgOrder.size() != 0 && "5".equals(msgOrder.get(0))) {
					toast("您还有未支付的订单，请先支付");
				} else if (msgOrder.size() != 0 && "6".equals(msgOrder.get(0))) {
					toast("您本时段已经预约了其他教练，请预约本教练的其他时段！");
				} else if(msgOrder.size() != 0 && "7".equals(msgOrder.get(0))){
					toast("您还没有结束科二的课程");
				} else if(msgOrder.size() != 0 && "8".equals(msgOrder.get(0))){
					toast("预约失败，您一天最多预约"+maxbook+"次");
				} else if(msgOrder.size() != 0 && "9".equals(msgOrder.get(0))){
					// Both buttons of this dialog only dismiss it.
					final NiftyDialogBuilder dialogBuilder =  new NiftyDialogBuilder(PeilianOrderDateActivity.this, R.style.dialog_untran);
					dialogBuilder.withTitle("提示")
					.withTitleColor("#FFFFFF")
					.withDividerColor("#FFFFFF")
					.withMessage("您还有未评价的订单，请先评价")
					.withMessageColor("#F19228")
					.withEffect(Effectstype.Fadein)
					.withButton1Text("去评价")
					.withButton2Text("取消")
					.setButton1Click(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					})
					.setButton2Click(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					}).show();
				} else if(msgOrder.size() != 0 && "10".equals(msgOrder.get(0))){
					toast("你的科二学时已经用完");
				} else if(msgOrder.size() != 0 && "11".equals(msgOrder.get(0))){
					toast("你的科三学时已经用完");
				}
				else {
					toast("被人抢先预约啦，下次快点吧");
				}
			}
		}
	};
	/**回调*/
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
		}
	};
	/**地点选择页面打开时为true，返回时界面保持原样*/
	boolean countinue = false;
	/**设置布局*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the layout is set here. Views and data are set up in onStart, so they are rebuilt
		// whenever the screen comes back.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peilian_order_date);
	}
	/**初始化*/
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start but the return from the place picker, so coming back from another
		// screen requests the days again and clears the chosen slots, while a place is picked
		// without losing the chosen day, slots and hours. The requests started here use views
		// that initViews assigns.
		if (countinue) {
			countinue = false;
		} else {
			initData();
			initViews();
		}
	}
	/**初始化内容*/
	private void initData(){
		// Resets the pick count and chosen slots, then reads the user and the coach. The user may
		// be null if it was never loaded. The intent must carry the coach under "coach", since
		// every request uses its id.
		new SystemUtil(this);				
		chooseNum = 0; //时间选择数目
		dateList = new ArrayList<String>();
		dateMap = new HashMap<Integer, String>();
		getTitleBar().setTitle("选择服务时间");
		mine = (Mine) App.get("mine");
		coach = (Coach) getIntent().getExtras().getSerializable("coach");
		new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().getTimeTitle(coach.getId()), timeTitleCallBack);
	}
	/**初始化控件内容*/
	private void initViews(){
		locationStartLinear=(LinearLayout)findViewById(R.id.order_date_location);
		locationStartLinear.setOnClickListener(this);
		locationTxt=(TextView)findViewById(R.id.peilian_location_txt);	
		hourGroup = (RadioGroup)findViewById(R.id.peilian_order_date_group);
		// The two-hour button starts checked, matching hour's starting value of 2.
		hourGroup.check(R.id.peilian_order_date_two);
		twoRdb = (RadioButton)findViewById(R.id.peilian_order_date_two);
		threeRdb = (RadioButton)findViewById(R.id.peilian_order_date_three);
		twoRdb.setOnClickListener(this);
		threeRdb.setOnClickListener(this);
		gridView = (GridView) this.findViewById(R.id.myGridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
				// States 3 and 4 can't be picked at all, and tapping them changes no selection
				// state.
				if(cdList.get(position).getState() == 3){
					toast("该时段时间已过");
				}else if(cdList.get(position).getState() == 4){
					toast("该时段教练定休");
				} else {
					// A slot not yet picked goes through one of three branches: inside the grid,
					// last, or first. A new pick must touch a picked neighbour unless nothing is
					// picked yet, which keeps the picks one unbroken run. chooseMap needs an entry
					// for each position tested here, which the slot callback provides.
					if (!chooseMap.get(position) && position!=cdList.size()-1 && position!=0) {
						if ((chooseMap.get(position + 1) || chooseMap.get(position - 1) || chooseNum == 0)) {
							// The count is raised first and taken back when it passes maxbook.
							// With maxbook 1 and one slot picked, a second tap makes it 2 > 1, so
							// the toast shows and the count returns to 1.
							chooseNum++;
							if (chooseNum > maxbook) {
								toast("你每天最多预约"+maxbook+"个课时");
								chooseNum--;
							} else {
								// last_item -1 or 0 means no day or the first day in the strip is
								// current. Only then is the slot's start compared with the clock,
								// and a close slot is confirmed in a dialog that sets the maps
								// itself.
								if (last_item == -1 || last_item == 0) {
									if (isTwoHour(cdList.get(position).getDate())) {
										isTwoHourDialog(view, position);
									} else {
										view.setBackgroundResource(R.drawable.peilian_date_press);
										chooseMap.put(position, true);
										dateMap.put(position,cdList.get(position).getDate());
									}
								}else{
									view.setBackgroundResource(R.drawable.peilian_date_press);
									chooseMap.put(position, true);
									dateMap.put(position,cdList.get(position).getDate());
								}
							}
						} else {
							toast("你只能批量预约连续的时段");
						}
					}else if (!chooseMap.get(position)&&position==cdList.size()-1) {
						// Boolean.TRUE.equals tolerates a missing entry. In a one-slot grid,
						// position 0 is also the last slot and lands here; chooseMap.get(-1) is
						// null, so only an empty selection lets it through.
						if ((Boolean.TRUE.equals(chooseMap.get(position - 1)) || chooseNum == 0)) {
							chooseNum++;
							if (chooseNum > maxbook) {
								toast("你每天最多预约"+maxbook+"个课时");
								chooseNum--;
							} else {
								if (last_item == -1 || last_item == 0) {
									if (isTwoHour(cdList.get(position).getDate())) {
										isTwoHourDialog(view, position);
									} else {
										view.setBackgroundResource(R.drawable.peilian_date_press);
										chooseMap.put(position, true);
										dateMap.put(position,cdList.get(position).getDate());
									}
								}else{
									view.setBackgroundResource(R.drawable.peilian_date_press);
									chooseMap.put(position, true);
									dateMap.put(position,cdList.get(position).getDate());
								}
							}
						} else {
							toast("你只能批量预约连续的时段");
						}
					}
					else if (!chooseMap.get(position)&&position==0) {
						// The first slot has no left neighbour, so only the slot to its right
						// counts.
						if ((chooseMap.get(position + 1) || chooseNum == 0)) {
							chooseNum++;
							if (chooseNum > maxbook) {
								toast("你每天最多预约"+maxbook+"个课时");
								chooseNum--;
							} else {
								if (last_item == -1 || last_item == 0) {
									if (isTwoHour(cdList.get(position).getDate())) {
										isTwoHourDialog(view, position);
									} else {
										view.setBackgroundResource(R.drawable.peilian_date_press);
										chooseMap.put(position, true);
										dateMap.put(position,cdList.get(position).getDate());
									}
								}else{
									view.setBackgroundResource(R.drawable.peilian_date_press);
									chooseMap.put(position, true);
									dateMap.put(position,cdList.get(position).getDate());
								}
							}
						} else {
							toast("你只能批量预约连续的时段");
						}
					} 
					else {
						// A picked slot can be unpicked only at an end of the run. With picks 2, 3
						// and 4, tapping 3 finds keys above and below and is refused; tapping 4
						// finds only smaller keys and is allowed.
						CoachDate item = cdList.get(position);
						Set<Integer> set = dateMap.keySet();
						Iterator<Integer> iter = set.iterator();
						boolean big = false; 
						boolean small = false; 
						while(iter.hasNext()){
							int key = iter.next();
							if(key>position ){
								big = true;
							}
							if(key<position){
								small =true;
							}
						}
						if(big && small){
							toast("你不能关闭中间时段");
							return ;
						}
						chooseNum--;
						dateMap.remove(position);
						chooseMap.put(position, false);
						// The background is restored according to the slot's state. A state-2 slot
						// gets the full drawable only when hasNum equals allNum.
						if(item.getState() == 1){
							view.setBackgroundResource(R.drawable.peilian_date_default);
						}else if(item.getState() == 2){
							if(item.getHasNum() == item.getAllNum()){
								view.setBackgroundResource(R.drawable.peilian_date_full);
							}
						}else if(item.getState() == 3){
							view.setBackgroundResource(R.drawable.peilian_date_close);
						}else if(item.getState() == 4){
							view.setBackgroundResource(R.drawable.peilian_date_close);
						}
					}
					oldView = view;
				}
			}
		});
		// screenWidth sizes the strip items to a quarter of the screen and sets the strip's scroll
		// offsets.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		leagueRoundHZListView = (HorizontalListView) this.findViewById(android.R.id.list);
		leagueRoundHZListView.setOnItemClickListener(leagueRoundHZlistviewOnItemClickListener);
		submitBtn = (Button) this.findViewById(R.id.order_date_submit);
		submitBtn.setOnClickListener(this);
	}
	/**提交按钮*/
	private Button submitBtn;
	/**点击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_date_location:
			// countinue makes the next onStart skip initialising, so the chosen day, slots and
			// hours survive the trip. The picker's answer comes back with request code 2.
			countinue = true;
			openActivityForResult(PoiKeywordSearchActivity.class, 2);
			break;
		case R.id.peilian_order_date_two:
			// Changing the session length invalidates the current picks, so selection state and
			// the grid are cleared and the same day is fetched again with the new hour value.
			hour = 2;
			chooseMap = new HashMap<Integer, Boolean>();
			dateMap = new HashMap<Integer, String>();
			chooseNum = 0;
			gridView.setAdapter(null);
			new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().getDateContent(coach.getId(),time,hour), dataNetworkCallBack);
			break;
		case R.id.peilian_order_date_three:
			hour = 3;
			chooseMap = new HashMap<Integer, Boolean>();
			dateMap = new HashMap<Integer, String>();
			chooseNum = 0;
			gridView.setAdapter(null);
			new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().getDateContent(coach.getId(),time,hour), dataNetworkCallBack);
			break;
		case R.id.order_date_submit:
			// A pickup place is required before anything else is checked.
			if(location == null || "".equals(location)){
				toast("请填写接送地点");
			}else {
				final NiftyDialogBuilder dialogBuilder =  new NiftyDialogBuilder(this, R.style.dialog_untran);
				final String school = (String) App.get("school");
				// The picks are read from dateMap, which holds the slots marked in the grid; with
				// none, submission stops here.
				dateList = new ArrayList<String>();
				Set<Integer> set = dateMap.keySet();
				Iterator<Integer> iter = set.iterator();
				while (iter.hasNext()) {
					int key = iter.next();
					dateList.add(dateMap.get(key));
				}
				if (dateList.size() == 0) {
					toast("请选择要预约的时段");
					return;
				}
				StringBuffer sb = new StringBuffer();
				// Null slots are skipped, except the last, which is appended whatever it holds.
				for (int i = 0; i < dateList.size() - 1; i++) {
					if (dateList.get(i) != null) {
						sb.append(dateList.get(i) + ",");
					}
				}
				sb.append(dateList.get(dateList.size() - 1));
				// The duration shown is the number of slots times the hours per slot: two slots at
				// 3 hours read 6.
				dialogBuilder.withTitle("订单信息核对")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage("服务时间：" + time +"," + sb.toString()+"\n预计时长：" + dateList.size()*hour+ "小时"+"\n服务教练：" + coach.getName())
				.withMessageColor("#000000")
				.withEffect(Effectstype.Fadein)
				.withButton1Text("确认")
				.withButton2Text("取消")
				.setButton1Click(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						/**先判断当前是否已登陆，如果已经登录则直接下单，如果没有登录，则会调出登录框**/
						SystemUtil su = new SystemUtil(PeilianOrderDateActivity.this);
						// A remembered login, where showRemember returns 1, supplies a uid;
						// otherwise uid stays -1.
						int showRemember = su.showRemember();
						int uid = -1;
						if(showRemember == 1){
							uid = su.showUid();
						}
						// A loaded user orders straight away. Otherwise a remembered uid loads the
						// user, whose callback places the order, and without one the login prompt
						// is shown.
						if (mine != null) {
							// The slots are joined again from the dateList field that was built
							// when the dialog opened.
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < dateList.size() - 1; i++) {
								sb.append(dateList.get(i) + ",");
							}
							sb.append(dateList.get(dateList.size() - 1));
							/**直接定单*/
							new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().order(mine.getUid(), coach.getId(),1, time, sb.toString(),hour,location), submitOrderCallBack);
							return;
						}
						if(uid != -1){
							dialogBuilder.dismiss();
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryMineDetail(uid), mineCallBack);
						}else{
							dialogBuilder.dismiss();
							noLogin();
						}
					}
				})
				.setButton2Click(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				});
				// If the dialog can't be shown, a toast is shown in its place and the click
				// returns normally.
				try {
					dialogBuilder.show();
				} catch (Exception e) {
					toast("哈哈e学车");
				}
			}
			break;
		default:
			break;
		}
	}
	/**处理下单页面和地点选择页面的返回结果*/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if(resultCode==RESULT_OK){
				// Request 1 comes from the detail and payment screens. A RESULT_OK return requests
				// the current day's slots again with the current hour value.
				new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().getDateContent(coach.getId(),time,hour), dataNetworkCallBack);
			}
		}else if(requestCode==2){
			if(resultCode==RESULT_OK){
				// Request 2 is the place picker, which returns the place under "Location". The
				// place is kept for the order and shown in locationTxt.
				location=data.getExtras().getString("Location");
				locationTxt.setText(location);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**判断所选时段离现在是否太近（按小时比较，相差不到3小时）*/
	private boolean isTwoHour(String date) {
		// Compares whole hours only: the clock's hour and the first two characters of the slot
		// string, both parsed as integers. At 14:50, a slot starting at 16 gives 16 - 14 = 2 < 3,
		// which is true; one starting at 17 gives 3, which is false. Minutes are ignored, and a
		// slot earlier in the day gives a negative difference, which is also true.
		boolean isTwoHour = false;
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String nowTime = dateFormat.format(now);
		int nowdate = Integer.parseInt(dateFormat.format(now).substring(0, 2));
		int choosedate = Integer.parseInt(date.substring(0, 2));
		if (choosedate - nowdate < 3) {
			isTwoHour = true;
		}
		return isTwoHour;
	}
	/**两小时以内的dialog*/
	private void isTwoHourDialog(final View view, final int position) {
		// The caller has already raised chooseNum. Confirming marks the slot in both maps and the
		// grid, while cancelling only lowers the count again. Outside touches can't close this
		// dialog.
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this,R.style.dialog_untran);
		dialogBuilder.setCanceledOnTouchOutside(false);
		dialogBuilder.withTitle("温馨提示")
		.withTitleColor("#FFFFFF")
		.withDividerColor("#11000000")
		.withMessage("您正在预约的时段距离上课时间仅剩不到2小时了 ，如果确认预约，您将不能直接取消该订单，必须通过电话联系教练后，由教练取消订单")
		.withMessageColor("#000000")
		.withEffect(Effectstype.Fadein)
		.withButton1Text("确认预约")
		.withButton2Text("取消")
		.setButton1Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				view.setBackgroundResource(R.drawable.peilian_date_press);
				chooseMap.put(position, true);
				dateMap.put(position, cdList.get(position).getDate());
			}
		})
		.setButton2Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				chooseNum--;
			}
		});
		try {
			dialogBuilder.show();
		} catch (Exception e) {
			toast("哈哈e学车");
		}
	}
	/**
	 * Draws the day strip. Each item shows the day's week text and characters 5 to 9 of its time
	 * string. Which item is orange follows last_item, which day clicks set, except right after
	 * loading, when isInitFlag is on.
	 */
	class LeagueRoundAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<TimeTitle> dataList;

		public LeagueRoundAdapter(Context context,ArrayList<TimeTitle> dataList) {
			this.mContext = context;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int pos) {
			return dataList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once and their holder is kept in the tag. Recycled views are
			// repainted below, so the colours are set again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.time_item, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView.findViewById(R.id.match_league_roung_item_ll);
				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.ll.getLayoutParams();
				// Each item is a quarter of the screen wide, so four days fit across, and 150
				// pixels high.
				relativeLayoutParams.width = screenWidth / 4;
				relativeLayoutParams.height = 150;
				holder.ll.setLayoutParams(relativeLayoutParams);

				holder.titleTxt = (TextView) convertView.findViewById(R.id.time_item_title);
				holder.contentTxt = (TextView) convertView.findViewById(R.id.time_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TimeTitle data = dataList.get(pos);
			holder.titleTxt.setText(data.getWeek());
			holder.contentTxt.setText(data.getTime().substring(5, 10));
			// Right after a new adapter is set, last_item is forced to currentPos - 1 on each call
			// until that item is drawn. The item is then painted orange and kept as the previous
			// selection for the day click, and the flag turns off.
			if (isInitFlag) {
				last_item = currentPos - 1;
				if (last_item == pos) {
					oldViewTitle = holder.titleTxt;
					oldViewContent = holder.contentTxt;
					oldViewTitle.setTextColor(Color.parseColor("#F19228"));
					oldViewContent.setTextColor(Color.parseColor("#F19228"));
					isInitFlag = false;
				}
			} else {
				// 选中项显示橙色，其他项显示灰色
				if (last_item == pos) {
					holder.titleTxt.setTextColor(Color.parseColor("#F19228"));
					holder.contentTxt.setTextColor(Color.parseColor("#F19228"));
				} else {
					holder.titleTxt.setTextColor(Color.parseColor("#969696"));
					holder.contentTxt.setTextColor(Color.parseColor("#969696"));
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			return convertView;
		}
	}
	/**
	 * Cached text and layout views of one strip item, stored in its tag.
	 */
	static class ViewHolder {
		private LinearLayout ll;
		private TextView titleTxt, contentTxt;
	}
}
