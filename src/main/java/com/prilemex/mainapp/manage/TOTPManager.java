package com.prilemex.mainapp.manage;

import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.prilemex.mainapp.utils.AppLog;
import com.prilemex.mainapp.utils.ByteUtils;
import com.prilemex.mainapp.utils.TimeUtils;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Produces HMAC one-time codes and assembles the temporary password by interleaving an OTP with
 * the random digit B, d and e.
 */
public class TOTPManager {

    private final String AUTH_KEY = "YOUR_TOTP_AUTH_KEY";
    private static TOTPManager mInstance;

    /**
     * assembleTempPwd reads OTP characters 0 to 4, so this length must stay at least 5.
     */
    private final int PASS_CODE_LENGTH = 5;

    private String[] weekdayBits = new String[]{
            "100",
            "000",
            "001",
            "010",
            "000",
            "001",
            "011"
    };

    public static TOTPManager getInstance(){

        if (mInstance == null){
            mInstance = new TOTPManager();
        }
        return mInstance;
    }

    /**
     * 获取6位十进制实时密码
     * @return
     * @throws Exception
     */
    public String generateTotpNum() throws Exception {
        return getInstance().generateResponseCode(AUTH_KEY,
                "HMACSHA1", TimeUtils.getValueAtTime(), 6);
    }

    public String generateTotpNum(byte key[], long currentTimeslice){
        return getInstance().generateResponseCode(key, currentTimeslice);
    }

    // 用0补足位数
    private String padOutput(int value, int pwLength) {
        // Left-pads with zeros, e.g. 42 at length 5 becomes "00042"; longer values come back
        // unchanged.
        String result = Integer.toString(value);
        for ( int i = result.length(); i < pwLength; i++ ) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * 生成时间密码
     *
     * @param secret        秘钥
     * @param algorithm     "HMACSHA1"
     * @param movingFactor  间隔时间
     * @param codeDigits    密码长度
     * @return
     * @throws Exception
     */
    public String generateResponseCode(String secret, String algorithm, long movingFactor,
                                              int codeDigits) throws Exception {
        // 根据秘钥和加密方式才生成二进制
        byte secretArray[] = secret.getBytes("UTF-8");
        Mac hmac = Mac.getInstance(algorithm);
        hmac.init(new SecretKeySpec(secretArray, ""));
        byte[] hash = hmac.doFinal(ByteUtils.long2bytes(movingFactor));

        int binary = ByteUtils.bytes2int(hash);

        // 散列后获取代码值
        // Keeps the last codeDigits decimal digits: 6 gives modulus 1000000.
        int otp = binary % (int) Math.pow(10, codeDigits);
        return padOutput(otp, codeDigits);
    }

    /**
     * 生成一个时间动态密码（HmacSHA256，5位）
     * @param key
     * @return
     */
    private String generateResponseCode(byte key[], long currentTimeslice){
        // Any failure is logged and yields "", including the null key getKey returns for empty
        // input, which SecretKeySpec rejects.
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] hash = hmac.doFinal(ByteUtils.long2bytes(currentTimeslice));
            int binary = ByteUtils.bytes2int(hash);

            int otp = binary % (int) Math.pow(10, PASS_CODE_LENGTH);
            String result = Integer.toString(otp);
            while (result.length() < PASS_CODE_LENGTH) {
                result = "0" + result;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 首先生成key，  密码key（base64解码） + salt
     * @param local_key_base64  请求拼接的key base64
     * @param salt_key  saltTxt
     * @return
     */
    public byte[] getKey(String local_key_base64, String salt_key){
        // Returns null unless both inputs are non-empty. Otherwise the key is the Base64-decoded
        // bytes followed by the salt bytes in the platform default charset.
        byte[] key = null;
        if (!TextUtils.isEmpty(local_key_base64) && !TextUtils.isEmpty(salt_key)){
            byte[] local_key = Base64.decode(local_key_base64, Base64.NO_WRAP);
            byte[] salt = salt_key.getBytes();
            key = new byte[local_key.length + salt.length];
            System.arraycopy(local_key, 0, key, 0, local_key.length);
            System.arraycopy(salt, 0, key, local_key.length, salt.length);
        }
        return key;
    }

    /**
     * 生成临时密码
     * @param local_key_base64 TOTP秘钥（Base64编码）
     * @param salt_key salt key
     * @param tempPwdInfos 发过的随机B信息
     * @param b counter的计数周期（分钟）
     * @param startTime 有效期开始时间
     * @param endTime 有效期结束时间
     * @param durationFun 选择duration
     * @param sTime extend的标志位，1或0
     * @param promise 结果返回到js中
     */
    public void generateTempPwd(String local_key_base64, String salt_key, ReadableArray tempPwdInfos,
                                int b, String startTime, String endTime, int durationFun,
                                int sTime, Promise promise){

        // 转换成分钟为单位
        long startMinutes = TimeUtils.stringToGMTLong(startTime) / 1000 / 60;
        // Both times are read in GMT and go from milliseconds to whole minutes before counter is
        // derived. b is the period in minutes and must not be 0, or the long division throws
        // ArithmeticException.
        long endMinutes = TimeUtils.stringToGMTLong(endTime) / 1000 / 60;

        // 1. 先获取随机B
        int randomB = getRandomB(tempPwdInfos);  //随机发生器(这里设置0-9)
        AppLog.LOG_D("generateTempPwd randomB -> " + randomB);

        // 2. 获取counter
        long counter = (endMinutes - startMinutes) / b;
        AppLog.LOG_D("generateTempPwd counter -> " + counter + ", duration -> " + durationFun);

        // 3. 获取extend
        long extend = getExtend(TimeUtils.stringToGMTLong(startTime), sTime);
        AppLog.LOG_D("generateTempPwd extend -> " + extend);

        // 4. 获取c
        long c = getC(extend, counter, randomB, durationFun);
        AppLog.LOG_D("generateTempPwd c -> " + c);

        // 5. 获取OTP
        String otpNum = generateTotpNum(getKey(local_key_base64,salt_key), c);


        // 6. 提取一部分信息用于生成密码
        int d = randomB + durationFun;
        // d and e are folded back toward one digit by subtracting 10 once, e.g. B=7 and duration 5
        // give 12, then 2.
        if(d >= 10){
            d = d - 10;
        }
        AppLog.LOG_D("generateTempPwd duration 2 -> " + durationFun);

        long e = randomB + extend;
        if(e >= 10){
            e = e - 10;
        }
        AppLog.LOG_D("generateTempPwd extend 2 -> " + e);


        // 按照规则生成临时密码
        String passCode = assembleTempPwd(otpNum, randomB, d, e);
        AppLog.LOG_D("generateTempPwd passCode -> " + passCode);

        //将c、randomB、duration、extend数据以字典返回到js
        WritableMap map = Arguments.createMap();
        map.putString("tempPwd", passCode);
        map.putInt("randomB", randomB);
        // c and e are passed as strings because they are longs and putInt holds only an int.
        map.putString("c", String.valueOf(c));
        map.putInt("d", d);
        map.putString("e", String.valueOf(e));
        promise.resolve(map);
    }

    /**
     * 获取随机B，有已用过的随机B时返回未使用过的值
     * @param tempPwdInfos
     * @return
     */
    private int getRandomB(ReadableArray tempPwdInfos){
        if (null != tempPwdInfos && tempPwdInfos.size()>0){
            // With all ten digits used there is none left to draw.
            Set<Integer> used = new HashSet<>();
            for (int i=0; i<tempPwdInfos.size(); i++){
                used.add(tempPwdInfos.getInt(i));
            }
            if (used.containsAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9))){
                throw new IllegalStateException("getRandomB no unused randomB");
            }
            return recursionGetRandomB(tempPwdInfos);
        }else{
            return getRandom();
        }
    }

    /**
     * 递归获取可使用的非重复的随机数字
     * @param tempPwdInfos 发过的随机B信息
     * @return
     */
    private int recursionGetRandomB(ReadableArray tempPwdInfos){
        // Redraws until the digit is not among the ints already in tempPwdInfos.
        boolean bExist = false;
        int randomB = getRandom();

        // 查看此次需要的随机数是否已经在发过一次密码后使用过
        if (null != tempPwdInfos && tempPwdInfos.size()>0){
            for (int i=0; i<tempPwdInfos.size(); i++){
                int oldRandomB = tempPwdInfos.getInt(i);
                if (randomB == oldRandomB){
                    bExist = true;
                    break;
                }
            }
        }else {
            AppLog.LOG_E("recursionGetRandomB tempPwdInfos is err!");
        }

        if (bExist){
            return recursionGetRandomB(tempPwdInfos);
        }

        return randomB;
    }

    /**
     * 获取随机数字
     * @return
     */
    private int getRandom(){
        // Returns a digit from 0 to 9 inclusive.
        return new SecureRandom().nextInt(10);
    }

    /**
     * 获取extend
     * @param startTime 有效开始时间 毫秒
     * @param sTime 为1时extend的最低位为1，否则为0
     * @return
     */
    public long getExtend(long startTime, int sTime){
        String sTimeBit = "0";
        if (sTime == 1){
            sTimeBit = "1";
        }
        // getDayofWeek must return 1 to 7 to index the seven-entry weekdayBits. The four binary
        // digits then make extend 0 to 15.
        int week = TimeUtils.getDayofWeek(startTime);
        AppLog.LOG_D("generateTotpNum week -> " + week);
        String extendBits = weekdayBits[week-1]+sTimeBit;
        AppLog.LOG_D("generateTotpNum hexExtend -> " + extendBits);
        return Long.parseLong(extendBits, 2);
    }

    /**
     * 获取c值
     * @param extend
     * @param counter
     * @param randomB
     * @param durationFun
     * @return
     */
    private long getC(long extend, long counter, int randomB, int durationFun){
        AppLog.LOG_D("generateTotpNum extend -> " + extend);
        // Bit layout: extend from bit 28, durationFun from bit 24, counter in the low bits, then B
        // XORed into each of the four low bytes, e.g. B=3 XORs 0x03030303. counter must fit 24
        // bits and durationFun 4 bits to keep the fields apart.
        return (extend<<28|durationFun<<24|counter)^randomB^(randomB<<8)^(randomB<<16)^(randomB<<24);
    }

    /**
     * 拼装临时密码
     * @param otpNum 随机密码
     * @param randomB 随机B
     * @param d duration + B
     * @param extend extend + B
     * @return
     */
    public String assembleTempPwd(String otpNum, int randomB, int d, long extend){
        // Layout is otp[0], B, otp[1..2], d, otp[3..4], e; e.g. "12345", B=7, d=2, e=4 gives
        // "17232454". An otpNum shorter than 5 characters makes substring throw.
        StringBuilder builder = new StringBuilder();
        builder.append(otpNum.substring(0,1));
        builder.append(randomB);
        builder.append(otpNum.substring(1,3));
        builder.append(d);
        builder.append(otpNum.substring(3,5));
        builder.append(extend);

        String tempPwd = builder.toString();
        AppLog.LOG_D("assembleTempPwd tempPwd -> "+tempPwd);
        return tempPwd;
    }

    /**
     * 完全密码计算
     * @param local_key_base64 TOTP秘钥（Base64编码）
     * @param salt_key salt key
     * @param c
     * @param randomB
     * @param d
     * @param e
     * @param promise 结果返回到js中
     */
    public void openCompletePassword(String local_key_base64, String salt_key, long c, int randomB, int d, long e, Promise promise){

        // Recomputes the password from stored c, B, d and e; with the same key and c it matches
        // what generateTempPwd returned.
        byte b[] = getKey(local_key_base64, salt_key);
        String otpNum = generateTotpNum(b, c);
        String passCode = assembleTempPwd(otpNum, randomB, d, e);
        promise.resolve(passCode);
    }
}
