/*
 * Builds the side menu's account panel: a header with the user's name, phone, a ￥ price, a count
 * in 张 and the haha value, plus rows that each open another screen. onStart fills the header from
 * the Mine cached in App under "mine". Failing that, when the remember flag is 1 and a uid is
 * stored, it fetches the Mine from the server through mineCallBack, which caches and shows it. The
 * phone text doubles as login state: it reads "未登录" when nobody is shown, and the login row uses
 * it to choose between LoginActivity and OutMineActivity.
 */
package com.landavik.driver.view.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomNetWorkImageView;
import com.landavik.driver.view.activity.feedback.FeedBackListActivity;
import com.landavik.driver.view.activity.feedback.PrivateLetterListActivity;
import com.landavik.driver.view.activity.mall.MallActivity;
import com.landavik.driver.view.activity.order.OrderListActivity;
import com.landavik.driver.view.activity.message.MessageListActivity;
import com.landavik.driver.view.activity.more.MoreActivity;
import com.landavik.driver.view.activity.pricetable.PriceTableActivity;
import com.landavik.driver.view.activity.progress.ProgressActivity;

import java.util.Set;

public class SampleListFragment extends Fragment implements View.OnClickListener {

	private LinearLayout currentOrderLinear, historyOrderLinear, feedbackLinear,
			addPriceLinear, messageLinear, mineLinear,
			moreLinear, mallLinear, priceTableLinear, letterLinear;
	private ImageView mobileImg;
	private TextView mobileTxt, nameTxt, phoneTxt, priceTxt, freeTxt, hahaTxt;
	private CustomNetWorkImageView headImg;

	/**
	 * Returns a fragment whose argument Bundle is empty.
	 */
	public static SampleListFragment newInstance(int position) {
		SampleListFragment pageFragment = new SampleListFragment();
		Bundle args = new Bundle();
		pageFragment.setArguments(args);
		return pageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.slidingmenu_mine, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here because getView() only returns the layout once onCreateView has
		// returned it.
		initView();
	}

	private void initView() {
		mobileImg = (ImageView) getView().findViewById(R.id.sliding_mine_mobile_icon);
		mobileTxt = (TextView) getView().findViewById(R.id.sliding_mine_moblie_txt);
		currentOrderLinear = (LinearLayout) getView().findViewById(R.id.mine_current_order);
		historyOrderLinear = (LinearLayout) getView().findViewById(R.id.mine_history_order);
		feedbackLinear = (LinearLayout) getView().findViewById(R.id.mine_feedback);
		addPriceLinear = (LinearLayout) getView().findViewById(R.id.mine_add_price);
		messageLinear = (LinearLayout) getView().findViewById(R.id.mine_message);
		mineLinear = (LinearLayout) getView().findViewById(R.id.mine_login);
		moreLinear = (LinearLayout) getView().findViewById(R.id.mine_more);
		mallLinear = (LinearLayout) getView().findViewById(R.id.mine_e_mall);
		priceTableLinear = (LinearLayout) getView().findViewById(R.id.mine_price_table);
		nameTxt = (TextView) getView().findViewById(R.id.mine_name);
		phoneTxt = (TextView) getView().findViewById(R.id.mine_phone);
		letterLinear = (LinearLayout) getView().findViewById(R.id.mine_private_letter);
		priceTxt = (TextView) getView().findViewById(R.id.mine_price);
		freeTxt = (TextView) getView().findViewById(R.id.mine_free);
		hahaTxt = (TextView) getView().findViewById(R.id.mine_haha);
		headImg = (CustomNetWorkImageView) getView().findViewById(R.id.slidingmenu_head);

		// The phone icon and text share one call action; the name, phone and figure texts get no
		// click handler.
		mobileImg.setOnClickListener(this);
		mobileTxt.setOnClickListener(this);
		historyOrderLinear.setOnClickListener(this);
		currentOrderLinear.setOnClickListener(this);
		feedbackLinear.setOnClickListener(this);
		addPriceLinear.setOnClickListener(this);
		mineLinear.setOnClickListener(this);
		moreLinear.setOnClickListener(this);
		mallLinear.setOnClickListener(this);
		priceTableLinear.setOnClickListener(this);
		messageLinear.setOnClickListener(this);
		letterLinear.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mine_login:
				// The phone text acts as the login flag. onStart and mineCallBack write "未登录" when
				// nothing is cached or the Mine has an empty name, so those cases open
				// LoginActivity.
				if ("未登录".equals(phoneTxt.getText().toString())) {
					Intent intent2Login = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent2Login);
				} else {
					// Any other phone text opens OutMineActivity, with the cached Mine as its
					// serializable "mine" extra, which that activity reads on create.
					Mine mine = (Mine) App.get("mine");
					Bundle bundle = new Bundle();
					bundle.putSerializable("mine", mine);
					Intent intent2Mine = new Intent(getActivity(), OutMineActivity.class);
					intent2Mine.putExtras(bundle);
					getActivity().startActivity(intent2Mine);
				}
				break;
			case R.id.mine_current_order:
				Intent intent2CurrentOrder = new Intent(getActivity(),
						OrderListActivity.class);
				getActivity().startActivity(intent2CurrentOrder);
				break;
			case R.id.mine_feedback:
				Intent intent2Feedback = new Intent(getActivity(),
						FeedBackListActivity.class);
				getActivity().startActivity(intent2Feedback);
				break;
			case R.id.mine_price_table:
				Intent intent2PriceTable = new Intent(getActivity(),
						PriceTableActivity.class);
				getActivity().startActivity(intent2PriceTable);
				break;
			case R.id.mine_e_mall:
				Intent intent2Mall = new Intent(getActivity(), MallActivity.class);
				getActivity().startActivity(intent2Mall);
				break;
			case R.id.mine_add_price:
				Intent intent2Progress = new Intent(getActivity(), ProgressActivity.class);
				getActivity().startActivity(intent2Progress);
				break;
			case R.id.mine_private_letter:
				Intent intent2Letter = new Intent(getActivity(), PrivateLetterListActivity.class);
				getActivity().startActivity(intent2Letter);
				break;
			case R.id.mine_more:
				Intent intent2More = new Intent(getActivity(), MoreActivity.class);
				getActivity().startActivity(intent2More);
				break;
			case R.id.mine_message:
				Intent intent2Message = new Intent(getActivity(), MessageListActivity.class);
				getActivity().startActivity(intent2Message);
				break;
			case R.id.sliding_mine_mobile_icon:
			case R.id.sliding_mine_moblie_txt:
				// ACTION_CALL dials the fixed number directly, which needs the CALL_PHONE
				// permission; FLAG_ACTIVITY_NEW_TASK is set on the intent.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +
						"4000000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
				break;
		}
	}

	/**
	 * Runs each time the fragment starts, so the header is rebuilt after returning from login or
	 * OutMineActivity. A cached Mine takes priority; without one, a stored uid is used only when
	 * the remember flag is 1. Example: remember 1 with a saved uid of 42 and nothing cached
	 * fetches user 42, while remember 0 leaves uid at -1 and shows the placeholders.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Mine mine = (Mine) App.get("mine");
		SystemUtil su = new SystemUtil(getActivity());
		int remember = su.showRemember();
		int uid = -1;
		if (remember == 1) {
			uid = su.showUid();
		}
		// A cached Mine also sets the push alias to its phone, even when an empty name makes the
		// header show the placeholders.
		if (mine != null) {
			// An empty name counts as not signed in, so the header shows the same placeholders as
			// when nothing is cached.
			if ("".equals(mine.getName())) {
				nameTxt.setText("用户");
				phoneTxt.setText("未登录");
				priceTxt.setText("");
				freeTxt.setText("");
				hahaTxt.setText("");
				headImg.setImageResource(R.drawable.ic_launcher);
			} else {
				nameTxt.setText(mine.getName());
				phoneTxt.setText(mine.getTelphone());
				// The price gets a ￥ prefix, free gets " 张" appended and haha is turned into text
				// by concatenation. The head image URL is NetInterface.IMAGE followed by the icon
				// path.
				priceTxt.setText("￥" + mine.getPrice());
				freeTxt.setText(mine.getFree() + " 张");
				hahaTxt.setText(mine.getHaha()+"");
				headImg.setRoundedImageUrl(NetInterface.IMAGE + mine.getIconPath(),
						InitVolley.getInstance().getImageLoader());
			}

			//赋予极光推送的别名
			JPushInterface.setAlias(getActivity(), mine.getTelphone(), new TagAliasCallback() {

				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {

				}
			});
		} else if (uid != -1) {
			// With no network connection, no request is made and the header keeps whatever it
			// showed before.
			if (NetWorkUtils.checkNet(getActivity())) {
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryMineDetail(uid),
						mineCallBack);
			}
		} else if (mine == null) {
			// Reached only when nothing is cached and uid is -1, because the remember flag is not
			// 1 or the stored uid is -1, as after log-out.
			nameTxt.setText("用户");
			phoneTxt.setText("未登录");
			priceTxt.setText("");
			freeTxt.setText("");
			hahaTxt.setText("");
			headImg.setImageResource(R.drawable.ic_launcher);
		}
	}

	/**
	 * Caches the parsed result in App under "mine" even when it is null, so a null result leaves
	 * the header unchanged and the next onStart with a usable uid asks again. A non-null result
	 * fills the header as onStart does, except for the push alias, which the next onStart sets
	 * from the cache.
	 */
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			Mine mine = JsonUtils.parseMine(json);
			App.put("mine", mine);
			if (mine != null) {
				if ("".equals(mine.getName())) {
					nameTxt.setText("用户");
					phoneTxt.setText("未登录");
					priceTxt.setText("");
					freeTxt.setText("");
					hahaTxt.setText("");
					headImg.setImageResource(R.drawable.ic_launcher);
				} else {
					nameTxt.setText(mine.getName());
					phoneTxt.setText(mine.getTelphone());
					priceTxt.setText("￥" + mine.getPrice());
					freeTxt.setText(mine.getFree() + " 张");
					hahaTxt.setText(mine.getHaha()+"");
					headImg.setRoundedImageUrl(NetInterface.IMAGE + mine.getIconPath(),
							InitVolley.getInstance().getImageLoader());
				}

			}
		}

	};

}
