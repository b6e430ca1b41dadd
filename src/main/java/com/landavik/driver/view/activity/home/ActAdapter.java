/*
 * Binds a list of Act records to rows inflated from act_item, one row per list element. Each row
 * shows the title, the content and the JiangContent value, plus an icon chosen by the record's
 * state. The constructor stores the caller's list itself, so the owner can append to it and call
 * notifyDataSetChanged to refresh the rows.
 */
package com.landavik.driver.view.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.Act;
import com.landavik.driver.view.CustomProgressDialog;

import java.util.ArrayList;

public class ActAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Act> actList;
	private Act chooseAct;
	private CustomProgressDialog progressDialog = null;

	public ActAdapter(Context context,ArrayList<Act> actList) {
		this.context=context;
		this.actList=actList;
		this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// The row count follows the shared list's current size, so items appended by the owner
		// appear after notifyDataSetChanged.
		return actList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself rather than the Act; callers that need the record read
		// it from their list by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		// A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
		// is first inflated.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.act_item, null);
			holder.iconImg=(ImageView)convertView.findViewById(R.id.act_item_img);
			holder.titleTxt=(TextView)convertView.findViewById(R.id.act_item_title);
			holder.contentTxt=(TextView)convertView.findViewById(R.id.act_item_content);
			holder.hahaTxt=(TextView)convertView.findViewById(R.id.act_item_haha);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleTxt.setText(actList.get(position).getTitle());
		holder.contentTxt.setText(actList.get(position).getContent());
		// Appending "" makes the argument a String, so setText takes its text overload whatever
		// type getJiangContent returns.
		holder.hahaTxt.setText(actList.get(position).getJiangContent()+"");
		// State "1" shows the finished icon; any other value, including null, shows the share
		// icon.
		if ("1".equals(actList.get(position).getState())) {
			holder.iconImg.setImageResource(R.drawable.act_finish);
		}else {
			holder.iconImg.setImageResource(R.drawable.act_share);			
		}
		return convertView;
	}

	// 进度框
	private void startProgressDialog() {
		// Creates the dialog once and shows it only if it is not already showing, so repeated
		// calls don't stack dialogs.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void stopProgressDialog() {
		// The reference is dropped after closing, so the next start builds a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	class ViewHolder {
		ImageView iconImg;
		TextView titleTxt;
		TextView contentTxt;
		TextView hahaTxt;
	}
}
