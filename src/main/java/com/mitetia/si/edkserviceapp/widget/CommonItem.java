package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 自定义通用条目，以方便在列表及网格中显示不同台
 * 
 * @param <M> 数据模型
 */
public abstract class CommonItem<M>
{
	/**
	 * Holds one view. The adapter reads it through getCurrentView after updateView has filled it.
	 */
	private View view;
	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * 初始化一个自定义条目
	 * 
	 * @param context 项目的上下文
	 */
	public CommonItem(Context context)
	{
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 获取当前条目的布局解析器
	 * 
	 * @return 当前条目的布局解析器
	 */
	public LayoutInflater getLayoutInflater()
	{
		return layoutInflater;
	}
	
	/**
	 * 获取当前条目的所在项目上下文
	 * 
	 * @return 当前条目的所在项目上下文
	 */
	public Context getContext()
	{
		return context;
	}
	
	/**
	 * 设置当前的现图，会覆盖当前原有的本图，因此注意将原来的视图释放掉
	 * 
	 * @param view 设置的视图
	 */
	public void setView(View view)
	{
		this.view = view;
	}
	
	/**
	 * 设置当前的现图，会覆盖当前原有的本图，因此注意将原来的视图释放掉
	 * 
	 * @param layoutResId 布局文件的资源ID
	 */
	public void setView(int layoutResId)
	{
		// Inflated with no parent, so the root comes back unattached, ready for the list to add.
		View view = getLayoutInflater().inflate(layoutResId, null);
		setView(view);
	}
	
	/**
	 * 获取当前的视图
	 * 
	 * @return 当前的视图
	 */
	public View getView()
	{
		return view;
	}
	
	/**
	 * 获取当前条目默认显示的视图
	 * 
	 * @return 当前条目默认显示的视图
	 */
	public View getCurrentView()
	{
		// Subclasses that pick between views for the data override this to return the one chosen.
		return getView();
	}
	
	/**
	 * 更新当前条目的视图
	 * 
	 * @param data 条目对应的数据值
	 */
	public abstract void updateView(M data);
	
	/**
	 * 当该条目走到一个流程的末尾，可能会有一些之前运行时的数据或者集合对象等，可以在此方法中将它们释放
	 */
	public void clear()
	{
	}
}
