/*
 * Hashes bytes with SHA-256 and hex-encodes the digest through Stringutils, returning an empty
 * string if the algorithm is unavailable. encryptHmacSHA256 is native, from the cipher library
 * loaded at class initialization.
 */
package com.prilemex.mainapp.cipher;

import com.prilemex.mainapp.utils.Stringutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils{

    public static String sha256Hex(byte[] bytes) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bytes);
            result = Stringutils.byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public native String encryptHmacSHA256(byte[] bytes);

    static {
        System.loadLibrary("cipher");
    }
}
