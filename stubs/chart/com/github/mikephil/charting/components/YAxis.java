/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members this app calls,
 * in the library's own packages and signatures.
 */
package com.github.mikephil.charting.components;

/** The range and the number of labels of a chart's y axis. */
public class YAxis
{
    private float axisMinimum = 0f;
    private float axisMaximum = 0f;
    private int labelCount = 6;

    public void setAxisMinimum(float min)
    {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max)
    {
        axisMaximum = max;
    }

    public float getAxisMinimum()
    {
        return axisMinimum;
    }

    public float getAxisMaximum()
    {
        return axisMaximum;
    }

    /** The stand-in always spaces its labels evenly, so force has no effect. */
    public void setLabelCount(int count, boolean force)
    {
        labelCount = count;
    }

    public int getLabelCount()
    {
        return labelCount;
    }
}
