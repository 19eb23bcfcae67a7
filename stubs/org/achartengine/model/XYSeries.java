/*
 * Stand-in for the chart library org.achartengine, which no registry serves: written for this
 * app's calls only (see README.md).
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** One series of (x, y) points, in the order they were added. */
public class XYSeries {
    private final List<double[]> points = new ArrayList<double[]>();

    /** The title is not drawn: the chart has no legend. */
    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
