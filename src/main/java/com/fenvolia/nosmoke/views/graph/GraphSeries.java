/*
 * Wraps an array of GraphData points, storing the given array itself.
 */
package com.fenvolia.nosmoke.views.graph;

public class GraphSeries {
    GraphData[] mValues;
    public GraphSeries(GraphData[] values)
    {
        mValues = values;
    }
}
