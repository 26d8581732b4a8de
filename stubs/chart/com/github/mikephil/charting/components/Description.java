/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members this app calls,
 * in the library's own packages and signatures.
 */
package com.github.mikephil.charting.components;

/** The text a chart shows in its lower right corner. */
public class Description
{
    private String text = "Description Label";

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
