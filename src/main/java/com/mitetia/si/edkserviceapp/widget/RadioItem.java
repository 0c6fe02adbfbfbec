/*
 * Lets a row show either a normal view or a selected view, depending on whether its data equals
 * the selected data given at construction. getView(M) makes that choice and stores it, and
 * getCurrentView returns the stored view. A subclass's updateView must therefore call getView(M)
 * before CommonAdapter reads the current view.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 单选模式条目。为了方便用户使用，这里不直接提供一些实现方法。如果想使用相关的功能，可以直接使用RadioAdapter。
 * 
 * @param <M> 数据模型
 */
public abstract class RadioItem<M> extends CommonItem<M>
{
	private View currentView;
	private View selectedView;
	private M selectedData;
	
	/**
	 * 初始化单选条目
	 * 
	 * @param context 项目的上下文
	 * @param selectedData 选中的数据
	 */
	public RadioItem(Context context, M selectedData)
	{
		super(context);
		this.selectedData = selectedData;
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
	
	/**
	 * data must be non-null, since equals is called on it. A null selectedData never matches.
	 */
	public View getView(M data)
	{
		if(data.equals(selectedData))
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
		// Returns null until getView(M) has run.
		return currentView;
	}
}
