/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members this app calls,
 * in the library's own packages and signatures.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The lines that one line chart draws. */
public class LineData
{
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets)
    {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets()
    {
        return dataSets;
    }
}
