/*
 * Builds a row of ToggleButtons that act as a star-style score. Clicking one checks it and every
 * button before it, and unchecking one clears it and every button after it. Callers set the
 * container, the two images and the count, then call getView, which rebuilds the buttons from
 * those settings. The check listener swaps each button's background between the selected and
 * default image.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 图象打分视图
 */
public class ImageScore
{
	private Context context;
	/**
	 * Read only in init. Zero or a negative count gives no buttons.
	 */
	private int itemCount; //打分项的总数
	private ViewGroup layoutViewGroup; //打分视图的布局
	private Drawable defaultImage; //默认状态下的图象
	private Drawable selectedImage; //选中状态下的图象
	/**
	 * Replaced by a new list on every init. The click listeners read it to find button positions.
	 */
	private List<ToggleButton> itemList; //打分项列表
	
	/**
	 * 初始化打分视图
	 * 
	 * @param context 项目的上下文
	 */
	public ImageScore(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 设置打分视图的布局
	 * 
	 * @param layoutViewGroup
	 */
	public void setLayoutViewGroup(ViewGroup layoutViewGroup)
	{
		this.layoutViewGroup = layoutViewGroup;
	}
	
	/**
	 * 设置打分视图的布局
	 * 
	 * @param viewResId
	 */
	public void setLayoutViewGroup(int viewResId)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(viewResId, null);
		// If the layout's root is not a ViewGroup it is ignored, and any earlier container stays
		// in place.
		if(view instanceof ViewGroup)
		{
			ViewGroup viewGroup = (ViewGroup) view;
			setLayoutViewGroup(viewGroup);
		}
	}
	
	/**
	 * 设置默认状态的图象
	 * 
	 * @param defaultImage
	 */
	public void setDefaultImage(Drawable defaultImage)
	{
		this.defaultImage = defaultImage;
	}
	
	/**
	 * 设置默认状态的图象
	 * 
	 * @param defaultImageResId
	 */
	public void setDefaultImage(int defaultImageResId)
	{
		Drawable drawable = context.getResources().getDrawable(defaultImageResId);
		setDefaultImage(drawable);
	}
	
	/**
	 * 设置选中状态的图象
	 * 
	 * @param selectedImage
	 */
	public void setSelectedImage(Drawable selectedImage)
	{
		this.selectedImage = selectedImage;
	}
	
	/**
	 * 设置选中状态的图象
	 * 
	 * @param selectedImageResId
	 */
	public void setSelectedImage(int selectedImageResId)
	{
		Drawable drawable = context.getResources().getDrawable(selectedImageResId);
		setSelectedImage(drawable);
	}
	
	/**
	 * 设置打分项的总数
	 * 
	 * @param itemCount
	 */
	public void setItemCount(int itemCount)
	{
		this.itemCount = itemCount;
	}
	
	/**
	 * 初始化打分视图，操作打分项
	 */
	private void init()
	{
		itemList = new ArrayList<ToggleButton>();
		if(layoutViewGroup != null)
		{
			// Clears the buttons from an earlier getView so repeated calls do not pile them up.
			layoutViewGroup.removeAllViews();
			for(int i = 0; i < itemCount; i ++)
			{
				ToggleButton itemButton = new ToggleButton(context);
				itemButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// The images are read when the event fires, so images set after getView
						// still apply to later toggles.
						if(isChecked)
						{
							if(selectedImage != null)
							{
								buttonView.setBackgroundDrawable(selectedImage);
							}
						}
						else
						{
							if(defaultImage != null)
							{
								buttonView.setBackgroundDrawable(defaultImage);
							}
						}
					}
				});
				
				itemButton.setChecked(false);
				// 新按钮本就未选中，setChecked(false) 不触发监听器，故直接设默认图象
				if(defaultImage != null)
				{
					itemButton.setBackgroundDrawable(defaultImage);
				}
				itemButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// ToggleButton flips its checked state before calling this listener, so
						// isChecked is already the new state.
						ToggleButton button = (ToggleButton) view;
						if(button.isChecked())
						{
							// With five buttons, checking the third clears all of them, then
							// checks indices 0 to 2, leaving a score of three.
							for(ToggleButton itemButton : itemList)
							{
								itemButton.setChecked(false);
							}
							int index = itemList.indexOf(button);
							for(int i = 0; i <= index; i ++)
							{
								ToggleButton itemButton = itemList.get(i);
								itemButton.setChecked(true);
							}
						}
						else
						{
							// With five buttons, unchecking the third clears indices 2 to 4, so
							// the first two stay checked.
							int index = itemList.indexOf(button);
							int size = itemList.size();
							for(int i = index; i < size; i ++)
							{
								ToggleButton itemButton = itemList.get(i);
								itemButton.setChecked(false);
							}
						}
					}
				});
				
				layoutViewGroup.addView(itemButton);
				itemList.add(itemButton);
			}
		}
	}
	
	/**
	 * 获取打分器的视图。该方法一般在设置视图及数据后调用，以便可以完成初始化
	 * 
	 * @return 视图
	 */
	public View getView()
	{
		// Returns null when no container was set. Calling again discards the old buttons and the
		// current score.
		init();
		return layoutViewGroup;
	}
}
