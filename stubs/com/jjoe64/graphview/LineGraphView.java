package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Small replacement for GraphView 3.x (not served): draws each series as a line. */
public class LineGraphView extends GraphView {

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewSeries series, Paint paint) {
		for (int k = 1; k < series.values.size(); k++) {
			GraphViewData from = series.values.get(k - 1), to = series.values.get(k);
			canvas.drawLine(x(series, from.x), y(from.y), x(series, to.x), y(to.y), paint);
		}
	}
}
