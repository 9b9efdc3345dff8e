/*
 * Gives React Native Wi-Fi operations through Promises: an availability check, toggling Wi-Fi, a
 * scan list as JSON, connecting to and disconnecting from an access point, and a broadcast
 * receiver that forwards Wi-Fi on/off state as "onWifiChangeState" events. getWifiList must run
 * before connectAP, because connectAP searches the scan results that getWifiList stores in
 * mScanResults. From Android 10 (Q) on, connecting registers a network request, and the shared
 * networkCallback later resolves the promise held in mConnectivityPromise. Below Q, a
 * WifiConfiguration is added and enabled; mNetId and connectionInfo record the added network and
 * the previous connection, so disconnectAP can remove the one and restore the other. Methods that
 * read context need an instance built with a non-null ReactContext.
 */
package com.prilemex.mainapp.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.PatternMatcher;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.prilemex.mainapp.MainApplication;
import com.prilemex.mainapp.entity.WifiApInfo;
import com.prilemex.mainapp.utils.AppLog;
import com.prilemex.mainapp.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiManage {
    private final static String TAG = "WifiManage";
    /**
     * Each constructor call replaces this, so getInstance returns the last manager built.
     */
    private static WifiManage mInstance;
    /**
     * Null until the first getWifiList, and replaced by each later call. connectAP resolves false
     * while it is null.
     */
    private List<ScanResult> mScanResults;
    /**
     * The connection that was active when the latest connect began. Only the pre-Q branch of
     * disconnectAP reads it back, to re-enable that network.
     */
    private WifiInfo connectionInfo;
    private WifiStateReceiver wifiStateReceiver;
    /**
     * The id addNetwork gave the network this class added below Q. It stays at its default of 0
     * until then, and the pre-Q disconnectAP disables and removes this id.
     */
    private int mNetId;
    private Context context;
    /**
     * Non-null exactly while a request registered by connectWifiQ is outstanding. disconnectAP
     * clears it, and connectWifiQ uses it to release an earlier request first.
     */
    private ConnectivityManager mConnectivityManager;
    private ReactContext reactContext;
    /**
     * The promise of the latest Q-and-later connect. A second connectAP before the callback fires
     * replaces it, so the earlier promise is never resolved by this callback.
     */
    private Promise mConnectivityPromise;

    /**
     * One callback object serves every request. It resolves whatever promise mConnectivityPromise
     * holds at the moment the system calls it.
     */
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            AppLog.LOG_I(TAG,"networkCallback onAvailable ...");
            // Called when the system has joined a network matching the request.
            mConnectivityPromise.resolve(true);
        }

        @Override
        public void onUnavailable() {
            AppLog.LOG_E(TAG,"networkCallback onUnavailable ...");
            // Called when the system cannot satisfy the request, for example when no matching
            // network is found or the user declines.
            mConnectivityPromise.resolve(false);
        }
    };

    public WifiManage(ReactContext reactContext) {
        if (null != reactContext){
            this.reactContext = reactContext;
            this.context = MainApplication.getInstance();
        }
        mInstance = this;
    }

    public static WifiManage getInstance() {
        if (mInstance == null){
            mInstance = new WifiManage(null);
        }
        return mInstance;
    }

    /**
     * Wraps the state word in a map under "state" and emits it. The receiver passes "off",
     * "turning_off", "on", "turning_on", "unknown", or an empty string for any other value.
     */
    public void onWifiChanageState(String state){
        WritableMap map = Arguments.createMap();
        map.putString("state",state);
        sendEvent("onWifiChangeState", map);
    }

    private void sendEvent(String eventName, @Nullable WritableMap params) {
        if (null != reactContext) {
            // Unlike PushManager, this uses DeviceEventEmitter and sends a map rather than a
            // string.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }else{
            AppLog.LOG_W("sendEvent reactContext is null！");
        }
    }

    public void wifiIsAvailable(Promise promise){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Resolves true for any available active network, mobile data included. Both a missing
        // ConnectivityManager and no active network give false.
        if (null != cm){
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isAvailable()) {
                promise.resolve(true);
            } else {
                promise.resolve(false);
            }
        }else{
            promise.resolve(false);
        }
    }

    public void setWifiEnable(boolean isEnable,Promise promise){
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // The boolean that setWifiEnabled returns is passed to JavaScript unchanged.
        promise.resolve(wifiManager.setWifiEnabled(isEnable));
    }

    public void getWifiList(Promise promise){
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // startScan only asks for a new scan. getScanResults returns the results the system
        // already holds, so the list can come from an earlier scan.
        wifiManager.startScan();
        //wifi列表
        mScanResults = wifiManager.getScanResults();
        List<WifiApInfo> wifiList = new ArrayList<>();
        for (ScanResult res :mScanResults){
            WifiApInfo apInfo = new WifiApInfo();
            apInfo.setSSID(res.SSID);
            // Comes from getType: 2 when the capabilities contain WPA, 1 for WEP, otherwise 0.
            apInfo.setAuthMode(getType(res));
            apInfo.setRssi(res.level);
            // Only frequencies strictly between 4900 and 5900 MHz count as 5 GHz. For example,
            // 5180 gives true and 2437 gives false.
            apInfo.setIs5G(res.frequency > 4900 && res.frequency < 5900);
            wifiList.add(apInfo);
        }
        // The promise resolves with a JSON string rather than a native array. Null fields are
        // kept, so an absent SSID still appears as a key.
        String wifis = GsonUtils.toJsonWtihNullField(wifiList);
        AppLog.LOG_I(TAG, "getWifiList wifis : " + wifis);
        promise.resolve(wifis);
    }

    public void connectAP(final String ssid, final String password, final int security_encryption_config, Promise connectivityPromise){
        // Requires getWifiList to have run; without stored scan results it resolves false. The
        // first case-insensitive SSID match is used.
        ScanResult res = null;
        AppLog.LOG_I(TAG, "connectAP ssid : " + ssid + " , type : " + security_encryption_config);
        // 未扫描过wifi列表时不做处理
        if (mScanResults == null) {
            connectivityPromise.resolve(false);
            return;
        }
        // Comparison ignores case, and the first match wins. Only the pre-Q branch uses the match;
        // from Q on, the given SSID string goes directly into the network specifier.
        for (ScanResult result : mScanResults) {
            if (result.SSID.equalsIgnoreCase(ssid)) {
                res = result;
                break;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Recorded for the pre-Q restore path. On this branch it is only logged.
            connectionInfo = wifiManager.getConnectionInfo();
            AppLog.LOG_I(TAG, "connectAP connectionInfo : " + connectionInfo.toString());
            AppLog.LOG_I(TAG, "connectAP connectionInfo : " + connectionInfo.getBSSID());
            // Must be stored before connectWifiQ registers the request, so the callback finds the
            // promise to resolve.
            mConnectivityPromise = connectivityPromise;

            // Returns as soon as the request is registered. The answer reaches JavaScript later
            // through networkCallback.
            connectWifiQ(ssid, password, networkCallback);
        }else{
            // An SSID missing from the last scan has no entry to configure.
            boolean connectState = null != res && connectWifi(res, password);
            AppLog.LOG_I(TAG, "connectAP connectState : " + connectState);
            // Resolves at once with the result of adding and enabling the configuration.
            connectivityPromise.resolve(connectState);
        }
    }

    /**
     * On Android 10+ unregistering releases the network that connectAP requested and calls no
     * callback, so the result is given here: false when no connectAP left a request.
     */
    public void disconnectAP(Promise connectivityPromise){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mConnectivityPromise = connectivityPromise;
            if (null != mConnectivityManager) {
                // Unregistering the callback releases the network request that connectAP made.
                mConnectivityManager.unregisterNetworkCallback(networkCallback);
            }
            connectivityPromise.resolve(null != mConnectivityManager);
            // Cleared so that a second disconnect resolves false. It also stops connectWifiQ from
            // unregistering a callback that is no longer registered.
            mConnectivityManager = null;
        }else{
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Disables and drops the network added by addNetWork, then re-enables the one captured
            // in connectionInfo before connecting.
            boolean isok = wifiManager.disableNetwork(mNetId);
            // This removes the configuration that addNetWork added, identified by mNetId.
            wifiManager.removeNetwork(mNetId);
            // Needs connectionInfo from an earlier pre-Q connect. Passing true as the second
            // argument disables other networks, steering the device back to its previous
            // connection.
            wifiManager.enableNetwork(connectionInfo.getNetworkId(), true);
            AppLog.LOG_I(TAG, "disconnectAP isOk : " + isok);
            // The result reflects only whether disableNetwork succeeded.
            connectivityPromise.resolve(isok);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void connectWifiQ(String SSID,String password, ConnectivityManager.NetworkCallback networkCallback){

        // PATTERN_PREFIX accepts any SSID that starts with the given text, so "Lock" would also
        // match "Lock_01". The password is always set as a WPA2 passphrase, whatever security the
        // scan reported.
        WifiNetworkSpecifier networkSpecifier = new WifiNetworkSpecifier.Builder()
                .setSsidPattern(new PatternMatcher(SSID, PatternMatcher.PATTERN_PREFIX))
                .setWpa2Passphrase(password)
                .build();

        // Removing the internet capability lets the request be met by a Wi-Fi network that offers
        // no internet access.
        NetworkRequest request =
                new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(networkSpecifier)
                        .build();

        // networkCallback can be registered once: an earlier connectAP's request is released first.
        if (null != mConnectivityManager) {
            mConnectivityManager.unregisterNetworkCallback(networkCallback);
        }
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The outcome arrives asynchronously on networkCallback. The callback stays registered
        // until disconnectAP or the next connectWifiQ unregisters it.
        mConnectivityManager.requestNetwork(request, networkCallback);
    }

    /**
     * 连接指定Wifi
     */
    private boolean connectWifi(ScanResult res, String connectPwd) {
        WifiConfiguration configuration = new WifiConfiguration();
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Overwrites the field, so disconnectAP later re-enables the network that was active
        // before this connect.
        connectionInfo = wifiManager.getConnectionInfo();
        AppLog.LOG_I(TAG, "connectWifi connectionInfo : " + connectionInfo.toString());
        configuration.hiddenSSID = false;
        configuration.SSID = res.SSID;
        configuration.status = WifiConfiguration.Status.ENABLED;

        // Branches are checked in order: WEP, then PSK, then EAP, then open. A capabilities string
        // such as "[WPA2-PSK-CCMP][ESS]" takes the PSK branch.
        if (res.capabilities.contains("WEP")) {
            // 以WEP加密的场景
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            configuration.wepTxKeyIndex = 0;
            configuration.wepKeys[0] = connectPwd;
        }else if(res.capabilities.contains("PSK")){
            // 以WPA或WPA2加密的场景
            configuration.preSharedKey="\""+ connectPwd +"\"";
        }else if (res.capabilities.contains("EAP")){
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);//WPA/802.1X EAP
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);//开放系统认证
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP); //W-TKIP
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA); //WPA
            // This branch sets WPA-EAP key management with TKIP and WPA, and puts the password in
            // preSharedKey.
            configuration.preSharedKey="\""+connectPwd+"\"";
        }else {
            // 未发现加密方式，判断为不需要密码的场景
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.preSharedKey = null;
            // For an open network, the key management is NONE and an empty quoted WEP key is set.
            configuration.wepKeys[0] = "\"\"";
            configuration.wepTxKeyIndex = 0;
        }

        return addNetWork(configuration, wifiManager);
    }

    /**
     * Disables the current network first so enableNetwork switches to the new one. A fresh
     * WifiConfiguration has networkId -1, so it takes the add branch; addNetwork returns -1 on
     * failure, leaving result false, and 0 is a valid id.
     */
    public boolean addNetWork(WifiConfiguration wifiConfig, WifiManager wifiManager){
        boolean result = false;
        // A local variable that hides the field of the same name, so the field keeps the value
        // that connectWifi stored.
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (null != connectionInfo){
            wifiManager.disableNetwork(connectionInfo.getNetworkId());
        }
        if (wifiConfig.networkId >= 0) {
            // This branch is for a configuration that already carries an id: it is enabled first
            // and then updated.
            result = wifiManager.enableNetwork(wifiConfig.networkId, true);
            wifiManager.updateNetwork(wifiConfig);
        } else {
            // Stored in the field, so disconnectAP can later disable and remove this same network.
            mNetId = wifiManager.addNetwork(wifiConfig);
            if (mNetId >= 0) {
                // The configuration is saved before it is enabled. Nothing is saved when
                // addNetwork fails.
                wifiManager.saveConfiguration();
                result = wifiManager.enableNetwork(mNetId, true);
            }
        }
        return result;
    }

    private int getType(ScanResult scanResult){
        int type= 0;
        // WPA is checked before WEP, and "WPA2" and "WPA3" also contain "WPA". For example,
        // "[WPA2-PSK-CCMP]" gives 2.
        if (scanResult.capabilities.contains("WPA")){
            type = 2;
        } else if (scanResult.capabilities.contains("WEP")){
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * 注册Wifi监听广播
     */
    public void startReceiver(){
        AppLog.LOG_I(TAG, "startReceiver");
        // Four actions are registered, but only WIFI_STATE_CHANGED_ACTION produces an event for
        // JavaScript; the others are only logged.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        wifiStateReceiver = new WifiStateReceiver();
        // Each call registers a new receiver and overwrites the reference, so stopReceiver can
        // unregister only the newest one.
        context.registerReceiver(wifiStateReceiver,
                mFilter);
    }

    /**
     * 注销Wifi监听广播
     */
    public void stopReceiver(){
        AppLog.LOG_I(TAG, "stopReceiver");
        if (null != wifiStateReceiver){
            context.unregisterReceiver(wifiStateReceiver);
            // Clearing the reference makes a second stopReceiver do nothing. Android throws
            // IllegalArgumentException when a receiver that is not registered is unregistered.
            wifiStateReceiver = null;
        }
    }

    /**
     * An inner class, so it can call onWifiChanageState on the enclosing manager.
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
                AppLog.LOG_I(TAG, "WIFI_STATE_CHANGED_ACTION");
                int extra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                // A state value outside the five cases leaves this empty, and the empty string is
                // still sent to JavaScript.
                String state = "";
                switch (extra) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        state = "off";
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        state = "turning_off";
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        state = "on";
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        state = "turning_on";
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        state = "unknown";
                        break;
                }
                onWifiChanageState(state);
            }

            if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
                AppLog.LOG_I(TAG, "NETWORK_STATE_CHANGED_ACTION");
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != networkInfo) {
                    networkInfo.getState();
                }
            }

            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                AppLog.LOG_I(TAG, "CONNECTIVITY_ACTION");
                //获取联网状态的NetworkInfo对象
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // 没有移动网络或wifi的设备上对应的NetworkInfo为null
                AppLog.LOG_I(TAG,"网络状态改变:"+(wifiInfo != null && wifiInfo.isConnected())+ " 3g:"+(mobileInfo != null && mobileInfo.isConnected()));

                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (null != networkInfo) {
                    AppLog.LOG_I(TAG, "info.getTypeName():" + networkInfo.getTypeName());
                    AppLog.LOG_I(TAG, "getSubtypeName():" + networkInfo.getSubtypeName());
                    AppLog.LOG_I(TAG, "getState():" + networkInfo.getState());
                    AppLog.LOG_I(TAG, "getDetailedState():" + networkInfo.getDetailedState().name());
                    AppLog.LOG_I(TAG, "getDetailedState():" + networkInfo.getExtraInfo());
                    AppLog.LOG_I(TAG, "getType():" + networkInfo.getType());
                    if (NetworkInfo.State.CONNECTED != networkInfo.getState() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkInfo.getState();
                    }
                }
            }

            if(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())){
                AppLog.LOG_I(TAG, "SUPPLICANT_STATE_CHANGED_ACTION");
                // Logs -1 when the broadcast carries no supplicant error extra.
                AppLog.LOG_I(TAG, "linkWifiResult -> "+intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1));
            }
        }
    }
}
