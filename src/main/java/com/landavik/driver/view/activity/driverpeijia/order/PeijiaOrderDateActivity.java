/*
 * Lets a user book a coach by picking a day, one or more adjacent time slots, a two- or three-hour
 * duration and start and end places, and then places the order. initData requests the coach's
 * days; timeTitleCallBack fills the horizontal day strip and requests the first day's slots;
 * dataNetworkCallBack fills the slot grid and marks every position unselected. Grid clicks keep
 * chooseMap, dateMap and chooseNum in step, the submit dialog joins dateMap's values into the
 * order request, and submitOrderCallBack notifies the coach and opens a follow-up screen. The
 * countinue flag makes onStart skip the reload after the place picker returns.
 */
package com.landavik.driver.view.activity.driverpeijia.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.landavik.driver.view.activity.driverpeilian.order.PeilianDateGridAdapter;
import com.landavik.driver.view.activity.driverpeilian.order.PeilianCurrOrderDetailActivity;
import com.landavik.driver.view.activity.driverpeilian.order.PoiKeywordSearchActivity;
import com.landavik.driver.view.activity.order.PayOverActivity;
import com.landavik.driver.view.dialog.Effectstype;
import com.landavik.driver.view.dialog.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PeijiaOrderDateActivity extends BaseActivity implements View.OnClickListener {
	private GridView gridView;// 日期
	private RadioGroup hourGroup;
	private RadioButton twoRdb, threeRdb;
	private LinearLayout locationStartLinear, locationEndLinear;// 开始地址，结束地址
	private TextView locationTxt, toLocationTxt;// 开始地址，结束地址
	private Button submitBtn;// 提交预约订单按钮
	private ArrayList<TimeTitle> dataList = new ArrayList<TimeTitle>(); // 星期数据集合
	private ArrayList<CoachDate> cdList = new ArrayList<CoachDate>(); // 教练时段数据集合
	/**
	 * Index of the highlighted day in the strip, or -1 before any day is tapped; the grid also
	 * reads it to decide whether the near-time warning applies (-1 or 0 means the first day).
	 */
	private int last_item = -1;
	private LeagueRoundAdapter adapter;// 比赛轮次数据配适器

	private View oldView;
	/**
	 * Fixed at 1, so the first bind highlights day index 0 and the initial scroll to index 4 is
	 * skipped, since 1 - 2 is below 2.
	 */
	private int currentPos = 1;
	// 保存点击状态的集合
	private HashMap<Integer, Boolean> chooseMap = new HashMap<Integer, Boolean>();
	private int chooseNum = 0;// 用来记录选择时段的个数
	private int maxbook;// 用来记录最多可以选中的个数

	private ArrayList<String> dateList = new ArrayList<String>();
	/**
	 * Grid position to slot date string for each selected slot; its keys drive the middle-slot
	 * test and its values become the submitted slot list.
	 */
	private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();

	private Coach coach;// 教练
	private Mine mine;
	private String time;// 时间
	private String location;// 起点地址
	private String tolocation;
	/**
	 * Either 2 or 3, set by the radio buttons; sent with every slot request and order, and
	 * multiplied by the slot count for the duration shown in the confirmation.
	 */
	private int hour = 2;
	private HorizontalListView leagueRoundHZListView;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Set when a day adapter is created so that the first bind of day currentPos - 1 records and
	 * highlights that day's views; getView clears it afterwards.
	 */
	private boolean isInitFlag;

	boolean countinue = false;// 地点选择页面打开时为true，返回时界面保持原样

	/**
	 * On message 0 it repeats the day-strip setup that timeTitleCallBack performs, including the
	 * same guarded scroll.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter = new LeagueRoundAdapter(PeijiaOrderDateActivity.this, dataList);
				leagueRoundHZListView.setAdapter(adapter);
				isInitFlag = true;
				if (currentPos - 2 >= 2) {
					leagueRoundHZListView.setSelectionFromLeft(4, screenWidth / 5 * 2);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound and data loaded in onStart rather than here, so that returning from
		// other screens can reload them.
		setContentView(R.layout.activity_peijia_order_date);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The return from the place picker keeps the chosen day, slots and hours.
		if (countinue) {
			// Cleared so that only the one return from the place picker is skipped; any later
			// onStart reloads everything.
			countinue = false;
		} else {
			// The request started in initData is answered through callbacks that use the strip and
			// grid views bound by initViews.
			initData();
			initViews();
		}
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initData() {
		@SuppressWarnings("unused")
		SystemUtil su = new SystemUtil(PeijiaOrderDateActivity.this);
		// With a limit of 1, the grid click handler rejects any second slot on the same day.
		maxbook = 1;// 每天最多可以预约的时段个数
		chooseNum = 0;// 用来记录当前选择时段的个数
		dateList = new ArrayList<String>();
		dateMap = new HashMap<Integer, String>();
		getTitleBar().setTitle("选择服务时间");
		mine = (Mine) App.get("mine");
		// The launching Intent must carry a serializable Coach under "coach"; its id keys every
		// request on this screen.
		coach = (Coach) getIntent().getExtras().getSerializable("coach");
		new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().getTimeTitle(coach.getId()),
				timeTitleCallBack);
	}

	/**
	 * @Description: 初始化控件
	 */
	private void initViews() {
		locationStartLinear = (LinearLayout) findViewById(R.id.order_date_location);
		locationStartLinear.setOnClickListener(this);
		locationEndLinear = (LinearLayout) findViewById(R.id.order_date_tolocation);
		locationEndLinear.setOnClickListener(this);
		locationTxt = (TextView) findViewById(R.id.peijia_order_location);
		toLocationTxt = (TextView) findViewById(R.id.peijia_order_tolocation);
		hourGroup = (RadioGroup) findViewById(R.id.peilian_order_date_group);
		// Matches hour's initial value of 2; only click listeners are attached, so checking it
		// here does not trigger a slot reload.
		hourGroup.check(R.id.peilian_order_date_two);
		twoRdb = (RadioButton) findViewById(R.id.peilian_order_date_two);
		threeRdb = (RadioButton) findViewById(R.id.peilian_order_date_three);
		twoRdb.setOnClickListener(this);
		threeRdb.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.myGridView);
		// State 3 and state 4 slots are refused with a toast. Otherwise an unselected slot may be
		// added only when nothing is selected yet or a neighbour is selected, and a selected slot
		// is removed unless selected slots lie on both sides of it.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				if (cdList.get(position).getState() == 3) {
					toast("该时段时间已过");
				} else if (cdList.get(position).getState() == 4) {
					toast("该时段教练定休");
				} else {

					// 选中单个时间段的情况，并且不是时间段第一个和最后一个的时候
					if (!chooseMap.get(position) && position != cdList.size() - 1 && position != 0) {
						if (!chooseMap.get(position + 1) && !chooseMap.get(position - 1) && chooseNum != 0) {
							toast("你只能批量预约连续的时段");
						} else {
							chooseNum++;
							// The count is raised first and lowered again when it passes maxbook,
							// so a refused tap leaves chooseNum unchanged.
							if (chooseNum > maxbook) {
								toast("你每天最多预约" + maxbook + "个课时");
								chooseNum--;
							} else {
								// The warning dialog applies only on the first day and when
								// isTwoHour reports the slot is close to now; the dialog then
								// either commits the selection or undoes the count.
								if ((last_item == -1 || last_item == 0)
										&& isTwoHour(cdList.get(position).getDate())) {
									isTwoHourDialog(view, position);
								} else {
									view.setBackgroundResource(R.drawable.peilian_date_press);
									// 修改为选中颜色
									chooseMap.put(position, true);
									dateMap.put(position, cdList.get(position).getDate());
								}
							}
						}

					} else if (!chooseMap.get(position) && position == cdList.size() - 1) {// 选中单个时间段的情况，并且是时间段最后一个的时候
						// Last slot: only the left neighbour exists, so only it is checked for
						// adjacency.
						if (!Boolean.TRUE.equals(chooseMap.get(position - 1)) && chooseNum != 0) {
							toast("你只能批量预约连续的时段");
						} else {
							chooseNum++;
							if (chooseNum > maxbook) {
								toast("你每天最多预约" + maxbook + "个课时");
								chooseNum--;
							} else {
								if ((last_item == -1 || last_item == 0)
										&& isTwoHour(cdList.get(position).getDate())) {
									isTwoHourDialog(view, position);
								} else {
									view.setBackgroundResource(R.drawable.peilian_date_press);
									// 修改为选中颜色
									chooseMap.put(position, true);
									dateMap.put(position, cdList.get(position).getDate());
								}
							}

						}

					} else if (!chooseMap.get(position) && position == 0) {// 选中单个时间段的情况，并且是时间段第一个的时候
						// First slot: only the right neighbour exists, so only it is checked.
						if (!chooseMap.get(position + 1) && chooseNum != 0) {
							toast("你只能批量预约连续的时段");
						} else {
							chooseNum++;
							if (chooseNum > maxbook) {
								toast("你每天最多预约" + maxbook + "个课时");
								chooseNum--;
							} else {
								if ((last_item == -1 || last_item == 0)
										&& isTwoHour(cdList.get(position).getDate())) {
									isTwoHourDialog(view, position);
								} else {
									view.setBackgroundResource(R.drawable.peilian_date_press);
									// 修改为选中颜色
									chooseMap.put(position, true);
									dateMap.put(position, cdList.get(position).getDate());
								}
							}

						}

					} else { // 点击选中项的情况

						// A selected slot with selected keys both above and below it would split
						// the run, so that deselection is refused. Example: with {2, 3, 4}
						// selected, tapping 3 is refused, while tapping 4 removes it and leaves
						// {2, 3}.
						CoachDate item = cdList.get(position);
						Set<Integer> set = dateMap.keySet();
						Iterator iter = set.iterator();
						boolean big = false;
						boolean small = false;
						while (iter.hasNext()) {
							int key = (Integer) iter.next();
							if (key > position) {
								big = true;
							}
							if (key < position) {
								small = true;
							}
						}
						if (big && small) {
							toast("你不能关闭中间时段");
							return;
						} else {
							chooseNum--;
							dateMap.remove(position);
							chooseMap.put(position, false);
							// The cell's background goes back to the look matching the slot's
							// state: default for state 1, full for a full state 2 slot, closed for
							// states 3 and 4.
							if (item.getState() == 1) {
								view.setBackgroundResource(R.drawable.peilian_date_default);
							} else if (item.getState() == 2 && item.getHasNum() == item.getAllNum()) {
								view.setBackgroundResource(R.drawable.peilian_date_full);
							} else if (item.getState() == 3) {
								view.setBackgroundResource(R.drawable.peilian_date_close);
							} else if (item.getState() == 4) {
								view.setBackgroundResource(R.drawable.peilian_date_close);
							}

						}

					}
					oldView = view;
				}

			}

		});
		// Screen width in pixels sizes each day cell to a quarter of the screen and sets the
		// strip's scroll offsets.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		leagueRoundHZListView = (HorizontalListView) findViewById(android.R.id.list);
		leagueRoundHZListView.setOnItemClickListener(leagueRoundHZlistviewOnItemClickListener);
		submitBtn = (Button) findViewById(R.id.order_date_submit);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_date_location:
			// Setting countinue keeps onStart from reloading on return; request codes 2 and 3 tell
			// onActivityResult which address to fill.
			countinue = true;
			openActivityForResult(PoiKeywordSearchActivity.class, 2);
			break;
		case R.id.order_date_tolocation:
			// 到哪去
			countinue = true;
			openActivityForResult(PoiKeywordSearchActivity.class, 3);
			break;
		case R.id.peilian_order_date_two:
			// Changing the duration clears the chosen slots and the grid, and reloads the current
			// day's slots for that many hours.
			hour = 2;
			chooseMap = new HashMap<Integer, Boolean>();
			dateMap = new HashMap<Integer, String>();
			chooseNum = 0;
			// The grid stays empty until dataNetworkCallBack installs the slot list for the new
			// duration, which also refills chooseMap.
			gridView.setAdapter(null);
			new NetWorkUtils().getInstance().work(
					new PeilianNetInterface().getInstance().getDateContent(coach.getId(), time, hour),
					dataNetworkCallBack);
			break;
		case R.id.peilian_order_date_three:
			hour = 3;
			chooseMap = new HashMap<Integer, Boolean>();
			dateMap = new HashMap<Integer, String>();
			chooseNum = 0;
			gridView.setAdapter(null);
			new NetWorkUtils().getInstance().work(
					new PeilianNetInterface().getInstance().getDateContent(coach.getId(), time, hour),
					dataNetworkCallBack);
			break;
		case R.id.order_date_submit:
			// Builds the slot list from dateMap in the map's iteration order and asks the user to
			// confirm day, slots, duration and coach.
			final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
			String school = (String) App.get("school");
			dateList = new ArrayList<String>();
			Set<Integer> set = dateMap.keySet();
			Iterator<Integer> iter = set.iterator();
			while (iter.hasNext()) {
				int key = iter.next();
				dateList.add(dateMap.get(key));
			}
			// An empty selection stops here, so the joins below always have a last element.
			if (dateList.size() == 0) {
				toast("请选择要预约的时段");
				break;
			}
			StringBuffer sb = new StringBuffer();
			// All entries except the last get a trailing comma and the last is appended bare.
			// Example: two slots A and B give "A,B", and with hour 3 the duration line shows 2 × 3
			// = 6.
			for (int i = 0; i < dateList.size() - 1; i++) {
				if (dateList.get(i) != null) {
					sb.append(dateList.get(i) + ",");
				}
			}
			sb.append(dateList.get(dateList.size() - 1));
			dialogBuilder.withTitle("订单信息核对").withTitleColor("#FFFFFF").withDividerColor("#11000000")
					.withMessage("服务时间：" + time + "," + sb.toString() + "\n预计时长：" + dateList.size() * hour + "小时" + "\n服务教练："
							+ coach.getName())
					.withMessageColor("#000000")
					.withEffect(Effectstype.Fadein)
					.withButton1Text("确认")
					.withButton2Text("取消")
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
							SystemUtil su = new SystemUtil(PeijiaOrderDateActivity.this);
							// A stored uid is read only when the remember setting equals 1;
							// otherwise uid stays -1.
							int showRemember = su.showRemember();
							int uid = -1;
							if (showRemember == 1) {
								uid = su.showUid();
							}
							// The chosen slots are sent joined with commas, together with the chosen
							// hour count. A remembered uid first loads the user, whose callback places
							// the order.
							if (mine != null) {
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < dateList.size() - 1; i++) {
									sb.append(dateList.get(i) + ",");
								}
								sb.append(dateList.get(dateList.size() - 1));
								// Sends user id, coach id, the literal 2, the day, the joined
								// slots, the hour count and both places; submitOrderCallBack
								// handles the reply.
								new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().order(
										mine.getUid(), coach.getId(), 2, time, sb.toString(), hour, location,
										tolocation), submitOrderCallBack);
							} else if (uid != -1) {
								dialogBuilder.dismiss();
								new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryMineDetail(uid),
										mineCallBack);
							} else {
								// 没有登录则让其登录
								dialogBuilder.dismiss();
								noLogin();
							}

						}
					}).setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					});
			// If the dialog cannot be shown, the exception is caught and a toast appears instead
			// of the confirmation.
			try {
				dialogBuilder.show();
			} catch (Exception ex) {

				toast("哈哈e学车");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from opening the order detail after a single-slot order; on
		// RESULT_OK the current day's slots are fetched again to show the new booking.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().getDateContent(coach.getId(), time),
						dataNetworkCallBack);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// The place picker returns its choice under "Location"; the value is kept for the
				// order request and shown in the matching text view.
				location = data.getExtras().getString("Location");
				locationTxt.setText(location);
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {

				tolocation = data.getExtras().getString("Location");
				toLocationTxt.setText(tolocation);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private NetWorkCallBack<BaseResult> timeTitleCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// A null or empty day list ends here and leaves the strip and grid empty.
			dataList = JsonUtils.parseTimeTitleList(json);
			if (dataList == null || dataList.size() == 0) {
				return;
			}
			// The first day becomes the current day, so slot requests and orders use it until
			// another day is tapped.
			time = dataList.get(0).getTime();
			new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().getDateContent(coach.getId(),
					dataList.get(0).getTime(), hour), dataNetworkCallBack);
			adapter = new LeagueRoundAdapter(PeijiaOrderDateActivity.this, dataList);
			leagueRoundHZListView.setAdapter(adapter);

			isInitFlag = true;
			if (currentPos - 2 >= 2) {
				// Offset is two fifths of the screen width; for example 1080 pixels gives 216 × 2
				// = 432.
				leagueRoundHZListView.setSelectionFromLeft(4, screenWidth / 5 * 2);
			}

		}
	};

	/***
	 * 选择星期的条目选取事件
	 */
	private HorizontalAdapterView.OnItemClickListener leagueRoundHZlistviewOnItemClickListener = new HorizontalAdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(HorizontalAdapterView<?> parent, View view, int position, long id) {
			// Switching days drops the count and the selected dates; chooseMap is refilled with
			// false entries when the new slots arrive.
			chooseNum = 0;
			dateList = new ArrayList<String>();
			dateMap = new HashMap<Integer, String>();
			TextView titleTxt = (TextView) view.findViewById(R.id.time_item_title);
			TextView contentTxt = (TextView) view.findViewById(R.id.time_item_content);
			titleTxt.setTextColor(Color.parseColor("#F19228"));
			contentTxt.setTextColor(Color.parseColor("#F19228"));
			toast(dataList.get(position).getTime());
			time = dataList.get(position).getTime();
			// The previously highlighted day goes back to grey; oldViewTitle and oldViewContent
			// were set either by the first adapter bind or by an earlier tap.
			if (last_item != -1 && last_item != position) {
				oldViewTitle.setTextColor(Color.parseColor("#969696"));
				oldViewContent.setTextColor(Color.parseColor("#969696"));
			}
			oldViewTitle = titleTxt;
			oldViewContent = contentTxt;
			last_item = position;
			// Scrolls the tapped day to an offset derived from the cell width; for example a width
			// of 270 gives 270 × 4 / 5 × 2 = 432.
			leagueRoundHZListView.setSelectionFromLeft(position, view.getWidth() * 4 / 5 * 2);

			new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().getDateContent(coach.getId(),
					dataList.get(position).getTime(), hour), dataNetworkCallBack);

		}
	};
	/**
	 * Text views of the highlighted day, kept so that they can be turned grey when a different day
	 * is tapped.
	 */
	private TextView oldViewTitle;
	private TextView oldViewContent;

	// 根据选择的时间请求，教练时间状态
	private NetWorkCallBack<BaseResult> dataNetworkCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {

			// Each new slot list resets every position to unselected, so the grid and chooseMap
			// keep the same size. An empty list empties the grid.
			cdList = JsonUtils.parseDateTitleList(json);

			// A null result keeps whatever grid and selection state was already shown.
			if (cdList == null) {
				return;
			}
			PeilianDateGridAdapter girdViewAdapter = new PeilianDateGridAdapter(PeijiaOrderDateActivity.this, cdList);
			gridView.setAdapter(girdViewAdapter);
			for (int i = 0; i < cdList.size(); i++) {
				chooseMap.put(i, false);
			}
		}
	};

	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// The loaded user is stored in App under "mine", where initData reads it on later
			// loads, and the order is then sent exactly as in the confirmation path.
			mine = JsonUtils.parseMine(json);
			App.put("mine", mine);
			dateList = new ArrayList<String>();
			for (int key : dateMap.keySet()) {
				dateList.add(dateMap.get(key));
			}

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < dateList.size() - 1; i++) {
				sb.append(dateList.get(i) + ",");
			}
			sb.append(dateList.get(dateList.size() - 1));
			new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().order(mine.getUid(),
					coach.getId(), 2, time, sb.toString(), hour, location, tolocation), submitOrderCallBack);

		}
	};

	// 提交预约订单之后的回调
	private NetWorkCallBack<BaseResult> submitOrderCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// A msg of 1 means success; the parsed list supplies an order id at index 1 and a date
			// part at index 2 on success, and an error code at index 0 on failure.
			int msg = JsonUtils.parseMsg(json);
			ArrayList<String> list = JsonUtils.parseMsgOrder(json);
			if (msg == 1) {
				toast("恭喜你，下单成功了");
				// 下单成功之后，向教练发送消息
				dateList = new ArrayList<String>();
				Set<Integer> set = dateMap.keySet();
				Iterator iter = set.iterator();
				while (iter.hasNext()) {
					int key = (Integer) iter.next();
					dateList.add(dateMap.get(key));
				}
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < dateList.size() - 1; i++) {
					sb.append(dateList.get(i) + ",");
				}
				sb.append(dateList.get(dateList.size() - 1));
				// Pushes a text with the student's name, the day, the slots, the order id and the
				// phone number to the coach's phone; pushCallBack ignores the reply.
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().pushOrder("订单提醒：学员" + mine.getName() + "预约了" + time + "日"
								+ sb.toString() + "的课程，订单id：" + list.get(1).trim() + "，联系电话：" + mine.getTelphone(),
								"", 1, coach.getPhone()), pushCallBack);
				// A single slot opens the order detail with request code 1, so a RESULT_OK return
				// reloads the slots; more slots open the payment screen marked "multi".
				if (dateList.size() == 1) {
					Bundle b = new Bundle();
					b.putString("orderid", list.get(1));
					b.putSerializable("coach", coach);
					b.putSerializable("date", time + " " + list.get(2));
					b.putString("Location", location);
					b.putString("shichang", hour + "");
					openActivityForResult(PeilianCurrOrderDetailActivity.class, b, 1);
				} else {
					Bundle b = new Bundle();
					b.putString("whichOrder", "multi");
					b.putString("orderid", list.get(1));
					b.putSerializable("coach", coach);
					b.putSerializable("date", list.get(2));
					openActivityForResult(PayOverActivity.class, b);
				}
			} else {
				// Error codes at index 0 each map to their own toast; an empty list or an unknown
				// code falls through to the final generic toast.
				if (list.size() != 0 && "3".equals(list.get(0))) {
					toast("课时段已结束，无法进行预约");
				} else if (list.size() != 0 && "5".equals(list.get(0))) {
					toast("您还有未支付的订单，请先支付");
				} else if (list.size() != 0 && "6".equals(list.get(0))) {
					toast("您本时段已经预约了其他教练，请预约本教练的其他时段！");
				} else if (list.size() != 0 && "7".equals(list.get(0))) {
					toast("您还没有结束科二的课程");
				} else if (list.size() != 0 && "8".equals(list.get(0))) {
					toast("预约失败，您一天最多预约" + maxbook + "次");
				} else if (list.size() != 0 && "9".equals(list.get(0))) {
					// Code "9" shows a dialog instead of a toast; both of its buttons only dismiss
					// it.
					final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(PeijiaOrderDateActivity.this,
							R.style.dialog_untran);
					dialogBuilder.withTitle("提示").withTitleColor("#FFFFFF").withDividerColor("#FFFFFF")
							.withMessage("您还有未评价的订单，请先评价").withMessageColor("#F19228").withEffect(Effectstype.Fadein)
							.withButton1Text("去评价")
							.withButton2Text("取消")
							.setButton1Click(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogBuilder.dismiss();
	
								}
							}).setButton2Click(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogBuilder.dismiss();
								}
							}).show();
	
				} else if (list.size() != 0 && "10".equals(list.get(0))) {
					toast("你的科二学时已经用完");
				} else if (list.size() != 0 && "11".equals(list.get(0))) {
					toast("你的科三学时已经用完");
				} else {
					toast("被人抢先预约啦，下次快点吧");
				}
			}

		}
	};

	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
		}
	};

	/**
	 * Feeds the horizontal day strip from its own reference to the list it was given, showing the
	 * weekday and a short date for each day and highlighting the selected one.
	 */
	class LeagueRoundAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<TimeTitle> dataList;

		public LeagueRoundAdapter(Context mContext, ArrayList<TimeTitle> dataList) {
			super();
			this.mContext = mContext;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.time_item, null);
				holder = new ViewHolder();

				holder.ll = (LinearLayout) convertView.findViewById(R.id.match_league_roung_item_ll);
				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) (holder.ll.getLayoutParams());
				// Width is a quarter of the screen, so about four days fit across; height is a
				// fixed 150 pixels.
				relativeLayoutParams.width = screenWidth / 4;
				relativeLayoutParams.height = 150;
				holder.ll.setLayoutParams(relativeLayoutParams);

				holder.titleTxt = (TextView) convertView.findViewById(R.id.time_item_title);
				holder.contentTxt = (TextView) convertView.findViewById(R.id.time_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TimeTitle data = dataList.get(position);
			holder.titleTxt.setText(data.getWeek());
			// Shows characters 5 through 9 of the day's time string, so that string must have at
			// least ten characters.
			holder.contentTxt.setText(data.getTime().substring(5, 10));
			// During the first bind after creation, last_item is forced to currentPos - 1 and that
			// day's views are recorded and highlighted once; later binds colour each cell from
			// last_item and clear the background of unselected ones.
			if (isInitFlag) {
				last_item = currentPos - 1;
				if (last_item == position) {
					oldViewTitle = holder.titleTxt;
					oldViewContent = holder.contentTxt;

					oldViewTitle.setTextColor(Color.parseColor("#F19228"));
					oldViewContent.setTextColor(Color.parseColor("#F19228"));
					isInitFlag = false;
				}
			} else {
				if (last_item == position) {
					holder.titleTxt.setTextColor(Color.parseColor("#F19228"));
					holder.contentTxt.setTextColor(Color.parseColor("#F19228"));
				} else {
					holder.titleTxt.setTextColor(Color.parseColor("#969696"));
					holder.contentTxt.setTextColor(Color.parseColor("#969696"));
					convertView.setBackgroundColor(0);
				}
			}

			return convertView;
		}

	}

	/**
	 * Caches a day cell's container and text views on the recycled view's tag so that rebinding
	 * skips the lookups.
	 */
	static class ViewHolder {

		private LinearLayout ll;
		private TextView titleTxt;
		private TextView contentTxt;
	}

	/**
	 * @description:判断是否需要弹窗警告提示
	 */
	@SuppressLint({ "SimpleDateFormat", "SimpleDateFormat" })
	private boolean isTwoHour(String date) {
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

	/**
	 * @Description: 两小时以内的弹出提示
	 */
	private void isTwoHourDialog(final View view, final int position) {
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(PeijiaOrderDateActivity.this,
				R.style.dialog_untran);
		dialogBuilder.setCanceledOnTouchOutside(false);
		dialogBuilder
				.withTitle("温馨提示")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage(
						"您正在预约的时段距离上课时间仅剩不到2小时了 ，如果确认预约，您将不能直接取消该订单，必须通过电话联系教练后，由教练取消订单").withMessageColor("#000000")
				.withEffect(Effectstype.Fadein)
				.withButton1Text("确认预约")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();

						view.setBackgroundResource(R.drawable.peilian_date_press);
						// 修改为选中颜色
						chooseMap.put(position, true);
						dateMap.put(position, cdList.get(position).getDate());
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						chooseNum--;
					}
				});
		try {
			dialogBuilder.show();
		} catch (Exception ex) {

			toast("哈哈e学车");
		}
	}
}
