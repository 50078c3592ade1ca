/*
 * Provides the AES routines behind ConversionUtils. encrypt and decrypt run AES/CBC over a whole
 * buffer, using keyPadding's 16-character string as both key and IV. encryptHeader writes the
 * layout [4-byte big-endian length][encrypted first 512 bytes][unencrypted remainder], and
 * decryptHeader and decryptHeaderToByte reverse it, copying the remainder through a cache temp
 * file in 10 KB chunks. decryptForkey and getKey form a separate AES/ECB path with a SHA-1-derived
 * key. toBytes and byteArrayToInt must agree on byte order for the header length to round-trip.
 */
package com.rentalio.bookreader.encryption;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.ByteEncoder;

/**
 * 
 * This class is used for the encryption and decryption of the data based on the
 * encryption key provided.Also it manages the keys and its size of the
 * encryption.
 * 
 */

public class EncryptionManager {

    /**
     * Number of leading plaintext bytes that encryptHeader encrypts; after PKCS5 padding they
     * become 528 bytes of ciphertext.
     */
    public static final int ENCRYPTION_BYTE_SIZE = 512;

    public static final int LIGHT_ENCRYPTION_SIZE = 128;

    public static final int STRONG_ENCRYPTION_SIZE = 512;

    /**
     * Reads four bytes big-endian from aOffset; masking with 0xFF stops sign extension. Example:
     * 00 00 02 10 gives 528.
     */
    public static int byteArrayToInt(byte[] b, int aOffset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i + aOffset] & 0x000000FF) << shift;
        }
        return value;
    }

    public static byte[] decrypt(byte[] aText, String aKey, int aByteLength)
            throws Exception {
        // The padded string's bytes serve as the 16-byte AES-128 key and also as the IV, so
        // encrypt must derive them the same way to round-trip.
        String passwordtest = keyPadding(aKey);
        SecretKeySpec skeySpec = new SecretKeySpec(passwordtest.getBytes(), "AES");
        byte[] abyte = passwordtest.getBytes();
        IvParameterSpec ivSpec = new IvParameterSpec(abyte);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        return cipher.doFinal(aText);
    }

    /**
     * The input is first decoded with ByteEncoder, then decrypted in ECB mode with the SHA-1-based
     * key from getKey.
     */
    public static byte[] decryptForkey(byte[] text, String myPassword, int paramInt)
            throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, getKey(myPassword));
        return cipher.doFinal(ByteEncoder.decodeBytes(text));
    }

    /**
     * Returns a new cache temp file holding the decrypted header followed by the copied remainder.
     * The caller owns the file, which is otherwise removed only at process exit.
     */
    public static File decryptHeader(Context aContext, String aPath, String aKey, int aByteLength)
            throws Exception {
        RandomAccessFile enc_getter;
        RandomAccessFile dec_getter;
        File enc_file;
        String defaultFileName = UUID.randomUUID().toString().replace("-", "");
        ;
        enc_file = File.createTempFile(defaultFileName, "dat",
                aContext.getCacheDir());
        if (enc_file.exists()) {
            enc_file.delete();
        }
        enc_file.createNewFile();
        enc_getter = new RandomAccessFile(aPath, "r");
        dec_getter = new RandomAccessFile(enc_file, "rw");
        try {
            enc_file.deleteOnExit();
            byte[] headerlength = new byte[4];
            enc_getter.read(headerlength, 0, 4);
            // This is the ciphertext length written by encryptHeader, 528 for a 512-byte header,
            // so the remainder starts at offset 532.
            int encyptedBytes = byteArrayToInt(headerlength, 0);
            byte[] encryptedHeader = new byte[encyptedBytes];
            long newstartposition = 4;
            enc_getter.seek(newstartposition);
            enc_getter.read(encryptedHeader, 0, encyptedBytes);
            byte[] decrypt_temp;
            System.gc();
            decrypt_temp = decrypt(encryptedHeader, aKey, aByteLength);
            System.gc();
            dec_getter.write(decrypt_temp);
            newstartposition = encyptedBytes + 4;
            // Copies in 10,240-byte steps. Example: for a 25,000-byte file with the body at 532,
            // reads start at 532, 10772 and 21012, and the last returns 3988 bytes. When the
            // position equals the length, read returns -1, which the read > 0 check skips.
            while (newstartposition <= enc_getter.length()) {
                byte[] temp_data;
                temp_data = new byte[1024 * 10];
                enc_getter.seek(newstartposition);
                int read = enc_getter.read(temp_data, 0, temp_data.length);
                if (read > 0) {
                    dec_getter.write(temp_data, 0, read);
                }
                System.gc();
                newstartposition = newstartposition + 1024 * 10;
            }
            System.gc();
            enc_getter.close();
            dec_getter.close();
        } catch (Exception e) {
            enc_getter.close();
            dec_getter.close();
            throw e;
        }
        return enc_file;
    }

    /**
     * Does the same header decryption as decryptHeader, then reads the temp file back into memory
     * and deletes it. The whole decrypted file must therefore fit in one int-sized array.
     */
    public static byte[] decryptHeaderToByte(Context aContext, String aPath, String aKey, int aByteLength)
            throws Exception {
        RandomAccessFile enc_getter;
        RandomAccessFile dec_getter;
        File enc_file;
        String defaultFileName = UUID.randomUUID().toString().replace("-", "");
        ;
        enc_file = File.createTempFile(defaultFileName, "dat",
                aContext.getCacheDir());
        if (enc_file.exists()) {
            enc_file.delete();
        }
        enc_file.createNewFile();
        enc_getter = new RandomAccessFile(aPath, "r");
        dec_getter = new RandomAccessFile(enc_file, "rw");
        try {
            enc_file.deleteOnExit();
            byte[] headerlength = new byte[4];
            enc_getter.read(headerlength, 0, 4);
            int encyptedBytes = byteArrayToInt(headerlength, 0);
            byte[] encryptedHeader = new byte[encyptedBytes];
            long newstartposition = 4;
            enc_getter.seek(newstartposition);
            enc_getter.read(encryptedHeader, 0, encyptedBytes);
            byte[] decrypt_temp;
            System.gc();
            decrypt_temp = decrypt(encryptedHeader, aKey, aByteLength);
            System.gc();
            dec_getter.write(decrypt_temp);
            newstartposition = encyptedBytes + 4;
            while (newstartposition <= enc_getter.length()) {
                byte[] temp_data;
                temp_data = new byte[1024 * 10];
                enc_getter.seek(newstartposition);
                int read = enc_getter.read(temp_data, 0, temp_data.length);
                if (read > 0) {
                    dec_getter.write(temp_data, 0, read);
                }
                System.gc();
                newstartposition = newstartposition + 1024 * 10;
            }
            System.gc();
            enc_getter.close();
            dec_getter.close();
        } catch (Exception e) {
            enc_getter.close();
            dec_getter.close();
            throw e;
        }

        byte[] bytes = new byte[(int) enc_file.length()];
        FileInputStream fis = new FileInputStream(enc_file);
        fis.read(bytes);
        fis.close();
        enc_file.delete();

        return bytes;
    }

    /**
     * Mirror of decrypt. PKCS5 padding always adds 1 to 16 bytes, so a 512-byte input yields 528
     * bytes.
     */
    public static byte[] encrypt(byte[] aText, String key, int aByteLength)
            throws Exception {
        String passwordtest = keyPadding(key);
        SecretKeySpec skeySpec = new SecretKeySpec(passwordtest.getBytes(), "AES");
        byte[] abyte = passwordtest.getBytes();
        IvParameterSpec ivSpec = new IvParameterSpec(abyte);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        return cipher.doFinal(aText);
    }

    /**
     * The 20-byte SHA-1 digest is truncated to 16 bytes for an AES-128 key; the method returns
     * null if either checked exception occurs.
     */
    public static SecretKeySpec getKey(String aMyKey) {
        MessageDigest sha = null;
        try {
            byte[] key = (aMyKey).getBytes("UTF-8");
            sha = MessageDigest.getInstance("SHA-1");
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            return secretKeySpec;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes the key bytes with ByteEncoder, then right-pads with '0' or truncates to exactly 16
     * characters. Example: encoded "abc" becomes "abc0000000000000".
     */
    public static String keyPadding(String String1) {
        String hoxdecoded_string = ByteEncoder.encodeToString(String1
                .getBytes());
        StringBuilder builder = new StringBuilder(hoxdecoded_string);

        if (builder.length() < 16) {
            while (builder.length() < 16) {
                builder.append("0");
            }
            return builder.toString();
        } else {
            return builder.substring(0, 16);
        }
    }

    /**
     * Needs aText of at least 512 bytes, or the first arraycopy throws. Output size is 4 + 528 +
     * (n - 512): a 2000-byte input gives 2020 bytes.
     */
    public static byte[] encryptHeader(byte[] aText, String aKey, int aByteLength)
            throws Exception {
        byte[] headerContent = new byte[ENCRYPTION_BYTE_SIZE];
        System.arraycopy(aText, 0, headerContent, 0, ENCRYPTION_BYTE_SIZE);

        byte[] bodyBytes = new byte[aText.length - ENCRYPTION_BYTE_SIZE];
        System.arraycopy(aText, ENCRYPTION_BYTE_SIZE, bodyBytes, 0, aText.length - ENCRYPTION_BYTE_SIZE);

        headerContent = encrypt(headerContent, aKey,
                aByteLength);

        byte[] encrypted = new byte[headerContent.length + bodyBytes.length];
        System.arraycopy(headerContent, 0, encrypted, 0, headerContent.length);
        System.arraycopy(bodyBytes, 0, encrypted, headerContent.length, bodyBytes.length);
        // The prefix stores the ciphertext length, not 512, so decryptHeader knows how many bytes
        // to decrypt before the body begins.
        byte[] lengthOfHeader = toBytes(headerContent.length);
        byte[] joinedArray = new byte[lengthOfHeader.length + encrypted.length];
        System.arraycopy(lengthOfHeader, 0, joinedArray, 0, lengthOfHeader.length);
        System.arraycopy(encrypted, 0, joinedArray, lengthOfHeader.length, encrypted.length);

        return joinedArray;
    }

    /**
     * Emits two lowercase hex digits per byte; adding 0x100 keeps the leading zero. Example: 0x0A
     * becomes "10a", and substring(1) leaves "0a".
     */
    public static String getHexString(byte[] aB) throws Exception {
        String str_key = "";
        for (int i = 0; i < aB.length; i++) {
            str_key += Integer.toString((aB[i] & 0xff) + 0x100, 16).substring(1);
        }
        return str_key;

    }

    /**
     * Big-endian inverse of byteArrayToInt: 528 becomes 00 00 02 10.
     */
    private static byte[] toBytes(int i) {
        byte[] result = new byte[4];

        result[0] = (byte) (i >> 24);
        result[1] = (byte) (i >> 16);
        result[2] = (byte) (i >> 8);
        result[3] = (byte) i;

        return result;
    }
}
