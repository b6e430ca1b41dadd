/*
 * Shows one subject's training progress and its coach reviews, the subject chosen by a page index
 * of 0 or 1. After the view is created it sends two requests: a plan request whose callback fills
 * the counts, minutes and percentage, and a review request whose callback fills the list. Page 0
 * reads the even plan entries and the first review list, page 1 the odd entries and the second
 * list, and both read entry 8. Views are bound in onCreateView before onViewCreated starts the
 * requests, so the callbacks find them set.
 */
package com.landavik.driver.view.activity.progress;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.landavik.driver.R;
import com.landavik.driver.model.CoachReview;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.NumberProgressBar;
import com.landavik.driver.view.TasksCompletedView;

import java.util.ArrayList;

/**
 * Lint is silenced for the non-default constructor. It also stores position in the arguments, so
 * a fragment the system recreates through the empty constructor reads it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class ProgressFragment extends Fragment implements View.OnClickListener {

	public static final String ARG = "arg";
	/**
	 * Stays 0 unless set by the constructor or read back from the arguments in onCreate.
	 */
	private int position;
	private int uid;
	private NumberProgressBar subjectProgress;

	private TextView useTxt;
	private TextView hasTxt;
	private TextView useTimeTxt;
	private TextView hasTimeTxt;
	
	private CustomListView listView;
	
	
	
	TasksCompletedView mTasksView1;
	
	TextView pTxt;
	
	/**
	 * Review pages count from 1; while this is 1, a response is handled as the first page.
	 */
	private int pageCurrent1=1;
	private int pageCount1;
	
	private ArrayList<CoachReview> coachReviewList2;
	private ArrayList<CoachReview> coachReviewList3;
	
	private int pageCount2;
	private int pageCurrent2=1;
	
	private CoachReviewAdapter coachReviewAdapter;
	
	private static final int LOAD_DATA_FINISH = 101;

	public ProgressFragment() {

	}

	public ProgressFragment(int position) {
		this.position = position;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			position = getArguments().getInt("position");
		}
		// A uid of -1 stands for no logged-in user, which initData checks before sending anything.
		uid = new SystemUtil(getActivity()).showUid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_progress, container, false);
		subjectProgress = (NumberProgressBar) view.findViewById(R.id.numberbar1);
		mTasksView1 = (TasksCompletedView) view.findViewById(R.id.tasks_view1);
		pTxt = (TextView) view.findViewById(R.id.progress_ptxt);

		useTxt = (TextView) view.findViewById(R.id.subject_use_txt);
		hasTxt = (TextView) view.findViewById(R.id.subject_has_txt);
		useTimeTxt = (TextView) view.findViewById(R.id.subject_usetime_txt);
		hasTimeTxt = (TextView) view.findViewById(R.id.subject_hastime_txt);
		
		listView = (CustomListView) view.findViewById(R.id.list);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initData();

	}

	private void initData() {

		// With no user only a toast is shown and no request is sent, so the views keep their
		// layout defaults.
		if (uid == -1) {
			Toast.makeText(getActivity(), "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
		} else {
			
			
			// The lists are created before the requests are sent, so a response always has a list
			// to append to.
			coachReviewList2=new ArrayList<CoachReview>();
			coachReviewList3=new ArrayList<CoachReview>();
			switch (position) {
			case 0:
				
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().getPlan(uid),
										progressCallBack2);
				// The 10 passed here matches the divisor in paging, which takes each page to hold
				// 10 reviews; change both together.
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryCoachReviewList(uid, 10, pageCurrent1, "科二"),
						reviewListCallBack);
				
				break;
			case 1:
				
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().getPlan(uid),
										progressCallBack3);
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryCoachReviewList(uid, 10, pageCurrent2, "科三"),
						reviewListCallBack2);
				
				break;
			default:
				break;
			}

		}

	}

	private NetWorkCallBack<BaseResult> progressCallBack2 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			ArrayList<Integer> planList = JsonUtils
					.parsePlan(json);
			
			// An empty list leaves the views unchanged; a non-empty one must hold at least nine
			// entries, since indices up to 8 are read.
			if (planList.size() != 0) {
				useTxt.setText("" + String.valueOf(planList.get(0)));
				// Remaining sessions are clamped at zero: 12 used of 10 gives -2, shown as 0.
				int has=planList.get(2)-planList.get(0);
				if (has<0) {
					has=0;
				}
				hasTxt.setText(""+has);
				useTimeTxt.setText(String.valueOf(planList.get(4)) + "分钟");
				hasTimeTxt.setText(String.valueOf(planList.get(6)) + "分钟");
				int used = planList.get(0);
				int total = planList.get(2);
				// Float division, so a total of 0 gives NaN or Infinity instead of throwing; 3
				// used of 4 gives 0.75.
				float cent = (float) used / total;

				int usedTime = planList.get(4);
				int totalTime = planList.get(6);
				float centTime = (float) usedTime / totalTime;
				//计时为0的情况下，按次数,否则按时间来计算
				if (planList.get(8)==0) {
					// The cast truncates, so 0.75 shows as 75% and 2 of 3 sessions shows as 66%,
					// not 67%.
					subjectProgress.setProgress((int) (100 * cent));
					
					mTasksView1.setmTotalProgress(100);
					mTasksView1.setProgress((int) (100 * cent));
					pTxt.setText((int) (100 * cent)+"%");
				}else{
					subjectProgress.setProgress((int) (100 * centTime));
					
					mTasksView1.setmTotalProgress(100);
					mTasksView1.setProgress((int) (100 * centTime));
					pTxt.setText((int) (100 * centTime)+"%");
				}
				
			}

		}
	};

	private NetWorkCallBack<BaseResult> progressCallBack3 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			ArrayList<Integer> planList = JsonUtils
					.parsePlan(json);
			
			// Same steps as the page 0 callback, reading indices 1, 3, 5 and 7 for this subject
			// and the shared flag at 8.
			if (planList.size() != 0) {
				useTxt.setText("" + String.valueOf(planList.get(1)));
				int has=planList.get(3)-planList.get(1);
				
				if (has<0) {
					has=0;
				}
				
				hasTxt.setText(""+has);
				useTimeTxt.setText(String.valueOf(planList.get(5)) + "分钟");
				hasTimeTxt.setText(String.valueOf(planList.get(7)) + "分钟");
				int used = planList.get(1);
				int total = planList.get(3);
				float cent = (float) used / total;

				int usedTime = planList.get(5);
				int totalTime = planList.get(7);
				float centTime = (float) usedTime / totalTime;
				if (planList.get(8)==0) {
					subjectProgress.setProgress((int) (100 * cent));
					
					mTasksView1.setmTotalProgress(100);
					mTasksView1.setProgress((int) (100 * cent));
					pTxt.setText((int) (100 * cent)+"%");
				}else{
					subjectProgress.setProgress((int) (100 * centTime));
					
					mTasksView1.setmTotalProgress(100);
					mTasksView1.setProgress((int) (100 * centTime));
					pTxt.setText((int) (100 * centTime)+"%");
				}
				
			}
		}
	};
	
	/**
	 * Each review callback feeds a different list: this one goes through paging to the first list,
	 * the next through paging2 to the second.
	 */
	private NetWorkCallBack<BaseResult> reviewListCallBack = new NetWorkCallBack<BaseResult>() {
		
		@Override
		public void onComplete(String json) {	
			paging(json);
		}
	};
	
	private NetWorkCallBack<BaseResult> reviewListCallBack2 = new NetWorkCallBack<BaseResult>() {
		
		@Override
		public void onComplete(String json) {	
			paging2(json);
		}
	};
	
	private void initView() {
		
	}

	@Override
	public void onClick(View v) {
	}

	private void paging(String json) {
		// The first page sets the page count and builds the adapter; later pages only append and
		// refresh.
		if (pageCurrent1 == 1) {
			int count = JsonUtils.parseCount(json);
			
			// Rounds the total up to whole pages of 10: 25 reviews gives 2 plus 1, so 3 pages,
			// while 30 gives exactly 3.
			if (count%10==0) {
				pageCount1=count/10;
			}else{
				pageCount1=count/10+1;
			}

			ArrayList<CoachReview> itemReviewList =  JsonUtils.parseCoachReviewList(json);
			coachReviewList2.addAll(itemReviewList);
			
			initListView();
		} else {
			ArrayList<CoachReview> itemReviewList =  JsonUtils.parseCoachReviewList(json);
			coachReviewList2.addAll(itemReviewList);
			// The adapter holds this same list, so notifying it is enough to show the appended
			// rows.
			coachReviewAdapter.notifyDataSetChanged();

			// Once the current page reaches the last one, load-more is turned off before the
			// pending load is marked complete.
			if (pageCurrent1 >= pageCount1) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}
	
	private void initListView() {
		// A response can arrive after the fragment is detached; with no activity there is no
		// Context for the adapter, so the list is left without one.
		if (getActivity() != null) {
			coachReviewAdapter = new CoachReviewAdapter(getActivity(), coachReviewList2);
			listView.setAdapter(coachReviewAdapter);
			
			
		}
	}

	private void paging2(String json) {
		if (pageCurrent2 == 1) {
			int count =JsonUtils.parseCount(json);
			
			if (count%10==0) {
				pageCount2=count/10;
			}else{
				pageCount2=count/10+1;
			}
			
			ArrayList<CoachReview> itemReviewList =  JsonUtils.parseCoachReviewList(json);
			coachReviewList3.addAll(itemReviewList);
			
			initListView2();
		} else {
			ArrayList<CoachReview> itemReviewList =  JsonUtils.parseCoachReviewList(json);
			coachReviewList3.addAll(itemReviewList);
			// Uses the shared adapter field, which initListView2 pointed at the second list.
			coachReviewAdapter.notifyDataSetChanged();

			if (pageCurrent2 >= pageCount2) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}
	
	private void initListView2() {
		if (getActivity() != null) {
			coachReviewAdapter = new CoachReviewAdapter(getActivity(), coachReviewList3);
			listView.setAdapter(coachReviewAdapter);
			
			
		}
	}


}
