/*
 * Gates entry to MainActivity on two grants, notification policy (Do Not Disturb) access first and
 * then RECORD_AUDIO. checkPermissions runs 1.5 s after creation and shows one of three full-screen
 * dialogs that cannot be cancelled. Their buttons either start the system permission prompt or
 * open a settings screen, and they set flags. After a return from settings, onResume runs the
 * check again 750 ms later. If a permission is still missing after the user acted on its dialog,
 * finishAffinity closes the task. Once both are granted, launchMain starts MainActivity and
 * finishes this screen.
 */
package com.example.diktat;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SetupActivity extends AppCompatActivity {
    private NotificationManager nm;
    private Dialog audioDialog, deniedDialog, dndDialog;
    private SharedPreferences prefs;
    /**
     * returningFromDenied marks a trip to app settings and is cleared in onResume. askedForDenied
     * is set by either microphone dialog's button, so the next failed microphone check closes the
     * app.
     */
    private boolean returningFromDenied = false, askedForDenied = false;
    /**
     * These are the same pair of flags for the Do Not Disturb settings trip.
     */
    private boolean returningFromDnd = false, askedForDnd = false;
    /** Posts the delayed checks; onDestroy drops any still pending. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registered as a field initializer so it exists before the activity starts. A grant goes
     * straight to launchMain, because DND access was already confirmed before this prompt. A
     * denial re-runs checkPermissions, which then finds askedForDenied set and calls
     * finishAffinity.
     */
    private final ActivityResultLauncher<String> audioPermissionLauncher =
        registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            granted -> {
                if (granted) {
                    Toast.makeText(this, "Dozvole su odobrene", Toast.LENGTH_SHORT).show();
                    launchMain();
                } else {
                    checkPermissions();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        initDialogs();
        prefs = getSharedPreferences("permissions", Context.MODE_PRIVATE);

        handler.postDelayed(this::checkPermissions, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only trips to settings started by a dialog trigger a re-check here; the result of the
        // runtime prompt arrives through audioPermissionLauncher instead.
        if (returningFromDenied) {
            returningFromDenied = false;
            handler.postDelayed(this::checkPermissions, 750);
        }

        if (returningFromDnd) {
            returningFromDnd = false;
            handler.postDelayed(this::checkPermissions, 750);
        }
    }

    /**
     * Full-screen layout and setCancelable(false) mean the user can only leave a dialog through
     * its button.
     */
    private void initDialogs() {
        // Audio
        audioDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        audioDialog.setContentView(R.layout.audio_permission_overlay);
        audioDialog.setCancelable(false);
        Window aw = audioDialog.getWindow();
        if (aw != null) {
            aw.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            aw.setGravity(Gravity.CENTER);
        }
        Button audioButton = audioDialog.findViewById(R.id.audioButton);
        audioButton.setOnClickListener(v -> {
            audioDialog.dismiss();
            // Saved before the prompt so that a later launch can tell an earlier request apart
            // from a first run.
            prefs.edit().putBoolean("mic_asked", true).apply();
            audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            askedForDenied = true;
        });

        // Denied
        deniedDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        deniedDialog.setContentView(R.layout.denied_permission_overlay);
        deniedDialog.setCancelable(false);
        Window rw = deniedDialog.getWindow();
        if (rw != null) {
            rw.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rw.setGravity(Gravity.CENTER);
        }
        Button deniedButton = deniedDialog.findViewById(R.id.deniedButton);
        deniedButton.setOnClickListener(v -> {
            deniedDialog.dismiss();
            returningFromDenied = true;

            // Opens this app's details page in system settings, where the microphone can be
            // granted by hand.
            Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)
            );
            startActivity(intent);
            askedForDenied = true;
        });

        // DND
        dndDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dndDialog.setContentView(R.layout.dnd_permission_overlay);
        dndDialog.setCancelable(false);
        Window dw = dndDialog.getWindow();
        if (dw != null) {
            dw.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dw.setGravity(Gravity.CENTER);
        }
        Button dndButton = dndDialog.findViewById(R.id.dndButton);
        dndButton.setOnClickListener(v -> {
            dndDialog.dismiss();
            returningFromDnd = true;
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
            askedForDnd = true;
        });
    }

    private void checkPermissions() {
        if (!nm.isNotificationPolicyAccessGranted()) {
            // The user was already sent to the DND settings and came back without granting access.
            if (askedForDnd) {
                finishAffinity();
                return;
            }
            // The isShowing guard prevents a second copy when overlapping delayed checks both
            // reach this point.
            if (!dndDialog.isShowing()) dndDialog.show();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {

            if (askedForDenied) {
                finishAffinity();
                return;
            }

            boolean askedBefore = prefs.getBoolean("mic_asked", false);
            boolean showRationale = ActivityCompat
                .shouldShowRequestPermissionRationale(
                    this, Manifest.permission.RECORD_AUDIO
                );
            // shouldShowRequestPermissionRationale is also false before the first request, so
            // "mic_asked" separates the cases. On a first run (false, false) the audio dialog is
            // shown. After a "don't ask again" denial in an earlier session (true, false) the
            // dialog pointing to settings is shown. After a plain denial (true, true) the audio
            // dialog is shown again.
            if (askedBefore && !showRationale) {
                if (!deniedDialog.isShowing()) deniedDialog.show();
            } else {
                if (!audioDialog.isShowing()) audioDialog.show();
            }
            return;
        }

        launchMain();
    }

    private void launchMain() {
        startActivity(new Intent(SetupActivity.this, MainActivity.class));
        // Removes this activity from the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A check still pending would show a dialog on the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // A dialog still showing when its activity is destroyed leaks its window, so each open one
        // is dismissed here.
        if (audioDialog != null && audioDialog.isShowing()) audioDialog.dismiss();
        if (deniedDialog != null && deniedDialog.isShowing()) deniedDialog.dismiss();
        if (dndDialog != null && dndDialog.isShowing()) dndDialog.dismiss();
    }
}
