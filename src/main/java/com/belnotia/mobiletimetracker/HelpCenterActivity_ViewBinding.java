/*
 * Connects HelpCenterActivity's back button to its btnHCBack method and removes that link on
 * unbind. The one-argument constructor searches the window's decor view. A
 * DebouncingOnClickListener drops rapid repeat taps. unbind clears the target and the listener,
 * and a second call throws IllegalStateException.
 */
package com.belnotia.mobiletimetracker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HelpCenterActivity_ViewBinding implements Unbinder {
  private HelpCenterActivity target;

  private View btnHCBackView;

  @UiThread
  public HelpCenterActivity_ViewBinding(HelpCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpCenterActivity_ViewBinding(final HelpCenterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnHCBack, "method 'btnHCBack'");
    btnHCBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnHCBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnHCBackView.setOnClickListener(null);
    btnHCBackView = null;
  }
}
