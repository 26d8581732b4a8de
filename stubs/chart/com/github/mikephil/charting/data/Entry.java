/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members this app calls,
 * in the library's own packages and signatures.
 */
package com.github.mikephil.charting.data;

/** One point of a line: its x and y values. */
public class Entry
{
    private final float x;
    private final float y;

    public Entry(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }
}
