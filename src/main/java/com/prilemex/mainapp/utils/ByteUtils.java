package com.prilemex.mainapp.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class ByteUtils {

    /**
     * Each byte is masked to 0..255 before it is pushed, so 0xFF reaches JS as 255, not -1. A null
     * array throws NullPointerException.
     */
    public static WritableArray bytesToWritableArray(byte[] arr) {
        WritableArray result = Arguments.createArray();
        for (int i = 0; i < arr.length; i++) {
            result.pushInt(arr[i] & 0xff);
        }
        return result;
    }

    /**
     * Convert a byte array into an int number, using the given
     * offset in the byte array.
     *
     * @param bytes the byte array
     * @param start the offset in the byte array
     */
    public static int hashToInt(byte[] bytes, int start) {
        // Reads four big-endian bytes starting at start. If fewer than four remain, the resulting
        // IOException is rethrown as IllegalStateException.
        DataInput input = new DataInputStream(
                new ByteArrayInputStream(bytes, start, bytes.length - start));
        try {
            return input.readInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * byte[2,4,5,6,8,6,4,4]=>int(Max:2147483647)
     *
     * @return 按byte最后一个数据的0xf位进行算法重新散列为4字节Int值,取正数
     */
    public static int bytes2int(byte[] bytes) {
        // The low four bits of the last byte pick an offset from 0 to 15, so an array of 19 or
        // more bytes always has four bytes to read. For example, a last byte of 0x1A gives offset
        // 10, which reads bytes 10..13.
        int offset = bytes[bytes.length - 1] & 0xf;
        // Masking off the sign bit keeps the result in 0..2147483647.
        return hashToInt(bytes, offset) & 0x7FFFFFFF;
    }

    /**
     * @return long 值的 8 字节大端表示
     */
    public static byte[] long2bytes(long t) throws GeneralSecurityException {
        // For example, 1L gives 00 00 00 00 00 00 00 01.
        return ByteBuffer.allocate(8).putLong(t).array();
    }

    /**
     * @param readableArray 前端读取过来的json数组
     * @return 字节数组
     */
    public static byte[] jsArray2bytes(ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }
        byte[] bytes = new byte[readableArray.size()];
        for (int i = 0; i < readableArray.size(); i++) {
            // The cast keeps only the low 8 bits, so 255 becomes -1 and 256 becomes 0.
            bytes[i] = (byte) readableArray.getInt(i);
        }
        return bytes;
    }
}
