/*
 * Tests MassClockingActivity: the employee list with check boxes, clocking in the ticked
 * employees, Select All followed by Clock Out, use of the stored location fix in clockings, and
 * the navigation and Exit buttons. massClocking saves three users out of badge order, with 1001 as
 * the logged-in user holding authority, then builds the screen; shownRows turns each list row into
 * "[x] badge name" text. Sent clockings are read from the local server's file once PollFile is
 * empty.
 */
package com.belnotia.mobiletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MassClockingActivityTest extends AppTestBase {

    private MassClockingActivity massClocking() {
        GlobalData.sCurrentLoggedInUser = "1001";
        // Users are saved out of badge order, and the list must still show them sorted by badge.
        for (String user : new String[]{"1003,Lerato,Mokoena,0,c", "1001,Thandi,Nkosi,1,a", "1002,Pieter,Botha,0,b"}) {
            GeneralFunctions.SaveUsersOnDevice(user, app);
        }
        return Robolectric.buildActivity(MassClockingActivity.class).setup().get();
    }

    private List<String> shownRows(MassClockingActivity activity) {
        ListView list = activity.lstMCEmployees;
        // Robolectric's ListView shadow creates the row views, so getChildAt can return them
        // without a real layout pass.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CheckBox box = row.findViewById(R.id.cbxESEmployeeSelection);
            rows.add((box.isChecked() ? "[x] " : "[ ] ") + box.getText() + " " + ((TextView) row.findViewById(R.id.lblESEmployeeName)).getText());
        }
        return rows;
    }

    @Test
    public void selectedEmployeesAreClockedInThenAllAreClockedOut() throws Exception {
        startServer();
        MassClockingActivity activity = massClocking();
        assertEquals(Arrays.asList("[ ] 1001 Thandi Nkosi", "[ ] 1002 Pieter Botha", "[ ] 1003 Lerato Mokoena"), shownRows(activity));

        // Ticks the second row, badge 1002.
        activity.lstMCEmployees.getChildAt(1).findViewById(R.id.cbxESEmployeeSelection).performClick();
        click(activity, R.id.btnMCClockIn);
        await(() -> clockingsFile().size() == 1 && rows("SELECT * FROM PollFile").isEmpty());
        // Only 1002 is sent, and the last field is 1001, the logged-in user, not the clocked
        // employee.
        assertTrue(clockingsFile().get(0).matches("1002,[0-9/]{10},[0-9:]{8},IN,0.0,0.0,Device1,1001"));
        assertEquals("You have Successfully Mass Clocked In All Selected Employees", dialogMessage());
        // After a clocking the ticks are cleared.
        assertEquals("[ ] 1002 Pieter Botha", shownRows(activity).get(1));
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        click(activity, R.id.btnMCSelectAll);
        assertEquals(Arrays.asList("[x] 1001 Thandi Nkosi", "[x] 1002 Pieter Botha", "[x] 1003 Lerato Mokoena"), shownRows(activity));
        click(activity, R.id.btnMCClockOut);
        await(() -> clockingsFile().size() == 4 && rows("SELECT * FROM PollFile").isEmpty());
        List<String> sent = new ArrayList<>();
        for (String line : clockingsFile().subList(1, 4)) {
            sent.add(line.split(",")[0] + "," + line.split(",")[3]);
        }
        // The three Clock Out posts may arrive in any order, so the lines are sorted before
        // comparing.
        sent.sort(null);
        assertEquals(Arrays.asList("1001,OU", "1002,OU", "1003,OU"), sent);
    }

    @Test
    public void timerStoresTheLocationFixUsedByClockings() throws Exception {
        MassClockingActivity activity = massClocking();
        // The real 1.5 s sleep plus idling the main looper lets the location timer ask for a fix
        // before fix() supplies one.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        fix(-33.9249, 18.4241);

        // The fix is stored as longitude then latitude.
        assertEquals("18.4241,-33.9249", rows("SELECT GPSLongitude, GPSLatitude FROM LastKnownLocation").get(0));
        click(activity, R.id.btnMCSelectAll);
        click(activity, R.id.btnMCClockIn);
        // The clocking takes its coordinates from that stored fix.
        assertEquals("1001,18.4241,-33.9249", rows("SELECT BadgeNumber, GPSLongitude, GPSLatitude FROM PollFile").get(0));
    }

    @Test
    public void navigationAndExit() {
        assertRoutes(() -> Robolectric.buildActivity(MassClockingActivity.class).setup().get(),
                new int[]{R.id.btnMCHome, R.id.btnMCBack, R.id.btnMCSettings, 0},
                MainActivity.class, MainActivity.class, SettingsActivity.class, MainActivity.class);
        MassClockingActivity activity = Robolectric.buildActivity(MassClockingActivity.class).setup().get();
        // Exit must be confirmed before the activity finishes.
        click(activity, R.id.btnMCExit);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
