/*
 * Drives the login screen. onCreate binds the views through ButterKnife, shows the program version
 * and starts MTTService, and each button handler then reacts to one tap. A successful
 * badge-and-password check records the badge number in GlobalData and in the default shared
 * preferences, then opens MainActivity and finishes this screen. The fingerprint button hands off
 * to FingerprintHandler. Every handler, and the service start, catches any exception and writes it
 * to the error log under its own label instead of letting it reach the UI thread.
 */
package com.belnotia.mobiletimetracker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Launcher screen: log in with badge number and password or a fingerprint, or open the device
 * settings and the help centre. It starts MTTService.
 */
public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.txtLABadgeNumber) EditText txtLABadgeNumber;
    @BindView(R.id.txtLAPassword) EditText txtLAPassword;
    @BindView(R.id.lblLAVersion) TextView lblLAVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView, because binding looks up the annotated ids in the
        // inflated layout; the three fields are null until then.
        ButterKnife.bind(this);

        lblLAVersion.setText("Version " + GlobalData.sProgramVersion);

        try {
            // Runs on every creation of this screen. A start request for a service that is already
            // running reaches it again through onStartCommand rather than creating a second
            // instance.
            startService(new Intent(this, MTTService.class));
        } catch (Exception ex) {
            GeneralFunctions.WriteErrorLog("LA - Start Service", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnLALogin)
    void btnLALogin() {
        try {
            // The badge number is trimmed but the password is not, so spaces around the password
            // count as part of it.
            String sBadgeNumber = txtLABadgeNumber.getText().toString().trim();
            String sPassword = txtLAPassword.getText().toString();

            // An empty field, or a badge number made only of spaces (which trims to ""), shows a
            // prompt without the credentials ever being checked.
            if (sBadgeNumber.isEmpty() || sPassword.isEmpty()) {
                Toast.makeText(this, "Please enter your Badge Number and Password", Toast.LENGTH_SHORT).show();
            } else if (GeneralFunctions.CheckUsernameAndPassword(sBadgeNumber, sPassword, this)) {
                GlobalData.sCurrentLoggedInUser = sBadgeNumber;
                // Saved under the key "BadgeNumber" with apply(), which updates the in-memory
                // preferences at once and writes them to disk in the background.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("BadgeNumber", sBadgeNumber).apply();

                Intent intent = new Intent(this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, a MainActivity already in the task has the screens
                // above it closed instead of a second copy being stacked. finish() then removes
                // the login screen so Back does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "Incorrect Badge Number or Password", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            GeneralFunctions.WriteErrorLog("LA - Login", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnLAFingerprint)
    void btnLAFingerprint() {
        try {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // Authentication is handed to FingerprintHandler with this activity and a null second
            // argument; nothing in this method reacts to the outcome.
            new FingerprintHandler(this).startAuth(fingerprintManager, null);
        } catch (Exception ex) {
            GeneralFunctions.WriteErrorLog("LA - Fingerprint", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnLASettings)
    void btnLASetting() {
        try {
            Intent intent = new Intent(this, DeviceSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // "0" tells DeviceSettingsActivity to return to this screen.
            intent.putExtra("FromHomeScreen", "0");
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            GeneralFunctions.WriteErrorLog("LA - Settings", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnLAHelp)
    void btnLAHelp() {
        try {
            Intent intent = new Intent(this, HelpCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // As with the settings button, the login screen is finished here, so leaving the help
            // centre cannot pop back to it.
            finish();
        } catch (Exception ex) {
            GeneralFunctions.WriteErrorLog("LA - Help", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnLAExit)
    void btnLAExit() {
        try {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.close)
                    .setTitle("MTT")
                    .setMessage("Are you sure you want to Close the app?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only Yes finishes the screen; No has a null listener, which just
                            // dismisses the dialog.
                            finish();
                        }
                    }).setNegativeButton("No", null).show();
        } catch (Exception ex) {
            GeneralFunctions.WriteErrorLog("LA - Exit", ex.getMessage(), getApplicationContext());
        }
    }
}
