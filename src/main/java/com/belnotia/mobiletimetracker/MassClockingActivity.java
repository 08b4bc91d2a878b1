/*
 * Lets a user clock many employees in or out at once. onCreate requests the location and storage
 * permissions and fills a checkbox list from the local Users table, and each row's checkbox writes
 * its state onto a shared Employees object. The clock buttons first require automatic date and
 * time. They then insert an IN or OU clocking for each selected employee with the latest
 * coordinates, rebuild the list, call ServerCommands.PollTransactions and play a sound. A Timer
 * started in onResume and cancelled in onPause keeps the coordinates current.
 */
package com.belnotia.mobiletimetracker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnotia.mobiletimetracker.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MassClockingActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView (R.id.lstMCEmployees)
    ListView lstMCEmployees;

    /**
     * Replaced on every PopulateEmployeeList call. The clock and select-all handlers read its
     * EmployeeList to find the selections.
     */
    MyCustomAdapter dataAdapter = null;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Coordinates are kept as text for clockings. They stay "0.0" until the first location
     * callback, so a clocking made before that uses these defaults.
     */
    private String sLongitude = "0.0";
    private String sLatitude = "0.0";

    /**
     * One player is reused for every sound; PlaySound resets it before loading each file.
     */
    final MediaPlayer mp = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_clocking);
        // Binding must come before PopulateEmployeeList, which calls setAdapter on the bound
        // ListView.
        ButterKnife.bind(this);

        CheckGPSPermission();
        PopulateEmployeeList();
    }

    @OnClick(R.id.btnMCSettings)
    void btnMCSettings(){
        try{
            Intent intent = new Intent(this, SettingsActivity.class);
            // CLEAR_TOP reuses an existing instance of the target in the task and removes the
            // activities above it; finish then removes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }catch(Exception e){
            GeneralFunctions.WriteErrorLog("MC - Settings",e.getMessage(),getApplicationContext());
        }
    }

    @OnClick(R.id.btnMCHome)
    void btnMCHome(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btnMCExit)
    void btnMCExit(){
        try{
            // Yes finishes only this activity, and No just dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.close)
                    .setTitle("MTT")
                    .setMessage("Are you sure you want to Close the app?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("No",null)
                    .show();
        }catch(Exception e){
            GeneralFunctions.WriteErrorLog("MC - Exit",e.getMessage(),getApplicationContext());
        }
    }

    @OnClick(R.id.btnMCBack)
    void btnMCBack(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the Home and Back buttons: it returns to MainActivity rather than
        // to whatever activity lies below.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btnMCClockIn)
    void btnMCClockIn(){
        try{
            // Zero means automatic time is off. CheckDateTimeSetting has already shown its enable
            // prompt, and this adds a second dialog saying to clock again. Zero is also returned
            // when the check throws, so clocking is blocked in that case too.
            if(CheckDateTimeSetting() == 0){
                GeneralFunctions.ShowDialogBox("Settings Error","Please Clock again after you set your Date Time Settings to Automatic",MassClockingActivity.this);
            }else{
                ArrayList<Employees> employeesList = dataAdapter.EmployeeList;
                Employees oEmployeeData;
                // Each selected employee gets its own insert with code "IN". For example, three
                // ticked out of ten gives three inserts that share the current coordinates.
                for(int i=0;i<employeesList.size();i++){
                    oEmployeeData = employeesList.get(i);
                    if (oEmployeeData.isSelected()) {
                        GeneralFunctions.InsertClockingIntoDB(oEmployeeData.getBadgeNumber(),"IN",sLongitude,sLatitude,MassClockingActivity.this);
                    }
                }
                // Rebuilding from the database creates fresh Employees objects with selected set
                // to false, which clears every tick after clocking.
                PopulateEmployeeList();
                // Called once after the loop rather than once per employee.
                ServerCommands.PollTransactions(getApplicationContext());
                PlaySound("ThankYou");
                GeneralFunctions.ShowDialogBox("Clock In","You have Successfully Mass Clocked In All Selected Employees",MassClockingActivity.this);
            }
        }catch(Exception e){
            GeneralFunctions.WriteErrorLog("MC - Clock In",e.getMessage(),getApplicationContext());
        }
    }

    @OnClick(R.id.btnMCClockOut)
    void btnMCClockOut(){
        try{
            if(CheckDateTimeSetting() == 0){
                GeneralFunctions.ShowDialogBox("Settings Error","Please Clock again after you set your Date Time Settings to Automatic",MassClockingActivity.this);
            }else{
                ArrayList<Employees> employeesList = dataAdapter.EmployeeList;
                Employees oEmployeeData;
                for(int i=0;i<employeesList.size();i++){
                    oEmployeeData = employeesList.get(i);
                    if (oEmployeeData.isSelected()) {
                        // Same flow as clock in, but with code "OU".
                        GeneralFunctions.InsertClockingIntoDB(oEmployeeData.getBadgeNumber(),"OU",sLongitude,sLatitude,MassClockingActivity.this);
                    }
                }
                PopulateEmployeeList();
                ServerCommands.PollTransactions(getApplicationContext());
                PlaySound("ThankYou");
                GeneralFunctions.ShowDialogBox("Clock Out","You have Successfully Mass Clocked Out All Selected Employees",MassClockingActivity.this);
            }
        }catch(Exception e){
            GeneralFunctions.WriteErrorLog("MC - Clock Out",e.getMessage(),getApplicationContext());
        }
    }

    @OnClick(R.id.btnMCSelectAll)
    void btnMCSelectAll(){
        try{
            // Selection lives on the Employees objects. Marking them and notifying the adapter
            // makes getView redraw each checkbox from isSelected.
            ArrayList<Employees> employeesList = dataAdapter.EmployeeList;
            Employees oEmployeeData;
            for(int i=0;i<employeesList.size();i++){
                oEmployeeData = employeesList.get(i);
                // Rows that are already ticked are skipped, so a fully selected list causes no
                // redraw.
                if (!oEmployeeData.isSelected()) {
                    oEmployeeData.setSelected(true);
                    lstMCEmployees.setItemChecked(i,true);
                    dataAdapter.notifyDataSetChanged();
                }
            }
        }catch(Exception e){
            GeneralFunctions.WriteErrorLog("MC - Select All",e.getMessage(),getApplicationContext());
        }
    }

    @Override
    public void onPause()
    {

        super.onPause();
        // A cancelled Timer cannot be scheduled again, which is why onResume always builds a new
        // one.
        timer.cancel();
    }

    @Override
    protected void onDestroy()
    {
        mp.release();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try {
            // Refresh the GPS location every 10 seconds while the screen is shown
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's background thread; runOnUiThread moves the
                    // location request onto the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetCurrentGPSLocation.requestSingleUpdate(getApplicationContext(),
                                    new GetCurrentGPSLocation.LocationCallback() {
                                        @Override
                                        public void onNewLocationAvailable(GetCurrentGPSLocation.GPSCoordinates location) {
                                            // The fix is saved through GeneralFunctions and also
                                            // kept in the fields that the clock handlers read.
                                            GeneralFunctions.UpdateLastKnownLocation(location.longitude, location.latitude,getApplicationContext());
                                            sLongitude = String.valueOf(location.longitude);
                                            sLatitude = String.valueOf(location.latitude);
                                        }
                                    });
                        }
                    });
                }
            };
            // The first refresh runs after 1000 ms, and later ones run every 10000 ms.
            timer.schedule(timerTask, 1000, 10000);
        }catch(IllegalStateException e){
            // Timer.schedule throws IllegalStateException for a cancelled timer or task; the
            // exception is logged so that onResume does not crash.
            GeneralFunctions.WriteErrorLog("MA - Refresh Timer",e.getMessage(),getApplicationContext());
        }
    }

    private void PopulateEmployeeList(){
        try{
            ArrayList<Employees> EmployeeList = new ArrayList<>();
            Employees oEmployees;
            EmployeeList.clear();

            DatabaseHelper oDatabaseHelper = new DatabaseHelper(MassClockingActivity.this);
            SQLiteDatabase db;
            db = oDatabaseHelper.getReadableDatabase();

            // Reads all users sorted by badge number ascending, and the list shows the rows in
            // this order.
            Cursor resultSet = db.query("Users", new String[]{"AutoRef", "BadgeNumber", "FirstName", "LastName"}, null, null, null, null, "BadgeNumber ASC");
            String sAutoRef;
            String sBadgeNumber;
            String sEmployeeName;

            // An empty table still installs an adapter, so the later handlers loop over a
            // zero-length list.
            if (resultSet.getCount() > 0) {
                if (resultSet.moveToFirst()) {
                    do {
                        sAutoRef = resultSet.getString(resultSet.getColumnIndex("AutoRef"));
                        sBadgeNumber = resultSet.getString(resultSet.getColumnIndex("BadgeNumber"));
                        // The displayed name is the first name and last name joined by a single
                        // space.
                        sEmployeeName = resultSet.getString(resultSet.getColumnIndex("FirstName")) + " " + resultSet.getString(resultSet.getColumnIndex("LastName"));

                        // Every employee starts out unselected.
                        oEmployees = new Employees(sAutoRef,sBadgeNumber,sEmployeeName,false);
                        EmployeeList.add(oEmployees);

                    } while (resultSet.moveToNext());
                }
            }
            dataAdapter = new MyCustomAdapter(MassClockingActivity.this,R.layout.employee_selection,EmployeeList);
            lstMCEmployees.setAdapter(dataAdapter);
            resultSet.close();
            oDatabaseHelper.close();
            db.close();
        }catch(Exception e){
            GeneralFunctions.WriteErrorLog("MC - Populate Employee List",e.getMessage(),getApplicationContext());
        }
    }

    /**
     * An ArrayAdapter over Employees whose rows pair a name label with a checkbox that shows the
     * badge number.
     */
    private class MyCustomAdapter extends ArrayAdapter<Employees> {

        /**
         * A separate list holding the same Employees objects as the list passed in. Both getView
         * and the outer activity's handlers read it.
         */
        private ArrayList<Employees> EmployeeList = new ArrayList<>();

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<Employees> employeesArrayList) {
            super(context, textViewResourceId, employeesArrayList);
            EmployeeList.addAll(employeesArrayList);
        }

        /**
         * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            CheckBox cbxEmployeeSelection;
            TextView lblEmployeeName;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // Only newly inflated rows get a listener; recycled rows keep the one they already
            // have.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.employee_selection, null);
                viewHolder = new ViewHolder();
                viewHolder.lblEmployeeName = convertView.findViewById(R.id.lblESEmployeeName);
                viewHolder.cbxEmployeeSelection = convertView.findViewById(R.id.cbxESEmployeeSelection);
                convertView.setTag(viewHolder);
                // The listener reads the Employees from the checkbox tag at click time. After
                // recycling, it therefore updates whichever employee the row now shows.
                viewHolder.cbxEmployeeSelection.setOnClickListener( new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v ;
                        Employees employees = (Employees) cb.getTag();
                        employees.setSelected(cb.isChecked());
                    }
                });
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Employees employees = EmployeeList.get(position);
            viewHolder.lblEmployeeName.setText(employees.getEmployeeName());
            viewHolder.cbxEmployeeSelection.setText(employees.getBadgeNumber());
            // setChecked does not fire the OnClickListener, so restoring the state here never
            // writes back to the model.
            viewHolder.cbxEmployeeSelection.setChecked(employees.isSelected());
            // The tag is set on every bind so that it always points to the employee at this
            // position.
            viewHolder.cbxEmployeeSelection.setTag(employees);
            return convertView;
        }

    }

    public void PlaySound(String type){
        try {

            String filename = "";
            // Stopping and resetting returns the player to its idle state, which is the only state
            // in which setDataSource is allowed.
            if(mp.isPlaying()){
                mp.stop();
            }
            mp.reset();
            // Maps a sound key to an asset file name. This screen only passes ThankYou.
            switch(type) {
                case "Fingerprint":
                    filename = "please_place_finger_on_reader.wav";
                    break;
                case "Card":
                    filename = "please_swipe_card.wav";
                    break;
                case "TryAgain":
                    filename = "please_try_again.wav";
                    break;
                case "ThankYou":
                    filename = "thank_you.wav";
                    break;
                case "Pin":
                    filename = "please_input_number.wav";
                    break;
                case "Reverified":
                    filename = "reverified.wav";
                    break;
            }

            AssetFileDescriptor descriptor = getAssets().openFd(filename);
            // The offset and length are needed because the descriptor covers the packaged file
            // that holds the asset, not the asset alone.
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            // prepare blocks until the file is ready. Any failure in loading or playing is logged
            // rather than thrown.
            mp.prepare();
            mp.start();
        }catch (Exception e) {
            GeneralFunctions.WriteErrorLog("UV - Play Sound",e.getMessage(),MassClockingActivity.this);
        }
    }

    private void CheckGPSPermission(){
        try{
            // Each missing permission triggers its own request, and all of them use request code
            // 1.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }catch(Exception e){
            GeneralFunctions.WriteErrorLog("MC - GPS Permission",e.getMessage(),getApplicationContext());
        }
    }

    /**
     * Returns the value from GeneralFunctions.CheckAutoDateTime and shows the prompt when that
     * value is zero. If the call throws, zero is returned.
     */
    private int CheckDateTimeSetting(){
        int iResult = 0;
        try{
            iResult = GeneralFunctions.CheckAutoDateTime(getApplicationContext());
            if(iResult == 0){
                ShowAlertMessageNoAutoTime();
            }
        }catch(Exception e){
            GeneralFunctions.WriteErrorLog("LA - Check Date Time Settings",e.getMessage(),getApplicationContext());
        }
        return iResult;
    }

    private void ShowAlertMessageNoAutoTime() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MassClockingActivity.this);
        // The dialog cannot be cancelled, so the user must pick Yes or No. Yes opens the system
        // date and time settings, and the clocking is not retried afterwards.
        alertDialog.setMessage("Your Auto Time Disabled, do you want to Enable it Now?")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(getApplicationContext(),"The App will not work is Auto Time is disabled",Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

}
