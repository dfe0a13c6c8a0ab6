/*
 * Turns an encoded byte array back into bytes or a string. decodeBytes reads a header byte, takes
 * a key out of the message, rotates each key byte, and XORs the remaining payload with that key
 * repeated; decodeToString wraps this and returns null if anything fails.
 */
package com.lorderen.calendar.utils;

import java.nio.charset.Charset;

public class Encode {
    private static Encode instance = null;

    private Encode() {
    }

    private byte[] rotateBytes(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i=0;i<result.length;i++) {
            // Rotates each byte left by 5 bits within 8 bits; 0x01 becomes 0x20 and 0x81 becomes
            // 0x30.
            result[i] = (byte)(((data[i] & 0xFF) << 5) | ((data[i] & 0xFF) >> 3));
        }
        return result;
    }

    private byte[] xorBytes(byte[] src, byte[] key) {
        byte[] result = new byte[src.length];
        int keyIndex = 0;
        for (int i=0;i<result.length;i++) {
            // The key index wraps to 0 at the key's end, so a 2-byte key is applied as key bytes
            // 0,1,0,1 across the payload.
            result[i] = (byte)((src[i] & 0xFF) ^ (key[keyIndex] & 0xFF));
            keyIndex ++;
            if (keyIndex == key.length) {
                keyIndex = 0;
            }
        }
        return result;
    }

    public static Encode getInstance() {
        if (instance == null) {
            instance = new Encode();
        }
        return instance;
    }

    public byte[] decodeBytes(byte[] msg) {
        // Low nibble is the key length and high nibble the count of bytes skipped after the
        // header; 0x23 gives a 3-byte key starting at index 3 (1 + 2).
        int infoByte = msg[0] & 0xFF;
        int keySize = infoByte & 0x0F;
        // the high nibble gives the number of bytes to skip before the key
        int keyOffset = 1 + (infoByte >> 4);
        byte[] rotateKey = new byte[keySize];
        System.arraycopy(msg, keyOffset, rotateKey, 0, keySize);
        // Everything after the key is payload: msg.length minus header, skipped bytes and key.
        byte[] xorBytes = new byte[msg.length - keyOffset - keySize];
        System.arraycopy(msg, keyOffset + keySize, xorBytes, 0, xorBytes.length);
        byte[] key = rotateBytes(rotateKey);
        byte[] result = xorBytes(xorBytes, key);
        return result;
    }

    public static String decodeToString(byte[] msg) {
        try {
            return new String(Encode.getInstance().decodeBytes(msg), Charset.forName(""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
