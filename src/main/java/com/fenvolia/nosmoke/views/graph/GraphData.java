package com.fenvolia.nosmoke.views.graph;

/**
 * One point of a GraphView chart: x labels its column, y is its value (minutes for workouts).
 */
public class GraphData {
    /**
     * Both values are fixed in the constructor; a point never changes.
     */
    private final double mX;
    private final double mY;

    public GraphData(double x, double y) {
        mX = x;
        mY = y;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }
}
