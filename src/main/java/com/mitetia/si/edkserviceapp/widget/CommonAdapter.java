/*
 * Backs an Android list or grid with a list of models: for each row it asks the subclass for a
 * CommonItem, fills that item with the model at the position, and returns the item's current view.
 * The list is held by reference. The mutators change it in place and then call
 * notifyDataSetChanged, and getDataList hands out the same live list.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 经过优化的通用扩展适配器。该适配器在原有android系统适配器的基础上增加了常用的方法
 * 
 * @param <M>
 *            数据模型的类型
 */
public abstract class CommonAdapter<M> extends BaseAdapter
{
	/**
	 * Callers of getDataList and of the list-taking constructor share this list. Edits they make
	 * through those references show only after notifyDataSetChanged.
	 */
	private List<M> dataList;
	private Context context;
	
	/**
	 * 初始化适配器
	 * 
	 * @param context
	 *            项目的上下文
	 */
	public CommonAdapter(Context context)
	{
		this.context = context;
		dataList = new ArrayList<M>();
	}
	
	/**
	 * 初始化适配器
	 * 
	 * @param context
	 *            项目的上下文
	 * @param dataList
	 *            指定的数据集合
	 */
	public CommonAdapter(Context context, List<M> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the row ID, so IDs shift when items are added or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new item is built on every call and convertView is not consulted. updateView must run
		// before getCurrentView, because subclasses such as RadioItem choose their current view
		// there. The view is taken before clear, so releasing item state leaves the returned view
		// alone.
		CommonItem<M> item = createItem(context);
		item.updateView(dataList.get(position));
		View view = item.getCurrentView();
		item.clear();
		return view;
	}

	/**
	 * 创建一个子条目，使用{@link CommonItem}方式实现
	 * 
	 * @param context
	 *            项目的上下文
	 * @return 创建的条目视图
	 */
	public abstract CommonItem<M> createItem(Context context);
	
	/**
	 * 向当前适配器中添加一条数据，该方法同时调用<code>notifyDataSetChanged()</code>方法。
	 * 
	 * @param data
	 *            待添加的数据
	 */
	public void addItem(M data)
	{
		if (data != null)
		{
			dataList.add(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 向当前适配器中添加多条数据，该方法同时调用<code>notifyDataSetChanged()</code>方法。
	 * 
	 * @param dataList
	 *            待添加的数据集合
	 */
	public void addItems(Collection<M> dataList)
	{
		if (dataList != null)
		{
			this.dataList.addAll(dataList);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 移除一条指定位置的数据，该方法同时调用<code>notifyDataSetChanged()</code>方法。
	 * 
	 * @param position
	 *            待移除数据的位置
	 */
	public void removeItem(int position)
	{
		// An int argument picks this overload over removeItem(M). An index outside 0..size-1
		// throws IndexOutOfBoundsException from the list.
		dataList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * 移除一条指定的数据，该方法同时调用<code>notifyDataSetChanged()</code>方法。
	 * 
	 * @param data
	 *            待移除的数据
	 */
	public void removeItem(M data)
	{
		dataList.remove(data);
		notifyDataSetChanged();
	}
	
	/**
	 * 移除多条数据，该方法同时调用<code>notifyDataSetChanged()</code>方法。
	 * 
	 * @param dataList
	 *            待移除的数据集合
	 */
	public void removeItems(Collection<M> dataList)
	{
		this.dataList.removeAll(dataList);
		notifyDataSetChanged();
	}
	
	/**
	 * 移除所有的数据，恢复到初始状态
	 */
	public void clear()
	{
		dataList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 获取当前的数据集合
	 * 
	 * @return 当前的数据集合
	 */
	public List<M> getDataList()
	{
		return dataList;
	}
	
	/**
	 * 设置当前的数据集合，该方法同时调用<code>notifyDataSetChanged()</code>方法。此方法只是将当前内部引用的数据集合修改为指定的引用，不会破坏传入进来的集合
	 * 
	 * @param datalist
	 *            设置的数据集合
	 */
	public void setDataList(List<M> datalist)
	{
		if (datalist == null)
		{
			// A null argument becomes a fresh empty list, so getCount keeps returning 0.
			this.dataList = new ArrayList<M>();
		}
		else
		{
			this.dataList = datalist;
		}
		notifyDataSetChanged();
	}
}
