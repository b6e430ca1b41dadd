/*
 * Shows a four-page tabbed screen of ExamCheatsFragment pages, plus two entry panels and a
 * title-bar link that each open another activity. Tapping a tab label calls pager.setCurrentItem.
 * The pager's page-change listener then recolours the labels, so clicks and swipes highlight the
 * same way. Two network callbacks parse a rule list, pick one entry, pass its fields to
 * ExamCheatsWebViewActivity in a Bundle, and then post a Handler message that makes both entry
 * panels clickable again. The fragmentsUpdateFlag array, one flag per page, lets the adapter
 * replace a page's fragment the next time that page is instantiated.
 */
package com.landavik.driver.view.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Share;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetWorkCallBack;

import java.util.ArrayList;

/**
 * 考试秘籍
 */
public class ExamCheatsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout kaoguikeer;
	private LinearLayout kaoguikesan;
	/**
	 * One flag per pager position, four in all to match getCount; a true flag makes
	 * instantiateItem swap in a new fragment for that position and then clear the flag.
	 */
	private boolean[] fragmentsUpdateFlag = new boolean[4];
	private ViewPager pager;
	private Context context;
	private TextView new_Jetta, old_Jetta, Santana, other_Types, keerTxt, kesanTxt;
	/**
	 * Each of these two fields is filled only inside its network callback, from the parsed rule
	 * list, just before the detail screen is started.
	 */
	private Share keerKaogui;
	private Share kesanKaogui;

	/**
	 * initData runs before initView, so the two App flags are set to "no" before any fragment is
	 * created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_cheats);
		context = this;
		initData();
		initView();
	}

	private void initView() {

		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView txt = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		txt.setText("考试秘籍");

		TextView txt1 = (TextView) titlebar.findViewById(R.id.titlebar_right_text);
		txt1.setText("我的收藏");
		txt1.setVisibility(View.VISIBLE);
		txt1.setOnClickListener(this);

		new_Jetta = (TextView) findViewById(R.id.new_jetta);
		new_Jetta.setOnClickListener(this);

		old_Jetta = (TextView) findViewById(R.id.old_jetta);
		old_Jetta.setOnClickListener(this);

		Santana = (TextView) findViewById(R.id.santana);
		Santana.setOnClickListener(this);

		other_Types = (TextView) findViewById(R.id.other_types);
		other_Types.setOnClickListener(this);

		keerTxt = (TextView) findViewById(R.id.keertxt);
		kesanTxt = (TextView) findViewById(R.id.kesantxt);
		// The pager opens on page 0 and does not call onPageSelected for that first page, so the
		// first tab is highlighted here by hand.
		new_Jetta.setTextColor(getResources().getColor(R.color.main_title_button));

		kaoguikeer = (LinearLayout) findViewById(R.id.kaoguikeer);
		kaoguikeer.setOnClickListener(this);

		kaoguikesan = (LinearLayout) findViewById(R.id.kaoguikesan);
		kaoguikesan.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.exam_pager_kaogui);
		FragmentAdapter fa = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(fa);
		pager.setOnPageChangeListener(new PageListener());
		// With four pages and a limit of 4 on each side, every page stays alive after it has been
		// created rather than being destroyed when it scrolls off screen.
		pager.setOffscreenPageLimit(4);

	}

	private void initData() {
		App.put("SELECT_ALL", "no");
		App.put("YNMulChoice", "no");
	}

	@Override
	public void onClick(View v) {
		// The intent is built for every click, but only the two entry panels start it; the tab
		// cases just move the pager, and its listener updates the colours.
		Intent intent = new Intent(context, ExamCheatsWebViewActivity.class);
		switch (v.getId()) {
		case R.id.kaoguikeer:
			Bundle bundle = new Bundle();
			bundle.putString("Type", "kaogui2");
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		case R.id.kaoguikesan:
			Bundle bundle1 = new Bundle();
			bundle1.putString("Type", "kaogui4");
			intent.putExtras(bundle1);
			context.startActivity(intent);
			break;

		// The tab-to-page mapping here (0 to 3) must match the positions that
		// PageListener.onPageSelected highlights.
		case R.id.new_jetta:
			pager.setCurrentItem(0);
			break;
		case R.id.old_jetta:
			pager.setCurrentItem(1);
			break;
		case R.id.santana:
			pager.setCurrentItem(2);
			break;
		case R.id.other_types:
			pager.setCurrentItem(3);
			break;
		case R.id.titlebar_right_text:
			openActivity(ExamCheatsMySkillsActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 回调完成后恢复考规入口的点击
	 */
	private android.os.Handler handler = new android.os.Handler() {
		// Message code 1 makes both entry panels clickable again; any other code is ignored. The
		// Handler is created with the activity, so its messages run on the main thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				kaoguikeer.setClickable(true);
				kaoguikesan.setClickable(true);
				break;
			default:
				break;
			}
		}
	};

	private NetWorkCallBack<BaseResult> keerKaoguiCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// Takes the first parsed rule; an empty list throws before the re-enable message is
			// sent.
			ArrayList<Share> examRuleList = JsonUtils.parseExamRules(json);
			keerKaogui = examRuleList.get(0);
			Bundle bundle = new Bundle();
			bundle.putString("Thumb", keerKaogui.getPic());
			bundle.putString("Title", keerKaogui.getTitle());
			bundle.putString("Disc", keerKaogui.getContent());
			bundle.putString("url", keerKaogui.getUrl());
			bundle.putInt("Tid", keerKaogui.getId());
			bundle.putString("Type", "kaogui2");
			Intent intent = new Intent(context, ExamCheatsWebViewActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
			// The re-enable message is sent only after the detail activity has been started.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	private NetWorkCallBack<BaseResult> kesanKaoguiCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// Uses index 1, so the parsed list must hold at least two rules.
			ArrayList<Share> examRuleList = JsonUtils.parseExamRules(json);
			kesanKaogui = examRuleList.get(1);
			Bundle bundle = new Bundle();
			bundle.putString("Thumb", kesanKaogui.getPic());
			bundle.putString("Title", kesanKaogui.getTitle());
			bundle.putString("Disc", kesanKaogui.getContent());
			bundle.putString("url", kesanKaogui.getUrl());
			bundle.putInt("Tid", kesanKaogui.getId());
			bundle.putString("Type", "kaogui");
			Intent intent = new Intent(context, ExamCheatsWebViewActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Keeps its own reference to the FragmentManager so instantiateItem can run extra transactions
	 * to replace a page.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		FragmentManager fm;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it finds no fragment already stored under
			// the page's tag.
			return new ExamCheatsFragment(position, context);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the old fragment's tag for the replacement, so later lookups for this
			// position find the new fragment instead of building another.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			String fragmentTag = fragment.getTag();
			if (fragmentsUpdateFlag[position]) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);

				fragment = new ExamCheatsFragment(position, context);
				ft.add(container.getId(), fragment, fragmentTag);
				ft.attach(fragment);
				ft.commit();
				fragmentsUpdateFlag[position] = false;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at four pages, matching the four tab labels and the length of
			// fragmentsUpdateFlag.
			return 4;
		}
	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Sets all four labels to black, then colours only the selected position; a position
		 * outside 0 to 3 leaves every label black.
		 */
		@Override
		public void onPageSelected(int position) {
			new_Jetta.setTextColor(getResources().getColor(R.color.black));
			old_Jetta.setTextColor(getResources().getColor(R.color.black));
			Santana.setTextColor(getResources().getColor(R.color.black));
			other_Types.setTextColor(getResources().getColor(R.color.black));

			switch (position) {
			case 0:
				new_Jetta.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 1:
				old_Jetta.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 2:
				Santana.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 3:
				other_Types.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			}
		}
	}

	/**
	 * Puts the labels back to the starting state: the first label highlighted and the other three
	 * black.
	 */
	private void ChangeTextviewCloor() {
		new_Jetta.setTextColor(getResources().getColor(R.color.main_title_button));
		old_Jetta.setTextColor(getResources().getColor(R.color.black));
		Santana.setTextColor(getResources().getColor(R.color.black));
		other_Types.setTextColor(getResources().getColor(R.color.black));

	}
}
