package com.example.android.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContourViewTest
{
    /** Levels 0 to 18: band i is (i, i + 1] and takes palette[i]. */
    static final double[] LEVELS = new double[19];
    static
    {
        for (int i = 0; i < LEVELS.length; i++)
        {
            LEVELS[i] = i;
        }
    }
    /**
     * The colours of bands 4 and 5, palette[4] and palette[5].
     */
    static final int BAND_4 = Color.parseColor("#B2FFE6"), BAND_5 = Color.parseColor("#CCFFBF");

    /**
     * A 200 by 120 px view.
     */
    final ContourView view = new ContourView(RuntimeEnvironment.getApplication(), 200, 120);

    @Test
    public void aCellTakesItsBandsColourAndTheAreaBelowThePlottedRowsIsDarkGrey()
    {
        // One cell 40 px wide and 20 high from (60, 40); the plotted rows end at y 60.
        Bitmap bitmap = view.drawContour(60, 40, 2, 2, 40, 20, LEVELS, new double[][] {{4.5, 4.6}, {4.7, 4.8}});
        assertEquals(BAND_4, bitmap.getPixel(80, 50));
        assertEquals(Color.DKGRAY, bitmap.getPixel(80, 70));
        // The bottom row of the bitmap is dark grey too, even to the right of the cell's columns.
        assertEquals(Color.DKGRAY, bitmap.getPixel(139, 119));
    }

    @Test
    public void aCellCrossingALevelChangesColourWhereTheLevelFallsDownTheCell()
    {
        // A narrow, tall cell, 10 by 40 px: level 5 lies 5/14 of the way down, at y 54.3.
        Bitmap bitmap = view.drawContour(60, 40, 2, 2, 10, 40, LEVELS, new double[][] {{4.5, 4.5}, {5.9, 5.9}});
        // Rows 50 and 70 lie on either side of level 5 at y 54.3.
        assertEquals(BAND_4, bitmap.getPixel(65, 50));
        assertEquals(BAND_5, bitmap.getPixel(65, 70));

        // 20 by 80 px, top left below the band, bottom right above it: the right side leaves
        // band 4 halfway down, at y 80.
        bitmap = view.drawContour(60, 40, 2, 2, 20, 80, LEVELS, new double[][] {{4.0, 4.5}, {4.5, 5.5}});
        // x 78 is two pixels in from the cell's right edge and y 70 is above 80, so the pixel is
        // still band 4.
        assertEquals(BAND_4, bitmap.getPixel(78, 70));
    }
}
