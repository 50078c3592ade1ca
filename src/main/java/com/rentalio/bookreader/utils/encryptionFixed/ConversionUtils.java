/*
 * Turns stored book media paths into playable or displayable assets, and prepares folders of such
 * media in the same stored form. getAssetFromPath dispatches on a TYPE_ constant. Audio is
 * decrypted whole into a cache file. Video, images, thumbnails and image files go through
 * EncryptionFixed.decryptHeader, which writes a cache copy with only its leading block decrypted.
 * encryptAllAssetsInFolder writes the matching split in place, whole for .mp3 files and
 * header-only for the rest, so the two sides must stay paired.
 */
package com.rentalio.bookreader.utils.encryptionFixed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.rentalio.bookreader.encryption.EncryptionManager;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.sdkDatamodel.SDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ConversionUtils {

    /**
     * Selectors for getAssetFromPath; any other value matches no case and yields null.
     */
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_THUMBNAIL = 3;
    public static final int TYPE_IMAGE_FILE = 4;

    /**
     * Checked by every asset method; when false, the given path is used as a plain file and
     * nothing is decrypted.
     */
    private static boolean encryptionEnabled = true;

    /**
     * Set by setKey and read by encrypt_external_link; the other methods take their key as a
     * parameter instead.
     */
    private static String key;

    public ConversionUtils(Context context) {
    }

    /**
     * Produces a cache-directory copy of filePath whose leading encrypted block is decrypted,
     * passing LIGHT_ENCRYPTION_SIZE on as the size argument.
     */
    private static File decryptHeaderFile(Context context, String filePath,
                                          String key) throws Exception {

        return EncryptionFixed.decryptHeader(context,
                                             filePath,
                                             key,
                                             EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
    }

    /**
     * Returns a String path: the cache file holding the fully decrypted audio, or the stored path
     * itself if the whole-file buffer cannot be allocated. The result is null when writeTempFile
     * hits an IOException.
     */
    private static Object getAudioAsset(Context context, String filePath,
                                        String key) throws Exception {
        Object audioLocationObj = filePath;
        if (encryptionEnabled) {
            try {
                byte[] mediaBytes = readDecryptedBytes(filePath, key);
                audioLocationObj = writeTempFile(context, mediaBytes);
            } catch (OutOfMemoryError err) {
                audioLocationObj = filePath;
            }
        }
        return audioLocationObj;
    }

    /**
     * Returns a File rather than a path: the header-decrypted cache copy, or a File for the plain
     * path when encryption is off.
     */
    private static Object getFileAsset(Context context, String filePath,
                                       String key) throws Exception {
        Object audioLocationObj = null;
        if (encryptionEnabled) {
            audioLocationObj = decryptHeaderFile(context, filePath, key);
        } else {
            audioLocationObj = new File(filePath);
        }
        return audioLocationObj;
    }

    /**
     * Returns a String path; only the FIXEDKITABOO reader type gets a header-decrypted cache copy,
     * and every other reader type receives the stored path unchanged.
     */
    private static Object getVideoPath(Context context, String filePath,
                                       String key) throws Exception {
        Object videoPathObj = filePath;
        if (encryptionEnabled) {
            if (SDKManager.getInstance().getReaderType() == EBookType.FIXEDKITABOO) {
                try {
                    File videoFile = decryptHeaderFile(context, filePath, key);
                    videoPathObj = videoFile.getPath();
                } catch (OutOfMemoryError err) {
                    // Callers receive this marker string instead of a path when decryption runs
                    // out of memory.
                    videoPathObj = "Error: Video";
                }
            } else {
                videoPathObj = filePath;
            }
        }
        return videoPathObj;
    }

    /**
     * Returns an ImageView whose background is the decoded picture; in the encrypted case the
     * header is first decrypted to a cache file that BitmapFactory then reads.
     */
    private static Object createImageView(Context context, String imagePath,
                                          String key) throws Exception {
        Bitmap imgBitmap = null;
        View imageView = null;
        Drawable bkgImgDrawable;
        if (encryptionEnabled) {
            File imgFile = decryptHeaderFile(context, imagePath, key);
            imgBitmap = BitmapFactory.decodeFile(imgFile.getPath());
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(new BitmapDrawable(imgBitmap));
        } else {
            bkgImgDrawable = Drawable.createFromPath(imagePath);
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(bkgImgDrawable);
        }
        return imageView;
    }

    private static Object createThumbnailView(Context context, String thumPath,
                                              String key) throws Exception {
        Bitmap imgBitmap = null;
        View imageView = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size above 1 makes the decoder subsample the image instead of loading it at
        // full resolution, keeping the thumbnail bitmap small.
        opt.inSampleSize = 3;

        if (encryptionEnabled) {
            File imgFile = decryptHeaderFile(context, thumPath, key);
            imgBitmap = BitmapFactory.decodeFile(imgFile.getPath(), opt);
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(new BitmapDrawable(imgBitmap));
        } else {
            imgBitmap = BitmapFactory.decodeFile(thumPath, opt);
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(new BitmapDrawable(imgBitmap));
        }

        return imageView;
    }

    /**
     * Single public entry point whose return type depends on type: a path String for audio and
     * video, an ImageView for image and thumbnail, a File for image files, and null for an unknown
     * type.
     */
    public static Object getAssetFromPath(Context context, String filePath,
                                          int type, String key) throws Exception {

        Object returnable = null;

        switch (type) {

            case TYPE_AUDIO:
                returnable = getAudioAsset(context, filePath, key);
                break;

            case TYPE_VIDEO:
                returnable = getVideoPath(context, filePath, key);
                break;

            case TYPE_IMAGE:
                returnable = createImageView(context, filePath, key);
                break;

            case TYPE_THUMBNAIL:
                returnable = createThumbnailView(context, filePath, key);
                break;

            case TYPE_IMAGE_FILE:
                returnable = getFileAsset(context, filePath, key);
                break;
        }

        return returnable;
    }

    /**
     * The array is sized from File.length, so the entire encrypted file is held in memory and
     * decrypted in one call; getAudioAsset catches the OutOfMemoryError this can raise.
     */
    private static byte[] readDecryptedBytes(String filePath,
                                             String key) throws Exception {
        File mediaFileStorage = new File(filePath);

        byte[] encryptedBuffer = new byte[(int) mediaFileStorage.length()];

        InputStream inputStream = new FileInputStream(mediaFileStorage);

        inputStream.read(encryptedBuffer);

        inputStream.close();

        return EncryptionManager.decrypt(encryptedBuffer, key,
                                         EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
    }

    /**
     * Writes bytesList to a uniquely named file in the app cache directory and returns its path,
     * or null on any IOException.
     */
    private static String writeTempFile(Context context, byte[] bytesList) {
        File outputFile = null;

        try {
            String randomFileName = UUID.randomUUID().toString().replace("-",
                                                                         "");

            File tempFile = File.createTempFile(randomFileName, "dat",
                                                context.getCacheDir());

            // createTempFile has already created the file, so this delete and the createNewFile
            // below leave an empty file under the same name.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            tempFile.createNewFile();

            // The file is removed only when the VM exits normally, so decrypted copies stay in the
            // cache until then.
            tempFile.deleteOnExit();

            FileOutputStream fos = new FileOutputStream(tempFile);

            fos.write(bytesList);

            fos.close();

            outputFile = tempFile;

            return outputFile.getPath();

        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Walks inputFile recursively and overwrites every regular file with its encrypted form; a
     * non-directory argument does nothing. Each file is read fully into memory first, and running
     * it twice over a folder encrypts the files again.
     */
    public static void encryptAllAssetsInFolder(Context context,
                                                File inputFile, String encKey) throws Exception {
        byte[] mediaBuffer;
        byte[] encryptedContents;
        if (inputFile.isDirectory()) {
            File[] childFiles = inputFile.listFiles();
            for (int i = 0; i < childFiles.length; i++) {
                if (childFiles[i].isDirectory()) {
                    encryptAllAssetsInFolder(context, childFiles[i], encKey);
                } else {
                    mediaBuffer = new byte[(int) childFiles[i].length()];
                    InputStream inputStream = new FileInputStream(childFiles[i]);
                    inputStream.read(mediaBuffer);
                    inputStream.close();
                    // Audio is encrypted whole, everything else only in its header
                    if (childFiles[i].getPath().endsWith(".mp3")) {
                        encryptedContents = EncryptionManager.encrypt(mediaBuffer,
                                                                      encKey,
                                                                      EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
                    } else {
                        encryptedContents = EncryptionManager.encryptHeader(mediaBuffer,
                                                                            encKey,
                                                                            EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
                    }
                    // Opening the stream truncates the original, so the plaintext is replaced in
                    // place with no copy kept.
                    FileOutputStream fileOutputStream = new FileOutputStream(childFiles[i]);
                    fileOutputStream.write(encryptedContents);
                    fileOutputStream.close();
                }

            }
        }
    }

    /**
     * Stored statically, so one key is shared by every caller of encrypt_external_link in the
     * process.
     */
    public static void setKey(String key) {
        ConversionUtils.key = key;
    }

    /**
     * Encrypts the text's bytes in the platform default charset with the stored key and returns
     * them as Base64; Base64.DEFAULT inserts line breaks in long output and ends it with a
     * newline.
     */
    public static String encrypt_external_link(String srcText) throws Exception {
        byte dataToSend[] = new byte[srcText.length()];
        byte[] encryptedBuffer = EncryptionManager.encrypt(srcText.getBytes(), key,
                                                           EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
        return Base64.encodeToString(encryptedBuffer,
                                     Base64.DEFAULT);
    }

}
