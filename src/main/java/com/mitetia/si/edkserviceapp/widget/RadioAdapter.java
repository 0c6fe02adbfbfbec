package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;

import java.util.List;

/**
 * 单选模式的适配器。为了方便用户触发选中事件（待选中的数据不存在于当前的数据集合中也能触发），因此使用用户自己显式触发选中事件（通过调用notifyDataSetChanged()方法）
 * 
 * @param <M> 数据模型的类型
 */
public abstract class RadioAdapter<M> extends CommonAdapter<M>
{
	/**
	 * Need not be in the data list. It is compared by equals against each row's data.
	 */
	private M selectedData;

	/**
	 * 初始化单选适配器
	 * 
	 * @param context
	 *            项目的上下文
	 */
	public RadioAdapter(Context context)
	{
		super(context);
	}

	/**
	 * 初始化单选适配器
	 * 
	 * @param context
	 *            项目的上下文
	 * @param dataList
	 *            单选的数据集合
	 */
	public RadioAdapter(Context context, List<M> dataList)
	{
		super(context, dataList);
	}
	
	/**
	 * 获取被选择的数据
	 * 
	 * @return 被选择的数据
	 */
	public M getSelectedData()
	{
		return selectedData;
	}
	
	/**
	 * 设置被选中的数据，该方法同时调用<code>notifyDataSetChanged()</code>方法
	 * 
	 * @param selectedData 设置被选中的数据
	 */
	public void setSelectedData(M selectedData)
	{
		this.selectedData = selectedData;
		// Rows are rebuilt so the new selection shows. A null selection matches no row.
		notifyDataSetChanged();
	}
}
