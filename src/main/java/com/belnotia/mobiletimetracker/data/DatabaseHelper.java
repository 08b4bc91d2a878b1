/*
 * Creates and opens the app's single SQLite database through SQLiteOpenHelper. The constructor
 * fixes the file name and schema version. onCreate runs only when the file does not yet exist: it
 * builds six tables, all text columns apart from the AutoRef key, and seeds exactly one row in
 * each of LastKnownLocation, DeviceSettings and LastClocking. The test helpers update
 * DeviceSettings with no WHERE clause, so they depend on that table holding just this one seeded
 * row.
 */
package com.belnotia.mobiletimetracker.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite database. On first open it creates the tables that
 * SettingsActivity.DeleteDatabase recreates, plus ErrorLog, and the same default settings rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "MobileTimeTracker.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. onCreate runs only for a
     * new file, and a higher number here sends existing files through onUpgrade instead.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "AutoRef integer primary key" aliases SQLite's rowid, so the inserts below omit it and
        // SQLite assigns 1 to each seeded row.
        db.execSQL("CREATE TABLE Users(AutoRef integer primary key, BadgeNumber text, FirstName text, LastName text, Authority text, Password text)");
        db.execSQL("CREATE TABLE PollFile(AutoRef integer primary key, BadgeNumber text, Date text, Time text, ClockingType text, GPSLongitude text, GPSLatitude text, DeviceName text, ClockedByWho text, Processed text)");
        db.execSQL("CREATE TABLE LastKnownLocation(AutoRef integer primary key, GPSLongitude text, GPSLatitude text, Date text, Time text, BadgeNumber text)");
        db.execSQL("CREATE TABLE DeviceSettings(AutoRef integer primary key, ServerPath text, DeviceName text, PrimaryBadgeNumber text, ReclockingDelay text)");
        db.execSQL("CREATE TABLE LastClocking(AutoRef integer primary key, EmployeeNumber text, ClockType text, ClockingPoint text, Date text, Time text)");
        db.execSQL("CREATE TABLE ErrorLog(AutoRef integer primary key, Time text, Function text, ErrorMessage text)");

        db.execSQL("INSERT INTO LastKnownLocation (GPSLongitude, GPSLatitude, Date, Time, BadgeNumber) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"00.0000", "00.0000", "01/01/2017", "00:00:00", "0"});
        // ReclockingDelay is seeded with a date-and-time string, "01/01/2010 00:00:00", not a
        // count. As with every seeded value, it is bound through ? placeholders and stored as
        // text.
        db.execSQL("INSERT INTO DeviceSettings (ServerPath, DeviceName, PrimaryBadgeNumber, ReclockingDelay) VALUES (?, ?, ?, ?)",
                new Object[]{"http://", "Device1", "0", "01/01/2010 00:00:00"});
        db.execSQL("INSERT INTO LastClocking (EmployeeNumber, ClockType, ClockingPoint, Date, Time) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"0", "Attendance", "IN", "01/01/2010", "00:00:00"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
