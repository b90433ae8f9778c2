/*
 * Encrypts strings with Triple DES in CBC mode with PKCS5 padding and Base64-encodes the result;
 * decode reverses this. The one-argument forms use the built-in key and IV. Each call builds a
 * fresh key and cipher.
 */
package com.daldezo.api.security.des3;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3 {

    private static final String encoding = "utf-8";
    private static final String secretKey = "PLACEHOLDER_SECRET_KEY_24B";
    private static final String iv = "01234321";

    public static String encode(String value) throws Exception{
        return encode(value, secretKey, iv);
    }

    public static String encode(String value, String secret, String iv) throws Exception{
        // DESedeKeySpec needs at least 24 bytes from secret and uses only the first 24.
        DESedeKeySpec keySpec = new DESedeKeySpec(secret.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // CBC with this cipher needs an 8-byte IV; the default iv is 8 ASCII characters.
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, ips);

        // Plaintext is encoded as UTF-8, while key and IV bytes use the platform default charset.
        String encryptedData = Base64.encode(cipher.doFinal(value.getBytes(encoding)));
        return encryptedData;
    }

    public static String decode(String value) throws Exception{
        return decode(value, secretKey, iv);
    }

    public static String decode(String value, String secret, String iv) throws Exception{
        DESedeKeySpec keySpec = new DESedeKeySpec(secret.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key, ips);
        // Fails, typically with a padding error, if value was not made with the same secret and
        // iv.
        byte[] decrypedData = cipher.doFinal(Base64.decode(value));
        String decrypedValue = new String(decrypedData, encoding);
        return decrypedValue;
    }
}
