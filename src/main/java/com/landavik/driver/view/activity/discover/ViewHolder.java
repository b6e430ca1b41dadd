/*
 * Binds a list of ExamCheatsEntity rows for a ListView and supports a multi-choice delete mode.
 * getView fills each row and wires its click handlers. A row tap toggles selection when the global
 * App value "YNMulChoice" is "yes" and a delete label was given; otherwise it opens
 * ExamCheatsWebViewActivity. Selection state lives in the static isSelected map, the selectid map
 * and the checkNum counter, which ToggleSelect and getView update together. The global
 * "SELECT_ALL" flag, written by SelectAll and UnSelectAll, tells the next bind to select or clear
 * every row. The delete label sends the chosen Tids to the server and, on success, notifies the
 * supplied Handler.
 */
package com.landavik.driver.view.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the views of one exam row, so getView looks them up once per inflated row and reads them
 * back from the view tag afterwards.
 */
class ViewHolder{
	private MyImgeview examSkillpic;
	LinearLayout examLayout;
	TextView examTitle;
	TextView examAothur;
	TextView examCount;
	CheckBox myBox;
	
	
	/**
	 * Returns true only when the connectivity service exists, an active network is reported, that
	 * network is connected, and its state is CONNECTED; a missing service or no active network
	 * gives false.
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		boolean isConnect=false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// 获取网络连接管理的对象
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// 判断当前网络是否已经连接
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					isConnect= true;
				}
			}
		}
		return isConnect;
	}
	
	
	/**
	 * @ClassName: ExamCheatsAdapter
	 * @Description: 考评攻略Adapter适配类
	 */
	public static class ExamCheatsAdapter extends BaseAdapter {
		private int pageCurrent = 1;// 当前页码
		private int pageCount;// 总页码
		Context context;// 上下文对象
		private List<HashMap<String, Object>> list = null;
		ArrayList<ExamCheatsEntity> reviewList;
		private int checkNum; // 记录选中的条目数量
		/**
		 * Static, so every adapter instance shares it and each new adapter's initData replaces it;
		 * keys are row positions.
		 */
		public static HashMap<Integer, Boolean> isSelected;// 用来控制CheckBox的选中状况
		/**
		 * Maps row position to entity. deleteTxt's click builds the delete request from this map,
		 * walking positions in order.
		 */
		public HashMap<Integer, ExamCheatsEntity> selectid = new HashMap<Integer, ExamCheatsEntity>();// 记录选中的条目
		private int isCliked = 1;
		private String selectall = null;
		Handler handler;
		TextView deleteTxt;
		private TextView popSelectAll;
		public ArrayList<ExamCheatsEntity> arrayList = new ArrayList<ExamCheatsEntity>();
		private Mine mine;
		int uid;
		ExamCheatsEntity entity;

		/**
		 * 构造函数进行初始化
		 */
		public ExamCheatsAdapter(Context context,
				ArrayList<ExamCheatsEntity> reviewList, Handler handler,
				TextView selectAllTxt, TextView deleteTxt) {
			super();
			this.context = context;
			this.reviewList = reviewList;
			this.handler = handler;
			this.deleteTxt = deleteTxt;
			popSelectAll = selectAllTxt;
			initData();
		}

		/**
		 * Reads the user id sent with delete requests and marks every position unselected, e.g.
		 * three entities give {0=false, 1=false, 2=false}.
		 */
		private void initData() {
			uid = new SystemUtil(context).showUid();
			isSelected = new HashMap<Integer, Boolean>();// 初始化数据
			for (int i = 0; i < reviewList.size(); i++) {
				isSelected.put(i, false);
			}

		}

		@Override
		public int getCount() {
			return reviewList.size();
		}

		/**
		 * Returns the position itself rather than the entity; callers needing the data read
		 * reviewList.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// A new holder is built on each call, but when a row view is reused it is replaced by
			// the one stored in the tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.exam_cheats_adapter_item,null);
				holder.examSkillpic = (MyImgeview)convertView.findViewById(R.id.exam_kaogui_jiqiaopic);
				holder.examTitle = (TextView) convertView.findViewById(R.id.exam_kaogu_title);
				holder.examAothur = (TextView) convertView.findViewById(R.id.exam_kaogui_aothur);
				holder.examCount = (TextView) convertView.findViewById(R.id.exam_kaogui_count);
				holder.examLayout=(LinearLayout)convertView.findViewById(R.id.exam_cheats_layout);
				holder.myBox=(CheckBox)convertView.findViewById(R.id.select_more_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ExamCheatsEntity examReview = reviewList.get(position);
			holder.examSkillpic.setDefaultImage(R.drawable.ic_launcher);
			holder.examSkillpic.setImageUrl(examReview.getImageUrl(),InitVolley.getInstance().getImageLoader());	
			holder.examAothur.setText(examReview.getCreateName());
			holder.examTitle.setText(examReview.getTitle());
			holder.examCount.setText(examReview.getBrowsingNumber());
			// Captured as final so the click listeners below act on this row's box.
			final CheckBox checkBox = holder.myBox;
			holder.examLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// In multi-choice mode (only the lists with a delete label have it) a row tap
					// toggles its selection instead of opening the web page.
					if("yes".equals(App.get("YNMulChoice").toString()) && deleteTxt != null){
						ToggleSelect(checkBox, position);
					}else{
						entity = reviewList.get(position);
						Bundle bundle=new Bundle();
						bundle.putString("url", entity.getUrl());
						bundle.putString("Title", entity.getTitle());
						bundle.putInt("Tid", entity.getTid());
						bundle.putString("Type", "cheats");
						Intent intent = new Intent(context, ExamCheatsWebViewActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
			
			// Check boxes, selection sync and the delete action are set up only in multi-choice
			// mode with a delete label.
			if ("yes".equals(App.get("YNMulChoice").toString()) && deleteTxt != null) {
				holder.myBox.setVisibility(View.VISIBLE);
				// SELECT_ALL "yes" selects every row on each bind: with four entities, checkNum
				// becomes 4, selectid holds positions 0 to 3, and the label reads "删除(4)".
				// "no_ref" clears them all. Any other value, such as the "no" written by
				// UnSelectAll, keeps the per-row state.
				if ("yes".equals(App.get("SELECT_ALL"))) {
					checkNum = 0;
					for (int i = 0; i < reviewList.size(); i++) {
						isSelected.put(i, true);
						selectid.put(i, reviewList.get(i));
						checkNum++;
					}
					deleteTxt.setText("删除(" + checkNum + ")");
				} else if ("no_ref".equals(App.get("SELECT_ALL"))) {
					checkNum = 0;
					for (int i = 0; i < reviewList.size(); i++) {
						isSelected.put(i, false);
						selectid = new HashMap<Integer, ExamCheatsEntity>();
					}
					deleteTxt.setText("删除");
				}

				// Restores this position's box from isSelected, since a reused row may still show
				// another row's check.
				if (isSelected.containsKey(position)
						&& isSelected.get(position)) {
					holder.myBox.setChecked(isSelected.get(position));
				} else {
					holder.myBox.setChecked(false);
				}

				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ToggleSelect(checkBox, position);
					}
				});

				// Falls back to the plain label when nothing is selected.
				if (checkNum == 0) {
					deleteTxt.setText("删除");
				}

				// Set again on every bind, so only the most recent listener stays on deleteTxt.
				deleteTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Builds a comma-separated Tid list in ascending position order, e.g.
						// selected positions 0 and 2 with Tids 5 and 9 give "5,9"; with nothing
						// selected, no request is sent.
						StringBuffer Tid = new StringBuffer();
						for (int i = 0; i < reviewList.size(); i++) {
							if (selectid.containsKey(i)) {
								Tid.append(selectid.get(i).getTid());
								Tid.append(",");
							}
						}
						// 删除最后一个逗号
						if (Tid.length() != 0) {
							Tid.deleteCharAt(Tid.length() - 1);
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance().DeleteExamTipsCollection(
									Tid.toString(), uid),
									deleteCollectionCallBack);
						}
					}
				});
			}
			return convertView;
		}
		
		/**
		 * Only a parsed status of 1 counts as success: the label resets and a message with what
		 * 110 goes to the handler; other responses change nothing here.
		 */
		NetWorkCallBack<BaseResult> deleteCollectionCallBack = new NetWorkCallBack<BaseResult>() {
			@Override
			public void onComplete(String response) {
				if (JsonUtils.parseMsg(response) == 1) {
					deleteTxt.setText("删除");												
					Message message = new Message();
					message.what = 110;
					handler.sendMessage(message);
				}
			}
		};
		
		/**
		 * Only updates the button text and the global flag; rows become selected on the next
		 * getView.
		 */
		public void SelectAll() {
			popSelectAll.setText("取消全选");
			App.put("SELECT_ALL", "yes");

		}

		public void UnSelectAll() {
			popSelectAll.setText("全选");
			App.put("SELECT_ALL", "no");

		}
        
		/**
		 * Flips one position and keeps checkNum, selectid and the delete label in step. If
		 * SELECT_ALL is "yes", every position is first marked true in isSelected, so the tap then
		 * deselects. A missing key counts as unselected.
		 */
		public void ToggleSelect(CheckBox checkBox, int position) {
			if ("yes".equals(App.get("SELECT_ALL"))) {
				for (int i = 0; i < reviewList.size(); i++) {
					isSelected.put(i, true);
				}
			}
			if (!isSelected.containsKey(position)) {
				checkBox.setChecked(true);
				isSelected.put(position, true);
				checkNum++;
				selectid.put(position, reviewList.get(position));
				deleteTxt.setText("删除(" + checkNum + ")");

			} else if (isSelected.get(position)) {
				checkBox.setChecked(false);
				isSelected.put(position, false);
				checkNum--;
				selectid.remove(position);
				deleteTxt.setText("删除(" + checkNum + ")");

			} else {
				checkBox.setChecked(true);
				isSelected.put(position, true);
				checkNum++;
				selectid.put(position, reviewList.get(position));
				deleteTxt.setText("删除(" + checkNum + ")");
			}

			// Syncs the select-all state with the count. For example, with five rows, deselecting
			// one after select-all leaves checkNum 4, so UnSelectAll writes "no" and the button
			// reads "全选" again. Reaching 5 calls SelectAll, and reaching 0 also restores the plain
			// delete label.
			if (checkNum == 0) {
				deleteTxt.setText("删除");
				UnSelectAll();
			} else if (checkNum == reviewList.size()) {
				SelectAll();
			} else {
				UnSelectAll();
			}
		}

	}
	
}
