/*
 * Connects DeviceSettingsActivity to its layout: it finds the three EditText views and six buttons
 * in a view tree, stores the text fields on the activity and routes each button click to the
 * matching activity method. ButterKnife.bind(this) in the activity's onCreate runs the
 * one-argument constructor, so the content view must already be set. The button views are kept in
 * fields so that unbind can detach their listeners and drop the references. All work is marked for
 * the UI thread. DebouncingOnClickListener drops clicks that arrive while an earlier click is
 * still being handled, so a fast double tap does not run a handler twice.
 */
package com.belnotia.mobiletimetracker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceSettingsActivity_ViewBinding implements Unbinder {
  private DeviceSettingsActivity target;

  private View btnDSSettingsView;
  private View btnDSHomeView;
  private View btnDSExitView;
  private View btnDSBackView;
  private View btnDSSaveView;
  private View btnDSSyncDataView;

  @UiThread
  public DeviceSettingsActivity_ViewBinding(DeviceSettingsActivity target) {
    // Uses the window's decor view as the search root, so any id inside the activity's content
    // view can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSettingsActivity_ViewBinding(final DeviceSettingsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not an EditText; the quoted
    // description names the field in that error.
    target.txtDSServerPath = Utils.findRequiredViewAsType(source, R.id.txtDSServerPath, "field 'txtDSServerPath'", EditText.class);
    target.txtDSDeviceName = Utils.findRequiredViewAsType(source, R.id.txtDSDeviceName, "field 'txtDSDeviceName'", EditText.class);
    target.txtDSPrimaryBadgeNumber = Utils.findRequiredViewAsType(source, R.id.txtDSPrimaryBadgeNumber, "field 'txtDSPrimaryBadgeNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnDSSettings, "method 'btnDSSettings'");
    btnDSSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDSSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDSHome, "method 'btnDSHome'");
    btnDSHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDSHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDSExit, "method 'btnDSExit'");
    btnDSExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDSExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDSBack, "method 'btnDSBack'");
    btnDSBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDSBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDSSave, "method 'btnDSSave'");
    btnDSSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDSSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDSSyncData, "method 'btnDSSyncData'");
    btnDSSyncDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDSSyncData();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingsActivity target = this.target;
    // The target is nulled straight after the check, so a second unbind call always fails here
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDSServerPath = null;
    target.txtDSDeviceName = null;
    target.txtDSPrimaryBadgeNumber = null;

    // Removing each listener stops the button views from holding the activity through the
    // anonymous listener classes after unbind.
    btnDSSettingsView.setOnClickListener(null);
    btnDSSettingsView = null;
    btnDSHomeView.setOnClickListener(null);
    btnDSHomeView = null;
    btnDSExitView.setOnClickListener(null);
    btnDSExitView = null;
    btnDSBackView.setOnClickListener(null);
    btnDSBackView = null;
    btnDSSaveView.setOnClickListener(null);
    btnDSSaveView = null;
    btnDSSyncDataView.setOnClickListener(null);
    btnDSSyncDataView = null;
  }
}
