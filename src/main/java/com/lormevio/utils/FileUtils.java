/*
 * File helpers for paths and picked images: checking and creating files, writing bytes, turning a
 * file or media Uri into a path, and decoding an image from a path.
 */
package com.lormevio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean exists(String path) {
        // A null or empty path is false without touching the disk.
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /** The file with its folders made, or null when it cannot be made. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            // If the folders cannot be made, createNewFile throws and the method returns null.
            if (parent != null && !parent.exists()) parent.mkdirs();
            // An existing file is returned as it is, not emptied.
            if (!file.exists()) file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeToFile(File file, byte[] data, boolean overwrite) {
        if (file.exists() && !overwrite) return false;
        // Opened without append, so the bytes replace any old content.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file path behind a picked image's Uri: a file Uri's path, or the media store's DATA column. */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Only the first row is read; the try block closes the cursor.
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            // An unreadable Uri gives no path.
        }
        return null;
    }

    public static Bitmap readImage(String path) {
        // Null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
