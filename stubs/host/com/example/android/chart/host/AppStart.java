/*
 * The start: the host's part that Android plays when the app is opened beside a paired
 * instrument, with Robolectric as the host. It attaches the instrument stand-in to the address,
 * creates BluetoothLeService and hands its binder to bindService, starts DeviceControlActivity
 * with the device's name and address, and runs the main looper until the screen says connected.
 * The README's start command runs start(); the tests open the app through open().
 */
package com.example.android.chart.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.android.chart.BluetoothLeService;
import com.example.android.chart.DeviceControlActivity;
import com.example.android.chart.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    public static final String DEFAULT_NAME = "PQWT-M100";
    public static final String DEFAULT_ADDRESS = "C4:7F:51:00:00:01";

    public Instrument instrument;
    public ActivityController<DeviceControlActivity> controller;
    public DeviceControlActivity activity;

    /** Opens the app beside an instrument of that name at that address, and waits until connected. */
    public static AppStart open(String name, String address)
    {
        AppStart app = new AppStart();
        Application application = RuntimeEnvironment.getApplication();
        app.instrument = new Instrument(address);
        Intent bind = new Intent(application, BluetoothLeService.class);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        Intent launch = new Intent(application, DeviceControlActivity.class)
                .putExtra("DEVICE_NAME", name)
                .putExtra("DEVICE_ADDRESS", address);
        app.controller = Robolectric.buildActivity(DeviceControlActivity.class, launch).setup();
        app.activity = app.controller.get();
        app.runUntilConnected();
        return app;
    }

    /** Runs the main looper, its clock moving on, until the screen says connected (five seconds at most). */
    public void runUntilConnected()
    {
        String connected = activity.getString(R.string.connected);
        for (int i = 0; i < 50 && !connected.contentEquals(text(R.id.tv_OnlineStatus)); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public CharSequence text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** What the screen shows: title, online status, status, line, sites and gain. */
    public String screen()
    {
        return "Title: " + activity.getActionBar().getTitle() + "\n"
                + "Online: " + text(R.id.tv_OnlineStatus) + "\n"
                + text(R.id.tv_Status) + "\n"
                + text(R.id.tv_Line) + "\n"
                + text(R.id.tv_Sites) + "\n"
                + text(R.id.tv_Gain);
    }

    /** Leaves the screen as Android does when the app is closed. */
    public void close()
    {
        controller.pause().stop().destroy();
    }

    @Test
    public void start()
    {
        AppStart app = open(System.getProperty("device.name", DEFAULT_NAME),
                System.getProperty("device.address", DEFAULT_ADDRESS));
        System.out.println(app.screen());
        app.close();
    }
}
