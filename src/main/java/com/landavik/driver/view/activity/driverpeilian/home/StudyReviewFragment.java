/*
 * Shows one category of a coach's reviews in a load-more list; position 0 to 3 picks the category
 * and is sent as the type value of each query. When the view is created, the fragment binds the
 * list and requests the first page of ten. The matching callback parses the total, reports it to
 * the host StudyCoachDetailActivity, derives the page count and builds the adapter. Reaching the
 * end of the list calls loadData(1). On a worker thread, that advances the category's page counter
 * and requests the next page, or posts LOAD_DATA_FINISH to the handler when no pages remain. Each
 * category has its own list, counters and callback.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.landavik.driver.R;
import com.landavik.driver.model.Review;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.network.PeilianNetInterface;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.activity.order.adapter.ReviewAdapter;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class StudyReviewFragment extends Fragment {

	public static final String ARG = "arg";
	/**
	 * position and coachid are also kept in the argument bundle, so a recreated fragment reads them
	 * back in onCreate.
	 */
	private int position;

	private CustomListView listView;

	/**
	 * One list per category; only the one for this fragment's position gets filled. The adapter
	 * holds that list, so appended pages appear after notifyDataSetChanged.
	 */
	private ArrayList<Review> reviewList;
	private ArrayList<Review> goodreviewList;
	private ArrayList<Review> centerreviewList;
	private ArrayList<Review> badreviewList;
	private ReviewAdapter reviewAdapter;

	/**
	 * Page counts come from the first response. Current pages start at 1 because the first request
	 * asks for page 1, and the first-page branch of each paging method tests for 1.
	 */
	private int pageCount1;
	private int pageCurrent1 = 1;
	private int pageCount2;
	private int pageCurrent2 = 1;
	private int pageCount3;
	private int pageCurrent3 = 1;
	private int pageCount4;
	private int pageCurrent4 = 1;
	private int coachid;

	private static final int LOAD_DATA_FINISH = 101;
	/**
	 * Bound to the looper of the thread that constructs the fragment; loadData's worker thread
	 * posts here so the list footer is not changed from the worker.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;
			}
		}

	};

	/**
	 * Each callback feeds its own paging method, and the number suffix is position plus one.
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

	private NetWorkCallBack<BaseResult> reviewListCallBack3 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging3(json);
		}

	};

	private NetWorkCallBack<BaseResult> reviewListCallBack4 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging4(json);
		}

	};

	public StudyReviewFragment() {
	}

	public StudyReviewFragment(int position, int coachid) {
		this.position = position;
		this.coachid = coachid;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("coachid", coachid);
		setArguments(bundle);
	}

	private void initData() {
		reviewList = new ArrayList<Review>();
		goodreviewList = new ArrayList<Review>();
		centerreviewList = new ArrayList<Review>();
		badreviewList = new ArrayList<Review>();
		// Each case sends the coach id, a page size of 10, that category's current page and the
		// position as the type. All four lists are recreated first, so calling this again, as
		// loadData(0) does, drops pages already loaded.
		switch (position) {
		case 0:
			new NetWorkUtils().getInstance().work(
					new PeilianNetInterface().getInstance().queryReviewList(coachid,
							10, pageCurrent1, 0), reviewListCallBack);
			break;
		case 1:
			new NetWorkUtils().getInstance().work(
					new PeilianNetInterface().getInstance().queryReviewList(coachid,
							10, pageCurrent2, 1), reviewListCallBack2);
			break;
		case 2:
			new NetWorkUtils().getInstance().work(
					new PeilianNetInterface().getInstance().queryReviewList(coachid,
							10, pageCurrent3, 2), reviewListCallBack3);
			break;
		case 3:
			new NetWorkUtils().getInstance().work(
					new PeilianNetInterface().getInstance().queryReviewList(coachid,
							10, pageCurrent4, 3), reviewListCallBack4);
			break;
		}

	}

	/**
	 * The first page reports the total to the host, which must be a StudyCoachDetailActivity, while
	 * the fragment is still attached to it. It then fixes the page count and builds the adapter.
	 * Later pages are appended to the same list.
	 */
	private void paging(String json) {
		if (pageCurrent1 == 1) {
			int number = JsonUtils.parseCount(json);
			if (getActivity() != null)
				((StudyCoachDetailActivity) getActivity())
						.setAllReviewNum(number);
			// Rounds up: a total of 23 gives 3 pages, 20 gives 2 and 0 gives 0.
			if ((number % 10) == 0) {
				pageCount1 = number / 10;
			} else {
				pageCount1 = (number / 10) + 1;
			}
			ArrayList<Review> pageList = JsonUtils.parseReviewList(json);
			reviewList.addAll(pageList);
			// The adapter is created here only when the first page has items and the fragment is
			// attached; later pages notify this adapter.
			initListView();
		} else {
			ArrayList<Review> pageList = JsonUtils.parseReviewList(json);
			reviewList.addAll(pageList);
			reviewAdapter.notifyDataSetChanged();
			// When the last page arrives, for example page 3 of 3, load-more is switched off.
			// onLoadMoreComplete ends the current load either way.
			if (pageCurrent1 >= pageCount1) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}

	}

	private void initListView() {
		// Skipped for an empty first page, so an empty category leaves the list without an
		// adapter.
		if (reviewList != null && reviewList.size() != 0
				&& getActivity() != null) {
			reviewAdapter = new ReviewAdapter(getActivity(), reviewList);
			listView.setAdapter(reviewAdapter);
		}
	}

	private void paging2(String json) {
		// Same flow as paging, for position 1, with the total reported through setGoodReviewNum.
		if (pageCurrent2 == 1) {
			int number = JsonUtils.parseCount(json);
			if (getActivity() != null)
				((StudyCoachDetailActivity) getActivity())
						.setGoodReviewNum(number);
			if ((number % 10) == 0) {
				pageCount2 = number / 10;
			} else {
				pageCount2 = (number / 10) + 1;
			}
			ArrayList<Review> pageList = JsonUtils.parseReviewList(json);
			goodreviewList.addAll(pageList);
			initListView2();
		} else {
			ArrayList<Review> pageList = JsonUtils.parseReviewList(json);
			goodreviewList.addAll(pageList);
			reviewAdapter.notifyDataSetChanged();
			if (pageCurrent2 >= pageCount2) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	private void initListView2() {
		if (goodreviewList != null && goodreviewList.size() != 0
				&& getActivity() != null) {
			reviewAdapter = new ReviewAdapter(getActivity(), goodreviewList);
			listView.setAdapter(reviewAdapter);
		}
	}

	private void paging3(String json) {
		// Same flow for position 2, with the total reported through setCenterReviewNum.
		if (pageCurrent3 == 1) {
			int number = JsonUtils.parseCount(json);
			if (getActivity() != null)
				((StudyCoachDetailActivity) getActivity())
						.setCenterReviewNum(number);
			if ((number % 10) == 0) {
				pageCount3 = number / 10;
			} else {
				pageCount3 = (number / 10) + 1;
			}
			ArrayList<Review> pageList = JsonUtils.parseReviewList(json);
			centerreviewList.addAll(pageList);
			initListView3();
		} else {
			ArrayList<Review> pageList = JsonUtils.parseReviewList(json);
			centerreviewList.addAll(pageList);
			reviewAdapter.notifyDataSetChanged();
			if (pageCurrent3 >= pageCount3) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	private void initListView3() {
		if (centerreviewList != null && centerreviewList.size() != 0
				&& getActivity() != null) {
			reviewAdapter = new ReviewAdapter(getActivity(), centerreviewList);
			listView.setAdapter(reviewAdapter);
		}
	}

	private void paging4(String json) {
		// Same flow for position 3, with the total reported through setBadReviewNum.
		if (pageCurrent4 == 1) {
			int number = JsonUtils.parseCount(json);
			if (getActivity() != null)
				((StudyCoachDetailActivity) getActivity()).setBadReviewNum(number);
			if ((number % 10) == 0) {
				pageCount4 = number / 10;
			} else {
				pageCount4 = (number / 10) + 1;
			}
			ArrayList<Review> pageList = JsonUtils.parseReviewList(json);
			badreviewList.addAll(pageList);
			initListView4();
		} else {
			ArrayList<Review> pageList = JsonUtils.parseReviewList(json);
			badreviewList.addAll(pageList);
			reviewAdapter.notifyDataSetChanged();
			if (pageCurrent4 >= pageCount4) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	private void initListView4() {
		if (badreviewList != null && badreviewList.size() != 0
				&& getActivity() != null) {
			reviewAdapter = new ReviewAdapter(getActivity(), badreviewList);
			listView.setAdapter(reviewAdapter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores position and coachid when the fragment is rebuilt through the no-argument
		// constructor. Without arguments, both stay 0, which selects the first category.
		if (getArguments() != null) {
			position = getArguments().getInt("position");
			coachid = getArguments().getInt("coachid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_review, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView binds listView before initData sends the request whose callback uses it.
		initView();
		initData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		listView = (CustomListView) getView().findViewById(R.id.list);
		// Pull-to-refresh is turned off, so the list only grows by loading more at its end.
		listView.onRefreshComplete();
		listView.setCanRefresh(false);
		listView.setOnItemClickListener(onItemClick);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});

	}

	/**
	 * Each call starts a new thread. Type 0 resets only pageCurrent1 and re-requests the first
	 * page; type 1 is the load-more path. Example: with 23 reviews pageCount is 3, so two
	 * load-mores fetch pages 2 and 3; a further call raises the counter to 4 and posts
	 * LOAD_DATA_FINISH to remove the footer.
	 */
	public void loadData(final int type) {
		new Thread() {

			@Override
			public void run() {
				switch (type) {
				case 0:
					pageCurrent1 = 1;
					initData();
					break;
				case 1:
					switch (position) {
					case 0:
						pageCurrent1++;
						// The counter is advanced before the check, so it ends one past the page
						// count once the pages run out.
						if (pageCurrent1 <= pageCount1) {
							new NetWorkUtils()
									.getInstance()
									.work(new PeilianNetInterface()
											.getInstance()
											.queryReviewList(coachid, 10,
													pageCurrent1, 0),
											reviewListCallBack);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					case 1:
						pageCurrent2++;
						if (pageCurrent2 <= pageCount2) {
							new NetWorkUtils()
									.getInstance()
									.work(new PeilianNetInterface()
											.getInstance()
											.queryReviewList(coachid, 10,
													pageCurrent2, 1),
											reviewListCallBack2);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					case 2:
						pageCurrent3++;
						if (pageCurrent3 <= pageCount3) {
							new NetWorkUtils()
									.getInstance()
									.work(new PeilianNetInterface()
											.getInstance()
											.queryReviewList(coachid, 10,
													pageCurrent3, 2),
											reviewListCallBack3);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					case 3:
						pageCurrent4++;
						if (pageCurrent4 <= pageCount4) {
							new NetWorkUtils()
									.getInstance()
									.work(new PeilianNetInterface()
											.getInstance()
											.queryReviewList(coachid, 10,
													pageCurrent4, 3),
											reviewListCallBack4);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					}
					break;
				}
			}

		}.start();
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

}
