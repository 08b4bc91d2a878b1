/*
 * Connects MassClockingActivity to its layout. The constructor finds the employee ListView and
 * stores it in the activity's field, then routes clicks on seven buttons to the matching activity
 * methods through debouncing listeners. Each button view is kept in a field only so that unbind
 * can remove its listener and drop the reference. Binding must happen before the activity uses
 * lstMCEmployees, and unbind works only once.
 */
package com.belnotia.mobiletimetracker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MassClockingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private MassClockingActivity target;

  /**
   * Button references exist only so unbind can clear their click listeners.
   */
  private View btnMCSettingsView;

  private View btnMCHomeView;

  private View btnMCExitView;

  private View btnMCBackView;

  private View btnMCClockInView;

  private View btnMCClockOutView;

  private View btnMCSelectAllView;

  @UiThread
  public MassClockingActivity_ViewBinding(MassClockingActivity target) {
    // Searches the whole window's view tree, starting at the decor view, for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MassClockingActivity_ViewBinding(final MassClockingActivity target, View source) {
    this.target = target;

    View view;
    // Finds the view and checks its type in one step, failing with the quoted description if the
    // id is missing or the view is not a ListView.
    target.lstMCEmployees = Utils.findRequiredViewAsType(source, R.id.lstMCEmployees, "field 'lstMCEmployees'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btnMCSettings, "method 'btnMCSettings'");
    btnMCSettingsView = view;
    // The debouncing listener drops a rapid repeat tap, so a double tap on clock in or clock out
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMCSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMCHome, "method 'btnMCHome'");
    btnMCHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMCHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMCExit, "method 'btnMCExit'");
    btnMCExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMCExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMCBack, "method 'btnMCBack'");
    btnMCBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMCBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMCClockIn, "method 'btnMCClockIn'");
    btnMCClockInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMCClockIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMCClockOut, "method 'btnMCClockOut'");
    btnMCClockOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMCClockOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMCSelectAll, "method 'btnMCSelectAll'");
    btnMCSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMCSelectAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MassClockingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's list field is null, so code that runs later must not use it.
    target.lstMCEmployees = null;

    btnMCSettingsView.setOnClickListener(null);
    btnMCSettingsView = null;
    btnMCHomeView.setOnClickListener(null);
    btnMCHomeView = null;
    btnMCExitView.setOnClickListener(null);
    btnMCExitView = null;
    btnMCBackView.setOnClickListener(null);
    btnMCBackView = null;
    btnMCClockInView.setOnClickListener(null);
    btnMCClockInView = null;
    btnMCClockOutView.setOnClickListener(null);
    btnMCClockOutView = null;
    btnMCSelectAllView.setOnClickListener(null);
    btnMCSelectAllView = null;
  }
}
