/*
 * Checks GeneralFunctions helpers against the shared app context: Clarion day and time numbers,
 * the primary badge number stored and read back, rows written to ErrorLog, and that a queued
 * clocking keeps Processed at 0 when a poll gets a wrong answer or no server at all. The last test
 * starts a local HTTP server, queues a clocking with InsertClockingIntoDB, then runs
 * ServerCommands.PollTransactions and reads PollFile and the server's clockings file.
 */
package com.belnotia.mobiletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class GeneralFunctionsTest extends AppTestBase {

    @Test
    public void clarionDateCountsDaysFrom28December1800InAnyTimeZone() {
        // The default zone is saved and put back in finally so the changed zone cannot leak into
        // later tests running in the same JVM.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"));
            // Day 4 for 1 January 1801: 28 December 1800 is day 0, so 29, 30 and 31 December are
            // days 1 to 3 and 1 January is day 4.
            assertEquals("4", GeneralFunctions.ConvertToClarionDate("01/01/1801", app));
            // The expected count comes from LocalDate, which has no zone, so it stays the same
            // whatever default zone is set.
            assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(1800, 12, 28), LocalDate.of(2026, 12, 18))),
                    GeneralFunctions.ConvertToClarionDate("18/12/2026", app));
            // Europe/London is an hour ahead of UTC in July, so a count built from local-midnight
            // timestamps could land a day off here.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
            assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(1800, 12, 28), LocalDate.of(2026, 7, 1))),
                    GeneralFunctions.ConvertToClarionDate("01/07/2026", app));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void clarionTimeCountsHundredthsOfASecondFromOneAtMidnight() {
        assertEquals("1", GeneralFunctions.ConvertToClarionTime("00:00:00", app));
        // 13:45:30 is 46800 + 2700 + 30 = 49530 seconds, times 100 is 4953000 hundredths, plus the
        // 1 that midnight already has gives 4953001.
        assertEquals("4953001", GeneralFunctions.ConvertToClarionTime("13:45:30", app));
        // A time without seconds is not in hh:mm:ss form and yields 0.
        assertEquals("0", GeneralFunctions.ConvertToClarionTime("13:45", app));
    }

    @Test
    public void primaryBadgeNumberIsSetAndReadBack() {
        // Before any badge is set, the number reads as 0.
        assertEquals(0, GeneralFunctions.GetPrimaryNumber(app));
        GeneralFunctions.SetPrimaryBadgeNumber("2001", app);
        assertEquals(2001, GeneralFunctions.GetPrimaryNumber(app));
        assertEquals("2001", GeneralFunctions.GetPrimaryBadgeNumber(app));
    }

    @Test
    public void errorLogKeepsTimeFunctionAndMessage() {
        GeneralFunctions.WriteErrorLog("MA - Clock In", "disk full", app);
        List<String> rows = rows("SELECT Time, Function, ErrorMessage FROM ErrorLog");
        assertEquals(1, rows.size());
        // The row's cells are joined with commas; the time part must be dd/MM/yyyy HH:mm:ss.
        assertTrue(rows.get(0), rows.get(0).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d,MA - Clock In,disk full"));
    }

    @Test
    public void clockingStaysUnsentUnlessTheServerAnswersOne() throws Exception {
        startServer();
        GeneralFunctions.InsertClockingIntoDB("1001", "IN", "18.4", "-33.9", app);

        // A server that answers the post with something else than [1]: the stand-in's connection test.
        setServerPath("http://127.0.0.1:" + server.port() + "/TestConnection?x=");
        ServerCommands.PollTransactions(app);
        settle();
        // Processed 0 means the clocking is still queued for a later poll.
        assertEquals(Arrays.asList("IN,0"), rows("SELECT ClockingType, Processed FROM PollFile"));

        // With the server stopped the request cannot connect; the clocking must still stay unsent
        // and nothing may reach the clockings file.
        server.stop();
        setServerPath("http://127.0.0.1:" + server.port());
        ServerCommands.PollTransactions(app);
        settle();
        assertEquals(Arrays.asList("IN,0"), rows("SELECT ClockingType, Processed FROM PollFile"));
        assertTrue(clockingsFile().isEmpty());
    }
}
