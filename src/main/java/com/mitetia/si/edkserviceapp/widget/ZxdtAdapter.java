/*
 * Lists Zxdt records and passes an optional click command to every ZxdtItem it creates.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;

import com.mitetia.si.edkserviceapp.api.Zxdt;
import com.mitetia.si.edkserviceapp.common.ObjectCommand;

import java.util.List;

/**
 * 自定义咨询动态适配器，以方便在列表及网格中显示
 */
public class ZxdtAdapter extends CommonAdapter<Zxdt>
{
	/**
	 * Null by default, which leaves rows unclickable.
	 */
	private ObjectCommand<Zxdt> onItemClickCommand; //当条目点击时的命令对象
	
	/**
	 * 初始化适配器
	 *
	 * @param context 项目的上下文
	 */
	public ZxdtAdapter(Context context)
	{
		super(context);
	}

	/**
	 * 初始化适配器
	 * 
	 * @param context 当前项目的上下文
	 * @param dataList 指定的数据集合
	 */
	public ZxdtAdapter(Context context, List<Zxdt> dataList)
	{
		super(context, dataList);
	}

	@Override
	public CommonItem<Zxdt> createItem(Context context)
	{
        ZxdtItem zxdtItem = new ZxdtItem(context);
        // The command is read as each item is built, so setting it later affects only rows built
        // afterwards. It must be set on the item before CommonAdapter calls updateView.
        zxdtItem.setOnItemClickCommand(onItemClickCommand);
		return zxdtItem;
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
