package com.jjoe64.graphview;

/** Small replacement for GraphView 3.x (not served): the grid and label settings. */
public class GraphViewStyle {

	public enum GridStyle {
		HORIZONTAL
	}

	GridStyle gridStyle;
	int numVerticalLabels;

	public void setGridStyle(GridStyle gridStyle) {
		this.gridStyle = gridStyle;
	}

	public void setNumVerticalLabels(int numVerticalLabels) {
		this.numVerticalLabels = numVerticalLabels;
	}
}
