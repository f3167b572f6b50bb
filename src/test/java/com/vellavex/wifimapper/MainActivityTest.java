/*
 * Robolectric tests drive MainActivity through fake Wi-Fi scan results, menu clicks and dialog
 * buttons, then read back the rendered rows, footer count, channel table and sort or search state.
 * DataController, WifiScanner and the static search and sort fields outlive a single test, so
 * resetSharedState puts them back before each one. launchWith seeds the shadow WifiManager before
 * the activity starts, and scan re-seeds it and asks the scanner for a fresh reading. The main
 * looper is idled after each action so queued main-thread work has run before anything is
 * asserted.
 */
package com.vellavex.wifimapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellavex.wifimapper.components.Network;
import com.vellavex.wifimapper.controllers.DataController;
import com.vellavex.wifimapper.controllers.scanners.WifiScanner;
import com.vellavex.wifimapper.enums.SORT_MODE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void resetSharedState() {
        // Installing a do-nothing callback first means the clear below cannot reach an activity
        // left over from an earlier test.
        DataController.getInstance().setCallback(() -> {});
        DataController.getInstance().setSortMode(SORT_MODE.DEFAULT);
        DataController.getInstance().clear();
        // Static fields keep their values between tests in the same JVM, so they are reset by
        // hand.
        MainActivity.searchString = "";
        MainActivity.SortDialog.sortIndex = -1;
    }

    @Test
    public void startShowsScreenAndAsksForCoarseLocation() {
        // No scan results are seeded and no permission is granted, so the start-up path asks for
        // coarse location with request code 1001.
        activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("WiFi Mapper", ((Toolbar) activity.findViewById(R.id.titlebar)).getTitle());
        // The ad view's loadAd replaces the banner with this placeholder text.
        assertEquals("Ad placeholder", text(activity.findViewById(R.id.adView)));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
    }

    @Test
    public void scanListsNetworksAndMergesKnownBssid() {
        launchWith(network("Home", "aa", 2412, "[WPA2-PSK][ESS]", -40),
                network("Far", "bb", 5180, "[ESS]", -60));

        View row = row(0);
        assertEquals("Home", text(row.findViewById(R.id.netName)));
        // 2412 MHz is shown as channel 1, and 5180 MHz maps to no channel and is shown as
        // "Unknown".
        assertEquals("1", text(row.findViewById(R.id.netFrequencyValue)));
        assertEquals("WPA2", text(row.findViewById(R.id.netSecurity)));
        assertEquals("STRENGTH: -40dBm", text(row.findViewById(R.id.netStrength)));
        // A reading of -40 dBm fills the strength bar to 60.
        assertEquals(60, ((ProgressBar) row.findViewById(R.id.netStrengthBar)).getProgress());
        row = row(1);
        assertEquals("Unknown", text(row.findViewById(R.id.netFrequencyValue)));
        assertEquals("", text(row.findViewById(R.id.netSecurity)));
        assertEquals("2", footerCount());

        // BSSID "aa" is already known, so Home is updated in place to -50 dBm instead of being
        // added again. Cafe is appended, and Far stays listed even though this scan no longer
        // reports it.
        scan(network("Home", "aa", 2412, "[WPA2-PSK]", -50), network("Cafe", "cc", 2437, "[WPA-PSK]", -70));

        assertEquals(Arrays.asList("Home", "Far", "Cafe"), rowNames());
        assertEquals("STRENGTH: -50dBm", text(row(0).findViewById(R.id.netStrength)));
        assertEquals("3", footerCount());
    }

    @Test
    public void newScanIntervalReplacesTheOldAndZeroStopsScanning() throws InterruptedException {
        launchWith();
        setScanResults(network("Home", "aa", 2412, "", -40));
        WifiScanner.getInstance().setScanInterval(20);
        Thread.sleep(100);
        WifiScanner.getInstance().setScanInterval(0);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.networks.size());

        // The scan results are still seeded, so an empty list after this wait shows that no scan
        // ran once the interval was set to 0.
        DataController.getInstance().clear();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.networks.size());
    }

    @Test
    public void channelTableCountsAndColoursCrowding() {
        // Four networks: a share of the total, so two on channel 6 give p = 0.5.
        launchWith(network("A", "a1", 2412, "", -40), network("B", "b1", 2437, "", -40),
                network("C", "c1", 2437, "", -40), network("D", "d1", 5180, "", -40));

        // Channel 1 holds one of four networks yet stays pure green, and the two networks on
        // channel 6 give the mid colour 0xFF7F7F00.
        assertChannel(R.id.channel1Value, "1", 0xFF00FF00);
        assertChannel(R.id.channel2Value, "0", 0xFF00FF00);
        assertChannel(R.id.channel6Value, "2", 0xFF7F7F00);
        View row = row(1);
        // Row 1 is B on channel 6, and its frequency text takes the same colour as the channel-6
        // cell.
        assertEquals(0xFF7F7F00, ((TextView) row.findViewById(R.id.netFrequencyValue)).getCurrentTextColor());

        // Eighteen networks: counts are taken out of a fixed ten, so five on channel 6 give p = 0.5
        // and eleven on channel 11 are capped at pure red.
        List<ScanResult> crowd = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            // i = 0..2 adds three more networks on channel 6 beside B and C, making five. The
            // other eleven go to channel 11.
            crowd.add(network("N" + i, "n" + i, i < 3 ? 2437 : 2462, "", -40));
        }
        scan(crowd.toArray(new ScanResult[0]));

        assertChannel(R.id.channel6Value, "5", 0xFF7F7F00);
        // Eleven out of ten is above 1, so the colour stops at 0xFFFF0000.
        assertChannel(R.id.channel11Value, "11", 0xFFFF0000);
    }

    @Test
    public void searchFiltersBySsidAndCancelClearsIt() {
        launchWith(network("Home", "aa", 2412, "", -40), network("Cafe", "bb", 2437, "", -40),
                network("my HOME 2", "cc", 2462, "", -40));

        // The padded, lower-case " home " still matches "Home" and "my HOME 2", so matching is
        // trimmed, case-insensitive and by substring. The footer counts only the matching
        // networks.
        search(" home ", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Home", "my HOME 2"), rowNames());
        assertEquals("2", footerCount());

        // A search of only spaces brings back all three networks.
        search("   ", DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, activity.networks.size());

        search("cafe", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Cafe"), rowNames());
        // Cancel drops the filter even though the box still says "cafe".
        search("cafe", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, activity.networks.size());
    }

    @Test
    public void sortDialogOrdersRowsAtOnce() {
        launchWith(network("alpha", "aa", 2462, "", -55), network("Bravo", "bb", 2437, "", -40),
                network("charlie", "cc", 2412, "", -70));

        shadowOf(activity).clickMenuItem(R.id.menu_sorting);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog sort = shadowOf(dialog);
        assertArrayEquals(new CharSequence[]{"Alphabetical", "Signal strength", "Channel"}, sort.getItems());

        sort.clickOnItem(0);
        // Alphabetical order ignores case. A case-sensitive sort would put "Bravo" before "alpha".
        assertEquals(Arrays.asList("alpha", "Bravo", "charlie"), rowNames());
        sort.clickOnItem(1);
        // Signal strength sorts strongest first: -40, -55, -70.
        assertEquals(Arrays.asList("Bravo", "alpha", "charlie"), rowNames());
        sort.clickOnItem(2);
        // Channel sorts ascending: 2412 is channel 1, 2437 is 6 and 2462 is 11.
        assertEquals(Arrays.asList("charlie", "Bravo", "alpha"), rowNames());

        // Each item click has already re-sorted the list, so the positive button only has to close
        // the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearDropsAllNetworks() {
        launchWith(network("Home", "aa", 2412, "", -40), network("Cafe", "bb", 2412, "", -40));

        shadowOf(activity).clickMenuItem(R.id.menu_clear);

        assertEquals(0, activity.networks.size());
        // Clearing also empties the channel table and the footer count, not only the list.
        assertEquals("0", text(activity.findViewById(R.id.channel1Value)));
        assertEquals("0", footerCount());
    }

    /**
     * Sets ScanResult's public fields directly. The tests use two-letter strings as BSSIDs, and a
     * repeated BSSID is what marks the same network.
     */
    private static ScanResult network(String ssid, String bssid, int frequency, String caps, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.frequency = frequency;
        result.capabilities = caps;
        result.level = level;
        return result;
    }

    /** Launches the app with these networks in range; its own start-up scan lists them. */
    private void launchWith(ScanResult... results) {
        // The results must be seeded before setupActivity, because the start-up scan reads them
        // while the activity is being created.
        setScanResults(results);
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scan(ScanResult... results) {
        setScanResults(results);
        // Triggers a reading directly instead of waiting for a scan interval to fire.
        WifiScanner.getInstance().getCurrentWifiInfo();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setScanResults(ScanResult... results) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(results));
    }

    private void search(String text, int button) {
        shadowOf(activity).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        // activity.networks is the list after the current filter and sort, not every stored
        // network.
        for (Network network : activity.networks) {
            names.add(network.getSsid());
        }
        return names;
    }

    /** A network row as the list draws it, below the footer row. */
    private View row(int position) {
        // Adapter position 0 holds the footer, so network n is drawn at position n + 1.
        return activity.list.getAdapter().getView(position + 1, null, activity.list);
    }

    private String footerCount() {
        return text(activity.footerView.findViewById(R.id.footerContentValue));
    }

    private void assertChannel(int id, String count, int colour) {
        TextView value = (TextView) activity.findViewById(id);
        assertEquals(count, text(value));
        assertEquals(colour, value.getCurrentTextColor());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
