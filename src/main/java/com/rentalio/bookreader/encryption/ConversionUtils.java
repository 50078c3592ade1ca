/*
 * Turns a stored media path into something the reader can use, decrypting first while mIsencrypted
 * is true. getAssetFromPath picks a helper by TYPE_ code, and each helper returns a different kind
 * of object: a temp path string for audio and video, a File for image files, or an ImageView
 * holding the decoded bitmap for images and thumbnails. Audio is fully decrypted in memory through
 * EncryptionManager.decrypt and written to a cache file by getMediaTemp. The other types go
 * through decryptData, which decrypts only the header via EncryptionFixed and retries with an
 * ISBN-derived key. encryptAllAssetsInFolder is the write side, and setKey must run before
 * encrypt_external_link because that method reads the static key.
 */
package com.rentalio.bookreader.encryption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.rentalio.bookreader.utils.encryptionFixed.EncryptionFixed;
import com.rentalio.commons.sdkDatamodel.SDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 
 * This class is used for the conversion of the given path of media element to
 * decrypted Java Object(View or File) based on the coresponding media type
 */

public class ConversionUtils {

    /**
     * Written only by setKey and read only by encrypt_external_link, so it is null until setKey
     * has run.
     */
    private static String mEncryptionKey;

    /**
     * Nothing shown ever changes this, so every getter takes its decrypting branch; the plain-path
     * branches run only if it becomes false.
     */
    private static boolean mIsencrypted = true;

    /**
     * Media type codes accepted by getAssetFromPath; any other value makes that method return
     * null.
     */
    public final static int TYPE_AUDIO = 0;

    public final static int TYPE_VIDEO = 1;

    public final static int TYPE_IMAGE = 2;

    public final static int TYPE_THUMBNAIL = 3;

    public final static int TYPE_IMAGE_FILE = 4;

    public ConversionUtils(Context aContext) {

    }

    /**
     * Reads the whole file into one array sized by file.length() and decrypts it as a single
     * buffer, so memory use is roughly twice the file size. This matches the whole-file encrypt
     * that encryptAllAssetsInFolder applies to .mp3 files.
     */
    private static byte[] decryptAudio(String aFilePath, String aKey) throws Exception {
        File file = new File(aFilePath);
        byte[] fileBytes = new byte[(int) file.length()];
        FileInputStream inputStream = new FileInputStream(file);
        inputStream.read(fileBytes);
        inputStream.close();
        return EncryptionManager.decrypt(fileBytes, aKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);

    }

    /**
     * Returns the decrypted temp file produced by EncryptionFixed.decryptHeader. If the first
     * attempt throws, that exception is dropped and the ISBN-derived key is tried instead. When no
     * current ISBN is set, the method returns null without throwing.
     */
    private static File decryptData(Context aContext, String aFilePath, String aKey)
            throws Exception {
        File returnFile;
        try {
            returnFile = EncryptionFixed.decryptHeader(aContext, aFilePath, aKey,
                    EncryptionManager.LIGHT_ENCRYPTION_SIZE);
        } catch (Exception e) {
            // Retry with a key built from the current book ISBN (last four characters moved to the front)
            String secondPartKey;
            returnFile = null;

            if (SDKManager.getInstance().getCurrentBookISBN() != null
                    && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {
                String isbn = SDKManager.getInstance().getCurrentBookISBN();
                // Example: ISBN "9781234567890" gives first part "978123456" and last four "7890",
                // so the retry key is "7890978123456". An ISBN shorter than four characters makes
                // substring throw.
                secondPartKey = isbn.substring(0, isbn.length() - 4);
                secondPartKey = SDKManager.getInstance().getCurrentBookISBN()
                        .substring(SDKManager.getInstance().getCurrentBookISBN().length() - 4)
                        + secondPartKey;

                // Unlike the first attempt, a failure here propagates to the caller.
                returnFile = EncryptionFixed.decryptHeader(aContext, aFilePath, secondPartKey,
                        EncryptionManager.LIGHT_ENCRYPTION_SIZE);
            }

        }
        return returnFile;
    }

    /**
     * Walks the tree recursively and overwrites each file in place. Files ending in .mp3 get
     * whole-file encrypt; every other file gets encryptHeader's length-prefixed layout, which
     * decryptHeader reads back. A non-directory argument does nothing.
     */
    public static void encryptAllAssetsInFolder(Context aContext, File aFile, String aKey)
            throws Exception {
        if (aFile.isDirectory()) {
            File[] children = aFile.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) encryptAllAssetsInFolder(aContext, children[i], aKey);
                else {
                    byte[] fileBytes = new byte[(int) children[i].length()];
                    FileInputStream inputStream = new FileInputStream(children[i]);
                    inputStream.read(fileBytes);
                    inputStream.close();
                    byte[] enecryptedFile;
                    // The extension test is case-sensitive, so a file named ".MP3" takes the
                    // header branch.
                    if (children[i].getPath().endsWith(".mp3")) {
                        enecryptedFile = EncryptionManager.encrypt(fileBytes, aKey,
                                EncryptionManager.LIGHT_ENCRYPTION_SIZE);
                    } else {
                        // encryptHeader needs at least 512 bytes, so a smaller file makes this
                        // throw and stops the walk partway through.
                        enecryptedFile = EncryptionManager.encryptHeader(fileBytes, aKey,
                                EncryptionManager.LIGHT_ENCRYPTION_SIZE);
                    }
                    FileOutputStream outputStream = new FileOutputStream(children[i]);
                    outputStream.write(enecryptedFile);
                    outputStream.close();
                }
            }
        }
    }

    /**
     * Encrypts the URI's bytes with the key set by setKey. It returns Base64.DEFAULT text, which
     * contains line breaks.
     */
    public static String encrypt_external_link(String aURI) throws Exception {
        byte[] encrypt_uri = new byte[aURI.length()];
        encrypt_uri = EncryptionManager.encrypt(aURI.getBytes(), mEncryptionKey,
                EncryptionManager.LIGHT_ENCRYPTION_SIZE);
        return Base64.encodeToString(encrypt_uri, Base64.DEFAULT);
    }

    public static Object getAssetFromPath(Context aContext, String aFilePath, int aMediaType,
                                          String aEncryptionKey) throws Exception {
        switch (aMediaType) {
            case TYPE_AUDIO:
                return getDecryptedAudioFromPath(aContext, aFilePath, aEncryptionKey);
            case TYPE_VIDEO:
                return getDecryptedVideoFromPath(aContext, aFilePath, aEncryptionKey);
            case TYPE_IMAGE:
                return getDecryptedImageFromPath(aContext, aFilePath, aEncryptionKey);
            case TYPE_THUMBNAIL:
                return getDecryptedThumbnailFromPath(aContext, aFilePath, aEncryptionKey);
            case TYPE_IMAGE_FILE:
                return getDecryptedImageFileFromPath(aContext, aFilePath, aEncryptionKey);
            default:
                return null;
        }
    }

    // Method to retrive encrypted Audio file
    private static Object getDecryptedAudioFromPath(Context aContext, String aFilePath,
                                                    String aKey) throws Exception {
        byte[] decryptedData;
        String dataPath;
        // The result is a String: the decrypted temp path, or null if getMediaTemp failed. If
        // decryption runs out of memory, the still-encrypted original path is returned instead.
        if (mIsencrypted) {
            try {
                decryptedData = decryptAudio(aFilePath, aKey);
                dataPath = getMediaTemp(aContext, decryptedData);
                return dataPath;
            } catch (OutOfMemoryError e) {
                return aFilePath;

            }

        } else return aFilePath;
    }

    // Method to retrive encrypted Image file
    private static Object getDecryptedImageFileFromPath(Context aContext, String aFilePath,
                                                        String aKey) throws Exception {
        File tempFile = null;
        if (mIsencrypted) {
            // May be null when decryptData finds no ISBN to retry with.
            tempFile = decryptData(aContext, aFilePath, aKey);
        } else {
            tempFile = new File(aFilePath);
        }
        return tempFile;
    }

    // Method to retrive encrypted Image file
    private static Object getDecryptedImageFromPath(Context aContext, String aFilePath, String aKey)
            throws Exception {
        if (mIsencrypted) {
            Bitmap bitmap;
            // The decrypted temp file is not deleted here; it stays in the cache directory until
            // the process exits, through deleteOnExit.
            File temp = decryptData(aContext, aFilePath, aKey);
            bitmap = BitmapFactory.decodeFile(temp.getPath());
            View iv = new ImageView(aContext);
            BitmapDrawable d = new BitmapDrawable(bitmap);
            // Set as background rather than image content, so the bitmap is stretched to the
            // view's bounds.
            iv.setBackgroundDrawable(d);
            return iv;
        } else {
            Drawable d = Drawable.createFromPath(aFilePath);
            View iv = new ImageView(aContext);
            iv.setBackgroundDrawable(d);
            return iv;
        }

    }

    // Method to retrive encrypted thumbnail file
    private static Object getDecryptedThumbnailFromPath(Context aContext, String aFilePath,
                                                        String aKey) throws Exception {
        Bitmap bitmap;
        if (mIsencrypted) {
            File temp = decryptData(aContext, aFilePath, aKey);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder rounds sample sizes down to a power of two, so 3 acts as 2: a 1200x900
            // image is decoded at 600x450.
            options.inSampleSize = 3;
            bitmap = BitmapFactory.decodeFile(temp.getPath(), options);
            View iv = new ImageView(aContext);
            BitmapDrawable d = new BitmapDrawable(bitmap);
            iv.setBackgroundDrawable(d);
            return iv;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            bitmap = BitmapFactory.decodeFile(aFilePath, options);
            View iv = new ImageView(aContext);
            BitmapDrawable d = new BitmapDrawable(bitmap);
            iv.setBackgroundDrawable(d);
            return iv;

        }

    }

    // Method to retrive encrypted Video file
    private static Object getDecryptedVideoFromPath(Context aContext, String aFilePath, String aKey)
            throws Exception {
        if (mIsencrypted) {
            try {
                // Returns a path string, not a File, so the result matches the unencrypted branch.
                File file = decryptData(aContext, aFilePath, aKey);
                return file.getPath();
            } catch (OutOfMemoryError e) {
                // A sentinel string is returned in place of a path, so callers must compare
                // against it before opening the result.
                return "Error: Video";
            }
        } else return aFilePath;
    }

    /**
     * Writes the bytes to a randomly named cache file and returns its path, or null on
     * IOException. The suffix has no dot, so names end in "dat".
     */
    private static String getMediaTemp(Context aContext, byte[] aUintArray) {
        File file;
        String defaultFileName = null;
        try {
            defaultFileName = UUID.randomUUID().toString().replace("-", "");
            file = File.createTempFile(defaultFileName, "dat", aContext.getCacheDir());
            // createTempFile has already created the file; deleting and recreating it leaves an
            // empty file, which is then registered for deletion at exit.
            if (file.exists()) file.delete();
            file.createNewFile();
            file.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(aUintArray);
            fos.close();
            return file.getPath();
        } catch (IOException ex) {

        }
        return null;
    }

    /**
     * Must be called before encrypt_external_link, which otherwise runs with a null key.
     */
    public static void setKey(String aKey) {
        mEncryptionKey = aKey;
    }

}
