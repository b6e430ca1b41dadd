/*
 * Binds Message objects to message_item rows, in a mode fixed at construction. With delete false,
 * the selection icon is hidden and tapping a row opens MessageActivity with that message. With
 * delete true, a tap toggles the row's selection, which chooseMap tracks by position, and adds or
 * removes the message in deleteList. Each toggle sends the whole deleteList to the given handler.
 * The list is held by reference, so callers add items to it and call notifyDataSetChanged.
 */
package com.landavik.driver.view.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.Message;
import com.landavik.driver.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeAdapter extends BaseAdapter {
	
	
	private Context context;
	private ArrayList<Message> messageList;
	private LayoutInflater inflater;
	/**
	 * Row position to selected flag; a missing key counts as not selected. The keys are positions,
	 * not messages.
	 */
	private HashMap<Integer,Boolean> chooseMap = new HashMap<Integer,Boolean>();
	private boolean delete;
	/**
	 * Receives the selection after each toggle; used only in delete mode, so it may be null
	 * otherwise.
	 */
	private Handler handler;
	/**
	 * Messages selected so far, in the order they were picked; the same list object is sent after
	 * every toggle.
	 */
	private ArrayList<Message> deleteList = new ArrayList<Message>();
	

	public NoticeAdapter(Context context,ArrayList<Message> messageList,boolean delete,Handler handler) {
		this.context = context;
		// The caller's list itself is stored, so changes made by the caller show after
		// notifyDataSetChanged.
		this.messageList = messageList;
		this.delete = delete;
		this.handler = handler;
		deleteList = new ArrayList<Message>();
		this.inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return messageList.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the Message at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The new holder is replaced by the stored tag when a view is reused.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
			holder.chooseImg = (ImageView) convertView.findViewById(R.id.message_item_choose);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.message_item_img);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.message_item_title);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.message_item_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// holder is reassigned above, so the listener cannot use it; this final copy of its icon
		// can.
		final ImageView img = holder.chooseImg;
		
		holder.titleTxt.setText(messageList.get(position).getTitle());
		holder.contentTxt.setText(messageList.get(position).getContent());
		if(delete){
			holder.chooseImg.setVisibility(View.VISIBLE);
			// An absent or false entry shows the default icon; only an entry set to true shows the
			// pressed icon.
			if(!chooseMap.containsKey(position)||(chooseMap.containsKey(position) && !chooseMap.get(position))){
				holder.chooseImg.setImageResource(R.drawable.delete_default);
			}else{
				holder.chooseImg.setImageResource(R.drawable.delete_press);
			}
		}else{
			holder.chooseImg.setVisibility(View.GONE);
		}
		// A new listener is set on each bind, so a reused view acts on its current position and
		// not an older one.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(delete){
					// a selected item gets deselected, otherwise it gets selected
					if(chooseMap.containsKey(position) && chooseMap.get(position)){
						img.setImageResource(R.drawable.delete_default);
						chooseMap.put(position, false);
						// Removal uses the message's equals(), so the object taken from
						// messageList at this position is the one removed.
						deleteList.remove(messageList.get(position));
						// Sends what 1, the key "messaegList" as spelled, and the current
						// deleteList to the handler through MessageUtil.
						MessageUtil.sendMessage(handler, 1, "messaegList", deleteList);
					}else{
						img.setImageResource(R.drawable.delete_press);
						chooseMap.put(position, true);
						deleteList.add(messageList.get(position));
						MessageUtil.sendMessage(handler, 1, "messaegList", deleteList);
					}
				}else{
					Bundle b = new Bundle();
					b.putSerializable("message", messageList.get(position));
					Intent intent = new Intent(context,MessageActivity.class);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds a row's views, stored as the row's tag so they are not looked up again when the row is
	 * reused.
	 */
	class ViewHolder{
		ImageView iconImg;
		ImageView chooseImg;
		TextView titleTxt;
		TextView contentTxt;
	}
}
