/*
 * Encrypts and decrypts strings with DES in ECB mode and PKCS5 padding, carrying ciphertext as
 * Base64 without line breaks. encrypt's output is decrypt's input for the same key; both return
 * null on any failure instead of throwing.
 */
package com.lorderen.calendar.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

    public static String decrypt(byte[] key, String text) {
        try {
            // DESKeySpec uses the first 8 bytes of key and throws if fewer are given, which ends
            // in a null result.
            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(keySpec);
            SecureRandom random = new SecureRandom();
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, securekey, random);
            // Base64 is decoded first, then decrypted, then the plaintext is read as UTF-8.
            byte[] result = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(byte[] key, String text) {
        try {
            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(keySpec);
            SecureRandom random = new SecureRandom();
            Cipher cipher= Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            // Plaintext bytes use the platform default charset while decrypt reads UTF-8;
            // Android's default charset is UTF-8, so the two match there.
            byte[] result = cipher.doFinal(text.getBytes());
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
