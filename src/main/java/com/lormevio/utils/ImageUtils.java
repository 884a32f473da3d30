package com.lormevio.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Scales the bitmap to width x height (its own size when either is not positive, as before the
     * first layout) and writes it as a JPEG to path. Null when there is no bitmap or the file cannot
     * be written.
     */
    public static File compressToFile(Bitmap bitmap, String path, int width, int height) {
        if (bitmap == null) return null;
        File file = FileUtils.createFile(path);
        if (file == null) return null;
        Bitmap scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String path) {
        return FileUtils.readImage(path);
    }
}
