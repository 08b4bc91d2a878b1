/*
 * Runs a repeating background refresh from the server for as long as the service exists. onCreate
 * starts a Handler that launches an AsyncTask 5 seconds later and then every 5 minutes; the task
 * fetches all users and polls transactions through ServerCommands. onDestroy clears the handler's
 * queue, which ends the loop. onBind returns null, so clients start the service rather than bind
 * to it.
 */
package com.belnotia.mobiletimetracker;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class MTTService extends Service {

  private String TAG = MTTService.class.getSimpleName();
  private Handler handler;

  private String sParam = "";

  @Override
  public void onCreate() {

    super.onCreate();
    LoopAsync();
  }

  private void LoopAsync() {

    try{
      // The Handler is tied to the thread running onCreate, the main thread, so each run() and
      // each AsyncTask.execute happen there.
      handler = new Handler();
      final Runnable r = new Runnable() {

        public void run() {
          //Start your AsyncTask here:
          new BackgroundTasks().execute(sParam);
          // Re-posting from inside run() makes the loop repeat until onDestroy removes it.
          handler.postDelayed(this, 300000); // In Milli
        }
      };

      // The first refresh waits 5 seconds; after that, run() re-posts itself at 300000 ms, which
      // is 5 minutes.
      handler.postDelayed(r, 5000);
    }
    catch(Exception ex){
      GeneralFunctions.WriteErrorLog("MS - Start Loop Async", ex.getMessage(), getApplicationContext());
      Log.e(TAG, "MS - Start Loop Async" + ex.getMessage());
    }
  }

  @Override
  public void onDestroy() {
    // A null token removes every pending post, including the self-reposting runnable, so no new
    // task starts after destruction; a task already in doInBackground still finishes.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Nullable @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private class BackgroundTasks extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... strings) {

      try{
        // Get Data From Server
        ServerCommands.GetAllUsers(getApplicationContext());
        // Runs only if GetAllUsers did not throw; an exception there skips this poll for the
        // current cycle, and the next cycle tries both again.
        ServerCommands.PollTransactions(getApplicationContext());
      }
      catch (Exception ex){
        GeneralFunctions.WriteErrorLog("GS - Background Tasks", ex.getMessage(), getApplicationContext());
        Log.e(TAG, "GS - Background Tasks" + ex.getMessage());
      }

      return null;
    }
  }
}
