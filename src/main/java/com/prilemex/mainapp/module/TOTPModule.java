/*
 * Forwards one-time and temporary password generation from React Native JavaScript, registered as
 * OTPGeneratorModule, to the shared TOTPManager singleton. generateOTPForCounter resolves the
 * promise itself with the code the manager returns. generateTempPwd and openCompletePassword pass
 * the promise on to the manager instead. Each method rejects when the manager call throws.
 */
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
    public void generateOTPForCounter(Integer counter, String secret, String algorithm,
                                      int codeDigits, Promise promise){
        try {
            // The manager takes secret and algorithm first and then counter and codeDigits, an
            // order that differs from this method's parameters.
            String ans = TOTPManager.getInstance().generateResponseCode( secret, algorithm,
                    counter, codeDigits);

            promise.resolve(ans);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("generateOTPForCounter", "generateOTPForCounter is err [ " + e.toString() + " ]");
        }
    }

    // 临时密码
    @ReactMethod
    public  void generateTempPwd(String local_key_base64, String salt_key, ReadableArray tempPwdInfos, int b, String startTime,
                                 String endTime, int durationFun, int sTime, Promise promise) {
        try {
            // The promise is passed on, so this method itself rejects only when the call throws
            // before returning.
            TOTPManager.getInstance().generateTempPwd( local_key_base64, salt_key, tempPwdInfos, b, startTime, endTime, durationFun, sTime, promise );

        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("generateTempPwd", "generateTempPwd is err [ " + e.toString() + " ]");
        }
    }

    // 完整密码
    @ReactMethod
    public void openCompletePassword(String local_key_base64, String salt_key, String c, int randomB, int d, String extend,
                                     Promise promise) {
        try {
            // c and extend arrive as strings and are parsed to long here, so "12345" becomes
            // 12345L. A non-numeric value, or one outside the long range, throws
            // NumberFormatException and rejects the promise.
            TOTPManager.getInstance().openCompletePassword( local_key_base64, salt_key, Long.parseLong(c), randomB, d, Long.parseLong(extend), promise );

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
