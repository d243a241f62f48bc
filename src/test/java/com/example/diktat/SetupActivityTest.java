/*
 * Tests SetupActivity's start-up checks under Robolectric. launch sets DND policy access and
 * optionally RECORD_AUDIO, builds the activity, and advances the main looper 1.5 s so its checks
 * run. Depending on what is missing, an overlay dialog holding dndButton, audioButton or
 * deniedButton appears, and press clicks that button on the latest dialog. Assertions follow the
 * intent the activity starts, the permission it requests, or whether it finishes.
 */
package com.example.diktat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SetupActivity launch(boolean dnd, boolean mic) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .setNotificationPolicyAccessGranted(dnd);
        // A false mic only skips the grant; the test relies on Robolectric giving each test a
        // fresh application in which RECORD_AUDIO is not granted.
        if (mic) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return activity;
    }

    private static void press(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when the latest dialog is no longer showing, so a button is never clicked
        // on a dismissed overlay.
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
    }

    @Test
    public void withoutDndAccessItsOverlayOpensThePolicySettings() {
        SetupActivity activity = launch(false, true);
        press(R.id.dndButton);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
            shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aCheckStillPendingWhenSetupIsDestroyedShowsNothing() {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .setNotificationPolicyAccessGranted(false);
        // Destroyed before the looper advances, so the check still pending at destroy must show no
        // dialog once its time passes.
        Robolectric.buildActivity(SetupActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withDndAndNoMicrophoneTheAudioOverlayAsksForIt() {
        SetupActivity activity = launch(true, false);
        press(R.id.audioButton);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request is read back from the shadow activity, which records it instead of showing a
        // system prompt.
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // A refusal after asking closes the task.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED});
        // A denied result must make the activity finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withBothGrantedMainActivityStartsAndSetupFinishes() {
        SetupActivity activity = launch(true, true);
        // With both granted no overlay is shown, MainActivity is started and setup finishes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMicrophoneRefusedBeforeSendsToTheAppDetails() {
        // mic_asked records an earlier request, so a missing microphone now leads to deniedButton
        // rather than to audioButton as in the test above.
        app.getSharedPreferences("permissions", Context.MODE_PRIVATE).edit()
            .putBoolean("mic_asked", true).commit();
        SetupActivity activity = launch(true, false);
        press(R.id.deniedButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The package: URI names this app so the settings screen opens its own details page.
        assertEquals("package:com.example.diktat", intent.getDataString());
    }
}
