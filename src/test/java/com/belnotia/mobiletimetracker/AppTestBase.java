/*
 * Shared setup and helpers for the app's Robolectric tests. Before each test, the phone is put in
 * the state users have. A test that calls startServer gets a TimeTrackingServer fed from an
 * employees file in a per-test temporary folder, and the server is stopped after the test. The
 * helpers open the app's database through DatabaseHelper to read or change rows, run the main
 * looper where the app's callbacks land, and drive screens, dialogs, toasts and GPS fixes through
 * Robolectric shadows.
 */
package com.belnotia.mobiletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.belnotia.mobiletimetracker.data.DatabaseHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import timeserver.TimeTrackingServer;

/** A phone as the app's users have it: automatic time and GPS on, permissions granted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A fresh folder for each test, deleted afterwards, so employees.csv and clockings.csv do not
     * carry over from one test to another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected TimeTrackingServer server;
    protected Path employees;
    protected Path clockings;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        // Reset before each test so that no login from an earlier test carries over in this static
        // field.
        GlobalData.sCurrentLoggedInUser = "0";
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.USE_FINGERPRINT);
    }

    @After
    public void stopServer() {
        // Null when the test never called startServer.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server stand-in on a free loopback port and points Device Settings at it. */
    protected void startServer(String... employeeLines) throws IOException {
        employees = folder.newFile("employees.csv").toPath();
        // Each argument becomes one line. In the sync test, "Device1,1001,Thandi,Nkosi,1,pass1001"
        // supplies device name, badge, first name, last name, authority and password.
        Files.write(employees, Arrays.asList(employeeLines));
        // Only resolved, not created here; clockingsFile treats a missing file as no clockings
        // yet.
        clockings = folder.getRoot().toPath().resolve("clockings.csv");
        server = new TimeTrackingServer(0, employees, clockings);
        setServerPath("http://127.0.0.1:" + server.port());
    }

    protected void setServerPath(String path) {
        update("DeviceSettings", "ServerPath", path);
    }

    protected void update(String table, String column, String value) {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, value);
        // A null where clause updates every row of the table, which suits DeviceSettings with its
        // single seeded row.
        db.update(table, values, null, null);
        db.close();
    }

    /** Each row of the query, its columns joined by commas. */
    protected List<String> rows(String query, String... args) {
        // A fresh helper is opened and closed on each call, so every query sees what the app has
        // committed so far.
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(query, args)) {
            while (cursor.moveToNext()) {
                List<String> cells = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString returns null for SQL NULL, which String.join writes as "null".
                    cells.add(cursor.getString(i));
                }
                // A row with BadgeNumber 1001 and FirstName Thandi becomes "1001,Thandi".
                rows.add(String.join(",", cells));
            }
        }
        db.close();
        return rows;
    }

    protected List<String> clockingsFile() {
        try {
            return Files.exists(clockings) ? Files.readAllLines(clockings) : new ArrayList<>();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds or 10 s pass. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // On timeout the loop just ends without failing, and the assertion that follows reports
        // what is wrong.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            // idle() runs only the tasks already due; the sleep gives the server and background
            // threads real time to answer and post back.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    /** Lets the main looper run for a second, for answers that should not come. */
    protected void settle() throws InterruptedException {
        // Fifty passes with a 20 ms sleep each come to about one second.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected void click(Activity activity, int id) {
        // Idling before the click runs any pending startup posts; idling after it runs the work
        // the click posted before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On a fresh screen each, each button of ids (0: the back key) opens its target and closes the screen. */
    protected void assertRoutes(Supplier<? extends Activity> screen, int[] ids, Class<?>... targets) {
        // ids and targets are paired by index, so the targets array must cover every id in the
        // same order.
        for (int i = 0; i < ids.length; i++) {
            Activity activity = screen.get();
            if (ids[i] == 0) {
                activity.onBackPressed();
            } else {
                click(activity, ids[i]);
            }
            // Checks only the class of the next activity started from that screen; its extras are
            // not compared.
            assertEquals(targets[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    protected void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        // Idling delivers the fix to listeners, including a pending requestSingleUpdate, before
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String dialogMessage() {
        // Null when no dialog has been shown or the latest one has been dismissed. A dialog
        // without an android.R.id.message view throws NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the latest dialog. */
    protected void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialogs may come from the support library or the platform; the two AlertDialog classes
        // are unrelated types, so each needs its own cast.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
