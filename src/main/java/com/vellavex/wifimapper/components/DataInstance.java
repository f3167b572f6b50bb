/*
 * Holds one signal-strength reading and the time it was taken; only strength is read back.
 */
package com.vellavex.wifimapper.components;

public class DataInstance {
    private long timestamp;
    private int strength;


    public DataInstance (long time, int strength){
        this.timestamp = time;
        this.strength = strength;
    }

    public int getStrength(){
        return strength;
    }
}
