/*
 * Feeds a Gallery banner with network pictures from a list of ads. It reports Integer.MAX_VALUE
 * items and maps each position back to an ad with position modulo the list size. Each view is a
 * CustomNetWorkImageView that loads NetInterface.IMAGEMALL plus the ad's path through the shared
 * Volley image loader.
 */
package com.landavik.driver.view.activity.home;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.landavik.driver.R;
import com.landavik.driver.model.Ad;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.view.CustomNetWorkImageView;

/**
 * The banner's pictures, repeated without end so that the banner can always advance to the next one.
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Ad> adList;

	public ImageAdapter(Context context, ArrayList<Ad> adList) {
		this.context = context;
		this.adList = adList;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 ads, position 7 gives 7 % 3 = 1, the second ad. The list must hold at
		// least one ad before the gallery asks for items.
		return adList.get(position % adList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomNetWorkImageView img = (CustomNetWorkImageView) convertView;
		if (img == null) {
			img = new CustomNetWorkImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// banner_img fills the view while loading and when loading fails.
			img.setDefaultImageResId(R.drawable.banner_img);
			img.setErrorImageResId(R.drawable.banner_img);
		}
		img.setImageUrl(NetInterface.IMAGEMALL + adList.get(position % adList.size()).getPath(),
				InitVolley.getInstance().getImageLoader());
		return img;
	}
}
