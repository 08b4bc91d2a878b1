/*
 * ButterKnife binding that connects each of SettingsActivity's eight buttons to its @OnClick
 * handler. The constructor looks up every button by id in the source view and attaches a listener
 * that calls the matching method on the target. unbind detaches those listeners and drops every
 * reference, and it can run only once.
 */
package com.belnotia.mobiletimetracker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private SettingsActivity target;

  private View btnSASettingsView;
  private View btnSAHomeView;
  private View btnSAExitView;
  private View btnSABackView;
  private View btnSADeviceSettingsView;
  private View btnSATestConnectionToServerView;
  private View btnSARestoreToFactorySettingsView;
  private View btnSAAboutView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the source, so the ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // The text names the handler in the error raised when the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.btnSASettings, "method 'btnSASettings'");
    btnSASettingsView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread next runs its queue,
    // so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSASettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSAHome, "method 'btnSAHome'");
    btnSAHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSAHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSAExit, "method 'btnSAExit'");
    btnSAExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSAExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSABack, "method 'btnSABack'");
    btnSABackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSABack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSADeviceSettings, "method 'btnSADeviceSettings'");
    btnSADeviceSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSADeviceSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSATestConnectionToServer, "method 'btnSATestConnectionToServer'");
    btnSATestConnectionToServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSATestConnectionToServer();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSARestoreToFactorySettings, "method 'btnSARestoreToFactorySettings'");
    btnSARestoreToFactorySettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSARestoreToFactorySettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSAAbout, "method 'btnSAAbout'");
    btnSAAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSAAbout();
      }
    });
  }

  /**
   * Removes every listener so the views no longer refer to the activity through the handlers.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A second call throws here instead of dereferencing views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnSASettingsView.setOnClickListener(null);
    btnSASettingsView = null;
    btnSAHomeView.setOnClickListener(null);
    btnSAHomeView = null;
    btnSAExitView.setOnClickListener(null);
    btnSAExitView = null;
    btnSABackView.setOnClickListener(null);
    btnSABackView = null;
    btnSADeviceSettingsView.setOnClickListener(null);
    btnSADeviceSettingsView = null;
    btnSATestConnectionToServerView.setOnClickListener(null);
    btnSATestConnectionToServerView = null;
    btnSARestoreToFactorySettingsView.setOnClickListener(null);
    btnSARestoreToFactorySettingsView = null;
    btnSAAboutView.setOnClickListener(null);
    btnSAAboutView = null;
  }
}
