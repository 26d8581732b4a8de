/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members this app calls,
 * in the library's own packages and signatures.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** One line of a line chart, as the chart reads it to draw. */
public interface ILineDataSet
{
    int getColor();

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
