/*
 * Static file and image helpers for stream copying, deleting files by folder or extension, path
 * and extension checks, renaming without overwriting, and shrinking images. Images flow from
 * resizingByteArrayImage to makeThumbImg to convertBitmapToByteArray, so any decodable byte array
 * comes back as PNG bytes. The stream helpers close the streams they are given, so callers hand
 * over ownership of them.
 */
package com.rentalio.database.dbutility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] byteArray = null;
        // PNG is lossless, so the quality argument 0 is ignored; if compression fails the method
        // returns null.
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos)) {
            byteArray = baos.toByteArray();
        }

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArray;
    }

    public static void copyFile(File sourceFile, File destFile) throws Exception {
        // Any existing destination is removed first; the data is then moved in 1 KB chunks until
        // read reports -1.
        if (destFile.exists()) {
            destFile.delete();
        }

        FileInputStream fileInputStream = new FileInputStream(sourceFile);
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);

        try {
            byte[] temp = new byte[1024];

            int bytesRead;
            while ((bytesRead = fileInputStream.read(temp)) != -1) {
                fileOutputStream.write(temp, 0, bytesRead);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            fileInputStream.close();
            fileOutputStream.close();
        }

    }

    public static void deleteAllFilesInDir(String FolderName, String FileExtension) {
        File df = new File(FolderName);
        if (df.isDirectory()) {
            File[] files = df.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        // Matches the lower-cased name against FileExtension exactly as passed, so
                        // the extension must be lower case: ".pdf" matches "Book.PDF", but ".PDF"
                        // matches nothing. Only files directly in the folder are checked, and
                        // subfolders are skipped, not searched.
                        if (files[i].getName().toLowerCase().endsWith(FileExtension)) {
                            files[i].delete();
                        }
                    }
                }
            }

        }
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }

    }

    /**
     * Deletes only plain files directly inside the folder; subfolders and their contents stay.
     */
    public static void deleteFilesInFolder(String FolderName) {
        File df = new File(FolderName);
        if (df.isDirectory()) {
            File[] files = df.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        files[i].delete();
                    }
                }
            }

        }
    }

    public static String getFileNameFromPath(String path) {
        // The dot may sit anywhere in the path, not only in the last segment:
        // "/data/book/cover.png" gives "cover.png", and "/a.b/c" gives "c". With no slash,
        // lastIndexOf is -1 and the whole string is returned.
        if (path != null && path.contains(".")) {
            int l1 = path.lastIndexOf("/");
            int l2 = path.length();
            return path.substring(l1 + 1, l2);
        } else {
            return null;
        }
    }

    public static boolean isVideoFile(String str) {
        int splitPosition = str.lastIndexOf(".");
        String extension = "";
        // The check splitPosition > 0 skips names that start with their only dot, so ".mp4" yields
        // an empty extension and false; "Clip.MP4 " becomes ".mp4" after trim and lower-casing and
        // returns true.
        if (splitPosition > 0) {
            extension = str.substring(splitPosition).trim().toLowerCase();
        }

        String[] extensions = new String[]{".3gp", ".mp4", ".webm", ".ts"};

        for (int i = 0; i < extensions.length; i++) {
            if (extension.equals(extensions[i])) {
                return true;
            }
        }

        return false;
    }

    public static Bitmap makeThumbImg(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) targetWidth) / (float) width;
        float scaleHeight = ((float) targetHeight) / (float) height;
        // Shrinks only when both targets are smaller than the source, and each axis scales on its
        // own, so the aspect ratio is not kept. A 200x100 bitmap with target 100x25 scales by 0.5
        // and 0.25; with target 300x50 the original is returned unchanged.
        if (scaleWidth >= 1.0f || scaleHeight >= 1.0f) {
            return bitmap;
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return bitmap;
        }
    }

    public static void mkdir(String FolderName) {
        try {
            File f = new File(FolderName);
            if (!f.exists()) {
                // File.mkdir creates one level only, so the parent folder must already exist.
                f.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reName(String FilePath, String FileName, String ext) {
        File f = new File(FilePath);
        File fout = new File(FileName + ext);
        if (!fout.exists()) {
            f.renameTo(fout);
        } else {
            // On a name clash the current time in milliseconds and an underscore go before ext, so
            // "notes" with ".txt" becomes "notes<millis>_.txt".
            fout = new File(FileName + System.currentTimeMillis() + "_" + ext);
            f.renameTo(fout);
        }

    }

    public static byte[] resizingByteArrayImage(byte[] byteImage, int MaxWidth, int MaxHeight) {
        if (byteImage == null) {
            return null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            Bitmap bitmapicon = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length, options);
            if (bitmapicon == null) {
                return null;
            } else {
                byte[] dataImage = null;
                // When makeThumbImg does not scale, bitmapiconsmall is the decoded bitmap itself,
                // so recycling it also frees that bitmap after its PNG bytes are taken.
                Bitmap bitmapiconsmall = makeThumbImg(bitmapicon, MaxWidth, MaxHeight);
                dataImage = convertBitmapToByteArray(bitmapiconsmall);
                if (bitmapiconsmall != null) {
                    bitmapiconsmall.recycle();
                }

                return dataImage;
            }
        }
    }

    public static final String saveFileToFolder(InputStream ins, String folderName, String fileName) throws IOException {
        // The path is plain concatenation, so folderName must end with a separator.
        String filePath = folderName + fileName;
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        byte[] buffer = new byte[1024];

        int bytesRead;
        while ((bytesRead = ins.read(buffer)) >= 0) {
            bos.write(buffer, 0, bytesRead);
        }

        ins.close();
        bos.close();
        return filePath;
    }

    public static void copyFile(InputStream sourceInputStream, File destFile) throws Exception {
        // Unlike the File overload, this does not delete destFile first; opening a
        // FileOutputStream truncates an existing file instead.
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);

        try {
            byte[] temp = new byte[1024];

            int bytesRead;
            while ((bytesRead = sourceInputStream.read(temp)) != -1) {
                fileOutputStream.write(temp, 0, bytesRead);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (sourceInputStream != null) {
                sourceInputStream.close();
            }

            fileOutputStream.close();
        }

    }
}
