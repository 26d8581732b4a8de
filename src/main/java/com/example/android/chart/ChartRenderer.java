package com.example.android.chart;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** Puts lines, the y range and a description on one line chart; the chart redraws after each. */
public class ChartRenderer
{
    private final LineChart chart;

    public ChartRenderer(LineChart chart)
    {
        this.chart = chart;
    }

    /** One line for each list of y values, over the x values, coloured by colors in order. */
    public void setData(List<Float> xValues, List<List<Float>> yValuesCollection, List<Integer> colors)
    {
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < yValuesCollection.size(); i++)
        {
            List<Float> yValues = yValuesCollection.get(i);
            List<Entry> entries = new ArrayList<>();
            // xValues needs at least as many entries as every list of y values, and colors at
            // least one per line.
            for (int j = 0; j < yValues.size(); j++)
            {
                entries.add(new Entry(xValues.get(j), yValues.get(j)));
            }
            // Lines are labelled from "1" upwards.
            LineDataSet dataSet = new LineDataSet(entries, String.valueOf(i + 1));
            dataSet.setColor(colors.get(i));
            dataSets.add(dataSet);
        }
        chart.setData(new LineData(dataSets));
        // setData does not redraw by itself.
        chart.invalidate();
    }

    public void setYAxis(float max, float min, int labelCount)
    {
        chart.getAxisLeft().setAxisMaximum(max);
        chart.getAxisLeft().setAxisMinimum(min);
        // With force false the label count is a hint, so the library may place a different number
        // of labels.
        chart.getAxisLeft().setLabelCount(labelCount, false);
        chart.invalidate();
    }

    public void setDescription(String text)
    {
        chart.getDescription().setText(text);
        chart.invalidate();
    }
}
