/*
 * Stand-in for the chart library org.achartengine, which no registry serves: written for this
 * app's calls only (see README.md).
 */
package org.achartengine.chart;

/** The shape drawn at each point of a series. */
public enum PointStyle {
    CIRCLE
}
