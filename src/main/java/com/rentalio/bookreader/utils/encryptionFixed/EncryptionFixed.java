/*
 * Implements a file format in which only the leading block is AES encrypted. encryptHeader
 * encrypts the first ENCRYPTION_BYTE_SIZE bytes and lays the file out as a 4-byte big-endian
 * length, the encrypted header, then the rest unchanged. decryptHeader reverses that layout into a
 * cache file. encrypt and decrypt build the same cipher from the key returned by keyPadding, and
 * intToBytes and byteArrayToInt write and read the length prefix in the same byte order.
 */
package com.rentalio.bookreader.utils.encryptionFixed;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.ByteEncoder;

/*
 * AES helpers for files whose first bytes are encrypted and prefixed with
 * the length of the encrypted block.
 * */

public class EncryptionFixed {

    /**
     * Number of leading plaintext bytes that encryptHeader encrypts; with PKCS5 padding they grow
     * to 528 bytes.
     */
    public static final int ENCRYPTION_BYTE_SIZE = 512;
    public static final int LIGHT_ENCRYPTION_SIZE = 128;
    public static final int STRONG_ENCRYPTION_SIZE = 512;

    //Converts the bytes to a lowercase hex string
    public static String getHexString(byte[] b) throws Exception {

        String result = "";

        for (int i = 0; i < b.length; i++) {

            // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair: byte
            // 0x0A gives 10 + 256 = 266, "10a", then "0a".
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);

        }

        return result;

    }

    //Encryption of the data bytes along with selected key
    public static byte[] encrypt(byte[] mediaBuffer, String encKey,
                                 int bytes) throws Exception {

        // The padded 16-character key supplies both the AES key bytes and the CBC IV, so encrypt
        // and decrypt must pad the same way to agree. PKCS5 output is the input rounded up to the
        // next multiple of 16, with a whole extra block when the input is already aligned.
        encKey = keyPadding(encKey);

        SecretKeySpec sks = new SecretKeySpec(encKey.getBytes(), "AES");

        byte[] bytes1 = encKey.getBytes();

        IvParameterSpec ivx = new IvParameterSpec(bytes1);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, sks, ivx);

        return cipher.doFinal(mediaBuffer);

    }

    //Decryption of the data bytes along with selected decryption key
    public static byte[] decrypt(byte[] encMediaBuffer, String encKey,
                                 int bytes) throws Exception {

        // Any failure, such as a wrong key or bad padding, is printed and turned into a null
        // return rather than thrown, so callers have to expect null.
        try {

            System.gc();

            encKey = keyPadding(encKey);

            SecretKeySpec sks = new SecretKeySpec(encKey.getBytes(), "AES");

            byte[] bytes1 = encKey.getBytes();

            IvParameterSpec ivx = new IvParameterSpec(bytes1);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, sks, ivx);

            return cipher.doFinal(encMediaBuffer);

        } catch (Exception e) {

            e.printStackTrace();

            return null;

        }

    }

    /*Decrypting the encrypted file
     * @param context - context where this AES algorithm is called to get context specific
             temporary folder indirectly .
     * @param filePath - absolute path of the input file to be decrypted.
     * @param encKey - decryption key.
     * @param strongEncryption - encryption size passed on to the decryption.
    */

    public static File decryptHeader(Context context, String filePath,
                                     String encKey, int strongEncryption) throws Exception {

        // Creates an empty, uniquely named file in the cache directory and rebuilds the plaintext
        // there: the decrypted header first, then the remaining bytes copied after it. The input
        // must follow encryptHeader's layout.
        String randomFileName = UUID.randomUUID().toString().replace("-", "");

        File tempFile = File.createTempFile(randomFileName, "dat",
                                            context.getCacheDir());

        if (tempFile.exists()) {

            tempFile.delete();

        }

        tempFile.createNewFile();

        RandomAccessFile tempInputFile = new RandomAccessFile(filePath, "r");

        RandomAccessFile tempOutputFile = new RandomAccessFile(tempFile, "rw");

        try {

            tempFile.deleteOnExit();

            // The first 4 bytes hold the size of the encrypted header
            byte[] fileSizeBuffer = new byte[4];

            tempInputFile.read(fileSizeBuffer, 0, 4);

            int headerBytesSize = byteArrayToInt(fileSizeBuffer, 0);

            // A prefix outside 0 to 102400 is not used as a length.
            if (headerBytesSize < 0 || headerBytesSize > 102400) {

                // Fall back to the size of an encrypted 512-byte header
                headerBytesSize = 528;
            }

            byte[] bytesToDecrypt = new byte[headerBytesSize];

            tempInputFile.seek(4);

            tempInputFile.read(bytesToDecrypt, 0, headerBytesSize);

            System.gc();

            // decrypt returns null instead of throwing; writing a null array then throws, and the
            // catch below closes both files and rethrows.
            byte[] decryptedBytes = decrypt(bytesToDecrypt, encKey,
                                            strongEncryption);

            System.gc();

            tempOutputFile.write(decryptedBytes);

            int readBytes = 1024;

            // Copying starts after the prefix and header. For a 2020-byte file with a 528-byte
            // header it begins at 532, copies 1024 bytes, then the final 464, and stops when the
            // counter reaches 2580.
            int totalReadBytes = 4 + headerBytesSize;

            // The rest of the file is stored plain and copied in blocks
            while (totalReadBytes < tempInputFile.length()) {

                int bytesToBeRead = (int) ((tempInputFile.length() - totalReadBytes) < readBytes ?
                        (tempInputFile.length() - totalReadBytes) : readBytes);

                bytesToDecrypt = new byte[1024];

                tempInputFile.seek(totalReadBytes);

                tempInputFile.read(bytesToDecrypt, 0, bytesToBeRead);

                tempOutputFile.write(bytesToDecrypt, 0, bytesToBeRead);

                System.gc();

                totalReadBytes += readBytes;

            }

            System.gc();

            tempInputFile.close();

            tempOutputFile.close();

            return tempFile;

        } catch (Exception err) {

            tempInputFile.close();

            tempOutputFile.close();

            throw err;

        }

    }

    //Reading a big-endian int from four bytes of the array
    public static int byteArrayToInt(final byte[] bits,
                                     final int startingIndex) {

        // Bytes 0, 0, 2, 16 give 2 × 256 + 16 = 528, the inverse of intToBytes.
        int raw = 0;

        for (int index = 0; index < 4; index++) {

            int shift = (4 - 1 - index) * 8;

            raw += (bits[index + startingIndex] & 0x000000FF) << shift;

        }

        return raw;

    }

    //Deriving a 16 character key from the given key value
    public static String keyPadding(String keyValue) {
        // The result is always exactly 16 characters: a 10-character encoding gets six '0'
        // characters appended, and a longer one is cut to its first 16.
        String ivx = ByteEncoder.encode(keyValue.getBytes());
        StringBuilder builder = new StringBuilder(ivx);
        if (builder.length() < 16) {
            while (builder.length() < 16) {
                builder.append("0");
            }
            ivx = builder.toString();
        } else {
            ivx = builder.substring(0, 16);
        }
        return ivx;
    }

    public static byte[] encryptHeader(byte[] allBytes, String encKey,
                                       int encyptionSize) throws Exception {

        // allBytes must hold at least ENCRYPTION_BYTE_SIZE bytes, otherwise the copy below throws.
        // For a 2000-byte input, the 512-byte header encrypts to 528 bytes and the result is 4 +
        // 528 + 1488 = 2020 bytes.
        byte[] onlyHeaderBytes = new byte[ENCRYPTION_BYTE_SIZE];

        //Splitting the header bytes off from the rest of the data
        System.arraycopy(allBytes, 0, onlyHeaderBytes, 0,
                         ENCRYPTION_BYTE_SIZE);

        byte[] onlyRemainingBytes = new byte[allBytes.length
                                             - ENCRYPTION_BYTE_SIZE];

        System.arraycopy(allBytes, ENCRYPTION_BYTE_SIZE, onlyRemainingBytes, 0,
                         onlyRemainingBytes.length);

        byte[] encryptedHeader = encrypt(onlyHeaderBytes, encKey,
                                         encyptionSize);

        byte[] onlyEncryptedBytesAndRest = new byte[onlyRemainingBytes.length
                                                    + encryptedHeader.length];

        System.arraycopy(encryptedHeader, 0, onlyEncryptedBytesAndRest, 0,
                         encryptedHeader.length);

        System.arraycopy(onlyRemainingBytes, 0,
                         onlyEncryptedBytesAndRest,
                         encryptedHeader.length, onlyRemainingBytes.length);

        // The prefix records the encrypted header length rather than 512, because decryptHeader
        // needs that count to know how many bytes to hand to the cipher.
        byte[] headerOfFileWithOriginalBytesSize = intToBytes(encryptedHeader.length);

        byte[] finalBytesWithSizeAsFirst4Bytes = new byte[headerOfFileWithOriginalBytesSize.length
                                                          + onlyEncryptedBytesAndRest.length];

        //Copying Length of the encrypted data
        System.arraycopy(headerOfFileWithOriginalBytesSize, 0,
                         finalBytesWithSizeAsFirst4Bytes, 0,
                         headerOfFileWithOriginalBytesSize.length);

        System.arraycopy(onlyEncryptedBytesAndRest, 0,
                         finalBytesWithSizeAsFirst4Bytes,
                         headerOfFileWithOriginalBytesSize.length,
                         onlyEncryptedBytesAndRest.length);

        return finalBytesWithSizeAsFirst4Bytes;

    }

    private static byte[] intToBytes(final int data) {
        return new byte[]{(byte) ((data >> 24) & 0xff),
                (byte) ((data >> 16) & 0xff), (byte) ((data >> 8) & 0xff),
                (byte) ((data >> 0) & 0xff), };
    }

}
