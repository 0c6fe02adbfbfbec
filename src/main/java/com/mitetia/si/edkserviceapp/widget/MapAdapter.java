/*
 * Displays a list of string maps using row views supplied by the caller. The factory makes one
 * view per row, and the registered key-to-ID maps tell each MapItem which view shows which map
 * value. createItem hands the same maps, flag and command to every item it builds, so a change
 * here applies to rows built after it.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.view.View;

import com.mitetia.si.edkserviceapp.common.ObjectCommand;

import java.util.List;
import java.util.Map;

/**
 * 自定义字符串映射表适配器
 */
public class MapAdapter extends CommonAdapter<Map<String, String>>
{
	/**
	 * 视图创建器，一般使用匿名内部类实现
	 */
	public interface ViewFactory
	{
		/**
		 * 创建一个视图用于当前条目的显示
		 * 
		 * @return 创建的视图
		 */
		public View createView();
	}
	
	//视图的创建器
	private ViewFactory viewFactory;
	//已经注册的TextView的ID，形式：键-ID
	private Map<String, Integer> registeredTextIds;
	//已经注册的RatingBar的ID，形式：键-ID
	private Map<String, Integer> registeredRatingIds;
	//已经注册的ImageView的ID，形式：键-ID
	private Map<String, Integer> registeredImageIds;
	//是否支持条目点击
	private boolean itemClickable = false;
	//当点击条目时的命令对象
	private ObjectCommand<Map<String, String>> itemClickedCommand;
	
	/**
	 * 初始化适配器
	 * 
	 * @param context 当前项目的上下文
	 * @param viewFactory 视图的创建器
	 */
	public MapAdapter(Context context, ViewFactory viewFactory)
	{
		super(context);
		// Required, because createItem calls it for every row.
		this.viewFactory = viewFactory;
	}
	
	/**
	 * 初始化适配器
	 * 
	 * @param context 当前项目的上下文
	 * @param viewFactory 视图的创建器
	 * @param dataList 指定的数据集合
	 */
	public MapAdapter(Context context, ViewFactory viewFactory, List<Map<String, String>> dataList)
	{
		super(context, dataList);
		this.viewFactory = viewFactory;
	}

	@Override
	public CommonItem<Map<String, String>> createItem(Context context)
	{
		// Runs on every getView, since CommonAdapter builds a fresh item for each row.
		MapItem mapItem = new MapItem(context, viewFactory.createView());
		mapItem.setRegisteredTextIds(registeredTextIds);
		mapItem.setRegisteredRatingIds(registeredRatingIds);
		mapItem.setRegisteredImageIds(registeredImageIds);
		mapItem.setItemClickable(itemClickable);
		mapItem.setItemClickedCommand(itemClickedCommand);
		return mapItem;
	}

	/**
	 * 设置已经注册的TextView的ID
	 * 
	 * @param registeredTextIds 已经注册的TextView的ID
	 */
	public void setRegisteredTextIds(Map<String, Integer> registeredTextIds)
	{
		// Stored by reference and passed unchanged to each item. The setters do not call
		// notifyDataSetChanged, so visible rows pick up changes only on the next redraw.
		this.registeredTextIds = registeredTextIds;
	}
	
	/**
	 * 设置已经注册的RatingBar的ID
	 * 
	 * @param registeredRatingIds 已经注册的RatingBar的ID
	 */
	public void setRegisteredRatingIds(Map<String, Integer> registeredRatingIds)
	{
		this.registeredRatingIds = registeredRatingIds;
	}

	/**
	 * 设置已经注册的ImageView的ID
	 * 
	 * @param registeredImageIds 已经注册的ImageView的ID
	 */
	public void setRegisteredImageIds(Map<String, Integer> registeredImageIds)
	{
		this.registeredImageIds = registeredImageIds;
	}
	
	/**
	 * 设置是否支持条目点击，默认为false
	 * 
	 * @param itemClickable 是否支持条目点击
	 */
	public void setItemClickable(boolean itemClickable)
	{
		// Rows become clickable only when this is true and a command is also set.
		this.itemClickable = itemClickable;
	}
	
	/**
	 * 设置当点击条目时执行的命令
	 * 
	 * @param itemClickedCommand 设置当点击条目时执行的命令
	 */
	public void setItemClickedCommand(ObjectCommand<Map<String, String>> itemClickedCommand)
	{
		this.itemClickedCommand = itemClickedCommand;
	}
}
