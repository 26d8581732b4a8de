/*
 * Checks how the screen reacts to the instrument's replies and status lines rather than to
 * recordings. It covers the stop reply, battery voltages mapped to icons and levels, and the
 * device-info dialog. It also covers the two ways of leaving and reconnection after a dropped
 * link. Status lines arrive once every STATUS_PERIOD, so statusLines waits one period for the next
 * line to be handled.
 */
package com.example.android.chart;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.android.chart.host.Instrument;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusTest extends ScreenTest
{
    /** The resource of the icon that the action bar shows for the battery item. */
    int batteryIcon()
    {
        // The battery item sits in the action bar, so it is found through the window's decor view,
        // and its icon is the left compound drawable.
        TextView item = activity.getWindow().getDecorView().findViewById(R.id.menu_battery);
        return shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    void statusLines()
    {
        idleFor(Instrument.STATUS_PERIOD);
    }

    @Test
    public void theStopReplySetsStatusStoppedAndTheButtonBackToRecord() throws Exception
    {
        open("PQWT-M100");
        settings(R.id.rb_ThreeFreq, line, "0");
        instrument.queueSite(1, 2, 3);
        click(R.id.btn_Measure);
        idleFor(Instrument.READING_TIME);
        // Clicked without idling, so the passing Stopping… status can be seen before the
        // instrument's reply is handled.
        activity.findViewById(R.id.btn_Measure).performClick();
        assertEquals("Status: Stopping…", text(R.id.tv_Status));
        idleFor(1000);
        assertEquals("Status: Record stopped", text(R.id.tv_Status));
        assertEquals("Record", text(R.id.btn_Measure));
        // A stopped record saves nothing beyond the header.
        assertEquals(List.of(RecordingTest.HEADER3), rows(THREE_FREQ));
    }

    @Test
    public void theBatteryVoltageSetsTheBatteryIcon()
    {
        open("PQWT-M100");
        // The first status line shows a full battery, and 6.7 V brings it down to level 2.
        assertEquals(R.mipmap.battery_4, batteryIcon());
        instrument.voltage = "6.7";
        statusLines();
        assertEquals(R.mipmap.battery_2, batteryIcon());
    }

    @Test
    public void batteryLevelsFollowTheVoltageThresholdsAndLowReadingsShowEmpty()
    {
        open("PQWT-M100");
        // Voltage and expected level around each threshold: 7.5 V and up gives 4, 7 to 7.49 gives
        // 3, 6.5 to 6.99 gives 2, 6 to 6.49 gives 1, and anything below 6, such as 5.8 or 5, gives
        // 0.
        String[] volts = {"5.79", "7.5", "7.49", "7", "6.99", "6.5", "6.49", "6", "5.99", "5.8", "8", "5.79", "5"};
        int[] levels = {0, 4, 3, 3, 2, 2, 1, 1, 0, 0, 4, 0, 0};
        for (int i = 0; i < volts.length; i++)
        {
            instrument.voltage = volts[i];
            statusLines();
            assertEquals(volts[i] + " V", levels[i], activity.batteryLevel);
        }
    }

    @Test
    public void deviceInfoFillsWhileItShowsAndNotAfterOk()
    {
        open("PQWT-M100");
        shadowOf(activity).clickMenuItem(R.id.action_info);
        AlertDialog info = dialog();
        assertTrue(info.isShowing());
        // While the dialog shows, the next status line fills all four fields.
        statusLines();
        int[] views = {R.id.tv_voltage, R.id.tv_current, R.id.tv_hardware, R.id.tv_software};
        String[] shown = {"Voltage: 7.6V", "Current: 150mA", "Hardware version: HW1.0", "Software version: SW1.0"};
        for (int i = 0; i < views.length; i++)
        {
            assertEquals(shown[i], ((TextView) info.findViewById(views[i])).getText().toString());
        }
        // After OK the dialog stops updating, so a new voltage and software version leave the old
        // texts in place.
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(info.isShowing());
        instrument.voltage = "7.0";
        instrument.software = "SW2.0";
        statusLines();
        assertEquals("Voltage: 7.6V", ((TextView) info.findViewById(R.id.tv_voltage)).getText().toString());
        assertEquals("Software version: SW1.0", ((TextView) info.findViewById(R.id.tv_software)).getText().toString());
    }

    @Test
    public void theActionBarsHomeStopsTheInstrumentAndLeaves()
    {
        open("PQWT-M100");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Leaving sends exactly one stop command and finishes the activity.
        assertEquals(List.of("STStopOK"), instrument.commands());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackKeyStopsTheInstrumentAndLeaves()
    {
        open("PQWT-M100");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("STStopOK"), instrument.commands());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDroppedConnectionShowsDisconnectedUntilTheRetryReconnects() throws Exception
    {
        open("PQWT-M100");
        // drop cuts the simulated link, and idling delivers the disconnected broadcast.
        instrument.drop();
        shadowOf(getMainLooper()).idle();
        assertEquals("Disconnected", text(R.id.tv_OnlineStatus));
        assertFalse(activity.gattConnected);
        // The retry timer runs on the machine's clock, once a second.
        for (int i = 0; i < 50 && !activity.gattConnected; i++)
        {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Connected", text(R.id.tv_OnlineStatus));
        assertTrue(activity.gattConnected);
    }
}
