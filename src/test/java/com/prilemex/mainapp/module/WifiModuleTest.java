/*
 * Drives WifiModule through CallsPlayer against Robolectric's shadow WifiManager,
 * ConnectivityManager and activity. Each test sets up scan results or active network info and
 * plays calls. It then checks the resolved values, or first acts out the system side, such as
 * delivering a panel result or firing a network callback, so that a pending call can settle. A new
 * player is created before every test and closed after it, and one test lowers the SDK level and
 * then restores it.
 */
package com.prilemex.mainapp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.prilemex.mainapp.CallsPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiModuleTest {
    private final List<String> out = new ArrayList<>();
    private CallsPlayer player;
    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        player = new CallsPlayer(out::add);
    }

    @After
    public void close() {
        player.close();
    }

    /**
     * Three networks: WPA2 on 5180 MHz, and WEP and open on 2412 MHz; getWifiList reports them as
     * authMode 2, 1 and 0, with only the first marked 5G.
     */
    private void scanResults() {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 5180),
                ShadowScanResult.newInstance("Old", "00:11:22:33:44:56", "[WEP][ESS]", -60, 2412),
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:57", "[ESS]", -70, 2412)));
    }

    @Test
    public void getWifiListGivesScanResultsAsJson() throws Exception {
        scanResults();
        player.play(Collections.singletonList("WifiModule.getWifiList()"));
        // The list is resolved as a JSON string, so its quotes appear escaped inside the outer
        // quotes.
        assertEquals(Collections.singletonList("[1] WifiModule.getWifiList -> resolve "
                + "\"[{\\\"SSID\\\":\\\"Home\\\",\\\"authMode\\\":2,\\\"rssi\\\":-40,\\\"is5G\\\":true},"
                + "{\\\"SSID\\\":\\\"Old\\\",\\\"authMode\\\":1,\\\"rssi\\\":-60,\\\"is5G\\\":false},"
                + "{\\\"SSID\\\":\\\"Cafe\\\",\\\"authMode\\\":0,\\\"rssi\\\":-70,\\\"is5G\\\":false}]\""), out);
    }

    @Test
    public void wifiIsAvailableFollowsActiveNetwork() throws Exception {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        player.play(Collections.singletonList("WifiModule.wifiIsAvailable()"));
        // With no active network, the next call resolves false.
        cm.setActiveNetworkInfo(null);
        player.play(Collections.singletonList("WifiModule.wifiIsAvailable()"));
        assertEquals(Arrays.asList("[1] WifiModule.wifiIsAvailable -> resolve true",
                "[2] WifiModule.wifiIsAvailable -> resolve false"), out);
    }

    @Test
    public void startSystemWifiViewOpensWifiSettings() throws Exception {
        player.play(Collections.singletonList("WifiModule.startSystemWifiView()"));
        assertEquals(Collections.singletonList("[1] WifiModule.startSystemWifiView -> resolve 0"), out);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void setWifiEnableSettlesWithPanelResult() throws Exception {
        ShadowActivity activity = shadowOf(player.activity.get());
        player.play(Collections.singletonList("WifiModule.setWifiEnable(true)"));
        // Nothing is resolved yet, because setWifiEnable waits for the result of the Wi-Fi panel
        // it started.
        assertEquals(Collections.emptyList(), out);
        Intent panel = activity.getNextStartedActivityForResult().intent;
        assertEquals(Settings.Panel.ACTION_WIFI, panel.getAction());
        // RESULT_OK settles call 1 with true; the RESULT_CANCELED below settles call 2 with false.
        activity.receiveResult(panel, Activity.RESULT_OK, null);
        player.play(Collections.singletonList("WifiModule.setWifiEnable(false)"));
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Runs queued main-looper work so that both settled results are in out before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("[1] WifiModule.setWifiEnable -> resolve true",
                "[2] WifiModule.setWifiEnable -> resolve false"), out);
    }

    @Test
    public void connectAndDisconnectSettleThroughNetworkCallback() throws Exception {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no scan results, disconnectAP and connectAP both resolve false, and no network
        // callback is registered.
        player.play(Arrays.asList("WifiModule.disconnectAP()", "WifiModule.connectAP(\"Home\", \"secret12\", 2)"));
        assertEquals(Arrays.asList("[1] WifiModule.disconnectAP -> resolve false",
                "[2] WifiModule.connectAP -> resolve false"), out);
        assertTrue(cm.getNetworkCallbacks().isEmpty());

        scanResults();
        // After a scan is listed in call 3, connectAP registers one callback and stays pending
        // until onAvailable runs.
        player.play(Arrays.asList("WifiModule.getWifiList()", "WifiModule.connectAP(\"Home\", \"secret12\", 2)"));
        assertEquals(1, cm.getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = cm.getNetworkCallbacks().iterator().next();
        callback.onAvailable(null);
        assertEquals("[4] WifiModule.connectAP -> resolve true", out.get(3));

        // disconnectAP removes the callback and resolves true.
        player.play(Collections.singletonList("WifiModule.disconnectAP()"));
        assertTrue(cm.getNetworkCallbacks().isEmpty());
        assertEquals(Arrays.asList("[4] WifiModule.connectAP -> resolve true",
                "[5] WifiModule.disconnectAP -> resolve true"), out.subList(3, out.size()));
    }

    @Test
    public void connectBeforeAndroid10AddsScannedNetwork() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forced to Android 9 for the older connect path; the finally block restores the real
        // level so that other tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            scanResults();
            player.play(Arrays.asList("WifiModule.getWifiList()", "WifiModule.connectAP(\"Home\", \"secret12\", 2)",
                    "WifiModule.connectAP(\"Gone\", \"secret12\", 2)", "WifiModule.disconnectAP()"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Home is in the scan, so call 2 connects; Gone is not, so call 3 resolves false.
        assertEquals(Arrays.asList("[2] WifiModule.connectAP -> resolve true", "[3] WifiModule.connectAP -> resolve false",
                "[4] WifiModule.disconnectAP -> resolve true"), out.subList(1, out.size()));
        // After disconnectAP, the configured network list is empty.
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().isEmpty());
    }

    @Test
    public void wifiStateBroadcastEmitsOnWifiChangeState() throws Exception {
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // The receiver runs on the main looper, which must idle before the event appears; events
        // are printed as "event <name> <json>".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("event onWifiChangeState {\"state\":\"on\"}"), out);
    }
}
