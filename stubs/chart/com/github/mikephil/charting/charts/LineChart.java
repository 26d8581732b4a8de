/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members this app calls,
 * in the library's own packages and signatures. It draws each line in its colour, scaled to the
 * left axis' range, with the axis labels and the description, or the no-data text without data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Unlike MPAndroidChart's LineChart, this stub draws no x axis, grid lines, legend or right axis,
 * and it handles no touch input.
 */
public class LineChart extends View
{
    private static final float LABEL_WIDTH = 48f, MARGIN = 8f;
    private final YAxis axisLeft = new YAxis();
    private final Description description = new Description();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private LineData data;

    public LineChart(Context context)
    {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12f);
    }

    public void setNoDataText(String text)
    {
        noDataText = text;
    }

    /** The stand-in has no touch zoom, so there is nothing to turn off. */
    public void setScaleYEnabled(boolean enabled)
    {
    }

    public void setData(LineData data)
    {
        this.data = data;
    }

    public LineData getData()
    {
        return data;
    }

    public YAxis getAxisLeft()
    {
        return axisLeft;
    }

    public Description getDescription()
    {
        return description;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (data == null)
        {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float left = LABEL_WIDTH, top = MARGIN, right = getWidth() - MARGIN, bottom = getHeight() - MARGIN;
        // The left axis starts at 0 to 0 and changes only when the app sets it. MPAndroidChart
        // instead fits an unset axis to the data. Here an unset axis gives range 1 on the next
        // line, so the lines are scaled from 0 with that range.
        float yMin = axisLeft.getAxisMinimum(), yMax = axisLeft.getAxisMaximum();
        float yRange = yMax > yMin ? yMax - yMin : 1f;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets())
        {
            for (int i = 0; i < set.getEntryCount(); i++)
            {
                xMin = Math.min(xMin, set.getEntryForIndex(i).getX());
                xMax = Math.max(xMax, set.getEntryForIndex(i).getX());
            }
        }
        float xRange = xMax > xMin ? xMax - xMin : 1f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        int labels = Math.max(axisLeft.getLabelCount(), 2);
        for (int i = 0; i < labels; i++)
        {
            float value = yMin + (yMax - yMin) * i / (labels - 1);
            float y = bottom - (bottom - top) * i / (labels - 1);
            canvas.drawText(String.format("%.2f", value), 0, y, textPaint);
        }
        for (ILineDataSet set : data.getDataSets())
        {
            linePaint.setColor(set.getColor());
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++)
            {
                Entry entry = set.getEntryForIndex(i);
                float x = left + (right - left) * (entry.getX() - xMin) / xRange;
                float y = bottom - (bottom - top) * (entry.getY() - yMin) / yRange;
                if (i == 0)
                {
                    path.moveTo(x, y);
                } else
                {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
        }
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), right, bottom, textPaint);
    }
}
