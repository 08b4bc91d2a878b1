/*
 * Settings screen that loads the logged-in user's authority when it is created and then serves
 * eight buttons. Home, Back and the system back key return to MainActivity; other buttons open
 * device settings, ask ServerCommands to test the server, show an About box or confirm closing.
 * Restore to factory settings is refused while sAuth is "0". Otherwise, after the user types
 * CONFIRM, it drops and rebuilds the local tables with default rows, resets the logged-in user and
 * opens the login screen.
 */
package com.belnotia.mobiletimetracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnotia.mobiletimetracker.data.DatabaseHelper;

public class SettingsActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    /**
     * Holds the Users.Authority value for the logged-in user. It stays "0" when no row matches or
     * the lookup fails, and any other value unlocks restore.
     */
    String sAuth = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ButterKnife.bind(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Must run here, before any button can be tapped, because btnSARestoreToFactorySettings
        // reads sAuth.
        CheckUserRestrictions();
    }


    @OnClick(R.id.btnSASettings)
    void btnSASettings() {
    }

    @OnClick(R.id.btnSAHome)
    void btnSAHome() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes the activities above an existing MainActivity and brings it
            // forward; finish() then removes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            GeneralFunctions.WriteErrorLog("SA - Home", e.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnSAExit)
    void btnSAExit() {

        try {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.close)
                    .setTitle("MTT")
                    .setMessage("Are you sure you want to Close the app?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends only this activity, not the whole task.
                            finish();
                        }
                    }).setNegativeButton("No", null).show();
        } catch (Exception e) {
            GeneralFunctions.WriteErrorLog("SA- Exit", e.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnSABack)
    void btnSABack() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            GeneralFunctions.WriteErrorLog("SA - Back", e.getMessage(), getApplicationContext());
        }
    }

    /**
     * Follows the same route as Home without calling super, so the default back behaviour never
     * runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btnSADeviceSettings)
    void btnSADeviceSettings() {
        try {
            Intent intent = new Intent(this, DeviceSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes this flag so the device settings screen knows which screen opened it.
            intent.putExtra("FromHomeScreen","1");
            startActivity(intent);
            finish();

        } catch (Exception e) {
            GeneralFunctions.WriteErrorLog("SA - Server Connection", e.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnSATestConnectionToServer)
    void btnSATestConnectionToServer() {
        try {
            // Returns at once; the outcome appears later as a dialog or toast from ServerCommands.
            ServerCommands.TestConnection(SettingsActivity.this);
        } catch (Exception e) {
            GeneralFunctions.WriteErrorLog("SA - Test Server Connection", e.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnSARestoreToFactorySettings)
    void btnSARestoreToFactorySettings() {
        if(sAuth.equals("0")){
            Toast.makeText(SettingsActivity.this, "You do NOT have Authority for Clear this Device", Toast.LENGTH_SHORT).show();
        }else{
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Restore To Factory Settings");
                builder.setMessage("Please enter \"CONFIRM\" to proceed");

                // Set up the input
                final EditText userInput = new EditText(this);
                // Specify the type of input expected;
                userInput.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(userInput);

                // Set up the buttons
                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The match is exact and case-sensitive, so "confirm" is rejected with the
                        // "Incorrect Password" toast.
                        if(userInput.getText().toString().equals("CONFIRM")) {
                            DeleteDatabase();

                            //Show Success
                            Toast.makeText(getApplicationContext(), "Restored Successfully", Toast.LENGTH_LONG).show();

                            Intent iLogin = new Intent(getApplicationContext(), LoginActivity.class);
                            iLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(iLogin);
                            finish();
                        }else{
                            Toast.makeText(getApplicationContext(), "Incorrect Password", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }catch(Exception ex){
                GeneralFunctions.WriteErrorLog("SA - Restore To Factory Settings", ex.getMessage(), getApplicationContext());
            }
        }
    }

    /**
     * Drops the five tables and recreates them with the schemas below. Users and PollFile start
     * empty, so any unsent clockings are discarded, while the other three tables get one default
     * row each.
     */
    private void DeleteDatabase(){
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            SQLiteDatabase dbDatabase = dbHelper.getWritableDatabase();

            // IF EXISTS lets the reset go ahead even when a table is already missing.
            dbDatabase.execSQL("DROP TABLE IF EXISTS PollFile");
            dbDatabase.execSQL("DROP TABLE IF EXISTS DeviceSettings");
            dbDatabase.execSQL("DROP TABLE IF EXISTS LastKnownLocation");
            dbDatabase.execSQL("DROP TABLE IF EXISTS Users");
            dbDatabase.execSQL("DROP TABLE IF EXISTS LastClocking");

            // String.format fills the table name and then the column names in order; for example,
            // Users becomes AutoRef integer primary key followed by five text columns.
            dbDatabase.execSQL(String.format("CREATE TABLE %s(%s integer primary key, %s text, %s text, %s text, %s text, %s text)", "Users", "AutoRef", "BadgeNumber", "FirstName", "LastName", "Authority", "Password"));
            dbDatabase.execSQL(String.format("CREATE TABLE %s(%s integer primary key, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text)", "PollFile", "AutoRef", "BadgeNumber", "Date", "Time", "ClockingType", "GPSLongitude", "GPSLatitude", "DeviceName", "ClockedByWho", "Processed"));
            dbDatabase.execSQL(String.format("CREATE TABLE %s(%s integer primary key, %s text, %s text, %s text, %s text, %s text)", "LastKnownLocation", "AutoRef", "GPSLongitude", "GPSLatitude", "Date", "Time", "BadgeNumber"));
            dbDatabase.execSQL(String.format("CREATE TABLE %s(%s integer primary key, %s text, %s text, %s text, %s text)", "DeviceSettings", "AutoRef", "ServerPath", "DeviceName", "PrimaryBadgeNumber", "ReclockingDelay"));
            dbDatabase.execSQL(String.format("CREATE TABLE %s(%s integer primary key, %s text, %s text, %s text, %s text, %s text)", "LastClocking", "AutoRef", "EmployeeNumber", "ClockType", "ClockingPoint", "Date", "Time"));
            dbDatabase.execSQL("INSERT INTO LastKnownLocation (GPSLongitude, GPSLatitude, Date, Time, BadgeNumber) VALUES ('00.0000', '00.0000', '01/01/2017', '00:00:00', '0')");
            // Seeds DeviceSettings with placeholder values, so the server path and device name
            // must be entered again before server calls can work.
            dbDatabase.execSQL("INSERT INTO DeviceSettings (ServerPath, DeviceName, PrimaryBadgeNumber, ReclockingDelay) VALUES ('http://', 'Device1', '0', '01/01/2010 00:00:00')");
            dbDatabase.execSQL("INSERT INTO LastClocking (EmployeeNumber, ClockType, ClockingPoint, Date, Time) VALUES ('0', 'Attendance', 'IN', '01/01/2010', '00:00:00')");
            dbHelper.close();
            dbDatabase.close();

            //Clean Up
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // Read only to record who ran the restore in the error log; it falls back to "0"
                // if unset.
                String sBadgeNumber = sharedPreferences.getString("BadgeNumber", "0");
                // Resets the logged-in user to "0" before the screen moves to login.
                GlobalData.sCurrentLoggedInUser = "0";


                GeneralFunctions.WriteErrorLog("RESTORE TO FACTORY SETTINGS", "Executed by: " + sBadgeNumber, getApplicationContext());
        } catch (Exception ex) {
            Log.e("ERROR: ", ex.getMessage());
            GeneralFunctions.WriteErrorLog("SA - Delete Database", ex.getMessage(), getApplicationContext());
        }

    }

    /**
     * Uses a ? argument so the badge number is bound as a value rather than spliced into the SQL.
     * If several rows match, the first row's Authority is used.
     */
    private void CheckUserRestrictions(){
        try{
            final DatabaseHelper dbHelper = new DatabaseHelper(SettingsActivity.this);
            SQLiteDatabase dbUsers = dbHelper.getWritableDatabase();

            //Get the logged in user's authority
            Cursor cursor = dbUsers.query("Users", new String[]{"BadgeNumber", "Authority"}, "BadgeNumber = ?", new String[]{GlobalData.sCurrentLoggedInUser}, null, null, null);

            if (cursor.getCount() > 0) {
                // check at least one element.
                if (cursor.moveToFirst()) {
                    sAuth = cursor.getString(cursor.getColumnIndex("Authority"));
                }
            }
            cursor.close();
            dbUsers.close();
            dbHelper.close();
        }catch(Exception ex){
            GeneralFunctions.WriteErrorLog("MA - Check User Restrictions", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnSAAbout)
    void btnSAAbout() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Mobile Time Tracking -- About");
            builder.setMessage("Version " + GlobalData.sProgramVersion + " \n\nDeveloped by: Sample Systems \nTel: 000 000 0000 \nwww.sample-systems.example");
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            GeneralFunctions.WriteErrorLog("SA - About", ex.getMessage(), getApplicationContext());
        }
    }
}
