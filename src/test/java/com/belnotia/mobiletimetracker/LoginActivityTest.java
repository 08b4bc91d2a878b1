/*
 * Tests LoginActivity: the launcher intent, the version label and the start of MTTService; logging
 * in with a badge and password saved through SaveUsersOnDevice; the messages for a wrong or empty
 * password; fingerprint login through Robolectric's ShadowFingerprintManager; and the Settings,
 * Help and Exit buttons. Users are saved as one comma-separated line of badge, first name, last
 * name, authority and password before the screen is built, and logIn fills both fields and clicks
 * Login. Results are read from GlobalData.sCurrentLoggedInUser, the default shared preferences,
 * toasts, dialogs and the next started activity.
 */
package com.belnotia.mobiletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(LoginActivity activity, String badge, String password) {
        // The text is set straight on the activity's EditText fields, not through key events.
        activity.txtLABadgeNumber.setText(badge);
        activity.txtLAPassword.setText(password);
        click(activity, R.id.btnLALogin);
    }

    @Test
    public void launcherStartsLoginShowingTheVersionAndStartsTheService() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertEquals("Version 1.4", ((TextView) activity.findViewById(R.id.lblLAVersion)).getText().toString());
        // The service start shows up as the next service started on the application.
        assertEquals(MTTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rightBadgeAndPasswordLogInAndOpenTheMainScreen() {
        GeneralFunctions.SaveUsersOnDevice("1001,Thandi,Nkosi,1,pass1001", app);
        LoginActivity activity = login();

        logIn(activity, "1001", "pass1001");

        assertEquals("1001", GlobalData.sCurrentLoggedInUser);
        // Besides the in-memory GlobalData field, the badge is kept under BadgeNumber in the
        // default shared preferences.
        assertEquals("1001", PreferenceManager.getDefaultSharedPreferences(app).getString("BadgeNumber", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        GeneralFunctions.SaveUsersOnDevice("1001,Thandi,Nkosi,1,pass1001", app);
        LoginActivity activity = login();

        logIn(activity, "1001", "pass1002");
        assertEquals("Incorrect Badge Number or Password", toast());
        // An empty password gets its own message, different from the one for a wrong password.
        logIn(activity, "1001", "");
        assertEquals("Please enter your Badge Number and Password", toast());

        assertNull(shadowOf(activity).getNextStartedActivity());
        // "0" is the logged-out value of sCurrentLoggedInUser, so neither attempt logged anyone
        // in.
        assertEquals("0", GlobalData.sCurrentLoggedInUser);
    }

    @Test
    public void fingerprintLogsInThePrimaryBadgeOrAsksForOne() {
        // Shadow.extract gives the Robolectric shadow behind the system fingerprint service, so
        // the test can report hardware as present and fire a successful scan.
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        reader.setIsHardwareDetected(true);
        LoginActivity activity = login();

        click(activity, R.id.btnLAFingerprint);
        reader.authenticationSucceeds();
        // With no primary badge stored, a successful scan only shows this message and starts no
        // screen.
        assertEquals("Authentication succeeded. But No Primary Badge Number found. Please check Settings.", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once a primary badge is stored, a scan logs that badge in without any password.
        GeneralFunctions.SetPrimaryBadgeNumber("1002", app);
        click(activity, R.id.btnLAFingerprint);
        reader.authenticationSucceeds();
        assertEquals("1002", GlobalData.sCurrentLoggedInUser);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsHelpAndExitButtons() {
        LoginActivity activity = login();
        click(activity, R.id.btnLASettings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // FromHomeScreen is "0" when the device settings are opened from the login screen.
        assertEquals("0", settings.getStringExtra("FromHomeScreen"));

        activity = login();
        click(activity, R.id.btnLAHelp);
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = login();
        click(activity, R.id.btnLAExit);
        // Exit asks first; only the positive button finishes the activity.
        assertEquals("Are you sure you want to Close the app?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
