/*
 * Stand-in for the field instrument (a device, not rebuilt here), on Robolectric's Bluetooth
 * shadows. For one address it offers the serial service, connects a moment after connectGatt,
 * lets notifications be enabled and answers the commands written to it with notifications,
 * one message each; a measurement takes READING_TIME a reading and a stop command cuts it short.
 */
package com.example.android.chart.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.example.android.chart.BluetoothLeService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class Instrument
{
    /** How often, in ms of the main looper's clock, the status lines are sent again. */
    public static final long STATUS_PERIOD = 5000;
    /** How long, in ms of the main looper's clock, the instrument takes to measure one reading. */
    public static final long READING_TIME = 100;
    /** Marks the answers of a measurement under way, which a stop command cancels. */
    private static final Object MEASURING = new Object();

    private final String address;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERIAL_SERVICE,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(
            BluetoothLeService.NOTIFY_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final Deque<double[]> sites = new ArrayDeque<>();
    private final List<String> commands = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean notifying, descriptorWritten;
    public String voltage = "7.6", current = "150", hardware = "HW1.0", software = "SW1.0";

    private final Runnable statusLines = new Runnable()
    {
        @Override
        public void run()
        {
            sendStatus();
            main.postDelayed(this, STATUS_PERIOD);
        }
    };

    /** Makes the instrument answer connections to the address on this machine's Bluetooth adapter. */
    public Instrument(String address)
    {
        this.address = address;
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
                .setGattConnectionInterceptor(this::attach);
    }

    /** Takes the app's new connection: its callback now reaches the app through the instrument. */
    private void attach(BluetoothGatt newGatt)
    {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        shadow.setGattCallback(new BluetoothGattCallback()
        {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState)
            {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status)
            {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status)
            {
                descriptorWritten = true;
                boolean enable = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(g, descriptor, status);
                if (enable && !notifying)
                {
                    notifying = true;
                    main.post(statusLines);
                } else if (!enable)
                {
                    notifying = false;
                    main.removeCallbacks(statusLines);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status)
            {
                app.onCharacteristicWrite(g, characteristic, status);
                answer(new String(characteristic.getValue(), StandardCharsets.UTF_8));
            }
        });
        main.post(() -> shadow.notifyConnection(address));
    }

    /** The readings, one per channel (three in three-frequency mode), of the next site measured. */
    public void queueSite(double... readings)
    {
        sites.add(readings);
    }

    /** Drops the connection, as when the instrument is switched off or out of range. */
    public void drop()
    {
        notifying = false;
        main.removeCallbacks(statusLines);
        shadowOf(gatt).notifyDisconnection(address);
    }

    public List<String> commands()
    {
        return commands;
    }

    public boolean descriptorWritten()
    {
        return descriptorWritten;
    }

    private void answer(String command)
    {
        commands.add(command);
        if (command.matches("ST\\d+GainOK"))
        {
            send("Success", null, 0);
        } else if (command.equals("STStopOK"))
        {
            main.removeCallbacksAndMessages(MEASURING);
            send("STStopOK", null, 0);
        } else if (command.equals("STmeasureThreeOK") || command.equals("STmeasureMultiOK"))
        {
            double[] readings = sites.isEmpty() ? new double[0] : sites.poll();
            for (int i = 0; i < readings.length; i++)
            {
                send(readings[i] + ",", MEASURING, (i + 1) * READING_TIME);
            }
            send("measureOK", MEASURING, (readings.length + 1) * READING_TIME);
        }
    }

    private void sendStatus()
    {
        send("电池电压:" + voltage + "V", null, 0);
        send("电池电流:" + current + "mA", null, 0);
        send("硬件版本:" + hardware, null, 0);
        send("软件版本:" + software, null, 0);
    }

    /** Notifies one message, delay ms later on the main looper, if notifications are on by then. */
    private void send(String message, Object token, long delay)
    {
        final byte[] value = message.getBytes(StandardCharsets.UTF_8);
        main.postDelayed(() -> {
            if (notifying)
            {
                notifyCharacteristic.setValue(value);
                app.onCharacteristicChanged(gatt, notifyCharacteristic, value);
            }
        }, token, delay);
    }
}
