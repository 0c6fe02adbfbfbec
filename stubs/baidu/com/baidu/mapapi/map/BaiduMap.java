/*
 * Plain stand-in for the Baidu map SDK (not served by any registry), written for this project.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one MapView: its centre and its points. Every change redraws the view.
 */
public class BaiduMap {

	private final MapView mapView;
	private LatLng target;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null || update.target == null) {
			return;
		}
		target = update.target;
		mapView.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		mapView.invalidate();
		return overlay;
	}

	public void clear() {
		overlays.clear();
		mapView.invalidate();
	}

	LatLng getTarget() {
		return target;
	}

	List<Overlay> getOverlays() {
		return overlays;
	}
}
