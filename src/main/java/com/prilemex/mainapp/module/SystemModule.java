/*
 * Collects assorted native helpers for React Native JavaScript under the name SystemModule: a
 * device name, an SMS composer, one notification sound, log forwarding, and byte-level crypto
 * helpers that pass data as Base64 or hex strings. Most methods answer through a Promise. They
 * resolve on success, or reject with the method name as the code and the exception text as the
 * message. The sound methods share one SoundPool and one sound ID, and loadSoundPlay must fill
 * both before playSound has any effect. The constructor registers an activity-result listener that
 * resolves mPwdViewPromise when a result arrives with request code 251.
 */
package com.prilemex.mainapp.module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.prilemex.mainapp.cipher.EncryptUtils;
import com.prilemex.mainapp.utils.AppLog;
import com.prilemex.mainapp.utils.DeviceParameter;
import com.prilemex.mainapp.utils.Stringutils;

import java.io.IOException;
import java.security.SecureRandom;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SystemModule extends ReactContextBaseJavaModule {


    public SystemModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        // Field initialisers run after super() and before the rest of the constructor body, so
        // mActivityEventListener is already non-null here even though it is declared further down.
        reactContext.addActivityEventListener(mActivityEventListener);
        cipher = new EncryptUtils();
    }

    private static final String MODULE_NAME = "SystemModule";
    private static final String LOG_TAG = "SystemModule";
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
    private static final String E_PICKER_CANCELLED = "E_PICKER_CANCELLED";
    private static final String E_FAILED_TO_SHOW_PICKER = "E_FAILED_TO_SHOW_PICKER";
    private static final String E_NO_IMAGE_DATA_FOUND = "E_NO_IMAGE_DATA_FOUND";

    /**
     * onActivityResult compares against this request code to decide whether a result belongs to
     * the password entry screen.
     */
    private final int CREATE_TEMP_PASS_CODE_REQUEST_USER_INPUT_PWD_CODE = 251;
    EncryptUtils cipher;

    /**
     * Resolved at most once per result and then set back to null, so a later result cannot settle
     * the same promise twice.
     */
    private Promise mPwdViewPromise;

    @ReactMethod
    public void getProducer( Promise promise) {
        try {
            // Spaces are removed from both parts before they are joined. For example, manufacturer
            // "ab c" and model "d e" give "abcde".
            String name = DeviceParameter.getManufacturer().replaceAll(" ", "");
            name += DeviceParameter.getPhoneModel().replaceAll(" ", "");
            promise.resolve(name);

        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("getProducer", "getProducer is err [ " + e.toString() + " ]");
        }
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            // When the result carries no Intent, the method returns here, and mPwdViewPromise is
            // neither resolved nor cleared.
            if (intent == null) {
                return;
            }

            if (mPwdViewPromise != null) {
                if (requestCode == CREATE_TEMP_PASS_CODE_REQUEST_USER_INPUT_PWD_CODE) {
                    // resultCode is not checked. A result without the mdPwd extra resolves the
                    // promise with null.
                    String mdPwd = intent.getStringExtra("mdPwd");

                    AppLog.LOG_D("LockTempPassCodeActivity onActivityResult mdPwd received");

                    mPwdViewPromise.resolve(mdPwd);
                    mPwdViewPromise = null;
                }
            }
        }
    };


    /**
     * volatile makes a pool or sound ID written during one bridge call visible to later calls that
     * run on another thread.
     */
    private volatile SoundPool mSoundPool;
    private volatile int mUnlockSoundId;

    @ReactMethod
    public void loadSoundPlay() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The earlier pool is released before a new one is built, so repeated calls do not keep
        // old pools alive.
        if (mSoundPool != null) {
            mSoundPool.release();
        }

        // On API 21 and later the pool allows two streams and uses the music stream type. Older
        // devices use the legacy constructor with one stream on the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }

        try {
            AssetFileDescriptor fileDescriptor = activity.getAssets().openFd("remote_get_task_sound.mp3");
            // load returns the ID right away while decoding goes on in the background. A playSound
            // call made immediately afterwards can therefore be silent.
            mUnlockSoundId = mSoundPool.load(fileDescriptor, 0);
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void playSound() {
        //播放开锁声音
        if (mSoundPool != null) {
            // Zero is the field's default before any load has set an ID.
            if (mUnlockSoundId != 0) {
                // Plays once at full left and right volume, with priority 0, no loop and normal
                // rate 1.
                mSoundPool.play(mUnlockSoundId, 1f, 1f, 0, 0, 1);
            }
        }
    }

    @ReactMethod
    public void releaseSound() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    @ReactMethod
    public void openSms(String body) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        // The bare smsto: URI leaves the recipient empty. Only the message text is pre-filled,
        // through the sms_body extra.
        Uri smsUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        intent.putExtra("sms_body", body);

        activity.startActivity(intent);
    }

    @ReactMethod
    public void Log_I(String msg) {
        AppLog.LOG_I("LOG_I：" + msg);
    }

    @ReactMethod
    public void Log_D(String msg) {
        AppLog.LOG_D("LOG_D：" + msg);
    }

    @ReactMethod
    public void Log_W(String msg) {
        AppLog.LOG_E("LOG_E：" + msg);
    }

    @ReactMethod
    public void SHA256(String msg, Promise promise) {
        try {
            // The string is hashed as bytes in the platform default charset, which is UTF-8 on
            // Android.
            String ans = EncryptUtils.sha256Hex(msg.getBytes());

            promise.resolve(ans);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("SHA256", "SHA256 is err [ " + e.toString() + " ]");
        }
    }

    @ReactMethod
    public void encryptDataWithHMacsha256(String plainData, Promise promise) {
        try {
            AppLog.LOG_D("encryptDataWithHMacsha256 plainData length -> " + plainData.length());
            // The result comes back as hex, is turned back into raw bytes and is then Base64
            // encoded. For example, 64 hex characters (32 bytes) become a 44-character string.
            String ans = cipher.encryptHmacSHA256(plainData.getBytes());

            String out =  Base64.encodeToString(Stringutils.hexToBytes(ans), Base64.NO_WRAP);
            promise.resolve(out);
        }catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("encryptDataWithHMacsha256 e -> " + e.toString());
            promise.reject("encryptDataWithHMacsha256", "encryptDataWithECC is err [ " + e.toString() + " ]");
        }
    }

    @ReactMethod
    public void generateRandomKey(int size, Promise promise) {
        try {
            // 创建一个安全随机数生成器实例
            SecureRandom random = new SecureRandom();
            // size is the key length in bytes. A negative size throws and rejects the promise,
            // zero resolves with an empty string, and 16 bytes give 24 Base64 characters.
            byte[] key = new byte[size];
            //  生成随机字节作为密钥
            random.nextBytes(key);
            String ans = Base64.encodeToString(key, Base64.NO_WRAP);
            promise.resolve(ans);
        }catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("generateRandomKey e -> " + e.toString());
            promise.reject("generateRandomKey", "generateRandomKey is err [ " + e.toString() + " ]");
        }
    }

    @ReactMethod
    public void base64ToHex( String random,Promise promise) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which rejects the
            // promise.
            byte[] key = Base64.decode(random, Base64.NO_WRAP); // key
            String ans = Stringutils.byte2Hex(key);
            promise.resolve(ans);
        }catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("Base64ToHex e -> " + e.toString());
            promise.reject("Base64ToHex", "Base64ToHex is err [ " + e.toString() + " ]");
        }
    }

    @ReactMethod
    public void aesECBDecrypt( String aesEncryData,String random,Promise promise){
        try{
            // The decoded key must be 16, 24 or 32 bytes or init throws. With NoPadding the
            // decoded ciphertext length must be a multiple of 16 or doFinal throws, and any
            // padding bytes stay in the returned string.
            byte[] keyBuf = Base64.decode(random, Base64.NO_WRAP);
            SecretKeySpec secretKey = new SecretKeySpec(keyBuf, "AES"); //  AES算法的密钥对象
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");  // 创建AES解密器
            cipher.init(Cipher.DECRYPT_MODE, secretKey);              // 初始化为解密模式
            byte[] encryptedData = Base64.decode(aesEncryData, Base64.NO_WRAP);
            byte[] buf = cipher.doFinal(encryptedData);
            // Plaintext bytes are turned into a string with the platform default charset.
            promise.resolve(new String(buf));
        } catch (Exception exception){
            promise.reject("aesECBDecrypt", "aesECBDecrypt is err [ " + exception.toString() + " ]");
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
