/*
 * Describes one access point, keyed by its BSSID, with its SSID, a channel number derived from the
 * scan frequency, a reduced security label and a growing list of strength readings. The
 * constructors run the frequency and capability text through the setters, and addLog appends
 * readings at the end. The newest reading is therefore always last, where getLastLog and toString
 * read it.
 */
package com.vellavex.wifimapper.components;

import java.util.ArrayList;

public class Network {
    private String ssid;
    private String bssid;
    private String caps;
    private int channel;
    /**
     * Readings in arrival order; the last element is the newest.
     */
    private ArrayList<DataInstance> logs;

    public Network(String ssid, String bssid, int frequency, String caps) {
        this.ssid = ssid;
        this.bssid = bssid;
        setChannel(frequency);
        // The caps argument must be non-null, since setCaps calls contains on it.
        setCaps(caps);
    }

    public Network(String ssid, String bssid, int frequency, String caps, DataInstance log) {
        this(ssid, bssid, frequency, caps);
        logs = new ArrayList<>();
        // A null first reading leaves the list empty, so getLastLog returns null until addLog is
        // called.
        if (log != null) {
            logs.add(log);
        }
    }

    public void addLog(DataInstance inst) {
        logs.add(inst);
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getChannel() {
        return channel;
    }

    public String getCaps() {
        return caps;
    }

    public DataInstance getLastLog() {
        // Returns null instead of throwing when no reading exists yet.
        return logs.size() > 0 ? logs.get(logs.size() - 1) : null;
    }

    // Maps a 2.4 GHz frequency (MHz) to its channel number; anything else becomes 0
    public void setChannel(int frequency) {
        switch (frequency) {
            case 2412:
                channel = 1;
                break;
            case 2417:
                channel = 2;
                break;
            case 2422:
                channel = 3;
                break;
            case 2427:
                channel = 4;
                break;
            case 2432:
                channel = 5;
                break;
            case 2437:
                channel = 6;
                break;
            case 2442:
                channel = 7;
                break;
            case 2447:
                channel = 8;
                break;
            case 2452:
                channel = 9;
                break;
            case 2457:
                channel = 10;
                break;
            case 2462:
                channel = 11;
                break;
            case 2467:
                channel = 12;
                break;
            case 2472:
                channel = 13;
                break;
            // Channel 14 sits 12 MHz above channel 13 instead of 5, so it needs its own case; 5
            // GHz values such as 5180 fall to the default and give channel 0.
            case 2484:
                channel = 14;
                break;
            default:
                channel = 0;
                break;
        }
    }
    public void setCaps(String caps){
        // WPA2 is tested before WPA because any text containing WPA2 also contains WPA; for
        // example "[WPA2-PSK-CCMP][ESS]" yields "WPA2" and "[ESS]" yields an empty label.
        if (caps.contains("WPA2")) {
            this.caps = "WPA2";
        } else if (caps.contains("WPA")) {
            this.caps = "WPA";
        } else if (caps.contains("WEP")) {
            this.caps = "WEP";
        }else{
            this.caps = "";
        }
    }

    public String toString() {
        String result = "";

        if (!logs.isEmpty()) {
            // Uses the newest reading's strength, giving for example "Home Channel: 6 Sig.
            // Strength: -55 No. of logs: 3".
            result = ssid + " Channel: " + channel + " Sig. Strength: " + logs.get(logs.size() - 1).getStrength() + " No. of logs: " + logs.size();
        } else {
            result = ssid + " Channel: " + channel;
        }

        return result;
    }
}
