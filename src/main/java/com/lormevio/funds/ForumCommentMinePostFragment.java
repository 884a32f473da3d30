/*
 * Page whose whole view is one inflated TextView showing the forum_mine_at string; it loads no
 * data and keeps no state.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.fundzj.R;

/**
 * @我的 (plain page: shows its title)
 */
public class ForumCommentMinePostFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a TextView, since it is cast directly.
        TextView textView = (TextView) inflater.inflate(R.layout.fragment_plain_text, container, false);
        textView.setText(R.string.forum_mine_at);
        return textView;
    }
}
