/*
 * Pages through one category of a coach's reviews, ten per request, in a load-more list. position,
 * restored from the arguments in onCreate, picks the category code 0 to 3 passed to
 * queryReviewList, along with the matching list, page counters, callback and paging method.
 * onViewCreated calls initData to request page 1. The first response reports its total count to
 * CoachDetailActivity, sets the page count and attaches the adapter. Later pages are appended.
 * Load-more calls loadData(1) on a worker thread, which requests the next page or, past the last
 * one, tells mHandler to remove the footer.
 */
package com.landavik.driver.view.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.landavik.driver.R;
import com.landavik.driver.model.Review;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.CustomListView.OnLoadMoreListener;
import com.landavik.driver.view.activity.order.adapter.ReviewAdapter;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ReviewFragment extends Fragment {

	public static final String ARG = "arg";

	private CustomListView listView;

	private int coachid;

	/**
	 * There is one list per category, and only the list for the current position gets filled.
	 */
	private ArrayList<Review> reviewList, goodreviewList, centerreviewList,
			badreviewList;
	private ReviewAdapter reviewAdapter;

	/**
	 * Each pair serves one position in order (1 for 0, 2 for 1, and so on). pageCurrent is the
	 * 1-based page last requested. pageCount stays 0 until the first response sets it.
	 */
	private int pageCurrent1 = 1, pageCount1, pageCurrent2 = 1, pageCount2,
			pageCurrent3 = 1, pageCount3, pageCurrent4 = 1, pageCount4;

	private final static int LOAD_DATA_FINISH = 101;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. The
	 * worker thread in loadData posts here so the footer change runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;
			}
		}
	};

	private int position;

	/**
	 * The system recreates fragments through this constructor; position and coachid then come
	 * back from the arguments the other constructor stored, in onCreate.
	 */
	public ReviewFragment() {
	}

	/**
	 * The values are also stored in the arguments so that onCreate can restore them when the
	 * system recreates the fragment with the empty constructor.
	 */
	public ReviewFragment(int position, int id) {
		this.position = position;
		this.coachid = id;
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("coachid", id);
		setArguments(args);
	}

	/**
	 * The lists are recreated on every call, so a reload through loadData(0) starts from empty
	 * before page 1 is requested.
	 */
	@SuppressLint("ValidFragment")
	private void initData() {
		reviewList = new ArrayList<Review>();
		goodreviewList = new ArrayList<Review>();
		centerreviewList = new ArrayList<Review>();
		badreviewList = new ArrayList<Review>();
		switch (position) {
		// 全部
		case 0:
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryReviewList(coachid, 10,
							pageCurrent1, 0), reviewListCallBack);
			break;
		// 好评
		case 1:
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryReviewList(coachid, 10,
							pageCurrent2, 1), reviewListCallBack2);
			break;
		// 中评
		case 2:
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryReviewList(coachid, 10,
							pageCurrent3, 2), reviewListCallBack3);
			break;
		// 差评
		case 3:
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryReviewList(coachid, 10,
							pageCurrent4, 3), reviewListCallBack4);
			break;
		}
	};

	private NetWorkCallBack<BaseResult> reviewListCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			paging(result);
		}
	};

	private void paging(String result) {
		// Only the page-1 response carries the total used to size paging. Later pages just append
		// to the list the adapter already shows.
		if (pageCurrent1 == 1) {
			int allcount = JsonUtils.parseCount(result);
			if (getActivity() != null) {
				((CoachDetailActivity) getActivity())
						.setAllReviewNum(allcount);
			}
			// Ceiling division by the page size of 10: 25 reviews give 2+1 = 3 pages, 20 give 2,
			// and 0 give 0.
			if (allcount % 10 == 0) {
				pageCount1 = allcount / 10;
			} else {
				pageCount1 = allcount / 10 + 1;
			}
			ArrayList<Review> list = JsonUtils.parseReviewList(result);
			reviewList.addAll(list);
			initListView();
		} else {
			ArrayList<Review> list = JsonUtils.parseReviewList(result);
			reviewList.addAll(list);
			reviewAdapter.notifyDataSetChanged();
			// After page pageCurrent1 is appended, reaching pageCount1 turns load-more off. With 3
			// pages, this happens after page 3 arrives.
			if (pageCurrent1 >= pageCount1) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	private void initListView() {
		// If there are no reviews, no adapter is attached and the list stays empty.
		if (reviewList == null || reviewList.size() == 0) {
			return;
		}
		if (getActivity() != null) {
			// The adapter wraps reviewList itself, so the later addAll plus notifyDataSetChanged
			// shows new pages.
			reviewAdapter = new ReviewAdapter(getActivity(), reviewList);
			listView.setAdapter(reviewAdapter);
		}

	}

	private NetWorkCallBack<BaseResult> reviewListCallBack2 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			paging2(result);
		}
	};

	/**
	 * This is the same paging as paging(), for position 1, using setGoodReviewNum and the second
	 * counter pair.
	 */
	private void paging2(String result) {
		if (pageCurrent2 == 1) {
			int count = JsonUtils.parseCount(result);
			if (getActivity() != null) {
				((CoachDetailActivity) getActivity()).setGoodReviewNum(count);
			}
			if (count % 10 == 0) {
				pageCount2 = count / 10;
			} else {
				pageCount2 = count / 10 + 1;
			}
			ArrayList<Review> list = JsonUtils.parseReviewList(result);
			goodreviewList.addAll(list);
			initListView2();
		} else {
			ArrayList<Review> list = JsonUtils.parseReviewList(result);
			goodreviewList.addAll(list);
			reviewAdapter.notifyDataSetChanged();
			if (pageCurrent2 >= pageCount2) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	private void initListView2() {
		if (goodreviewList == null || goodreviewList.size() == 0) {
			return;
		}
		if (getActivity() != null) {
			reviewAdapter = new ReviewAdapter(getActivity(), goodreviewList);
			listView.setAdapter(reviewAdapter);
		}

	}

	private NetWorkCallBack<BaseResult> reviewListCallBack3 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			paging3(result);
		}
	};

	/**
	 * This is the same paging for position 2, reporting through setCenterReviewNum.
	 */
	private void paging3(String result) {
		if (pageCurrent3 == 1) {
			int count = JsonUtils.parseCount(result);
			if (getActivity() != null) {
				((CoachDetailActivity) getActivity()).setCenterReviewNum(count);
			}
			if (count % 10 == 0) {
				pageCount3 = count / 10;
			} else {
				pageCount3 = count / 10 + 1;
			}
			ArrayList<Review> list = JsonUtils.parseReviewList(result);
			centerreviewList.addAll(list);
			initListView3();
		} else {
			ArrayList<Review> list = JsonUtils.parseReviewList(result);
			centerreviewList.addAll(list);
			reviewAdapter.notifyDataSetChanged();
			if (pageCurrent3 >= pageCount3) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	private void initListView3() {
		if (centerreviewList == null || centerreviewList.size() == 0) {
			return;
		}
		if (getActivity() != null) {
			reviewAdapter = new ReviewAdapter(getActivity(), centerreviewList);
			listView.setAdapter(reviewAdapter);
		}

	}

	private NetWorkCallBack<BaseResult> reviewListCallBack4 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			paging4(result);
		}
	};

	/**
	 * This is the same paging for position 3, reporting through setBadReviewNum.
	 */
	private void paging4(String result) {
		if (pageCurrent4 == 1) {
			int count = JsonUtils.parseCount(result);
			if (getActivity() != null) {
				((CoachDetailActivity) getActivity()).setBadReviewNum(count);
			}
			if (count % 10 == 0) {
				pageCount4 = count / 10;
			} else {
				pageCount4 = count / 10 + 1;
			}
			ArrayList<Review> list = JsonUtils.parseReviewList(result);
			badreviewList.addAll(list);
			initListView4();
		} else {
			ArrayList<Review> list = JsonUtils.parseReviewList(result);
			badreviewList.addAll(list);
			reviewAdapter.notifyDataSetChanged();
			if (pageCurrent4 >= pageCount4) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}

	private void initListView4() {
		if (badreviewList == null || badreviewList.size() == 0) {
			return;
		}
		if (getActivity() != null) {
			reviewAdapter = new ReviewAdapter(getActivity(), badreviewList);
			listView.setAdapter(reviewAdapter);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, position stays 0 and coachid stays 0, so the first category is
		// queried.
		if (getArguments() != null) {
			position = getArguments().getInt("position");
			coachid = getArguments().getInt("coachid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_review, container, false);

		listView = (CustomListView) view.findViewById(R.id.list);
		// Pull-to-refresh is turned off, so load-more at the bottom is the only way to fetch more.
		listView.onRefreshComplete();
		listView.setCanRefresh(false);
		listView.setOnItemClickListener(onItemClick);
		listView.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Type 1 means fetching the next page of the current category.
				loadData(1);
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The request runs only after listView exists, because the callbacks set its adapter and
		// footer state.
		initData();
	}

	private OnItemClickListener onItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Type 0 resets only pageCurrent1 and reruns initData. Type 1 advances the counter for the
	 * current position. Any other type does nothing.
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
						// The counter is advanced before the check. With pageCount1 = 3, pages 2
						// and 3 are requested, and the next call reaches 4, which exceeds 3 and
						// sends LOAD_DATA_FINISH instead.
						if (pageCurrent1 <= pageCount1) {
							NetWorkUtils.getInstance().work(
									NetInterface.getInstance()
											.queryReviewList(coachid, 10,
													pageCurrent1, 0),
									reviewListCallBack);
						} else {
							// This runs on the worker thread, so removing the footer goes through
							// mHandler rather than touching listView directly.
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					case 1:
						pageCurrent2++;
						if (pageCurrent2 <= pageCount2) {
							NetWorkUtils.getInstance().work(
									NetInterface.getInstance()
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
							NetWorkUtils.getInstance().work(
									NetInterface.getInstance()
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
							NetWorkUtils.getInstance().work(
									NetInterface.getInstance()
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
			};
		}.start();
	}
}
