/*
 * Sets up the process for React Native. One ReactNativeHost registers the native packages and runs
 * with developer support off. onCreate stores the instance for getInstance, initializes SoLoader
 * and MultiDex, and registers an ApplicationListener for activity lifecycle events. It then
 * configures XLog with a logcat printer and a file printer writing under the cache directory's Log
 * folder.
 */
package com.prilemex.mainapp;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactlibrary.RNAliyunOssPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecomponent.barcode.RCTCapturePackage;
import com.brasarix.log.LogConfiguration;
import com.brasarix.log.LogLevel;
import com.brasarix.log.XLog;
import com.brasarix.log.flattener.ClassicFlattener;
import com.brasarix.log.interceptor.BlacklistTagsFilterInterceptor;
import com.brasarix.log.printer.AndroidPrinter;
import com.brasarix.log.printer.Printer;
import com.brasarix.log.printer.file.FilePrinter;
import com.brasarix.log.printer.file.backup.NeverBackupStrategy;
import com.brasarix.log.printer.file.naming.DateFileNameGenerator;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.prilemex.mainapp.constant.Constant;
import com.prilemex.mainapp.module.module_package.DOEPackage;
import com.prilemex.mainapp.module.module_package.PushManagerPackage;
import com.prilemex.mainapp.module.module_package.SystemPackage;
import com.prilemex.mainapp.module.module_package.TOTPManagerPackage;
import com.prilemex.mainapp.module.module_package.UpgradePackage;
import com.prilemex.mainapp.module.module_package.WifiPackage;
import com.prilemex.mainapp.utils.FileCache;

import io.agora.rtc.react.RCTAgoraRtcPackage;
import io.realm.react.RealmReactPackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Created at field initialization, with this application passed in, before onCreate runs;
     * getReactNativeHost returns this same object on every call, so all callers share one host.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native reads the bundled JavaScript instead of a
            // development server and shows no developer menu.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Every native module or view the JavaScript side uses must come from one of these
            // packages; Arrays.asList builds a new list on each call.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new ClipboardPackage(),
                    new RCTCapturePackage(),
                    new RNAliyunOssPackage(),
                    new ImagePickerPackage(),
                    new SplashScreenReactPackage(),
                    new PickerViewPackage(),
                    new RNDeviceInfo(),
                    new LinearGradientPackage(),
                    new RealmReactPackage(),
                    new AsyncStoragePackage(),
                    new RNGestureHandlerPackage(),
                    new RCTAgoraRtcPackage(),
                    new WifiPackage(),
                    new TOTPManagerPackage(),
                    new DOEPackage(),
                    new UpgradePackage(),
                    new PushManagerPackage(),
                    new SystemPackage()
            );
        }

        @Override
        protected String getJSBundleFile() {
            // Null means no file path overrides the bundle, so ReactNativeHost falls back to its
            // bundle asset.
            return null;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };



    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    private static MainApplication instance;
    public static MainApplication getInstance() {
        // Returns the object stored by onCreate. If called before onCreate runs, it builds a
        // MainApplication with new that Android never attached to a context, and onCreate later
        // overwrites it.
        if (instance == null) {
            instance = new MainApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getInstance hands out the real application for the rest of startup.
        instance = this;
        // SoLoader has to be initialized before React Native loads any native library; false turns
        // off exopackage loading.
        SoLoader.init(this, /* native exopackage */ false);
        MultiDex.install(this);
        registerActivityLifecycleCallbacks(new ApplicationListener());
        initXlog();

    }

    private void initJPush() {
        createNotificationChannel();
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
    }

    /**
     * On API 26 and above, registers the message channel using the id and name from Constant;
     * below that it does nothing, since channels do not exist there. For an existing channel id,
     * Android keeps the channel and only updates its name and description.
     */
    public void createNotificationChannel() {
        // 创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager platformNotifyManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            //渠道id、渠道名称、渠道等级
            NotificationChannel msgChannel = new NotificationChannel(
                    Constant.NOTICE_CHANNEL_ID_MESSAGE,
                    Constant.NOTICE_CHANNEL_NAME_MESSAGE,
                    NotificationManager.IMPORTANCE_DEFAULT);
            msgChannel.setDescription("重要事件提醒"); //渠道描述
            msgChannel.enableLights(true); //是否允许呼吸灯闪烁
            msgChannel.setLightColor(Color.RED); //呼吸灯颜色
            msgChannel.enableVibration(true); //是否允许震动
            // The pattern alternates wait and vibrate times in milliseconds, starting with a 100
            // ms wait.
            msgChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});// 震动模式
            //最后在manager中建立通知渠道
            platformNotifyManager.createNotificationChannel(msgChannel);
        }
    }

    /**
     * @desc 初始化init
     **/
    private void initXlog() {
        // AndroidPrinter passes levels straight to Log.println, so LogLevel.INFO is Log.INFO. Lines
        // tagged with the listed names are dropped by the interceptor.
        LogConfiguration configuration = new LogConfiguration.Builder()
                .logLevel(LogLevel.INFO)
                .addInterceptor(new BlacklistTagsFilterInterceptor( "blacklist1", "blacklist2", "blacklist3"))
                .build();

        Printer androidPrinter = new AndroidPrinter();
        // Files go to the Log folder under the app cache directory, with names from
        // DateFileNameGenerator and lines formatted by ClassicFlattener. No backups are made,
        // since NeverBackupStrategy always returns false.
        Printer filePrinter = new FilePrinter
                .Builder(FileCache.getAppCacheDirectory() + "/Log/")
                .fileNameGenerator(new DateFileNameGenerator())
                .backupStrategy(new NeverBackupStrategy())
                .logFlattener(new ClassicFlattener()).build();
        // XLog receives the configuration and both printers together; log calls made earlier in
        // onCreate happen before this setup.
        XLog.init(configuration, androidPrinter, filePrinter);

    }
}
