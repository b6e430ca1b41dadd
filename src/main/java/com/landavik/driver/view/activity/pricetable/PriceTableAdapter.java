/*
 * Renders price rows in a ListView, one per item in the list it was given, which it keeps by
 * reference. The first three positions get fixed people-per-car labels and the row's price
 * followed by "元". Row views are inflated from price_table_item and reused through a ViewHolder
 * kept in each view's tag.
 */
package com.landavik.driver.view.activity.pricetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.PriceTable;

import java.util.ArrayList;

public class PriceTableAdapter extends BaseAdapter {
	private ArrayList<PriceTable> priceTableList;
	private Context context;
	private LayoutInflater inflater;

	public PriceTableAdapter(Context context, ArrayList<PriceTable> priceTableList) {
		this.context = context;
		this.priceTableList = priceTableList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count follows the list size, and PriceTableActivity passes three rows.
		return priceTableList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the PriceTable at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int whichTime;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A recycled view already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.price_table_item, null);
			holder.numTxt = (TextView) convertView.findViewById(R.id.price_table_item_date);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.price_table_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only positions 0 to 2 get a label. Any later position is returned with its texts
		// unchanged.
		if (position == 0) {
			holder.numTxt.setText("一人一车");
			// For example, a price of 100 shows as "100元".
			holder.priceTxt.setText(priceTableList.get(position).getPrice() + "元");
		} else if (position == 1) {
			holder.numTxt.setText("二人一车");
			holder.priceTxt.setText(priceTableList.get(position).getPrice() + "元");
		} else if (position == 2) {
			holder.numTxt.setText("三人一车");
			holder.priceTxt.setText(priceTableList.get(position).getPrice() + "元");
		}

		return convertView;
	}

	class ViewHolder {
		TextView numTxt;
		TextView priceTxt;

	}
}
