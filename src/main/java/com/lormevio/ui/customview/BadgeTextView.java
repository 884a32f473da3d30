package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.utils.ConfigStore;

/**
 * A small red count badge drawn over the top right corner of a target view. Hidden until it is
 * shown with a text.
 */
public class BadgeTextView extends TextView {

    public BadgeTextView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ConfigStore.dip2px(context, 8));
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = ConfigStore.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);
    }

    /** Puts the target and this badge together in a frame, where the target was. */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        parent.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /** The badge's margins in dp. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(ConfigStore.dip2px(getContext(), left), ConfigStore.dip2px(getContext(), top),
                ConfigStore.dip2px(getContext(), right), ConfigStore.dip2px(getContext(), bottom));
        setLayoutParams(params);
    }
}
