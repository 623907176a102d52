/*
 * Turns strings into Base64 ciphertext and back. Both directions derive the same key from the key
 * string, so a value encrypted here decrypts only with an equal key string.
 */
package ixrivik.american.dictionary.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding keyed by the MD5 of the key string, Base64 text without line breaks. The
 * bundled database and the offline pack are built with the same scheme.
 */
public class TextCipher {

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        // The same plain text and key always give the same ciphertext. The repositories rely on
        // this to match encrypted codes with SQL equality.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String cipher, String key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, secretKey(key));
        // A different key or damaged Base64 input makes doFinal or decode throw. Callers catch
        // Exception and keep the undecoded text.
        return new String(aes.doFinal(Base64.decode(cipher, Base64.NO_WRAP)), "UTF-8");
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // MD5 always yields 16 bytes, so the key is AES-128 whatever the length of the key string.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
    }
}
