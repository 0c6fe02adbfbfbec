/*
 * Fills the inflated row layout with one service outlet's name, address, rating and map details.
 * It also sets up a button that opens FwpjActivity. The static table maps the outlet's jglx code
 * to the code sent to that activity, and rows whose code is not in the table get no button setup.
 */
package com.mitetia.si.edkserviceapp.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.activity.FwpjActivity;
import com.mitetia.si.edkserviceapp.api.Fwwd;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义服务网点条目，以方便在列表及网格中显示
 */
public class FwwdItem extends CommonItem<Fwwd>
{
	public class HolderFwwd
	{
		public TextView fwwdnametext;
		public TextView addresstext;
		public RatingBar tjdStar; //推荐度
		public Button pjButton; //评价按钮
		public ImageView imageView;
	}
	
	/**
	 * 服务对象类型的映射表
	 */
	private static Map<String, String> fwlxdmMap;
	
	/**
	 * Four entries, keyed by jglx. Any other code, null included, gives a null lookup and skips
	 * the button.
	 */
	static
	{
		fwlxdmMap = new HashMap<String, String>();
		fwlxdmMap.put("YD", "03");
		fwlxdmMap.put("YH", "01");
		fwlxdmMap.put("YY", "02");
		fwlxdmMap.put("RS", "07");
	}
	
	/**
	 * 初始化一个自定义条目
	 * 
	 * @param context 项目的上下文
	 */
	public FwwdItem(Context context)
	{
		super(context);
		setView(R.layout.fwwd_item);
	}

	@Override
	public void updateView(final Fwwd fwwd)
	{
		// A null outlet leaves the inflated layout untouched.
		if (fwwd != null)
		{
			View view = getView();
			HolderFwwd holderFwwd = new HolderFwwd();
			holderFwwd.fwwdnametext = (TextView) view.findViewById(R.id.fwwd_name_context);
			holderFwwd.fwwdnametext.setText(fwwd.getFwwdname());
			holderFwwd.addresstext = (TextView) view.findViewById(R.id.fwwd_address_context);
			holderFwwd.addresstext.setText(fwwd.getAddress());
			holderFwwd.tjdStar = (RatingBar) view.findViewById(R.id.fwwd_tjd_star);
			final String jglx = fwwd.getJglx(); 
			final String pjf = fwwd.getPjf(); //评价分
			// A rating is shown only for YH or SB with a numeric score.
			if(("YH".equals(jglx) || "SB".equals(jglx)) && pjf != null && pjf.length() > 0)
			{
				try {
					// A non-numeric score such as "abc" is ignored, and the bar keeps its layout
					// default.
					float rate = Float.parseFloat(pjf);
					holderFwwd.tjdStar.setRating(rate);
				} catch (NumberFormatException e) {
				}
			}
			
			holderFwwd.imageView = (ImageView) view.findViewById(R.id.fwwd_but);
			// Packs five fields into one string, each followed by ";", so a reader can split on
			// ";" and get five parts. A null field appears as the text "null".
			holderFwwd.imageView.setContentDescription(fwwd.getCity() + ";" + fwwd.getFwwdname() + ";"
					+ fwwd.getAddress() + ";" + fwwd.getWd() + ";" + fwwd.getJd() + ";");
			final String fwlxdm = fwlxdmMap.get(jglx);
			if(fwlxdm != null)
			{
				holderFwwd.pjButton = (Button) view.findViewById(R.id.fwwd_pj);
				// The button is shown and enabled explicitly, because only mapped types reach
				// here. Unmapped rows keep whatever visibility the layout declares.
				holderFwwd.pjButton.setVisibility(View.VISIBLE);
				holderFwwd.pjButton.setEnabled(true);
				holderFwwd.pjButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The outlet and the code are captured as finals, so each click sends the
						// values of the row it was built for. The extra keys are read from string
						// resources.
						Context context = getContext();
						Intent intent = new Intent(context, FwpjActivity.class);
						intent.putExtra(context.getString(R.string.fwpj_data_wdmc), fwwd.getFwwdname());
						intent.putExtra(context.getString(R.string.fwpj_data_fwlxdm), fwlxdm);
						intent.putExtra(context.getString(R.string.fwpj_data_jgbm), fwwd.getJgbm());
						context.startActivity(intent);
					}
				});
			}
		}
	}
}
