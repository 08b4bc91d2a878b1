/*
 * Tests SettingsActivity: the three outcomes of Test Connection, the version in the About dialog,
 * restoring factory settings, and the navigation and Exit buttons. settings() saves a user with
 * the given authority, badge 1002 for "0" and 1001 otherwise, and builds the screen as that user.
 * The factory reset needs authority 1 and the typed word CONFIRM; it then empties Users and
 * PollFile, sets DeviceSettings, LastClocking and LastKnownLocation to fixed values, logs who ran
 * it and returns to LoginActivity logged out.
 */
package com.belnotia.mobiletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTestBase {

    private SettingsActivity settings(String authority) {
        String badge = authority.equals("0") ? "1002" : "1001";
        GeneralFunctions.SaveUsersOnDevice(badge + ",Thandi,Nkosi," + authority + ",pass", app);
        GlobalData.sCurrentLoggedInUser = badge;
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void testConnectionReportsEachOutcome() throws Exception {
        startServer("Device1,1001,Thandi,Nkosi,1,pass");
        SettingsActivity activity = settings("1");
        click(activity, R.id.btnSATestConnectionToServer);
        // The answer arrives from network work, so the test waits until a dialog message exists.
        await(() -> dialogMessage() != null);
        assertEquals("Connection Established Successful", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // A server whose answer does not start with "1": the stand-in's employee list.
        setServerPath("http://127.0.0.1:" + server.port() + "/GetEmployees?pDeviceName=Device1&x=");
        click(activity, R.id.btnSATestConnectionToServer);
        await(() -> dialogMessage() != null);
        assertEquals("Connection NOT Established", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // With no server the request fails outright, which shows a toast instead of a dialog.
        server.stop();
        setServerPath("http://127.0.0.1:" + server.port());
        click(activity, R.id.btnSATestConnectionToServer);
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Connection to Server Failed", toast());
    }

    @Test
    public void aboutShowsTheVersion() {
        click(settings("0"), R.id.btnSAAbout);
        // The message begins with the same version text as the login screen, followed by more
        // text.
        assertTrue(dialogMessage().startsWith("Version 1.4 "));
    }

    private void restoreWith(SettingsActivity activity, String password) {
        click(activity, R.id.btnSARestoreToFactorySettings);
        // The password box is the first child of the view with id custom in the latest dialog.
        EditText input = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        input.setText(password);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void factoryResetNeedsAuthorityAndConfirm() {
        SettingsActivity activity = settings("0");
        click(activity, R.id.btnSARestoreToFactorySettings);
        // Without authority no password dialog opens at all.
        assertEquals("You do NOT have Authority for Clear this Device", toast());
        assertEquals(null, dialogMessage());

        activity = settings("1");
        GeneralFunctions.SetPrimaryBadgeNumber("1001", app);
        // The word is checked case by case: lowercase confirm is refused and the primary badge
        // stays set.
        restoreWith(activity, "confirm");
        assertEquals("Incorrect Password", toast());
        assertEquals(Collections.singletonList("1001"), rows("SELECT PrimaryBadgeNumber FROM DeviceSettings"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BadgeNumber", "1001").apply();
        // A queued clocking is added so the reset can be seen to empty PollFile.
        GeneralFunctions.InsertClockingIntoDB("1001", "IN", "0.0", "0.0", app);
        restoreWith(activity, "CONFIRM");

        assertEquals("Restored Successfully", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The reset logs the user out; "0" is the logged-out value.
        assertEquals("0", GlobalData.sCurrentLoggedInUser);
        assertTrue(rows("SELECT AutoRef FROM Users UNION ALL SELECT AutoRef FROM PollFile").isEmpty());
        assertEquals(Arrays.asList("http://,Device1,0,01/01/2010 00:00:00"), rows("SELECT ServerPath, DeviceName, PrimaryBadgeNumber, ReclockingDelay FROM DeviceSettings"));
        assertEquals(Arrays.asList("0,Attendance,IN"), rows("SELECT EmployeeNumber, ClockType, ClockingPoint FROM LastClocking"));
        assertEquals(Arrays.asList("00.0000,00.0000"), rows("SELECT GPSLongitude, GPSLatitude FROM LastKnownLocation"));
        // The reset is recorded in ErrorLog with the badge that ran it.
        assertEquals(Arrays.asList("Executed by: 1001"), rows("SELECT ErrorMessage FROM ErrorLog WHERE Function = 'RESTORE TO FACTORY SETTINGS'"));
    }

    @Test
    public void navigationAndExit() {
        // Each button id is paired in order with the activity it should start.
        assertRoutes(() -> settings("0"), new int[]{R.id.btnSAHome, R.id.btnSABack, R.id.btnSADeviceSettings, 0},
                MainActivity.class, MainActivity.class, DeviceSettingsActivity.class, MainActivity.class);
        SettingsActivity activity = settings("0");
        click(activity, R.id.btnSAExit);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
