package com.lormetor.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES (ECB, PKCS5) of values the backend wants hidden, such as phone numbers. */
public class DesUtils {
    /** 8-byte key shared with the backend (setting). */
    public static String KEY = System.getProperty("feige.desKey", "feige123");

    /** UTF-8 text, DES-encrypted, Base64 (no line breaks). */
    public static String encryptDESwithBase64(String plain) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(utf8))));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(utf8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
