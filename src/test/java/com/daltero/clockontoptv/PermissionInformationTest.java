/*
 * Checks PermissionInformation end to end: it shows the address of the current Wi-Fi connection in
 * tvIP, its link button fires an ACTION_VIEW intent for a video, and its done button finishes the
 * activity.
 */
package com.daltero.clockontoptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PermissionInformationTest {
    @Test
    public void showsTheWifiAddressOpensTheVideoAndDoneCloses() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The address is set on the connection info before launch, so the activity reads it while
        // being created.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("10.0.0.7"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        PermissionInformation activity = Robolectric.buildActivity(PermissionInformation.class).setup().get();
        // The text must be the plain dotted form of the address set above.
        assertEquals("10.0.0.7", ((TextView) activity.findViewById(R.id.tvIP)).getText().toString());

        activity.findViewById(R.id.bYTlink).performClick();
        // Read from the activity's own shadow, which records what the click started.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/Jr9B03CbRj0", video.getDataString());

        activity.findViewById(R.id.bDone).performClick();
        assertTrue(activity.isFinishing());
    }
}
