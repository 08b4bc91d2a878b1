/*
 * Shows and edits the device settings stored in the DeviceSettings table: server path, device name
 * and primary badge number. The values are read into three text fields when the screen opens, and
 * the Save button writes them back. Where the user goes on leaving depends on the FromHomeScreen
 * string sent by the launching intent. A value of "0" sends every leave path to LoginActivity; any
 * other value sends them to MainActivity, or to SettingsActivity for the settings button. Each
 * button handler catches every exception and passes its message to GeneralFunctions.WriteErrorLog,
 * tagged with the action's name.
 */
package com.belnotia.mobiletimetracker;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnotia.mobiletimetracker.data.DatabaseHelper;

public class DeviceSettingsActivity extends AppCompatActivity
{
    @BindView(R.id.txtDSServerPath) EditText txtDSServerPath;
    @BindView(R.id.txtDSDeviceName) EditText txtDSDeviceName;
    @BindView(R.id.txtDSPrimaryBadgeNumber) EditText txtDSPrimaryBadgeNumber;

    /**
     * Holds the launcher's FromHomeScreen extra, which onCreate assigns in place of the initial
     * "0"; every navigation method compares it with "0" to pick the login route or the in-app
     * route.
     */
    private String sFromHomeScreen = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settings);
        // Binding must follow setContentView so the annotated fields and click handlers can find
        // their views; PopulateSetting below writes into those fields, so it has to run after
        // this.
        ButterKnife.bind(this);

        Intent i = getIntent();
        sFromHomeScreen = i.getStringExtra("FromHomeScreen");

        // Keeps the soft keyboard hidden on entry, even though the screen opens on editable
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        PopulateSetting();
    }

    @OnClick(R.id.btnDSSettings)
    void btnDSSettings()
    {
        try
        {
            // Unlike Home and Back, the non-"0" case here opens SettingsActivity rather than
            // MainActivity.
            if(sFromHomeScreen.equals("0"))
            {
                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing instance of the target in the
                // task, and finish() removes this screen, so moving between settings and other
                // screens does not pile up copies.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else
            {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        catch (Exception ex)
        {
            GeneralFunctions.WriteErrorLog("DS - Setting", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnDSHome)
    void btnDSHome()
    {
        try
        {
            if(sFromHomeScreen.equals("0"))
            {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else
            {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        catch (Exception ex)
        {
            GeneralFunctions.WriteErrorLog("DS - Home", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnDSExit)
    void btnDSExit()
    {
        try
        {
            // Only the Yes button acts, and it finishes this activity; No has a null listener, so
            // the dialog is simply dismissed.
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.close)
                    .setTitle("Closing MTT")
                    .setMessage("Are you sure you want to Close the app?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            //if this button is clicked, close
                            // current activity
                            DeviceSettingsActivity.this.finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
        catch (Exception ex)
        {
            GeneralFunctions.WriteErrorLog("DS - Exit", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnDSBack)
    void btnDSBack()
    {
        try
        {
            if(sFromHomeScreen.equals("0"))
            {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else
            {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        catch (Exception ex)
        {
            GeneralFunctions.WriteErrorLog("DS - Back", ex.getMessage(), getApplicationContext());
        }
    }

    /**
     * Overrides back without calling super, so the system's default back step is replaced by the
     * same routing as btnDSBack, here without a try/catch.
     */
    @Override
    public void onBackPressed()
    {
        if(sFromHomeScreen.equals("0"))
        {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @OnClick(R.id.btnDSSave)
    void btnDSSave()
    {
        try
        {
            DatabaseHelper myDBHelper = new DatabaseHelper(this);
            SQLiteDatabase myDb = myDBHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            // Each field is trimmed before storing, so surrounding spaces typed by the user never
            // reach the table.
            values.put("ServerPath", txtDSServerPath.getText().toString().trim());
            values.put("DeviceName", txtDSDeviceName.getText().toString().trim());
            values.put("PrimaryBadgeNumber", txtDSPrimaryBadgeNumber.getText().toString().trim());

            // A null where clause updates every row of DeviceSettings with the same three values.
            // If the table has no row, nothing is changed and no row is created, but the toast
            // below still reports success.
            myDb.update("DeviceSettings", values, null, null);

            myDBHelper.close();
            myDb.close();

            Toast.makeText(this, "Settings have been Saved", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex)
        {
            GeneralFunctions.WriteErrorLog("DS - Save", ex.getMessage(), getApplicationContext());
        }
    }

    @OnClick(R.id.btnDSSyncData)
    void btnDSSyncData()
    {
        try
        {
            // The toast appears first, then users are fetched and transactions polled, in that
            // order, both with the application context rather than this activity.
            Toast.makeText(this, "Synchronise Data Started", Toast.LENGTH_SHORT).show();
            ServerCommands.GetAllUsers(getApplicationContext());
            ServerCommands.PollTransactions(getApplicationContext());
        }
        catch (Exception ex)
        {
            GeneralFunctions.WriteErrorLog("DS - Sync Data", ex.getMessage(), getApplicationContext());
        }
    }

    /**
     * Loads the stored settings into the three text fields. It is called once from onCreate, after
     * binding.
     */
    private void PopulateSetting()
    {
        try
        {
            DatabaseHelper myDBHelper = new DatabaseHelper(this);
            SQLiteDatabase sql = myDBHelper.getReadableDatabase();

            String[] columns = new String[] {"ServerPath", "DeviceName", "PrimaryBadgeNumber"};

            // No selection or ordering is given, so every settings row is returned; only the first
            // row reaches the screen.
            Cursor c = sql.query("DeviceSettings", columns, null, null, null, null, null);

            // With an empty table both checks fail and the fields keep whatever the layout gave
            // them.
            if(c.getCount() > 0)
            {
                if (c.moveToFirst())
                {
                    txtDSServerPath.setText(c.getString(c.getColumnIndex("ServerPath")));
                    txtDSDeviceName.setText(c.getString(c.getColumnIndex("DeviceName")));
                    txtDSPrimaryBadgeNumber.setText(c.getString(c.getColumnIndex("PrimaryBadgeNumber")));
                }
            }

            c.close();
            myDBHelper.close();
            sql.close();
        }
        catch(Exception ex)
        {
            // Unlike the button handlers, this failure goes to logcat as well as to the error log.
            Log.e("Error: ", ex.getMessage());
            GeneralFunctions.WriteErrorLog("SA - Populate Settings", ex.getMessage(), getApplicationContext());
        }

    }
}
