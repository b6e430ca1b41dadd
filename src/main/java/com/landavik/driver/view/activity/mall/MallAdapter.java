/*
 * Binds Mall products to mall_item2 rows with title, content, and price plus "哈哈币". The image is
 * fetched through the shared Volley ImageLoader from InitVolley, at NetInterface.IMAGEMALL plus
 * the product path. mallList is the activity's own list, so appended pages appear after
 * notifyDataSetChanged.
 */
package com.landavik.driver.view.activity.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.Mall;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.view.CustomNetWorkImageView;

import java.util.ArrayList;

public class MallAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Mall> mallList;
	private LayoutInflater inflater;

	public MallAdapter(Context context, ArrayList<Mall> mallList) {
		this.context = context;
		this.mallList = mallList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mallList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Mall object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On reuse the fresh holder is replaced by the row's tag, so only inflated rows keep it.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mall_item2, null);
			holder.iconImg = (ImageView) convertView
					.findViewById(R.id.mall_item_img);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.mall_item_title);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.mall_item_content);
			holder.priceTxt = (TextView) convertView
					.findViewById(R.id.mall_item_pricet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleTxt.setText(mallList.get(position).getTitle());
		holder.contentTxt.setText(mallList.get(position).getContent());
		holder.priceTxt.setText(mallList.get(position).getPrice() + "哈哈币");

		// The image view is fetched from the row again and cast to CustomNetWorkImageView, whose
		// setImageUrl takes the Volley loader. mall_item_default covers both the loading and error
		// states.
		CustomNetWorkImageView img = (CustomNetWorkImageView) convertView
				.findViewById(R.id.mall_item_img);
		img.setDefaultImageResId(R.drawable.mall_item_default);
		img.setErrorImageResId(R.drawable.mall_item_default);
		img.setImageUrl(
				NetInterface.IMAGEMALL + mallList.get(position).getPath(),
				InitVolley.getInstance().getImageLoader());

		return convertView;
	}

	class ViewHolder {
		ImageView iconImg;
		TextView titleTxt;
		TextView contentTxt;
		TextView priceTxt;
	}
}
