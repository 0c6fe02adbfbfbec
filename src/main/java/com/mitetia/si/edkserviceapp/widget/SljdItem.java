/*
 * Fills an inflated row with one Sljd record. On each call, updateView looks up four TextViews by
 * ID and writes the values of getId, getYwzt, getClsj and getRemark into them. A null record
 * leaves the layout as inflated.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.Sljd;

/**
 * 自定义受理进度条目，以方便在列表及网格中显示
 * 
 */
public class SljdItem extends CommonItem<Sljd> {
	
	public SljdItem(Context context) {
		super(context);
		// Inflated once per item, and CommonAdapter makes a new item per row, so each row gets its
		// own layout.
		setView(R.layout.sljd_item);
	}

	public class HolderSljd {
		public TextView idText;
		public TextView ywztText;
		public TextView clsjText;
		public TextView remarkText;
	}
	
	@Override
	public void updateView(final Sljd sljd) {
		if (sljd != null) {
			View view = getView();
			// The holder is local to this call and is not stored with the view.
			HolderSljd holderSljd = new HolderSljd();
			holderSljd.idText = (TextView) view.findViewById(R.id.sljd_id);
			holderSljd.idText.setText(sljd.getId());
			holderSljd.ywztText = (TextView) view.findViewById(R.id.sljd_ywzt);
			holderSljd.ywztText.setText(sljd.getYwzt());
			holderSljd.clsjText = (TextView) view.findViewById(R.id.sljd_clsj);
			holderSljd.clsjText.setText(sljd.getClsj());
			holderSljd.remarkText = (TextView) view.findViewById(R.id.sljd_remark);
			holderSljd.remarkText.setText(sljd.getRemark());
		}
	}
}
