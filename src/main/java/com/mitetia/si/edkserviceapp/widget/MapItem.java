/*
 * Binds one map of strings onto a row view by key. Each key found in a registered map is looked up
 * as a view ID, and its value is written as text, parsed as a rating, or read as a drawable
 * resource ID. The whole row can also forward a click to a command along with the map. The
 * registration maps and click settings must be set before updateView, as MapAdapter.createItem
 * does.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.common.ObjectCommand;

import java.util.Map;
import java.util.Set;

/**
 * 自定义字符串映射表条目，以方便在列表及网格中显示
 */
public class MapItem extends CommonItem<Map<String, String>>
{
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
	 * 初始化一个自定义条目
	 * 
	 * @param context 项目的上下文
	 * @param view 条目视图
	 */
	public MapItem(Context context, View view)
	{
		super(context);
		// The view comes from the caller rather than from a layout ID, so this item never inflates
		// one.
		setView(view);
	}
	
	/**
	 * 设置已经注册的TextView的ID
	 * 
	 * @param registeredTextIds 已经注册的TextView的ID
	 */
	public void setRegisteredTextIds(Map<String, Integer> registeredTextIds)
	{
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
	
	@Override
	public void updateView(final Map<String, String> data)
	{
		// A null map leaves the view untouched, click listener included.
		if(data != null)
		{
			View view = getView();
			if(registeredTextIds != null)
			{
				// Keys are walked from the data side. A registered key missing from the map leaves
				// its view as the layout had it.
				Set<String> keys = data.keySet();
				for(String key : keys)
				{
					Integer registeredTextId = registeredTextIds.get(key);
					if(registeredTextId != null)
					{
						View v = view.findViewById(registeredTextId);
						// An ID not present in this row's view is skipped rather than failing.
						if(v != null)
						{
							String text = data.get(key);
							if(text == null)
							{
								text = "";
							}
							// The registered ID must point at a TextView. Any other view type
							// throws ClassCastException here.
							TextView textView = (TextView) v;
							textView.setText(text);

							//如果没有消息附属信息，则不显示
                            if( registeredTextId == R.id.fwtj_item_message )
                            {
                                // For example, a null value becomes "" and the message view is
                                // then set to GONE.
                                if( textView.getText().length() < 1 )
                                    textView.setVisibility(View.GONE);
                            }
						}
					}
				}
			}
			
			if(registeredRatingIds != null)
			{
				Set<String> keys = data.keySet();
				for(String key : keys)
				{
					Integer registeredRatingId = registeredRatingIds.get(key);
					if(registeredRatingId != null)
					{
						View v = view.findViewById(registeredRatingId);
						if(v != null)
						{
							String rateStr = data.get(key);
							// A null, empty or non-numeric value shows no rating.
							float rate = 0;
							try {
								rate = Float.parseFloat(rateStr);
							} catch (NullPointerException | NumberFormatException e) {
							}
							RatingBar ratingBar = (RatingBar) v;
							ratingBar.setRating(rate);
						}
					}
				}
			}
			
			if(registeredImageIds != null)
			{
				Set<String> keys = data.keySet();
				for(String key : keys)
				{
					Integer registeredImageId = registeredImageIds.get(key);
					if(registeredImageId != null)
					{
						View v = view.findViewById(registeredImageId);
						if(v != null)
						{
							String imageResStr = data.get(key);
							// Only all-digit strings pass. "123" loads drawable 123, while "",
							// "abc" or "-5" leave the image unchanged.
							if(imageResStr != null && imageResStr.length() > 0 && imageResStr.matches("[\\d]*"))
							{
								int imageResId = Integer.parseInt(imageResStr);
								if(imageResId != -1)
								{
									Drawable drawable = getContext().getResources().getDrawable(imageResId);
									ImageView imageView = (ImageView) v;
									imageView.setImageDrawable(drawable);
								}
							}
						}
					}
				}
			}
			
			// Both the flag and the command must be set. The listener captures this row's map, so
			// the command receives the data the row shows.
			if(itemClickedCommand != null && itemClickable)
			{
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						itemClickedCommand.execute(data);
					}
				});
			}
		}
	}
}
