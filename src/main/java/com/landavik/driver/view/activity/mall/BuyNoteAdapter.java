/*
 * Binds BuyNote records to buynote_item rows, showing the name, the price with the "哈哈币" suffix,
 * and an image loaded from NetInterface.IMAGEMALL plus the note's path. It keeps the same list
 * instance the activity appends to, so notifyDataSetChanged there is enough to show new pages.
 */
package com.landavik.driver.view.activity.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.imageviewloader.ImageDownloader;
import com.landavik.driver.model.BuyNote;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.view.CustomNetWorkImageView;

import java.util.ArrayList;

public class BuyNoteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BuyNote> noteList;

	public BuyNoteAdapter(Context context, ArrayList<BuyNote> noteList) {
		this.context = context;
		this.noteList = noteList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return noteList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the BuyNote at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder stored in its tag, so the ViewHolder made here is kept
		// only when a row is inflated.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.buynote_item, null);

			holder.iconImg = (CustomNetWorkImageView) convertView
					.findViewById(R.id.buynote_item_img);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.buynote_item_name);
			holder.priceTxt = (TextView) convertView
					.findViewById(R.id.buynote_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuyNote bn = noteList.get(position);
		holder.nameTxt.setText(bn.getName());
		holder.priceTxt.setText(bn.getPrice() + "哈哈币");

		CustomNetWorkImageView img = (CustomNetWorkImageView) convertView
				.findViewById(R.id.buynote_item_img);
		img.setDefaultImageResId(R.drawable.mall_item_default);
		img.setErrorImageResId(R.drawable.mall_item_default);
		// A new ImageDownloader is built for each bound row, with mall_item_default as its
		// placeholder drawable.
		ImageDownloader downloader = new ImageDownloader(context, context
				.getResources().getDrawable(R.drawable.mall_item_default));

		downloader.download(NetInterface.IMAGEMALL + bn.getPath(), img);
		return convertView;
	}

	class ViewHolder {
		CustomNetWorkImageView iconImg;
		TextView nameTxt;
		TextView priceTxt;

	}

}
