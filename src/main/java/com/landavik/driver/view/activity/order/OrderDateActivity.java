/*
 * Shows a coach's bookable days and time slots, lets a student pick a run of adjacent slots on one
 * day, and places the order after a server pre-check, a confirmation dialog and a random
 * countdown. Data moves from the day-list request (timeTitleCallBack) to a per-day slot request
 * (dataNetworkCallBack). When book is 0, the student's own bookings are then fetched before the
 * grid is filled. Selection state lives in chooseMap, dateMap, chooseNum and subject; the grid tap
 * handler and the submit chain read it, and a day tap resets it. Submitting runs onClick →
 * submitOrderReady → submitOrderReadyCallBack → submitOrder → mHandler countdown → timer →
 * submitOrderCallBack, while book 1 swaps the order button for an application form and refuses
 * slot taps.
 */
package com.landavik.driver.view.activity.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liu.hz.view.HorizontalAdapterView;
import com.liu.hz.view.HorizontalListView;
import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.CoachDate;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.StuYuyueDate;
import com.landavik.driver.model.TimeTitle;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.order.adapter.DateGridAdapter;
import com.landavik.driver.view.dialog.Effectstype;
import com.landavik.driver.view.dialog.NiftyDialogBuilder;
import com.landavik.driver.view.pop.SubjectPopMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class OrderDateActivity extends BaseActivity implements View.OnClickListener {

	private HorizontalListView leagueRoundHZListView;
	private GridView gridView;

	/**
	 * Days shown in the horizontal strip, cut by timeTitleCallBack to at most showDay entries and
	 * handed to LeagueRoundAdapter when it is created.
	 */
	private ArrayList<TimeTitle> dataList = new ArrayList<TimeTitle>();
	/**
	 * Slots of the day currently shown, replaced by every dataNetworkCallBack; grid positions
	 * index into this list.
	 */
	private ArrayList<CoachDate> cdList = new ArrayList<CoachDate>();
	/**
	 * The student's own bookings for the shown day; a slot whose date string equals one of these
	 * is refused as already booked.
	 */
	private ArrayList<StuYuyueDate> stuList = new ArrayList<StuYuyueDate>();
	private LeagueRoundAdapter adapter;
	/**
	 * Index of the highlighted day in the strip, -1 before any day is bound or tapped; isTwoHour
	 * also uses it as the day offset from the first day.
	 */
	private int last_item = -1;
	/**
	 * Set after a new day adapter is attached so the next getView pass highlights the day at
	 * currentPos - 1; cleared once that item is bound.
	 */
	private boolean isInitFlag;
	/**
	 * With the value 1 the initial highlight falls on index 0 and the scroll in timeTitleCallBack
	 * is skipped.
	 */
	private int currentPos = 1;

	/**
	 * Per grid position, whether the slot is selected; the slot callbacks set keys 0 to size - 1
	 * to false, and the tap handler unboxes these values, so they must be filled before the grid
	 * is tapped.
	 */
	private HashMap<Integer, Boolean> chooseMap = new HashMap<Integer, Boolean>();
	/**
	 * Count of selected slots; it is raised before the near-start dialog answers and lowered again
	 * if that dialog is cancelled, so it can run ahead of dateMap while a dialog is open.
	 */
	private int chooseNum = 0;
	private ArrayList<CoachDate> dateList = new ArrayList<CoachDate>();
	/**
	 * Selected slots keyed by grid position; submitOrderReady and submitOrderCallBack build the
	 * order from its values.
	 */
	private HashMap<Integer, CoachDate> dateMap = new HashMap<Integer, CoachDate>();
	/**
	 * Comma-joined date strings of the selected slots, built by submitOrderReady and read by
	 * submitOrder and timer.
	 */
	private StringBuffer sb;
	/**
	 * Comma-joined slot ids, built alongside sb in the same order.
	 */
	private StringBuffer yuyueSb;
	private Mine mine;
	private Coach coach;

	private String jxName;

	/**
	 * Message codes for mHandler: START drives the one-second countdown, STOP removes pending
	 * START messages.
	 */
	final int START = 0;
	final int STOP = 1;
	private String riqi;
	private int jxid;
	private Button submitBtn;
	private Button phoneBtn;
	private View oldView;
	AlertDialog.Builder builder;
	private ProgressDialog progressDialog;
	/**
	 * Licence class sent with the application form, switched by the c1 and c2 radio buttons.
	 */
	String style = "c1";

	private Button bookBtn;
	private LinearLayout bookBtnLinear;

	private EditText nameEdt;
	private EditText phoneEdt;
	private RadioButton c1Rdb;
	private RadioButton c2Rdb;
	private Button submitBookBtn;
	private ImageView closeImg;
	private LinearLayout bookLinear;
	private LinearLayout orderLinear;
	private Button bookOkBtn;
	private LinearLayout bookOkLinear;
	private String time;
	private TextView schoolTxt;
	/**
	 * Flag from SystemUtil.showBook. At 0 the order button shows and slots can be chosen. At 1 the
	 * call and application buttons show, showDay widens to 1000 unless mine overrides it, and slot
	 * taps are refused.
	 */
	int book;
	private TextView timeTxt;
	private TextView oldViewTitle;
	private TextView oldViewContent;

	private EditText cardEdt;
	private EditText wanshanNameEdt;
	private ImageView wanshanCloseImg;
	private Button wanshanSubmitBtn;
	private LinearLayout wanshanInfoLinear;
	/**
	 * Estimated total minutes of the selected slots, computed in submitOrderReady and shown as
	 * hours and minutes in submitOrder.
	 */
	private int timelong;
	private int screenWidth;
	/**
	 * Subject of the current selection: a slot's subject string, or the combined value set after a
	 * deselect; the submit button asks for one when it is neither "科二" nor "科三".
	 */
	private String subject = "";
	/**
	 * Upper bound, from the pre-check response, for the random countdown length in seconds.
	 */
	private int NumMax = 0;

	private String yuyueId;
	private EditText wanshanCardEdt;
	private String wanshanName;
	private SystemUtil su;
	private int screenHeight;

	/**
	 * Runs the order countdown and two follow-up steps: message 5 comes from SubjectPopMenu with
	 * the chosen subject, and 100788 comes from dataNetworkCallBack when book is 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:// 启动计时器
				// Each START message counts down one second. For example, mTimer 3 shows 2, then
				// 1, and the third message reaches 0 and submits, so the wait is mTimer - 1
				// seconds; an mTimer of 0 submits on the first message.
				mTimer--;
				if (mTimer > 0) {
					timeTxt.setText(mTimer + "");
					mHandler.sendEmptyMessageDelayed(START, 1000);
				} else {
					// Ends the countdown, closes the progress dialog opened in submitOrder and
					// places the order.
					mHandler.removeMessages(START);
					timeTxt.setVisibility(View.GONE);
					progressDialog.dismiss();
					timer();
				}
				break;
			case STOP:// 停止计时器
				mHandler.removeMessages(START);
				break;
			case 5:
				// The popup's bundle carries the picked subject under the key "subject"; it
				// replaces the combined value before the pre-check runs.
				Bundle data = msg.getData();
				subject = data.getString("subject");
				submitOrderReady();
				break;
			// Queries the student's bookings for the day held in time, so the grid can mark them
			// when it is first filled.
			case 100788:
				// 判断该时段学员是否已经预约
				NetWorkUtils.getInstance().work(NetInterface.getInstance()
						.getStuDateContent(mine.getUid(), time),
						dataStuYuyueNetworkCallBack);
				break;
			}
		}
	};
	/**
	 * Seconds left in the order countdown, seeded randomly below NumMax in submitOrder.
	 */
	int mTimer;
	NiftyDialogBuilder dialogBuilder;
	/**
	 * Receives the coach's day list, keeps the first showDay days, shows them in the strip and
	 * loads the slots of the first day.
	 */
	private NetWorkCallBack<BaseResult> timeTitleCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			ArrayList<TimeTitle> parseTimeTitleList = JsonUtils
					.parseTimeTitleList(json);
			// showDay starts at 0, becomes 1000 when book is 1, and is replaced by
			// mine.getShowDay() for a logged-in student. With no student and book 0 it stays 0, so
			// the list empties and the method returns before any slot request.
			int showDay = 0;
			SystemUtil su = new SystemUtil(OrderDateActivity.this);
			book = su.showBook();
			if (book == 1) {
				showDay = 1000;
			}
			if (mine != null) {
				showDay = mine.getShowDay();
			}

			// For example, 14 days with showDay 7 keeps indexes 0 to 6, while showDay 1000 keeps
			// the whole list.
			if (showDay >= parseTimeTitleList.size()) {
				dataList = parseTimeTitleList;
			} else {
				dataList = new ArrayList<TimeTitle>();
				for (int i = 0; i < showDay; i++) {
					dataList.add(parseTimeTitleList.get(i));
				}

			}
			if (dataList == null || dataList.size() == 0) {
				return;
			}
			// The first day becomes the current one, matching the initial highlight of index 0 in
			// LeagueRoundAdapter.
			time = dataList.get(0).getTime();
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().getDateContent(coach.getId(),
							dataList.get(0).getTime()), dataNetworkCallBack);
			adapter = new LeagueRoundAdapter(OrderDateActivity.this, dataList);
			leagueRoundHZListView.setAdapter(adapter);
			leagueRoundHZListView
					.setOnItemClickListener(leagueRoundHZlistviewOnItemClickListener);
			isInitFlag = true;
			// With currentPos at 1 this tests -1 >= 2, which is false, so the strip is not
			// scrolled here.
			if (currentPos - 2 >= 2) {
				leagueRoundHZListView.setSelectionFromLeft(4, screenWidth / 5
						* 2);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Layout, state and data are set up here rather than in onCreate, so every return to the
	 * screen inflates the layout again, clears the selection and reloads the days.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		setContentView(R.layout.activity_order_date);

		init();
		initViews();
		initData();

	}

	/**
	 * Resets the selection counters, then reads the book flag, the student from the App store and
	 * the coach from the "coach" intent extra; initViews and every request use the coach set here.
	 */
	private void init() {
		SystemUtil su = new SystemUtil(OrderDateActivity.this);
		book = su.showBook();
		chooseNum = 0;
		dateList = new ArrayList<CoachDate>();
		dateMap = new HashMap<Integer, CoachDate>();
		getTitleBar().setTitle("选择服务时间");
		mine = (Mine) App.get("mine");
		coach = (Coach) getIntent().getExtras().getSerializable("coach");
		jxName = su.showSchoolName();

	}

	/**
	 * Starts the chain: days, then slots of the first day, then (when book is 0) the student's
	 * bookings.
	 */
	private void initData() {
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().getTimeTitle(coach.getId()),
				timeTitleCallBack);
	}

	private void initViews() {
		// Width used to size each day item to a quarter of the screen.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		leagueRoundHZListView = (HorizontalListView) findViewById(R.id.time_list);
		bookOkLinear = (LinearLayout) findViewById(R.id.book_ok_linear);
		bookOkBtn = (Button) findViewById(R.id.book_ok_btn);
		bookOkBtn.setOnClickListener(this);
		orderLinear = (LinearLayout) findViewById(R.id.order);

		bookBtnLinear = (LinearLayout) findViewById(R.id.order_date_book);
		bookLinear = (LinearLayout) findViewById(R.id.book);
		submitBtn = (Button) findViewById(R.id.order_date_submit);
		submitBtn.setOnClickListener(this);
		phoneBtn = (Button) findViewById(R.id.order_phone);
		bookBtn = (Button) findViewById(R.id.order_book);
		phoneBtn.setText(coach.getPhone());
		phoneBtn.setOnClickListener(this);
		bookBtn.setOnClickListener(this);
		schoolTxt = (TextView) findViewById(R.id.book_school);
		SystemUtil su = new SystemUtil(OrderDateActivity.this);
		schoolTxt.setText(jxName);
		closeImg = (ImageView) findViewById(R.id.book_close);
		nameEdt = (EditText) findViewById(R.id.book_name);
		phoneEdt = (EditText) findViewById(R.id.book_phone);
		c1Rdb = (RadioButton) findViewById(R.id.book_c1);
		c2Rdb = (RadioButton) findViewById(R.id.book_c2);
		c1Rdb.setOnClickListener(this);
		c2Rdb.setOnClickListener(this);
		submitBookBtn = (Button) findViewById(R.id.book_submit);
		submitBookBtn.setOnClickListener(this);
		closeImg.setOnClickListener(this);
		// book 0 shows the single order button, while book 1 swaps in the call and application
		// buttons.
		if (book == 0) {
			bookBtnLinear.setVisibility(View.GONE);
			submitBtn.setVisibility(View.VISIBLE);
		} else if (book == 1) {
			bookBtnLinear.setVisibility(View.VISIBLE);
			submitBtn.setVisibility(View.GONE);
		}

		wanshanInfoLinear = (LinearLayout) findViewById(R.id.wanshan_info);
		wanshanNameEdt = (EditText) findViewById(R.id.wanshan_info_name);
		wanshanCardEdt = (EditText) findViewById(R.id.wanshan_info_card);
		wanshanCloseImg = (ImageView) findViewById(R.id.wanshan_close);
		wanshanSubmitBtn = (Button) findViewById(R.id.wanshan_info_submit);
		
		wanshanSubmitBtn.setOnClickListener(this);
		wanshanCloseImg.setOnClickListener(this);

		timeTxt = (TextView) findViewById(R.id.order_date_time);
		gridView = (GridView) findViewById(R.id.myGridView);
		// Grid taps select or deselect slots. Checks run in this order: cancellation and capacity,
		// login and book state, the subject switch, already booked, then the subject and adjacency
		// rules.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View view,
					final int position, long arg3) {
				// 选定时间段
				if (cdList.size() == 0) {
					return;
				}

				// 判断是否已经被预约了
				boolean flag = false;
				// Compares only non-null booking dates, by string equality with the slot's date;
				// the result is acted on after the state, capacity and login checks.
				for (int i = 0; i < stuList.size(); i++) {
					if (stuList.get(i).getDate() != null) {
						if (stuList.get(i).getDate()
								.equals(cdList.get(position).getDate())) {
							flag = true;
						}
					}
				}

				// States 3 and 4 are refused outright. State 2 is not refused here: a slot counts
				// as full only when its booked count equals its capacity, for example 4 of 4.
				if (cdList.get(position).getState() == 3) {// 时间已过
					toast("该时段时间已过");
					return;
				}
				if (cdList.get(position).getState() == 4) {// 时间定休
					toast("该时段教练定休");
					return;
				}

				// 判断是否已经约满
				if (cdList.get(position).getHasNum() == cdList.get(position)
						.getAllNum()) {
					toast("该时段已约满");
					return;
				}

				// A logged-out user with book 0, and every user with book 1, are refused here.
				if (mine == null && book == 0) {
					toast("您还没有登录，请先登录");
					return;
				} else if (book == 1) {
					toast("您需要报名后才能预约");
					return;
				} else if (mine != null && mine.getCanDiffrentBook() == 0
						&& "科二".equals(mine.getSubject())
						&& !cdList.get(position).getSubject()
								.contains(mine.getSubject())) {
					// Applies when the student is limited to one subject, is currently on "科二" and
					// taps a slot whose subject lacks it. Confirming sends changeSubject, whose
					// callback sets the local subject to "科三"; either way this tap selects
					// nothing.
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							OrderDateActivity.this);
					dialogBuilder
							.setTitle("温馨提示")
							.setMessage("您当前的科目为“科二”，请确认是否跳转科目至“科三”，确认后将无法继续预约科二的时段");
					dialogBuilder.setPositiveButton("确定预约",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// 跳转科目
									NetWorkUtils.getInstance().work(
											NetInterface.getInstance()
													.changeSubject(
															mine.getUid()),
											changeCallBack);
								}
							});
					dialogBuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});
					dialogBuilder.create().show();
					return;
				}

				if (flag) {
					toast("您已经预约过所选时间段");
					return;
				}
				// With slots already chosen, the tapped slot's subject and the current one must
				// contain one another. Current "科二、科三" with slot "科二" passes and narrows subject
				// to "科二"; current "科二" with slot "科三" is refused.
				if (dateMap.size() != 0) {
					String slotSubject = cdList.get(position).getSubject();
					if (!slotSubject.contains(subject) && !subject.contains(slotSubject) ) {
						toast("你不能选择不同科目的时段");
						return;
					}
					if (slotSubject.equals("科二") || slotSubject.equals("科三")) {
						subject = slotSubject;
						
					}
					
				} else {
					// The first chosen slot sets the subject outright.
					subject = cdList.get(position).getSubject();
					new SystemUtil(OrderDateActivity.this);
				}

				// Three cases for an unselected slot: a middle slot needs a selected neighbour on
				// either side, the last slot needs the previous one, and the first slot needs the
				// next one. Any slot is allowed when nothing is chosen yet; for example, with 3
				// and 4 chosen, 2 or 5 can be added but 7 cannot.
				if (chooseMap.get(position) == false
						&& position != cdList.size() - 1 && position != 0) {

					if (chooseMap.get(position + 1) == false
							&& chooseMap.get(position - 1) == false
							&& chooseNum != 0) {
						toast("你只能批量预约连续的时段");
					} else {
						// chooseNum is raised before the near-start dialog answers;
						// isTwoHourDialog marks the slot on confirm and lowers the count again on
						// cancel.
						chooseNum++;
						int i = last_item;

						boolean twoHour = isTwoHour(cdList.get(position).getDate());
						if (twoHour) {
							isTwoHourDialog(view, position);
						} else {
							view.setBackgroundResource(R.drawable.item_back_press);
							chooseMap.put(position, true);
							dateMap.put(position, cdList.get(position));
						}
					}

				} else if (chooseMap.get(position) == false
						&& position == cdList.size() - 1) {
					// 最后一个时间段
					if (chooseNum != 0 && chooseMap.get(position - 1) == false) {
						toast("你只能批量预约连续的时段");
					} else {
						chooseNum++;
						boolean twoHour = isTwoHour(cdList.get(position).getDate());

						if (twoHour) {
							isTwoHourDialog(view, position);
						} else {
							view.setBackgroundResource(R.drawable.item_back_press);
							chooseMap.put(position, true);
							dateMap.put(position, cdList.get(position));
						}
					}
				} else if (chooseMap.get(position) == false && position == 0) {
					if (chooseMap.get(position + 1) == false && chooseNum != 0) {
						toast("你只能批量预约连续的时段");
					} else {
						chooseNum++;
						boolean twoHour = isTwoHour(cdList.get(position).getDate());
						if (twoHour) {
							isTwoHourDialog(view, position);

						} else {
							view.setBackgroundResource(R.drawable.item_back_press);
							chooseMap.put(position, true);
							dateMap.put(position, cdList.get(position));
						}
					}

				} else {
					// 如果是第position个已经选了
					// 1.如果position与之前选过的时段连续，改为未选择
					// 2.否则，不处理
					// 获取被选中的时间段
					CoachDate coachDate = cdList.get(position);
					// An already selected slot may be removed only from either end of the run.
					// With 3, 4 and 5 chosen, 4 has chosen keys on both sides and is refused,
					// while 3 or 5 can be removed.
					Set<Integer> keySet = dateMap.keySet();

					Iterator<Integer> iterator = keySet.iterator();
					boolean big = false;
					boolean small = false;
					while (iterator.hasNext()) {
						int i = iterator.next();
						if (i > position) {
							big = true;
						}
						if (i < position) {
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

						// After removal the subject is rebuilt from the remaining slots: it starts
						// as the combined value and takes any remaining slot's specific subject.
						// With none left it stays combined until the next first pick replaces it.
						subject = "科二、科三";
						Set<Map.Entry<Integer, CoachDate>> entrySet = dateMap
								.entrySet();
						Iterator<Map.Entry<Integer, CoachDate>> iterator2 = entrySet
								.iterator();
						while (iterator2.hasNext()) {
							CoachDate value = iterator2.next().getValue();
							if (value.getSubject().equals("科二")
									|| value.getSubject().equals("科三")) {
								subject = value.getSubject();
							}
						}

						// Restores the background that matches the slot's state.
						if (coachDate.getState() == 1) {
							view.setBackgroundResource(R.drawable.item_back_defaule);
						} else if (coachDate.getState() == 2) {
							view.setBackgroundResource(R.drawable.item_back_gray_full);
						} else if (coachDate.getState() == 3) {
							view.setBackgroundResource(R.drawable.item_back_gray_close);
						} else if (coachDate.getState() == 4) {
							view.setBackgroundResource(R.drawable.item_back_rest);
						}
					}

				}
				oldView = view;

			}
		});
	}

	// 时间段ListView的子项
	class LeagueRoundAdapter extends BaseAdapter {
		/**
		 * The day list this adapter draws, the same reference passed in by timeTitleCallBack.
		 */
		private ArrayList<TimeTitle> dataList;
		private Context mContext;

		public LeagueRoundAdapter(Context mContext,
				ArrayList<TimeTitle> dataList) {
			this.mContext = mContext;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one day: the week label plus the characters at indexes 5 to 9 of its time string
		 * (the MM-dd part of a yyyy-MM-dd value); recycled views keep their ViewHolder in the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.time_item, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.match_league_roung_item_ll);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ll
						.getLayoutParams();
				// Each item is a quarter of the screen wide and 150 pixels high, so about four
				// days fit across.
				layoutParams.width = screenWidth / 4;
				layoutParams.height = 150;
				holder.ll.setLayoutParams(layoutParams);

				holder.titleTxt = (TextView) convertView
						.findViewById(R.id.time_item_title);
				holder.contentTxt = (TextView) convertView
						.findViewById(R.id.time_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TimeTitle data = dataList.get(position);
			holder.titleTxt.setText(data.getWeek());
			holder.contentTxt.setText(data.getTime().substring(5, 10));
			// On the first pass after a new adapter, last_item is set to currentPos - 1, and the
			// matching item is colored and remembered in oldViewTitle and oldViewContent so a
			// later day tap can restore its color; the flag is then cleared.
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
				// After that the highlight follows last_item, so recycled views do not keep a
				// stale color.
				if (last_item == position) {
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
	 * Holds the views of one day item so rebinding skips findViewById.
	 */
	static class ViewHolder {
		private LinearLayout ll;
		private TextView titleTxt;
		private TextView contentTxt;
	}

	/**
	 * Day tap: clears the slot selection, moves the highlight, records the day in time, scrolls
	 * and loads that day's slots; chooseMap is reset when the slot response arrives.
	 */
	private HorizontalAdapterView.OnItemClickListener leagueRoundHZlistviewOnItemClickListener = new HorizontalAdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(HorizontalAdapterView<?> parent, View view, int position,
				long id) {

			chooseNum = 0;
			dateList = new ArrayList<CoachDate>();
			dateMap = new HashMap<Integer, CoachDate>();

			TextView titleTxt = (TextView) view
					.findViewById(R.id.time_item_title);
			TextView contentTxt = (TextView) view
					.findViewById(R.id.time_item_content);
			titleTxt.setTextColor(Color.parseColor("#F19228"));
			contentTxt.setTextColor(Color.parseColor("#F19228"));

			toast(dataList.get(position).getTime());
			time = dataList.get(position).getTime();
			// The previous day's text views are greyed only when a different day was highlighted
			// before.
			if (last_item != -1) {
				if (last_item != position) {
					oldViewTitle.setTextColor(Color.parseColor("#969696"));
					oldViewContent.setTextColor(Color.parseColor("#969696"));
				}
			}
			oldViewTitle = titleTxt;
			oldViewContent = contentTxt;
			last_item = position;

			// Integer math runs left to right: an item 270 wide gives 270 * 4 / 5 * 2 = 432 as the
			// left offset.
			leagueRoundHZListView.setSelectionFromLeft(position,
					view.getWidth() * 4 / 5 * 2);

			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().getDateContent(coach.getId(),
							dataList.get(position).getTime()),
					dataNetworkCallBack);
		}
	};

	/**
	 * Stores the day's slots. With book 1 it fills the grid without student bookings; with book 0
	 * it posts 100788, so the bookings arrive first and dataStuYuyueNetworkCallBack fills the
	 * grid.
	 */
	private NetWorkCallBack<BaseResult> dataNetworkCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			cdList = JsonUtils.parseDateTitleList(json);

			if (1 == book) {
				if (cdList == null || cdList.size() == 0) {

				} else {
					DateGridAdapter girdViewAdapter = new DateGridAdapter(
							OrderDateActivity.this, cdList, null);
					gridView.setAdapter(girdViewAdapter);
				}
				// Only keys 0 to size - 1 are reset; keys beyond that, left from a longer earlier
				// day, keep their values.
				for (int i = 0; i < cdList.size(); i++) {
					chooseMap.put(i, false);
				}

			} else if (book == 0) {
				// 判断该时段学员是否已经预约
				Message msg = new Message();
				msg.what = 100788;
				mHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * Fills the grid with the slots and the student's bookings, and resets chooseMap for the slot
	 * positions.
	 */
	private NetWorkCallBack<BaseResult> dataStuYuyueNetworkCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			stuList = JsonUtils.parseStuYuyueDateList(json);

			if (cdList == null || cdList.size() == 0) {

			} else {
				DateGridAdapter girdViewAdapter = new DateGridAdapter(
						OrderDateActivity.this, cdList, stuList);
				gridView.setAdapter(girdViewAdapter);
			}
			for (int i = 0; i < cdList.size(); i++) {
				chooseMap.put(i, false);
			}
		}

	};

	/**
	 * Handles the order, call, application form, licence class and info-completion buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_date_submit:

			// When slots are chosen but the subject is combined, SubjectPopMenu asks for one and
			// returns it through mHandler message 5, which calls submitOrderReady. Otherwise the
			// button is disabled until a callback re-enables it.
			if (chooseNum == 0) {
				toast("您还没有选择时段");
				return;
			}

			if (!subject.equals("科二") && !subject.equals("科三")) {
				SubjectPopMenu subjectPopMenu = new SubjectPopMenu(this,
						mHandler);
				subjectPopMenu.show(submitBtn);
				return;
			}
			submitBtn.setEnabled(false);
			submitOrderReady();
			break;
		case R.id.order_phone:
			call(coach.getPhone());
			break;
		case R.id.order_book:
			// While the application overlay is open, clicks on the order area and the grid are
			// disabled; closing or submitting it restores them.
			bookLinear.setVisibility(View.VISIBLE);
			orderLinear.setClickable(false);
			gridView.setClickable(false);
			break;
		case R.id.book_close:
			bookLinear.setVisibility(View.GONE);
			orderLinear.setClickable(true);
			gridView.setClickable(true);
			break;
		case R.id.book_c1:
			style = "c1";
			c1Rdb.setTextColor(Color.rgb(255, 255, 255));
			c2Rdb.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.book_c2:
			style = "c2";
			c1Rdb.setTextColor(Color.rgb(0, 0, 0));
			c2Rdb.setTextColor(Color.rgb(255, 255, 255));
			break;
		// Only emptiness of name and phone is checked. The request carries showBh, name, phone, an
		// empty string, the coach id and the licence class, and the form closes before the answer
		// reaches bookCallBack.
		case R.id.book_submit:
			String name = nameEdt.getText().toString();
			String phone = phoneEdt.getText().toString();
			SystemUtil su = new SystemUtil(OrderDateActivity.this);
			int showBh = su.showBh();
			if ("".equals(name)) {
				Toast.makeText(OrderDateActivity.this, "请输入你的姓名", Toast.LENGTH_LONG)
						.show();
				return;
			} else if ("".equals(phone)) {
				Toast.makeText(OrderDateActivity.this, "请输入正确的手机号",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				NetWorkUtils
						.getInstance()
						.work(NetInterface.getInstance().book(showBh, name,
								phone, "", coach.getId(), style), bookCallBack);
				bookLinear.setVisibility(View.GONE);
				orderLinear.setClickable(true);
				gridView.setClickable(true);
			}
			break;

		case R.id.book_ok_btn:
			bookOkLinear.setVisibility(View.GONE);
			break;
		case R.id.wanshan_close:
			wanshanInfoLinear.setVisibility(View.GONE);
			// A touch listener returning false lets touches pass again; submitOrderReady installs
			// one returning true while the panel covers the screen.
			wanshanInfoLinear.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

			break;
		case R.id.wanshan_info_submit:
			// wanshanName is kept in a field so wanshanCallBack can copy it into mine on success.
			wanshanName = wanshanNameEdt.getText().toString();
			String wanshanCard = wanshanCardEdt.getText().toString();
			if ("".equals(wanshanName)) {
				Toast.makeText(OrderDateActivity.this, "请输入你的姓名",
						Toast.LENGTH_LONG).show();
				return;
			} else if ("".equals(wanshanCard)) {
				Toast.makeText(OrderDateActivity.this, "请输入正确的身份证号",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				NetWorkUtils
						.getInstance()
						.work(NetInterface.getInstance().wanshanInfo(
								mine.getUid(), wanshanName, wanshanCard),
								wanshanCallBack);
			}
			break;
		}

	}

	/**
	 * Pre-check step. A student whose getZhuce() is 3 and whose name is empty must first fill the
	 * info panel; otherwise it builds the order strings and asks the server, passing the first
	 * slot's riqi.
	 */
	private void submitOrderReady() {
		if (mine.getZhuce() == 3 && "".equals(mine.getName())) {

			submitBtn.setEnabled(true);
			// 需要完善信息
			wanshanInfoLinear.setVisibility(View.VISIBLE);
			wanshanInfoLinear.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			return;
		}
		// dateList, sb and yuyueSb are rebuilt here from dateMap and later reused by submitOrder,
		// timer and onSaveInstanceState.
		dateList = new ArrayList<CoachDate>();
		sb = new StringBuffer();
		yuyueSb = new StringBuffer();
		// 判断有几个时间段，以及拼接时间段
		int i = 0;
		// 拼接时间段
		Set<Integer> keySet = dateMap.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			i = iterator.next();
			dateList.add(dateMap.get(i));
		}
		if (dateList.size() == 0) {
			toast("请选择要预约的时段");
			return;
		}

		if (coach.getSchoolName() != null
				&& !"".equals(coach.getSchoolName())) {
			jxName = coach.getSchoolName();
		}
		// Each slot adds its time divided by its capacity, in whole minutes by integer division; a
		// slot of 120 with capacity 2 adds 60, so two such slots give 120.
		timelong = 0;
		for (int j = 0; j < dateList.size(); j++) {
			int total = dateList.get(j).getTime();
			int allNum = dateList.get(j).getAllNum();
			int time = total / allNum;
			timelong = timelong + time;
		}

		// Every slot but the last is followed by a comma, so three slots give "a,b,c" in sb with
		// matching ids in yuyueSb; null entries are skipped.
		for (int k = 0; k < dateList.size() - 1; k++) {
			if (dateList.get(k) == null) {
				continue;
			}
			sb.append(dateList.get(k).getDate() + ",");
			yuyueSb.append(dateList.get(k).getId() + ",");
		}
		if (dateList.get(dateList.size() - 1) != null) {
			sb.append(dateList.get(dateList.size() - 1).getDate());
			yuyueSb.append(dateList.get(dateList.size() - 1).getId());
		}
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().submitOrderReady(mine.getUid(),
						coach.getId(), subject,
						dateList.get(0).getRiqi(), sb.toString(),
						yuyueSb.toString(), timelong),
				submitOrderReadyCallBack);
	}

	/**
	 * Used when timer finds no student in memory: the fetched student is stored in the App store
	 * and the pre-check runs again from the start.
	 */
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			mine = JsonUtils.parseMine(json);
			App.put("mine", mine);

			submitOrderReady();
		}
	};

	/**
	 * Final order response; the button is re-enabled in every case. msgOrder holds the server's
	 * items: index 0 a status code, index 1 the order id, index 2 the value passed on as "date".
	 */
	private NetWorkCallBack<BaseResult> submitOrderCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			int msg = JsonUtils.parseMsg(json);
			submitBtn.setEnabled(true);
			ArrayList<String> msgOrder = JsonUtils.parseMsgOrder(json);

			if (msg == 1) {
				// 下单成功，通知教练
				toast("恭喜你，下单成功了");
				// Rebuilds the date list from dateMap for the coach notice, the same way
				// submitOrderReady does.
				dateList = new ArrayList<CoachDate>();
				Set<Integer> keySet = dateMap.keySet();

				Iterator<Integer> iter = keySet.iterator();
				while (iter.hasNext()) {
					int i = iter.next();
					dateList.add(dateMap.get(i));
				}
				StringBuffer sb = new StringBuffer();
				StringBuffer yuyueSb = new StringBuffer();
				for (int i = 0; i < dateList.size() - 1; i++) {
					sb.append(dateList.get(i).getDate() + ",");
					yuyueSb.append(dateList.get(i).getId() + ",");
				}
				sb.append(dateList.get(dateList.size() - 1).getDate());
				yuyueSb.append(dateList.get(dateList.size() - 1).getId());

				// Pushes a notice to the coach's phone with the student's name, the day, the slot
				// dates, the trimmed order id and the student's phone; pushCallBack ignores the
				// reply.
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().pushOrderAli(
								"订单提醒",
								"学员" + mine.getName() + "预约了" + time + "日"
										+ sb.toString() + "的课程，订单id："
										+ msgOrder.get(1).trim() + "，联系电话："
										+ mine.getTelphone(), "coach",
								coach.getPhone()), pushCallBack);

				// The two branches differ only in "whichOrder": "only" for one slot, "multi" for
				// several.
				if (dateList.size() == 1) {
					// 一个时间段被预约了
					Bundle b = new Bundle();
					b.putString("whichOrder", "only");
					b.putString("orderid", msgOrder.get(1));
					b.putSerializable("coach", coach);
					b.putSerializable("date", msgOrder.get(2));
					b.putSerializable("mine", mine);
					openActivityForResult(PayOverActivity.class, b);
				} else {
					Bundle b = new Bundle();
					b.putString("whichOrder", "multi");
					b.putString("orderid", msgOrder.get(1));
					b.putSerializable("coach", coach);
					b.putSerializable("date", msgOrder.get(2));
					b.putSerializable("mine", mine);
					openActivityForResult(PayOverActivity.class, b);
				}

			} else {
				// Code 9 offers to open the order history, and code 20 shows the server's reason
				// text; any other code, including an empty msgOrder, ends in the last toast.
				if (msgOrder.size() != 0 && "3".equals(msgOrder.get(0))) {
					toast("课时段已结束，无法进行预约");

				} else if (msgOrder.size() != 0 && "5".equals(msgOrder.get(0))) {
					toast("您还有未支付的订单，请先支付");

				} else if (msgOrder.size() != 0 && "6".equals(msgOrder.get(0))) {
					toast("您本时段已经预约了其他教练，请预约本教练的其他时段！");
				} else if (msgOrder.size() != 0 && "7".equals(msgOrder.get(0))) {
					toast("您只能预约当前正在学习的科目");

				} else if (msgOrder.size() != 0 && "9".equals(msgOrder.get(0))) {

					final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(
							OrderDateActivity.this, R.style.dialog_untran);
					dialogBuilder.withTitle("提示")
							.withTitleColor("#FFFFFF")
							.withDividerColor("#FFFFFF")
							.withMessage(
									"您还有未评价的订单，请先评价，您可以打开首页订单，找到已学未评价进行评价")
							.withMessageColor("#F19228")
							.withEffect(Effectstype.Fadein)
							.withButton1Text("去评价").withButton2Text("取消")
							.setButton1Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogBuilder.dismiss();
									// 跳转到 评价订单列表
									openActivity(HistoryOrderListActvity.class);
								}
							})
							.setButton2Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogBuilder.dismiss();
								}
							}).show();

				} else if (msgOrder.size() != 0 && "10".equals(msgOrder.get(0))) {
					toast("你的科二学时已经用完");
				} else if (msgOrder.size() != 0 && "11".equals(msgOrder.get(0))) {
					toast("你的科三学时已经用完");

				} else if (msgOrder.size() != 0 && "13".equals(msgOrder.get(0))) {
					toast("今天还未开启预约");
				} else if (msgOrder.size() != 0 && "14".equals(msgOrder.get(0))) {
					toast("时段已被手动关闭");
				} else if (msgOrder.size() != 0 && "15".equals(msgOrder.get(0))) {
					toast("下单失败，你选择的教练已被冻结");
				} else if (msgOrder.size() != 0 && "16".equals(msgOrder.get(0))) {
					toast("下单失败，你已被冻结，请联系驾校解冻");
				} else if (msgOrder.size() != 0 && "17".equals(msgOrder.get(0))) {
					toast("下单失败，你已被暂停预约，请联系教练");
				} else if (msgOrder.size() != 0 && "18".equals(msgOrder.get(0))) {
					toast("下单失败，你已休眠，请联系教练");
				} else if (msgOrder.size() != 0 && "20".equals(msgOrder.get(0))) {
					toast(JsonUtils.parseMsgReason(json));
				} else {
					toast("被人抢先预约啦，下次快点吧");
				}
			}
		}
	};

	/**
	 * Replies to the coach push are not used.
	 */
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the current day's slots when an activity opened with request code 1 returns OK,
		// so the grid reflects the new order.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().getDateContent(coach.getId(),
							time), dataNetworkCallBack);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	boolean countinue = false;

	/**
	 * Confirmation dialog showing time, slot dates, duration, coach and jxName. Confirming
	 * disables the button, seeds the countdown with a random value from 0 to NumMax - 1, and shows
	 * a non-cancelable progress dialog until the handler calls timer.
	 */
	private void submitOrder() {

		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(OrderDateActivity.this,
				R.style.dialog_untran);
		String school = (String) App.get("school");
		// For example, a timelong of 150 shows as 2 hours 30 minutes.
		int hour = timelong / 60;
		int min = timelong % 60;

		dialogBuilder
				.withTitle("订单信息核对")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage(
						"服务时间：" + time + "," + sb.toString() + "\n"
								+ "预计时长：" + hour + "小时" + min + "分钟" + "\n"
								+ "服务教练：" + coach.getName() + "\n" + "服务场地："
								+ jxName).withMessageColor("#000000")
				.withEffect(Effectstype.Fadein).withButton1Text("确认")
				.withButton2Text("取消").setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						dialogBuilder.dismiss();
						submitBtn.setEnabled(false);
						Random r=new  Random();
						mTimer=r.nextInt(NumMax);
						mHandler.sendEmptyMessage(START);
						progressDialog = ProgressDialog.show(OrderDateActivity.this, null, "正在为您下单...", true, false);
					}

				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel only re-enables the button; the selection stays.
						dialogBuilder.dismiss();
						submitBtn.setEnabled(true);
					}
				}).setCancelable(false);

		// If showing the dialog throws, a toast appears instead, and the button is not re-enabled
		// here.
		try {
			dialogBuilder.show();
		} catch (Exception e) {
			toast("哈哈e学车");
		}
	}

	/**
	 * On success, hides the info panel, lets touches through again and saves the entered name into
	 * mine and the App store, so the next pre-check passes the name check; the order must then be
	 * submitted again.
	 */
	private NetWorkCallBack<BaseResult> wanshanCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			int msg = JsonUtils.parseMsg(json);
			if (msg == 1) {
				toast("完善信息成功");
				wanshanInfoLinear.setVisibility(View.GONE);
				wanshanInfoLinear.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						return false;
					}
				});
				mine.setName(wanshanName);
				App.put("mine", mine);
			}
		}
	};
	/**
	 * On success, records the switch locally as "科三" in mine and the App store; the tapped slot
	 * still has to be chosen again.
	 */
	private NetWorkCallBack<BaseResult> changeCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			int msg = JsonUtils.parseMsg(json);
			if (msg == 1) {
				toast("科目修改成功");
				mine.setSubject("科三");
				App.put("mine", mine);
			}
		}
	};

	/**
	 * When the pre-check passes, stores NumMax and opens the confirmation; otherwise re-enables
	 * the button and shows the server's reason.
	 */
	private NetWorkCallBack<BaseResult> submitOrderReadyCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			int msg = JsonUtils.parseMsg(json);
			if (msg == 1) {
				NumMax = JsonUtils.parseNumMax(json);
				submitOrder();
			}  else {
				submitBtn.setEnabled(true);
				toast(JsonUtils.parseMsgReason(json));
			} 
		}
	};

	/**
	 * Code 1 shows the success panel, codes 4, 5 and 6 share the duplicate-phone message, and
	 * other codes show nothing.
	 */
	private NetWorkCallBack<BaseResult> bookCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			int msg = JsonUtils.parseMsg(json);
			switch (msg) {
			case 0:// 报名失败
				Toast.makeText(OrderDateActivity.this, "报名失败", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:// 报名成功
				bookOkLinear.setVisibility(View.VISIBLE);
				break;
			case 4:
			case 5:
			case 6:
				Toast.makeText(OrderDateActivity.this, "报名失败，该手机号已存在",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/*
	 * 保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the slot list, the student, the chosen slots, riqi and the joined strings so a
		// recreated activity still has them.
		outState.putSerializable("cd_list", cdList);
		outState.putSerializable("mine", mine);

		outState.putSerializable("date_list", dateList);
		outState.putSerializable("riqi", riqi);
		outState.putSerializable("shijianduan", sb);
		outState.putSerializable("yuyueid", yuyueSb);
		super.onSaveInstanceState(outState);
	}

	/*
	 * 恢复
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores those values and also puts the restored student back into the App store.
		super.onRestoreInstanceState(savedInstanceState);

		cdList = (ArrayList<CoachDate>) savedInstanceState
				.getSerializable("cd_list");
		dateList = (ArrayList<CoachDate>) savedInstanceState
				.getSerializable("date_list");
		mine = (Mine) savedInstanceState.getSerializable("mine");

		riqi = savedInstanceState.getString("riqi");
		sb = (StringBuffer) savedInstanceState.getSerializable("shijianduan");
		yuyueSb = (StringBuffer) savedInstanceState.getSerializable("yuyueid");
		App.put("mine", mine);

	}

	// 临近上课时段的预约确认弹框
	private void isTwoHourDialog(final View view, final int position) {
		// Warns that a slot inside the cancel window cannot be cancelled directly. The dialog
		// cannot be dismissed, so exactly one button runs: confirm marks the slot, cancel undoes
		// the chooseNum increment.
		builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("温馨提示")
				.setMessage(
						"您正在预约的时段距离上课时间仅剩不到"
								+ mine.getCancelTime()
								+ "分钟了 ，如果确认预约，您将不能直接取消该订单，必须通过电话联系教练后，由教练取消订单");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				view.setBackgroundResource(R.drawable.item_back_press);
				chooseMap.put(position, true);
				dateMap.put(position, cdList.get(position));

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				chooseNum = chooseNum - 1;
			}
		});

		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 所选时段距现在是否不超过取消时限（分钟）
	private boolean isTwoHour(String date) {
		// Gets the minutes until the slot starts as slotHour*60 + dayIndex*1440 - nowHour*60 -
		// nowMinute and compares them with cancelTime, which is 2 without a student. At 13:20, a
		// slot at hour 14 on day 0 gives 40, inside a 120-minute window; on day 1 it gives 1480,
		// outside it.
		int cancelTime = 2;

		if (mine == null) {
			cancelTime = 2;
		} else {
			cancelTime = mine.getCancelTime();
		}

		boolean isTwoHour = false;
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		dateFormat.format(now);
		// "HH:mm:ss" puts the hour at characters 0-1 and the minute at 3-4.
		int nowdate = Integer.parseInt(dateFormat.format(now).substring(0, 2));
		int nowdateMin = Integer.parseInt(dateFormat.format(now).substring(3,
				5));
		// Only the first two characters of the slot's date are read, as its start hour; its
		// minutes are ignored.
		int choosedate = Integer.parseInt(date.substring(0, 2));
		// last_item -1 (nothing highlighted yet) and 0 both mean the first day.
		if (last_item == -1 || last_item == 0) {
			if (choosedate * 60 - nowdate * 60 - nowdateMin <= cancelTime) {
				isTwoHour = true;
			}
		} else {
			if (choosedate * 60 + last_item * 24 * 60 - nowdate * 60
					- nowdateMin <= cancelTime) {
				isTwoHour = true;
			}
		}
		return isTwoHour;
	}

	// 倒计时结束后提交订单
	private void timer() {

		// Places the order when the countdown ends; the uid remembered on the device is read only
		// when showRemember returns 1.
		SystemUtil su = new SystemUtil(OrderDateActivity.this);
		int remember = su.showRemember();

		int uid = -1;

		if (remember == 1) {
			uid = su.showUid();
		}

		if (mine != null) {
			if (sb.toString() != null) {
				String verName = "";
				// The app's own version name goes with the order, and stays empty if the package
				// lookup fails.
				try {
					verName = this.getPackageManager().getPackageInfo(
							"com.landavik.driver", 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {

				}
				
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().order(mine.getUid(),
								coach.getId(), subject, dateList.get(0)
										.getRiqi(), sb.toString(),
								yuyueSb.toString(), verName), submitOrderCallBack);
			} else {
				toast("您的网络有点问题");
			}
		} else {
			// Without a student in memory, a remembered uid reloads the student and reruns the
			// pre-check through mineCallBack; without one, noLogin is called.
			if (uid != -1) {
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().queryMineDetail(uid),
						mineCallBack);
			} else {
				noLogin();
			}
		}
		
		
	}
	

}
