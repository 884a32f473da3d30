package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.fundzj.R;

/**
 * An image slot that, on show(), shows the image set with setLayerImage and the text set with
 * setLayerText in a band over it. The setters chain.
 */
public class LayerImageView extends FrameLayout {
    private final ImageView image;
    private final TextView text;
    private Bitmap layerImage;
    private int layerTextRes;

    public LayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_layer_image, this, true);
        image = (ImageView) findViewById(R.id.iv_layer_image);
        text = (TextView) findViewById(R.id.tv_layer_text);
    }

    public LayerImageView setLayerImage(Bitmap bitmap) {
        layerImage = bitmap;
        return this;
    }

    public LayerImageView setLayerText(int textRes) {
        layerTextRes = textRes;
        return this;
    }

    public void show() {
        image.setImageBitmap(layerImage);
        text.setText(layerTextRes);
        text.setVisibility(VISIBLE);
    }
}
