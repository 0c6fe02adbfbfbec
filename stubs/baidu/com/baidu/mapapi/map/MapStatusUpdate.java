/*
 * Plain stand-in for the Baidu map SDK (not served by any registry), written for this project.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map's centre; made by MapStatusUpdateFactory.
 */
public final class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
