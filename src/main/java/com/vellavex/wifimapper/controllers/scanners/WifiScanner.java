/*
 * Drives Wi-Fi scanning and forwards each batch of results to the shared DataController.
 * initScanner gets the Wi-Fi service, turns Wi-Fi on if it is off, and registers a receiver for
 * the scan-results broadcast. Scans then start once through getCurrentWifiInfo or repeatedly
 * through a timer set by setScanInterval. Each broadcast fetches the results and passes them,
 * stamped with the current time, to DataController.addNetworks. initScanner must run before either
 * scan method, since both use the service it stores.
 */
package com.vellavex.wifimapper.controllers.scanners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.vellavex.wifimapper.controllers.DataController;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiScanner {
    private WifiManager mainWifi;
    private WifiReceiver receiverWifi;
    private List<ScanResult> wifiList;
    private boolean initialized;
    private Timer scanTimer;
    private TimerTask scanTask;
    private long scanTime;

    /**
     * Created when the class loads; getInstance returns this one object.
     */
    private static WifiScanner sInstance = new WifiScanner();

    public static WifiScanner getInstance() {
        return sInstance;
    }

    private WifiScanner() {
        scanTimer = new Timer();
        scanTime = 0;
        initialized = false;
    }
    public void initScanner(Context context){
        // A fresh Timer replaces the one from the constructor; tasks already scheduled keep
        // running on the old timer.
        scanTimer = new Timer();
        mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(!mainWifi.isWifiEnabled()){
            mainWifi.setWifiEnabled(true);
        }
        receiverWifi = new WifiReceiver();
        // Results arrive later on this receiver, not as a return value of startScan.
        context.registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        initialized = true;
    }

    public void getCurrentWifiInfo(){
        mainWifi.startScan();
    }

    /**
     * Zero means no periodic scan. Each call cancels the earlier periodic scan, if any.
     */
    public void setScanInterval(long time){
        scanTime = time;
        if (scanTask != null) {
            scanTask.cancel();
        }
        if (scanTime != 0) {
            // A cancelled TimerTask cannot be scheduled again, so each interval gets a new task.
            scanTask = new TimerTask() {
                @Override
                public void run() {
                    mainWifi.startScan();
                }};
            // The first scan starts at once with delay 0, then repeats every scanTime
            // milliseconds; 5000 gives one scan every five seconds.
            scanTimer.scheduleAtFixedRate(scanTask,0,scanTime);
        }
    }

    class WifiReceiver extends BroadcastReceiver {
        public void onReceive(Context c, Intent intent) {
            // Results are stamped with the time the broadcast arrives, not the time the scan
            // began.
            wifiList = mainWifi.getScanResults();
            long timestamp = System.currentTimeMillis();
            DataController.getInstance().addNetworks(wifiList,timestamp);
        }
    }
}
