/*
 * Each instance shows one paged list of exam reviews for the logged-in user, chosen by position.
 * Position 0 queries subject code 1 and fills listView and examResultsList2 through
 * reviewListCallBack. Position 1 queries code 4 and fills listView2 and examResultsList3 through
 * reviewListCallBack2. Once the view exists, initView wires load-more on the list, and then
 * initData requests page 1 with a page size of 10. The callback for the first response works out
 * the page count and builds the adapter; later responses append rows and notify it. loadData moves
 * the page counter forward on a worker thread and asks for the next page while it is within the
 * count.
 */
package com.landavik.driver.view.activity.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.landavik.driver.ExamResultsAdapter;
import com.landavik.driver.R;
import com.landavik.driver.model.ExamReview;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.CustomProgressDialog;

import java.util.ArrayList;

/**
 * Lint is told to allow the two-argument constructor. It also stores position in the arguments,
 * which onCreate reads back when the system recreates the page through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class ExamResultsFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Both fields are found by the same id, R.id.exam_list, in this fragment's own layout;
	 * initView sets only the one that matches position.
	 */
	private CustomListView listView, listView2;
	/**
	 * A uid of -1 means the user is not logged in. The page counters start at 1, and the page
	 * counts come from the first response.
	 */
	private int uid, pageCurrent1 = 1, pageCount1, pageCurrent2 = 1, pageCount2;
	/**
	 * onComplete gets the raw JSON response, and paging handles it for position 0.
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
	/**
	 * examResultsList2 backs position 0 and examResultsList3 backs position 1; initData creates
	 * them only when uid is not -1.
	 */
	private ArrayList<ExamReview> examResultsList2, examResultsList3;
	/**
	 * Holds whichever adapter initListView or initListView2 built last; the append branches of
	 * paging and paging2 notify this field.
	 */
	private ExamResultsAdapter examResultsAdapter;
	private Context context;
	private int position;
	private PopupWindow window;
	private CustomProgressDialog progressDialog = null;

	/**
	 * The system uses this constructor when it recreates the fragment, and onCreate then reads
	 * position back from the arguments.
	 */
	public ExamResultsFragment() {
		super();
	}
	
	public ExamResultsFragment(int position,Context context) {
		this.position = position;
		this.context = context;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The attached activity replaces any context passed to the constructor.
		context = getActivity();
		if (getArguments() != null) {
			position = getArguments().getInt("position");
		}
		uid = new SystemUtil(getActivity()).showUid();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exam_results_fragment, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView runs first so the list view field is already set when a response reaches paging
		// or paging2.
		initView();
		initData();
		
	}
	
	private void initData() {
		// When not logged in, no request is sent and a login prompt toast is shown.
		if (uid == -1) {
			stopProgressDialog();
			Toast.makeText(getActivity(), "您还没有登录，请先登录",
					Toast.LENGTH_LONG).show();
		} else {
			examResultsList2 = new ArrayList<>();
			examResultsList3 = new ArrayList<>();
			
			switch (position) {
			case 0:
				// For example, position 0 asks for subject code 1, 10 rows per page, at page
				// pageCurrent1, which is 1 on first load.
				new NetWorkUtils().getInstance().work(new NetInterface()
				.getInstance().queryExamReviewList(uid, 1, 10, pageCurrent1),
		reviewListCallBack);
				break;
			case 1:
				new NetWorkUtils().getInstance().work(new NetInterface()
				.getInstance().queryExamReviewList(uid, 4, 10, pageCurrent2),
		reviewListCallBack2);
			default:
				break;
			}

		}
	}

	private void initView() {
		switch (position) {
		case 0:
			// getView() is available here because onViewCreated is the caller.
			listView = (CustomListView) getView().findViewById(R.id.exam_list);
			listView.onRefreshComplete();
			// Pull-to-refresh is turned off, so only load-more paging adds rows.
			listView.setCanRefresh(false);
			listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// Type 1 is the load-more branch of loadData, which then picks the request by
					// position.
					loadData(1);
				}
			});
			break;
		case 1:
			listView2 = (CustomListView) getView().findViewById(R.id.exam_list);
			listView2.onRefreshComplete();
			listView2.setCanRefresh(false);
			listView2.setCanRefresh(false);
			listView2.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					loadData(1);
				}
			});
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
	}
	
	private void paging(String json) {
		if(getActivity() != null && progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// On the first page the page count is the total divided by 10, rounded up: a total of 25
		// gives 2 with a remainder, so 3 pages; a total of 20 gives 2; a total of 0 gives 0.
		if (pageCurrent1 == 1) {
			int total = JsonUtils.parseCount(json);
			if (total % 10 == 0) {
				pageCount1 = total / 10;
			} else {
				pageCount1 = total / 10 + 1;
			}
			
			// With a single page (current 1 equal to count 1), or with no results at all,
			// load-more is switched off right away.
			if(pageCurrent1 == pageCount1)
				listView.setCanLoadMore(false);
			if(pageCount1 == 0)
				listView.setCanLoadMore(false);
			
			ArrayList<ExamReview> firstList =  JsonUtils
					.parseExamReviewList(json);
			examResultsList2.addAll(firstList);
			// Only the first response creates and sets the adapter; later pages reuse it through
			// notifyDataSetChanged.
			initListView();
		} else {
			ArrayList<ExamReview> otherList = JsonUtils.parseExamReviewList(json);
			examResultsList2.addAll(otherList);
			examResultsAdapter.notifyDataSetChanged();
			// With a page count of 3, the response for page 3 turns load-more off.
			if(pageCurrent1 >= pageCount1)
				listView.setCanLoadMore(false);
			listView.onLoadMoreComplete();
		}
	}

	private void initListView() {
		// The adapter is built only while the fragment is attached, because getActivity() returns
		// null after detach.
		if ((examResultsList2 != null || examResultsList2.size() != 0)
				&& getActivity() != null) {
			examResultsAdapter = new ExamResultsAdapter(getActivity(),
					examResultsList2);
			listView.setAdapter(examResultsAdapter);
		}
	}

	private void paging2(String json) {
		if(getActivity() != null && progressDialog != null &&progressDialog.isShowing())
			progressDialog.dismiss();
		// Uses the same rounded-up page count as paging: a total of 11 gives 2 pages.
		if (pageCurrent2 == 1) {
			int total = JsonUtils.parseCount(json);
			if (total % 10 == 0) {
				pageCount2 = total / 10;
			} else {
				pageCount2 = total / 10 + 1;
			}
			ArrayList<ExamReview> firstList =  JsonUtils
					.parseExamReviewList(json);
			examResultsList3.addAll(firstList);
			if(pageCurrent2 == pageCount2)
				listView2.setCanLoadMore(false);
			if(pageCount2 == 0)
				listView2.setCanLoadMore(false);

			// Clears the list's load-more state before the first adapter is set.
			listView2.onLoadMoreComplete();
			initListView2();
		} else {
			ArrayList<ExamReview> otherList = JsonUtils.parseExamReviewList(json);
			examResultsList3.addAll(otherList);
			// Notifies the shared adapter field, which initListView2 set for this position.
			examResultsAdapter.notifyDataSetChanged();
			if(pageCurrent2 >= pageCount2)
				listView2.setCanLoadMore(false);
			listView2.onLoadMoreComplete();
		}
	}

	private void initListView2() {
		if ((examResultsList3 != null || examResultsList3.size() != 0)
				&& getActivity() != null) {
			examResultsAdapter = new ExamResultsAdapter(getActivity(),
					examResultsList3);
			listView2.setAdapter(examResultsAdapter);
		}
	}
	
	private void ShowPopwindows(View view) {
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	private void ClosePopwindows() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}
	
	private void startProgressDialog() {
		// The dialog is created lazily; because stopProgressDialog nulls the field, a later start
		// builds a new one.
		if (progressDialog == null && getActivity()!= null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		if(!progressDialog.isShowing() && getActivity()!= null)
			progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			// Setting the field to null lets startProgressDialog create a new dialog next time.
			progressDialog = null;
		}
	}
	
	/**
	 * The work runs on a new thread, and only type 1 (load more) does anything. The counter is
	 * raised before the check, so it goes past the count: with pageCount1 of 2 and pageCurrent1 at
	 * 2, it becomes 3 and no request is sent.
	 */
	public void loadData(final int type) {
		new Thread() {
			@Override
			public void run() {
				switch (type) {
				case 1:
					switch (position) {
					case 0:
						pageCurrent1++;
						if(pageCurrent1 <= pageCount1)
							new NetWorkUtils().getInstance().work(new NetInterface()
							.getInstance().queryExamReviewList(uid, 1,
							10, pageCurrent1),
							reviewListCallBack);
						break;
					case 1:
						pageCurrent2++;
						if(pageCurrent2 <= pageCount2)
							new NetWorkUtils().getInstance().work(new NetInterface()
							.getInstance().queryExamReviewList(uid, 4,
							10, pageCurrent2),
							reviewListCallBack2);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
	
			}
		}.start();
	}
}
