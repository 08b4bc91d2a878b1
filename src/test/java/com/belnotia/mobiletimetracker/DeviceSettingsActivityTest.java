/*
 * Tests DeviceSettingsActivity against the app's real database and a local TimeTrackingServer. It
 * checks three things: the seeded defaults are shown and trimmed edits are saved; Sync Data
 * replaces the Users table with the server's list for this device's name and uploads stored
 * clockings; and the navigation buttons and back key lead to the login screen or the main screens,
 * depending on the FromHomeScreen extra the screen was opened with.
 */
package com.belnotia.mobiletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceSettingsActivityTest extends AppTestBase {

    /**
     * Builds a new activity on each call, so each route check starts from a screen that has not
     * finished.
     */
    private DeviceSettingsActivity deviceSettings(String fromHomeScreen) {
        Intent intent = new Intent(app, DeviceSettingsActivity.class).putExtra("FromHomeScreen", fromHomeScreen);
        return Robolectric.buildActivity(DeviceSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDefaultsAndSavesEdits() {
        DeviceSettingsActivity activity = deviceSettings("0");
        assertEquals("http://", activity.txtDSServerPath.getText().toString());
        assertEquals("Device1", activity.txtDSDeviceName.getText().toString());
        assertEquals("0", activity.txtDSPrimaryBadgeNumber.getText().toString());

        // The spaces around this path must be gone from the saved row, so the save must trim it.
        activity.txtDSServerPath.setText(" http://127.0.0.1:8080 ");
        activity.txtDSDeviceName.setText("Device2");
        activity.txtDSPrimaryBadgeNumber.setText("2001");
        click(activity, R.id.btnDSSave);

        assertEquals("Settings have been Saved", toast());
        assertEquals(Arrays.asList("http://127.0.0.1:8080,Device2,2001"), rows("SELECT ServerPath, DeviceName, PrimaryBadgeNumber FROM DeviceSettings"));
        // A second screen, opened as if from the home screen, must read the saved name back from
        // the database.
        assertEquals("Device2", deviceSettings("1").txtDSDeviceName.getText().toString());
    }

    @Test
    public void syncDataReplacesTheUsersWithThisDevicesListAndSendsClockings() throws Exception {
        startServer("Device1,1001,Thandi,Nkosi,1,pass1001", "Device1,1002,Pieter,Botha,0,pass1002", "Device2,2001,Johan,Smit,1,pass2001");
        // A user from an earlier sync; its disappearance shows that the sync replaces the table
        // rather than adding to it.
        GeneralFunctions.SaveUsersOnDevice("9999,Old,User,1,x", app);
        // One unsent clocking in PollFile. After the sync, the poll file must be empty and the
        // server's clockings file must hold one line.
        GeneralFunctions.InsertClockingIntoDB("1001", "IN", "18.4", "-33.9", app);
        DeviceSettingsActivity activity = deviceSettings("0");

        click(activity, R.id.btnDSSyncData);
        // Employee 2001 belongs to Device2 and is left out, so two users remain for Device1.
        await(() -> rows("SELECT * FROM Users").size() == 2 && rows("SELECT * FROM PollFile").isEmpty());
        assertEquals(Arrays.asList("1001,Thandi,Nkosi,1", "1002,Pieter,Botha,0"),
                rows("SELECT BadgeNumber, FirstName, LastName, Authority FROM Users ORDER BY BadgeNumber"));
        // No stored password contains the plain text, yet the check below still accepts pass1002.
        assertTrue(rows("SELECT * FROM Users WHERE Password LIKE '%pass%'").isEmpty());
        assertTrue(GeneralFunctions.CheckUsernameAndPassword("1002", "pass1002", app));
        assertEquals(1, clockingsFile().size());

        // Rewriting the employee file between syncs checks that the second sync drops 1001 and
        // 1002 as well.
        Files.write(employees, Arrays.asList("Device1,1003,Lerato,Mokoena,0,pass1003"));
        click(activity, R.id.btnDSSyncData);
        await(() -> rows("SELECT * FROM Users").size() == 1);
        assertEquals(Arrays.asList("1003"), rows("SELECT BadgeNumber FROM Users"));
    }

    @Test
    public void homeBackAndSettingsRouteByFromHomeScreen() {
        int[] ids = {R.id.btnDSHome, R.id.btnDSBack, R.id.btnDSSettings, 0};
        // With "0", every route, the back key included, leads to LoginActivity. With "1", they all
        // lead to MainActivity except the settings button, which opens SettingsActivity.
        assertRoutes(() -> deviceSettings("0"), ids, LoginActivity.class, LoginActivity.class, LoginActivity.class, LoginActivity.class);
        assertRoutes(() -> deviceSettings("1"), ids, MainActivity.class, MainActivity.class, SettingsActivity.class, MainActivity.class);
        DeviceSettingsActivity activity = deviceSettings("1");
        click(activity, R.id.btnDSExit);
        // Confirming the exit dialog must finish the screen.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
