/*
 * Runs a bound service that owns one GATT connection and turns what happens on it into broadcasts.
 * connect opens a connection or reuses the existing one. The callback starts service discovery
 * once the link is up and broadcasts connection changes, finished discovery and each notification.
 * The caller then passes the discovered services to matchGattServices, which fills the fields that
 * enableNotification and writeCommand need. The calls must come in the order initialize, connect,
 * wait for the services-discovered broadcast, matchGattServices, then notifications and writes.
 * Each later step returns without acting while the fields it relies on are still null.
 */
package com.example.android.chart;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;

/**
 * Keeps the GATT connection to the instrument and passes what happens on it to the activity as
 * broadcasts. The instrument speaks over a serial service in the Nordic UART layout.
 */
public class BluetoothLeService extends Service
{
    /**
     * Intent actions this service broadcasts; a receiver must filter on these exact strings, and
     * only the data action carries EXTRA_DATA, since the others pass null bytes to
     * broadcastUpdate.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    /**
     * matchGattServices looks for the serial service and its two characteristics by these UUIDs;
     * CLIENT_CONFIG is the descriptor that enableNotification writes on the notify characteristic.
     */
    public final static UUID SERIAL_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public final static UUID WRITE_CHARACTERISTIC = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public final static UUID NOTIFY_CHARACTERISTIC = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    public final static UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /**
     * Every client that binds gets this same binder, and its getService returns this one service
     * instance.
     */
    private final IBinder binder = new LocalBinder();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set by each connect call that opens a new connection; the next connect compares against it
     * to decide whether to reuse bluetoothGatt.
     */
    private String bluetoothDeviceAddress;
    /**
     * Null before the first connect and again after onUnbind; every method that talks to the
     * device checks it first.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Filled only by matchGattServices; while they stay null, enableNotification and writeCommand
     * return without doing anything.
     */
    private BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    private BluetoothGattDescriptor notifyDescriptor;

    /**
     * Every callback only forwards its event as a broadcast; the one other action is starting
     * service discovery once the link is up.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            // Services can only be discovered on a live link, so discovery starts here and its
            // result arrives later in onServicesDiscovered; other states, such as connecting,
            // broadcast nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED)
            {
                broadcastUpdate(ACTION_GATT_CONNECTED, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                broadcastUpdate(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            // A discovery that does not succeed sends no broadcast at all, so the activity hears
            // nothing back from it.
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, null);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            // Each notification's bytes reach the activity as hex text, e.g. the two bytes 0x4F
            // 0x4B arrive as "4F4B".
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
        }
    };

    /** Sends the action, with the bytes as upper-case hex with no separators where there are any. */
    private void broadcastUpdate(String action, byte[] data)
    {
        final Intent intent = new Intent(action);
        if (data != null)
        {
            // Two hex digits per byte, so the builder's capacity is exact.
            StringBuilder hex = new StringBuilder(data.length * 2);
            for (byte b : data)
            {
                // Formatter turns a negative byte into its unsigned value before formatting, so
                // (byte) 0xFF still prints as the two digits FF rather than a sign and more
                // digits.
                hex.append(String.format("%02X", b));
            }
            // An empty array still adds the extra, as an empty string, so a receiver can only tell
            // "no data" from "empty data" by whether the extra is present.
            intent.putExtra(EXTRA_DATA, hex.toString());
        }
        sendBroadcast(intent);
    }

    public class LocalBinder extends Binder
    {
        /**
         * Package-private, so only classes in this package can reach the service through the
         * binder.
         */
        BluetoothLeService getService()
        {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Closing releases the connection, and clearing the field makes the next connect open a
        // new one instead of calling connect on a closed handle.
        if (bluetoothGatt != null)
        {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

    /** Looks up the Bluetooth manager and adapter; false where the device has none. */
    public boolean initialize()
    {
        // The manager is cached after the first successful lookup, while the adapter is read again
        // on every call.
        if (bluetoothManager == null)
        {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null)
            {
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        // False also where the manager exists but has no adapter; connect then refuses every
        // address because bluetoothAdapter is null.
        return bluetoothAdapter != null;
    }

    /** Connects to the device at the address, reusing the open connection to that same address. */
    public boolean connect(final String address)
    {
        if (bluetoothAdapter == null || address == null)
        {
            return false;
        }
        // Same address with a handle still open: the existing handle is asked to reconnect and its
        // result is returned, instead of opening a second connection.
        if (address.equals(bluetoothDeviceAddress) && bluetoothGatt != null)
        {
            return bluetoothGatt.connect();
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // With autoConnect false this asks for a direct connection attempt; the outcome comes
        // later through gattCallback, so true here only means the attempt was started.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        bluetoothDeviceAddress = address;
        return true;
    }

    public List<BluetoothGattService> getSupportedGattServices()
    {
        // Null while there is no connection; the list is only complete after the
        // services-discovered broadcast.
        return bluetoothGatt == null ? null : bluetoothGatt.getServices();
    }

    /**
     * Keeps the serial service's write and notify characteristics and the notify one's client
     * configuration descriptor, and returns how many of those four parts it found.
     */
    public int matchGattServices(List<BluetoothGattService> gattServices)
    {
        // The service counts 1 and each of write, notify and descriptor adds 1, so 4 means
        // everything was found and 0 means there is no serial service in the list.
        int found = 0;
        for (BluetoothGattService service : gattServices)
        {
            if (!SERIAL_SERVICE.equals(service.getUuid()))
            {
                continue;
            }
            found++;
            // Assigned even when null, so a serial service lacking a characteristic clears
            // whatever an earlier call had matched.
            writeCharacteristic = service.getCharacteristic(WRITE_CHARACTERISTIC);
            notifyCharacteristic = service.getCharacteristic(NOTIFY_CHARACTERISTIC);
            if (writeCharacteristic != null)
            {
                found++;
            }
            if (notifyCharacteristic != null)
            {
                found++;
                // The descriptor is only looked up on a notify characteristic that exists, so the
                // count can reach 4 only when notify was found.
                notifyDescriptor = notifyCharacteristic.getDescriptor(CLIENT_CONFIG);
                if (notifyDescriptor != null)
                {
                    found++;
                }
            }
            // Only the first serial service in the list is used.
            break;
        }
        return found;
    }

    /** Turns notifications on the notify characteristic on or off, here and on the instrument. */
    public void enableNotification(boolean enable)
    {
        // Returns without acting until matchGattServices has found both the notify characteristic
        // and its descriptor.
        if (bluetoothGatt == null || notifyCharacteristic == null || notifyDescriptor == null)
        {
            return;
        }
        // Enabling locally only routes incoming notifications to onCharacteristicChanged; the
        // descriptor write tells the instrument itself to send them, so both steps are needed.
        bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, enable);
        notifyDescriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // The write is queued and completes later; its result is not observed here.
        bluetoothGatt.writeDescriptor(notifyDescriptor);
    }

    /** Writes the text's bytes to the instrument; does nothing until the write characteristic is found. */
    public void writeCommand(String text)
    {
        if (bluetoothGatt == null || writeCharacteristic == null)
        {
            return;
        }
        // getBytes uses the platform default charset; for ASCII commands such as "STStopOK" each
        // character becomes one byte.
        writeCharacteristic.setValue(text.getBytes());
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }
}
