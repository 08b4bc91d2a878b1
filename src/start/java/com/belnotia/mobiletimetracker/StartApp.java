/*
 * The app's start (not a test): launches LoginActivity under Robolectric, this project's Android
 * host, as a phone's launcher would, and prints what the screen shows. Then it takes what a user
 * does from standard input, a line each, and prints the screen after each:
 *   type <view> <text>   click <view>   back   wait <seconds>   location <latitude> <longitude>
 *   fingerprint   quit
 * A view is named by its id, its text or hint, or "input" for a dialog's text field. Location,
 * fingerprint reader and media player are Robolectric's.
 * Run: mvn -q test-compile exec:exec@start
 */
package com.belnotia.mobiletimetracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs as a single JUnit test so that RobolectricTestRunner sets up the Android environment; main
 * only launches that test, and run() does the work.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Activity stack, bottom first; the last entry is the screen on top, which commands act on and
     * show() prints. The input loop stops once this list is empty.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Services created so far, keyed by class name, so later start requests reach the same
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    /**
     * Robolectric's toast count as of the last print, so show() reports only a toast that appeared
     * since.
     */
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        // Failure traces are printed and the exit status becomes 1, so a script running this can
        // tell whether the session ended cleanly.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As on a phone: install-time permissions granted, automatic time and GPS on.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.USE_FINGERPRINT);
        // Set in both the Global and the System settings tables, so a read of either one finds
        // automatic time on.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every media source is reported as 500 ms long with no preparation delay, so playback
        // finishes while settle runs the looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        fingerprintReader().setIsHardwareDetected(true);

        // Drops any activity start recorded before launch, so settle replays only the starts the
        // app makes from here on.
        shadowOf(app).clearNextStartedActivities();
        // Resolves the package's launcher activity from the manifest, as a phone's launcher would,
        // and makes it the bottom screen.
        follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Ends at end of input, at a "quit" line, or once the last screen has finished, whichever
        // comes first.
        while (!screens.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            System.out.println("> " + line.trim());
            // Splits off the command word: "type txtLABadgeNumber 1001" gives command "type" and
            // rest "txtLABadgeNumber 1001".
            String[] words = line.trim().split("\\s+", 2);
            try {
                // An unknown command, a missing view, a bad number or an exception escaping a
                // click is printed and the session continues. Because act threw before settle, the
                // screen is not reprinted.
                settle(act(words[0], words.length > 1 ? words[1] : ""));
            } catch (RuntimeException ex) {
                System.out.println("! " + ex);
            }
        }
        System.out.println(screens.isEmpty() ? "The app has closed." : "Bye.");
    }

    /** Does one command; returns how long to let the app run after it, in seconds. */
    private double act(String command, String rest) {
        // Only "type" and "location" use this second split. "click" and "wait" take rest whole, so
        // a view text containing spaces can still be clicked.
        String[] words = rest.split("\\s+", 2);
        switch (command) {
            // "type <view>" with no text clears the field. The cast fails with ClassCastException
            // if the view found is not an EditText.
            case "type":
                ((EditText) find(words[0])).setText(words.length > 1 ? words[1] : "");
                return 0.2;
            case "click":
                find(rest).performClick();
                // Each returned value becomes settle's run time, during which started activities
                // and services are followed; a click gets the longest.
                return 1.5;
            case "back":
                // Back goes first to a showing dialog, cancelling it as the back key would, and
                // reaches the top activity only when no dialog is showing.
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.cancel();
                } else {
                    top().onBackPressed();
                }
                return 0.5;
            case "wait":
                // "wait 2" lets the app run for about two seconds; a non-number throws
                // NumberFormatException, which run prints.
                return Double.parseDouble(rest);
            case "location":
                Location location = new Location(LocationManager.GPS_PROVIDER);
                // "location 51.5 -0.1" sets latitude 51.5 and longitude -0.1. A missing second
                // number throws ArrayIndexOutOfBoundsException, which run catches and prints.
                location.setLatitude(Double.parseDouble(words[0]));
                location.setLongitude(Double.parseDouble(words[1]));
                location.setTime(System.currentTimeMillis());
                shadowOf(locationManager()).simulateLocation(location);
                return 0.5;
            case "fingerprint":
                // Completes the authentication most recently started through the fingerprint
                // manager with a successful match.
                fingerprintReader().authenticationSucceeds();
                return 1;
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private ShadowFingerprintManager fingerprintReader() {
        // The Robolectric shadow behind the app's FingerprintManager, used both to mark the
        // hardware present and to simulate a finger.
        return Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    /** Runs the main looper in step with the clock for a while, then prints the screen. */
    private void settle(double seconds) throws InterruptedException {
        // The deadline is wall-clock time. settle(1.5) makes about fifteen passes, each moving the
        // looper's clock 50 ms and then sleeping 50 ms so other threads get real time to finish
        // and post back.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // The do loop makes at least one pass, even for "wait 0".
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            // The app's startActivity and startService only record intents in the shadow
            // application; they are replayed here as new screens and service commands.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                follow(intent);
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
            }
            closeFinished();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end && !screens.isEmpty());
        show();
    }

    @SuppressWarnings("unchecked")
    private void follow(Intent intent) {
        // An intent without a component is implicit, such as a system settings action; it is only
        // reported, since no app screen is built for it.
        if (intent.getComponent() == null) {
            System.out.println("(opens the phone's " + intent.getAction() + ")");
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Emulates FLAG_ACTIVITY_CLEAR_TOP by destroying the lowest screen of the target class
            // and every screen above it. The target is then built afresh rather than reused.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = 0; i < screens.size(); i++) {
                    if (screens.get(i).get().getClass() == type) {
                        while (screens.size() > i) {
                            screens.remove(screens.size() - 1).pause().stop().destroy();
                        }
                    }
                }
            }
            // The screen underneath is paused, not stopped, before the new one is set up on top of
            // it.
            if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).pause();
            }
            // setup() takes the new activity through create, start, post-create and resume, and
            // the intent passed here is what its getIntent() returns.
            screens.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Creates a service on its first start only, as the phone does. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            // onCreate runs on the first start of a class only. Later starts reuse the instance
            // and just run onStartCommand again.
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            }
            // Each start passes no flags and start id 1.
            services.get(name).withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private void closeFinished() {
        boolean topClosed = false;
        // Walks from the top down so that removing an entry does not shift the indexes still to be
        // checked.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                // With [A, B], a finishing B sets topClosed and A is resumed below. If only A is
                // finishing, B stays on top and nothing is resumed.
                topClosed |= i == screens.size() - 1;
                screens.remove(i).pause().stop().destroy();
            }
        }
        if (topClosed && !screens.isEmpty()) {
            screens.get(screens.size() - 1).resume();
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    private Dialog topDialog() {
        // Dismissed dialogs stay in Robolectric's list, hence the search from newest for one still
        // showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View find(String name) {
        Dialog dialog = topDialog();
        // Commands act on a showing dialog when there is one, otherwise on the top screen.
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        // getIdentifier returns 0 when the app has no id by that name. A zero id, or an id not
        // present under this root, falls back to matching text, hint and content description.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            view = find(root, name);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return view;
    }

    private View find(View view, String name) {
        // Views that are not VISIBLE are skipped together with their children, so only what the
        // user could see is matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares trimmed text, the hint or the content description exactly. "input" matches the
        // first visible EditText in depth-first order, which suits a dialog's single text field.
        if (view instanceof TextView && (name.equals(((TextView) view).getText().toString().trim())
                || name.equals(String.valueOf(((TextView) view).getHint())))
                || name.equals(String.valueOf(view.getContentDescription()))
                || (name.equals("input") && view instanceof EditText)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show() {
        if (screens.isEmpty()) {
            return;
        }
        System.out.println("== " + top().getClass().getSimpleName() + " ==");
        // Prints only android.R.id.content, the part laid out by the activity, leaving out the
        // title bar and decor.
        print(top().getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("  -- dialog --");
            print(dialog.getWindow().getDecorView(), "  | ");
        }
        // The shown-toast count only grows, so comparing it with the last count prints each new
        // toast once. When several appear between prints, only the latest is shown.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Names an id only when its top byte is 0x7f, the app package's resource prefix; framework
        // and generated ids print no name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(view.getId()) + ": " : "";
        // The branch order matters: CheckBox must precede Button, and EditText and Button must
        // precede TextView, since CheckBox extends Button and both EditText and Button extend
        // TextView. Empty labels print nothing.
        if (view instanceof EditText) {
            System.out.println(indent + id + "[" + ((EditText) view).getText() + "] (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof CheckBox) {
            System.out.println(indent + (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
        } else if (view instanceof Button || view instanceof ImageButton) {
            System.out.println(indent + "(" + (view instanceof Button ? ((Button) view).getText() : view.getContentDescription()) + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + id + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
