package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Fresco's view, which cannot run under Robolectric (native libraries): an ImageView
 * whose setImageURI loads file and http(s) images off the main thread and shows them on it.
 */
public class SimpleDraweeView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Uri uri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(final Uri uri) {
        this.uri = uri;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && uri.equals(SimpleDraweeView.this.uri)) setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    public Uri getImageUri() {
        return uri;
    }

    private static Bitmap load(Uri uri) {
        try {
            String scheme = uri.getScheme();
            if ("file".equals(scheme)) return BitmapFactory.decodeFile(uri.getPath());
            if ("http".equals(scheme) || "https".equals(scheme)) {
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception e) {
            // An image that cannot be read leaves the view as it is.
        }
        return null;
    }
}
