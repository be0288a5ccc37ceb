package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for GraphView 3.x, which Maven Central doesn't serve: plots its series between the
 * manual Y bounds, with horizontal grid lines and vertical labels. Only the members this app calls.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		public final double x, y;

		public GraphViewData(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}

	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final GraphViewStyle style = new GraphViewStyle();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double minY, maxY = 100;

	public GraphView(Context context, String title) {
		super(context);
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	/** This replacement draws no labels under the graph. */
	public void setShowHorizontalLabels(boolean show) {
	}

	public void setManualYMaxBound(double max) {
		maxY = max;
	}

	public void setManualYMinBound(double min) {
		minY = min;
	}

	public void redrawAll() {
		invalidate();
	}

	/** The screen x of a data x, the series spanning the width. */
	protected float x(GraphViewSeries s, double x) {
		double first = s.values.get(0).x, last = s.values.get(s.values.size() - 1).x;
		return (float) (last == first ? 0 : (x - first) / (last - first) * getWidth());
	}

	/** The screen y of a data y, clipped to the bounds. */
	protected float y(double y) {
		double clipped = Math.max(minY, Math.min(maxY, y));
		return (float) ((maxY - clipped) / (maxY - minY) * getHeight());
	}

	protected abstract void drawSeries(Canvas canvas, GraphViewSeries series, Paint paint);

	@Override
	protected void onDraw(Canvas canvas) {
		int labels = Math.max(2, style.numVerticalLabels);
		paint.setStrokeWidth(1);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
		for (int k = 0; k < labels; k++) {
			double value = maxY - k * (maxY - minY) / (labels - 1);
			float y = y(value);
			paint.setColor(Color.LTGRAY);
			if (style.gridStyle == GraphViewStyle.GridStyle.HORIZONTAL)
				canvas.drawLine(0, y, getWidth(), y, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(String.valueOf(Math.round(value)), 2, Math.max(y - 2, paint.getTextSize()), paint);
		}
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		for (GraphViewSeries s : series) {
			paint.setColor(s.getStyle().color);
			drawSeries(canvas, s, paint);
		}
	}
}
