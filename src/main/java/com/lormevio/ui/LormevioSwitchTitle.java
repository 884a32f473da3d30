/*
 * Builds a row of equally wide titles, one per ViewPager page, and keeps the row and the pager in
 * step. setParams creates a TabText per title, wires its tap to setCurrentItem and registers a
 * page listener. The pager then drives markTab, which flips each tab's selected state, and passes
 * the new position on to the OnTabSelectedListener. Each TabText pairs a title, whose colour
 * follows the selected state, with a badge that callers show, hide and offset through getTabText.
 */
package com.lormevio.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.fundzj.R;
import com.lormevio.ui.customview.BadgeTextView;
import com.lormevio.utils.ConfigStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles over a ViewPager, one a page: a tap moves the pager, and a page change marks its
 * title and tells the OnTabSelectedListener.
 */
public class LormevioSwitchTitle extends LinearLayout {
    private final List<TabText> tabs = new ArrayList<>();

    public LormevioSwitchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setParams(final ViewPager viewPager, List<String> titles, final OnTabSelectedListener listener) {
        for (int i = 0; i < titles.size(); i++) {
            // Final copy of i, since the anonymous click listener can only capture a final value.
            final int position = i;
            TabText tab = new TabText(getContext());
            tab.titleTv.setText(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so three titles each take a third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // Marks the pager's current page at once; the OnTabSelectedListener hears only of later
        // page changes, not of this first mark.
        markTab(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
                listener.onTabSelected(position);
            }
        });
    }

    public TabText getTabText(int index) {
        // Out-of-range indices, including -1, give null rather than throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            // A ViewGroup passes setSelected on to its children, so the title's colour state list
            // switches with the tab.
            tabs.get(i).setSelected(i == position);
        }
    }

    /**
     * One title, with a badge beside its top-right corner.
     */
    public static class TabText extends LinearLayout {
        private final TextView titleTv;
        private final BadgeTextView badgeTv;

        public TabText(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            titleTv = new TextView(context);
            titleTv.setTextSize(15);
            titleTv.setTextColor(getResources().getColorStateList(R.color.switch_title_text));
            addView(titleTv);
            // Starts hidden; showBadge makes it visible.
            badgeTv = new BadgeTextView(context);
            badgeTv.setTextSize(10);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            addView(badgeTv, params);
        }

        /** Places the badge x dp beside and y dp below the title's top-right corner. */
        public void setMargin(float x, float y) {
            LayoutParams params = (LayoutParams) badgeTv.getLayoutParams();
            params.leftMargin = ConfigStore.dip2px(getContext(), x);
            params.topMargin = ConfigStore.dip2px(getContext(), y);
            badgeTv.setLayoutParams(params);
        }

        public void showBadge(String text) {
            badgeTv.setText(text);
            badgeTv.setVisibility(VISIBLE);
        }

        public void hideBadge() {
            badgeTv.setVisibility(GONE);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
