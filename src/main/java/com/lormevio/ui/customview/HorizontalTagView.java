package com.lormevio.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lormevio.utils.ConfigStore;

import java.util.List;

/**
 * A horizontally scrolling row of tags.
 */
public class HorizontalTagView extends HorizontalScrollView {
    private final LinearLayout tagContainer;

    public HorizontalTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tagContainer = new LinearLayout(context);
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tagContainer);
    }

    public void addTagView(TagTextView tagView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = ConfigStore.dip2px(getContext(), 10);
        tagContainer.addView(tagView, params);
    }

    /** Adds the tags in order; a null list (no tags) adds nothing. */
    public void addTagViews(List<TagTextView> tagViews) {
        if (tagViews == null) return;
        for (TagTextView tagView : tagViews) {
            addTagView(tagView);
        }
    }

    /** Adds a tag at the end of the row, where the caller then scrolls. */
    public void insertTagView(TagTextView tagView) {
        addTagView(tagView);
    }

    public boolean containsTag(String text) {
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            if (((TagTextView) tagContainer.getChildAt(i)).getText().toString().equals(text)) return true;
        }
        return false;
    }
}
