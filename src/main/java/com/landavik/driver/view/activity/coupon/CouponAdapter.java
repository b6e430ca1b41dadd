/*
 * Binds the coupon list to coupon_item rows, showing a label chosen by style, the title, the
 * content and the first ten characters of the end time. It holds the same list instance the
 * activity appends to, so notifyDataSetChanged after an append shows the new rows without building
 * a new adapter.
 */
package com.landavik.driver.view.activity.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.Coupon;

import java.util.ArrayList;

/***
 * 优惠券列表 Adapter
 * 
 * */
public class CouponAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Coupon> couponList;

	public CouponAdapter(Context context, ArrayList<Coupon> couponList) {
		this.context = context;
		this.couponList = couponList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Coupon, so anything needing the coupon must read
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A new holder is made on each call but replaced by the tagged one when a row view is
		// reused. The four views are looked up only once for each inflated row.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_item, null);
			holder.title1Txt = (TextView) convertView.findViewById(R.id.coupon_item_title1);
			holder.title2Txt = (TextView) convertView.findViewById(R.id.coupon_item_title2);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.coupon_item_content);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.coupon_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = couponList.get(position);
		// Style 1 gets one label, and any other value, not just 2, gets the other.
		if(coupon.getStyle()==1){
			holder.title1Txt.setText("e陪练");
		}else{
			holder.title1Txt.setText("e陪驾");
		}
		holder.title2Txt.setText(coupon.getTitle());
		holder.contentTxt.setText(coupon.getContent());
		// The end time must have at least ten characters, or substring throws
		// StringIndexOutOfBoundsException. For example, a 19-character timestamp keeps only its
		// first 10 characters.
		holder.timeTxt.setText(coupon.getEndTime().substring(0,10));
		return convertView;
	}
	class ViewHolder {
		TextView title1Txt, title2Txt,contentTxt,timeTxt;

	}
}
