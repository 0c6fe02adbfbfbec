/*
 * Shows a paged list of entries fetched through publicService.contentList, loading one more page
 * each time the user scrolls to the bottom. onCreate builds the list with a loading footer, a
 * scroll listener that calls loadData, and an adapter whose item clicks open FxdtActivity. It then
 * requests the first page. Each reply arrives as a broadcast in onReceiveBroadcast, which updates
 * currentPage and totalPage and appends the items to the adapter. The isLoadingData flag, set by
 * showLoadingDataView and cleared by hideLoadingDataView, stops a new request from starting while
 * one is pending.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.Zxdt;
import com.mitetia.si.edkserviceapp.common.ObjectCommand;
import com.mitetia.si.edkserviceapp.widget.ZxdtAdapter;

import java.util.ArrayList;

/**
 * 最新动态
 * 
 */
public class ZxdtActivity extends CommonActivity implements AbsListView.OnScrollListener {

    public static final String ACTION = "edk.intent.action.ZXDT_ACTIVITY";

    /**
     * Each request asks for 12 entries through getPageSize, which subclasses can override.
     */
    public static final int DEFAULT_PAGE_SIZE = 12;

    /**
     * 得到每页的记录数
     * 
     * @return 记录数
     */
    protected int getPageSize() {
        return DEFAULT_PAGE_SIZE;

    }

    /**
     * 每次从服务器请求的分页查询的页号
     */
    private int pageno;

    /**
     * Starting at 0 of 1 makes the first loadData request page 1. Each reply then sets both values
     * from the server's figures.
     */
    private int currentPage = 0;
    private int totalPage = 1;
    /**
     * True from showLoadingDataView until hideLoadingDataView. The scroll listener reads it so
     * that it won't start a second request.
     */
    private boolean isLoadingData = false;

    private View loadingDataView;

    private ListView zxdtList;

    private View loadMoreView;

    private Button loadMoreButton;

    private ZxdtAdapter zxdtAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxdt);
        setNavCurrentPosition(R.id.nav_moving);
        zxdtList = (ListView) findViewById(R.id.zxdt_list);

        // 待加载记录视图
        loadingDataView = getLayoutInflater().inflate(R.layout.loading_data_item, null);
        final int bgcolor = getResources().getColor(R.color.indexBgColor);
        loadingDataView.setBackgroundColor(bgcolor);
        zxdtList.addFooterView(loadingDataView);

        zxdtList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll once the last row is visible. onScrollStateChanged acts on it only
            // after scrolling has come to rest.
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer. With 12 entries the count is 13, so a load starts
                // only when position 12, the footer, is the last visible row and no request is
                // pending.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1 && !isLoadingData) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With firstVisibleItem 5, visibleItemCount 8 and totalItemCount 13, 5 + 8 == 13,
                // so the end of the list is reached.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });

        zxdtAdapter = new ZxdtAdapter(this);
        zxdtAdapter.setOnItemClickCommand(new ObjectCommand<Zxdt>() {

            @Override
            public void execute(Zxdt object) {
                Intent intent = new Intent(ZxdtActivity.this, FxdtActivity.class);

                // The detail address is the zxdt_content_detail_url text with the entry's content
                // id appended directly, and FxdtActivity reads it from the "url" extra.
                String url = new StringBuilder(getString(R.string.zxdt_content_detail_url))
                        .append(object.getZxdtcontentid()).toString();
                intent.putExtra("url", url);

                startActivity(intent);

            }
        });
        zxdtList.setAdapter(zxdtAdapter);

        // Requests the first page as soon as the list and adapter are in place.
        loadData();
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void initContentView(View view) {
        super.initContentView(view);

        ((TextView) view.findViewById(R.id.subHeader_title)).setText(R.string.title_activity_zxdt);
    }

    private void loadData() {
        showLoadingDataView();
        // When a reply reports pageno 2 and totalpage 2, currentPage is 2 and not below 2, so no
        // request is made. The user is told the end is reached and the footer is hidden again.
        if (currentPage < totalPage) {
            int targetPage = currentPage + 1;
            String categoryId = getString(R.string.zxdt_categoryId);
            // The reply comes back later as a broadcast, so the footer stays visible and
            // isLoadingData stays true until onReceiveBroadcast handles it.
            publicService.contentList(this, targetPage, getPageSize(), categoryId);
        } else {
            Toast.makeText(this, "已拉至底部", Toast.LENGTH_SHORT).show();
            hideLoadingDataView();
        }
    }

    /**
     * The activity's own listener methods do nothing, because the list uses the anonymous listener
     * set in onCreate.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);

        // The method extra holds a string resource id, which is matched against
        // R.string.method_contentList. A missing extra yields -1 and falls to the default branch.
        int method = intent.getIntExtra(getString(R.string.method), -1);

        switch (method) {
            case R.string.method_contentList:
                hideLoadingDataView();
                // A reply without a result extra is treated as a failure.
                int result = intent.getIntExtra(getString(R.string.result), R.string.result_failure);

                switch (result) {
                    case R.string.result_failure:
                        String replyMessage = intent.getStringExtra(getString(R.string.data_replyMessage));

                        new AlertDialog.Builder(this).setTitle(getString(R.string.inputTips)).setMessage(replyMessage)
                                .setPositiveButton(getString(R.string.comfirm), null).show();

                        // The adapter is created in onCreate, so this fallback empty adapter is
                        // set only if that field is null.
                        if (zxdtAdapter == null) {
                            ArrayList<Zxdt> emptyList = new ArrayList<Zxdt>();
                            zxdtAdapter = new ZxdtAdapter(this, emptyList);
                            zxdtList.setAdapter(zxdtAdapter);
                        }

                        break;
                    case R.string.result_success:

                        ArrayList<Zxdt> zxdtArrayList = intent
                                .getParcelableArrayListExtra(getString(R.string.dataList_zxdt));
                        // The page numbers arrive as strings. Text that is not a number makes
                        // Integer.parseInt throw NumberFormatException.
                        pageno = Integer.parseInt(intent.getStringExtra(getString(R.string.data_pageno)));
                        currentPage = pageno;
                        totalPage = Integer.parseInt(intent.getStringExtra(getString(R.string.data_totalpage)));
                        // 当前页数大于1，分页加载数据
                        if (zxdtAdapter != null && pageno > 1) {
                            zxdtAdapter.addItems(zxdtArrayList);
                            zxdtList.setSelection(zxdtAdapter.getCount() - 1);
                        } else {
                            zxdtAdapter.addItems(zxdtArrayList);
                        }
                }
                break;

            default:
                break;
        }
    }

    protected void showLoadingDataView() {
        // The flag and the footer's visibility always change together, so a visible footer means a
        // request is pending.
        this.isLoadingData = true;
        loadingDataView.setVisibility(View.VISIBLE);
    }

    protected void hideLoadingDataView() {

        this.isLoadingData = false;
        loadingDataView.setVisibility(View.GONE);
    }

}
