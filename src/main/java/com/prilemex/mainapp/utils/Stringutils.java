package com.prilemex.mainapp.utils;

public class Stringutils {

    /**
     * 字节数组转十六进制字符串（小写）
     */
    public static String byte2Hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * 十六进制字符串转字节数组，例如 "0aff" 转为 {0x0a, 0xff}
     */
    public static byte[] hexToBytes(String hex) {
        // Each pair of characters is one byte; a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 去掉首尾空白，null 原样返回
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }
}
