/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members this app calls,
 * in the library's own packages and signatures.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The entries of one line and its colour. */
public class LineDataSet implements ILineDataSet
{
    private final List<Entry> entries;
    private int color = Color.rgb(140, 234, 255);

    /** The stand-in draws no legend, so the label is not kept. */
    public LineDataSet(List<Entry> yVals, String label)
    {
        // A null list stays null here, unlike the library, which uses an empty list.
        this.entries = yVals;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    @Override
    public int getColor()
    {
        return color;
    }

    @Override
    public int getEntryCount()
    {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index)
    {
        return entries.get(index);
    }
}
