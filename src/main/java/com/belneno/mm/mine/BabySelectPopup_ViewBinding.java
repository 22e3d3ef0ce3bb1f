/*
 * Binds BabySelectPopup's view fields from a source view, attaches click listeners that call its
 * handlers, and undoes both in unbind. The constructor looks up each required view by id, casts
 * it, stores it on the target, and keeps each clickable view so unbind can detach its listener.
 * unbind may run only once, because a second call finds the target already cleared and throws.
 */
package com.belneno.mm.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belneno.app.R;

public class BabySelectPopup_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses null as its already-cleared flag.
   */
  private BabySelectPopup target;

  /**
   * The three clickable views, kept only so unbind can remove their listeners. The avatar and name
   * views take no clicks and are not kept.
   */
  private View view2131231503;

  private View view2131231502;

  private View view2131231501;

  @UiThread
  public BabySelectPopup_ViewBinding(BabySelectPopup target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing from the layout. The string names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.tv_baby_select_popup_edit, "field 'tvEdit' and method 'onEdit'");
    target.tvEdit = Utils.castView(view, R.id.tv_baby_select_popup_edit, "field 'tvEdit'", TextView.class);
    view2131231503 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap calls onEdit
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_select_popup_change, "field 'tvChange' and method 'onChange'");
    target.tvChange = Utils.castView(view, R.id.tv_baby_select_popup_change, "field 'tvChange'", TextView.class);
    view2131231502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChange();
      }
    });
    // Found and cast in one step, since no listener is needed here.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_baby_select_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_baby_select_cancel, "field 'tvCancel'", TextView.class);
    view2131231501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvBabyName = Utils.findRequiredViewAsType(source, R.id.tv_baby_name, "field 'tvBabyName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabySelectPopup target = this.target;
    // The target is nulled first, so a repeated unbind fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEdit = null;
    target.tvChange = null;
    target.ivAvatar = null;
    target.tvCancel = null;
    target.tvBabyName = null;

    // Each listener captures the target, so clearing them drops the views' last path back to the
    // popup.
    view2131231503.setOnClickListener(null);
    view2131231503 = null;
    view2131231502.setOnClickListener(null);
    view2131231502 = null;
    view2131231501.setOnClickListener(null);
    view2131231501 = null;
  }
}
