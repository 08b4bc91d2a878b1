/*
 * Wires the login screen's views to fields and click methods on LoginActivity, and undoes that
 * wiring when unbinding. The constructor looks up three text views by id and stores them in the
 * activity's fields. It then finds five buttons, keeps each one in a field, and gives it a
 * listener that calls the matching activity method. unbind may run only once after construction:
 * it nulls the activity fields and detaches every listener, so the views no longer hold the
 * activity.
 */
package com.belnotia.mobiletimetracker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnLASettings;
  private View btnLAHelp;
  private View btnLAExit;
  private View btnLALogin;
  private View btnLAFingerprint;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an EditText, so a
    // layout change fails here at binding time rather than later when the field is used.
    target.txtLABadgeNumber = Utils.findRequiredViewAsType(source, R.id.txtLABadgeNumber, "field 'txtLABadgeNumber'", EditText.class);
    target.txtLAPassword = Utils.findRequiredViewAsType(source, R.id.txtLAPassword, "field 'txtLAPassword'", EditText.class);
    target.lblLAVersion = Utils.findRequiredViewAsType(source, R.id.lblLAVersion, "field 'lblLAVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLASettings, "method 'btnLASetting'");
    btnLASettings = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // calls btnLASetting once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnLASetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLAHelp, "method 'btnLAHelp'");
    btnLAHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnLAHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLAExit, "method 'btnLAExit'");
    btnLAExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnLAExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLALogin, "method 'btnLALogin'");
    btnLALogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnLALogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLAFingerprint, "method 'btnLAFingerprint'");
    btnLAFingerprint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnLAFingerprint();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target already null and throws, which stops the teardown from running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLABadgeNumber = null;
    target.txtLAPassword = null;
    target.lblLAVersion = null;

    // Listeners are detached before the fields are dropped; each anonymous listener captures
    // target, so leaving it on the view would keep the activity reachable.
    btnLASettings.setOnClickListener(null);
    btnLASettings = null;
    btnLAHelp.setOnClickListener(null);
    btnLAHelp = null;
    btnLAExit.setOnClickListener(null);
    btnLAExit = null;
    btnLALogin.setOnClickListener(null);
    btnLALogin = null;
    btnLAFingerprint.setOnClickListener(null);
    btnLAFingerprint = null;
  }
}
