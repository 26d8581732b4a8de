/*
 * Drives one Bluetooth LE measuring device through the bound BluetoothLeService and keeps its
 * readings in a per-line CSV file, one row per site. The service reports back through broadcasts
 * caught by gattReceiver. Data broadcasts go to handleReceivedData, which decodes the hex text and
 * gathers fragments until a completion marker. It then appends a row with appendToFile, and
 * computeChartData reads the file back cell by cell into samples and axisValues for drawLineCharts
 * and drawProfile. The settings dialog must run first, because it sets lineName and filePath; the
 * record, delete and processing buttons refuse to act while lineName is null. A one-second Timer
 * posts to handler, which retries the connection while bleConnected is false, and recordMode
 * chooses between three fixed frequency columns and channelCount profile columns.
 */
package com.example.android.chart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the whole UI state, the file path and the sample buffers as fields shared by the broadcast
 * receiver, the dialogs and the button listeners, which all run on the main thread.
 */
public class DeviceControlActivity extends Activity
{
    private final static String TAG = "DeviceControlActivity";
    /* 本地变量 */
    private String deviceName;
    /**
     * Read from the launching intent in onCreate and passed to every connect call: the first one
     * in onServiceConnected, the timer retries and onResume.
     */
    private String deviceAddress;
    //控制按键
    private Button profileButton, measureButton, deleteButton, settingButton;
    /**
     * Status labels that the dialogs and data handlers rewrite; lineView, sitesView and gainView
     * always end their text with a semicolon.
     */
    private TextView statusView, lineView, sitesView, gainView,onlineStatusView;
    private EditText valuesView;
    private ImageView profileImage;
    private ProgressBar progressBar;
    /**
     * profileChart shows every channel in profile mode, and the other three charts each show one
     * frequency column in three-frequency mode.
     */
    private LineChart profileChart,freq170Chart,freq67Chart,freq25Chart;
    /**
     * recordMode 0 means three-frequency recording and 1 means profile recording; channelCount is
     * set from the device name in onCreate and stays 0 for any name it does not recognise.
     */
    private int recordMode = 0, channelCount;
    /**
     * Stays null until the settings dialog is confirmed with a non-empty line field, and the
     * record, delete and processing buttons check it for null.
     */
    private String lineName = null;
    /**
     * Taken from countLines, so it includes the header line: a file with a header and four rows
     * gives 5.
     */
    private int siteCount = 1;
    /**
     * Held as text because it is shown and sent in a command; the settings dialog parses it and
     * caps it at 2.
     */
    private String gainValue = "0";
    //图形和集测数据
    private ContourView contourView;
    /**
     * Indexed [channel][data row]; the 1024 by 1024 size bounds both the number of channels and
     * the number of rows that can be loaded.
     */
    private double[][] samples = new double[1024][1024];
    /**
     * Scratch value shared by the min/max scans and the step computation in computeChartData.
     */
    private double currentValue;
    /**
     * Reset at each computeChartData call and also used by drawLineCharts as the profile chart's y
     * range.
     */
    private double maxValue = 0.0;
    /**
     * Starts large so that the first sample scanned becomes the minimum.
     */
    private double minValue = 0xffffff;
    /**
     * 17 band levels plus a top slot at index 17, filled only in profile mode and passed to
     * ContourView.drawContour.
     */
    private double[] axisValues = new double[18];
    /**
     * Line count of the CSV including the header, so the number of data rows is dataRows - 1.
     */
    private int dataRows;
    /**
     * Counts the data fragments received since the last completion or stop, and drives the
     * progress bar.
     */
    int receivedCount = 0;
    /**
     * Fragments are joined with no separator; on completion the line name and site number go in
     * front to form one CSV row.
     */
    String receivedData = "";
    //后台读取蓝牙服务的连接和状态
    private BluetoothLeService bluetoothService;
    /**
     * bleConnected gates the timer's reconnect, recordStopped toggles the record button between
     * start and stop, and showProcessed picks the log-scaled or raw values.
     */
    private boolean bleConnected = false, recordStopped = true,showProcessed = false;
    /**
     * Changed only by the connect and disconnect broadcasts, while bleConnected is also set in
     * onServicesDiscovered.
     */
    boolean gattConnected = false;
    /**
     * Null until the settings dialog is confirmed or cancelled; it is rebuilt from recordMode and
     * lineName each time.
     */
    private String filePath = null;
    /**
     * The handlers for voltage, current and version replies write into this dialog's text views
     * only while dialogShowing is true.
     */
    private AlertDialog deviceInfoDialog = null;
    private boolean dialogShowing = false;
    /**
     * Binding is asynchronous, so bluetoothService stays null until onServiceConnected runs, and
     * code that runs earlier must check for null.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection()
{
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service)
       {
            // The cast works because the service hands back its own LocalBinder, which is how a
            // local in-process bound service is reached.
            bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bluetoothService.initialize())
            {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            // First connection attempt; later attempts come from the timer handler and from
            // onResume.
            bluetoothService.connect(deviceAddress);
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            // Setting this to null makes the timer handler and onResume skip their connect calls.
            bluetoothService = null;
        }
    };
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts sent while the activity is
     * paused are not seen here.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver()
{ @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Connection and disconnection set both flags and refresh the menu, so the battery icon is
        // re-evaluated.
        if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action))
        {
            bleConnected = true;
            gattConnected = true;
            setOnlineStatus(R.string.connected);
            invalidateOptionsMenu();
        } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action))
        {
            bleConnected = false;
            gattConnected = false;
            setOnlineStatus(R.string.disconnected);
            invalidateOptionsMenu();
        } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action))
        {
            // The service's discovered list is passed on, and notifications are enabled only when
            // enough services match.
            onServicesDiscovered(bluetoothService.getSupportedGattServices());

        } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action))
        {
            // The extra carries hex-encoded text, which handleReceivedData turns back into a
            // string before looking for markers.
            String data = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
            handleReceivedData(data);
        }
    }
};
    /**
     * Scheduled in onCreate and cancelled in onDestroy.
     */
    Timer timer = new Timer();
    /**
     * Ranges from 0 to 4 and picks the battery icon in onPrepareOptionsMenu; it starts at 4, so
     * the full icon shows until the first voltage reply arrives.
     */
    int batteryLevel = 4;

    /**
     * Created in a field initialiser during activity construction, so it is bound to the main
     * looper and handleMessage may touch views and the service.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The timer task sends only message code 1.
            if (msg.what == 1) {
                if (bluetoothService != null) {
                    // Reconnects only while bleConnected is false, so once connected the
                    // one-second ticks do nothing.
                    if (!bleConnected) {
                        setOnlineStatus(R.string.connecting);
                        final boolean result = bluetoothService.connect(deviceAddress);
                        Log.d(TAG, "Connect request result=" + result);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs on the Timer's own thread, so it does not touch the service or views itself but posts a
     * message to the main-thread handler.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };
    /**
     * Wraps the update in runOnUiThread, so it can be called from any thread.
     */
    private void setOnlineStatus(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onlineStatusView.setText(resId);
            }
        });

    }
    /**
     * Called from the receiver with the service's list; a null or empty list leaves everything
     * unchanged.
     */
    private void onServicesDiscovered(List<BluetoothGattService>
                                              gattServices)
    {
        int matchCount = 0;
        if (gattServices == null)
        {
            return;
        }
        if (gattServices.size() > 0)
        {
            // matchGattServices returns how many expected services were found, and fewer than 4
            // takes the empty branch, so no notification is enabled.
            matchCount = bluetoothService.matchGattServices(gattServices);
            if (matchCount < 4)
            {
            } else if (gattConnected) {
                bleConnected = true;
                // Notifications are enabled, then enabled again after a 100 ms sleep; because
                // broadcast receivers run on the main thread, that sleep pauses the UI for the
                // same time.
                bluetoothService.enableNotification(true);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bluetoothService.enableNotification(true);
                setOnlineStatus(R.string.connected);
            }
            else {
                // Reached when services match but no connected broadcast has been seen, and it
                // only shows a toast.
                Toast.makeText(this, getResources().getString(R.string.disconnected),
                        Toast.LENGTH_SHORT).show();

            }
        }
    }

/**
 * Each readCsvValue call reopens the file and scans it from the start, so one pass costs rows
 * times columns file reads, and processed mode reads each nonzero cell twice. In processed mode a
 * cell of 100 becomes 3 + 2 = 5, and a missing cell, which reads as 0.001, becomes 3 - 3 = 0.
 */
private void computeChartData(boolean processed){
    //重置样本的最大和最小值
    maxValue = 0.0;
    minValue = 0xffffff;
    // More than 2 lines means a header plus at least two data rows; a missing file gives -1 and
    // falls to the toast.
    dataRows = countLines(filePath);

    if(dataRows > 2) {
        // In three-frequency mode, data row i and frequency j come from 1-based field j+3, which
        // is array index j+2, after the line and site fields. Only samples are filled here; the
        // min/max and axis steps belong to the profile branch, and drawLineCharts works out its
        // own ranges.
        if (recordMode == 0) {
            for (int i = 0; i < dataRows - 1; i++) {
                for (int j = 0; j < 3; j++) {
                    if(processed) {
                        if (readCsvValue(i + 1, j + 3, filePath) == 0) {
                            samples[j][i] = 0;
                        } else {
                            samples[j][i] = 3 + Math.log10(readCsvValue(i + 1, j + 3, filePath));
                        }
                    }
                    else{
                        samples[j][i] = readCsvValue(i+1,j+3,filePath);
                    }
                }
            }
        }
        else if(recordMode == 1){
        // Same loading as above over channelCount columns, so the file must have at least
        // channelCount reading fields per row.
        for (int i = 0; i < dataRows - 1; i++) {
            for (int j = 0; j < channelCount; j++) {
                if(processed) {
                    if ((readCsvValue(i + 1, j + 3, filePath)) == 0) {
                        samples[j][i] = 0;
                    } else {
                        samples[j][i] = 3 + (Math.log10(readCsvValue(i + 1, j + 3, filePath)));
                    }
                }else{
                    samples[j][i] = readCsvValue(i+1,j+3,filePath);
                }
            }
        }

        // Two scans over the same cells, first for the maximum and then for the minimum, with the
        // maximum never below its reset value of 0.
        for (int i = 0; i < dataRows - 1; i++) {
            for (int j = 0; j < channelCount; j++) {
                currentValue = samples[j][i];
                if (currentValue > maxValue) {
                    maxValue = currentValue;
                }
            }
        }
        for (int i = 0; i < dataRows -1; i++) {
            for (int j = 0; j < channelCount; j++) {
                currentValue = samples[j][i];
                if (currentValue < minValue) {
                    minValue = currentValue;
                }
            }
        }
        // The range is split into 17 equal steps, one for each band the legend labels. For
        // example min 0 and max 34 give a step of 2 and levels 0, 2, ..., 32. Slot 0 is then forced
        // to -10 and slot 17 to the maximum, so the lowest and highest samples fall inside the bands.
        currentValue = (maxValue - minValue) / 17;
        for (int i = 0; i < 17; i++) {

            axisValues[i] = minValue + i * currentValue;
        }
        //adjust the minValue and maxValue
        axisValues[0] = -10;
        axisValues[17] = maxValue;
    } }
    else {
        // Shown when the file has at most one data row, or when it could not be read.
        Toast.makeText(this, getResources().getString(R.string.not_enough_data_to_complete_the_drawing),
                Toast.LENGTH_SHORT).show();
    }
}
/**
 * Needs contourView, which exists only after the first layout pass in initProfileView. Cells span
 * dataRows - 2 gaps across and channelCount - 1 gaps down: a 1000-pixel-wide view with dataRows 12
 * gives (1000 - 120) / 10 = 88 pixels per column.
 */
private void drawProfile() {
   if (dataRows > 2) {
       final int borderWidth = 120, borderHeight = 40;
       int width = (contourView.width - borderWidth) / (dataRows - 2);
       int height = (contourView.height - borderHeight) / (channelCount - 1);
       // Clears the canvas first, then draws dataRows - 1 columns by channelCount rows, offset 60
       // pixels from the left and 40 from the top.
       contourView.fill(Color.DKGRAY);
       final Bitmap cacheBitmap = contourView.drawContour(borderWidth / 2, borderHeight, dataRows - 1, channelCount, width, height, axisValues, samples);
       profileImage.setImageBitmap(cacheBitmap);
   }
}
/**
 * Runs on the main thread from the receiver, and the running log box is emptied once it passes 8
 * lines.
 */
private void handleReceivedData(String data){

        if (valuesView.getLineCount() > 8) {
            valuesView.setText("");
        }
        if (data != null) {
            if(data.length()>0){
                // Markers are matched against the decoded text, so a marker split across two
                // broadcasts is not recognised.
                data = hexToString(data);
                // Completion marker. The row number written is siteCount before the append: with a
                // header-only file, siteCount is 1, the row becomes "line,1,readings", and the
                // recount then gives 2.
                if (data.contains("measureOK")) {
                    statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.record_completed));
                    measureButton.setText(getResources().getString(R.string.record));
                    recordStopped = true;
                    progressBar.setProgress(progressBar.getMax());
                    receivedData = lineName + "," + String.valueOf(siteCount) + "," + receivedData;
                    appendToFile(receivedData + "\r\n", filePath);
                    // Recounting after the append makes the next row's site number one higher and
                    // keeps the label in step with the file.
                    siteCount = countLines(filePath);
                    sitesView.setText(getResources().getString(R.string.sites_N) + String.valueOf(siteCount) + ";");
                  // Three-frequency mode has no contour image, so only the line charts are
                  // redrawn.
                  if(recordMode == 0) {
                      computeChartData(showProcessed);
                      drawLineCharts();
                  }
                  else if(recordMode ==1){
                      computeChartData(showProcessed);
                      drawProfile();
                      drawLineCharts();}
                    // receivedData is not cleared here; the next press of the record button
                    // empties it.
                    receivedCount = 0;

                } else if (data.contains("STStopOK")) {
                    statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.record_stopped));
                    measureButton.setText(getResources().getString(R.string.record));
                    recordStopped = true;
                    receivedCount = 0;
                } else if (data.contains("电池电压")) {
                    if (dialogShowing) {
                        TextView tv_voltage = (TextView) deviceInfoDialog.findViewById(R.id.tv_voltage);
                        String str = data.substring(5);
                        tv_voltage.setText(getResources().getString(R.string.voltage) + str);
                    }
                    // A decimal number is tried first and a plain integer second, so "7.32" is
                    // read as 7.32 rather than 7.
                    Pattern p = Pattern.compile("(\\d+\\.\\d+)");
                    Matcher m = p.matcher(data);
                    String str = "";
                    if (m.find()) {
                        if (m.group(1) != null)
                            str = m.group(1);
                    } else {
                        p = Pattern.compile("(\\d+)");
                        m = p.matcher(data);
                        if (m.find()) {
                            if (m.group(1) != null)
                                str = m.group(1);
                        }
                    }
                    // If neither pattern matched, str stays "" and parseFloat throws. Any reading
                    // below 6.0 gives level 0.
                    float vol = Float.parseFloat(str);

                    // For example 7.32 fails the first test and passes the second, so batteryLevel
                    // becomes 3.
                    if (vol >= 7.5f)
                        batteryLevel = 4;
                    else if (vol >= 7.0f && vol < 7.5f)
                        batteryLevel = 3;
                    else if (vol >= 6.5f && vol < 7.0f)
                        batteryLevel = 2;
                    else if (vol >= 6.0f && vol < 6.5f)
                        batteryLevel = 1;
                    else if (vol < 6.0f)
                        batteryLevel = 0;
                    // Refreshing the menu calls onPrepareOptionsMenu again, which swaps the
                    // battery icon.
                    invalidateOptionsMenu();
                } else if (data.contains("电池电流")) {
                    // The current and version replies are dropped when the info dialog is closed;
                    // in each case the first five characters are cut before display.
                    if (!dialogShowing) return;
                    TextView tv_current = (TextView) deviceInfoDialog.findViewById(R.id.tv_current);
                    String str = data.substring(5);
                    tv_current.setText(getResources().getString(R.string.current) + str);
                } else if (data.contains("硬件版本")) {
                    if (!dialogShowing) return;
                    TextView tv_hardware = (TextView) deviceInfoDialog.findViewById(R.id.tv_hardware);
                    String str = data.substring(5);
                    tv_hardware.setText(getResources().getString(R.string.hardware_version) + str);
                } else if (data.contains("软件版本")) {
                    if (!dialogShowing) return;
                    TextView tv_software = (TextView) deviceInfoDialog.findViewById(R.id.tv_software);
                    String str = data.substring(5);
                    tv_software.setText(getResources().getString(R.string.software_version) + str);
                } else if (data.contains("Ver") || data.contains("Success") || data.contains("AT+NAME")) {
                } else {
                    // Any other text counts as one reading fragment, and the progress bar's
                    // maximum (3 or channelCount) sets how many make a full record.
                    receivedData += data;
                    valuesView.setText(valuesView.getText() + data);
                    valuesView.setSelection(valuesView.getText().length());
                    receivedCount += 1;
                    progressBar.setProgress(receivedCount);
                }
            }
        }
}

/**
 * Reads samples as filled by the last computeChartData, so it must run after that call; the 1024
 * local size matches the row bound of samples.
 */
private void drawLineCharts()
{
    final int size = 1024;
    double yvalue170[]= new double[size];
    double yvalue67[]= new double[size];
    double yvalue25[]= new double[size];
    if(dataRows > 2) {
        // Each frequency column gets its own chart and its own y range: samples[0] is labelled
        // 170Hz, [1] 67Hz and [2] 25Hz.
        if (recordMode == 0) {
            final ChartRenderer chartRenderer1 = new ChartRenderer(freq170Chart);
            final ChartRenderer chartRenderer2 = new ChartRenderer(freq67Chart);
            final ChartRenderer chartRenderer3 = new ChartRenderer(freq25Chart);
            // The x values are the data row indexes 0 to dataRows - 2.
            List<Float> xValues = new ArrayList<>();
            for (int i = 0; i < dataRows - 1; i++) {
                xValues.add(Float.valueOf(i));
            }

            List<List<Float>> yValuesCollection1 = new ArrayList<>();
            List<List<Float>> yValuesCollection2 = new ArrayList<>();
            List<List<Float>> yValuesCollection3 = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            List<Float> yValues1 = new ArrayList<>();
            List<Float> yValues2 = new ArrayList<>();
            List<Float> yValues3 = new ArrayList<>();
            for (int i = 0; i < dataRows - 1; i++) {
                yValues1.add((float) samples[0][i]);
                yvalue170[i] = samples[0][i];
            }
            yValuesCollection1.add(yValues1);
            for (int i = 0; i < dataRows - 1; i++) {
                yValues2.add((float) samples[1][i]);
                yvalue67[i] = samples[1][i];
            }
            yValuesCollection2.add(yValues2);
            for (int i = 0; i < dataRows - 1; i++) {
                yValues3.add((float) samples[2][i]);
                yvalue25[i] = samples[2][i];
            }
            yValuesCollection3.add(yValues3);
            // One series per chart, so one colour is enough.
            colors.add(Color.BLUE);

            // The maxima start at 0, so a column whose values are all negative still gets a
            // maximum of 0 on its axis.
            double maxValue1 = 0.0, maxValue2 = 0.0, maxValue3 = 0.0, minValue1 = 0xffffff, minValue2 = 0xffffff, minValue3 = 0xffffff;
            for(int i = 0;i<dataRows-1;i++) {
                double current1  = yvalue170[i];
                double current2 = yvalue67[i];
                double current3 = yvalue25[i];
                if (current1 > maxValue1) {
                    maxValue1 = current1;
                }
                if (current2 > maxValue2) {
                    maxValue2 = current2;
                }
                if (current3 > maxValue3) {
                    maxValue3 = current3;
                }
            }
            for(int i = 0;i<dataRows-1;i++) {
                double current1 = yvalue170[i];
                double current2 = yvalue67[i];
                double current3 = yvalue25[i];
                if (current1 < minValue1) {
                    minValue1 = current1;
                }
                if (current2 < minValue2) {
                    minValue2 = current2;
                }
                if (current3 < minValue3) {
                    minValue3 = current3;
                }
            }
            chartRenderer1.setData(xValues, yValuesCollection1, colors);
            chartRenderer1.setYAxis((float) maxValue1,(float) minValue1, 8);
            chartRenderer1.setDescription("170Hz");
            chartRenderer2.setData(xValues, yValuesCollection2, colors);
            chartRenderer2.setYAxis((float) maxValue2, (float)minValue2, 8);
            chartRenderer2.setDescription("67Hz");
            chartRenderer3.setData(xValues, yValuesCollection3, colors);
            chartRenderer3.setYAxis((float) maxValue3,(float) minValue3, 8);
            chartRenderer3.setDescription("25Hz");
        }
        else if(recordMode == 1) {
            // Profile mode puts every channel on one chart, each as one series over the same row
            // indexes.
            List<List<Float>> yValuesCollection = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            List<Float> xValues = new ArrayList<>();
            final ChartRenderer chartRenderer = new ChartRenderer(profileChart);
            for (int i = 0; i < dataRows - 1; i++) {
                xValues.add(Float.valueOf(i));
            }
            for (int i = 0; i < channelCount; i++) {
                final List<Float> yValues = new ArrayList<>();
                for (int j = 0; j < dataRows - 1; j++) {
                    yValues.add((float) samples[i][j]);
                }
                yValuesCollection.add(yValues);
            }
            for (int i = 0; i < channelCount; i++) {

                // Each channel's colour is the blue int plus a fixed step times the channel index,
                // done as plain integer arithmetic on the packed colour.
                final int color = (Color.BLUE + i * 0xbb8);
                colors.add(color);
            }
            chartRenderer.setData(xValues, yValuesCollection, colors);
            //the range comes from computeChartData
            chartRenderer.setYAxis((float) maxValue, (float) minValue, 10);
            chartRenderer.setDescription(getResources().getString(R.string.curves));

        }
    }
}

    /* 操作虚拟按键 */
    //显示设备信息
    private void showDeviceInfo() {
        // A new dialog is inflated on each call; after it is shown, the voltage, current and
        // version handlers fill its text views.
        View view = View.inflate(this, R.layout.dialog_device_info, null);
       deviceInfoDialog = new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button clears the flag before cancelling, which stops the reply
                        // handlers from writing into the closed dialog.
                        dialogShowing = false;
                        deviceInfoDialog.cancel();
                    }
                }).create();
        deviceInfoDialog.setTitle(getResources().getString(R.string.device_info));
        deviceInfoDialog.show(); //显示对话框
        dialogShowing = true;
    }
    //添加设置线路对话框
    private void showSettingsDialog() {
        // Confirming this dialog sets the mode, line, gain and file path, creates the CSV when it
        // is missing and sends the gain to the device.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_settings, null);
        dialog.setIcon(R.mipmap.tile);
        dialog.setTitle(getResources().getString(R.string.settings));
        dialog.setView(dialogView);
        //recordMode: 0  为 三频率模式; 1  为profile模式
        RadioGroup group = (RadioGroup) dialogView.findViewById(R.id.rg_RecordMode);
        // Preselects the radio button for the current mode so that OK without changes keeps it.
        if(recordMode == 0){
            group.check(R.id.rb_ThreeFreq);
        }
        else if(recordMode == 1){
            group.check(R.id.rb_ProfileSurvey);
        }
        // 为确定按钮添加事件,保存线路设置
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RadioGroup group = (RadioGroup) dialogView.findViewById(R.id.rg_RecordMode);
                LinearLayout linearLayoutLineChart = (LinearLayout)findViewById(R.id.linearLayout_LineChart);
                LinearLayout linearLayoutImageView = (LinearLayout)findViewById(R.id.linearLayout_imageView);
        // Switching mode also resets the progress bar's maximum and swaps the line-chart layout
        // for the contour image layout.
        switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_ThreeFreq:
                        recordMode = 0;
                        progressBar.setMax(3);
                        linearLayoutLineChart.setVisibility(View.VISIBLE);
                        linearLayoutImageView.setVisibility(View.GONE);
                        break;
                    case R.id.rb_ProfileSurvey:
                        recordMode = 1;
                        progressBar.setMax(channelCount);
                        linearLayoutLineChart.setVisibility(View.GONE);
                        linearLayoutImageView.setVisibility(View.VISIBLE);
                        break;
                }
                EditText editTextLine = (EditText) dialogView.findViewById(R.id.et_Linesetting);
                EditText editTextGain = (EditText) dialogView.findViewById(R.id.et_Gainsetting);
                String lineText = editTextLine.getText().toString();
                String gainText = editTextGain.getText().toString();
                // Empty fields keep the previous line name and gain.
                if(!lineText.isEmpty()) {
                    lineName = lineText;
                }
                if(!gainText.isEmpty()){
                    gainValue = gainText;
                }
                // Each line gets a folder inside its mode's directory: line name 3 in
                // three-frequency mode gives ".../Three Freq/L3/L3.CSV".
                if(recordMode == 0){
                    filePath = "/sdcard/PQWT/Three Freq/L" + lineName + "/L" + lineName + ".CSV";
                }
                else if(recordMode ==1)
                    filePath = "/sdcard/PQWT/Profile Survey/L" + lineName + "/L" + lineName + ".CSV";
                // Counted before the file is created, so a new line gives -1 here, which the
                // new-file branch then recounts.
                siteCount = countLines(filePath);
                //create new file or append to original file
                try {
                    File logFile = new File(filePath);
                    // A new file gets a header of "L,N," followed by one freqN field per column,
                    // each with a trailing comma: "L,N,freq1,freq2,freq3," in three-frequency
                    // mode.
                    if (logFile.exists() == false)
                    {   Log.d("Does the file exists?","The file does not exist and creates a new file!");
                        logFile.getParentFile().mkdirs();
                        logFile.createNewFile();
                        RandomAccessFile raf = new RandomAccessFile(logFile,"rwd");
                        //add the header line to the csv
                        String str = "L,N,";
                        if(recordMode == 0) {
                            for (int i = 1; i <= 3; i++)
                                str = str + "freq" + String.valueOf(i) + ",";
                        }
                        else if(recordMode == 1){
                            for (int i = 1; i <= channelCount; i++)
                                str = str + "freq" + String.valueOf(i) + ",";
                        }
                        raf.write((str + "\r\n").getBytes());
                        raf.close();
                        lineView.setText(getResources().getString(R.string.lines_L) + lineName + ";");
                        gainView.setText(getResources().getString(R.string.gain) + "+" + gainValue + ";");
                        siteCount = countLines(filePath);
                        sitesView.setText(getResources().getString(R.string.sites_N) + String.valueOf(siteCount) + ";");
                    }
                    else {
                        Log.d("Does the file exists?","The file has already existed!");
                        // An existing file is not touched here; the user decides in a second
                        // dialog whether to append, delete or cancel.
                        showExistingFileDialog();
                    }
                }
                catch(Exception e){
                    Log.e("File Operations:", "Error on write File:"+e);
                }
                //gain is capped at 2
                if(Integer.valueOf(gainValue) > 2)
                gainValue = "2";
                    // Entering a gain of 5, for example, stores "2", shows "+2;", and sends
                    // "ST2GainOK" to the device.
                    lineView.setText(getResources().getString(R.string.lines_L) + lineName + ";");
                    sitesView.setText(getResources().getString(R.string.sites_N) + String.valueOf(siteCount) + ";");
                    gainView.setText(getResources().getString(R.string.gain) + "+" + gainValue+";");
                    //send the gain value to device
                    bluetoothService.writeCommand("ST" + gainValue + "GainOK");
            }

        });
        // 为取消按钮添加事件
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            // Cancel keeps mode, line and gain, but still rebuilds filePath and recounts its
            // sites, so the labels match the current settings.
            public void onClick(DialogInterface dialog, int which) {
                lineView.setText(getResources().getString(R.string.lines_L) + lineName+";");
                gainView.setText(getResources().getString(R.string.gain) + "+" + gainValue+";");
                //retrieve the site count
                if(recordMode == 0){
                    filePath = "/sdcard/PQWT/Three Freq/L" + lineName + "/L" + lineName + ".CSV";}
                else if(recordMode == 1){
                    filePath = "/sdcard/PQWT/Profile Survey/L" + lineName + "/L" + lineName + ".CSV";}
                siteCount = countLines(filePath);
                sitesView.setText(getResources().getString(R.string.sites_N) + String.valueOf(siteCount)+";");
            }
        });
        dialog.show();
    }
    //当前线路已经存在对话框
    private void showExistingFileDialog(){
        // Offered only when the chosen line's file already exists.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.mipmap.tile);
        dialog.setTitle(getResources().getString(R.string.tips)).setMessage(getResources().getString(R.string.create_line_tips));
        // 为确定按钮添加事件,确定追加数据
        dialog.setPositiveButton(getResources().getString(R.string.append), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Appending needs no change to the file, because appendToFile seeks to the end on
                // every write and the existing rows are kept.
                try {
                    File logFile = new File(filePath);
                    RandomAccessFile raf = new RandomAccessFile(logFile,"rwd");
                    raf.seek(logFile.length());
                    raf.close();
                }
                catch(Exception e){
                    Log.e("File Operations:", "Error on write File:"+e);
                }
                    lineView.setText(getResources().getString(R.string.lines_L) + lineName+";");
                    gainView.setText(getResources().getString(R.string.gain) + "+" + gainValue+";");
            }
        });
        // 为删除按钮添加事件,确定删除线路文件
        dialog.setNeutralButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion needs a second confirmation in its own dialog.
                showDeleteConfirmDialog();
            }
        });
        // 为取消按钮添加事件
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                lineView.setText(getResources().getString(R.string.lines_L) + lineName+";");
                gainView.setText(getResources().getString(R.string.gain) + "+" + gainValue+";");
            }
        });
        dialog.show();
    }
    //删除对话框
    private void showDeleteConfirmDialog() {
        // Confirming deletes the file and recreates it with just the header for the current mode,
        // so the site count drops to 1.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.mipmap.tile);
        dialog.setTitle(getResources().getString(R.string.tips)).setMessage(getResources().getString(R.string.after_deleting_the_line_data_will_not_be_restored_confirm_to_delete));
        // 为确定按钮添加事件,重建线路文件
        dialog.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    File logFile = new File(filePath);
                    // The parent folder already exists because the file did, so createNewFile does
                    // not need mkdirs here.
                    logFile.delete();
                    logFile.createNewFile();
                    RandomAccessFile raf = new RandomAccessFile(logFile,"rwd");
                    //add the header line to the csv
                    String str = "L,N,";

                    if(recordMode == 0) {
                        for (int i = 1; i <= 3; i++)
                            str = str + "freq" + String.valueOf(i) + ",";
                    }
                    else if(recordMode == 1) {
                        for (int i = 1; i <= channelCount; i++)
                            str = str + "freq" + String.valueOf(i) + ",";
                    }
                        raf.write((str + "\r\n").getBytes());
                        raf.close();
                }
                catch(Exception e){
                    Log.e("File Operations:", "Error on write File:"+e);
                }
                lineView.setText(getResources().getString(R.string.lines_L) + lineName + ";");
                gainView.setText(getResources().getString(R.string.gain) + "+" + gainValue + ";");
                siteCount = countLines(filePath);
                sitesView.setText(getResources().getString(R.string.sites_N) + String.valueOf(siteCount) + ";");
            }
        });
        // 为取消按钮添加事件
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }
    /**
     * The four actions match the four branches of gattReceiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }
    /* 功能函数 */ //从CSV获取数据
    public float readCsvValue(int rows, int cols, String filepath)
{        String line = null;
        // rows is a 1-based data row and cols is a 1-based field index. For example rows 2 and
        // cols 3 read the second line after the header and return arr[2], the first reading field.
        // The scan goes on to the end of the file even after the match.
        String cellValue = null;
        int i = 0;
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(filepath)); // 建立一个输入流对象reader
            // Skipping the header makes i count data lines from 0, which is why the match test is
            // i == rows - 1.
            br.readLine();// 第一行信息，为标题信息，不用,如果需要，注释掉
            while ((line = br.readLine()) != null) // 读取到的内容给line变量
           {
               String[] arr =  line.split(","); //取逗号之间的部分
                if (i == rows - 1) //第0行为字段名,去除去行值,即从第1行开始
                {
                       // The check only needs arr.length >= cols-1, but the read is arr[cols-1],
                       // which needs length >= cols. With exactly cols-1 fields this index throws,
                       // the catch below then leaves cellValue null, and the finally closes the file.
                       if (arr.length >= cols - 1)
                        {
                            cellValue = arr[cols-1]; //cellvalue为数组里的各个值
                        }
               }
               i++;
           }
       }
       catch (Exception e)
       {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (br != null) br.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        //a missing cell reads as 0.001
        return Float.parseFloat(cellValue == null ? "0.001" : cellValue);
    }
    //计算文件的行数
    public int countLines(String pathname){
        // Counts newline bytes, so a last line without a newline is not counted; a header plus
        // three rows, each ending in CRLF, gives 4, and a file that cannot be opened gives -1.
        InputStream is = null;
      try
      {
          is = new BufferedInputStream(new FileInputStream(pathname));
          byte[] c = new byte[1024];
          int count = 0;
          int readChars = 0;
          while ((readChars = is.read(c)) != -1)
         {
              for (int i = 0; i < readChars; ++i)
              {
                  if (c[i] == '\n')
                   {
                      ++count;
                   }
               }
           }
           return count;
       } catch (Exception e) {
           e.printStackTrace();
       }
       finally
       {
           try
           {
               // When the open fails, is is still null, and the exception from close is caught
               // just below.
               is.close();
           } catch (Exception e)
           {
               e.printStackTrace();
           }
       }
       return -1;
   }
    public void initProfileView(){
        // Measured sizes are 0 until layout, so the ContourView is built in the first global
        // layout callback, and the listener removes itself so this happens only once.
        ViewTreeObserver observer = profileImage.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                profileImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int imageViewHeight = profileImage.getMeasuredHeight();
                int imageViewWidth = profileImage.getMeasuredWidth();
                // The contour bitmap is sized to match the image view, and drawProfile uses these
                // dimensions for its cell sizes.
                contourView = new ContourView(DeviceControlActivity.this, imageViewWidth, imageViewHeight);
                Log.d("ImageView_Measure", "Width:" + String.valueOf(imageViewWidth) + ".Height:" + String.valueOf(imageViewHeight));
            }
        });
    }
    //追加数据到CSV文件
    public void appendToFile(String content, String filepath)
{
        // Creates missing folders and the file, then seeks to the current length before writing,
        // so earlier rows are kept; "rwd" mode writes the content to storage synchronously.
        try
        {
            File logFile = new File(filepath);
            if (logFile.exists() == false)
            {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(logFile, "rwd");
            raf.seek(logFile.length());
            raf.write(content.getBytes());
            raf.close();
        } catch (Exception e)
       {
            Log.e("WriteStrToFile", "Error on write File:" + e);
        }
    }
    //将蓝牙得到的16进制字符串转换成字符串
    public String hexToString(String hex) {
        // Two uppercase hex digits make one byte: "4F4B" gives 0x4F and 0x4B, then "OK". An odd
        // trailing digit is dropped, and a lowercase or non-hex digit adds -1 from indexOf.
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[hex.length()/2];
        for(int i = 0; i<bytes.length; i++) {
            bytes[i] = (byte)
                    ("0123456789ABCDEF".indexOf(hexChars[i*2]) * 16 +
                            "0123456789ABCDEF".indexOf(hexChars[i*2 + 1]));
        }
        return new String(bytes);
    }
    @Override
    public void onBackPressed() {
        // The stop command is sent on every back press once the service is bound, which ends any
        // measurement still running on the device.
        if (bluetoothService != null)
            bluetoothService.writeCommand("STStopOK");
        // Runs after the stop command, so the activity finishes even when the service is not
        // bound.
        super.onBackPressed();
    }
    /* 覆写生命周期函数 */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Reading the device name first matters because channelCount feeds the progress maximum,
        // the CSV header and the profile loops.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);

        final Intent intent = getIntent();
        deviceName = intent.getStringExtra("DEVICE_NAME");
        deviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
        // The three recognised names give 30, 36 or 48 channels; any other name leaves
        // channelCount at 0.
        if (deviceName.equals("PQWT-M100"))
        {
            channelCount = 30;
        } else if (deviceName.equals("PQWT-M200"))
        {
            channelCount = 36;
        } else if (deviceName.equals("PQWT-M400"))
        {
            channelCount = 48;
        }
        //绑定按钮等
        measureButton = (Button) findViewById(R.id.btn_Measure);
        deleteButton = (Button)findViewById(R.id.btn_Del);
        settingButton = (Button) findViewById(R.id.btn_Setting);
        profileButton = (Button) findViewById(R.id.btn_Profile);
        statusView = (TextView) findViewById(R.id.tv_Status);
        lineView = (TextView) findViewById(R.id.tv_Line);
        sitesView = (TextView) findViewById(R.id.tv_Sites);
        gainView = (TextView) findViewById(R.id.tv_Gain);
        onlineStatusView = (TextView) findViewById(R.id.tv_OnlineStatus);
        valuesView = (EditText) findViewById(R.id.et_Values);
        profileImage = (ImageView) findViewById(R.id.iv_Profile);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        profileChart = (LineChart) findViewById(R.id.line_chart);
        freq170Chart = (LineChart) findViewById(R.id.line_chart1);
        freq67Chart = (LineChart) findViewById(R.id.line_chart2);
        freq25Chart = (LineChart) findViewById(R.id.line_chart3);
        // An empty no-data text leaves the charts blank until the first draw, and vertical scaling
        // is turned off on each chart.
        profileChart.setNoDataText("");
        //禁止图表的竖直缩放
        profileChart.setScaleYEnabled(false);
    freq170Chart.setNoDataText("");
        //禁止图表的竖直缩放
        freq170Chart.setScaleYEnabled(false);
        freq67Chart.setNoDataText("");
        //禁止图表的竖直缩放
        freq67Chart.setScaleYEnabled(false);
        freq25Chart.setNoDataText("");
        //禁止图表的竖直缩放
        freq25Chart.setScaleYEnabled(false);
        // recordMode is still its initial 0 at creation, so the bar's maximum starts at 3 until
        // the settings dialog changes the mode.
        if (recordMode == 0) {
            progressBar.setMax(3);
        } else if (recordMode == 1) {
            progressBar.setMax(channelCount);
        }
        // The image view has not been laid out yet, so this only registers the callback that later
        // creates contourView.
        initProfileView();
        // The first tick fires one second after creation and then every second until onDestroy
        // cancels the timer.
        timer.schedule(timerTask, 1000, 1000); // 1秒后开始，每1秒执行一次
        setOnlineStatus(R.string.connecting);
        getActionBar().setTitle(deviceName);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service when needed; the binder then arrives in
        // onServiceConnected, which connects to the device.
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        //设置界面按钮点击事件
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });
        //采集按钮点击事件
        measureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press toggles recordStopped, and in both directions it first clears
                // receivedData and the progress bar.
                if (lineName == null) {
                    statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.please_set_the_record_parameters));
                    Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.please_set_the_record_parameters), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("测量", "Measure");
                    statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.start_recording_data_please_wait));
                    receivedData = "";
                    progressBar.setProgress(0);
                    // A press while recording sends the stop command, while a press when stopped
                    // starts a three-channel or multi-channel measurement, depending on the mode.
                    recordStopped = !recordStopped;
                    if (recordStopped) {
                        bluetoothService.writeCommand("STStopOK");
                        statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.stopping));
                    } else {
                        valuesView.setText("");
                        measureButton.setText(getResources().getString(R.string.stop));
                        if (recordMode == 0) {
                            bluetoothService.writeCommand("STmeasureThreeOK");
                        } else if (recordMode == 1) {
                            bluetoothService.writeCommand("STmeasureMultiOK");
                        } else {
                            return;
                        }
                    }
                }
            }
        });
        //测量数据删除
deleteButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if (lineName == null) {
            statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.please_set_the_record_parameters));
            Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.please_set_the_record_parameters), Toast.LENGTH_SHORT).show();
        } else {
            Log.d("删除", "delete");
            statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.deleting_the_last_data));
            final AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceControlActivity.this);
            dialog.setIcon(R.mipmap.tile);
            dialog.setTitle(getResources().getString(R.string.tips)).setMessage(getResources().getString(R.string.deleting_the_last_data_the_data_cannot_be_recovered_after_deletion_are_you_sure_to_delete_it));
            // A one-element array lets the anonymous listener store the count, because captured
            // locals must be effectively final.
            final int[] siteCountBefore = new int[1];
            // 为确定按钮添加事件,删除最后一条数据
            dialog.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The file is copied line by line into a temp file until siteCountBefore - 1
                    // lines are written, which drops the last row. A header plus four rows (5
                    // lines) copies 4 lines, the recount gives 4, and the delete counts as a
                    // success.
                    siteCountBefore[0] = countLines(filePath);
                    File logFile;
                    try {
                        if (recordMode == 0) {
                            logFile = new File(filePath);
                            File tempFile = new File("/sdcard/PQWT/Three Freq/L" + lineName + "/L" + lineName + ".temp");
                            // In three-frequency mode the copy runs only when no temp file is left
                            // over; otherwise nothing changes, the count stays the same and the
                            // failure message shows.
                            if (tempFile.exists() == false) {
                                tempFile.getParentFile().mkdirs();
                                tempFile.createNewFile();

                                RandomAccessFile rafbackup = new RandomAccessFile(logFile, "rwd");
                                RandomAccessFile raftemp = new RandomAccessFile(tempFile, "rwd");
                                String str;
                                int count = 0;
                                while ((str = rafbackup.readLine()) != null) {
                                    raftemp.seek(tempFile.length());
                                    // RandomAccessFile.readLine turns each byte into one char, so
                                    // encoding back with ISO-8859-1 restores the original bytes
                                    // before the CRLF is added.
                                    raftemp.write(str.getBytes("ISO-8859-1"));
                                    raftemp.write("\r\n".getBytes());
                                    count += 1;
                                    if (count == siteCountBefore[0] - 1)
                                        break;
                                }
                                // The original is deleted before the temp file is renamed over its
                                // path, and both files are closed only after the rename.
                                logFile.delete();
                                tempFile.renameTo(new File("/sdcard/PQWT/Three Freq/L" + lineName + "/L" + lineName + ".CSV"));
                                rafbackup.close();
                                raftemp.close();
                            }
                        } else if (recordMode == 1) {
                                logFile = new File(filePath);
                                File tempFile = new File("/sdcard/PQWT/Profile Survey/L" + lineName + "/L" + lineName + ".temp");
                                if (tempFile.exists() == false) {
                                    tempFile.getParentFile().mkdirs();
                                    tempFile.createNewFile();
                                }
                                RandomAccessFile rafbackup = new RandomAccessFile(logFile, "rwd");
                                RandomAccessFile raftemp = new RandomAccessFile(tempFile, "rwd");
                                String str;
                                int count = 0;
                                while ((str = rafbackup.readLine()) != null) {
                                    raftemp.seek(tempFile.length());
                                    raftemp.write(str.getBytes("ISO-8859-1"));
                                    raftemp.write("\r\n".getBytes());
                                    count += 1;
                                    if (count == siteCountBefore[0] - 1)
                                        break;
                                }
                                logFile.delete();
                                tempFile.renameTo(new File("/sdcard/PQWT/Profile Survey/L" + lineName + "/L" + lineName + ".CSV"));
                                rafbackup.close();
                                raftemp.close();
                        }
                    } catch (Exception e) {
                        Log.e("File Operations:", "Error on write File:" + e);
                        // Removing the temp file after an error keeps a leftover from blocking the
                        // next delete in three-frequency mode.
                        new File((recordMode == 0 ? "/sdcard/PQWT/Three Freq/L" : "/sdcard/PQWT/Profile Survey/L") + lineName + "/L" + lineName + ".temp").delete();
                    }
                    siteCount = countLines(filePath);
                    // Success means exactly one line fewer than before; any other difference, such
                    // as a failed copy or rename, reports failure.
                    if (siteCountBefore[0] - siteCount == 1) {
                        statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.delete_success));
                        sitesView.setText(getResources().getString(R.string.sites_N) + String.valueOf(siteCount) + ";");
                        if (recordMode == 0) {
                            computeChartData(showProcessed);
                        } else if (recordMode == 1) {
                            computeChartData(showProcessed);
                            drawProfile();
                        } else {
                            return;
                        }
                    // Runs for both modes after the reload, while the contour image is redrawn
                    // only in profile mode.
                    drawLineCharts();
                    } else {
                        statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.delete_failed));
                    }
                }
            });
            // 为取消按钮添加事件
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }
    }
});
//profile
profileButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if (lineName == null) {
            statusView.setText(getResources().getString(R.string.status) + getResources().getString(R.string.please_set_the_record_parameters));
            Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.please_set_the_record_parameters), Toast.LENGTH_SHORT).show();
        } else {
            // Each press switches between log-scaled and raw values, then reloads samples from the
            // file and redraws.
            showProcessed = !showProcessed;
            if(showProcessed) profileButton.setText(getResources().getString(R.string.process));
     else  profileButton.setText(getResources().getString(R.string.original));
            if (recordMode == 0) {
                computeChartData(showProcessed);
            } else if (recordMode == 1) {
                computeChartData(showProcessed);
                drawProfile();
            } else {
                return;
            }
            drawLineCharts();
        }
    }
});
}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_control, menu);
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so no retries fire after destroy. The receiver registered in
        // onResume is unregistered in onPause.
        unbindService(serviceConnection);
        bluetoothService = null;
        timer.cancel();
        timer = null;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The battery item uses up its click and does nothing else, and the home arrow goes
        // through onBackPressed so that the stop command is sent.
        int id = item.getItemId();
        switch (id) {

            case R.id.action_info:{
                showDeviceInfo();  //显示设备信息对话框
                return true;
            }
            case R.id.menu_battery:
            {
                return true;
            }
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }
        }return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so register and unregister calls stay balanced
        // across pause and resume.
        unregisterReceiver(gattReceiver);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // batteryLevel comes from the latest voltage reply, and a value outside 0 to 4 leaves the
        // current icon unchanged.
        switch(batteryLevel)
        {
            case 0: { menu.findItem(R.id.menu_battery).setIcon(R.mipmap.battery_0); break;}
            case 1: { menu.findItem(R.id.menu_battery).setIcon(R.mipmap.battery_1); break;}
            case 2: { menu.findItem(R.id.menu_battery).setIcon(R.mipmap.battery_2); break;}
            case 3: { menu.findItem(R.id.menu_battery).setIcon(R.mipmap.battery_3); break;}
            case 4: { menu.findItem(R.id.menu_battery).setIcon(R.mipmap.battery_4); break;}
        }
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The reconnect here runs only once binding has set bluetoothService; before that, the
        // first connect comes from onServiceConnected.
        registerReceiver(gattReceiver, makeGattUpdateIntentFilter());
        if (bluetoothService != null)
        {
            final boolean result = bluetoothService.connect(deviceAddress);
            Log.d(TAG, "Connect request result=" + result);
        }
    }

}
