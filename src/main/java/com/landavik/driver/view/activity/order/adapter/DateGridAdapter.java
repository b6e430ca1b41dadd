/*
 * Builds one grid cell per coach time slot, filling it with the slot's date, subject and booked
 * and bookable counts, then styling it by the slot's state. A free slot (state 1) is checked
 * against the student's own bookings by comparing date strings, and a match switches it to a gray
 * look while keeping its counts. States 2 to 4 replace the booked text with a status message and
 * hide the bookable count. The constructor keeps both lists as passed, so every call reads their
 * current contents.
 */
package com.landavik.driver.view.activity.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.CoachDate;
import com.landavik.driver.model.StuYuyueDate;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DateGridAdapter extends BaseAdapter{
		
		private ArrayList<CoachDate> coachDateList;
		Context context;
		LayoutInflater inflater;
		int nextInt;
		private ArrayList<StuYuyueDate> stuList;
		
		/**
		 * coachDateList must be non-null because getCount and getView use it directly, while
		 * stuList may be null since getView checks it before looping.
		 */
		public DateGridAdapter(Context context,ArrayList<CoachDate> coachDateList,ArrayList<StuYuyueDate> stuList){
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.coachDateList = coachDateList;
			this.stuList = stuList;
		}

		@Override
		public int getCount() {
			return coachDateList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself rather than the CoachDate, so a caller has to look the slot
			// up in coachDateList with it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is never reused, so the GONE
			// visibility set for states 2 to 4 cannot carry over to a cell that is later shown in
			// state 1.
			View view = inflater.inflate(R.layout.choose_date_item, null);
			TextView timeTxt = (TextView) view.findViewById(R.id.popup_item_time);
			TextView canBookTxt = (TextView) view.findViewById(R.id.popup_item_can_book);
			TextView hasBookTxt = (TextView) view.findViewById(R.id.popup_item_has_book);
			TextView subjectTxt = (TextView) view.findViewById(R.id.popup_item_subject);
			timeTxt.setText(coachDateList.get(position).getDate());
			subjectTxt.setText(coachDateList.get(position).getSubject());
			hasBookTxt.setText("已约" + coachDateList.get(position).getHasNum() +"人");
			canBookTxt.setText("可约" + coachDateList.get(position).getAllNum() + "人");
			
				
			CoachDate coachDate = coachDateList.get(position);
			// True when any student booking has a non-null date equal to this slot's date. The
			// loop does not stop at the first match, so duplicate matches only set the flag again.
			// An empty or null stuList leaves it false.
			boolean heldByStudent = false;
			if(stuList != null){
				for (int i = 0; i < stuList.size(); i++) {
					if (stuList.get(i).getDate() != null && stuList.get(i).getDate().equals(coachDate.getDate())) {
						heldByStudent = true;
					}
				}
			}
			//状态：1 有空，2 别人预约，3 时间已过，4 教练定休
			if(coachDate.getState()==1 && heldByStudent){
				// A free slot the student already holds has its own colour and the unavailable
				// ones' text, but it keeps its booked and bookable counts.
				subjectTxt.setText(coachDate.getSubject());
				view.setBackgroundResource(R.drawable.item_back_gray);
				// Gray 85 is lighter than the 51 used for an ordinary free slot, so a slot the
				// student already holds reads like the unavailable ones.
				timeTxt.setTextColor(Color.rgb(85, 85, 85));
				subjectTxt.setTextColor(Color.rgb(85, 85, 85));
				hasBookTxt.setTextColor(Color.rgb(85, 85, 85));
				canBookTxt.setTextColor(Color.rgb(85, 85, 85));
			} else if(coachDate.getState()==1){
				subjectTxt.setText(coachDate.getSubject());
				view.setBackgroundResource(R.drawable.item_back_defaule);
				timeTxt.setTextColor(Color.rgb(51, 51, 51));
				subjectTxt.setTextColor(Color.rgb(51, 51, 51));
				hasBookTxt.setTextColor(Color.rgb(51, 51, 51));
				canBookTxt.setTextColor(Color.rgb(51, 51, 51));
			} else if(coachDate.getState()==2){
				// The bookable count is hidden, so only the status message shows. Its text colour
				// is still set, which has no visible effect while it is hidden.
				hasBookTxt.setText("教练已被别人预约");
				canBookTxt.setVisibility(View.GONE);
				view.setBackgroundResource(R.drawable.item_back_gray_full);
				timeTxt.setTextColor(Color.rgb(85, 85, 85));
				subjectTxt.setTextColor(Color.rgb(85, 85, 85));
				hasBookTxt.setTextColor(Color.rgb(85, 85, 85));
				canBookTxt.setTextColor(Color.rgb(85, 85, 85));
			}else if(coachDate.getState()==3) {
				view.setBackgroundResource(R.drawable.item_back_gray_close);
				hasBookTxt.setText("时间已过");
				canBookTxt.setVisibility(View.GONE);
				timeTxt.setTextColor(Color.rgb(85, 85, 85));
				subjectTxt.setTextColor(Color.rgb(85, 85, 85));
				hasBookTxt.setTextColor(Color.rgb(85, 85, 85));
				canBookTxt.setTextColor(Color.rgb(85, 85, 85));
			} else if(coachDate.getState()==4) {
				view.setBackgroundResource(R.drawable.item_back_rest);
				hasBookTxt.setText("教练定休");
				canBookTxt.setVisibility(View.GONE);
				timeTxt.setTextColor(Color.rgb(85, 85, 85));
				subjectTxt.setTextColor(Color.rgb(85, 85, 85));
				hasBookTxt.setTextColor(Color.rgb(85, 85, 85));
				canBookTxt.setTextColor(Color.rgb(85, 85, 85));
			}
			// A state outside 1 to 4 matches no branch, so the cell keeps the layout's default
			// background and colours and still shows both counts.
			return view;
		}
	}
