/*
 * Books practice-driving lessons. The user picks a date tab, a lesson length, grid slots, a pickup
 * place and a transmission, and for kinds other than "peilian" also a destination. onStart calls
 * initData, which requests the date tabs. Their callback selects the first tab, fills the
 * horizontal list and requests that date's slots. The slot callback fills the grid and resets
 * chooseMap. Grid taps update chooseMap, dateMap and chooseNum, which submit reads to build the
 * comma-joined slot list. Confirming places the order at once, or after loading the profile;
 * submitOrderCallBack then reports the result or opens the next screen.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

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
import com.landavik.driver.view.activity.driverpeilian.order.CarPopMenu;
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

/**
 * 描述：陪练下单页面（普通陪练和快速陪练）
 */
public class NoCoachActivity extends BaseActivity implements View.OnClickListener {

	/** 传入值,普通陪练下单，还是快速陪练下单 */
	private String which;

	/** 屏幕宽和高 */
	private int screenWidth, screenHeight;

	/** 快速陪练地点或者普通陪练接送地点或者普通陪练到达地点 */
	private LinearLayout locationStartLinear;
	/**
	 * Destination row; initViews hides it when which is "peilian", since that kind sends only a
	 * pickup point.
	 */
	private LinearLayout locationEndLinear;

	/** 汽车信息 */
	private LinearLayout carLinear;

	/** 课时 */
	private RadioGroup hourGroup;
	/**
	 * The two length choices. Tapping either sets hour, clears the chosen slots and reloads the
	 * grid (see onClick).
	 */
	private RadioButton twoRdb;
	private RadioButton threeRdb;

	/** 结合查询结果跟练车地点信息 */
	private TextView locationTxt;
	private TextView tolocationTxt;
	private TextView carTxt;

	/** 预约日期和预约时间 */
	private ArrayList<TimeTitle> dataList = new ArrayList<TimeTitle>();
	/**
	 * Slots of the selected date as parsed from the server. Grid positions index into it, and
	 * chooseMap and dateMap use the same indices.
	 */
	private ArrayList<CoachDate> cdList = new ArrayList<CoachDate>();
	private HorizontalListView leagueRoundHZListView;
	private LeagueRoundAdapter adapter;
	/** 记录上一项 */
	private int last_item = -1;
	/** 记录当前选中的item，用于第一次和返回界面记录 */
	private int currentPos = 1;
	/** 第一次初始化标记 */
	private boolean isInitFlag;

	/** 时间详情 */
	private GridView gridView;
	/**
	 * Selected flag per grid position. dataNetworkCallBack puts false for each index of cdList, so
	 * the tap handler can read any position of the current grid.
	 */
	private HashMap<Integer, Boolean> chooseMap = new HashMap<Integer, Boolean>();
	/**
	 * Count of slots taken as chosen, including one whose near-time dialog is still open; the tap
	 * handler keeps it within maxbook.
	 */
	private int chooseNum = 0;
	/**
	 * Slot texts gathered from dateMap at submit time, in the map's key iteration order.
	 */
	private ArrayList<String> dateList = new ArrayList<String>();
	/**
	 * Grid position to slot date text for each chosen slot. A key is added on select and removed
	 * on release, and its key set drives the release check.
	 */
	private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();
	private View oldView;
	/**
	 * Text views of the highlighted date tab, kept so the next tab tap can grey them.
	 */
	private TextView oldViewTitle;
	private TextView oldViewContent;

	/** 下单 */
	private Button submitBtn;

	/** 时长 */
	private int hour = 2;
	
	/**
	 * Profile read from App under "mine"; when null at confirm time it is loaded first, and
	 * mineCallBack places the order.
	 */
	private Mine mine;
	
	private int price;
	/**
	 * Daily slot limit; initData sets it to 1. Trace: the first tap moves chooseNum from 0 to 1
	 * and is kept; a neighbour tap makes 2, which is over 1, so a toast shows and the count goes
	 * back to 1.
	 */
	private int maxbook;

	/** 公共参数 */
	private String location;
	/**
	 * Transmission text from the car menu; at order time it is split on "--" and its two parts are
	 * sent as separate fields.
	 */
	private String car;
	/**
	 * Text of the selected date tab, set by timeTitleCallBack and the tab listener and sent with
	 * each slot and order request.
	 */
	private String time;
	/**
	 * Destination from the picker opened with request code 3; checked only when which is not
	 * "peilian".
	 */
	private String tolocation;
	
	/**
	 * Built with the handler below, which receives the chosen transmission.
	 */
	private CarPopMenu popMenu;

	/** 地点选择页面打开时为true，返回时界面保持原样 */
	boolean countinue = false;
	
	/**
	 * Receives the transmission from CarPopMenu under the "car" key of the message bundle and
	 * shows it; in this class car is set only here.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			car=(String) msg.getData().getSerializable("car");
			carTxt.setText(car);
			
		}
		
		
	};

	/**
	 * Sets only the layout; views and data are bound in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nocoach_order);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground but the one from the place picker. It resets the
		// selection state and fetches the date tabs and slots again.
		if (countinue) {
			countinue = false;
		} else {
			// initData starts the date-tab request, and initViews binds the list and grid that its
			// callbacks fill.
			initData();
			initViews();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Order kind: "peilian" hides the destination row and sends type 1 orders; any other value
		// sends type 2.
		which = (String) App.get("study");
		new SystemUtil(this);
        
		// Resetting the count and maps here drops any selection made before the screen was left.
		maxbook =1;
		/** 公共参数选择 */
		chooseNum = 0;
		dateList = new ArrayList<String>();
		dateMap = new HashMap<Integer, String>();

		getTitleBar().setTitle("选择服务时间");

		mine=(Mine) App.get("mine");
		
		/** 时间适配 */
		NetWorkUtils.getInstance().work(
				PeilianNetInterface.getInstance().getTimeTitle(1),
				timeTitleCallBack);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		// Rebuilt on each initViews call, so each reset through onStart gets a new menu tied to
		// handler.
		popMenu = new CarPopMenu(this,handler);
		
		locationStartLinear = (LinearLayout) findViewById(R.id.order_date_location);
		locationStartLinear.setOnClickListener(this);
		//快速陪练地点选择
		locationEndLinear = (LinearLayout) findViewById(R.id.order_date_tolocation);
		locationEndLinear.setOnClickListener(this);
		//如果是普通陪连
		if("peilian".equals(which)){
			locationEndLinear.setVisibility(View.GONE);
			findViewById(R.id.order_nocoach_tolocation_line).setVisibility(View.GONE);
		}

		carLinear = (LinearLayout) findViewById(R.id.order_date_car);
		carLinear.setOnClickListener(this);

		/** 填写地点 */
		locationTxt = (TextView) findViewById(R.id.no_coach_location);
		//快速陪练地点选择
		tolocationTxt = (TextView) findViewById(R.id.no_coach_tolocation);

		/** 车型 */
		carTxt = (TextView) findViewById(R.id.no_coach_car);

		/** 设置时长 */
		hourGroup = (RadioGroup) findViewById(R.id.peilian_order_date_group);
		hourGroup.check(R.id.peilian_order_date_two);
		twoRdb = (RadioButton) findViewById(R.id.peilian_order_date_two);
		threeRdb = (RadioButton) findViewById(R.id.peilian_order_date_three);
		twoRdb.setOnClickListener(this);
		threeRdb.setOnClickListener(this);

		/** 时间显示 */
		gridView = (GridView) findViewById(R.id.myGridView);
		// Slots with state 3 or 4 only raise a toast. Other taps fall into three cases: an
		// unchosen middle slot, an unchosen last slot, and the rest, which is a chosen slot to
		// release or the unchosen first slot. A new slot is accepted only next to a chosen one or
		// when none is chosen.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 如果状态为已过或定休
				if (cdList.get(position).getState() == 3
						|| cdList.get(position).getState() == 4) {
					if (cdList.get(position).getState() == 3)
						toast("该时段时间已过");
					else if (cdList.get(position).getState() == 4)
						toast("该时段教练定休");
				} else {

					// Middle slot, so both neighbours exist in chooseMap. chooseNum is raised
					// before the limit check and lowered again when the check fails.
					if (!chooseMap.get(position) && position != cdList.size() - 1
							&& position != 0) {
						// 相邻时段已选中或尚未选择任何时段
						if (chooseMap.get(position + 1) || chooseMap.get(position - 1)
								|| chooseNum == 0) {
							chooseNum++;

							// 如果已经达到最多预约课时
							if (chooseNum > maxbook) {
								toast("你每天最多预约" + maxbook + "个课时");
								chooseNum--;

							} else {

								// The near-time check runs only while the first date tab
								// (last_item 0) is highlighted or none is set; on later dates the
								// slot is marked at once.
								if (last_item == -1 || last_item == 0) {
									// When the dialog opens, the slot is not yet marked:
									// isTwoHourDialog marks it on confirm or lowers chooseNum on
									// cancel.
									if (isTwoHour(cdList.get(position).getDate())) {
										isTwoHourDialog(view, position);
									} else {

										view.setBackgroundResource(R.drawable.peilian_date_press);							
										chooseMap.put(position, true);
										dateMap.put(position, cdList.get(position)
												.getDate());
									}
								} else {
									view.setBackgroundResource(R.drawable.peilian_date_press);								
									chooseMap.put(position, true);
									dateMap.put(position, cdList.get(position)
											.getDate());
								}

							}
						} else {
							toast("你只能批量预约连续的时段");

						}

					} else if (!chooseMap.get(position) && position == cdList.size() - 1) {
						// 前一个时段已选中或尚未选择任何时段
						if (Boolean.TRUE.equals(chooseMap.get(position - 1)) || chooseNum == 0) {
							// Last slot: its only neighbour is position - 1, and
							// Boolean.TRUE.equals reads a missing entry as not chosen.
							chooseNum++;
							// 如果已经达到最多预约课时
							if (chooseNum > maxbook) {
								toast("你每天最多预约" + maxbook + "个课时");
								chooseNum--;

							} else {

								if (last_item == -1 || last_item == 0) {
									if (isTwoHour(cdList.get(position).getDate())) {
										isTwoHourDialog(view, position);
									} else {

										view.setBackgroundResource(R.drawable.peilian_date_press);
										chooseMap.put(position, true);
										dateMap.put(position, cdList.get(position)
												.getDate());
									}
								} else {
									view.setBackgroundResource(R.drawable.peilian_date_press);									
									chooseMap.put(position, true);
									dateMap.put(position, cdList.get(position)
											.getDate());
								}
							}

						} else {
							toast("你只能批量预约连续的时段");

						}

					} else {

						// 取消已选中的时段
						if (chooseMap.get(position) || position != 0) {
							// Release path for a chosen slot. If dateMap holds keys on both sides,
							// releasing would split the run, so it is refused. Example: with 3, 4
							// and 5 chosen, tapping 4 finds 5 above and 3 below and stops; tapping
							// 5 finds only keys below and releases it.
							CoachDate coachDate = cdList.get(position);

							// 判断左右两侧是否都有选中的时段，如果有则提示无法取消

							Set<Integer> set = dateMap.keySet();
							Iterator<Integer> iter = set.iterator();
							boolean big = false;
							boolean small = false;
							while (iter.hasNext()) {
								int key = Integer.parseInt(iter.next() + "");
								if (key > position)
									big = true;

								if (key < position)
									small = true;
							}

							// 如果左右都有
							if (big && small) {
								toast("你不能关闭中间时段");
								return;
							}

							chooseNum--;

							dateMap.remove(position);
							chooseMap.put(position, false);

							// The released cell gets its background back from the slot state: 1
							// gives default, 2 with hasNum equal to allNum gives full, and 3 or 4
							// gives closed.
							if (coachDate.getState() == 1) {
								// 当前时间可预约
								view.setBackgroundResource(R.drawable.peilian_date_default);
							} else {
								if (coachDate.getState() == 2
										&& coachDate.getHasNum() == coachDate
												.getAllNum()) {
									view.setBackgroundResource(R.drawable.peilian_date_full);

								} else if (coachDate.getState() == 3)
									view.setBackgroundResource(R.drawable.peilian_date_close);
								else if (coachDate.getState() == 4)
									view.setBackgroundResource(R.drawable.peilian_date_close);

							}

						} else {
							// 第一个
							// 下一个时段已选中或尚未选择任何时段
							if (chooseMap.get(position + 1) || chooseNum == 0) {
								// Unchosen first slot: it has no left neighbour, so only position
								// + 1 is checked.
								chooseNum++;
								// 如果已经达到最多预约课时
								if (chooseNum > maxbook) {
									toast("你每天最多预约" + maxbook + "个课时");
									chooseNum--;

								} else {

									if (last_item == -1 || last_item == 0) {
										if (isTwoHour(cdList.get(position).getDate())) {
											isTwoHourDialog(view, position);
										} else {
											view.setBackgroundResource(R.drawable.peilian_date_press);
											chooseMap.put(position, true);
											dateMap.put(position, cdList.get(position)
													.getDate());
										}
									} else {

										view.setBackgroundResource(R.drawable.peilian_date_press);										
										chooseMap.put(position, true);
										dateMap.put(position, cdList.get(position)
												.getDate());
									}
								}

							} else {
								toast("你只能批量预约连续的时段");

							}
						}
					}

					oldView = view;
				}
			}

		});

		// Date tabs size themselves from this: each cell is a quarter of it, and the initial
		// scroll offset is two fifths of it.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		leagueRoundHZListView = (HorizontalListView) findViewById(android.R.id.list);
		leagueRoundHZListView
				.setOnItemClickListener(leagueRoundHZlistviewOnItemClickListener);

		
		/** 下单 */
		submitBtn = (Button) findViewById(R.id.order_date_submit);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Both place rows set countinue so onStart keeps the current selection when the picker
		// returns. The request code, 2 for pickup and 3 for destination, tells onActivityResult
		// which field to fill.
		case R.id.order_date_location:
			countinue = true;
			openActivityForResult(PoiKeywordSearchActivity.class, 2);
			break;
		case R.id.order_date_tolocation:
			countinue = true;
			openActivityForResult(PoiKeywordSearchActivity.class, 3);
			break;
	

		case R.id.order_date_car:
			popMenu.show(v);
			break;
			
		// Changing the lesson length clears the chosen slots and the grid, and reloads the slots
		// for the current date. The request carries time, which stays null until the date-tab
		// callback has run.
		case R.id.peilian_order_date_two:
			hour=2;
			chooseMap = new HashMap<Integer, Boolean>();
			dateMap = new HashMap<Integer, String>();
			chooseNum = 0;
			gridView.setAdapter(null);
			NetWorkUtils.getInstance().work(
					PeilianNetInterface.getInstance().getDateContent(1, time,hour),
					dataNetworkCallBack);
			break;

		case R.id.peilian_order_date_three:
			hour=3;
			chooseMap = new HashMap<Integer, Boolean>();
			dateMap = new HashMap<Integer, String>();
			chooseNum = 0;
			gridView.setAdapter(null);
			NetWorkUtils.getInstance().work(
					PeilianNetInterface.getInstance().getDateContent(1, time,hour),
					dataNetworkCallBack);
			break;

		case R.id.order_date_submit:

			// 如果接送地点为空
			if (location == null || "".equals(location)) {
				toast("请填写接送地点");
				return;
			}

			// 如果需要的车型为空
			if (car == null || "".equals(car)) {
				toast("请选择变速箱");
				return;
			} else {
				
				// Checks run in order: pickup, transmission, then at least one slot. The
				// destination is checked only after confirming, and only for kinds other than
				// "peilian".
				final NiftyDialogBuilder dialogBuilder=new NiftyDialogBuilder(this, R.style.dialog_untran);
				
				String school=(String) App.get("school");
				
				// Rebuilt from dateMap so the list matches the grid at this moment.
				dateList=new ArrayList<String>();
				
				
				Set<Integer> set = dateMap.keySet();
				Iterator<Integer> iter = set.iterator();

				while (iter.hasNext()) {
					int key = Integer.parseInt(iter.next() + "");
					dateList.add(dateMap.get(key));
				}
				
				if(dateList.size()==0){
					toast("请选择要预约的时段");
					return;
				}
			
				// Joins the slots with commas, skipping null entries except the last one, which is
				// appended unconditionally. Example: slots A and B give "A,B".
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<dateList.size()-1;i++){
					if(dateList.get(i) == null)
						continue;
					sb.append(dateList.get(i)+",");
				}
				
				sb.append(dateList.get(dateList.size()-1));
				
				// The duration is slot count times hour; for example, one slot at hour 3 shows 3
				// 小时.
				dialogBuilder
				.withTitle("订单信息核对")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage("服务时间："+time+"," +sb.toString()+"\n预计时长："+dateList.size()*hour+"小时\n")
				.withMessageColor("#000000")
				.withEffect(Effectstype.Fadein)
				.withButton1Text("确认")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
					
					/** 读取已记住的登录账户 */									
					SystemUtil su = new SystemUtil(NoCoachActivity.this);
					// uid is read only when the remember flag is 1; otherwise it stays -1 and
					// noLogin runs below.
					int remember = su.showRemember();
					int uid = -1;
					if (remember == 1) {
						uid = su.showUid();
					}
					
					if(mine!=null){
						
						StringBuffer sb=new StringBuffer();
						for(int i=0;i<dateList.size()-1;i++){
							sb.append(dateList.get(i)+",");
						}
						
						sb.append(dateList.get(dateList.size()-1));
						
						// split[0] and split[1] are the parts of the car text on either side of
						// "--".
						String[] split = car.split("--");

						// "peilian" orders are sent as type 1 with only a pickup point. Every
						// other kind is type 2 and also needs a destination. The chosen slots are
						// sent joined with commas.
						if ("peilian".equals(which)) {
							NetWorkUtils
									.getInstance()
									.work(PeilianNetInterface
											.getInstance()
											.order(mine.getUid(),
													0,1,
													time,
													sb.toString(),
													hour,
													location,
													split[0],
													split[1]),
											submitOrderCallBack);
						} else {
							if(tolocation==null||"".equals(tolocation))
							{
								toast("请填写到达地点");
								return;
							}
							NetWorkUtils
							.getInstance()
							.work(PeilianNetInterface
									.getInstance()
									.order(mine.getUid(),
											0,2,
											time,
											sb.toString(),
											hour,
											location,tolocation,
											split[0],
											split[1]),
									submitOrderCallBack);
						}
						
					}else{
						
						// This loads the profile into mine, and its callback places the order.
						if(uid!=-1){
							dialogBuilder.dismiss();
							NetWorkUtils
							.getInstance()
							.work(NetInterface
									.getInstance()
									.queryMineDetail(
											uid), mineCallBack);
						}else {
	                       dialogBuilder.dismiss();
	                       noLogin();
						}
				
					}
					
					}
					}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					dialogBuilder.dismiss();
					}
					});
					
					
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

	/** 跳转回调 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 1 is the order detail screen opened after a single-slot order; a RESULT_OK return
		// reloads the slots for time. Codes 2 and 3 come from the place picker and fill location
		// or tolocation from its "Location" extra.
		if (requestCode == 1) {
			
			if (resultCode == RESULT_OK) {
				/** 重新对日期进行初始化 */
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().getDateContent(1, time),
						dataNetworkCallBack);
			}

		} else if (requestCode == 2) {

			if (resultCode == RESULT_OK) {
				location = data.getExtras().getString("Location");
				locationTxt.setText(location);
			}
		}else if(requestCode == 3){
			if (resultCode == RESULT_OK) {
				tolocation = data.getExtras().getString("Location");
				tolocationTxt.setText(tolocation);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/** 首先得到星期信息回调 */
	private NetWorkCallBack<BaseResult> timeTitleCallBack = new NetWorkCallBack<BaseResult>() {

		// A missing or empty list leaves the screen without tabs or slots. Otherwise tab
		// currentPos - 1 (0 with the default currentPos of 1) becomes time, and its slots are
		// requested with the current hour. The adapter is set with isInitFlag on, so getView
		// highlights that tab.
		@Override
		public void onComplete(String json) {

			dataList = JsonUtils.parseTimeTitleList(json);
			if (null == dataList || dataList.size() == 0) {
				return;
			}
			/** 取当前选中日期 */
			time = dataList.get(currentPos - 1).getTime();

			/** 时间内容 */
			NetWorkUtils.getInstance().work(
					PeilianNetInterface.getInstance().getDateContent(1, dataList
							.get(currentPos - 1).getTime(),hour),
					dataNetworkCallBack);

			adapter = new LeagueRoundAdapter(NoCoachActivity.this, dataList);
			leagueRoundHZListView.setAdapter(adapter);
			isInitFlag = true;

			// Needs currentPos of 4 or more; it then scrolls to tab 4, two fifths of the screen
			// width from the left.
			if (currentPos - 2 >= 2) {
				leagueRoundHZListView.setSelectionFromLeft(4, screenWidth / 5
						* 2);
			}
		}
	};

	/** 左右滑动适配器 */
	class LeagueRoundAdapter extends BaseAdapter {

		/**
		 * Shows each TimeTitle as weekday over month-day, orange for the tab at last_item and grey
		 * for the others.
		 */
		private Context mContext;
		/** 用于显示 ”月-日“ */
		private ArrayList<TimeTitle> dataList;

		public LeagueRoundAdapter(Context context, ArrayList<TimeTitle> dataList) {
			mContext = context;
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
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.time_item, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.match_league_roung_item_ll);

				// 按屏幕宽度的四分之一计算大小
				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.ll
						.getLayoutParams();
				// A quarter of the screen width, so four tabs fit across; the height is a fixed
				// 150 pixels.
				relativeLayoutParams.width = screenWidth / 4;
				relativeLayoutParams.height = 150;
				holder.ll.setLayoutParams(relativeLayoutParams);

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
			// Characters 5 to 9 of the time text, the 月-日 part named in the field comment; the
			// text must be at least 10 characters long.
			holder.contentTxt.setText(data.getTime().substring(5, 10));

			// 首次加载时高亮当前项
			if (isInitFlag) {

				// On the first draw after a new adapter, last_item comes from currentPos and that
				// tab's views are kept for later greying. The flag drops once that tab has been
				// drawn, so later draws take the branch below.
				last_item = currentPos - 1;

				if (last_item == position) {
					oldViewTitle = holder.titleTxt;
					oldViewContent = holder.contentTxt;

					oldViewTitle.setTextColor(Color.parseColor("#F19228"));

					oldViewContent.setTextColor(Color.parseColor("#F19228"));
					isInitFlag = false;
				}

			} else {

				// Colours follow last_item, so a recycled view drawn for another position is reset
				// to grey.
				if (last_item == position) {
					holder.titleTxt.setTextColor(Color.parseColor("#F19228"));

					holder.contentTxt.setTextColor(Color.parseColor("#F19228"));

				} else {
					// 重置背景
					holder.titleTxt.setTextColor(Color.parseColor("#969696"));

					holder.contentTxt.setTextColor(Color.parseColor("#969696"));

					convertView.setBackgroundColor(Color.TRANSPARENT);
				}

			}

			return convertView;
		}

	}

	/** 时间选择实体类 */
	static class ViewHolder {
		/**
		 * Child views of one tab, stored as the view tag so getView skips findViewById when a view
		 * is reused.
		 */
		private LinearLayout ll;
		private TextView titleTxt;
		private TextView contentTxt;
	}

	private HorizontalAdapterView.OnItemClickListener leagueRoundHZlistviewOnItemClickListener = new HorizontalAdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(HorizontalAdapterView<?> parent, View view,
				int position, long id) {

			// Changing date drops the chosen count and slots; chooseMap gets false for each new
			// index when the slots arrive.
			chooseNum = 0;
			dateList = new ArrayList<String>();
			dateMap = new HashMap<Integer, String>();

			TextView title = (TextView) view.findViewById(R.id.time_item_title);

			TextView content = (TextView) view
					.findViewById(R.id.time_item_content);

			title.setTextColor(Color.parseColor("#F19228"));

			content.setTextColor(Color.parseColor("#F19228"));

			toast(dataList.get(position).getTime());

			time = dataList.get(position).getTime();

			// The previous tab is greyed only when one exists and differs; tapping the same tab
			// keeps it orange.
			if (last_item != -1 && last_item != position) {

				// 重置背景
				oldViewTitle.setTextColor(Color.parseColor("#969696"));

				oldViewContent.setTextColor(Color.parseColor("#969696"));

			}
			oldViewTitle = title;
			oldViewContent = content;
			last_item = position;

			/** 滚动到当前选中项 */
			leagueRoundHZListView.setSelectionFromLeft(position, view
					.getWidth()
					* 4 / 5 * 2);
			
			/** 获取所选日期的时段 */
			NetWorkUtils.getInstance().work(
					PeilianNetInterface.getInstance().getDateContent(1,
							dataList.get(position).getTime(),hour),
					dataNetworkCallBack);

		}
	};

	/** 网络请求回调 */
	private NetWorkCallBack<BaseResult> dataNetworkCallBack = new NetWorkCallBack<BaseResult>() {

		// Each slot request from a tab, a length change or a reload ends here. The answer replaces
		// cdList and the grid, and false is put in chooseMap for each of its indices.
		@Override
		public void onComplete(String json) {

			// An empty list empties the grid, so no slot of the previous answer stays to be tapped.
			cdList = JsonUtils.parseDateTitleList(json);
			if (null != cdList) {

				PeilianDateGridAdapter girdViewAdapter = new PeilianDateGridAdapter(
						NoCoachActivity.this, cdList);
				gridView.setAdapter(girdViewAdapter);

			}

			for (int i = 0; i < cdList.size(); i++) {
				chooseMap.put(i, false);
			}

		}
	};

	/** 用户数据回调 */
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {

			// Storing the profile in App lets the next confirm find it without another request.
			mine = JsonUtils.parseMine(json);
			App.put("mine", mine);
			
			// Builds the slot text from dateMap as the confirm handler does. The destination check
			// is repeated here because this path places the order itself.
			dateList=new ArrayList<String>();
			for(int key : dateMap.keySet()){
				dateList.add(dateMap.get(key));
			}

			StringBuffer sb=new StringBuffer();
			for(int i=0;i<dateList.size()-1;i++){
				sb.append(dateList.get(i)+",");
			}
			
			sb.append(dateList.get(dateList.size()-1));

			// The confirmed order is placed as the confirm button does for a loaded user.
			String[] split = car.split("--");
			if ("peilian".equals(which)) {
				NetWorkUtils.getInstance().work(PeilianNetInterface.getInstance().order(mine.getUid(), 0, 1, time,
						sb.toString(), hour, location, split[0], split[1]), submitOrderCallBack);
			} else if (tolocation == null || "".equals(tolocation)) {
				toast("请填写到达地点");
			} else {
				NetWorkUtils.getInstance().work(PeilianNetInterface.getInstance().order(mine.getUid(), 0, 2, time,
						sb.toString(), hour, location, tolocation, split[0], split[1]), submitOrderCallBack);
			}

		}
	};
    /**下单回调*/
	private NetWorkCallBack<BaseResult> submitOrderCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {

			// msg 1 means success, and list then holds the order id at index 1 and a time text at
			// index 2. On failure, index 0 holds a code that selects the toast; an unknown code or
			// an empty list gives the last message.
			int msg = JsonUtils.parseMsg(json);
			ArrayList<String> list = JsonUtils.parseMsgOrder(json);
			if (msg == 1) {
				toast("恭喜你，下单成功了");
				
				dateList=new ArrayList<String>();
				
				Set<Integer> set = dateMap.keySet();
				Iterator<Integer> iter = set.iterator();

				while (iter.hasNext()) {
					int key = Integer.parseInt(iter.next() + "");
					dateList.add(dateMap.get(key));
				}

				StringBuffer sb=new StringBuffer();
				for(int i=0;i<dateList.size()-1;i++){
					sb.append(dateList.get(i)+",");
				}
				
				sb.append(dateList.get(dateList.size()-1));
			
				// Sends a reminder with the student's name, the date, slots, order id and phone;
				// its answer goes to pushCallBack, which does nothing with it.
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().pushOrder("订单提醒：学员"+mine.getName()+"预约了"+time+"日"+sb.toString()+"的课程，订单id："+list.get(1).trim()+"，联系电话："+mine.getTelphone(),"", 1,"13800000000"),
						pushCallBack);
				
				
				// One slot opens the order detail with request code 1, whose OK return reloads the
				// slots; several slots open PayOverActivity marked "multi".
				if(dateList.size()==1){
					Bundle b = new Bundle();
					b.putString("orderid", list.get(1).toString());
					b.putSerializable("date", time+" "+list.get(2).toString());
					b.putString("Location", location);
					b.putString("shichang", hour+"");
					openActivityForResult(PeilianCurrOrderDetailActivity.class, b,1);
				}else {
					//多时长订单
					Bundle b = new Bundle();
					b.putString("whichOrder", "multi");
					b.putString("orderid", list.get(1).toString());
					b.putSerializable("date", list.get(2).toString());
					openActivityForResult(PayOverActivity.class, b);
				}
				
				
			} else if(list.size()!=0&&"3".equals(list.get(0))){
				toast("课时段已结束，无法进行预约");
			}else if(list.size()!=0&&"5".equals(list.get(0))){
				toast("您还有未支付的订单，请先支付");
			}else if(list.size()!=0&&"6".equals(list.get(0))){
				toast("您本时段已经预约了其他教练，请预约本教练的其他时段！");
			}else if(list.size()!=0&&"7".equals(list.get(0))){
				toast("您还没有结束科二的课程");
			}else if(list.size()!=0&&"8".equals(list.get(0))){
				//订单数超过的提示错误
				toast("预约失败，您一天最多预约"+maxbook+"次");
				
			}else if(list.size()!=0&&"9".equals(list.get(0))){
				// Code 9 shows a dialog whose two buttons both only dismiss it.
				final NiftyDialogBuilder dialogBuilder=new NiftyDialogBuilder(NoCoachActivity.this, R.style.dialog_untran);
				dialogBuilder.withTitle("提示")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#FFFFFF")
				.withMessage("您还有未评价的订单，请先评价")
				.withMessageColor("#F19228")
				.withEffect(Effectstype.Fadein)
				.withButton1Text("去评价")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				dialogBuilder.dismiss();
				}
				})
				.setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				dialogBuilder.dismiss();
				}
				});
				dialogBuilder.show();
				
			}else if(list.size()!=0&&"10".equals(list.get(0))){
				toast("你的科二学时已经用完");
			}else if(list.size()!=0&&"11".equals(list.get(0))){
				toast("你的科三学时已经用完");
			}else {
				toast("被人抢先预约啦，下次快点吧");
			}
		}

	};

	private NetWorkCallBack<BaseResult> pushCallBack=new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
		}
	};
    
  //判断所选时段与当前时间的小时差是否小于3，是则需要提示
    private boolean isTwoHour(String date) {
    	// Compares hours only: the first two characters of the slot text against the current hour
    	// of day. Example: at 14:xx, slot "16:00" gives 2, under 3, so true; "17:00" gives 3, so
    	// false. Minutes are ignored, and an earlier slot hour gives a negative difference and
    	// true.
    	boolean isTwoHour = false;
		Date now = new Date(); 
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		dateFormat.format(now);
		int nowdate = Integer.parseInt(dateFormat.format(now).substring(0, 2));
		int choosedate = Integer.parseInt(date.substring(0, 2));
		if((choosedate - nowdate)<3){
			isTwoHour = true;
		}
		return isTwoHour;
	}
    
    
    /**
     * Called after chooseNum has already been raised. Confirm marks the cell pressed and records
     * it in chooseMap and dateMap; cancel only lowers chooseNum again. Touching outside does not
     * close the dialog.
     */
    private void isTwoHourDialog(final View view ,final int position) {
    	final NiftyDialogBuilder dialogBuilder=new NiftyDialogBuilder(this, R.style.dialog_untran);
		dialogBuilder.setCanceledOnTouchOutside(false);
		dialogBuilder
				.withTitle("温馨提示")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage("您正在预约的时段距离上课时间仅剩不到2小时了 ，如果确认预约，您将不能直接取消该订单，必须通过电话联系教练后，由教练取消订单")
				.withMessageColor("#000000")
				.withEffect(Effectstype.Fadein)
				.withButton1Text("确认预约")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				dialogBuilder.dismiss();
				view.setBackgroundResource(R.drawable.peilian_date_press);																					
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
			} catch (Exception e) {
				toast("哈哈e学车");
			}
	
	}

}
