/*
 * Drives HelpCenterActivity under Robolectric: reads the 18 headers from the RecyclerView, taps
 * them to check that only one row's content shows at a time, and checks that both the Back button
 * and the back key start LoginActivity. The row helper finds a view inside the holder bound at an
 * adapter position, and tap clicks that row's header and then runs the main looper for a second so
 * work posted by the click has finished before anything is checked.
 */
package com.belnotia.mobiletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class HelpCenterActivityTest extends AppTestBase {

    private TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tap(RecyclerView list, int position) {
        row(list, position, R.id.lblHCExpand_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The h2000dp qualifier makes the screen tall enough for all 18 rows to be laid out;
     * findViewHolderForAdapterPosition gives null for rows that are not, and row() would then
     * throw.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void headersExpandOneAtATimeAndBackReturnsToLogin() {
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.HCRecyclerView);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            headers.add(row(list, i, R.id.lblHCExpand_button).getText().toString());
        }
        assertEquals(18, headers.size());
        assertEquals(app.getString(R.string.Header4), headers.get(3));
        // Headers 5 and 18 are expected with three leading spaces, unlike headers 4 and 12.
        assertEquals("   " + app.getString(R.string.Header5), headers.get(4));
        assertEquals(app.getString(R.string.Header12), headers.get(11));
        assertEquals("   " + app.getString(R.string.Header18), headers.get(17));
        // Content starts hidden until its header is tapped.
        assertFalse(row(list, 0, R.id.lblHCContent).isShown());

        tap(list, 1);
        assertEquals(app.getString(R.string.Content2), row(list, 1, R.id.lblHCContent).getText().toString());
        assertTrue(row(list, 1, R.id.lblHCContent).isShown());
        // Opening row 2 while row 1 is open must close row 1; tapping row 2 a second time closes
        // it as well.
        tap(list, 2);
        assertTrue(row(list, 2, R.id.lblHCContent).isShown());
        assertFalse(row(list, 1, R.id.lblHCContent).isShown());
        tap(list, 2);
        assertFalse(row(list, 2, R.id.lblHCContent).isShown());

        click(activity, R.id.btnHCBack);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A fresh activity is built because the first one is already finishing; the system back
        // key must lead to the same login screen.
        activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
