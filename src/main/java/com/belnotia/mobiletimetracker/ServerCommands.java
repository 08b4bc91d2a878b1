/*
 * Four entry points send requests to the time-tracking server and act on the replies when they
 * arrive. Each one builds a URL from the server path that GeneralFunctions supplies, makes a
 * Volley request with a 5-second timeout and no retries, and adds it to the shared queue. The two
 * connection tests read the first element of a JSON array reply and report the result with a
 * dialog or a toast. GetAllUsers replaces the device's user list with the server's list.
 * PollTransactions posts each unsent PollFile row and marks a row processed once the server
 * acknowledges it.
 */
package com.belnotia.mobiletimetracker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnotia.mobiletimetracker.data.DatabaseHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Static helpers that talk to the time-tracking server through Volley; all calls share one
 * request queue and return before any response arrives.
 */
public class ServerCommands {
    private static final String TAG = "ServerCommands";
    /**
     * Created on first use by GetRequestQueue and then kept for the life of the process.
     */
    private static RequestQueue sharedRequestQueue;

    /**
     * Synchronized so that two threads calling at the same time cannot each create a queue; the
     * application context keeps the queue from holding on to the calling activity.
     */
    private static synchronized RequestQueue GetRequestQueue(Context context) {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedRequestQueue;
    }

    /**
     * Shows a dialog with the outcome when the server replies, or a toast if the request itself
     * fails.
     */
    public static void TestConnection(final Context context){
        try{
            //Get server data
            String sServerPath = GeneralFunctions.GetServerPath(context);
            String url = sServerPath + "/TestConnection";

            //Send Request
            RequestQueue requestQueue = GetRequestQueue(context);
            JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET, url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                Log.e("Response","R " +response );

                                // JSONArray.getString coerces the value, so both ["1"] and [1]
                                // count as success, while ["0"] shows the failure dialog.
                                if(response.getString(0).equals("1")){
                                    GeneralFunctions.ShowDialogBox("Test Connection", "Connection Established Successful", context);
                                }else{
                                    GeneralFunctions.ShowDialogBox("Test Connection", "Connection NOT Established", context);
                                }

                            } catch (Exception e) {
                                // An empty array lands here and counts as a failed connection.
                                GeneralFunctions.ShowDialogBox("Test Connection", "Connection NOT Established", context);
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("V Error","E "+error.getMessage()+" ** "+error.toString());
                    Toast.makeText(context, "Connection to Server Failed", Toast.LENGTH_SHORT).show();
                }
            }
            );
            // A 5000 ms timeout with 0 retries means one attempt; a server slower than 5 s reaches
            // the error listener, and the backoff multiplier has no effect.
            arrReq.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Returns at once; the listeners above run later, when Volley delivers the reply on
            // the main thread, which the dialogs and toasts need.
            requestQueue.add(arrReq);
        }catch(Exception ex){
            GeneralFunctions.WriteErrorLog("SC - Get All Users", ex.getMessage(), context);
        }

    }

    /**
     * Same request as TestConnection, but it stays silent on success and shows a toast for any
     * failure, including a reply whose first element is not "1" or an empty array.
     */
    public static void TestConnectionOnMainScreen(final Context context){
        try{
            //Get server data
            String sServerPath = GeneralFunctions.GetServerPath(context);
            String url = sServerPath + "/TestConnection";

            //Send Request
            RequestQueue requestQueue = GetRequestQueue(context);
            JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET, url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                Log.e("Response","R " +response );

                                if(!response.getString(0).equals("1")){
                                    Toast.makeText(context, "Connection to Server Failed", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Toast.makeText(context, "Connection to Server Failed", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("V Error","E "+error.getMessage()+" ** "+error.toString());
                    Toast.makeText(context, "Connection to Server Failed", Toast.LENGTH_SHORT).show();

                }
            }
            );
            arrReq.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(arrReq);
        }catch(Exception ex){
            GeneralFunctions.WriteErrorLog("SC - Get All Users", ex.getMessage(), context);
        }

    }

    public static void GetAllUsers(final Context context){
        // Declared final so the anonymous request subclass below can capture them.
        final String sDeviceName;
        final String sCurrentLoggedInUser;
        try{
            //Get server data
            sDeviceName = GeneralFunctions.GetDeviceName(context);
            sCurrentLoggedInUser = GlobalData.sCurrentLoggedInUser;

            String sServerPath = GeneralFunctions.GetServerPath(context);
            // The device name and badge are URL-encoded; spaces left in the server path become %20.
            String url = (sServerPath + "/GetEmployees?pDeviceName=" + URLEncoder.encode(sDeviceName, "UTF-8") + "&pBadgeNumber=" + URLEncoder.encode(sCurrentLoggedInUser, "UTF-8")).replaceAll(" ", "%20");

            Log.e(TAG, "**" + sDeviceName + "**" + url + "**");

            //Send Request
            RequestQueue requestQueue = GetRequestQueue(context);
            final JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET, url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                int x=0;

                                //Delete All Users on Device
                                GeneralFunctions.DeleteAllUsers(context);

                                //Save Data
                                while(x < response.length()){
                                    Log.e("Response","R " +response.getString(x));
                                    GeneralFunctions.SaveUsersOnDevice(response.getString(x), context);
                                    x++;
                                }

                            } catch (Exception e) {
                                GeneralFunctions.WriteErrorLog("SC - Get All Users", e.getMessage(), context);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the stored users are left untouched, because the delete
                    // happens only in the success listener.
                    Log.e("V Error","E "+error.getMessage()+" ** "+error.toString());
                    error.printStackTrace();
                }
            }
            ){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("pDeviceName",sDeviceName);

                    return params;
                }
            };
            arrReq.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            requestQueue.add(arrReq);
        }catch(Exception ex){
            GeneralFunctions.WriteErrorLog("SC - Get All Users", ex.getMessage(), context);
        }

    }

    /**
     * Sends each PollFile row still marked Processed='0', oldest AutoRef first, as its own POST.
     */
    public static void PollTransactions(final Context context){
        try{
            //Get server data
            String sServerPath = GeneralFunctions.GetServerPath(context);
            String url = sServerPath + "/PollTransaction";

            final DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase dbPollFile = dbHelper.getReadableDatabase();


            //Get Poll Data
            Cursor cursor = dbPollFile.query("PollFile", new String[]{"AutoRef", "BadgeNumber", "Date", "Time", "ClockingType", "GPSLongitude", "GPSLatitude", "DeviceName", "ClockedByWho", "Processed"}, "Processed='0'", null, null, null, "AutoRef ASC");
            if (cursor.getCount() > 0 ) {
                // check at least one element.
                if (cursor.moveToFirst()) {
                    do{
                        // Each column is copied into a final local so that every request's
                        // getParams sends its own row. This also lets the cursor be closed before
                        // any request actually runs.
                        final String sAutoRef = cursor.getString(cursor.getColumnIndex("AutoRef"));
                        final String sBadgeNumber = cursor.getString(cursor.getColumnIndex("BadgeNumber"));
                        final String sDate = cursor.getString(cursor.getColumnIndex("Date"));
                        final String sTime = cursor.getString(cursor.getColumnIndex("Time"));
                        final String sType = cursor.getString(cursor.getColumnIndex("ClockingType"));
                        final String sGPSLong = cursor.getString(cursor.getColumnIndex("GPSLongitude"));
                        final String sGPSLat = cursor.getString(cursor.getColumnIndex("GPSLatitude"));
                        final String sDeviceName = cursor.getString(cursor.getColumnIndex("DeviceName"));
                        final String sClockedByWho = cursor.getString(cursor.getColumnIndex("ClockedByWho"));

                        //Send Request
                        RequestQueue requestQueue = GetRequestQueue(context);
                        StringRequest sReq = new StringRequest(Request.Method.POST,url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.e("Response","R " +response );

                                        // The raw body must be exactly "[1]"; any other reply
                                        // leaves the row at Processed='0', so the next call sends
                                        // it again.
                                        if(response.equals("[1]")){
                                            GeneralFunctions.UpdatePollTransactionProcessed(sAutoRef, context);
                                            GeneralFunctions.ClearPollFile(context);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            // A failed row is not marked, so it is retried on the next
                            // PollTransactions call.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("V Error","E "+error.getMessage()+" ** "+error.toString());
                            }
                        }
                        ){
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Sent as form fields in the POST body; the keys are the names the
                                // server reads.
                                Map<String,String> params = new HashMap<String, String>();
                                params.put("pBadgeNumber",sBadgeNumber);
                                params.put("pDate",sDate);
                                params.put("pTime",sTime);
                                params.put("pType",sType);
                                params.put("pGPSLongitude",sGPSLong);
                                params.put("pGPSLatitude",sGPSLat);
                                params.put("pDeviceName",sDeviceName);
                                params.put("pClockedByWho",sClockedByWho);

                                return params;
                            }
                        };
                        sReq.setRetryPolicy(new DefaultRetryPolicy(
                                5000,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


                        // Volley may run these requests in parallel, so the server can receive
                        // them out of AutoRef order. Calling this method again before the replies
                        // arrive sends the still-unmarked rows a second time.
                        requestQueue.add(sReq);
                    }while(cursor.moveToNext());

                }
            }
            // Safe to close here because the queued requests hold only the copied strings, not the
            // cursor.
            cursor.close();
            dbHelper.close();
            dbPollFile.close();
        }catch(Exception ex){
            GeneralFunctions.WriteErrorLog("SC - Poll Transactions", ex.getMessage(), context);
            Log.e(TAG, "Error: " + ex.getMessage());
        }
    }

}
