package com.belnotia.mobiletimetracker;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.belnotia.mobiletimetracker.data.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class GeneralFunctions {
    private static final String TAG = GeneralFunctions.class.getSimpleName();

    public static void WriteErrorLog(String caller, String message, Context context) {

        try {
            String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date());

            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("Time", currentDate + " " + currentTime);
            values.put("Function", caller);
            values.put("ErrorMessage", message);

// Insert the new row
            db.insert("ErrorLog", null, values);
            db.close();
            dbHelper.close();

        } catch (Exception e) {
            Log.d(TAG, "GF - Error writing error "+ e.getMessage());
        }

    }

    public static boolean CheckUsernameAndPassword(String usr, String pwd, Context context) {
        boolean result = false;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
            String[] projection = {
                    "BadgeNumber",
                    "Password",
            };

// Match both the badge number and the password's hash
            String selection = "BadgeNumber=? AND Password=?";
            String[] selectionArgs = { usr, HashPassword(usr, pwd) };

// How you want the results sorted in the resulting Cursor
            String sortOrder =
                    null;

            Cursor cursor = db.query(
                    "Users",   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (cursor.getCount() > 0) {
                result = true;
            }

            cursor.close();
            dbHelper.close();
            db.close();
        } catch (Exception e) {
            WriteErrorLog("GF - Check Username and Password", e.getMessage(), context);
        }
        return result;
    }

    public static int GetPrimaryNumber(Context context) {
        int result = 0;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
            String[] projection = {
                    "PrimaryBadgeNumber"
            };

// No filter, all rows
            String selection = "";
            String[] selectionArgs = null;

// How you want the results sorted in the resulting Cursor
            String sortOrder =
                    null;

            Cursor cursor = db.query(
                    "DeviceSettings",   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(cursor.getColumnIndex("PrimaryBadgeNumber"));
                }
            }

            cursor.close();
            dbHelper.close();
            db.close();
        } catch (Exception e) {
            WriteErrorLog("GF - Get Primary Badge No", e.getMessage(), context);
        }
        return result;


    }

    public static void SetPrimaryBadgeNumber(String badgeNumber, Context context) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Set the value for the row you want to update.
            ContentValues values = new ContentValues();
            values.put("PrimaryBadgeNumber", badgeNumber);

            db.update(
                    "DeviceSettings",
                    values,
                    null,
                    null);

            dbHelper.close();
            db.close();
        } catch (Exception e) {
            WriteErrorLog("GF - Set Primary Badge No", e.getMessage(), context);
        }
    }

    public static String UpdateLastKnownLocation(double longitude, double latitude, Context context) {
        String date = "00/00/0000 00:00:00";
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());

            // Set the value for the row you want to update.
            ContentValues values = new ContentValues();
            values.put("GPSLongitude", longitude);
            values.put("GPSLatitude", latitude);
            values.put("Date", date);
            values.put("Time", time);
            values.put("BadgeNumber", GlobalData.sCurrentLoggedInUser);

            db.update(
                    "LastKnownLocation",
                    values,
                    null,
                    null);

            dbHelper.close();
            db.close();

            date += " " + time;



        } catch (Exception e) {
            WriteErrorLog("GF - Update Last Know Location", e.getMessage(), context);
            date = "00/00/0000 00:00:00";
        }
        return date;
    }

    public static String GetPrimaryBadgeNumber(Context context) {
        String result = "0";
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
            String[] projection = {
                    "AutoRef",
                    "PrimaryBadgeNumber"
            };

// No filter, all rows
            String selection = null;
            String[] selectionArgs = null;

// How you want the results sorted in the resulting Cursor
            String sortOrder =
                    null;

            Cursor cursor = db.query(
                    "DeviceSettings",   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("PrimaryBadgeNumber"));
                }
            }

            cursor.close();
            dbHelper.close();
            db.close();
        } catch (Exception e) {
            WriteErrorLog("GF - Get Primary Badge Number", e.getMessage(), context);
        }
        return result;


    }

    public static String GetDeviceName(Context context) {
        String result = "";
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
            String[] projection = {
                    "AutoRef",
                    "DeviceName"
            };

// No filter, all rows
            String selection = null;
            String[] selectionArgs = null;

// How you want the results sorted in the resulting Cursor
            String sortOrder =
                    null;

            Cursor cursor = db.query(
                    "DeviceSettings",   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("DeviceName"));
                }
            }

            cursor.close();
            dbHelper.close();
            db.close();
        } catch (Exception e) {
            WriteErrorLog("GF -Insert Clocking", e.getMessage(), context);
        }

        return result;
    }

    public static String InsertClockingIntoDB(String badgeNumber, String clocktype, String longitude, String latitude, Context context) {
        int newRowID = 0;
        try {
            String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());

            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("BadgeNumber", badgeNumber);
            values.put("Date", date);
            values.put("Time", time);
            values.put("ClockingType", clocktype);
            values.put("GPSLongitude", longitude);
            values.put("GPSLatitude", latitude);
            values.put("DeviceName", GetDeviceName(context));
            values.put("ClockedByWho", GlobalData.sCurrentLoggedInUser);
            values.put("Processed", "0");

            // Insert the new row, returning the primary key value of the new row

            newRowID = (int) db.insert("PollFile", null, values);
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            WriteErrorLog("GF -Insert Clocking", e.getMessage(), context);
        }
        return String.valueOf(newRowID);
    }

    public static String GetServerPath(Context context) {
        String result = "";
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
            String[] projection = {
                    "ServerPath"
            };

// No filter, all rows
            String selection = null;
            String[] selectionArgs = null;

// How you want the results sorted in the resulting Cursor
            String sortOrder =
                    null;

            Cursor cursor = db.query(
                    "DeviceSettings",   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("ServerPath"));
                }
            }

            cursor.close();
            dbHelper.close();
            db.close();
        } catch (Exception e) {
            WriteErrorLog("GF - Get Server Path", e.getMessage(), context);
        }
        return result;
    }

    public static void DeleteAllUsers(Context context) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Define 'where' part of query.
            String selection = null;
// Specify arguments in placeholder order.
            String[] selectionArgs = null;
// Issue SQL statement.
            db.delete("Users", selection, selectionArgs);
            dbHelper.close();
            db.close();
        } catch (Exception e) {
            WriteErrorLog("GF -Delete All Users", e.getMessage(), context);
        }
    }

    public static void SaveUsersOnDevice(String data, Context context) {
        try {
            String[] fields = data.split(",");
            String bn = fields[0];
            String fname = fields[1];
            String lname = fields[2];
            String auth = fields[3];
            String pword = fields[4];
            if (!CheckIfBadgeNumberExists(bn, context)) {

                DatabaseHelper dbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("BadgeNumber", bn);
                values.put("FirstName", fname);
                values.put("LastName", lname);
                values.put("Authority", auth);
                values.put("Password", HashPassword(bn, pword));

                // Insert the new row

                db.insert("Users", null, values);
                dbHelper.close();
                db.close();
            }
        } catch (Exception e) {
            WriteErrorLog("GF - Save Users On Device", e.getMessage(), context);
        }
    }

    /**
     * The Users table keeps no plain password: a PBKDF2 hash, salted with the badge number, is
     * stored and compared.
     */
    private static String HashPassword(String badge, String password) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("MobileTimeTracker:" + badge).getBytes("UTF-8"), 10000, 256);
        return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
    }

    public static boolean CheckIfBadgeNumberExists(String badge, Context context) {
        boolean result = false;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
            String[] projection = {
                    "BadgeNumber",
            };

// Filter by badge number
            String selection = "BadgeNumber=?";
            String[] selectionArgs = { badge };

// How you want the results sorted in the resulting Cursor
            String sortOrder =
                    null;

            Cursor cursor = db.query(
                    "Users",   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (cursor.getCount() > 0) {
                result = true;
            }

            cursor.close();
            dbHelper.close();
            db.close();
        } catch (Exception e) {
            WriteErrorLog("GF - Check If Badge Number Exists", e.getMessage(), context);
        }
        return result;
    }

    public static void ShowDialogBox(String title, String msg, Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            AlertDialog msgBox = builder.create();

            msgBox.show();
        } catch (Exception e) {
            WriteErrorLog("GF - Show Dialog Box", e.getMessage(), context);
            Log.e(TAG, "GF: "+ e.getMessage());
        }
    }

    public static void UpdatePollTransactionProcessed(String autoRef, Context context) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Set the value for the row you want to update.
            ContentValues values = new ContentValues();
            values.put("Processed", "1");

            // Which row you want to update.
            String selection = "AutoRef=?";
            String[] selectionArgs = { autoRef };


            db.update(
                    "PollFile",
                    values,
                    selection,
                    selectionArgs);

            db.close();
            dbHelper.close();

        } catch (Exception e) {
            WriteErrorLog("GF - Update Poll Transaction", e.getMessage(), context);
        }
    }

    public static void ClearPollFile(Context context) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Only delete rows already processed.
            String selection = "Processed='1'";


            db.delete("PollFile", selection, null);

            db.close();
            dbHelper.close();

        } catch (Exception e) {
            WriteErrorLog("GF - Clear Poll File", e.getMessage(), context);
            Log.e(TAG, "GF: "+ e.getMessage());
        }
    }

    public static String ConvertToClarionDate(String date, Context context) {
        String clarionDate = "0";
        try {
            SimpleDateFormat dtf = new SimpleDateFormat("dd/MM/yyyy");
            dtf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date clarionDayZero = dtf.parse("28/12/1800");
            Date scannedDate  = dtf.parse(date);



            //milliseconds
            long difference = scannedDate.getTime() - clarionDayZero.getTime();

            long elapsedDays = TimeUnit.MILLISECONDS.toDays(difference);

            clarionDate = String.valueOf(elapsedDays);
        } catch (Exception e) {
            WriteErrorLog("GF - Convert To Clarion Date", e.getMessage(), context);
        }
        return clarionDate;
    }

    public static String ConvertToClarionTime(String time, Context  context) {
        String clarionTime = "0";
        try {
            //Calculate the Clarion Time
            String[] numbers;
            int hoursInHundredths, minutesInHundredths, secondsInHundredths;
            numbers = time.split(":");
            hoursInHundredths = (Integer.parseInt(numbers[0]) * 60 * 60 *100);
            minutesInHundredths = (Integer.parseInt(numbers[1]) * 60 * 100);
            secondsInHundredths = (Integer.parseInt(numbers[2]) * 100)+1;
            int sum = hoursInHundredths + minutesInHundredths + secondsInHundredths;
            clarionTime = String.valueOf(sum);
        } catch (Exception e) {
            WriteErrorLog("GF - Convert To Clarion Time", e.getMessage(), context);
        }
        return clarionTime;
    }

    public static int CheckAutoDateTime(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0);
    }

    public static void UpdateLastClocking(String employeeNumber, String clockType, String clockingPoint, Context context) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());

            // Which row you want to update.
            String selection = "ClockType = ?";
            String[] selectionArgs = { clockType };

            // Set the value for the row you want to update.
            ContentValues values = new ContentValues();
            values.put("EmployeeNumber", employeeNumber);
            values.put("ClockType", clockType);
            values.put("ClockingPoint", clockingPoint);
            values.put("Date", date);
            values.put("Time", time);

            // Update the table
            db.update(
                    "LastClocking",
                    values,
                    selection,
                    selectionArgs);

            dbHelper.close();
            db.close();
        } catch (Exception e) {
            WriteErrorLog("GF - Update Last Clocking", e.getMessage(), context);
        }
    }

}
