/*
 * A tag that taps check and uncheck; the checked look comes from adding state_checked to the
 * drawable state, which the background and the text colour state list respond to. setChecked is
 * the single path for changes, so taps and calls from code alike reach the OnTagCheckedListener.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.lormevio.fundzj.R;
import com.lormevio.utils.ConfigStore;

/**
 * A checkable tag. A tap flips its check through setChecked, and every change of the check is
 * told to the OnTagCheckedListener. Without a changed background the tag keeps its unchecked look
 * (an action such as "+新建").
 */
public class TagTextView extends TextView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;
    /**
     * When false, the tag can still be checked and reported but is drawn as unchecked.
     */
    private boolean changedBackground = true;
    private OnTagCheckedListener listener;

    public TagTextView(Context context) {
        super(context);
        int padH = ConfigStore.dip2px(context, 12), padV = ConfigStore.dip2px(context, 5);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setBackgroundResource(R.drawable.tag_text_bg);
        setTextColor(getResources().getColorStateList(R.color.tag_text_color));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setChangedBackground(boolean changedBackground) {
        this.changedBackground = changedBackground;
        // Redraws at once, since the merge in onCreateDrawableState depends on this flag.
        refreshDrawableState();
    }

    public void setOnTagCheckedListener(OnTagCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value returns early, so the listener hears only real changes.
        if (this.checked == checked) return;
        this.checked = checked;
        refreshDrawableState();
        if (listener != null) listener.onTagChecked(this);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked && changedBackground) mergeDrawableStates(state, CHECKED_STATE_SET);
        return state;
    }

    public interface OnTagCheckedListener {
        void onTagChecked(TagTextView textView);
    }
}
