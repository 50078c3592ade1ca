/*
 * Provides AES/CBC encryption of byte arrays with a key derived from a password string, plus a
 * header-only file format that keeps large files cheap to decrypt. encryptHeader encrypts only the
 * first 512 bytes and puts their encrypted length in front as a 4-byte big-endian integer from
 * toBytes. decryptHeader reverses this: it reads that length with byteArrayToInt, decrypts the
 * head and streams the rest into a temp file. encrypt and decrypt both pass the password through
 * keyPadding, so two calls with the same password use the same key.
 */
package com.rentalio.kitaboocloud.common.encryption;

import android.content.Context;

import net.iharder.Base64;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class manage all the encryption and decryption operation.
 */
public class EncryptionManager {

    /**
     * Evaluates to 128; callers pass it as the size argument of encrypt, decrypt and the header
     * methods.
     */
    public final static int LIGHT_ENCRYPTION_SIZE = 512 / 4;

    public final static int STRONG_ENCRYPTION_SIZE = 512;

    /**
     * Number of leading plaintext bytes encryptHeader encrypts; shorter input makes its arraycopy
     * throw.
     */
    public final static int ENCRYPTION_BYTE_SIZE = 512;

    /**
     * Encrypts the first bytes of the content and returns the length of the
     * encrypted part, the encrypted part and the unencrypted rest appended together.
     *
     * @param content
     * @param password
     * @param encryption_size
     * @return
     * @throws Exception
     */
    public static byte[] encryptHeader(byte[] content, String password, int encryption_size) throws Exception {


        byte[] rawFirst128Bytes = new byte[ENCRYPTION_BYTE_SIZE];

        System.arraycopy(content, 0, rawFirst128Bytes, 0, ENCRYPTION_BYTE_SIZE);

        byte[] restOfTheBytes = new byte[content.length - rawFirst128Bytes.length];

        System.arraycopy(content, ENCRYPTION_BYTE_SIZE, restOfTheBytes, 0,
                content.length - ENCRYPTION_BYTE_SIZE);

        // AES with PKCS5 padding turns 512 bytes into 528, because input that is a multiple of 16
        // gains a full padding block; a 1000-byte file thus becomes 4 + 528 + 488 = 1020 bytes.
        byte[] first128BytesEncrypted = encrypt(rawFirst128Bytes, password, encryption_size);


        byte[] finaloutpiut = new byte[first128BytesEncrypted.length
                + restOfTheBytes.length];

        System.arraycopy(first128BytesEncrypted, 0, finaloutpiut, 0,
                first128BytesEncrypted.length);

        System.arraycopy(restOfTheBytes, 0, finaloutpiut,
                first128BytesEncrypted.length, restOfTheBytes.length);


        // The length is stored so decryptHeader knows where the encrypted head ends; 528 is stored
        // big-endian as 0, 0, 2, 16.
        byte[] lenthofencryptedbyte = toBytes(first128BytesEncrypted.length);

        byte[] finaloutpiutwithlen = new byte[lenthofencryptedbyte.length
                + finaloutpiut.length];

        System.arraycopy(lenthofencryptedbyte, 0, finaloutpiutwithlen, 0,
                lenthofencryptedbyte.length);

        System.arraycopy(finaloutpiut, 0, finaloutpiutwithlen,
                lenthofencryptedbyte.length, finaloutpiut.length);


        return finaloutpiutwithlen;
    }

    /**
     * This method is use to encrypt the data with the padded key.
     *
     * @param textToEncryptbyte
     * @param encryptionKey
     * @param encryptionsize
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] textToEncryptbyte, String encryptionKey,
                                 int encryptionsize) throws Exception {
        // Key and IV are both built from the same 16-character padded password, so equal input
        // with the same password always gives equal output.
        String password = keyPadding(encryptionKey);
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
        IvParameterSpec
                iv = new IvParameterSpec(password.getBytes());
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key, iv);
        return c.doFinal(textToEncryptbyte);
    }

    /**
     * This method returns the bytes as a hexadecimal string.
     *
     * @param buf
     * @return
     */
    public static String getHexString(byte[] buf) {
        String ciphertext = "";
        int x;
        for (int i = 0; i < buf.length; i++) {
            x = buf[i] & 0xff;
            x = x + 256;
            // Adding 256 forces three hex digits and substring(1) drops the leading one, giving a
            // zero-padded pair: byte 0x0A becomes 266, then "10a", then "0a".
            ciphertext += Integer.toString(x, 16).substring(1);
        }
        return ciphertext;
    }

    /**
     * This method is use to decrypt the header and copy the other bytes of the encrypted file.
     *
     * @param filePath
     * @param mEncryptionKey
     * @param encryptionSize
     * @return
     * @throws Exception
     */
    public static File decryptHeader(Context mContext, String filePath,
                                     String mEncryptionKey, int encryptionSize) throws Exception {

        File tempFile = null;
        byte[] encrypted = null;
        byte[] decrypted = null;
        int int_first_256_encryptedbytes = 0;

        // The temp file gets a random UUID name without dashes in the cache directory; the delete
        // and createNewFile leave it empty before writing.
        tempFile = File.createTempFile(
                UUID.randomUUID().toString().replace("-", ""), "dat",
                mContext.getCacheDir());
        if (tempFile.exists()) {
            tempFile.delete();
        }
        tempFile.createNewFile();

        RandomAccessFile r = new RandomAccessFile(filePath, "r");

        RandomAccessFile rw = new RandomAccessFile(tempFile, "rw");
        try {
            tempFile.deleteOnExit();

            byte[] _First256_encryptedbytes = new byte[4];
            // Reads the 4-byte big-endian length prefix written by encryptHeader; the encrypted
            // head follows right after it.
            r.read(_First256_encryptedbytes, 0, 4);
            int_first_256_encryptedbytes = byteArrayToInt(
                    _First256_encryptedbytes, 0);
            encrypted = new byte[int_first_256_encryptedbytes];
            r.seek(4);
            r.read(encrypted, 0, int_first_256_encryptedbytes);
            System.gc();

            // A wrong key normally fails here with a padding exception, which the catch below
            // rethrows after closing both files.
            decrypted = decrypt(encrypted, mEncryptionKey, encryptionSize);
            encrypted = null;
            System.gc();
            rw.write(decrypted);

            // Plain bytes begin after the prefix and the encrypted head; for a 528-byte head,
            // copying starts at offset 532.
            int i = 4 + int_first_256_encryptedbytes;
            byte[] cypher = new byte[1024 * 1024];
            // copy the unencrypted rest in 1 MB chunks
            while (i <= r.length()) {
                r.seek(i);
                int n = r.read(cypher, 0, 1024 * 1024);
                // Once i reaches the file length the read returns -1, so the write is skipped and
                // the loop ends.
                if (n > 0) {
                    rw.write(cypher, 0, n);
                }
                cypher = null;
                System.gc();

                cypher = new byte[1024 * 1024];
                decrypted = null;
                i = i + 1024 * 1024;
            }
            System.gc();
            r.close();

            rw.close();

        } catch (Exception e) {
            // Both files are closed before rethrowing; the temp file stays in the cache until
            // deleteOnExit runs.
            r.close();

            rw.close();
            throw e;

        }

        return tempFile;
    }

    /**
     * This method is use to decypt the data and return decrepted data.
     *
     * @param textToDecryptBytes
     * @param encryptionKey
     * @param encryptionSize
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] textToDecryptBytes,
                                 String encryptionKey, int encryptionSize) throws Exception {

        String password = keyPadding(encryptionKey);

        SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
        IvParameterSpec
                iv = new IvParameterSpec(password.getBytes());
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key, iv);
        // doFinal strips the PKCS5 padding, so the result has the original plaintext length.
        return c.doFinal(textToDecryptBytes);
    }

    /**
     * This method is use to convert four bytes into an int.
     *
     * @param b
     * @param offset
     * @return
     */
    public static int byteArrayToInt(byte[] b, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            // Big-endian, with byte 0 landing in the top 8 bits: {0, 0, 2, 16} gives 2 * 256 + 16
            // = 528, reversing toBytes.
            value += (b[i + offset] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * This method is use to pad the keypassword.
     *
     * @param password
     * @return
     */
    public static String keyPadding(String password) {
        // Base64 output is ASCII, so after padding or cutting to 16 characters, getBytes gives the
        // 16 bytes that AES-128 and the CBC IV need; "abc" becomes "YWJj" and then
        // "YWJj000000000000".
        password = Base64.encodeBytes(password.getBytes());


        StringBuilder sb = new StringBuilder(password);
        // pad String with zeros
        if (sb.length() < 16) {
            while (sb.length() < 16) {
                sb.append("0"); // Pad with 0's
            }

            return sb.toString();
        } else {
            // Longer encodings are cut to their first 16 characters, so passwords whose encodings
            // share those characters map to the same key.
            return sb.substring(0, 16);
        }

    }

    /**
     * This method is use to convert int into byte.
     *
     * @param res
     * @return
     */
    private static byte[] toBytes(int res) {
        byte[] buffer = new byte[4];
        // Stores the int most significant byte first, the order byteArrayToInt reads.
        buffer[0] = (byte) (res >> 24);
        buffer[1] = (byte) (res >> 16);
        buffer[2] = (byte) (res >> 8);
        buffer[3] = (byte) res;
        return buffer;
    }

}
