/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a key and IV fixed in
 * the constructor, and converts between byte arrays and lowercase hex. Each encrypt or decrypt
 * call re-initialises the one Cipher held by the instance, so all calls on an instance share that
 * state. encrypt space-pads the text before encrypting, so decrypted bytes keep those trailing
 * spaces.
 */
package com.sysalio.teog.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;
    private Cipher cipher;
    private String ivString;
    private String keyString;

    /**
     * If getInstance fails, the error is only printed and cipher stays null, so later encrypt or
     * decrypt calls fail inside their try and are rethrown with their prefix.
     */
    public AesCipher() {
        ivString = "fgeodr1029384756";
        keyString = "YOUR_AES_KEY_16B";
        ivSpec = new IvParameterSpec(ivString.getBytes());
        keySpec = new SecretKeySpec(keyString.getBytes(), "AES");
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, with a leading zero below 16: bytes {10, -1}
     * give "0aff". An empty array gives "".
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return null;
        String result = "";
        for (int i = 0; i < buf.length; i++) {
            result += ((buf[i] & 0xFF) < 16 ? "0" : "") + Integer.toHexString((buf[i] & 0xFF));
        }
        return result;
    }

    public static byte[] fromHex(String hex) {
        if (hex == null)
            return null;
        // Input shorter than two characters yields null. An odd length drops the last character,
        // so "0a1" gives one byte. Non-hex pairs throw NumberFormatException.
        if (hex.length() < 2)
            return null;
        byte[] raw = new byte[hex.length() / 2];
        for (int i = 0; i < raw.length; i++) {
            int j = i * 2;
            raw[i] = (byte) Integer.parseInt(hex.substring(j, j + 2), 16);
        }
        return raw;
    }

    /* Pads with spaces up to the next multiple of 16 characters. */
    private static String padToBlock(String in) {
        int len = in.length();
        int mod = len % 16;
        // A length already on a 16 boundary still gets a full block of spaces: 5 characters become
        // 16, and 16 become 32. The count is in characters, not encoded bytes.
        int rest = 16 - mod;
        for (int i = 0; i < rest; i++) {
            in += " ";
        }
        return in;
    }

    public byte[] decrypt(String value) throws Exception {
        if (value == null || value.length() == 0) throw new Exception("Empty string");
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] original = cipher.doFinal(fromHex(value));
            return original;
        } catch (Exception e) {
            // Any failure is rethrown as a plain Exception carrying only the message, so the
            // original type and stack trace are lost.
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    public byte[] encrypt(String value) throws Exception {
        if (value == null || value.length() == 0) throw new Exception("Empty string");
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(padToBlock(value).getBytes());
            return encrypted;
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }
}
