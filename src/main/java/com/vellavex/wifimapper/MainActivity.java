/*
 * Shows a live list of nearby Wi‑Fi networks with a per-channel crowding summary, filtered by a
 * search string and ordered by a user-chosen sort mode. onCreate registers an UpdateData callback
 * with the DataController singleton, then starts the WifiScanner. Each callback rebuilds the
 * visible list from the controller's sorted networks, colours the channel counts and stores those
 * colours in a static array that the list adapter reads when drawing each row. The search and sort
 * dialogs change the static searchString or the controller's sort mode and ask the controller to
 * update.
 */
package com.vellavex.wifimapper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vellavex.wifimapper.components.Network;
import com.vellavex.wifimapper.controllers.DataController;
import com.vellavex.wifimapper.controllers.scanners.GpsScanner;
import com.vellavex.wifimapper.controllers.scanners.WifiScanner;
import com.vellavex.wifimapper.enums.SORT_MODE;
import com.vellavex.wifimapper.interfaces.UpdateData;

import java.util.ArrayList;

/**
 * The activity owns the views and the adapter; the two nested dialogs are static, so they share
 * state with it only through the static fields below.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed with the location permission request, so a permission result can be
     * matched to this request.
     */
    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 1001;

    Toolbar titlebar;

    ArrayList<Network> networks;
    NetworksAdapter netAdapter;
    ListView list;
    TextView headerText;
    /**
     * True until the first update callback has run; that first run styles the footer and clears
     * the header text, and later runs only refresh the count.
     */
    boolean first = true;
    FragmentManager fragmentManager;
    View footerView;
    /**
     * Static so the static SearchDialog can write it; empty means no filter, because the callback
     * filters only when its length is above zero.
     */
    static String searchString = "";
    /**
     * Colour for each channel, indexed by channel number, so slots 1 to 14 are used and slot 0 is
     * left at 0; written by the update callback and read by NetworksAdapter.getView.
     */
    static int[] channelColours = new int[15];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        titlebar = (Toolbar) findViewById(R.id.titlebar);
        setSupportActionBar(titlebar);

        //Add AdView
        AdView adView = (AdView) findViewById(R.id.adView);
        // The ad request is built with default settings and loaded as soon as the activity is
        // created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        headerText = (TextView) findViewById(R.id.headerID);
        headerText.setTextColor(0xFFF5F5F5);

        // Marshmallow+ Permission APIs
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // App doesn't own this permission
            if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                // Only on API 23 and later, and only when coarse location is not yet granted;
                // below API 23 the permission is granted at install.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }
        }

        //Setup adapter for network list
        networks = new ArrayList<>();
        // The adapter wraps the same list object, so the callback changes rows through clear and
        // addAll on the adapter rather than by replacing this field.
        netAdapter = new NetworksAdapter(this, networks);
        list = (ListView) findViewById(R.id.networkList);

        // Inflate footer
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because it is attached to the ListView as a header view, not
        // to a layout.
        footerView = inflater.inflate(R.layout.list_footer, null, false);

        //Show the footer view above the list entries
        list.addHeaderView(footerView);

        // The header is added before setAdapter, so it appears above the network rows.
        list.setAdapter(netAdapter);


        // Set up callbacks to be notified of new scan results and populate the list
        DataController.getInstance().setCallback(new UpdateData() {
            @Override
            public void update() {
                // Runs on every controller update; it filters, recolours the channel table,
                // updates the count and then swaps the adapter contents.
                ArrayList<Network> sortedNetworks;
                // Get networks and remove ones that don't match the search string, if any.
                if(searchString.length() > 0) {
                    // Case-insensitive substring match of the search string against each SSID; a
                    // new list is built so the controller's list is left untouched.
                    sortedNetworks = new ArrayList<Network>();
                    for(Network n : DataController.getInstance().getSortedNetworks()){
                        if(n.getSsid().toLowerCase().contains(searchString.toLowerCase())){
                            sortedNetworks.add(n);
                        }
                    }
                }
                else {
                    // No filter: the controller's sorted list is passed to the adapter as is.
                    sortedNetworks = DataController.getInstance().getSortedNetworks();
                }

                TextView channelHeader = (TextView) findViewById(R.id.channelHeader);
                channelHeader.setTextColor(0xFFA5A5A5);

                // Colour channel counts from green (free) to red (crowded)
                int[] channels = DataController.getInstance().getChannelDistribution();
                // The total across all networks, not just those matching the search, scales the
                // channel colours, so filtering does not change them.
                int totalNetworks = DataController.getInstance().getAllNetworks().size();
                TextView ch;
                TextView chV;
                // Channels 1 to 14 each have a fixed label and value view, picked by the switch;
                // the default branch is never reached for this loop range.
                for(int i = 1; i < 15; i++){
                    switch (i){
                        case 1:
                            ch = (TextView) findViewById(R.id.channel1);
                            chV = (TextView) findViewById(R.id.channel1Value);
                            break;
                        case 2:
                            ch = (TextView) findViewById(R.id.channel2);
                            chV = (TextView) findViewById(R.id.channel2Value);
                            break;
                        case 3:
                            ch = (TextView) findViewById(R.id.channel3);
                            chV = (TextView) findViewById(R.id.channel3Value);
                            break;
                        case 4:
                            ch = (TextView) findViewById(R.id.channel4);
                            chV = (TextView) findViewById(R.id.channel4Value);
                            break;
                        case 5:
                            ch = (TextView) findViewById(R.id.channel5);
                            chV = (TextView) findViewById(R.id.channel5Value);
                            break;
                        case 6:
                            ch = (TextView) findViewById(R.id.channel6);
                            chV = (TextView) findViewById(R.id.channel6Value);
                            break;
                        case 7:
                            ch = (TextView) findViewById(R.id.channel7);
                            chV = (TextView) findViewById(R.id.channel7Value);
                            break;
                        case 8:
                            ch = (TextView) findViewById(R.id.channel8);
                            chV = (TextView) findViewById(R.id.channel8Value);
                            break;
                        case 9:
                            ch = (TextView) findViewById(R.id.channel9);
                            chV = (TextView) findViewById(R.id.channel9Value);
                            break;
                        case 10:
                            ch = (TextView) findViewById(R.id.channel10);
                            chV = (TextView) findViewById(R.id.channel10Value);
                            break;
                        case 11:
                            ch = (TextView) findViewById(R.id.channel11);
                            chV = (TextView) findViewById(R.id.channel11Value);
                            break;
                        case 12:
                            ch = (TextView) findViewById(R.id.channel12);
                            chV = (TextView) findViewById(R.id.channel12Value);
                            break;
                        case 13:
                            ch = (TextView) findViewById(R.id.channel13);
                            chV = (TextView) findViewById(R.id.channel13Value);
                            break;
                        case 14:
                            ch = (TextView) findViewById(R.id.channel14);
                            chV = (TextView) findViewById(R.id.channel14Value);
                            break;
                        default:
                            ch = (TextView) findViewById(R.id.channel1);
                            chV = (TextView) findViewById(R.id.channel1Value);
                            break;

                    }
                    ch.setTextColor(0xFF555555);
                    int colour = 0xFF000000;
                    // Zero or one network on a channel is pure green. Otherwise the share p,
                    // capped at 1, blends red = 255·p and green = 255·(1−p) on an opaque black
                    // base.
                    if(channels[i] <= 1){
                        colour = 0XFF00FF00;
                    }
                    else if(totalNetworks > 10){
                        // With more than ten networks the share is the count out of a fixed 10, so
                        // ten or more on one channel gives pure red 0xFFFF0000, and five gives p =
                        // 0.5, red 127 and green 127, which is 0xFF7F7F00.
                        float percentage = channels[i]/10f;
                        if(percentage > 1){
                            percentage = 1;
                        }
                        int red = (int)(255 * percentage);
                        red <<= 16;
                        int green = (int)(255 * (1 - percentage));
                        green <<= 8;
                        colour += red + green;
                    }
                    else if(totalNetworks > 1){
                        // With two to ten networks the share is relative to the total; for example
                        // 3 of 6 gives p = 0.5 and the same 0xFF7F7F00.
                        float percentage = ((float)channels[i])/totalNetworks;
                        if(percentage > 1){
                            percentage = 1;
                        }
                        int red = (int)(255 * percentage);
                        red <<= 16;
                        int green = (int)(255 * (1 - percentage));
                        green <<= 8;
                        colour += red + green;
                    }
                    else{
                        // Reached only when totalNetworks is 0 or 1 while the channel count is
                        // above one.
                        colour = 0XFF00FF00;
                    }
                    // Saved so each list row can colour its channel number to match the table.
                    channelColours[i] = colour;
                    chV.setText(channels[i]+"");
                    chV.setTextColor(colour);

                }

                //set fields on first call
                if(first) {
                    // First call only: styles the footer and shows the number of listed networks,
                    // which counts the filtered list, not all networks.
                    TextView tv = (TextView) footerView.findViewById(R.id.footerContent);
                    tv.setTextColor(0xFFE5E5E5);

                    tv = (TextView) footerView.findViewById(R.id.footerContentValue);
                    tv.setTextColor(0xFFFAFAFA);
                    tv.setText(sortedNetworks.size()+"");

                    // Blanks the header text and its padding once data has arrived, so it takes no
                    // space afterwards.
                    headerText.setText("");
                    headerText.setPadding(0,0,0,0);
                    first = false;
                }
                else{
                    //update network count
                    TextView tv = (TextView) footerView.findViewById(R.id.footerContentValue);
                    // Later calls only refresh the count, since the styling from the first call
                    // stays on the view.
                    tv.setText(sortedNetworks.size()+"");
                }

                // Clear the list view and replace it with the new data
                netAdapter.clear();
                // Clear then addAll replaces every row; ArrayAdapter refreshes the ListView after
                // each of these calls by default.
                netAdapter.addAll(sortedNetworks);
            }
        });

        //Get the WifiScanner ready
        WifiScanner.getInstance().initScanner(this);
        // The update callback is registered before the scanner is initialised, and initScanner
        // runs before the other scanner calls, which then set up the current connection info and a
        // scan interval of 10000.
        WifiScanner.getInstance().getCurrentWifiInfo();
        WifiScanner.getInstance().setScanInterval(10000);
        GpsScanner.getInstance().initScanner(this);

        // Kept for the dialogs opened from the options menu.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic scan that onCreate started; the next onCreate starts it again.
        WifiScanner.getInstance().setScanInterval(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DialogFragment newFragment;
        // Search and sort open dialogs; clear asks the controller to drop its data, and any other
        // item falls through to the superclass.
        switch(item.getItemId()){

            case R.id.action_search:
                newFragment = new SearchDialog();
                newFragment.show(fragmentManager, "search");
                break;

            case R.id.menu_sorting:
                newFragment = new SortDialog();
                newFragment.show(fragmentManager, "sort");
                break;

            case R.id.menu_clear:
                DataController.getInstance().clear();
                break;
        }
        // Returns the superclass result for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    // Allow user to search for string in list
    public static class SearchDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Build form
            final EditText input = new EditText(getContext());
            // Prefills the box with the current filter and places the cursor at its end, so the
            // user can extend or edit it.
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(searchString);
            input.setSelection(searchString.length());

            //Build dialog around form
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Search by SSID")
                    .setView(input)
                    .setPositiveButton("Search", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The trimmed text becomes the filter; an empty or all-space entry
                            // removes filtering. The controller update that follows gives the
                            // callback a chance to apply it.
                            searchString = input.getText().toString().trim();
                            DataController.getInstance().update();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel clears the filter rather than keeping the previous one, then
                            // requests an update so the full list can return.
                            searchString = "";
                            DataController.getInstance().update();
                        }
                    });
            return builder.create();
        }
    }

    // Allow user to change sorting preference
    public static class SortDialog extends DialogFragment {
        /**
         * Static so the chosen item stays checked when the dialog is reopened; -1 means no item is
         * checked at first.
         */
        public static int sortIndex = -1;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Items come from the sortArray resource, whose order must match the index cases
            // below: 0 alphabetical, 1 signal strength, 2 channel.
            builder.setTitle("Sort networks by:")
                    .setSingleChoiceItems(R.array.sortArray, sortIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice applies at once on tap; an index outside 0 to 2 is stored
                            // but changes no sort mode.
                            sortIndex = which;
                            switch (which) {
                                case 0:
                                    DataController.getInstance().setSortMode(SORT_MODE.ALPHABET);
                                    break;

                                case 1:
                                    DataController.getInstance().setSortMode(SORT_MODE.SIG_STRENGTH);
                                    break;

                                case 2:
                                    DataController.getInstance().setSortMode(SORT_MODE.CHANNEL);
                                    break;
                            }
                        }
                    })
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        // Nothing to do here: the sort was already applied on selection, and the
                        // button dismisses the dialog itself.
                        public void onClick(DialogInterface dialog, int id) {
                            //close dialog
                        }
                    });
            return builder.create();
        }
    }

    // Adapter for serving network data to list
    private class NetworksAdapter extends ArrayAdapter<Network> {
        /**
         * Passes 0 as the layout id because getView inflates item_network itself instead of using
         * ArrayAdapter's default view.
         */
        public NetworksAdapter(Context context, ArrayList<Network> networks) { super(context, 0, networks);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get data item for this position
            Network network = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Inflating with the parent but attachToRoot false keeps the row's layout params
                // without adding it to the list twice.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_network, parent, false);
            }

            // Lookup view for data population
            TextView netName = (TextView) convertView.findViewById(R.id.netName);
            netName.setTextColor(0xFFF5F5F5);
            // Distinguish element titles
            TextView tv = (TextView) convertView.findViewById(R.id.netFrequency);
            tv.setTextColor(0xFFF5F5F5);
            TextView netFrequencyValue = (TextView) convertView.findViewById(R.id.netFrequencyValue);
            TextView netSecurity = (TextView) convertView.findViewById(R.id.netSecurity);
            netSecurity.setTextColor(0xFFF5F5F5);
            TextView netStrength = (TextView) convertView.findViewById(R.id.netStrength);
            netStrength.setTextColor(0xFFE0E0E0);

            // Progress bar
            ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.netStrengthBar);
            // A fresh progress drawable is loaded for every row and bound view, so recycled rows
            // do not share one drawable's state.
            Drawable draw = getResources().getDrawable(R.drawable.custom_progressbar);
            pb.setProgressDrawable(draw);
            // Balance progress bar values
            pb.setMax(80);
            pb.setIndeterminate(false);

            // Populate the data into the template view using the data object
            netName.setText(network.getSsid());
            // Channel 0 is shown as Unknown in a fixed light green; any other channel takes the
            // colour the last update stored for it.
            if(network.getChannel() == 0){
                netFrequencyValue.setTextColor(0xFFE5FFE5);
                netFrequencyValue.setText("Unknown");
            }
            else {
                netFrequencyValue.setTextColor(channelColours[network.getChannel()]);
                netFrequencyValue.setText(network.getChannel() + "");
            }
            netSecurity.setText(network.getCaps());
            // The strength comes from the network's last log entry and is a negative dBm value.
            int strength = network.getLastLog().getStrength();
            netStrength.setText("STRENGTH: " + strength + "dBm");
            // Progress is 100 plus the dBm value against a maximum of 80: -30 dBm gives 70, -20
            // dBm fills the bar, and -100 dBm or weaker is empty, since ProgressBar clamps to 0 to
            // max.
            pb.setProgress(100 - (strength * -1));

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
