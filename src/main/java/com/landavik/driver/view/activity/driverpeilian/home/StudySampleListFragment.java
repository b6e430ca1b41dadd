/*
 * Shows a side menu with the current user's profile and opens a screen for each tapped row. The
 * layout is inflated in onCreateView, and onActivityCreated binds the views and makes this
 * fragment the click listener for every row. Each time onStart runs, it fills the profile area
 * from the "mine" object cached in App. If nothing is cached and a remembered user id exists, it
 * requests the profile, and mineCallBack caches and displays the result. The phone text also acts
 * as the login flag: the logged-out branches write "未登录" there, and onClick reads it to choose
 * between the login and profile screens.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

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
import com.landavik.driver.view.activity.addprice.AddPriceActiviy;
import com.landavik.driver.view.activity.feedback.FeedBackListActivity;
import com.landavik.driver.view.activity.home.LoginActivity;
import com.landavik.driver.view.activity.home.OutMineActivity;
import com.landavik.driver.view.activity.mall.MallActivity;
import com.landavik.driver.view.activity.message.NoticeListActivity;
import com.landavik.driver.view.activity.more.MoreActivity;
import com.landavik.driver.view.activity.order.OneClickOrderActivity;
import com.landavik.driver.view.activity.pricetable.PriceTableActivity;

import java.util.Set;

public class StudySampleListFragment extends Fragment implements
		View.OnClickListener {
	private ImageView mobileImg;
	private TextView mobileTxt;
	/**
	 * onclickLinear is made INVISIBLE in initView, so it keeps its layout space but cannot be
	 * seen.
	 */
	private LinearLayout historyOrderLinear, feedbackLinear, addPriceLinear,
			messageLinear, mineLinear, onclickLinear;
	private LinearLayout moreLinear;

	private LinearLayout mallLinear, priceTableLinear;

	private TextView nameTxt, phoneTxt;
	private TextView priceTxt, freeTxt, hahaTxt;

	private ImageView logoImg;
	private CustomNetWorkImageView headImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.study_slidingmenu_mine, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the view only after onCreateView has returned, so initView can run
		// here but not any earlier.
		initView();
	}

	private void initView() {
		mobileImg = (ImageView) getView().findViewById(R.id.sliding_mine_mobile_icon);
		mobileTxt = (TextView) getView().findViewById(R.id.sliding_mine_moblie_txt);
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

		onclickLinear = (LinearLayout) getView().findViewById(R.id.mine_onclick);
		// INVISIBLE rather than GONE keeps the row's space in the layout; its click listener is
		// still registered below.
		onclickLinear.setVisibility(View.INVISIBLE);
		priceTxt = (TextView) getView().findViewById(R.id.mine_price);
		freeTxt = (TextView) getView().findViewById(R.id.mine_free);
		hahaTxt = (TextView) getView().findViewById(R.id.mine_haha);

		headImg = (CustomNetWorkImageView) getView().findViewById(R.id.slidingmenu_head);

		logoImg = (ImageView) getView().findViewById(R.id.slidingmenu_logo);
		// App.get returns an untyped value, hence the cast; calling equals on the literal keeps a
		// null or absent "study" entry from throwing and leaves the default logo.
		String study = (String) App.get("study");
		if ("peilian".equals(study)) {
			logoImg.setImageResource(R.drawable.study_logo);
		}

		// Each row registered here is dispatched by id in onClick, so a new row needs both a
		// registration and a case.
		mobileImg.setOnClickListener(this);
		mobileTxt.setOnClickListener(this);
		historyOrderLinear.setOnClickListener(this);
		feedbackLinear.setOnClickListener(this);
		addPriceLinear.setOnClickListener(this);
		mineLinear.setOnClickListener(this);
		moreLinear.setOnClickListener(this);
		mallLinear.setOnClickListener(this);
		priceTableLinear.setOnClickListener(this);
		messageLinear.setOnClickListener(this);
		onclickLinear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids without a case fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.mine_feedback:
			Intent intent2Feedback = new Intent(getActivity(),
					FeedBackListActivity.class);
			getActivity().startActivity(intent2Feedback);
			break;
		case R.id.mine_add_price:
			Intent intent2AddPrice = new Intent(getActivity(),
					AddPriceActiviy.class);
			getActivity().startActivity(intent2AddPrice);
			break;
		case R.id.mine_login:
			// The login decision reads the displayed phone text, so it depends on onStart or
			// mineCallBack having written "未登录" for the logged-out state.
			if ("未登录".equals(phoneTxt.getText().toString())) {
				Intent intent2Login = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(intent2Login);
			} else {
				// The cached Mine is passed on as a Serializable extra under the same "mine" key.
				Mine mine = (Mine) App.get("mine");
				Bundle b = new Bundle();
				b.putSerializable("mine", mine);
				Intent intent2Mine = new Intent(getActivity(),
						OutMineActivity.class);
				intent2Mine.putExtras(b);
				getActivity().startActivity(intent2Mine);
			}

			break;
		case R.id.mine_more:
			Intent intent2More = new Intent(getActivity(), MoreActivity.class);
			getActivity().startActivity(intent2More);
			break;
		case R.id.mine_message:
			Intent intent2Message = new Intent(getActivity(),
					NoticeListActivity.class);
			getActivity().startActivity(intent2Message);
			break;
		case R.id.sliding_mine_mobile_icon:
		// The icon and the text share the same case, so tapping either one places the call.
		case R.id.sliding_mine_moblie_txt:
			// ACTION_CALL dials at once without the dialer's confirmation and needs the CALL_PHONE
			// permission.
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + "4000000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			break;
		case R.id.mine_e_mall:
			Intent intent2Mall = new Intent(getActivity(), MallActivity.class);
			getActivity().startActivity(intent2Mall);
			break;
		case R.id.mine_price_table:
			Intent intent2PriceTable = new Intent(getActivity(), PriceTableActivity.class);
			getActivity().startActivity(intent2PriceTable);
			break;
		case R.id.mine_onclick:
			Intent intent2Onclick = new Intent(getActivity(),
					OneClickOrderActivity.class);
			getActivity().startActivity(intent2Onclick);
			break;
		default:
			break;
		}
	}

	/**
	 * The parsed profile is stored in App before the null check, so a failed parse caches null and
	 * the next onStart asks the server again. An empty name is shown the same way as being logged
	 * out.
	 */
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String strResult) {
			Mine mine = JsonUtils.parseMine(strResult);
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
					// Appending "" turns the value into a String, so the CharSequence overload of
					// setText is used; an int argument would otherwise be read as a resource id.
					hahaTxt.setText(mine.getHaha() + "");
					// The avatar URL is the server host, then "zhuceguanli/", then the icon path;
					// it is loaded as a rounded image through the shared Volley ImageLoader.
					headImg.setRoundedImageUrl(NetInterface.HOST + "zhuceguanli/"
							+ mine.getIconPath(), InitVolley.getInstance()
							.getImageLoader());
				}
			}
		}
	};

	/**
	 * onStart runs every time the fragment becomes visible, so returning from the login or profile
	 * screens refreshes the profile area.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Mine mine = (Mine) App.get("mine");
		SystemUtil su = new SystemUtil(getActivity());
		// A user id is read only when showRemember returns 1; otherwise id stays at the -1
		// sentinel and no request is made.
		int isRemember = su.showRemember();
		int id = -1;
		if (isRemember == 1) {
			id = su.showUid();
		}
		// A cached profile is drawn directly, and the JPush alias is then set to its telephone on
		// every onStart; the alias callback ignores the result.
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
				hahaTxt.setText(mine.getHaha() + "");
				headImg.setRoundedImageUrl(NetInterface.HOST + "zhuceguanli/" + mine.getIconPath(), InitVolley.getInstance().getImageLoader());
			}

			// 绑定别名
			JPushInterface.setAlias(getActivity(), mine.getTelphone(), new TagAliasCallback() {

				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
				}
			});
		} else {
			if (id != -1) {
				// The request is asynchronous, and mineCallBack updates the views when it
				// completes. Because that callback does not set the JPush alias, the alias is
				// bound on a later onStart, once the profile is cached.
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryMineDetail(id), mineCallBack);
			} else {
				// With no cache and no remembered id, the logged-out placeholders are shown.
				if (mine == null) {
					nameTxt.setText("用户");
					phoneTxt.setText("未登录");
					priceTxt.setText("");
					freeTxt.setText("");
					hahaTxt.setText("");
					headImg.setImageResource(R.drawable.ic_launcher);

				}
			}

		}

	}

}
