/*
 * Drives MainActivity through clocking in and out, the one-minute reclocking delay, the
 * automatic-time check, location fixes shown in the label and on the map, the Mass Clocking
 * authority check, the server connection warning, a sound that fails, and the Settings and Exit
 * controls. main() saves one user with the given authority, marks that badge as logged in, builds
 * the screen and waits with settle. Clockings are queued in PollFile and posted to the local
 * server, whose clockings file the tests read; DeviceSettings.ReclockingDelay holds the time of
 * the last clocking, and update rewrites it to move that time.
 */
package com.belnotia.mobiletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    private MainActivity main(String badge, String authority) throws InterruptedException {
        GeneralFunctions.SaveUsersOnDevice(badge + ",Thandi,Nkosi," + authority + ",pass", app);
        GlobalData.sCurrentLoggedInUser = badge;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private String label(MainActivity activity) {
        return activity.lblMALastUpdate.getText().toString();
    }

    private String map(MainActivity activity) {
        // The map fragment's view is a TextView holding the map's text form, so camera and markers
        // can be compared as a string.
        return ((TextView) activity.getFragmentManager().findFragmentById(R.id.mMAGoogleMap).getView()).getText().toString();
    }

    @Test
    public void clockInAndOutArePostedClearedShownAndHeard() throws Exception {
        startServer();
        // Robolectric's MediaPlayer needs media info for a data source before it can prepare; a
        // 500 ms duration with no preparation delay lets the clocking sound reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity activity = main("1001", "0");
        click(activity, R.id.btnMARefreshLocation);
        // The fix is delivered after Refresh Location asks for one, so its coordinates are in
        // place before Clock In.
        fix(-33.9249, 18.4241);

        click(activity, R.id.btnMAClockIn);
        await(() -> rows("SELECT * FROM PollFile").isEmpty());

        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The posted line holds badge, date, time, type, longitude, latitude, device name and the
        // logged-in badge; longitude 18.4241 comes before latitude -33.9249.
        assertTrue(clockingsFile().get(0).matches("1001," + today + ",[0-9:]{8},IN,18.4241,-33.9249,Device1,1001"));
        assertEquals("You have Successfully Clocked In", dialogMessage());
        assertEquals("Last Attendance: IN", label(activity));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mp).getState());
        assertEquals(Collections.singletonList("1001,Attendance,IN"), rows("SELECT EmployeeNumber, ClockType, ClockingPoint FROM LastClocking"));
        assertTrue(rows("SELECT ReclockingDelay FROM DeviceSettings").get(0).startsWith(today));

        // Moving the last clocking time back to 2010 clears the one-minute delay, so Clock Out is
        // allowed right away.
        update("DeviceSettings", "ReclockingDelay", "01/01/2010 00:00:00");
        click(activity, R.id.btnMAClockOut);
        await(() -> clockingsFile().size() == 2 && rows("SELECT * FROM PollFile").isEmpty());
        // Clock Out is sent with type OU but shown as OUT.
        assertTrue(clockingsFile().get(1).contains(",OU,"));
        assertEquals("Last Attendance: OUT", label(activity));
    }

    @Test
    public void aSecondClockingWithinAMinuteIsRefusedAndOneAfterIsAllowed() throws Exception {
        MainActivity activity = main("1001", "0");
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        // 50 s ago is inside the 60 s window, so Clock In is refused and nothing is queued; 62 s
        // ago is past it and one row is queued.
        update("DeviceSettings", "ReclockingDelay", format.format(new Date(System.currentTimeMillis() - 50000)));
        click(activity, R.id.btnMAClockIn);
        assertEquals("Reclocking Delay - You have already Clocked In/Out in the Past minute", toast());
        assertTrue(rows("SELECT * FROM PollFile").isEmpty());

        update("DeviceSettings", "ReclockingDelay", format.format(new Date(System.currentTimeMillis() - 62000)));
        click(activity, R.id.btnMAClockIn);
        assertEquals(1, rows("SELECT * FROM PollFile").size());
    }

    @Test
    public void clockingIsRefusedWhileAutomaticTimeIsOff() throws Exception {
        MainActivity activity = main("1001", "0");
        // AUTO_TIME 0 means the device clock is set by hand; the clocking must be refused before
        // anything is queued.
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 0);

        click(activity, R.id.btnMAClockOut);

        assertEquals("Please Clock again after you set your Date Time Settings to Automatic", dialogMessage());
        assertTrue(rows("SELECT * FROM PollFile").isEmpty());
    }

    @Test
    public void locationFixIsStoredShownAndMarkedOnTheMap() throws Exception {
        MainActivity activity = main("1001", "0");
        // With no fix yet, the map opens on a fixed centre at zoom 5.3 and no marker.
        assertEquals("Map at lat/lng: (-30.5595,22.9375) zoom 5.3, markers: 0", map(activity));
        settle(); // the 10 s timer's first request, 1 s after the screen opens, comes before Refresh Location's

        click(activity, R.id.btnMARefreshLocation);
        fix(-33.9249, 18.4241);
        // The second fix must replace the first: one marker stays, and the stored row and the
        // label show only the newer point.
        click(activity, R.id.btnMARefreshLocation);
        fix(-26.2041, 28.0473);

        // Date and time are joined with a space in SQL so the label's timestamp can be compared as
        // one cell.
        String stored = rows("SELECT Date || ' ' || Time, GPSLongitude, GPSLatitude FROM LastKnownLocation").get(0);
        String[] cells = stored.split(",");
        assertEquals(Arrays.asList("28.0473", "-26.2041"), Arrays.asList(cells[1], cells[2]));
        assertEquals("Last Updated: " + cells[0] + " Long: 28.0473 Lat: -26.2041", label(activity));
        assertEquals("Map at lat/lng: (-26.2041,28.0473) zoom 19.0, markers: 1; Your Current Position at lat/lng: (-26.2041,28.0473)", map(activity));

        // Tapping the label repeats its text in a toast.
        click(activity, R.id.lblMALastUpdated);
        assertEquals("Last Updated: " + cells[0] + " Long: 28.0473 Lat: -26.2041", toast());
    }

    /** Taps the word on the Mass Clocking button, as a finger would, after checking it shows as tall as Clock Out. */
    private void tapMassClocking(MainActivity activity) {
        View button = activity.findViewById(R.id.btnMAMassClocking);
        assertEquals(activity.findViewById(R.id.btnMAClockOut).getHeight(), button.getHeight());
        // The word is a separate TextView, the second child of the button's parent; the touch goes
        // to the decor view at the word's centre, so the click lands on whatever view is hit
        // there.
        TextView word = (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
        assertEquals("Mass Clocking", word.getText().toString());
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // DOWN and UP share one timestamp, so the pair is a tap and not a long press.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(now, now, action, at[0] + word.getWidth() / 2f, at[1] + word.getHeight() / 2f, 0));
        }
        // Runs the click handler posted by the touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void massClockingOpensOnlyWithAuthority() throws Exception {
        // Authority "0" gets a toast and no new screen; authority "1" opens MassClockingActivity.
        MainActivity activity = main("1002", "0");
        tapMassClocking(activity);
        assertEquals("You do NOT have Authority for Mass Clocking", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = main("1001", "1");
        tapMassClocking(activity);
        assertEquals(MassClockingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectionCheckIsQuietWhenConnectedAndWarnsWhenNot() throws Exception {
        startServer();
        main("1001", "0");
        // A reachable server shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());

        server.stop();
        main("1002", "0");
        // The warning comes from network work after the screen opens, so the test waits for it.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Connection to Server Failed", toast());
    }

    @Test
    public void soundThatCannotBePlayedLandsInTheErrorLog() throws Exception {
        MainActivity activity = main("1001", "0");

        // No media info is set in this test, so playing fails; the failure must be written to
        // ErrorLog instead of escaping.
        activity.PlaySound("ThankYou");

        assertEquals(1, rows("SELECT Time FROM ErrorLog WHERE Function = 'UV - Play Sound' AND ErrorMessage IS NOT NULL").size());
    }

    @Test
    public void settingsExitAndBackKey() throws Exception {
        MainActivity activity = main("1001", "0");
        click(activity, R.id.btnMASettings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The back key asks the same close question, and the negative button keeps the activity
        // open.
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!activity.isFinishing());
        click(activity, R.id.btnMAExit);
        assertEquals("Are you sure you want to Close the app?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
