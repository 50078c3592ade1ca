/*
 * Decrypts media assets into forms the UI can use and encrypts asset folders in place, both
 * through EncryptionManager. getAssetFromPath picks one private helper per media kind from an
 * integer type. The image, thumbnail, video and image-file helpers decrypt through decryptData,
 * which writes a decrypted temp file in the cache directory. Audio is instead read whole,
 * decrypted in memory and written back out with getMediaTemp. encryptAllAssetsInFolder writes the
 * two formats those readers expect, and encrypt_external_link uses the key stored by setKey, so
 * setKey must run first.
 */
package com.rentalio.kitaboocloud.common.encryption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ConversionUtils {

    /**
     * The TYPE_ values are the inputType codes getAssetFromPath switches on; its cases use the
     * literals 0 to 4, so renumbering these breaks the mapping.
     */
    public final static int TYPE_AUDIO = 0;

    public final static int TYPE_VIDEO = 1;

    public final static int TYPE_IMAGE = 2;

    public final static int TYPE_THUMBNAIL = 3;

    public final static int TYPE_IMAGE_FILE = 4;

    /**
     * Key used only by encrypt_external_link; every other method takes its key as a parameter of
     * the same name, which shadows this field.
     */
    private static String mEncryptionKey;

    /**
     * Chooses, in every getDecrypted helper, between decrypting through a temp file and reading
     * the given path directly.
     */
    private static boolean mIsencrypted = true;

    public ConversionUtils(Context mContext) {
    }

    /**
     * This method is use to decrypt all the input assets and return result
     * according to the input type.
     */

    public static Object getAssetFromPath(Context mContext, String path, int inputType, String mEncryptionKey) throws Exception {

        // The result type depends on inputType: a path String for audio and video, an ImageView
        // for image and thumbnail, a File for TYPE_IMAGE_FILE, and null for any other code, so
        // callers must cast by the type they asked for.
        switch (inputType) {
            case 0:
                return getDecryptedAudioFromPath(mContext, path, mEncryptionKey);
            case 1:
                return getDecryptedVideoFromPath(mContext, path, mEncryptionKey);
            case 2:
                return getDecryptedImageFromPath(mContext, path, mEncryptionKey);
            case 3:
                return getDecryptedThumbnailFromPath(mContext, path, mEncryptionKey);
            case 4:
                return getDecryptedImageFileFromPath(mContext, path, mEncryptionKey);
            default:
                return null;
        }
    }

    private static File decryptData(Context mContext, String path, String mEncryptionKey) throws Exception {

        File temp_file = null;


        // decryptHeader expects a 4-byte length prefix, the encrypted head, then plain bytes, as
        // written by encryptHeader; the returned file lives in the app cache directory.
        temp_file = EncryptionManager.decryptHeader(mContext, path, mEncryptionKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);

        return temp_file;
    }

    /**
     * This method is use to decrypt the audio file and return the decrypted bytes.
     */
    private static byte[] decryptAudio(String path, String mEncryptionKey) throws Exception {

        File pwdFile = new File(path);
        // The whole file is read into one array sized from its length, so memory use equals the
        // file size; this is why the audio caller catches OutOfMemoryError.
        byte[] pwdBytes = new byte[(int) pwdFile.length()];
        FileInputStream pwdfin = new FileInputStream(pwdFile);
        pwdfin.read(pwdBytes);

        pwdfin.close();

        // Decrypts the entire buffer, matching the whole-file format that encryptAllAssetsInFolder
        // writes for .mp3 files.
        return EncryptionManager.decrypt(pwdBytes, mEncryptionKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
    }

    /**
     * This method is use to decrpt the image and return the decrypted image in imageview.
     */
    private static Object getDecryptedImageFromPath(Context mContext, String path, String mEncryptionKey2) throws Exception {

        if (mIsencrypted) {
            File imageTemp = decryptData(mContext, path, mEncryptionKey2);

            // The bitmap comes from the decrypted temp copy, and the ImageView shows it as its
            // background, not as its image content.
            Bitmap bitmap = BitmapFactory.decodeFile(imageTemp.getPath());

            ImageView imageViewPic = new ImageView(mContext);

            imageViewPic.setBackgroundDrawable(new BitmapDrawable(bitmap));

            return imageViewPic;
        } else {
            Drawable bitmap = Drawable.createFromPath(path);

            ImageView imageViewPic = new ImageView(mContext);

            imageViewPic.setBackgroundDrawable(bitmap);

            return imageViewPic;
        }
    }

    private static Object getDecryptedImageFileFromPath(Context mContext, String path, String encryptionKey) throws Exception {
        return mIsencrypted ? decryptData(mContext, path, encryptionKey) : new File(path);
    }

    /**
     * This method is use to decrpt the thumbnail and return the decrypted image in imageview.
     */
    private static Object getDecryptedThumbnailFromPath(Context mContext, String path, String mEncryptionKey2) throws Exception {

        if (mIsencrypted) {
            File imageTemp = decryptData(mContext, path, mEncryptionKey2);

            BitmapFactory.Options options = new BitmapFactory.Options();

            // A sample size above 1 makes the decoder return a subsampled, smaller bitmap, which
            // keeps thumbnail memory low.
            options.inSampleSize = 3;

            Bitmap bitmap = BitmapFactory.decodeFile(imageTemp.getPath(), options);

            ImageView imageViewPic = new ImageView(mContext);

            imageViewPic.setBackgroundDrawable(new BitmapDrawable(bitmap));

            return imageViewPic;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 3;

            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            ImageView imageViewPic = new ImageView(mContext);

            imageViewPic.setBackgroundDrawable(new BitmapDrawable(bitmap));

            return imageViewPic;
        }
    }

    /**
     * This method is use to decrpt the video and return the decrypted file path.
     */
    private static Object getDecryptedVideoFromPath(Context mContext, String path, String mEncryptionKey2
    ) throws Exception {

        if (mIsencrypted) {
            try {
                File videoTemp = decryptData(mContext, path, mEncryptionKey2);

                // On success the caller gets the temp file path, not the original path.
                return videoTemp.getPath();
            } catch (OutOfMemoryError e) {
                // Callers must check for this marker text, since it comes back in place of a path.
                return "Error: Video";
            }
        } else {
            return path;
        }
    }

    /**
     * This method is use to decrpt the audio, write the data into a file and return the file path.
     */
    private static Object getDecryptedAudioFromPath(Context mContext, String path, String mEncryptionKey2) throws Exception {

        if (mIsencrypted) {
            try {
                byte[] audiodecryptedData = decryptAudio(path, mEncryptionKey2);

                // getMediaTemp returns null when writing fails, so the audio result can be null as
                // well.
                return getMediaTemp(mContext, audiodecryptedData);
            } catch (OutOfMemoryError e) {
                // fall back to the original path
                return path;
            }
        } else {
            return path;
        }
    }

    /**
     * This method is use to write the decrept data of audio into a file.
     */
    private static String getMediaTemp(Context mContext, byte[] data) {
        String audioPath = null;
        try {
            File temp;
            // createTempFile already creates the file; the delete and createNewFile below leave an
            // empty file with the same name, and deleteOnExit schedules its removal when the
            // process ends.
            temp = File.createTempFile(
                    UUID.randomUUID().toString().replace("-", ""), "dat",
                    mContext.getCacheDir());
            if (temp.exists()) {
                temp.delete();
            }
            temp.createNewFile();
            temp.deleteOnExit();
            FileOutputStream bos = new FileOutputStream(temp);
            bos.write(data);
            bos.close();
            audioPath = temp.getPath();


        } catch (IOException e) {
        }
        // Stays null if any IOException occurred, since the catch block leaves audioPath unset.
        return audioPath;
    }

    /**
     * This method is use to encrypt all the assets in a folder.
     */
    public static void encryptAllAssetsInFolder(Context mContext, File srcFolder, String encryptionKey) throws Exception {

        // A path that is not a directory is left untouched.
        if (srcFolder.isDirectory()) {
            File fileArray[] = srcFolder.listFiles();

            for (int i = 0; i < fileArray.length; i++) {
                if (fileArray[i].isDirectory()) {
                    // Subfolders are handled recursively, so the whole tree is rewritten in place;
                    // running this twice on the same folder encrypts already encrypted files
                    // again.
                    encryptAllAssetsInFolder(mContext, fileArray[i], encryptionKey);
                } else {

                    byte[] pwdBytes = new byte[(int) fileArray[i].length()];
                    FileInputStream pwdfin = new FileInputStream(fileArray[i]);
                    pwdfin.read(pwdBytes);

                    pwdfin.close();

                    byte[] encrypt_data;

                    // mp3 files are encrypted whole, other files only in their header
                    if (fileArray[i].getPath().endsWith(".mp3")) {
                        encrypt_data = EncryptionManager.encrypt(pwdBytes, encryptionKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
                    } else {
                        // Non-mp3 files must hold at least 512 bytes, otherwise encryptHeader
                        // throws and the walk stops with earlier files already overwritten.
                        encrypt_data = EncryptionManager.encryptHeader(pwdBytes, encryptionKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
                    }

                    // Opening the output stream truncates the file, which is why its bytes were
                    // read fully before this point.
                    FileOutputStream pwsfin = new FileOutputStream(fileArray[i]);
                    pwsfin.write(encrypt_data);
                    pwsfin.close();
                }
            }

        }
    }

    public static void setKey(String key) {
        mEncryptionKey = key;
    }

    public static String encrypt_external_link(String externalLink) throws Exception {


        byte[] pwdBytes = new byte[externalLink.length()];
        // Uses the static key from setKey; with no key set, keyPadding fails on the null value.
        byte[] encrypt_data = EncryptionManager.encrypt(externalLink.getBytes(), mEncryptionKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
        String encodeData = null;

        // The DEFAULT flag gives line-wrapped Base64 that ends in a newline.
        encodeData = android.util.Base64.encodeToString(encrypt_data, android.util.Base64.DEFAULT);

        return encodeData;

    }
}
