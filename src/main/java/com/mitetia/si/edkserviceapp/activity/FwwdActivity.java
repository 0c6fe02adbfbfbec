/*
 * Searches service points page by page and shows them in a list with a footer loading row. A
 * search click or a spinner selection clears the adapter and resets the page counters, then
 * loadData asks for the next page; scrolling to the bottom while idle also asks for the next page.
 * listFwwd reads the selected type and the typed name, calls queryFwwd in the background, and
 * passes the rows to loadData, which appends a page only if it directly follows the last one
 * shown. tobaiduMap opens BaiduMapActivity with values parsed from the tapped view's content
 * description.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.Fwwd;
import com.mitetia.si.edkserviceapp.widget.FwwdAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FwwdActivity extends CommonActivity {

	private FwwdAdapter fwwdAdapter;

	private ListView fwwdListView;

	private Button searchBut;
	/**
	 * currentPage is the last page appended (0 means none) and totalPage the count reported by the
	 * service; starting at 0 and 1 makes the first loadData request page 1.
	 */
	private long selectId = 0;
	private View loadingDataView;
	/**
	 * Set while the footer loading row is visible; the scroll listener checks it so it does not
	 * start another request.
	 */
	private boolean isLoadingData = false;
	private int currentPage = 0;
	private int totalPage = 1;

	private AsyncTask<String, Void, Map<String, Object>> listFwwdTask;

	public final static String ACTION = "edk.intent.action.FWWD_ACTIVITY";

	public static final int DEFAULT_PAGE_SIZE = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fwwd);
		fwwdListView = (ListView) findViewById(R.id.fwwd_listview);
		searchBut = (Button) findViewById(R.id.fwwd_search);
		searchBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting to page 0 of 1 makes the next loadData request page 1, even if the
				// previous search had reached its last page.
				fwwdAdapter.clear();
				currentPage = 0;
				totalPage = 1;
				loadData();
			}
		});
		Spinner fwwdSpinner = (Spinner) findViewById(R.id.fwwd_spinner);
		//选择触发
		fwwdSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						fwwdAdapter.clear();
						currentPage = 0;
						totalPage = 1;
						//选择后自动加载数据
						loadData();
					}

					public void onNothingSelected(AdapterView<?> adapterView) {
					}

				});

		// The footer is added before setAdapter, which older Android releases required for footer
		// views, and it counts in the list's item count.
		loadingDataView = this.getLayoutInflater().inflate(
				R.layout.loading_data_item, null);
		fwwdListView.addFooterView(loadingDataView);
		//创建adapter
		fwwdAdapter = new FwwdAdapter(this);

		fwwdListView.setAdapter(fwwdAdapter);
		fwwdListView.setOnScrollListener(new FwwdScrollListener());
		fwwdListView.setOnItemClickListener(new FwwdOnItemClickListener());

	}

	//listview滚动监听
	private class FwwdScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Because the footer is counted, the last visible position equals getCount() - 1 only
			// when the footer row is on screen, so reaching the bottom triggers the next page
			// unless a load is already running.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& !isLoadingData) {
				loadData();
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	private class FwwdOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 底部加载行的 id 为 -1，不是数据行
			if (id < 0) {
				return;
			}
			// The row id is used directly as the index into the adapter's data list.
			Fwwd fw = fwwdAdapter.getDataList().get((int) id);
			String nameAndAddress = "名称：" + fw.getFwwdname() + "\n地址：" + fw.getAddress();
			Toast.makeText(getApplicationContext(), nameAndAddress,
					Toast.LENGTH_SHORT).show();
		}

	}

	protected void onPause() {
		// Clearing the field after cancelling lets onCancelled see null and hide the loading row.
		if (listFwwdTask != null && !listFwwdTask.isCancelled()) {
			listFwwdTask.cancel(true);
			listFwwdTask = null;
		}
		super.onPause();
	};

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void initContentView(View view) {
		super.initContentView(view);

		TextView titleTextView = (TextView) view
				.findViewById(R.id.subHeader_title);
		titleTextView.setText(R.string.fwwd_title);
	}

	/**
	 * Expects the content description as semicolon-separated parts: 0 city, 1 name, 2 address, 3
	 * wd, 4 jd, with at least two parts present; missing parts or the text "null" are left unset.
	 * For "X;Name;Road 1;null;null" the address is set, wd and jd stay unset, and the keyword is
	 * "Road 1". The city extra comes from the default_city resource, not from part 0.
	 */
	public void tobaiduMap(View v) {
		Fwwd fwwd = new Fwwd();
		Intent intentBaidu = new Intent(FwwdActivity.this, BaiduMapActivity.class);
		String contentDescription=v.getContentDescription().toString();
		String[] paramArray=contentDescription.split(";");
		String city=paramArray[0];
		if(city!=null&&"null".equals(city)){
			
		}
		fwwd.setFwwdname(paramArray[1]);
		if(paramArray.length>2&&paramArray[2]!=null&&!"null".equals(paramArray[2])){
			fwwd.setAddress(paramArray[2]);
		}
		if(paramArray.length>3&&paramArray[3]!=null&&!"null".equals(paramArray[3])){
			fwwd.setWd(paramArray[3]);
		}
		if(paramArray.length>4&&paramArray[4]!=null&&!"null".equals(paramArray[4])){
			fwwd.setJd(paramArray[4]);
		}
		// The address is used as the search keyword when present, otherwise the name.
		String keyword=fwwd.getFwwdname();
		if(fwwd.getAddress()!=null&&fwwd.getAddress().length()>0){
			keyword=fwwd.getAddress();
		}

			intentBaidu.putExtra("city", getString(R.string.default_city));
			intentBaidu.putExtra("jgmc", fwwd.getFwwdname());
			intentBaidu.putExtra("keyword", keyword);
			intentBaidu.putExtra("jd", fwwd.getJd());
			intentBaidu.putExtra("wd", fwwd.getWd());
			intentBaidu.putExtra("address", fwwd.getAddress());
			startActivity(intentBaidu);
		
	}
	/**
	 * 按页面分页查询数据列表
	 * 
	 * @param pageno
	 *            页码
	 * @param pagesize
	 *            每页大小
	 */
	private void listFwwd(int pageno, int pagesize) {
		this.showLoadingDataView();
		//选择框
		Spinner fwwdSpinner = (Spinner) findViewById(R.id.fwwd_spinner);
		//输入框
		EditText fwwdEditText = (EditText) findViewById(R.id.fwwd_input);
		//选择框选择的id
		int spinnerId=fwwdSpinner.getSelectedItemPosition();
		//选择框选择的值
		String jglx=getResources().getStringArray(R.array.dm_fwwd_jglx)[spinnerId];
		//输入框输入的内容
		String jgmc = fwwdEditText.getText().toString();

		// 新的查询开始时取消仍在运行的旧查询，以免旧条件的结果被当作本次的第一页
		if (listFwwdTask != null) {
			listFwwdTask.cancel(true);
		}
		// The type is the dm_fwwd_jglx entry at the spinner's position, so that array must list
		// types in the spinner's order.
		listFwwdTask = new AsyncTask<String, Void, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				// Parameters arrive in execute order: jgmc, jglx, page number and page size, all
				// as strings.
				String jgmc = params[0];
				String jglx = params[1];
				String pageno = params[2];
				String pagesize = params[3];

				return ServiceFactoryHolder.getServiceFactory().createSbkQueryService().queryFwwd(jgmc, jglx, pageno, pagesize);
			}

			@Override
			protected void onPostExecute(final Map<String, Object> result) {
				FwwdActivity.this.hideLoadingDataView();

				String replyCode = (String) result.get("replyCode");
				if (replyCode.equals("1")) {
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService", "replyMsg:" + replyMsg);
					// 显示错误信息
					Toast.makeText(FwwdActivity.this.getApplicationContext(),
							replyMsg, Toast.LENGTH_LONG).show();
				}
				if (replyCode.equals("0")) {
					List<Map<String, String>> dataList = (List<Map<String, String>>) result
							.get("data");
					List<Fwwd> fwwdList = new ArrayList<Fwwd>();
					for (Map<String, String> dataMap : dataList) {
						Fwwd fwwd = new Fwwd();
						fwwd.setJgbm(dataMap.get("jgbm"));
						fwwd.setJglx(dataMap.get("jglx"));
						fwwd.setFwwdname(dataMap.get("jgmc"));
						fwwd.setAddress(dataMap.get("lxdz"));
						fwwd.setPjf(dataMap.get("pjf"));
						fwwd.setWd(dataMap.get("lat"));
						fwwd.setJd(dataMap.get("lng"));
						
						fwwdList.add(fwwd);
					}
					// pageNumber and totalPage come back as strings and are parsed here; loadData
					// can still drop the rows if this is not the next page expected.
					int pageNumber = Integer.parseInt((String) result
							.get("pageNumber"));
					int totalPage = Integer.parseInt((String) result
							.get("totalPage"));
					loadData(fwwdList, pageNumber, totalPage);
				}
				if (replyCode.equals("-1")) {
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				listFwwdTask = null;
			}

			@Override
			protected void onCancelled() {
				// 被新的查询取代时，加载视图留给新的查询
				if (listFwwdTask == null) {
					FwwdActivity.this.hideLoadingDataView();
				}
			}
		}.execute(jgmc, jglx, Integer.toString(pageno), Integer
				.toString(pagesize));
	}

	protected int getPageSize() {
		return DEFAULT_PAGE_SIZE;
	}

	/**
	 * Requests page currentPage + 1 only while pages remain; after page 3 of 3 it does nothing.
	 */
	private void loadData() {
		if (currentPage < totalPage) {
			int targetPage = currentPage + 1;
			listFwwd(targetPage, getPageSize());
		}
	}

	/**
	 * Accepts only the page right after the last one shown, so a late or repeated reply is
	 * dropped. With currentPage 2, page 3 is appended and the counters move to it, while page 1 is
	 * ignored.
	 */
	protected void loadData(List<Fwwd> dataList, int currentPage,
			int totalPage) {
		if (currentPage == this.currentPage + 1) {
			fwwdAdapter.addItems(dataList);
			this.currentPage = currentPage;
			this.totalPage = totalPage;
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

}
