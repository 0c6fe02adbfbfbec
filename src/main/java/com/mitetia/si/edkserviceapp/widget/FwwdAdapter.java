package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;

import com.mitetia.si.edkserviceapp.api.Fwwd;

import java.util.List;

/**
 * 自定义服务网点适配器，以方便在列表及网格中显示
 */
public class FwwdAdapter extends CommonAdapter<Fwwd>
{
	/**
	 * 初始化适配器
	 * 
	 * @param context 项目的上下文
	 */
	public FwwdAdapter(Context context)
	{
		super(context);
	}
	
	/**
	 * 初始化适配器
	 * 
	 * @param context 项目的上下文
	 * @param dataList 指定的数据集合
	 */
	public FwwdAdapter(Context context, List<Fwwd> dataList)
	{
		super(context, dataList);
	}

	@Override
	public CommonItem<Fwwd> createItem(Context context)
	{
		// Each call makes a new item, which inflates its own fwwd_item layout for one row.
		return new FwwdItem(context);
	}
}
