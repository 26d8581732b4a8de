/*
 * Drives the recording screen against a simulated PQWT-M100 from start to finish. Each test opens
 * the app and fills the settings dialog through ScreenTest. It then lets the instrument deliver
 * queued readings and checks the line's CSV rows, the labels, the charts and the contour bitmap.
 * Every test gets its own line name, and ScreenTest deletes that line's folders afterwards, so
 * each test's files start out absent. A few private fields and methods of the activity are reached
 * through reflection to check the ranges and levels it computes.
 */
package com.example.android.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.android.chart.host.Instrument;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingTest extends ScreenTest
{
    /**
     * Header of a three-frequency file: line name, site number, then one column per frequency,
     * each followed by a comma, which is why every row ends with one.
     */
    static final String HEADER3 = "L,N,freq1,freq2,freq3,";

    /** The y values of a chart's lines, one array per line. */
    float[][] lines(int chartId)
    {
        // Reads back what the activity handed to the chart, one array per data set, so
        // lines(id)[i][j] is the y value of point j on line i.
        List<ILineDataSet> sets = ((LineChart) activity.findViewById(chartId)).getData().getDataSets();
        float[][] ys = new float[sets.size()][];
        for (int i = 0; i < ys.length; i++)
        {
            ys[i] = new float[sets.get(i).getEntryCount()];
            for (int j = 0; j < ys[i].length; j++)
            {
                ys[i][j] = sets.get(i).getEntryForIndex(j).getY();
            }
        }
        return ys;
    }

    @Test
    public void settingUpALineCreatesItsFileShowsItAndSendsTheGainCappedAtTwo() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ThreeFreq, line, "5");
        // Setting up a new line writes its header at once, before any site is measured.
        assertEquals(List.of(HEADER3), rows(THREE_FREQ));
        assertEquals("Line: L" + line + ";", text(R.id.tv_Line));
        assertEquals("Sites: N1;", text(R.id.tv_Sites));
        // A gain of 5 is shown and sent as 2, the cap; the gain command is the last one the
        // instrument received.
        assertEquals("Gain: +2;", text(R.id.tv_Gain));
        assertEquals("ST2GainOK", instrument.commands().get(instrument.commands().size() - 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_LineChart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayout_imageView).getVisibility());

        // An empty line and gain bring up the create_line_tips dialog, and cancelling it keeps the
        // earlier line and gain.
        settings(R.id.rb_ThreeFreq, "", "");
        assertEquals(activity.getString(R.string.create_line_tips), shadowOf(dialog()).getMessage().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Line: L" + line + ";", text(R.id.tv_Line));
        assertEquals("Gain: +2;", text(R.id.tv_Gain));

        // Cancelling the settings dialog itself leaves the line and the site count as they were.
        click(R.id.btn_Setting);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Line: L" + line + ";", text(R.id.tv_Line));
        assertEquals("Sites: N1;", text(R.id.tv_Sites));
    }

    @Test
    public void anExistingLineCanBeAppendedToOrEmptied() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ThreeFreq, line, "1");
        measure(1, 2, 3);
        // Setting up a line that already has data asks what to do with it. After the negative
        // answer the next setup asks again, and the positive answer appends, so the next site is
        // numbered 2 after the existing 1.
        settings(R.id.rb_ThreeFreq, line, "1");
        press(AlertDialog.BUTTON_NEGATIVE);
        settings(R.id.rb_ThreeFreq, line, "1");
        press(AlertDialog.BUTTON_POSITIVE);
        measure(4, 5, 6);
        assertEquals(List.of(HEADER3, line + ",1,1.0,2.0,3.0,", line + ",2,4.0,5.0,6.0,"), rows(THREE_FREQ));

        settings(R.id.rb_ThreeFreq, line, "1");
        // The neutral answer empties the line after a second confirmation, leaving only the header
        // and the site counter back at N1.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.after_deleting_the_line_data_will_not_be_restored_confirm_to_delete),
                shadowOf(dialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(HEADER3), rows(THREE_FREQ));
        assertEquals("Sites: N1;", text(R.id.tv_Sites));
    }

    @Test
    public void measureAsksForALineThenStartsAndStopsARecordByMode() throws Exception
    {
        open("PQWT-M100");
        // Measure without a line set sends no command and only asks for the settings.
        click(R.id.btn_Measure);
        assertEquals("Status: Please set the record parameters", text(R.id.tv_Status));
        assertTrue(instrument.commands().isEmpty());

        settings(R.id.rb_ThreeFreq, line, "0");
        click(R.id.btn_Measure);
        // Index 0 holds the gain command sent on setup, so the start command is at 1 and the stop
        // command at 2.
        assertEquals("STmeasureThreeOK", instrument.commands().get(1));
        assertEquals("Stop", text(R.id.btn_Measure));
        click(R.id.btn_Measure);
        assertEquals("STStopOK", instrument.commands().get(2));

        // Waiting a second lets the stop settle before the mode changes; the profile setup sends
        // its own gain command as index 3, so the profile start is at 4.
        idleFor(1000);
        settings(R.id.rb_ProfileSurvey, line, "0");
        click(R.id.btn_Measure);
        assertEquals("STmeasureMultiOK", instrument.commands().get(4));
    }

    @Test
    public void aSitesReadingsShowAsTheyArriveAndAreSavedOnMeasureOk() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ThreeFreq, line, "0");
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // Readings are queued before measuring, and the instrument then sends one every
        // READING_TIME.
        instrument.queueSite(1.5, 2.5, 3.5);
        click(R.id.btn_Measure);
        // After one reading time the first value is shown and the progress bar stands at one.
        idleFor(Instrument.READING_TIME);
        assertEquals("1.5,", text(R.id.et_Values));
        assertEquals(1, progress.getProgress());
        // Three more reading times cover the other two readings and one more step. By then the
        // site is saved, the counter has moved to N2 and the button reads Record again. A single
        // site is too few to draw, hence the toast.
        idleFor(3 * Instrument.READING_TIME);
        assertEquals("1.5,2.5,3.5,", text(R.id.et_Values));
        assertEquals(3, progress.getMax());
        assertEquals(3, progress.getProgress());
        assertEquals(List.of(HEADER3, line + ",1,1.5,2.5,3.5,"), rows(THREE_FREQ));
        assertEquals("Sites: N2;", text(R.id.tv_Sites));
        assertEquals("Status: Record completed", text(R.id.tv_Status));
        assertEquals("Record", text(R.id.btn_Measure));
        assertEquals(activity.getString(R.string.not_enough_data_to_complete_the_drawing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSiteMeasuredAfterTheScreenWasLeftAndResumedIsSavedOnce() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ThreeFreq, line, "0");
        // Takes the activity through pause, stop, restart, start and resume before measuring; the
        // single row shows the site was saved exactly once after that round trip.
        app.controller.pause().stop().restart().start().resume();
        measure(1, 2, 3);
        assertEquals(List.of(HEADER3, line + ",1,1.0,2.0,3.0,"), rows(THREE_FREQ));
    }

    @Test
    public void threeFrequencyChartsDrawEachFrequencyOnItsOwnRange() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ThreeFreq, line, "0");
        measure(1, 10, 100);
        measure(3, 30, 300);
        // Each chart holds one line for its own frequency, with its y axis bounded by that
        // frequency's minimum and maximum, e.g. the second chart, with readings 10 and 30, runs
        // from 10 to 30.
        int[] charts = {R.id.line_chart1, R.id.line_chart2, R.id.line_chart3};
        float[][] expected = {{1, 3}, {10, 30}, {100, 300}};
        String[] names = {"170Hz", "67Hz", "25Hz"};
        for (int i = 0; i < 3; i++)
        {
            LineChart chart = activity.findViewById(charts[i]);
            assertArrayEquals(new float[][] {expected[i]}, lines(charts[i]));
            assertEquals(expected[i][1], chart.getAxisLeft().getAxisMaximum(), 0);
            assertEquals(expected[i][0], chart.getAxisLeft().getAxisMinimum(), 0);
            assertEquals(names[i], chart.getDescription().getText());
        }
    }

    @Test
    public void profileDrawsTheContourAndOneCurvePerChannel() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ProfileSurvey, line, "0");
        // Profile mode writes a thirty-frequency header, and the progress bar expects 30 readings
        // per site.
        assertTrue(rows(PROFILE).get(0).endsWith(",freq29,freq30,"));
        assertEquals(30, ((ProgressBar) activity.findViewById(R.id.progressBar)).getMax());
        double[] low = new double[30], high = new double[30];
        Arrays.fill(low, 1);
        Arrays.fill(high, 35);
        measure(low);
        measure(high);
        // One curve per channel, 30 in all, and the y axis tops out at the largest reading, 35.
        assertEquals(30, lines(R.id.line_chart).length);
        assertEquals(35, ((LineChart) activity.findViewById(R.id.line_chart)).getAxisLeft().getAxisMaximum(), 0);
        Bitmap contour = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_Profile)).getDrawable()).getBitmap();
        // The two sites span x 60 to width - 60, the readings rising from 1 to 35 in 17 steps of 2:
        // the lowest band is blue and the top one, from 33 on, is palette[16].
        int span = contour.getWidth() - 120, y = 40 + (contour.getHeight() - 40) / 29 / 2;
        // The value rises linearly across the span: at span/34 it is 1 + 34/34 = 2, in the lowest
        // band, and at 33/34 it is 1 + 33 = 34, at or above 33.
        assertEquals(Color.BLUE, contour.getPixel(60 + span / 34, y));
        assertEquals(Color.parseColor("#FF3D1E"), contour.getPixel(60 + span * 33 / 34, y));
    }

    @Test
    public void theProfileButtonTogglesBetweenReadingsAndTheirLogarithms() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ThreeFreq, line, "0");
        measure(0, 10, 100);
        // Processed values are 3 + log10 of the reading: 10 gives 4, 1000 gives 6, 100 gives 5 and
        // 0.001 gives 0, while a reading of 0 also shows as 0.
        measure(1, 1000, 0.001);
        click(R.id.btn_Profile);
        assertEquals("Processed", text(R.id.btn_Profile));
        assertArrayEquals(new float[] {0, 3}, lines(R.id.line_chart1)[0], 1e-5f);
        assertArrayEquals(new float[] {4, 6}, lines(R.id.line_chart2)[0], 1e-5f);
        assertArrayEquals(new float[] {5, 0}, lines(R.id.line_chart3)[0], 1e-5f);
        // A second click brings back the original readings.
        click(R.id.btn_Profile);
        assertEquals("Original", text(R.id.btn_Profile));
        assertArrayEquals(new float[] {10, 1000}, lines(R.id.line_chart2)[0], 0);
    }

    @Test
    public void delRemovesTheLastSiteInEitherModeAfterAskingAndShowsAFailure() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ThreeFreq, line, "0");
        measure(1, 2, 3);
        measure(4, 5, 6);
        measure(7, 8, 9);
        click(R.id.btn_Del);
        // Cancelling the delete question keeps the header and all three rows.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, rows(THREE_FREQ).size());
        click(R.id.btn_Del);
        press(AlertDialog.BUTTON_POSITIVE);
        // Delete removes the last site's row, moves the counter back to N3 and redraws the chart
        // without that site.
        assertEquals(List.of(HEADER3, line + ",1,1.0,2.0,3.0,", line + ",2,4.0,5.0,6.0,"), rows(THREE_FREQ));
        assertEquals("Sites: N3;", text(R.id.tv_Sites));
        assertEquals("Status: Delete succeeded", text(R.id.tv_Status));
        assertArrayEquals(new float[] {1, 4}, lines(R.id.line_chart1)[0], 0);

        // A .temp file placed beside the CSV makes the next delete fail and leave the file's rows
        // as they were.
        new File(THREE_FREQ + line + "/L" + line + ".temp").createNewFile();
        click(R.id.btn_Del);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, rows(THREE_FREQ).size());
        assertEquals("Status: Delete failed", text(R.id.tv_Status));

        // In profile mode, three sites with constant readings 1, 2 and 3; after the last is
        // deleted, the curve of channel 30 holds only 1 and 2.
        settings(R.id.rb_ProfileSurvey, line, "0");
        double[] site = new double[30];
        for (int i = 1; i <= 3; i++)
        {
            Arrays.fill(site, i);
            measure(site);
        }
        click(R.id.btn_Del);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, rows(PROFILE).size());
        assertEquals("Sites: N3;", text(R.id.tv_Sites));
        assertArrayEquals(new float[] {1, 2}, lines(R.id.line_chart)[29], 0);
    }

    @Test
    public void computeChartDataFindsTheRangeAndEighteenLevelsInProfileMode() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ProfileSurvey, line, "0");
        double[] first = new double[30], second = new double[30];
        for (int i = 0; i < 30; i++)
        {
            first[i] = i + 1;
            second[i] = 2 * (i + 1);
        }
        measure(first);
        measure(second);
        // With sites holding 1 to 30 and 2 to 60, the range becomes 1 to 60 and 18 levels are
        // computed.
        double[] levels = ReflectionHelpers.getField(activity, "axisValues");
        assertEquals(60, (double) ReflectionHelpers.getField(activity, "maxValue"), 1e-9);
        assertEquals(1, (double) ReflectionHelpers.getField(activity, "minValue"), 1e-9);
        assertEquals(18, levels.length);
        // The first level is -10, below any reading, and the last is the maximum, 60. The 16
        // levels between step by (60 - 1) / 17 from the minimum, e.g. level 1 is 1 + 59/17, about
        // 4.47.
        assertEquals(-10, levels[0], 0);
        for (int i = 1; i < 17; i++)
        {
            assertEquals(1 + i * 59 / 17.0, levels[i], 1e-9);
        }
        assertEquals(60, levels[17], 0);

        // Recomputing with true uses processed values, so the bounds become 3 + log10(1) = 3 and 3
        // + log10(60), about 4.78.
        ReflectionHelpers.callInstanceMethod(activity, "computeChartData", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        assertEquals(3 + Math.log10(60), (double) ReflectionHelpers.getField(activity, "maxValue"), 1e-6);
        assertEquals(3, (double) ReflectionHelpers.getField(activity, "minValue"), 1e-6);
    }

    @Test
    public void aMissingRowOrCellReadsAsAThousandthAndAMissingFileHasMinusOneLines() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ThreeFreq, line, "0");
        measure(1, 2, 3);
        String file = csv(THREE_FREQ);
        // Row 1, column 5 is the third reading, 3. Row 2 does not exist, and columns 6 and 9 lie
        // past the end of the row, so each of these reads as 0.001.
        assertEquals(3, activity.readCsvValue(1, 5, file), 0);
        assertEquals(0.001f, activity.readCsvValue(2, 3, file), 0);
        assertEquals(0.001f, activity.readCsvValue(1, 6, file), 0);
        assertEquals(0.001f, activity.readCsvValue(1, 9, file), 0);
        // countLines gives -1 where the file does not exist.
        assertEquals(-1, activity.countLines(THREE_FREQ + line + "/none.CSV"));
    }
}
