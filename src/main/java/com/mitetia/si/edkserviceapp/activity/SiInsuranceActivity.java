/*
 * Supplies the list, row and detail layouts that MultipleRecordActivity uses to show insurance
 * records, and a fixed table from record keys to detail text view ids. Subclasses add the action,
 * subtitle and page loading. The table is static and filled once when the class loads, so every
 * subclass shares it.
 */
package com.mitetia.si.edkserviceapp.activity;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.widget.MapAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class SiInsuranceActivity extends MultipleRecordActivity {

	/**
	 * Pairs each record key with a siInsurance view id. getTextIds returns this same static
	 * instance to every subclass, so a change here reaches all of them.
	 */
	private static Map<String, Integer> detailViewTextIds = new HashMap<String, Integer>();

	static {
		detailViewTextIds.put("dwbh", R.id.siInsurance_dwbh);
		detailViewTextIds.put("dwmc", R.id.siInsurance_dwmc);
		detailViewTextIds.put("zsrq", R.id.siInsurance_zsrq);
		detailViewTextIds.put("sfdk", R.id.siInsurance_sfdk);
		detailViewTextIds.put("jfgz", R.id.siInsurance_jfgz);
		detailViewTextIds.put("dwjfbl", R.id.siInsurance_dwjfbl);
		detailViewTextIds.put("dwjfe", R.id.siInsurance_dwjfe);
		detailViewTextIds.put("grjfbl", R.id.siInsurance_grjfbl);
		detailViewTextIds.put("grjfe", R.id.siInsurance_grjfe);
		detailViewTextIds.put("dwhbe", R.id.siInsurance_dwhbe);
		detailViewTextIds.put("zje", R.id.siInsurance_zje);
		detailViewTextIds.put("hbrq", R.id.siInsurance_hbrq);
	}

	@Override
	protected int getListLayoutId() {
		return R.layout.si_insurance_list;
	}

	@Override
	protected int getListViewId() {
		return R.id.siInsurance_listView;
	}

	@Override
	protected MapAdapter.ViewFactory getListItemViewFactory() {
		return getViewFactory(R.layout.si_insurance_item);
	}
	
	/**
	 * Rows open a detail page, which is why getDetailLayoutId returns a real layout here, while
	 * SiTdmzActivity returns false here and 0 for its detail layout.
	 */
	@Override
	protected boolean isItemClickable() {
		return true;
	}

	@Override
	protected int getDetailLayoutId() {
		return R.layout.si_insurance_detail;
	}

	@Override
	protected Map<String, Integer> getTextIds() {
		return detailViewTextIds;
	}

}
