/*
 * Shows one product's details and lets the stored user buy it. initData reads "product_id" from
 * the intent extras and the user stored under "mine", then requests the details. productCallBack
 * fills the text and image views and decides whether buyBtn is usable. The buy button reveals
 * submitLinear and disables the scroll view, the close button hides the panel, and the submit
 * button sends buyProduct with the user's uid and the product id. buyProductCallBack hides the
 * panel and, on success, lowers the stored balance by the price.
 */
package com.landavik.driver.view.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mall;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.CustomNetWorkImageView;

/**
 * 商品详情
 * 
 */
public class MallDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * 商品价格
	 */
	private TextView priceTxt;
	/**
	 * 商品简介
	 */
	private TextView productIntroductionTxt;

	/**
	 * 购买流程
	 */
	private TextView buyFlowTxt;

	/**
	 * 使用方法
	 */
	private TextView introductionTxt;

	/**
	 * 注意事项
	 */
	private TextView warningTxt;

	/**
	 * 商城图片
	 */
	private CustomNetWorkImageView img;

	/**
	 * 商城详情
	 */
	private Mall mall;

	/**
	 * 用户信息
	 */
	private Mine mine;
	/**
	 * 商品id
	 */
	private int productId;

	/**
	 * 确认购买面板
	 */
	private LinearLayout submitLinear;
	/**
	 * Disabled while the confirm panel is open and re-enabled whenever the panel is hidden.
	 */
	private ScrollView scrollView;

	/**
	 * 确定
	 */
	private Button submitBtn;

	/**
	 * 关闭按钮
	 */
	private ImageView closeImg;

	/**
	 * 购买按钮
	 */
	private Button buyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_detail);
		initData();
		initView();
	}

	private void initView() {
		getTitleBar().setTitle("商品详情");
		priceTxt = (TextView) findViewById(R.id.mall_detail_price);
		productIntroductionTxt = (TextView) findViewById(R.id.mall_detail_productintroduction);
		introductionTxt = (TextView) findViewById(R.id.mall_detail_introduction);
		buyFlowTxt = (TextView) findViewById(R.id.mall_detail_buyflow);
		warningTxt = (TextView) findViewById(R.id.mall_detail_warning);
		img = (CustomNetWorkImageView) findViewById(R.id.mall_detail_img);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		submitLinear = (LinearLayout) findViewById(R.id.submit_linear);
		submitBtn = (Button) findViewById(R.id.mall_detail_submit);
		// The confirm panel starts disabled and is enabled only by the buy button.
		submitLinear.setEnabled(false);
		closeImg = (ImageView) findViewById(R.id.mall_detail_buy_close);
		buyBtn = (Button) findViewById(R.id.mall_detail_buy_btn);
		// Buying waits for the product: the submit button reads mall.
		buyBtn.setEnabled(false);
		closeImg.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

	}

	private void initData() {
		mine = (Mine) App.get("mine");
		Bundle b = getIntent().getExtras();
		// Expects extras holding "product_id", as BuyNoteActivity's row click puts them.
		productId = b.getInt("product_id");
		new NetWorkUtils().getInstance().work(
				new NetInterface().getInstance().queryMallDetail(productId),
				productCallBack);
	}

	@SuppressWarnings("rawtypes")
	private NetWorkCallBack<BaseResult> productCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			mall = JsonUtils.parseMallDetail(json);

			// The price is shown as the bare number. The image falls back to banner_img while
			// loading or on error.
			priceTxt.setText(mall.getPrice() + "");
			productIntroductionTxt.setText(mall.getProductIntroduction());
			buyFlowTxt.setText(mall.getBuyFlow());
			introductionTxt.setText(mall.getIntroduction());
			warningTxt.setText(mall.getWarning());
			img.setDefaultImageResId(R.drawable.banner_img);
			img.setErrorImageResId(R.drawable.banner_img);
			img.setImageUrl(NetInterface.IMAGEMALL + mall.getPath(),
					InitVolley.getInstance().getImageLoader());

			// Buying is disabled when the user's haha balance is below the price. If no user is
			// logged in, the button is enabled.
			buyBtn.setEnabled(true);
			if (mine != null) {
				// For example, haha 80 with price 100 disables the button, while haha 100 with
				// price 100 leaves it enabled, since equality passes.
				if (mine.getHaha() < mall.getPrice()) {
					buyBtn.setEnabled(false);
				}
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mall_detail_buy_btn:
			submitLinear.setVisibility(View.VISIBLE);
			// Scrolling stays disabled while the confirm panel is shown. Each path that hides the
			// panel re-enables it.
			scrollView.setEnabled(false);
			submitLinear.setEnabled(true);
			break;
		case R.id.mall_detail_buy_close:
			submitLinear.setVisibility(View.GONE);
			scrollView.setEnabled(true);
			submitLinear.setEnabled(false);
			break;
		case R.id.mall_detail_img:
			submitLinear.setVisibility(View.GONE);
			scrollView.setEnabled(true);
			submitLinear.setEnabled(false);
			break;
		case R.id.mall_detail_submit:
			// Without a stored user, only a toast is shown and no request is sent.
			if (mine != null) {
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().buyProduct(
								mine.getUid(), mall.getId()),
						buyProductCallBack);
			} else {
				toast("您还没有登录，请先登录");
			}

			break;

		}
	}

	@SuppressWarnings("rawtypes")
	private NetWorkCallBack<BaseResult> buyProductCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// A parsed value of 1 is treated as success; any other value counts as failure.
			int msg = JsonUtils.parseMsg(json);
			// The panel is closed whatever the result.
			submitLinear.setVisibility(View.GONE);
			scrollView.setEnabled(true);
			submitLinear.setEnabled(false);
			if (msg == 1) {
				toast("购买成功");
				// The balance is updated locally rather than re-read: haha 500 with price 120
				// leaves 380, which is written back under "mine".
				int haha = mine.getHaha() - mall.getPrice();
				mine.setHaha(haha);
				App.put("mine", mine);
			} else {
				toast("购买失败");
			}

		}

	};
}
