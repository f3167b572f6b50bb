/*
 * Keeps one shared list of networks merged from Wi-Fi scan results and tells a single registered
 * UpdateData callback when the list or sort mode changes. Scan results are matched to existing
 * entries by BSSID, so a repeated sighting adds a reading instead of a second entry. Readers get
 * the list as is or sorted in place by the current mode, and can count networks per channel.
 * setCallback must run before addNetworks, setSortMode, clear or update, since each of them calls
 * the callback directly.
 */
package com.vellavex.wifimapper.controllers;

import android.net.wifi.ScanResult;

import com.vellavex.wifimapper.components.DataInstance;
import com.vellavex.wifimapper.components.Network;
import com.vellavex.wifimapper.enums.SORT_MODE;
import com.vellavex.wifimapper.interfaces.UpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataController{
    /**
     * Created when the class loads; getInstance hands out this one object.
     */
    private static DataController sInstance = new DataController();
    private ArrayList<Network> networks = new ArrayList<>();
    private UpdateData callUpdate;
    private boolean initialized = false;
    private SORT_MODE sortMode = SORT_MODE.DEFAULT;

    public static DataController getInstance(){
        return sInstance;
    }

    private DataController(){
    }

    public void setCallback(UpdateData callback){
        callUpdate = callback;
        initialized = true;
    }

    /**
     * Returns the live list, so callers see and can change the controller's own order and
     * contents.
     */
    public ArrayList<Network> getAllNetworks(){
        return networks;
    }

    public ArrayList<Network> getSortedNetworks(){
        // Sorting works in place on the shared list, so after a sorted call DEFAULT returns the
        // last sorted order instead of insertion order.
        switch(sortMode){
            case DEFAULT:
            default:
                return networks;
            case SIG_STRENGTH:
                // Strongest first; see StrengthComparator for the worked case.
                Collections.sort(networks, new StrengthComparator());
                return networks;
            case ALPHABET:
                Collections.sort(networks, new AlphabetComparator());
                return networks;
            case CHANNEL:
                // Networks outside 2.4 GHz carry channel 0 and so come first.
                Collections.sort(networks, new ChannelComparator());
                return networks;
        }
    }
    public int[] getChannelDistribution(){
        // Fifteen slots cover channel 0 for unmapped frequencies plus channels 1 to 14, so each
        // channel value indexes its own count; two networks on channel 6 make index 6 hold 2.
        int[] distributions = new int[15];
        for (int i=0; i<15; i++){
            distributions[i] = 0;
        }
        for (Network netw: networks){
            ++distributions[netw.getChannel()];
        }
        return distributions;
    }
    public void addNetwork(ScanResult result, long timestamp){
        // result.level is the received signal level in dBm, stored as the reading's strength.
        DataInstance instance = new DataInstance(timestamp, result.level);

        boolean newNetwork = true;

        // Linear search by BSSID; the first match takes the reading and the loop stops, so a BSSID
        // added only through this method appears once.
        for(Network netw : networks){
            if(result.BSSID.equals(netw.getBssid())){
                newNetwork = false;
                netw.addLog(instance);
                break;
            }
        }
        if (newNetwork) {
            Network netw = new Network(result.SSID,result.BSSID,result.frequency,result.capabilities,instance);
            networks.add(netw);
        }
    }

    public void addNetworks(List<ScanResult> results, long timestamp){
        for (ScanResult result : results){
            addNetwork(result, timestamp);
        }
        // One callback per batch, after all results are merged, not one per result.
        callUpdate.update();
    }
    public void setSortMode(SORT_MODE mode){
        sortMode = mode;
        callUpdate.update();
    }

    public void clear(){
        networks.clear();
        callUpdate.update();
    }

    public void update(){
        callUpdate.update();
    }


    private class StrengthComparator implements Comparator<Network>
    {
        public int compare(Network left, Network right) {
            // Descending by newest reading: left -70 and right -40 give -40 - (-70) = 30, so -40
            // sorts first. Every network compared needs at least one reading.
            return right.getLastLog().getStrength() - left.getLastLog().getStrength();
        }
    }
    private class AlphabetComparator implements Comparator<Network>{
        public int compare(Network left, Network right) {
            // Lower-casing makes the order ignore case, so "alpha" sorts before "Beta".
            return left.getSsid().toLowerCase().compareTo(right.getSsid().toLowerCase());
        }
    }
    private class ChannelComparator implements Comparator<Network>{
        public int compare(Network left, Network right){
            return left.getChannel() - right.getChannel();
        }
    }
}
