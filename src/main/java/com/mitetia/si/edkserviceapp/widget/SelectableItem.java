/*
 * Selection here is membership in a list. getView(M) shows the selected view when the list
 * contains the data and the normal view otherwise, then records that choice for getCurrentView.
 * The list is kept by reference, so the caller's changes to it affect the next getView(M) call.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 条目单击可选择的模式。为了方便用户使用，这里不直接提供一些实现方法。如果想使用相关的功能，可以直接使用SelectableAdapter。
 * 
 * @param <M> 数据模型
 */
public abstract class SelectableItem<M> extends CommonItem<M>
{
	private View currentView;
	private View selectedView;
	private List<M> selectedDataList;
	
	/**
	 * 初始化一个可选择的条目
	 * 
	 * @param context 项目的上下文
	 * @param selectedDataList 选中的数据集合，该集合可以在外面不断的修改
	 */
	public SelectableItem(Context context, List<M> selectedDataList)
	{
		super(context);
		// A null list becomes an empty one, so every row shows the normal view.
		this.selectedDataList = selectedDataList == null ? new ArrayList<M>() : selectedDataList;
	}

	public View getSelectedView()
	{
		return selectedView;
	}
	
	/**
	 * 设置选中视图，该视图只有在条目选中时才会发生作用
	 * 
	 * @param view 选中视图
	 */
	public void setSelectedView(View view)
	{
		selectedView = view;
	}
	
	/**
	 * 设置选中视图，该视图只有在条目选中时才会发生作用
	 * 
	 * @param layoutResId 布局文件的资源ID
	 */
	public void setSelectedView(int layoutResId)
	{
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(layoutResId, null);
		setSelectedView(view);
	}
	
	public View getView(M data)
	{
		// contains compares with equals, so a different object with equal fields counts as
		// selected.
		if(selectedDataList.contains(data))
		{
			currentView = getSelectedView();
		}
		else
		{
			currentView = getView();
		}
		return currentView;
	}
	
	@Override
	public View getCurrentView()
	{
		// Returns null until getView(M) is called, so subclasses need to call it in updateView.
		return currentView;
	}
}
