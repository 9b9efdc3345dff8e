/*
 * Wraps each DoeApi JNI entry point in a static method that checks string arguments, calls native
 * code and logs the return code at info level through AppLog, so these logs stop when AppLog's
 * flag is off. doeInit takes a configuration string, createSession fills a RetSessionId, and most
 * other methods take an int session id. The public-key encrypt and verify methods take no session.
 * Several wrappers pass their string arguments to native code in a different order from their own
 * parameters.
 */
package com.prilemex.mainapp.utils;

import android.text.TextUtils;

import com.brasarix.data.api.DoeApi;
import com.brasarix.data.api.bean.RetAuthKeyLabel;
import com.brasarix.data.api.bean.RetAuthKeyToken;
import com.brasarix.data.api.bean.RetDecResult;
import com.brasarix.data.api.bean.RetEncResult;
import com.brasarix.data.api.bean.RetPublicKey;
import com.brasarix.data.api.bean.RetSessionId;
import com.brasarix.data.api.bean.RetSignResult;
import com.brasarix.data.api.bean.RetUserLabel;
import com.prilemex.mainapp.constant.ErrorCode;

/**
 * Wrappers over the DoeApi native calls. Each method returns the native return code unchanged, or
 * ErrorCode.SS_PARAMS_ERR when a required argument is null or empty; in that case no native call is
 * made. Results are written into the Ret* holder passed in.
 */
public class DoeUtils {
    private static final String TAG = "DoeUtils";

    /**
     * Has no argument check and is the only method here that logs under TAG.
     */
    public static int doeInit(String config) {
        int iRet = DoeApi.JniDoeInit(config);
        AppLog.LOG_I(TAG, "initDOE JniDoeInit retCode  -> " + iRet);
        return iRet;
    }

    /**
     * On an empty appID retSessinId is left untouched, so callers must check the return code
     * before reading the holder.
     */
    public static int createSession(String appID, RetSessionId retSessinId) {
        if (TextUtils.isEmpty(appID)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeEstablishSession(appID, retSessinId);
        AppLog.LOG_I("createSession JniDoeEstablishSession retCode  -> " + iRet);
        return iRet;
    }


    /**
     * Has no argument check; the second native argument is always 0.
     */
    public static int createUserKey(int sessionID, RetUserLabel retUserLabel) {
        int iRet = DoeApi.JniDoeCreateEccUserKey(sessionID, 0, retUserLabel);
        AppLog.LOG_I("createUserKey JniDoeCreateUserKey retCode  -> " + iRet);
        return iRet;
    }

    public static int checkUserKeyState(int sessionID, String userKeyLabel) {
        if (TextUtils.isEmpty(userKeyLabel)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeCheckUserKeyState(sessionID, userKeyLabel);
        AppLog.LOG_I("checkUserKeyLabelState JniDoeCheckUserKeyState retCode  -> " + iRet);
        return iRet;
    }

    /**
     * Logs the session id and label at debug level before the native call.
     */
    public static int getUserKeyPublicKey(int sessionID, String userKeyLabel, RetPublicKey retPublicKey) {
        if (TextUtils.isEmpty(userKeyLabel)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        AppLog.LOG_D("getUserKeyPublicKey JniDoeGetPublicKey doeSessionId : " + sessionID);
        AppLog.LOG_D("getUserKeyPublicKey JniDoeGetPublicKey userKeyLabel : " + userKeyLabel);
        int iRet = DoeApi.JniDoeGetPublicKey(sessionID, userKeyLabel, retPublicKey);
        AppLog.LOG_I("getUserKeyPublicKey JniDoeGetUserKeyPublicKey retCode  -> " + iRet);
        return iRet;
    }

    /**
     * The wrapper takes data before the label but the native call takes the label first; since
     * both are Strings, swapping them would still compile.
     */
    public static int signDataWithUserKey(int sessionID, String strSrcData, String userKeyLabel, RetSignResult retSign) {
        if (TextUtils.isEmpty(strSrcData) || TextUtils.isEmpty(userKeyLabel)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeSM2UserKeySignData(sessionID, userKeyLabel, strSrcData, retSign);
        AppLog.LOG_I("signDataWithUserKey JniDoeUserKeySignData retCode  -> " + iRet);
        return iRet;
    }

    /**
     * The label and cipher text are swapped relative to the wrapper's parameters when passed to
     * native code, as in signDataWithUserKey.
     */
    public static int decryptDataWithUserKey(int sessionID, String strCipherData, String userkeyLabel, RetDecResult retDecResult) {
        if (TextUtils.isEmpty(strCipherData) || TextUtils.isEmpty(userkeyLabel)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        AppLog.LOG_I("decryptDataWithUserKey JniDoeUserKeyDecryptData doeSessionId  -> " + sessionID);
        AppLog.LOG_I("decryptDataWithUserKey JniDoeUserKeyDecryptData strCipherData  -> " + strCipherData);
        AppLog.LOG_I("decryptDataWithUserKey JniDoeUserKeyDecryptData userKeyLabel  -> " + userkeyLabel);
        int iRet = DoeApi.JniDoeSM2UserKeyDecryptData(sessionID, userkeyLabel, strCipherData, retDecResult);
        AppLog.LOG_I("decryptDataWithUserKey JniDoeUserKeyDecryptData retCode  -> " + iRet);
        return iRet;
    }

    /**
     * splitParam is passed through without a check, and the native call takes restoreParam before
     * the label array.
     */
    public static int backupUserKey(int doeSessionId, String[] userKeyLabels, String restoreParam, int[] splitParam) {
        if (userKeyLabels == null || userKeyLabels.length == 0 || TextUtils.isEmpty(restoreParam)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeBackupUserKey(doeSessionId, restoreParam, userKeyLabels, splitParam);
        AppLog.LOG_I("backupUserKey JniDoeBackupUserKey retCode  -> " + iRet);
        return iRet;
    }

    /**
     * The native call takes the password before the label, and method is passed through unchecked.
     */
    public static int genUserKeyRestoreCode(int doeSessionId, String userKeyLabel, String restorePwd, int method) {
        if (TextUtils.isEmpty(userKeyLabel) || TextUtils.isEmpty(restorePwd)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeGenUserKeyRestoreCode(doeSessionId, restorePwd, userKeyLabel, method);
        AppLog.LOG_I("genUserKeyRestoreCode JniDoeGenUserKeyRestoreCode retCode  -> " + iRet);
        return iRet;
    }

    /**
     * The restore code goes to native code before codeValue, the reverse of the wrapper's
     * parameter order.
     */
    public static int restoreUserKeyWithSMS(int sessionID, String codeValue, String strRestoreCode) {
        if (TextUtils.isEmpty(codeValue) || TextUtils.isEmpty(strRestoreCode)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeRestoreUserKey(sessionID, strRestoreCode, codeValue);
        AppLog.LOG_I("restoreUserKeyWithSMS JniDoeRestoreUserKey retCode  -> " + iRet);
        return iRet;
    }

    /**
     * Unlike restoreUserKeyWithSMS, an empty codeValue passes the check; native code receives
     * codeValue, then the label, then the restore code.
     */
    public static int restoreUserKeyWithPWD(int sessionID, String codeValue, String strRestoreCode, String userKeyLabel) {
        if (TextUtils.isEmpty(strRestoreCode) || TextUtils.isEmpty(userKeyLabel)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeRestorePreCreationUserKeyByPassword(sessionID, codeValue, userKeyLabel, strRestoreCode);
        AppLog.LOG_I("restoreUserKeyWithPWD JniDoeRestorePreCreationUserKeyByPassword retCode  -> " + iRet);
        return iRet;
    }

    public static int createAuthKey(int sessionID, String userKeyLabel, RetAuthKeyLabel retAuthKeyLabel) {
        if (TextUtils.isEmpty(userKeyLabel)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeCreateAuthKey(sessionID, userKeyLabel, retAuthKeyLabel);
        AppLog.LOG_I("createAuthKey JniDoeCreateAuthKey retCode  -> " + iRet);
        return iRet;
    }

    /**
     * Fills retPublicKey only when the label is non-empty; callers check the return code first.
     */
    public static int getAuthKeyPublicKey(int sessionID, String authKeyLabel, RetPublicKey retPublicKey) {
        if (TextUtils.isEmpty(authKeyLabel)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeGetAuthKeyPubKey(sessionID, authKeyLabel, retPublicKey);
        AppLog.LOG_I("getAuthKeyPublicKey JniDoeGetAuthKeyPubKey retCode  -> " + iRet);
        return iRet;
    }

    /**
     * 发放SM2 授权证书
     *
     * @param sessionID    doe 会话ID
     * @param authKeyLabel 密钥标签
     * @param userKeyLabel 密钥标签
     * @param retAuthkey   doe 结果
     */
    public static int issueAuthKeyLicense(int sessionID, String authKeyLabel, String userKeyLabel, RetAuthKeyToken retAuthkey) {
        // The native call takes userKeyLabel before authKeyLabel, the reverse of the wrapper's
        // parameter order.
        if (TextUtils.isEmpty(userKeyLabel) || TextUtils.isEmpty(authKeyLabel)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeIssueAuthKeyLicense(sessionID, userKeyLabel, authKeyLabel, retAuthkey);
        AppLog.LOG_I("issueAuthKeyLicense JniDoeIssueAuthKeyLicense retCode  -> " + iRet);
        return iRet;
    }

    /**
     * 用授权密钥解密
     *
     * @param sessionID  doe 会话ID
     * @param userToken  密钥标签
     * @param strdecData 解密数据
     * @param decRet     返回结果
     */
    public static int decryptDataWithAuthKey(int sessionID, String userToken, String strdecData, RetDecResult decRet) {
        // Arguments reach native code in the same order the wrapper receives them.
        if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(strdecData)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeAuthKeyDecrypt(sessionID, userToken, strdecData, decRet);
        AppLog.LOG_I("decryptDataWithAuthKey JniDoeAuthKeyDecrypt retCode  -> " + iRet);
        return iRet;
    }

    /**
     * 用公钥加密数据
     */
    public static int encryptDataWithPublicKey(String publicKey, String strSrcData, RetEncResult encryptRet) {
        // Needs no session: the public key string alone is enough for the native call.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(strSrcData)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeSM2PubKeyEncrypt(publicKey, strSrcData, encryptRet);
        AppLog.LOG_I("encryptDataWithPublicKey JniDoePubKeyEncrypt retCode  -> " + iRet);
        return iRet;
    }

    /**
     * 公钥验签
     */
    public static int verifySignWithPublicKey(String publicKey, String strSrcData, String strSign) {
        // There is no result holder, so the returned code alone carries the verification outcome.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(strSrcData) || TextUtils.isEmpty(strSign)) {
            return ErrorCode.SS_PARAMS_ERR;
        }
        int iRet = DoeApi.JniDoeSM2PubKeyVerify(publicKey, strSrcData, strSign);
        AppLog.LOG_I("verifySignWithPublicKey JniDoePubKeyVerify retCode  -> " + iRet);
        return iRet;
    }
}
