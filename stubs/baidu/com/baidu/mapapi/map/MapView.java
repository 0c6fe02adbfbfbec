/*
 * Plain stand-in for the Baidu map SDK (not served by any registry), written for this project.
 * No tiles and nothing fetched: the view paints a background, each point as a solid circle
 * (the centre of the map in the middle of the view) and the point's label beside it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	/** Screen pixels (before density) per degree of latitude: about one pixel per metre. */
	private static final float PIXELS_PER_DEGREE = 100000f;

	private static final int BACKGROUND_COLOR = Color.rgb(0xF2, 0xEF, 0xE9);
	private static final int POINT_COLOR = Color.rgb(0xE5, 0x39, 0x35);
	private static final int TEXT_COLOR = Color.rgb(0x21, 0x21, 0x21);
	private static final int LABEL_BACKGROUND_COLOR = Color.argb(0xE0, 0xFF, 0xFF, 0xFF);

	private final BaiduMap map = new BaiduMap(this);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelBackgroundPaint = new Paint();
	private float density;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		density = getResources().getDisplayMetrics().density;
		if (density <= 0) {
			density = 1;
		}
		pointPaint.setColor(POINT_COLOR);
		pointPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextSize(14 * density);
		labelBackgroundPaint.setColor(LABEL_BACKGROUND_COLOR);
		labelBackgroundPaint.setStyle(Paint.Style.FILL);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		// Nothing runs in the background, so there is nothing to resume.
	}

	public void onPause() {
		// Nothing runs in the background, so there is nothing to pause.
	}

	public void onDestroy() {
		// Only drops the points here; the real MapView releases its map and rendering resources on
		// destroy.
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(BACKGROUND_COLOR);

		LatLng target = map.getTarget();
		if (target == null) {
			return;
		}
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// The scale is fixed because this stub has no zoom, while the real map's scale follows its
		// zoom level.
		float scale = PIXELS_PER_DEGREE * density;
		float lngScale = scale * (float) Math.cos(Math.toRadians(target.latitude));
		float radius = 8 * density;
		float gap = 6 * density;

		for (Overlay overlay : map.getOverlays()) {
			float x = centreX + (float) (overlay.position.longitude - target.longitude) * lngScale;
			float y = centreY - (float) (overlay.position.latitude - target.latitude) * scale;
			canvas.drawCircle(x, y, radius, pointPaint);
			if (overlay.title != null && overlay.title.length() > 0) {
				drawLabel(canvas, overlay.title.split("\n"), x + radius + gap, y, gap / 2);
			}
		}
	}

	/**
	 * Draws the lines to the right of (left, middleY), vertically centred on middleY, over a
	 * light box.
	 */
	private void drawLabel(Canvas canvas, String[] lines, float left, float middleY, float padding) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, textPaint.measureText(line));
		}
		float top = middleY - lineHeight * lines.length / 2;
		canvas.drawRect(left - padding, top - padding, left + width + padding,
				top + lineHeight * lines.length + padding, labelBackgroundPaint);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], left, top + lineHeight * i - fm.ascent, textPaint);
		}
	}
}
