package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义条目可选择的适配器
 * 
 * @param <M> 数据模型的类型
 */
public abstract class SelectableAdapter<M> extends CommonAdapter<M>
{
	//选中的条目对象
	private ArrayList<M> selectedDataList;
	
	/**
	 * 初始化一个可选择条目模式的适配器
	 * 
	 * @param context 项目的上下文
	 */
	public SelectableAdapter(Context context)
	{
		super(context);
		selectedDataList = new ArrayList<M>();
	}

	/**
	 * 初始化一个可选择条目模式的适配器
	 * 
	 * @param context 项目的上下文
	 * @param dataList 指定的数据集合
	 */
	public SelectableAdapter(Context context, List<M> dataList)
	{
		super(context, dataList);
		selectedDataList = new ArrayList<M>();
	}
	
	/**
	 * 获取选中的数据集合
	 * 
	 * @return 选中的数据集合
	 */
	public ArrayList<M> getSelectedDataList()
	{
		// Returns the live list, not a copy. Callers add and remove selections here, and
		// setDataList leaves it untouched.
		return selectedDataList;
	}
}
