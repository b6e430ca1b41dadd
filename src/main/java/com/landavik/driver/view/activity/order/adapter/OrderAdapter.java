/*
 * Renders a list of orders with two layouts: order type 0 uses the driver layout and its state
 * labels, and every other type shares the study layout, titled by whether the type is 1. Three
 * view types are reported, so the list hands back a convertView only to rows of the same type,
 * which keeps the cast of its tag to the matching holder valid. Each row shows characters 5 to 9
 * of the booking time followed by the date, the price with a 元 suffix, the coach name, and a state
 * label chosen by a switch for each layout.
 */
package com.landavik.driver.view.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.Order;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	private ArrayList<Order> orderList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must stay greater than the largest value getItemViewType returns, which is 2, because the
	 * list indexes its recycled views by type.
	 */
	private final int TYPE_COUNT = 3;
	private final int eDriver_TYPE = 0;
	private final int eStudy_TYPE = 1;
	private final int eAccompany_TYPE = 2;
	private int currentType;
	private Order order1;
	
	/**
	 * Caches the driver row's TextViews in the view's tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	class EdriverViewHolder{
		TextView subjectTxt;
		TextView dateTxt;
		TextView priceTxt;
		TextView nameTxt;
		TextView stateTxt;
		TextView reviewText;
	}
	
	/**
	 * Shared by the type 1 and type 2 rows, which both inflate the study layout and differ only in
	 * their title text.
	 */
	class EstudyViewHolder {
		TextView titleTxt;
		TextView dateTxt;
		TextView priceTxt;
		TextView nameTxt;
		TextView carTxt;
		TextView stateTxt;
	}

	public OrderAdapter(Context context,ArrayList<Order> orderList){
		this.context = context;
		this.orderList = orderList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Maps order type 0 to 0 and 1 to 1, and sends any other value to 2. For example, an
		// orderType of 5 or -1 gives eAccompany_TYPE.
		return orderList.get(position).getOrderType() == 0 ? eDriver_TYPE : (orderList.get(position).getOrderType() == 1 ? eStudy_TYPE 
				: eAccompany_TYPE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentType = getItemViewType(position);
		Order order = orderList.get(position);
		View view;
		/** 初始化ViewHolder*/
		EdriverViewHolder edriverViewHolder;
		EstudyViewHolder estudyViewHolder;
		currentType = getItemViewType(position);
		if (currentType == eDriver_TYPE) {
			// A non-null convertView comes from a row of this same view type, so its tag is an
			// EdriverViewHolder. Type 1 and type 2 rows use the same layout but are recycled
			// separately.
			view = convertView;
			if (view == null) {
				System.out.println("firstItemView==null ");
				view = LayoutInflater.from(context).inflate(R.layout.home_driver_order_item, null);
				edriverViewHolder = new EdriverViewHolder();
				edriverViewHolder.subjectTxt = (TextView) view.findViewById(R.id.history_order_subject); 
				edriverViewHolder.dateTxt = (TextView) view.findViewById(R.id.history_order_date);
				edriverViewHolder.priceTxt = (TextView) view.findViewById(R.id.history_order_price);
				edriverViewHolder.nameTxt = (TextView) view.findViewById(R.id.history_order_coachname);
				edriverViewHolder.stateTxt = (TextView) view.findViewById(R.id.history_order_state);
				
				view.setTag(edriverViewHolder);
			} else {
				edriverViewHolder = (EdriverViewHolder) view.getTag();
			}
			
			edriverViewHolder.subjectTxt.setText(order.getSubject());
			// Needs a booking time at least 10 characters long, or substring throws. For a value
			// shaped like yyyy-MM-dd HH:mm, characters 5 to 9 are the MM-dd part.
			edriverViewHolder.dateTxt.setText(order.getBookingTime().substring(5, 10)+ "  " + order.getDate());
			edriverViewHolder.priceTxt.setText(order.getPrice()+"元");
			edriverViewHolder.nameTxt.setText(order.getCoachName());
			// States 6 and 7 get the same label. A state outside 0 to 9 hits default and sets no
			// text, so stateTxt keeps whatever it already held. On a reused view, that is the
			// label of the row it last showed.
			switch (order.getState()) {
			case 0:
				edriverViewHolder.stateTxt.setText("待抢单");
				break;
			case 1:
				edriverViewHolder.stateTxt.setText("未接单");
				break;
			case 2:
				edriverViewHolder.stateTxt.setText("已销单");
				break;
			case 3:
				edriverViewHolder.stateTxt.setText("预约成功");
				break;
			case 4:
				edriverViewHolder.stateTxt.setText("已拒单");
				break;
			case 5:
				edriverViewHolder.stateTxt.setText("正在服务");
				break;
			case 6:
				edriverViewHolder.stateTxt.setText("未评价");
				break;
			case 7:
				edriverViewHolder.stateTxt.setText("未评价");
				break;
			case 8:
				edriverViewHolder.stateTxt.setText("已评价");
				break;
				case 9:
					edriverViewHolder.stateTxt.setText("申请销单");
					break;
			default:
				break;
			}
		} else {
			view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.study_order_item, null);
				estudyViewHolder = new EstudyViewHolder();
				estudyViewHolder.titleTxt = (TextView) view.findViewById(R.id.study_order_title);
				estudyViewHolder.carTxt = (TextView) view.findViewById(R.id.history_order_car);
				estudyViewHolder.dateTxt = (TextView) view.findViewById(R.id.history_order_date);
				estudyViewHolder.priceTxt = (TextView) view.findViewById(R.id.history_order_price);
				estudyViewHolder.nameTxt = (TextView) view.findViewById(R.id.history_order_coachname);
				estudyViewHolder.stateTxt = (TextView) view.findViewById(R.id.history_order_state);
				view.setTag(estudyViewHolder);
			} else {
				estudyViewHolder = (EstudyViewHolder) view.getTag();
			}
			
			// The title is the only thing that tells the two study-layout types apart, so a reused
			// view has it set again on every call.
			if(currentType == eStudy_TYPE){
				estudyViewHolder.titleTxt.setText("e陪练");
			}else{
				estudyViewHolder.titleTxt.setText("e陪驾");
			}
			
			// Uses the same substring rule and length requirement as the driver row.
			estudyViewHolder.dateTxt.setText(order.getBookingTime().substring(5, 10)+ "  " + order.getDate());
			estudyViewHolder.priceTxt.setText(order.getPrice()+"元");
			estudyViewHolder.nameTxt.setText(order.getCoachName());
			estudyViewHolder.carTxt.setText(order.getCar());
			//["待抢单", "抢单中", "已接单", "已确认", "已到达", "已结束", "已支付", "已评价"]
			switch (order.getState()) {
			case 0:
				estudyViewHolder.stateTxt.setText("待抢单");
				break;
			case 1:
				estudyViewHolder.stateTxt.setText("抢单中");
				break;
			case 2:
				estudyViewHolder.stateTxt.setText("已接单");
				break;
			case 3:
				estudyViewHolder.stateTxt.setText("已确认");
				break;
			case 4:
				estudyViewHolder.stateTxt.setText("已到达");
				break;
			case 5:
				estudyViewHolder.stateTxt.setText("已结束");
				break;
			case 6:
				estudyViewHolder.stateTxt.setText("已支付");
				break;
			case 7:
				estudyViewHolder.stateTxt.setText("已评价");
				break;
			default:
				break;
			}
		}
		
		return view;
	}
}
