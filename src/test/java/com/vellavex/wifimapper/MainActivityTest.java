package com.vellavex.wifimapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.vellavex.wifimapper.controllers.DataController;
import com.vellavex.wifimapper.enums.SORT_MODE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void resetSharedState() {
        DataController.getInstance().setCallback(() -> {});
        DataController.getInstance().setSortMode(SORT_MODE.DEFAULT);
        DataController.getInstance().clear();
        MainActivity.searchString = "";
        MainActivity.SortDialog.sortIndex = -1;
    }

    @Test
    public void startShowsScreenAndAsksForCoarseLocation() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("WiFi Mapper", ((Toolbar) activity.findViewById(R.id.titlebar)).getTitle());
        assertEquals("Ad placeholder", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
    }
}
