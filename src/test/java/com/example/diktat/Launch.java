/*
 * Drives one launch under Robolectric as the phone's launcher would. Phone.setUp grants the device
 * state, and an optional relay system property overrides the stored base_url. SetupActivity is
 * built from the launcher intent, and the intent it starts is fed to MainActivity. After each
 * start the main looper is advanced 1.5 s so delayed work runs. The test then prints the main
 * screen's text field, warning bar, activation-code dialog and stored relay.
 */
package com.example.diktat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays the host's part as a set-up phone would and prints the main screen. Run with
 * mvn -q test -Dtest=Launch [-Drelay=http://127.0.0.1:PORT/api/index.php?action=write&id=]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        String relay = System.getProperty("relay");
        // commit writes synchronously, so the relay URL is already in app_prefs when SetupActivity
        // is built below.
        if (relay != null) {
            app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putString("base_url", relay).commit();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The intent SetupActivity started during the idle above; with both grants from
        // Phone.setUp it targets MainActivity, as SetupActivityTest checks.
        Intent next = shadowOf(setup).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        EditText text = main.findViewById(R.id.editText);
        // Relies on show order: the second dialog shown is taken to be the one holding
        // txtSpeechWarning, so a different order breaks this lookup.
        TextView warning = ShadowDialog.getShownDialogs().get(1).findViewById(R.id.txtSpeechWarning);
        Dialog latest = ShadowDialog.getLatestDialog();
        System.out.println("Diktat: " + main.getClass().getSimpleName() + " is up");
        // The marker character is printed as [marker] so a field that would look blank shows what
        // it holds.
        System.out.println("Text field: \"" + text.getText().toString().replace("\u200B", "[marker]") + "\"");
        System.out.println("Warning bar: " + (warning.getVisibility() == View.VISIBLE
            ? warning.getText() : "hidden"));
        // Only a visible AlertDialog counts as the activation-code prompt; other dialogs are
        // reported as not shown.
        System.out.println("Activation-code dialog: " + (latest instanceof androidx.appcompat.app.AlertDialog
            && latest.isShowing() ? "shown" : "not shown"));
        String stored = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("base_url", null);
        if (stored != null) System.out.println("Relay: " + stored);
    }
}
