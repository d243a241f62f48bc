/*
 * Puts the Robolectric application into the state of a configured phone. Notification policy
 * access and RECORD_AUDIO are granted, and one speech package is registered as a
 * RecognitionService and as an activity answering ACTION_RECOGNIZE_SPEECH. Tests call setUp before
 * building activities, and may call it again to restore the service after removing it.
 */
package com.example.diktat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;

import org.robolectric.shadows.ShadowPackageManager;

/** The device state of a set-up phone: DND access, the microphone and a speech service. */
final class Phone {
    private Phone() {
    }

    static void setUp(Application app) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .setNotificationPolicyAccessGranted(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // The IfNotPresent adds let setUp run twice in one test, as the availability test does
        // after removing the service.
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        ComponentName activity = new ComponentName("com.example.speech", "com.example.speech.Dictation");
        pm.addActivityIfNotPresent(activity);
        IntentFilter dictation = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // CATEGORY_DEFAULT is added because implicit activity resolution only matches filters that
        // carry it.
        dictation.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(activity, dictation);
    }
}
