/*
 * Builds the shared screen for paged treatment-record lists: it names the list and detail layouts,
 * then hands the list header, each new list row and the detail table to subclass hooks. Subclasses
 * call createHeaderItem and createItemText in the same order, so labels and values fall into
 * matching columns. They call addDetailItem to add label and value rows to the detail table. Rows
 * are not clickable, and the screen needs login.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.widget.MapAdapter;

public abstract class SiTreatmentActivity extends MultipleRecordActivity {

	@Override
	protected int getListLayoutId() {
		return R.layout.si_treatment_list;
	}

	@Override
	protected void initListViewContainer(View listViewContainer) {
		super.initListViewContainer(listViewContainer);
		// The header sits inside the inflated list container, so it can only be looked up after
		// the superclass has set that container up.
		LinearLayout listHeader = (LinearLayout) listViewContainer
				.findViewById(R.id.treatment_listHeader);
		initListHeader(listHeader);
	}

	protected abstract void initListHeader(LinearLayout listHeader);

	protected TextView createHeaderItem(LinearLayout listHeader) {
		TextView headerItem = new TextView(new ContextThemeWrapper(this,
				R.style.treatment_header));
		// Weight 1 with zero extra rules means every header item takes an equal share of a
		// horizontal header; with three items each gets a third of the width.
		headerItem.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		listHeader.addView(headerItem);
		return headerItem;
	}

	@Override
	protected int getListViewId() {
		return R.id.treatment_listView;
	}

	@Override
	protected MapAdapter.ViewFactory getListItemViewFactory() {
		return new MapAdapter.ViewFactory() {

			@Override
			public View createView() {
				// A LinearLayout built in code is horizontal by default, so the texts added by
				// initListItem sit side by side as columns.
				LinearLayout itemView = new LinearLayout(SiTreatmentActivity.this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, giving 10 above and 10 below each row.
				layoutParams.setMargins(0, 10, 0, 10);
                itemView.setLayoutParams(layoutParams);
                itemView.setGravity(Gravity.CENTER);
				initListItem(itemView);
				return itemView;
			}
		};
	}

	protected abstract void initListItem(LinearLayout itemView);

	protected TextView createItemText(LinearLayout itemView) {
		TextView itemText = new TextView(new ContextThemeWrapper(this, R.style.treatment_text));
		itemText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		itemView.addView(itemText);
		return itemText;
	}
	
	@Override
	protected boolean isItemClickable() {
		return false;
	}

	@Override
	protected int getDetailLayoutId() {
		return R.layout.si_treatment_detail;
	}

	@Override
	protected final void initDetailViewContainer(View detailViewContainer) {
		super.initDetailViewContainer(detailViewContainer);
		TableLayout detailView = (TableLayout) detailViewContainer
				.findViewById(R.id.treatment_detail);
		initDetailView(detailView);
	}

	protected void initDetailView(TableLayout detailView) {
	}

	protected void addDetailItem(TableLayout detailView, int id, String labelText) {
		TableRow row = new TableRow(this);
		
		TextView labelView = new TextView(new ContextThemeWrapper(this, R.style.treatment_label));
		// A colon is appended, so a label "Total" shows as "Total:".
		labelView.setText(labelText + ":");
		row.addView(labelView);
		
		TextView textView = new TextView(new ContextThemeWrapper(this, R.style.treatment_text));
		// Only the value view gets the caller's id, so later lookups by that id reach the value
		// and never the label.
		textView.setId(id);
		row.addView(textView);
		
		detailView.addView(row);
	}

	/**
	 * Resolves the string resource and delegates to the String overload.
	 */
	protected void addDetailItem(TableLayout detailView, int id, int labelTextId) {
		addDetailItem(detailView, id, this.getString(labelTextId));
	}
	
	@Override
	protected boolean isNeedLogin() {
		return true;
	}

}
