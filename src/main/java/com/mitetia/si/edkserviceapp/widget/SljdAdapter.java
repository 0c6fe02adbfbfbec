package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;

import com.mitetia.si.edkserviceapp.api.Sljd;

import java.util.List;

/**
 * 自定义受理进度适配器，以方便在列表及网格中显示
 * 
 */
public class SljdAdapter extends CommonAdapter<Sljd> {

	/**
	 * 初始化适配器
	 * 
	 * @param context 项目的上下文
	 */
	public SljdAdapter(Context context) {
		super(context);
	}
	
	/**
	 * 初始化适配器
	 * 
	 * @param context 项目的上下文
	 * @param dataList 指定的数据集合
	 */
	public SljdAdapter(Context context, List<Sljd> dataList) {
		super(context, dataList);
	}

	@Override
	public CommonItem<Sljd> createItem(Context context) {
		// A new item per call, each inflating its own sljd_item layout for one row.
		return new SljdItem(context);
	}
}
