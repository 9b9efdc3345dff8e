package com.prilemex.mainapp.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.prilemex.mainapp.manage.TOTPManager;

import javax.annotation.Nonnull;

public class TOTPModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "OTPGeneratorModule";
    private static final String LOG_TAG = "TOTPModule";

    public TOTPModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // 动态密码

    @ReactMethod
    public void generateOTPForCounter(Integer counter, String secretHex, String encryption,
                                      int outPasswordLen, Promise promise){
        try {
            String ans = TOTPManager.getInstance().generateResponseCode( secretHex, encryption,
                    counter, outPasswordLen);

            promise.resolve(ans);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("generateOTPForCounter", "generateOTPForCounter is err [ " + e.toString() + " ]");
        }
    }

    // 临时密码
    @ReactMethod
    public  void generateTempPwd(String SN, String oem, ReadableArray lockIdList, int expiration, String salt,
                                 String encryption, int pwdLen, int method, Promise promise) {
        try {
            TOTPManager.getInstance().generateTempPwd( SN, oem, lockIdList, expiration, salt, encryption, pwdLen, method, promise );

        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("generateTempPwd", "generateTempPwd is err [ " + e.toString() + " ]");
        }
    }

    // 完整密码
    @ReactMethod
    public void openCompletePassword(String SN, String oem, String beginTime, int limitType, int limitRate, String endTime,
                                     Promise promise) {
        try {
            TOTPManager.getInstance().openCompletePassword( SN, oem, Long.valueOf(beginTime), limitType, limitRate, Long.valueOf(endTime), promise );

        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("generateTempPwd", "generateTempPwd is err [ " + e.toString() + " ]");
        }
    }


    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
