/*
 * Base for screens that show a paged record list and a detail view as the two tabs, "list" and
 * "detail", of one TabHost. Subclasses supply the layouts, view ids, a key-to-TextView-id map, the
 * row factory and loadDataByWS, which fetches one page and passes it back through loadData(list,
 * page, totalPage). When isNeedLogin is true, onResume first makes sure a login user and a grbh
 * exist; afterLogin then requests the next page. Scrolling idle onto the footer requests more
 * while isLoadingData is false. currentPage and totalPage keep pages appended in order and stop
 * fetching after the last page.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.User;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.common.ObjectCommand;
import com.mitetia.si.edkserviceapp.widget.MapAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MultipleRecordActivity extends CommonActivity {

	/**
	 * Returned by getPageSize unless a subclass overrides it.
	 */
	public static final int DEFAULT_PAGE_SIZE = 15;
	private ListView listView;
	private View loadingDataView;
	private MapAdapter mapAdapter;
	/**
	 * Changed only by showLoadingDataView and hideLoadingDataView; while true, the scroll listener
	 * requests no further page.
	 */
	private boolean isLoadingData = false;
	/**
	 * Last page added to the adapter; 0 means none yet, so the first request asks for page 1.
	 */
	private int currentPage = 0;
	/**
	 * Starts at 1 so the first request is allowed; after that it holds the page count reported
	 * with the latest accepted page.
	 */
	private int totalPage = 1;
	private TabHost tabHost;
	private View detailViewContainer;
	/**
	 * Cancelled in onDestroy if still set, so a subclass that stores its query here has it stopped
	 * when the screen is destroyed.
	 */
	protected AsyncTask<String, Void, Map<String, Object>> queryTask;
	/**
	 * data listview的默认高度
	 */
	protected int listviewdefaultHeight = 160;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiple_record);
	}

	/**
	 * With login required, a missing user shows the login view, and a user without a cached grbh
	 * starts loadGrjbxx with the ID number; both paths return without loading data.
	 */
	protected void onResume() {
		super.onResume();
		if(isNeedLogin()){
			EdkApplication application = (EdkApplication) getApplication();
			User user = application.getLoginUser();
			if (user == null) {
				showLoginView();
				return;
			}
			String grbh = null;
			Map<String, String> grjbxx = ((EdkApplication) getApplication()).getGrjbxx();
			if (grjbxx != null) {
				grbh = grjbxx.get("grbh");
			}
			if (grbh == null) {
				String gmsfhm = user.getGmsfhm();
				loadGrjbxx(gmsfhm);
				return;
			}
			afterLogin();
		} else {
			afterLogin();
		}
	}

	protected void onDestroy() {
		if (queryTask != null && !queryTask.isCancelled()) {
			queryTask.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * Called on every resume; once currentPage equals totalPage, for example 3 of 3, the request
	 * in loadData does nothing.
	 */
	public void afterLogin() {
		super.afterLogin();
		loadData();
	}

	/**
	 * Builds the screen in order: subtitle, the footer used as loading indicator, the list layout
	 * in multicalRecord_list, the detail layout only when items are clickable, then the two tabs
	 * over those frames. detailViewContainer stays null when items are not clickable.
	 */
	public void initContentView(View container) {
		super.initContentView(container);
		TextView subHeaderTextView = (TextView) container.findViewById(R.id.subHeader_title);
		subHeaderTextView.setText(getSubTitle());
		
		LayoutInflater layoutInflater = getLayoutInflater();
		loadingDataView = layoutInflater.inflate(R.layout.loading_data_item, null);
		
		FrameLayout listContainer = (FrameLayout) container.findViewById(R.id.multicalRecord_list);
		View listViewContainer = layoutInflater.inflate(getListLayoutId(), listContainer);
		initListViewContainer(listViewContainer);
		
		FrameLayout detailContainer = (FrameLayout) container.findViewById(R.id.multicalRecord_detail);
		if (isItemClickable()) {
			detailViewContainer = layoutInflater.inflate(getDetailLayoutId(), detailContainer);
			initDetailViewContainer(detailViewContainer);
		}
		
		
		tabHost = (TabHost) container.findViewById(R.id.multicalRecord_tabHost);
		tabHost.setup();
		
		TabHost.TabSpec listTabSpec = tabHost.newTabSpec("list")
				.setIndicator("list")
				.setContent(R.id.multicalRecord_list);
		tabHost.addTab(listTabSpec);
		TabHost.TabSpec detailTabSpec = tabHost.newTabSpec("detail")
				.setIndicator("detail")
				.setContent(R.id.multicalRecord_detail);
		tabHost.addTab(detailTabSpec);
	}

	protected void initListViewContainer(View listViewContainer) {
		ListView listView = getListView(listViewContainer);
		if(listView != null){
			initListView(listView);
		}
	}

	protected void initDetailViewContainer(View viewContainer) {
	}	
	
	protected int getPageSize() {
		return DEFAULT_PAGE_SIZE;
	}
	
	/**
	 * Caches the found ListView; if the id is absent it returns the earlier cached value, null on
	 * first use, and initListViewContainer then skips list setup.
	 */
	private ListView getListView(View listViewContainer) {
		View listView = listViewContainer.findViewById(getListViewId());
		if(listView != null){
			this.listView = (ListView) listView;
		}
		return this.listView;
	}
	/**
	 * 添加分页技术
	 */
	private void initListView(ListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so with 15 rows the count is 16 and index 15, the
				// footer itself, must be visible before the next page is requested.
				int lastItemIndex = view.getCount() - 1;
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == lastItemIndex
						&& !isLoadingData) {
					loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mapAdapter = new MapAdapter(this, getListItemViewFactory());
		initMapAdapter(mapAdapter);
		// A row click passes that row's map to showDetail.
		mapAdapter.setItemClickedCommand(new ObjectCommand<Map<String, String>>() {
			@Override
			public void execute(Map<String, String> data) {
				showDetail(data);
			}
		});

		// Empty header and footer lists wrap MapAdapter; the footer is added to the ListView
		// before setAdapter, as older Android versions require, and stays hidden until loading
		// starts.
		HeaderViewListAdapter adapter = new HeaderViewListAdapter(
				new ArrayList<ListView.FixedViewInfo>(), new ArrayList<ListView.FixedViewInfo>(),
				mapAdapter);
        listView.addFooterView(loadingDataView);
		listView.setAdapter(adapter);
		loadingDataView.setVisibility(View.GONE);
	}
	
	/**
	 * Helper for subclasses' row factories: each createView call inflates a fresh copy of layoutId
	 * with no parent.
	 */
	protected MapAdapter.ViewFactory getViewFactory(final int layoutId) {
		return new MapAdapter.ViewFactory() {
			@Override
			public View createView() {
				return getLayoutInflater().inflate(layoutId, null);
			}
		};
	}
	
	/**
	 * The same getTextIds map labels list rows and fills the detail view in showDetail.
	 */
	protected void initMapAdapter(MapAdapter mapAdapter) {
		mapAdapter.setRegisteredTextIds(getTextIds());
		mapAdapter.setItemClickable(isItemClickable());
	}

	/**
	 * Requests currentPage + 1; after page 2 of 5 it asks for page 3 with getPageSize rows.
	 */
	private void loadData() {
		if (currentPage < totalPage) {
			int targetPage = currentPage + 1;
			loadDataByWS(targetPage, getPageSize());
		}
	}
	//这是验证当前页码是否一致或者下一页，然后再把数据添加进adapter中
	protected void loadData(List<Map<String, String>> list, int currentPage, int totalPage) {
		if (currentPage == this.currentPage + 1) {
			mapAdapter.addItems(list);
			this.currentPage = currentPage;
			this.totalPage = totalPage;
		}
	}
	
	/**
	 * Copies each non-null value whose key is in getTextIds into the matching TextView of the
	 * detail layout, then switches to the detail tab; null data or a null map leaves the tab
	 * unchanged. Needs detailViewContainer, which exists only when isItemClickable is true.
	 */
	private void showDetail(Map<String, String> data) {
		Map<String, Integer> detailViewTextIds = getTextIds();
		if (data != null && detailViewTextIds != null) {
			for (String key : data.keySet()) {
				String text = data.get(key);
				if (text != null) {
					Integer detailViewTextId = detailViewTextIds.get(key);
					if (detailViewTextId != null) {
						View textView = detailViewContainer.findViewById(detailViewTextId);
						if (textView != null && textView instanceof TextView) {
							((TextView) textView).setText(text);
						}
					}
				}
			}
			tabHost.setCurrentTabByTag("detail");
		}
	}
	
	/**
	 * Back from the detail tab returns to the list rather than leaving the screen.
	 */
	public void onBackPressed() {
        if ("detail".equals(tabHost.getCurrentTabTag())) {
        	tabHost.setCurrentTabByTag("list");
        }else{
        	super.onBackPressed();
        }
	}
	
	protected void showLoadingDataView() {
		isLoadingData = true;
		loadingDataView.setVisibility(View.VISIBLE);
	}
	
	protected void hideLoadingDataView() {
		isLoadingData = false;
		loadingDataView.setVisibility(View.GONE);
	}

    protected abstract boolean isNeedLogin();

    protected abstract String getSubTitle();
	
	protected abstract int getListLayoutId();
	
	protected abstract int getListViewId();
	
	protected abstract int getDetailLayoutId();

	protected abstract Map<String, Integer> getTextIds();
	
	protected abstract MapAdapter.ViewFactory getListItemViewFactory();

	protected abstract boolean isItemClickable();

	/**
	 * Implementations fetch pageNo and hand the rows and page count to loadData(list, pageNo,
	 * totalPage).
	 */
	protected abstract void loadDataByWS(int pageNo, int pageSize);

}
