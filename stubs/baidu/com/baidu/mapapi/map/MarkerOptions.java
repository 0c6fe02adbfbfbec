/*
 * Plain stand-in for the Baidu map SDK (not served by any registry), written for this project.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A point with a label. The label may hold several lines separated by '\n'.
 */
public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// Only the position is checked; the real SDK also rejects a marker without an icon.
		if (position == null) {
			throw new IllegalArgumentException("marker position must not be null");
		}
		return new Overlay(position, title);
	}
}
