/*
 * Shows one service point on a Baidu MapView: showLocation reads the coordinates and labels from
 * the starting intent, checks both coordinates with parseDegrees, then adds a marker and centres
 * the map on it. When either coordinate is missing, unparsable or out of range, it only shows a
 * toast and touches nothing on the map. onResume, onPause and onDestroy pass the activity
 * lifecycle on to the MapView, which needs these calls to manage its rendering.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.common.base.Strings;
import com.mitetia.si.edkserviceapp.R;

/**
 * 网点地图
 * 
 * Started by FwwdActivity.tobaiduMap with the extras city, jgmc, keyword, jd (经度, longitude),
 * wd (纬度, latitude) and address. The map is centred on (wd, jd) with a marker labelled with
 * the name and the address. Without usable coordinates it shows sorry_noresult.
 */
public class BaiduMapActivity extends CommonActivity {

	public static final String ACTION = "edk.intent.action.BAIDU_MAP_ACTIVITY";

	private MapView mapView;

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap);

		// showLocation dereferences mapView, so initContentView must already have assigned it by
		// this point.
		showLocation(getIntent());
	}

	@Override
	public void initContentView(View view) {
		super.initContentView(view);

		TextView titleTextView = (TextView) view.findViewById(R.id.subHeader_title);
		titleTextView.setText(R.string.title_activity_baidu_map);

		mapView = (MapView) view.findViewById(R.id.bdmap);
	}

	/**
	 * 在地图上标出网点
	 */
	private void showLocation(Intent intent) {
		String jgmc = intent.getStringExtra("jgmc");
		String address = intent.getStringExtra("address");
		// 纬度
		Double wd = parseDegrees(intent.getStringExtra("wd"), 90);
		// 经度
		Double jd = parseDegrees(intent.getStringExtra("jd"), 180);

		// 没有坐标时不做检索（city、keyword 不使用），只提示没有结果
		if (wd == null || jd == null) {
			Toast.makeText(this, R.string.sorry_noresult, Toast.LENGTH_SHORT).show();
			return;
		}

		// LatLng takes latitude first, so wd comes before jd.
		LatLng point = new LatLng(wd.doubleValue(), jd.doubleValue());

		// 标注文字：名称，地址另起一行
		StringBuilder label = new StringBuilder();
		if (!Strings.isNullOrEmpty(jgmc)) {
			label.append(jgmc);
		}
		if (!Strings.isNullOrEmpty(address)) {
			// The newline is added only after a name, so an address on its own has no leading line
			// break. With both values empty the marker title is an empty string.
			if (label.length() > 0) {
				label.append('\n');
			}
			label.append(address);
		}

		BaiduMap map = mapView.getMap();
		map.addOverlay(new MarkerOptions().position(point).title(label.toString()));
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	/**
	 * 解析坐标，为空、不是数字或超出 [-limit, limit] 时返回 null
	 */
	private static Double parseDegrees(String value, double limit) {
		if (Strings.isNullOrEmpty(value)) {
			return null;
		}
		double degrees;
		try {
			// trim lets padded input such as " 39.9 " parse.
			degrees = Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		// Double.parseDouble accepts "NaN" and "Infinity" without throwing, so they are caught
		// here. For example, "200" passes as jd (limit 180) but returns null as wd (limit 90).
		if (Double.isNaN(degrees) || degrees < -limit || degrees > limit) {
			return null;
		}
		return Double.valueOf(degrees);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// super.onPause and super.onDestroy run after the MapView call, the reverse of onResume,
		// where super runs first.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
