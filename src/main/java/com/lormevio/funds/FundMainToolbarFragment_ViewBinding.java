/*
 * Assigns the toolbar fragment's location text, advertising button, message hint view and message
 * logo from source in the constructor. unbind nulls them again. unbind may run once; a second call
 * throws because target has been cleared.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.fundzj.R;

public class FundMainToolbarFragment_ViewBinding<T extends FundMainToolbarFragment> implements Unbinder {
  protected T target;

  public FundMainToolbarFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or has the wrong type, so the layout must
    // contain all four ids.
    target.mLocationTxt = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'mLocationTxt'", TextView.class);
    target.mAdvertisingBtn = Utils.findRequiredViewAsType(source, R.id.home_advertising_btn, "field 'mAdvertisingBtn'", FrameLayout.class);
    target.mMessageHintView = Utils.findRequiredView(source, R.id.message_hint_view, "field 'mMessageHintView'");
    target.mMsgLogo = Utils.findRequiredViewAsType(source, R.id.home_message_img, "field 'mMsgLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLocationTxt = null;
    target.mAdvertisingBtn = null;
    target.mMessageHintView = null;
    target.mMsgLogo = null;

    this.target = null;
  }
}
