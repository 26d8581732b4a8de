/*
 * Opens the app through AppStart against a simulated instrument named PQWT-M200 at the default
 * address and checks the whole start path. A service connection gets bound and the notification
 * descriptor gets written. The activity then records and shows the link as connected, and the
 * action bar takes the device's name as its title.
 */
package com.example.android.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.android.chart.host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void openedBesideTheInstrumentTheScreenConnectsAndEnablesNotifications()
    {
        AppStart app = AppStart.open("PQWT-M200", AppStart.DEFAULT_ADDRESS);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertTrue(app.instrument.descriptorWritten());
        assertTrue(app.activity.gattConnected);
        assertEquals("Connected", app.text(R.id.tv_OnlineStatus).toString());
        assertEquals("PQWT-M200", app.activity.getActionBar().getTitle());
        app.close();
    }
}
