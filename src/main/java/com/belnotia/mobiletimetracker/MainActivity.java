/*
 * Drives the main clocking screen: a map showing the user's position, clock in and clock out
 * buttons, and links to settings and mass clocking. onCreate binds views, requests permissions,
 * starts the map, checks GPS, loads the user's authority into sAuth and shows the last attendance
 * clocking. While the screen is resumed, a Timer asks for a fresh location every 10 seconds, which
 * updates sLongitude and sLatitude and moves the map marker; onPause cancels it. A clocking needs
 * automatic date and time and more than 60 seconds since the stamp kept in DeviceSettings; it then
 * inserts the clocking with the current coordinates and polls the server.
 */
package com.belnotia.mobiletimetracker;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belnotia.mobiletimetracker.data.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {

  @BindView(R.id.lblMALastUpdated) TextView lblMALastUpdate;
  @BindView(R.id.btnMAMassClocking) ImageButton btnMassClocking;

  /**
   * Coordinates kept as strings; each location callback overwrites them, and every clocking insert
   * reads them, so they stay "0.0" until the first fix arrives.
   */
  private String sLongitude = "0.0";
  private String sLatitude = "0.0";
  private GoogleMap mMap;
  private MapFragment mapFragment;
  private Marker locationMarker;

  private Timer timer;
  private TimerTask timerTask;

  /**
   * Authority value read from the Users table; "0" blocks mass clocking, and it stays "0" if the
   * user row is missing or the lookup throws.
   */
  private String sAuth = "0";
  private String sBadgeNumber = "0";

  /**
   * One player is reused for every sound: PlaySound resets it before loading each file, and
   * onDestroy releases it.
   */
  final MediaPlayer mp = new MediaPlayer();

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);

    // Check GPS Permission
    CheckGPSPermission();

    //Google Maps Stuff
    initGMaps();
    // initGMaps only requests the map; it arrives later in onMapReady, so mMap can still be null
    // when the first location comes in.
    CheckIfGPSIsEnabled();

    // Check User Restrictions
    CheckUserRestrictions();

    PopulateLastClocking();

    ServerCommands.TestConnectionOnMainScreen(getApplicationContext());

    // Set last in onCreate; UpdateLastClocking in the clock handlers reads this copy, while the
    // insert and the queries read GlobalData directly.
    sBadgeNumber = GlobalData.sCurrentLoggedInUser;
  }

  @OnClick(R.id.btnMASettings) void btnMASettings(){

    try{
      Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Settings", ex.getMessage(), getApplicationContext());
    }
  }

  @OnClick(R.id.btnMAExit) void btnMAExit(){

    try{
      new AlertDialog.Builder(MainActivity.this).setIcon(R.drawable.close)
              .setTitle("MTT").setMessage("Are you sure you want to Close the app?")
              .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              }).setNegativeButton("No", null).show();
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Exit", ex.getMessage(), getApplicationContext());
    }
  }

  @OnClick(R.id.btnMAClockIn) void btnMAClockIn(){

    try{
      // A result of 0 has already opened the auto-time prompt inside CheckDateTimeSetting; this
      // dialog is shown as well.
      if(CheckDateTimeSetting() == 0){
        GeneralFunctions.ShowDialogBox("Settings Error", "Please Clock again after you set your Date Time Settings to Automatic", MainActivity.this);
      }
      else{
        if (CheckReclocking()){
          Toast.makeText(this, "Reclocking Delay - You have already Clocked In/Out in the Past minute", Toast.LENGTH_SHORT).show();
        }
        else{

          // The reclocking stamp is written before the insert, so a new attempt within 60 seconds
          // is refused even if a later step throws.
          UpdateReclocking();

          // Insert into DB
          GeneralFunctions.InsertClockingIntoDB(GlobalData.sCurrentLoggedInUser, "IN", sLongitude, sLatitude, MainActivity.this);
          // Poll Transaction
          ServerCommands.PollTransactions(getApplicationContext());
          // Play Sound and Give Successful Message
          PlaySound("ThankYou");
          // Writes the last clocking before PopulateLastClocking re-reads LastClocking, so the
          // label shows the point just stored.
          GeneralFunctions.ShowDialogBox("Clock In", "You have Successfully Clocked In", MainActivity.this);
          GeneralFunctions.UpdateLastClocking(sBadgeNumber, "Attendance", "IN", getApplicationContext());

          // Re-reads LastClocking for this user and refreshes the label text.
          PopulateLastClocking();
        }
      }
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Clock In", ex.getMessage(), getApplicationContext());
    }

  }

  @OnClick(R.id.btnMAClockOut) void btnMAClockOut(){

    try{
      // Same checks and order as clock in; the insert uses clock type "OU" while the last-clocking
      // record stores "OUT".
      if(CheckDateTimeSetting() == 0){
        GeneralFunctions.ShowDialogBox("Settings Error", "Please Clock again after you set your Date Time Settings to Automatic", MainActivity.this);
      }
      else{
        if (CheckReclocking()){
          Toast.makeText(this, "Reclocking Delay - You have already Clocked In/Out in the Past minute", Toast.LENGTH_SHORT).show();
        }
        else{
          UpdateReclocking();

          // Insert into DB
          GeneralFunctions.InsertClockingIntoDB(GlobalData.sCurrentLoggedInUser, "OU", sLongitude, sLatitude, MainActivity.this);
          // Poll Transaction
          ServerCommands.PollTransactions(getApplicationContext());
          // Play Sound and Give Successful Message
          PlaySound("ThankYou");
          GeneralFunctions.ShowDialogBox("Clock Out", "You have Successfully Clocked Out", MainActivity.this);
          GeneralFunctions.UpdateLastClocking(sBadgeNumber, "Attendance", "OUT", getApplicationContext());

          PopulateLastClocking();
        }
      }
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Clock Out", ex.getMessage(), getApplicationContext());
    }
  }

  @OnClick(R.id.btnMAMassClocking) void btnMAMassClocking(){

    try{

      // Compared as a string, so any Authority value other than "0" opens mass clocking.
      if (sAuth.equals("0")){
        Toast.makeText(this, "You do NOT have Authority for Mass Clocking", Toast.LENGTH_SHORT).show();
      }
      else{
        Intent intent = new Intent(MainActivity.this, MassClockingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Finishing this screen means leaving mass clocking does not return here.
        finish();
      }
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Mass Clocking", ex.getMessage(), getApplicationContext());
    }
  }

  @Override
  public void onBackPressed() {

    try{
      // Replaces the default back action with a confirmation; the activity finishes only on "Yes".
      new AlertDialog.Builder(this).setIcon(R.drawable.close)
              .setTitle("MTT").setMessage("Are you sure you want to Close the app?")
              .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              }).setNegativeButton("No", null).show();
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Back Button", ex.getMessage(), getApplicationContext());
    }
  }

  @OnClick(R.id.lblMALastUpdated) void lblMALastUpdated(){

    try{
      DatabaseHelper database = new DatabaseHelper(this);
      SQLiteDatabase db = database.getWritableDatabase();
      // Reads LastKnownLocation with no filter, and only the first row is shown.
      Cursor cursor = db.query("LastKnownLocation", new String[]{"GPSLongitude", "GPSLatitude", "Date", "Time", "BadgeNumber"}, null, null, null, null, null);

      if (cursor.getCount() > 0){
        if (cursor.moveToFirst()){
          String sDate = cursor.getString(cursor.getColumnIndex("Date"));
          String sTime = cursor.getString(cursor.getColumnIndex("Time"));
          // These locals shadow the fields of the same name, so tapping the label leaves the
          // coordinates used for clocking unchanged.
          String sLongitude = cursor.getString(cursor.getColumnIndex("GPSLongitude"));
          String sLatitude = cursor.getString(cursor.getColumnIndex("GPSLatitude"));

          Toast.makeText(this, "Last Updated: " + sDate + " " + sTime + " Long: " + sLongitude + " Lat: " + sLatitude, Toast.LENGTH_SHORT).show();
        }
      }

      cursor.close();
      db.close();
      database.close();
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Last Updated Clicked", ex.getMessage(), getApplicationContext());
    }
  }

  @OnClick(R.id.btnMARefreshLocation) void btnMARefreshLocation(){

    // Asks for one fix. The callback stores it through UpdateLastKnownLocation, whose returned
    // text goes into the label, then updates the fields and the marker.
    GetCurrentGPSLocation.requestSingleUpdate(getApplicationContext(),
            new GetCurrentGPSLocation.LocationCallback() {

              @Override
              public void onNewLocationAvailable(GetCurrentGPSLocation.GPSCoordinates location) {
                // Is Called when a new location is available

                String sLastUpdate = GeneralFunctions.UpdateLastKnownLocation(location.longitude, location.latitude, getApplicationContext());
                lblMALastUpdate.setText("Last Updated: " + sLastUpdate + " Long: " + location.longitude + " Lat: " + location.latitude);

                sLongitude = String.valueOf(location.longitude);
                sLatitude = String.valueOf(location.latitude);

                // Set Map Marker
                AddMarkerToMap(location.longitude, location.latitude);
              }
            });
  }

  @Override
  public void onPause(){
    super.onPause();
    // A cancelled java.util.Timer cannot be scheduled again, which is why onResume builds a new
    // Timer each time.
    timer.cancel();
  }

  @Override
  protected void onDestroy(){
    mp.release();
    super.onDestroy();
  }

  @Override
  public void onResume(){
    super.onResume();

    try{
      timer = new Timer();
      timerTask = new TimerTask() {
        @Override
        public void run() {
          // The TimerTask runs on the Timer's own thread; runOnUiThread moves the location
          // request, and the label and map updates in its callback, onto the main thread.
          runOnUiThread(new Runnable() {
            public void run() {
              GetCurrentGPSLocation.requestSingleUpdate(getApplicationContext(),
                      new GetCurrentGPSLocation.LocationCallback() {
                        @Override
                        public void onNewLocationAvailable(GetCurrentGPSLocation.GPSCoordinates location) {
                          // Is Called when a new location is available
                          PopulateLastClocking();

                          sLongitude = String.valueOf(location.longitude);
                          sLatitude = String.valueOf(location.latitude);

                          AddMarkerToMap(location.longitude, location.latitude);
                        }
                      });
            }
          });
        }
      };
      // First run 1 second after resume, then every 10 seconds until onPause cancels the timer.
      timer.schedule(timerTask, 1000, 10000);
    }
    catch (IllegalStateException ex){
      GeneralFunctions.WriteErrorLog("MA - Refresh Timer", ex.getMessage(), getApplicationContext());
    }
  }

  private void AddMarkerToMap(double longitude, double latitude){

    try{
      // LatLng takes latitude first, so the arguments are in the opposite order to this method's
      // parameters.
      LatLng location = new LatLng(latitude, longitude);
      MarkerOptions marker = new MarkerOptions().position(location).title("Your Current Position");

      // Before onMapReady runs, mMap is null and the fix does not reach the map; the callers have
      // already stored the coordinates.
      if (mMap != null){

        // Removing the previous marker keeps a single position marker on the map.
        if (locationMarker != null){
          locationMarker.remove();
        }

        locationMarker = mMap.addMarker(marker);

        // Each fix re-centres the camera on the marker at a close zoom of 19.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, 19);
        mMap.animateCamera(update);
      }
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Add Marker To Map", ex.getMessage(), getApplicationContext());
    }
  }

  // <editor-fold desc="GMaps Code">
  private void initGMaps(){
    // GOOGLE MAPS
    mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mMAGoogleMap);
    // The map is delivered later through onMapReady, because this activity is the callback.
    mapFragment.getMapAsync(this);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {

    mMap = googleMap;

    // With gestures off, the user cannot pan away; the map moves only through the camera updates
    // and the zoom buttons.
    mMap.getUiSettings().setAllGesturesEnabled(false);
    mMap.getUiSettings().setMapToolbarEnabled(false);
    mMap.getUiSettings().setZoomControlsEnabled(true);

    // Center on South Africa
    LatLng sa = new LatLng(-30.5595, 22.9375);
    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(sa, 5.3f);
    mMap.animateCamera(update);
  }
  //</editor-fold>

  private void CheckGPSPermission(){

    try{
      // Each permission is requested separately, all with request code 1, and only when it is not
      // already granted.
      if(!(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
      }

      if(!(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
      }

      if(!(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
      }
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - GPS Permission", ex.getMessage(), getApplicationContext());
    }
  }

  private void CheckIfGPSIsEnabled(){

    try{
      final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

      // Only the GPS provider is checked; if it is off, the user is offered the location settings
      // screen.
      if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
        ShowAlertMessageNoGps();
      }
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Check If GPS is Enabled", ex.getMessage(), getApplicationContext());
    }
  }

  private void ShowAlertMessageNoGps() {

    final AlertDialog.Builder builder = new AlertDialog.Builder( this );
    // Because setCancelable(false), the dialog closes only through one of its two buttons.
    builder.setMessage("Your GPS is Disabled, do you want to Enable it Now?")
            .setCancelable(false)
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) );
              }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int id) {
                Toast.makeText(getApplicationContext(),
                        "The App will not Perform Optimally if the GPS is disabled", Toast.LENGTH_LONG).show();
                dialog.cancel();
              }
            });
    builder.create().show();
  }

  // Check Date/Time Settings
  private int CheckDateTimeSetting(){

    // Stays 0 if CheckAutoDateTime throws, and callers treat 0 the same as auto time being off.
    int iReturn = 0;
    try{
      iReturn = GeneralFunctions.CheckAutoDateTime(getApplicationContext());

      if (iReturn == 0){
        ShowAlertMessageNoAutoTime();
      }
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("LA - Check Date Time Settings", ex.getMessage(), getApplicationContext());
    }

    return iReturn;
  }

  private void ShowAlertMessageNoAutoTime(){

    final AlertDialog.Builder builder = new AlertDialog.Builder( this );
    builder.setMessage("Your Auto Time Disabled, do you want to Enable it Now?")
            .setCancelable(false)
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int id) {
                // Opens the system date settings; the user has to clock again after changing them.
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
              }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int id) {
                Toast.makeText(getApplicationContext(),
                        "The App will not work is Auto Time is disabled", Toast.LENGTH_LONG).show();
                dialog.cancel();
              }
            });
    builder.create().show();
  }

  // Check Current Users Restriction
  private void CheckUserRestrictions(){

    try{
      DatabaseHelper database = new DatabaseHelper(this);
      SQLiteDatabase db = database.getWritableDatabase();

      String sWhereClause = "BadgeNumber = ?";

      // Filters Users by the logged-in badge number; if several rows match, only the first one's
      // Authority is used.
      Cursor cursor = db.query("Users", new String[]{"BadgeNumber", "Authority"}, sWhereClause, new String[]{GlobalData.sCurrentLoggedInUser}, null, null, null);

      if (cursor.getCount() > 0){
        if (cursor.moveToFirst()){
          sAuth = cursor.getString(cursor.getColumnIndex("Authority"));
        }
      }

      cursor.close();
      db.close();
      database.close();
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Check User Restrictions", ex.getMessage(), getApplicationContext());
    }
  }

  // Populate Last Clocking Point
  private void PopulateLastClocking(){

    try{
      String sClockingPoint = "NONE";

      DatabaseHelper database = new DatabaseHelper(this);
      SQLiteDatabase db = database.getReadableDatabase();

      String sColumns[] = {"EmployeeNumber", "ClockType", "ClockingPoint", "Date", "Time"};
      Cursor cursor = db.query("LastClocking", sColumns,"EmployeeNumber=?", new String[]{GlobalData.sCurrentLoggedInUser}, null, null, null);

      if (cursor.getCount() > 0){
        // Walks every row for the user. Each row whose ClockType is "Attendance" overwrites
        // sClockingPoint, so the last such row in cursor order wins, and "NONE" stays if there is
        // none.
        cursor.moveToFirst();
        do {
          if (cursor.getString(cursor.getColumnIndex("ClockType")).equals("Attendance")){
            sClockingPoint = cursor.getString(cursor.getColumnIndex("ClockingPoint"));
          }
        } while (cursor.moveToNext());

      }

      cursor.close();
      database.close();
      db.close();

      lblMALastUpdate.setText("Last Attendance: " + sClockingPoint);
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Populate Last Clocking", ex.getMessage(), getApplicationContext());
    }
  }

  // Check If Re-Locking
  private boolean CheckReclocking(){

    // Starts as true, so any exception, such as a stored stamp that doesn't parse, leaves the
    // clocking blocked.
    boolean blResult = true;
    try{
      // Get Current DateTime
      Calendar c = Calendar.getInstance();
      SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
      String sCurrentDateTime = df.format(c.getTime());

      DatabaseHelper database = new DatabaseHelper(this);
      SQLiteDatabase db = database.getReadableDatabase();

      String sColumns[] = {"ReclockingDelay"};
      // DeviceSettings is read with no filter, and only its first row's stamp is compared.
      Cursor cursor = db.query("DeviceSettings", sColumns,null, null, null, null, null);

      if (cursor.getCount() > 0){
        cursor.moveToFirst();
        //DateTime
        String sDateTime = cursor.getString(cursor.getColumnIndex("ReclockingDelay"));
        Date d1 = df.parse(sDateTime);
        // Current DateTime
        Date d2 = df.parse(sCurrentDateTime);

        // Example: a stamp of 08:00:00 and a current time of 08:00:45 give diff 45, so the result
        // stays true and the clocking is refused; at 08:01:05 diff is 65 and the clocking is
        // allowed. A diff of exactly 60 is still refused.
        long dateDiff = d2.getTime() - d1.getTime();
        int diff = (int) (dateDiff / 1000); // Diff Seconds

        // 60 Seconds (One Min)
        if (diff > 60){
          blResult = false;
        }
      }
      else{
        // With no DeviceSettings row there is no stamp to compare, so the clocking is allowed.
        blResult = false;
      }

      cursor.close();
      db.close();
      database.close();
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Check Reclocking", ex.getMessage(), MainActivity.this);
    }

    return blResult;
  }

  private void UpdateReclocking(){

    try{
      Calendar c = Calendar.getInstance();
      SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
      String sCurrentDateTime = df.format(c.getTime());

      DatabaseHelper database = new DatabaseHelper(this);
      SQLiteDatabase db = database.getWritableDatabase();

      ContentValues cv = new ContentValues();
      cv.put("ReclockingDelay", sCurrentDateTime);

      // A null where clause updates every DeviceSettings row; if the table is empty, nothing is
      // stored and CheckReclocking keeps allowing clockings.
      db.update("DeviceSettings", cv, null, null);

      db.close();
      database.close();
    }
    catch (Exception ex){
      GeneralFunctions.WriteErrorLog("MA - Update Reclocking", ex.getMessage(), MainActivity.this);
    }
  }

  public void PlaySound(String sSound){

    try {

      String audioFileName = "";

      // Stopping and then resetting returns the shared player to its idle state, which
      // setDataSource requires.
      if (mp.isPlaying()) {
        mp.stop();
      }

      mp.reset();

      switch (sSound) {
        case "Fingerprint":
          audioFileName = "please_place_finger_on_reader.wav";
          break;
        case "Card":
          audioFileName = "please_swipe_card.wav";
          break;
        case "TryAgain":
          audioFileName = "please_try_again.wav";
          break;
        case "ThankYou":
          audioFileName = "thank_you.wav";
          break;
        case "Pin":
          audioFileName = "please_input_number.wav";
          break;
        case "Reverified":
          audioFileName = "reverified.wav";
          break;
      }

      // The start offset and length pick the sound file's bytes out of the packaged assets, and
      // the descriptor can be closed once the player has it.
      AssetFileDescriptor afd = getAssets().openFd(audioFileName);
      mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      afd.close();

      // prepare blocks until the file is ready, and then start plays it.
      mp.prepare();
      mp.start();
    }
    catch (Exception ex) {
      GeneralFunctions.WriteErrorLog("UV - Play Sound", ex.getMessage(), MainActivity.this);
    }
  }
}
