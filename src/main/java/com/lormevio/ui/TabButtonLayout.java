package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row whose child views act as one-choice buttons: the chosen child is selected, and a tap that
 * changes the choice tells the listener (old index, new index).
 */
public class TabButtonLayout extends LinearLayout {
    private int selectedIndex = -1;
    private OnTabButtonChangedListener listener;

    public interface OnTabButtonChangedListener {
        void onTabButtonChanged(int oldIndex, int newIndex);
    }

    public TabButtonLayout(Context context) {
        super(context);
    }

    public TabButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldIndex = selectedIndex;
                int newIndex = indexOfChild(v);
                if (newIndex == oldIndex) return;
                setSelectedIndex(newIndex);
                if (listener != null) listener.onTabButtonChanged(oldIndex, newIndex);
            }
        });
    }

    /** Marks the child at index as the choice, without telling the listener. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setOnTabButtonChangedListener(OnTabButtonChangedListener listener) {
        this.listener = listener;
    }
}
