/*
 * Handles fingerprint authentication callbacks from FingerprintManager, reporting errors, help
 * hints and failed matches as short toasts. On success it logs in the device's primary badge
 * number as the current user and opens MainActivity. Authentication begins only when startAuth is
 * called. That method makes a new CancellationSignal on every call and returns without scanning if
 * the USE_FINGERPRINT permission has not been granted.
 */
package com.belnotia.mobiletimetracker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback
{

    private CancellationSignal cancellationSignal;
    private Context appContext;

    public FingerprintHandler(Context context)
    {
        appContext = context;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject)
    {

        cancellationSignal = new CancellationSignal();

        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // Flags must be 0. The null handler means callbacks arrive on the main thread, so the
        // toasts in the callbacks can be shown directly.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString)
    {
        Toast.makeText(appContext, "Authentication error\n" + errString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
    {
        Toast.makeText(appContext, "Authentication help\n" + helpString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationFailed()
    {
        Toast.makeText(appContext, "Authentication failed.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
    {

        try
        {
            String sPrimaryBadgeNumber = GeneralFunctions.GetPrimaryBadgeNumber(appContext);

            // A primary badge number of "0" counts as none configured: the user gets a message and
            // no screen is opened.
            if(sPrimaryBadgeNumber.equals("0"))
            {
                Toast.makeText(appContext, "Authentication succeeded. But No Primary Badge Number found. Please check Settings.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The global current user is set before MainActivity is started, so it already
                // holds the badge number when that screen opens.
                GlobalData.sCurrentLoggedInUser = sPrimaryBadgeNumber;
                Toast.makeText(appContext, "Authentication succeeded. Welcome", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(appContext, MainActivity.class);
                // NEW_TASK is needed because appContext need not be an Activity, and starting an
                // activity from a non-activity context requires this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            // Any failure is only written to logcat; the user sees no toast for it.
            Log.e("ERROR::::", ex.getMessage());
        }
    }
}
