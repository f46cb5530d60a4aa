package com.dorviza.dfs.grapholas.framework.crypt;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class to use a password based AES (Advanced Encryption Standard) to en-
 * and decode strings.
 *
 */
public class Crypt2String extends LogBase {

    /**
     * Generates a SecretKey Spec based on an MD5 hash of the password. If the
     * conversion does not work it will return NULL.
     *
     * @param password
     * @return
     */
    private static SecretKeySpec password2MD5Hash(String password) {
        byte[] key = null;

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(password.getBytes());
            key = m.digest();
        } catch (Exception ex) {
            staticLog(LogLevel.DEBUGLOW, "Could not convert String pasword to SecretKeySpec!", ex, Crypt2String.class);
            key = null;
        }

        return new SecretKeySpec(key, "AES");
    }

    /**
     * Decrypts an AES encrypted Base64 String to plain text.
     *
     * @param encryptedString
     * @param password
     * @return
     */
    public static String decryptStringAES(String encryptedString, String password) {
        // hashing the password
        SecretKeySpec sKeySpec = password2MD5Hash(password);

        // getting cipher
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, sKeySpec);

        String res = null;
        try {
            // decode the base64 encoded string
            byte[] output = cipher.doFinal(StringUtil.decodeBase64(encryptedString));
            // decrypt to textstring
            res = new String(output, Charset.forName("ISO-8859-1"));
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            staticLog(LogLevel.DEBUGLOW, "Error on decrypting String!", e, Crypt2String.class);
            res = null;
        }

        return res;
    }

    /**
     * decrypt as AES with the password from constants. see
     * com.dorviza.dfs.grapholas.framework.Constants.getDefaultPassword().
     *
     * @param encryptedString
     * @return
     */
    public static String decryptStringAES(String encryptedString) {
       return decryptStringAES(encryptedString, Constants.getDefaultPassword());
    }

    /**
     * AES z.B. für "Geheimtext"
     *
     * @param str
     *            Text welcher geschützt werden soll
     * @param password
     *            welchem für den AES genutzt wird
     * @return Text in Base64
     */
    public static String encryptStringAES(String str, String password) {

        // hashing the password
        SecretKeySpec sKeySpec = password2MD5Hash(password);

        // getting cipher
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, sKeySpec);

        byte[] output = null;
        try {
            output = cipher.doFinal(str.getBytes(Charset.forName("ISO-8859-1")));
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            staticLog(LogLevel.DEBUGLOW, "Error on encrypting String!", e, Crypt2String.class);
        }

        String base64 = StringUtil.encodeBase64(output);
        return new String(base64);
    }

    /**
     * Encrypts a string with a default password.
     *
     * @param str
     *            String to encrypt
     * @return encrypted string.
     */
    public static String encryptStringAES(String str) {
        return encryptStringAES(str, Constants.getDefaultPassword());
    }

    private static Cipher getCipher(int mode, SecretKeySpec sKeySpec) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e1) {
            staticLog(LogLevel.DEBUGLOW, "Error on getting Cipher instance!", e1, Crypt2String.class);
            return null;
        }

        try {
            cipher.init(mode, sKeySpec);
        } catch (InvalidKeyException e) {
            staticLog(LogLevel.DEBUGLOW, "Error on Cipher init!", e, Crypt2String.class);
            return null;
        }

        return cipher;

    }
}
