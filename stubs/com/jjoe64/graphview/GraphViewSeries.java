package com.jjoe64.graphview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Small replacement for GraphView 3.x (not served): one series of points and its colour. */
public class GraphViewSeries {

	public static class GraphViewSeriesStyle {
		public int color = 0xff0077cc;
	}

	private final GraphViewSeriesStyle style = new GraphViewSeriesStyle();
	final List<GraphView.GraphViewData> values;

	public GraphViewSeries(GraphView.GraphViewData[] values) {
		this.values = new ArrayList<GraphView.GraphViewData>(Arrays.asList(values));
	}

	public GraphViewSeriesStyle getStyle() {
		return style;
	}

	/** Adds a point, dropping the oldest ones beyond maxDataCount. */
	public void appendData(GraphView.GraphViewData value, boolean scrollToEnd, int maxDataCount) {
		values.add(value);
		while (values.size() > maxDataCount)
			values.remove(0);
	}
}
