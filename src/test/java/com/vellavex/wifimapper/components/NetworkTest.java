/*
 * Unit tests for the values Network derives: the channel from a frequency, the security label from
 * a capability string, and the toString summary with and without logged readings.
 */
package com.vellavex.wifimapper.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetworkTest {
    private static int channelOf(int frequency) {
        // A null initial reading leaves the network with no logs.
        return new Network("n", "b", frequency, "", null).getChannel();
    }

    private static String capsOf(String caps) {
        return new Network("n", "b", 2412, caps, null).getCaps();
    }

    @Test
    public void frequencyMapsToChannelAtTheEdges() {
        assertEquals(1, channelOf(2412));
        assertEquals(13, channelOf(2472));
        assertEquals(14, channelOf(2484));
        // 2477 MHz lies between channels 13 and 14, and 5 GHz frequencies fall outside the table,
        // so both give channel 0.
        assertEquals(0, channelOf(2477));
        assertEquals(0, channelOf(5180));
    }

    @Test
    public void capsNameTheStrongestSecurity() {
        // When both WPA and WPA2 appear, WPA2 is the label.
        assertEquals("WPA2", capsOf("[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]"));
        assertEquals("WPA", capsOf("[WPA-PSK-TKIP][ESS]"));
        assertEquals("WEP", capsOf("[WEP][ESS]"));
        assertEquals("", capsOf("[ESS]"));
    }

    @Test
    public void toStringShowsNewestReadingAndLogCount() {
        Network network = new Network("Home", "b", 2437, "", new DataInstance(1, -70));
        network.addLog(new DataInstance(2, -55));
        assertEquals("Home Channel: 6 Sig. Strength: -55 No. of logs: 2", network.toString());
        // With no logs, toString leaves out the strength and the log count.
        assertEquals("Home Channel: 6", new Network("Home", "b", 2437, "", null).toString());
    }
}
