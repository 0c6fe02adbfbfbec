/*
 * Shows one Zxdt record in an inflated row. It writes the record's content text and the part of
 * its date string before the first space. When a command was set, it attaches a click that runs
 * the command with the record.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.Zxdt;
import com.mitetia.si.edkserviceapp.common.ObjectCommand;

/**
 * 自定义咨询动态条目，以方便在列表及网格中显示
 */
public class ZxdtItem extends CommonItem<Zxdt>
{
	public class HolderZxdt
	{
		public TextView dateTextView;
		public TextView contextTextView;
		public ImageView imageView;
	}
	
	private ObjectCommand<Zxdt> onItemClickCommand; //当条目点击时的命令对象
	
	/**
	 * 初始化一个自定义条目
	 * 
	 * @param context 项目的上下文
	 */
	public ZxdtItem(Context context)
	{
		super(context);
		setView(R.layout.zxdt_item);
	}
	
	@Override
	public void updateView(final Zxdt zxdt)
	{
		if(zxdt != null)
		{
			View view = getView();
			// The command must be set before updateView, as ZxdtAdapter.createItem does. Otherwise
			// the row gets no click listener.
			if(onItemClickCommand != null)
			{
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Captures this row's record, so each click passes the record the row was
						// built with.
						onItemClickCommand.execute(zxdt);
					}
				});
			}

            HolderZxdt holderZxdtitem = new HolderZxdt();
            holderZxdtitem.contextTextView = (TextView) view.findViewById(R.id.text_item);
            holderZxdtitem.contextTextView.setText(zxdt.getZxdtcontext());
            holderZxdtitem.dateTextView = (TextView)view.findViewById(R.id.text_date);
            //只显示日期部分，没有时间部分时显示整个字符串
            String zxdtdate = zxdt.getZxdtdate();
            // getZxdtdate must be non-null. For "a b c" the first space is at index 1, so "a" is
            // shown, and a string with no space is shown whole.
            int spaceIndex = zxdtdate.indexOf(" ");
            holderZxdtitem.dateTextView.setText(spaceIndex < 0 ? zxdtdate : zxdtdate.substring(0, spaceIndex));
		}
	}
	
	/**
	 * 设置当条目点击时的命令对象
	 * 
	 * @param onItemClickCommand 当条目点击时的命令对象
	 */
	public void setOnItemClickCommand(ObjectCommand<Zxdt> onItemClickCommand)
	{
		this.onItemClickCommand = onItemClickCommand;
	}
}
