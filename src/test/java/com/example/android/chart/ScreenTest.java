/*
 * Serves as the base for the screen tests. open starts the app against a named simulated
 * instrument and keeps its activity and instrument. The helpers click views and dialog buttons,
 * then run the main looper so that posted work finishes before the test checks anything. After
 * each test the app is closed and both mode folders of this test's line are deleted. Each instance
 * takes its line name from the nanosecond clock, so one test does not pick up another's files.
 */
package com.example.android.chart;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.android.chart.host.AppStart;
import com.example.android.chart.host.Instrument;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opens the app through the start, drives its screen as a person does, and removes its line files. */
abstract class ScreenTest
{
    static final String THREE_FREQ = "/sdcard/PQWT/Three Freq/L", PROFILE = "/sdcard/PQWT/Profile Survey/L";
    final String line = "T" + System.nanoTime();
    AppStart app;
    DeviceControlActivity activity;
    Instrument instrument;

    void open(String deviceName)
    {
        app = AppStart.open(deviceName, AppStart.DEFAULT_ADDRESS);
        activity = app.activity;
        instrument = app.instrument;
    }

    @After
    public void closeAndRemoveFiles() throws IOException
    {
        // A test may already have ended the activity, so close is only called while the activity
        // is not destroyed.
        if (app != null && !activity.isDestroyed())
        {
            app.close();
        }
        for (String folder : new String[] {THREE_FREQ + line, PROFILE + line})
        {
            if (new File(folder).exists())
            {
                try (Stream<java.nio.file.Path> paths = Files.walk(new File(folder).toPath()))
                {
                    // Reverse order lists a folder's files before the folder, so each folder is
                    // empty by the time it is deleted.
                    paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
                }
            }
        }
    }

    static void idleFor(long millis)
    {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String text(int id)
    {
        return app.text(id).toString();
    }

    void click(int id)
    {
        activity.findViewById(id).performClick();
        // Idling runs everything the click posted to the main looper before the test checks the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    static AlertDialog dialog()
    {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button)
    {
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Fills the settings dialog and presses OK. */
    void settings(int mode, String lineName, String gain)
    {
        click(R.id.btn_Setting);
        AlertDialog settings = dialog();
        ((RadioGroup) settings.findViewById(R.id.rg_RecordMode)).check(mode);
        ((EditText) settings.findViewById(R.id.et_Linesetting)).setText(lineName);
        ((EditText) settings.findViewById(R.id.et_Gainsetting)).setText(gain);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Records one site whose readings the instrument gives. */
    void measure(double... readings)
    {
        instrument.queueSite(readings);
        click(R.id.btn_Measure);
        // Waits one reading time per reading plus one more, so the whole site has been handled
        // when this returns.
        idleFor((readings.length + 1) * Instrument.READING_TIME);
    }

    /** The line's CSV file in the mode's folder. */
    String csv(String folder)
    {
        // E.g. THREE_FREQ with line T42 gives /sdcard/PQWT/Three Freq/LT42/LT42.CSV.
        return folder + line + "/L" + line + ".CSV";
    }

    List<String> rows(String folder) throws IOException
    {
        return Files.readAllLines(new File(csv(folder)).toPath());
    }
}
