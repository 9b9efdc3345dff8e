/*
 * Exposes key-management and cryptographic operations from the native wrapper DoeUtils to React
 * Native JavaScript as promise-returning methods. Each bridge method first rejects with
 * SS_PARAMS_ERR if a required string is null or empty. It then calls one DoeUtils method, logs the
 * integer return code and resolves with a map holding that code under "code" and a result string
 * under "data". Any exception, including a NumberFormatException from parsing the session id, is
 * caught and becomes a rejection with SS_ERROR and the exception text. Values chain through
 * JavaScript: createSession yields a session id string, createUserKey and createAuthKey yield
 * labels, and issueAuthKeyLicense yields a token, each of which later methods take back as
 * arguments.
 */
package com.prilemex.mainapp.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.brasarix.data.api.bean.RetAuthKeyLabel;
import com.brasarix.data.api.bean.RetAuthKeyToken;
import com.brasarix.data.api.bean.RetDecResult;
import com.brasarix.data.api.bean.RetEncResult;
import com.brasarix.data.api.bean.RetPublicKey;
import com.brasarix.data.api.bean.RetSessionId;
import com.brasarix.data.api.bean.RetSignResult;
import com.brasarix.data.api.bean.RetUserLabel;
import com.prilemex.mainapp.constant.ErrorCode;
import com.prilemex.mainapp.utils.AppLog;
import com.prilemex.mainapp.utils.DoeUtils;

import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * Keeps no per-call state on the Java side, since its only field is the application context.
 * Whatever links one call to the next, such as a session id, label or token, is handed back in by
 * JavaScript as a string.
 */
public class DOEModule extends ReactContextBaseJavaModule {
    /**
     * JavaScript looks the module up under the name returned by getName, so renaming this breaks
     * every JavaScript caller.
     */
    private static final String MODULE_NAME = "DOEModule";
    private static final String LOG_TAG = "DOEModule";

    /**
     * Set once in the constructor from the React context's application context; only doeInit reads
     * it, to locate the app's private files directory.
     */
    private Context context = null;

    public DOEModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext.getApplicationContext();
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * Every method resolves through this even when the native code is non-zero, so a failing
     * native return still arrives as a fulfilled promise and JavaScript must inspect "code".
     * Methods with nothing to return pass "" as data.
     */
    private WritableMap buildSuccessResult(int code, String data) {
        WritableMap successResult = Arguments.createMap();
        successResult.putInt("code", code);
        successResult.putString("data", data);
        return successResult;
    }

    private WritableMap buildErrorResult(int errorCode, String errorMsg) {
        WritableMap errorResult = Arguments.createMap();
        errorResult.putInt("code", errorCode);
        errorResult.putString("errorMsg", errorMsg);
        return errorResult;
    }

    /**
     * Initialises the native layer with a working directory inside the app's files directory;
     * resolves with the native code and empty data.
     */
    @ReactMethod
    public void doeInit(String dirPath, final Promise promise) {
        try {
            // TextUtils.isEmpty treats both null and "" as missing, so either rejects here; a
            // whitespace-only string such as " " passes and reaches the native call.
            if (TextUtils.isEmpty(dirPath)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "doeInit dirPath is null !");
                return;
            }

            // The path is joined with no separator, so dirPath needs a leading slash: a files dir
            // of "/x/files" plus "/doe" gives "/x/files/doe", while "doe" gives "/x/filesdoe".
            int retCode = DoeUtils.doeInit(context.getFilesDir().toString() + dirPath);

            AppLog.LOG_I("doeInit retCode  -> " + retCode);

            promise.resolve(buildSuccessResult(retCode, ""));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("doeInit e -> " + e.toString());
            // The rejection code is SS_ERROR turned into a string, and the message embeds
            // e.toString(), so JavaScript sees the exception class and message. The same catch
            // pattern closes every method below.
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "doeInit is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Opens a native session from a ticket; the id it returns is the first argument most later
     * methods need.
     */
    @ReactMethod
    public void createSession(String sessionTicket, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionTicket)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "createSession ticket is null !");
                return;
            }

            // Used as an out-parameter: the native call fills its sessionId field, which is read
            // after the call returns.
            RetSessionId sessionId = new RetSessionId();

            int retCode = DoeUtils.createSession(sessionTicket, sessionId);

            AppLog.LOG_I("createSession retCode  -> " + retCode);

            // The id goes to JavaScript through String.valueOf, so an id of 42 arrives as "42".
            // Session-based methods below turn it back with Integer.parseInt, so a string that is
            // not a decimal int, such as "abc", throws and ends as an SS_ERROR rejection rather
            // than SS_PARAMS_ERR.
            promise.resolve(buildSuccessResult(retCode, String.valueOf(sessionId.sessionId)));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("createSession e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "createSession is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Creates a user key inside the given session and resolves with the label the native side
     * assigns to it.
     */
    @ReactMethod
    public void createUserKey(String sessionId, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "createUserKey sessionId is null !");
                return;
            }

            RetUserLabel userLabel = new RetUserLabel();

            int retCode = DoeUtils.createUserKey(Integer.parseInt(sessionId), userLabel);

            AppLog.LOG_I("createUserKey retCode  -> " + retCode);

            // The returned userKeyLabel is the handle that getUserPubKey, signing, decryption,
            // backup, state checks, restores, createAuthKey and issueAuthKeyLicense take to name
            // this key.
            promise.resolve(buildSuccessResult(retCode, userLabel.userKeyLabel));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("createUserKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "createUserKey is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Fetches the public half of the user key named by userKeyLabel within the session.
     */
    @ReactMethod
    public void getUserPubKey(String sessionId, String userKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "getUserPubKey sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(userKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "getUserPubKey userKeyLabel is null !");
                return;
            }

            RetPublicKey publicKeyData = new RetPublicKey();

            int retCode = DoeUtils.getUserKeyPublicKey(Integer.parseInt(sessionId), userKeyLabel, publicKeyData);

            AppLog.LOG_I("getUserPubKey retCode  -> " + retCode);

            // The key string is taken from the out-parameter's strSm2PubKey field as the native
            // side wrote it; getAuthKeyPublicKey reads the same field of the same type.
            promise.resolve(buildSuccessResult(retCode, publicKeyData.strSm2PubKey));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("getUserPubKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "getUserPubKey is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Signs caller-supplied text with the user key; all three strings must be non-empty, checked
     * in the order session, data, label.
     */
    @ReactMethod
    public void signDataWithUserKey(String sessionId, String signData, String userKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "signDataWithUserKey sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(signData)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "signDataWithUserKey signData is null !");
                return;
            }

            if (TextUtils.isEmpty(userKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "signDataWithUserKey userKeyLabel is null !");
                return;
            }

            RetSignResult retSignRet = new RetSignResult();

            // signData is turned into bytes with the platform default charset (UTF-8 on Android)
            // and Base64-encoded with NO_WRAP, so no line breaks are added. For example, "abc"
            // reaches the native call as "YWJj", which means the native side receives Base64
            // rather than the raw text.
            int retCode = DoeUtils.signDataWithUserKey(Integer.parseInt(sessionId), Base64.encodeToString(signData.getBytes(), Base64.NO_WRAP), userKeyLabel, retSignRet);

            AppLog.LOG_I("signDataWithUserKey retCode  -> " + retCode);

            // The signature string is resolved exactly as the native side placed it in the sign
            // field.
            promise.resolve(buildSuccessResult(retCode, retSignRet.sign));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("signDataWithUserKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "signDataWithUserKey is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Decrypts with the user key named by userKeyLabel and resolves with the plaintext string.
     */
    @ReactMethod
    public void decryptDataWithUserKey(String sessionId, String encData, String userKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "decryptDataWithUserKey sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(encData)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "decryptDataWithUserKey cipher is null !");
                return;
            }

            if (TextUtils.isEmpty(userKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "decryptDataWithUserKey userKeyLabel is null !");
                return;
            }

            RetDecResult decResult = new RetDecResult();

            // Unlike signData, encData is passed through unchanged, so the caller must already
            // supply it in the form the native call expects.
            int retCode = DoeUtils.decryptDataWithUserKey(Integer.parseInt(sessionId), encData, userKeyLabel, decResult);

            AppLog.LOG_I("decryptDataWithUserKey decryptDataWithUserKey retCode  -> " + retCode);

            promise.resolve(buildSuccessResult(retCode, decResult.plainData));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("decryptDataWithUserKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "decryptDataWithUserKey is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Backs up the user key to a comma-separated list of phone numbers, passing each entry
     * alongside its length.
     */
    @ReactMethod
    public void backupUserKey(String sessionId, String mobiles, String userKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "backupUserKey sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(mobiles)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "backupUserKey phoneNumbers is null !");
                return;
            }
            if (TextUtils.isEmpty(userKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "backupUserKey userKeyLabel is null !");
                return;
            }

            AppLog.LOG_I("backupUserKey phoneNumbers : " + Arrays.toString(mobiles.split(",")));


            // String.split drops trailing empty strings, so "aaa," gives one entry. A leading or
            // doubled comma keeps an empty entry of length 0, and nothing is trimmed, so " aaa"
            // counts as 4 characters.
            String[] phoneList = mobiles.split(",");
            // Holds each entry's length by index; "aaa,bbbbb" gives entries ["aaa","bbbbb"] and
            // lengths [3,5].
            int[] lenArray = new int[phoneList.length];
            for (int i = 0; i < phoneList.length; i++) {
                lenArray[i] = phoneList[i].length();
            }

            AppLog.LOG_I("backupUserKey backupEccUserKey phoneNumbers : " + Arrays.toString(lenArray));


            // mobiles.split(",") produces the same entries in the same order as phoneList, so
            // lenArray[i] is the length of the i-th number passed here.
            int retCode = DoeUtils.backupUserKey(Integer.parseInt(sessionId), mobiles.split(","), userKeyLabel, lenArray);

            AppLog.LOG_I("backupUserKey backupUserKey retCode  -> " + retCode);

            promise.resolve(buildSuccessResult(retCode, ""));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("backupUserKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "backupUserKey is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Asks the native side about the state of the user key named by userKeyLabel.
     */
    @ReactMethod
    public void checkUserKeyLabelState(String sessionId, String userKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "checkUserKeyLabelState sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(userKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "checkUserKeyLabelState userKeyLabel is null !");
                return;
            }

            int retCode = DoeUtils.checkUserKeyState(Integer.parseInt(sessionId), userKeyLabel);

            AppLog.LOG_I("checkUserKeyLabelState JniDoeCheckEccUserKeyState retCode  -> " + retCode);

            // The state is carried only by the native return code; data is always "".
            promise.resolve(buildSuccessResult(retCode, ""));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("checkUserKeyLabelState e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "checkUserKeyLabelState is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Requests a restore code for the user key tied to one phone number; nothing is resolved
     * beyond the native code.
     */
    @ReactMethod
    public void genRestoreCode(String sessionId, String mobile, String userKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "genRestoreCode sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(mobile)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "genRestoreCode phoneNumber is null !");
                return;
            }
            if (TextUtils.isEmpty(userKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "genRestoreCode userKeyLabel is null !");
                return;
            }

            AppLog.LOG_D("genRestoreCode phoneNumber : " + mobile);

            // The length argument is mobile.length(), a count of UTF-16 chars; a five-character
            // number gives 5.
            int retCode = DoeUtils.genUserKeyRestoreCode(Integer.parseInt(sessionId), mobile, userKeyLabel, mobile.length());

            AppLog.LOG_I("genRestoreCode genUserKeyRestoreCode retCode  -> " + retCode);

            promise.resolve(buildSuccessResult(retCode, ""));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("genRestoreCode e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "genRestoreCode is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Restores the user key using an SMS code; smsCode and userKeyLabel are passed through
     * unchanged.
     */
    @ReactMethod
    public void restoreUserKeyWithSMS(String sessionId, String smsCode, String userKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "restoreUserKeyWithSMS sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(smsCode)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "restoreUserKeyWithSMS code is null !");
                return;
            }
            if (TextUtils.isEmpty(userKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "restoreUserKeyWithSMS userKeyLabel is null !");
                return;
            }

            int retCode = DoeUtils.restoreUserKeyWithSMS(Integer.parseInt(sessionId), smsCode, userKeyLabel);

            AppLog.LOG_I("restoreUserKeyWithSMS restoreUserKeyWithSMS retCode  -> " + retCode);

            promise.resolve(buildSuccessResult(retCode, ""));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("restoreUserKeyWithSMS e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "restoreUserKeyWithSMS is err [ " + e.toString() + " ]");
        }
    }


    /**
     * Restores the user key using a ticket and password; four non-empty strings are required,
     * checked in the order session, ticket, password, label.
     */
    @ReactMethod
    public void restoreUserKeyWithPWD(String sessionId, String ticket, String pwd, String userKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "restoreUserKeyWithPWD sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(ticket)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "restoreUserKeyWithPWD ticket is null !");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "restoreUserKeyWithPWD pwd is null !");
                return;
            }

            if (TextUtils.isEmpty(userKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "restoreUserKeyWithPWD userKeyLabel is null !");
                return;
            }

            AppLog.LOG_D("restoreUserKeyWithPWD sessionId : " + sessionId);
            AppLog.LOG_D("restoreUserKeyWithPWD userKeyLabel : " + userKeyLabel);


            // pwd is Base64-encoded with NO_WRAP the same way signData is, so the native side
            // receives Base64 rather than the raw password; the ticket and label pass through
            // unchanged.
            int retCode = DoeUtils.restoreUserKeyWithPWD(Integer.parseInt(sessionId), ticket, Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP), userKeyLabel);

            AppLog.LOG_I("restoreUserKeyWithPWD restoreUserKeyWithPWD retCode  -> " + retCode);

            promise.resolve(buildSuccessResult(retCode, ""));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("restoreUserKeyWithPWD e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "restoreUserKeyWithPWD is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Derives an auth key from the user key named by userKeyLabel and resolves with the new key's
     * label.
     */
    @ReactMethod
    public void createAuthKey(String sessionId, String userKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "restoreUserKeyWithPWD sessionId is null !");
                return;
            }


            if (TextUtils.isEmpty(userKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "restoreUserKeyWithPWD userKeyLabel is null !");
                return;
            }

            RetAuthKeyLabel authKeyLabel = new RetAuthKeyLabel();

            int retCode = DoeUtils.createAuthKey(Integer.parseInt(sessionId), userKeyLabel, authKeyLabel);

            AppLog.LOG_I("createAuthKey createAuthKey retCode  -> " + retCode);

            // The authKeyLabel returned here is what getAuthKeyPublicKey expects as its second
            // argument.
            promise.resolve(buildSuccessResult(retCode, authKeyLabel.authKeyLabel));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("createAuthKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "createAuthKey is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Fetches the public key of the auth key named by authKeyLabel within the session.
     */
    @ReactMethod
    public void getAuthKeyPublicKey(String sessionId, String authKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "getAuthKeyPublicKey sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(authKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "getAuthKeyPublicKey authKeyLabel is null !");
                return;
            }

            RetPublicKey publicKey = new RetPublicKey();

            int retCode = DoeUtils.getAuthKeyPublicKey(Integer.parseInt(sessionId), authKeyLabel, publicKey);

            AppLog.LOG_I("getAuthKeyPublicKey retCode  -> " + retCode);

            promise.resolve(buildSuccessResult(retCode, publicKey.strSm2PubKey));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("getAuthKeyPublicKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "getAuthKeyPublicKey is err [ " + e.toString() + " ]");
        }
    }


    /**
     * Issues a license for an auth key from authInfo and a user key label, not an auth key label,
     * and resolves with the resulting token string.
     */
    @ReactMethod
    public void issueAuthKeyLicense(String sessionId, String strAuthInfo, String strUserKeyLabel, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "issueAuthKeyLicense sessionId is null !");
                return;
            }
            if (TextUtils.isEmpty(strAuthInfo)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "issueAuthKeyLicense authInfo is null !");
                return;
            }
            if (TextUtils.isEmpty(strUserKeyLabel)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "issueAuthKeyLicense strUserKeyLabel is null !");
                return;
            }

            AppLog.LOG_D("issueAuthKeyLicense authInfo length : " + strAuthInfo.length());
            // Integer.parseInt runs here, before the native call, so a non-numeric session id
            // throws at this log line and the catch rejects with SS_ERROR before any native work
            // is done.
            AppLog.LOG_D("issueAuthKeyLicense Integer.parseInt(sessionId) : " + Integer.parseInt(sessionId));
            AppLog.LOG_D("issueAuthKeyLicense strUserKeyLabel : " + strUserKeyLabel);

            RetAuthKeyToken authKeyToken = new RetAuthKeyToken();

            int retCode = DoeUtils.issueAuthKeyLicense(Integer.parseInt(sessionId), strAuthInfo, strUserKeyLabel, authKeyToken);

            AppLog.LOG_I("issueAuthKeyLicense issueAuthKeyLicense retCode  -> " + retCode);

            // The authKeyToken string resolved here is what decryptDataWithAuthKey takes as
            // strAuthKeyToken.
            promise.resolve(buildSuccessResult(retCode, authKeyToken.authKeyToken));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("issueAuthKeyLicense e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "issueAuthKeyLicense is err [ " + e.toString() + " ]");
        }
    }


    /**
     * Decrypts with the key a license token grants; the session id, token and cipher must all be
     * non-empty.
     */
    @ReactMethod
    public void decryptDataWithAuthKey(String sessionId, String strAuthKeyToken, String cipher, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "decryptDataWithAuthKey sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(strAuthKeyToken)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "decryptDataWithAuthKey strAuthKeyToken is null !");
                return;
            }

            if (TextUtils.isEmpty(cipher)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "decryptDataWithAuthKey cipher is null !");
                return;
            }


            RetDecResult decResult = new RetDecResult();

            // All three values go to the native call unchanged, with the session id parsed to an
            // int first; the plaintext is read from the out-parameter's plainData field.
            int retCode = DoeUtils.decryptDataWithAuthKey(Integer.parseInt(sessionId), strAuthKeyToken, cipher, decResult);

            AppLog.LOG_I("decryptDataWithAuthKey decryptDataWithAuthKey retCode  -> " + retCode);

            promise.resolve(buildSuccessResult(retCode, decResult.plainData));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("decryptDataWithAuthKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "decryptDataWithAuthKey is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Encrypts plaintext for a given public key string and resolves with the ciphertext string.
     */
    @ReactMethod
    public void encryptDataWithPublicKey(String sessionId, String strPubKey, String plain, final Promise promise) {
        try {
            if (TextUtils.isEmpty(sessionId)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "decryptDataWithAuthKey sessionId is null !");
                return;
            }

            if (TextUtils.isEmpty(strPubKey)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "encryptDataWithPublicKey strPubKey is null !");
                return;
            }

            if (TextUtils.isEmpty(plain)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "encryptDataWithPublicKey plain is null !");
                return;
            }

            AppLog.LOG_D("encryptDataWithPublicKey plain length : " + plain.length());

            RetEncResult encResult = new RetEncResult();

            // The native call receives only the public key and the plaintext, and writes the
            // ciphertext into cipherData.
            int retCode = DoeUtils.encryptDataWithPublicKey(strPubKey, plain, encResult);

            AppLog.LOG_I("encryptDataWithPublicKey encryptDataWithPublicKey retCode  -> " + retCode);

            promise.resolve(buildSuccessResult(retCode, encResult.cipherData));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("encryptDataWithPublicKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "encryptDataWithPublicKey is err [ " + e.toString() + " ]");
        }
    }

    /**
     * Checks a signature against a public key and message; unlike the other methods it takes no
     * session id, so it needs no prior createSession call.
     */
    @ReactMethod
    public void verifySignWithPublicKey(String strPubKey, String msg, String sign, final Promise promise) {
        try {
            if (TextUtils.isEmpty(strPubKey)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "verifySignWithPublicKey strPubKey is null !");
                return;
            }

            if (TextUtils.isEmpty(msg)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "verifySignWithPublicKey msg is null !");
                return;
            }

            if (TextUtils.isEmpty(sign)) {
                promise.reject(String.valueOf(ErrorCode.SS_PARAMS_ERR), "verifySignWithPublicKey sign is null !");
                return;
            }

            int retCode = DoeUtils.verifySignWithPublicKey(strPubKey, msg, sign);

            AppLog.LOG_I("verifySignWithPublicKey verifySignWithPublicKey retCode  -> " + retCode);

            // The verification outcome lives entirely in the native return code; data is always
            // "", so JavaScript must read "code" to learn whether the signature matched.
            promise.resolve(buildSuccessResult(retCode, ""));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.LOG_E("verifySignWithPublicKey e -> " + e.toString());
            promise.reject(String.valueOf(ErrorCode.SS_ERROR), "verifySignWithPublicKey is err [ " + e.toString() + " ]");
        }
    }
}
