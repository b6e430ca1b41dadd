/*
 * Grid adapter over a list of CoachDate slots. Each cell shows the slot's date, plus a label and
 * background chosen from its state and booking counts. A new cell is inflated on every call, and
 * the caller's list is read as given, so changes to it show after notifyDataSetChanged.
 */
package com.landavik.driver.view.activity.driverpeilian.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.CoachDate;

import java.util.ArrayList;

/**
 * 陪练时段表格：每格一个时段，底色按状态（1 有空，2 已约，3 已过，4 定休）。
 */
public class PeilianDateGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CoachDate> coachDateList;

	public PeilianDateGridAdapter(Context context, ArrayList<CoachDate> coachDateList) {
		this.context = context;
		this.coachDateList = coachDateList;
	}

	@Override
	public int getCount() {
		return coachDateList.size();
	}

	@Override
	public Object getItem(int position) {
		return coachDateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.peilian_date_item, null);
		TextView timeTxt = (TextView) view.findViewById(R.id.peilian_date_time);
		TextView stateTxt = (TextView) view.findViewById(R.id.peilian_date_state);
		CoachDate coachDate = coachDateList.get(position);
		timeTxt.setText(coachDate.getDate());
		// The checks run in order. States 3 and 4 share the closed background. State 2 is full
		// only when the booked count equals the total. Everything else counts as bookable: state
		// 1, a state 2 slot with room, and any unknown state. Example: state 2 with 3 of 4 booked
		// shows 可预约.
		if (coachDate.getState() == 3) {
			stateTxt.setText("时间已过");
			view.setBackgroundResource(R.drawable.peilian_date_close);
		} else if (coachDate.getState() == 4) {
			stateTxt.setText("教练定休");
			view.setBackgroundResource(R.drawable.peilian_date_close);
		} else if (coachDate.getState() == 2 && coachDate.getHasNum() == coachDate.getAllNum()) {
			stateTxt.setText("已约满");
			view.setBackgroundResource(R.drawable.peilian_date_full);
		} else {
			stateTxt.setText("可预约");
			view.setBackgroundResource(R.drawable.peilian_date_default);
		}
		return view;
	}
}
