/*
 * Shows the mall screen: an ad gallery that advances by itself, the user's score, and a grid of
 * products, all filled from network queries started in onStart. A Timer runs ImageTimerTask every
 * five seconds. The task reads the gallery's selected position and posts the next one to
 * autoGalleryHandler, which moves the gallery. onPause clears the task's timeCondition so each run
 * blocks in wait(). onResume sets timeFlag false, and a background thread that polls every 1.5
 * seconds then sets timeCondition and notifies the task so it runs again.
 */
package com.landavik.driver.view.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Ad;
import com.landavik.driver.model.Mall;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.GuideGallery;
import com.landavik.driver.view.MyGridView;
import com.landavik.driver.view.activity.home.ImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class MallFragment extends Fragment{
	private LinearLayout buyLinear;
	private int positon = 0;
	/**
	 * Waker thread, started once in initData; it polls timeFlag and wakes a blocked timer task.
	 */
	private Thread timeThread = null;
	/**
	 * False asks the waker thread to unblock the task on its next pass. onResume sets it false,
	 * and the waker sets it back to true after each pass.
	 */
	public boolean timeFlag = true;
	/**
	 * Volatile so the waker loop sees the write made by onDestroy on another thread.
	 */
	private volatile boolean isExit = false;

	public ImageTimerTask timeTaks = null;

	/**
	 * When this is -1, initView skips the score and init skips the product query.
	 */
	private int uid;

	/**
	 * Runs on the Timer thread, so it never touches the gallery directly and only posts a message
	 * to the handler.
	 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * While false, each run blocks until another thread sets it true and calls notifyAll under
		 * this task's monitor.
		 */
		public volatile boolean timeCondition = true;

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			synchronized (this) {
				// A loop rather than a single wait, so a wakeup that leaves timeCondition false
				// blocks again.
				while(!timeCondition){
					try {
						Thread.currentThread().sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupted();
					}
				}
			}

			try {
				// Asks for the slot after the current one: if item 2 is selected, pos 3 is sent.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				System.out.println(gallerypisition+"");
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", gallerypisition);
				msg.setData(data);
				msg.what = 1;
				// autoGalleryHandler is bound to the looper of the thread that built the fragment,
				// so setSelection runs there and not on the Timer thread.
				autoGalleryHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Both lists are replaced on each onStart; the adapters built in the callbacks wrap whichever
	 * lists are current then.
	 */
	private ArrayList<Ad> adList;
	private ArrayList<Mall> mallList;
	private MallAdapter mallAdapter;
	private MyGridView gridView;
	private TextView scoreTxt;
	private ScrollView scroll;

	/********************************广告********************************/
	public GuideGallery images_ga;
	public List<String> urls;
	/**
	 * Last position computed by the timer task, written on the Timer thread.
	 */
	int gallerypisition = 0;
	/**
	 * One Timer for the fragment's whole life, cancelled in onDestroy.
	 */
	Timer autoGallery = new Timer();
	/********************************广告********************************/

	Uri uri;
	Intent intent;

	/**
	 * Page requested from the server; both paging methods treat page 1 as the first load.
	 */
	private int pageCurrent = 1;
	/**
	 * Set by both paging and paging2 from their own response's count, so it holds the value from
	 * whichever response arrived last.
	 */
	private int pageCount;

	public MallFragment() {
	}

	/**
	 * The argument is not stored, so this builds the same fragment as the no-argument constructor.
	 */
	public MallFragment(int position) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mall, container, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The order matters: initData sets uid, which initView reads, and init goes last because
		// its callbacks use gridView, scroll and images_ga from initView.
		initData();
		initView();

		init();

	}

	@SuppressLint("NewApi")
	private void initView() {
		gridView = (MyGridView) getView().findViewById(R.id.grid_view);
		scroll = (ScrollView) getView().findViewById(R.id.scroll);
		scroll.smoothScrollTo(0, 0);
		scoreTxt = (TextView) getView().findViewById(R.id.mall_score);

		images_ga = (GuideGallery) getView().findViewById(R.id.image_wall_gallery);
		// Hands the gallery a reference back to this fragment.
		images_ga.setMallFragment(this);

		if (uid != -1) {
			// The score comes from the Mine object stored in App under "mine"; if none is stored,
			// the label keeps its layout text.
			Mine mine = (Mine)App.get("mine");
			if(mine != null){
				scoreTxt.setText(mine.getHaha() + "");
			}
		}

		buyLinear = (LinearLayout) getView().findViewById(R.id.mall_buy);
		buyLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BuyNoteActivity.class);
				getActivity().startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), MallDetailActivity.class);
				Bundle b = new Bundle();
				// The grid position indexes mallList directly, so the adapter must keep the list's
				// order.
				b.putInt("product_id", mallList.get(position).getId());
				intent.putExtras(b);
				getActivity().startActivity(intent);
			}
		});

	}

	private void init() {

		// Ads are always requested; products need a known uid and are fetched ten per page,
		// matching the divisor in paging2.
		NetWorkUtils.getInstance().work(NetInterface.getInstance().queryMallAd(),adCallBack);

		if(uid != -1){
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryMall(uid, 10, pageCurrent),mallCallBack);
		}
	}

	private void initData() {

		uid = new SystemUtil(getActivity()).showUid();
		adList = new ArrayList<Ad>();
		mallList = new ArrayList<Mall>();
		// onStart runs again on each return: the timer task and its waker are set up only once.
		if (timeTaks != null) {
			return;
		}
		timeTaks = new ImageTimerTask();
		autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);	// 延迟5秒后 每隔5秒自动切换广告
		timeThread = new Thread(){

					@Override
					public void run() {
						while(!isExit){
							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// notifyAll needs the task's monitor, so the check and the wakeup
							// happen while holding it.
							synchronized (timeTaks) {
								if (!timeFlag) {
									timeTaks.timeCondition = true;
									timeTaks.notifyAll();
								}
							}
							timeFlag = true;
						}
					}
			
		};
		timeThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks the waker thread to unblock the task, so the ads advance again within about 1.5
		// seconds plus the timer period.
		timeFlag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The next timer run blocks inside the task until onResume resumes it.
		timeTaks.timeCondition = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fragment is gone: timeThread ends, and the Timer ends once a task blocked by onPause
		// is let go.
		isExit = true;
		autoGallery.cancel();
		if (timeTaks != null) {
			synchronized (timeTaks) {
				timeTaks.timeCondition = true;
				timeTaks.notifyAll();
			}
		}
	}

	/**
	 * what 1 moves the gallery to the given pos with animation; any other what is ignored.
	 */
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					images_ga.setSelection(msg.getData().getInt("pos"), true);
					break;
				default:
					break;
			}
		}
	};



	/**
	 * Each callback passes the raw JSON straight to its paging method.
	 */
	private NetWorkCallBack<BaseResult> adCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};

	private NetWorkCallBack<BaseResult> mallCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging2(json);
		}
	};

	/**
	 * The page count rounds up: a total of 25 gives 25 % 10 = 5, so 2 + 1 = 3 pages; a total of 20
	 * gives 2; a total of 0 gives 0. Page 1 builds the adapter, and later pages append to it and
	 * refresh.
	 */
	private void paging2(String json) {
		if (pageCurrent == 1) {
			int total = JsonUtils.parseCount(json);
			if (total % 10 == 0) {
				pageCount = total / 10;
			} else {
				pageCount = total / 10 + 1;
			}
			ArrayList<Mall> firstList = JsonUtils.parseMallList2(json);
			mallList.addAll(firstList);

			initListView2();
		} else {
			ArrayList<Mall> otherList = JsonUtils.parseMallList2(json);
			mallList.addAll(otherList);
			mallAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("NewApi")
	private void initListView2() {
		// With no activity attached, no adapter is made, and the items stay in mallList.
		if(getActivity() != null){
			mallAdapter = new MallAdapter(getActivity(), mallList);
			gridView.setAdapter(mallAdapter);
			// Keeps the grid from taking focus, and the scroll below puts the page back at the
			// top.
			gridView.setFocusable(false);
		}
		scroll.smoothScrollTo(0, 0);
	}

	/**
	 * Same page arithmetic as paging2, applied to the ad count.
	 */
	private void paging(String json) {
		if (pageCurrent == 1) {
			int total = JsonUtils.parseCount(json);
			if (total % 10 == 0) {
				pageCount = total / 10;
			} else {
				pageCount = total / 10 + 1;
			}
			ArrayList<Ad> firstList = JsonUtils.parseAdList(json);
			adList.addAll(firstList);

			initListView();
		} else {
			ArrayList<Ad> otherList = JsonUtils.parseAdList(json);
			adList.addAll(otherList);
		}
	}

	private void initListView() {
		// Stores the banner count in App even when it is zero or the fragment is detached.
		App.put("banner_num", adList.size());
		if(getActivity() != null){
			// An empty ad list leaves the gallery without an adapter.
			if(adList.size() != 0){
				ImageAdapter imageAdapter = new ImageAdapter(getActivity(), adList);
				images_ga.setAdapter(imageAdapter);
			}
		}


		// An answer that comes after the fragment has left its screen has no dots to set.
		if (getView() == null) {
			return;
		}
		LinearLayout pointLinear = (LinearLayout)getView().findViewById(R.id.gallery_point_linear);
		pointLinear.removeAllViews();
		pointLinear.setBackgroundColor(Color.argb(200, 135, 135, 152));
		// Always adds four dots, whatever the size of adList, with the first one shown as current.
		for(int i = 0; i < 4; i++)
		{
			ImageView pointView = new ImageView(getActivity());
			if(i == 0)
			{
				pointView.setBackgroundResource(R.drawable.feature_point_cur);
			}
			else
			{
				pointView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(pointView);
		}
	}



	/**
	 * Returns true only when the connectivity service exists, there is an active network, it
	 * reports connected, and its state is CONNECTED; otherwise it returns false, including when
	 * there is no active network.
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
}
