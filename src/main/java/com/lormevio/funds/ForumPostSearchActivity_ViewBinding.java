/*
 * Connects the search screen's fields and clicks to its layout. The constructor finds each
 * required view in source, assigns it to target's field, and attaches debouncing listeners that
 * call onSearchClearClick and onCancelClick. unbind undoes all of this: it nulls target's fields,
 * detaches both listeners and drops target. A second call to unbind throws.
 */
package com.lormevio.funds;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.fundzj.R;

public class ForumPostSearchActivity_ViewBinding<T extends ForumPostSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View clearTextView;

  private View searchCancelView;

  public ForumPostSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search_post, "field 'mSearchEt'", EditText.class);
    // One lookup serves both the mClearIv field and the clear-click handler.
    view = Utils.findRequiredView(source, R.id.iv_clear_text, "field 'mClearIv' and method 'onSearchClearClick'");
    target.mClearIv = Utils.castView(view, R.id.iv_clear_text, "field 'mClearIv'", ImageView.class);
    clearTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClearClick();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchedPostLv = Utils.findRequiredViewAsType(source, R.id.lv_search_result, "field 'mSearchedPostLv'", ListView.class);
    target.mSearchEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_search_empty_view, "field 'mSearchEmptyView'", TextView.class);
    // The cancel view has no field on target; only its click is bound.
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "method 'onCancelClick'");
    searchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mSearchEt = null;
    target.mClearIv = null;
    target.mToolbar = null;
    target.mSearchedPostLv = null;
    target.mSearchEmptyView = null;

    clearTextView.setOnClickListener(null);
    clearTextView = null;
    searchCancelView.setOnClickListener(null);
    searchCancelView = null;

    this.target = null;
  }
}
