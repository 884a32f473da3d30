/*
 * Fills ForumFragment's four view fields from the inflated layout and clears them again. The
 * constructor looks up each id as a required view of the stated type; unbind nulls those fields
 * and the stored target, so a second unbind throws IllegalStateException.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.fundzj.R;
import com.lormevio.ui.RefreshLayout;

public class ForumFragment_ViewBinding<T extends ForumFragment> implements Unbinder {
  protected T mTarget;

  public ForumFragment_ViewBinding(T target, View source) {
    this.mTarget = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mForumPostLv = Utils.findRequiredViewAsType(source, R.id.lv_forum_post, "field 'mForumPostLv'", ListView.class);
    target.mForumMsgIv = Utils.findRequiredViewAsType(source, R.id.iv_forum_message, "field 'mForumMsgIv'", ImageView.class);
    target.mCityTv = Utils.findRequiredViewAsType(source, R.id.tv_forum_city, "field 'mCityTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.mTarget;
    // mTarget is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mForumPostLv = null;
    target.mForumMsgIv = null;
    target.mCityTv = null;

    this.mTarget = null;
  }
}
