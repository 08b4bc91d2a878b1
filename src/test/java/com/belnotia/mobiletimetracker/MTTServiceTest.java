/*
 * Checks MTTService's polling timer on Robolectric's paused main looper: nothing is fetched or
 * sent 4.9 s after create, the user list and the queued clocking are exchanged at 5 s, the next
 * poll comes five minutes later without adding Volley network threads, and after destroy a new
 * clocking stays in PollFile.
 */
package com.belnotia.mobiletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class MTTServiceTest extends AppTestBase {

    @Test
    public void pollsTheServerFiveSecondsAfterItStartsThenEveryFiveMinutes() throws Exception {
        startServer("Device1,1001,Thandi,Nkosi,1,pass1001");
        GeneralFunctions.InsertClockingIntoDB("1001", "OU", "18.4", "-33.9", app);

        ServiceController<MTTService> service = Robolectric.buildService(MTTService.class).create();
        // 4900 ms is just short of the 5 s first delay, so no poll may have run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        settle();
        assertTrue(rows("SELECT * FROM Users").isEmpty());
        assertTrue(clockingsFile().isEmpty());

        // The extra 100 ms reaches exactly 5 s; the network work then finishes on other threads,
        // hence await instead of an immediate check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> !rows("SELECT * FROM Users").isEmpty() && rows("SELECT * FROM PollFile").isEmpty());
        assertEquals(Arrays.asList("1001"), rows("SELECT BadgeNumber FROM Users"));
        assertEquals(1, clockingsFile().size());
        // The NetworkDispatcher count after the first poll is the baseline; a later poll that
        // built another request queue would raise it.
        long threads = volleyThreads();

        GeneralFunctions.InsertClockingIntoDB("1001", "IN", "18.4", "-33.9", app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        await(() -> rows("SELECT * FROM PollFile").isEmpty());
        assertTrue(clockingsFile().get(1).startsWith("1001,"));
        assertEquals(threads, volleyThreads());

        service.destroy();
        GeneralFunctions.InsertClockingIntoDB("1001", "IN", "18.4", "-33.9", app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settle();
        // After destroy the timer must not fire, so the new clocking stays queued.
        assertEquals(1, rows("SELECT * FROM PollFile").size());
    }

    /**
     * Volley runs its network dispatchers as NetworkDispatcher threads, so this counts the
     * dispatchers alive in the JVM.
     */
    private long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }
}
