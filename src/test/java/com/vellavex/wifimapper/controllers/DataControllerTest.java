/*
 * Tests the shared DataController directly. Scan batches are merged by BSSID, the update callback
 * fires once per batch, and a per-channel count array has slot 0 for frequencies that map to no
 * channel.
 */
package com.vellavex.wifimapper.controllers;

import static org.junit.Assert.assertEquals;

import android.net.wifi.ScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataControllerTest {
    private final DataController controller = DataController.getInstance();
    private int updates;

    @Before
    public void reset() {
        controller.setCallback(() -> updates++);
        controller.clear();
        // The counter is zeroed after clear, so any notification clear sends is not counted.
        updates = 0;
    }

    private static ScanResult result(String bssid, int frequency, int level) {
        ScanResult result = new ScanResult();
        result.SSID = "net";
        result.BSSID = bssid;
        result.frequency = frequency;
        result.capabilities = "";
        result.level = level;
        return result;
    }

    @Test
    public void mergesByBssidAndNotifiesOncePerBatch() {
        controller.addNetworks(Arrays.asList(result("aa", 2412, -70), result("bb", 2412, -60)), 1);
        // "aa" appears again, so it gains a second log at -50 instead of becoming a third network.
        // Two addNetworks calls give two updates, not three.
        controller.addNetworks(Arrays.asList(result("aa", 2412, -50)), 2);

        assertEquals(2, controller.getAllNetworks().size());
        assertEquals("net Channel: 1 Sig. Strength: -50 No. of logs: 2", controller.getAllNetworks().get(0).toString());
        assertEquals(2, updates);
    }

    @Test
    public void channelDistributionKeepsSlotZeroForUnmappedFrequencies() {
        controller.addNetworks(Arrays.asList(result("aa", 5180, -50), result("bb", 2484, -50),
                result("cc", 2484, -50), result("dd", 2412, -50)), 1);

        // The index is the channel number, 0 to 14. 5180 MHz goes to slot 0, the two 2484 MHz
        // networks go to slot 14, and 2412 MHz goes to slot 1.
        assertEquals(Arrays.toString(new int[]{1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2}),
                Arrays.toString(controller.getChannelDistribution()));
    }
}
