/*
 * Wires MainActivity's views to the activity. The constructor finds each view by id under a root
 * view, stores the last-updated label and the mass-clocking button in the activity's fields, and
 * routes clicks on seven views to the matching activity methods. Each clicked view is also kept in
 * its own field so that unbind can later detach its listener and drop the reference. unbind works
 * only once, after construction.
 */
package com.belnotia.mobiletimetracker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value marks the bindings as already cleared.
   */
  private MainActivity target;

  /**
   * These per-view references exist only so unbind can remove the click listener set on each view.
   */
  private View lblMALastUpdatedView;

  private View btnMAMassClockingView;

  private View btnMASettingsView;

  private View btnMAExitView;

  private View btnMAClockInView;

  private View btnMAClockOutView;

  private View btnMARefreshLocationView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so any id in the activity's whole view tree
    // can be found; the window's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The same view is both a bound field and a click target. findRequiredView fails with the
    // quoted description if the id is absent from the tree.
    view = Utils.findRequiredView(source, R.id.lblMALastUpdated, "field 'lblMALastUpdate' and method 'lblMALastUpdated'");
    // castView checks that the view really is a TextView before assigning it to the activity
    // field.
    target.lblMALastUpdate = Utils.castView(view, R.id.lblMALastUpdated, "field 'lblMALastUpdate'", TextView.class);
    lblMALastUpdatedView = view;
    // The debouncing listener drops a repeat click that arrives while an earlier one is still
    // being handled, so one tap calls the activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lblMALastUpdated();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMAMassClocking, "field 'btnMassClocking' and method 'btnMAMassClocking'");
    target.btnMassClocking = Utils.castView(view, R.id.btnMAMassClocking, "field 'btnMassClocking'", ImageButton.class);
    btnMAMassClockingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMAMassClocking();
      }
    });
    // This view and the four after it are click-only, so no activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.btnMASettings, "method 'btnMASettings'");
    btnMASettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMASettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMAExit, "method 'btnMAExit'");
    btnMAExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMAExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMAClockIn, "method 'btnMAClockIn'");
    btnMAClockInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMAClockIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMAClockOut, "method 'btnMAClockOut'");
    btnMAClockOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMAClockOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMARefreshLocation, "method 'btnMARefreshLocation'");
    btnMARefreshLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMARefreshLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing both the activity fields and the listeners breaks the references in both directions
    // between the activity and its views.
    target.lblMALastUpdate = null;
    target.btnMassClocking = null;

    lblMALastUpdatedView.setOnClickListener(null);
    lblMALastUpdatedView = null;
    btnMAMassClockingView.setOnClickListener(null);
    btnMAMassClockingView = null;
    btnMASettingsView.setOnClickListener(null);
    btnMASettingsView = null;
    btnMAExitView.setOnClickListener(null);
    btnMAExitView = null;
    btnMAClockInView.setOnClickListener(null);
    btnMAClockInView = null;
    btnMAClockOutView.setOnClickListener(null);
    btnMAClockOutView = null;
    btnMARefreshLocationView.setOnClickListener(null);
    btnMARefreshLocationView = null;
  }
}
