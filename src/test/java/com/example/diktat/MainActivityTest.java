/*
 * Exercises MainActivity under Robolectric, with Phone.setUp giving each test DND access, the
 * microphone and a speech service. Tests usually save an activation code, build the activity
 * through start, then drive it. They click views, fire callbacks on the shadow SpeechRecognizer
 * and popup-menu listeners, and advance the main looper with idle so posted delays run. Assertions
 * read the text field, toasts, dialogs, the notification interruption filter and stored
 * preferences. tearDown ends whatever controller the test left, and the send test runs a local
 * HttpServer to receive the posts.
 */
package com.example.diktat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The text a fresh screen holds, U+200B, a zero-width space; the edit-key results below are
     * compared with it as their first character.
     */
    private static final String MARKER = "\u200B";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and used by tearDown, so every test must call start at least once.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EditText text;

    @Before
    public void setUp() {
        Phone.setUp(app);
    }

    /** Ends each activity as the system would, so no recognizer outlives its test. */
    @After
    public void tearDown() {
        // Pauses, stops and destroys in lifecycle order; when a test restarted the activity, only
        // the latest controller is ended here.
        controller.pause().stop().destroy();
    }

    private void start() {
        // setup() runs create, start, resume and makes the window visible, so views get the layout
        // sizes the panel test measures.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        text = activity.findViewById(R.id.editText);
        // Runs only what is already due without moving the clock, so delayed work such as the
        // activation-code prompt stays pending.
        idle(0);
    }

    /**
     * Stored with commit before start; the send test's relay accepts only a query ending in =abc.
     */
    private void saveCode() {
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("api_key", "abc").commit();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs each task that falls due, in time
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void press(int... ids) {
        // Clicks each id in the given order on the activity's own views; buttons inside the
        // top-bar dialog go through pressTop instead.
        for (int id : ids) activity.findViewById(id).performClick();
    }

    private Dialog dialogWith(int viewId) {
        // Returns the first shown dialog whose view tree contains viewId, or null when none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }

    private void pressTop(int id) {
        // The top bar is taken to be the dialog that holds imageButton6, and id is clicked inside
        // it.
        dialogWith(R.id.imageButton6).findViewById(id).performClick();
    }

    private static Bundle results(String... words) {
        // Builds the Bundle a recognizer passes to onResults or onPartialResults, with the words
        // in order under RESULTS_RECOGNITION.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return bundle;
    }

    private static EditText findEditText(View view) {
        // Depth-first search returning the first EditText under view, which lets the test reach
        // the activation-code input by type rather than by id.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void firstStartGivesTheMarkerAndALaterStartRestoresTheSavedText() {
        saveCode();
        start();
        // With no saved text, the first start shows just the marker.
        assertEquals(MARKER, text.getText().toString());
        text.setText("Prvi red\nDrugi");
        // The text must survive a full pause, stop and destroy and come back, newline included, in
        // a new activity.
        controller.pause().stop().destroy();
        start();
        assertEquals("Prvi red\nDrugi", text.getText().toString());
    }

    @Test
    public void theActivationCodeDialogSavesATrimmedCodeAndRefusesAnEmptyOne() {
        start();
        // The prompt must wait a full 1500 ms: at 1400 ms the latest dialog is not an AlertDialog,
        // and 100 ms later it is.
        idle(1400);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Surrounding spaces are typed so the assertion below shows that only the trimmed kod-42
        // is stored.
        findEditText(dialog.getWindow().getDecorView()).setText("  kod-42 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("kod-42", app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("api_key", null));
        assertEquals("Kod je unet", ShadowToast.getTextOfLatestToast());

        // The menu's item1 opens it again; an empty entry keeps the saved code.
        pressTop(R.id.imageButton6);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's own listener is called with item1, as a tap on that entry would be.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item1));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK is pressed with the input left empty, which must give the refusal toast and keep
        // kod-42.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("Kod nije unet", ShadowToast.getTextOfLatestToast());
        assertEquals("kod-42", app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("api_key", null));
    }

    @Test
    public void dictationAppendsResultsAndMutesThePhoneWhileListening() {
        saveCode();
        start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts from INTERRUPTION_FILTER_ALL so any change to NONE below can only come from the
        // activity.
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        text.setText("Cena je.");
        // imageButton3 starts listening, and imageButton31 becomes the visible stop control.
        press(R.id.imageButton3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButton31).getVisibility());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("sr-RS", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // After ready, muting waits between 700 and 750 ms: the filter is still ALL at 700 ms and
        // NONE at 750 ms.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        idle(700);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        idle(50);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, nm.getCurrentInterruptionFilter());
        // While muted, volume-up is consumed and dispatchKeyEvent returns true.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        shadowOf(recognizer).triggerOnPartialResults(results("deset"));
        // A partial result is appended after a space; here deset becomes Deset after "Cena je.",
        // while hvala below stays lower case after dinara.
        assertEquals("Cena je. Deset", text.getText().toString());
        // The edit keys wait while a partial result is on screen.
        press(R.id.imageButton14);
        assertEquals("Cena je. Deset", text.getText().toString());
        // The final result replaces the partial one shown, and the next final result is appended
        // after a space.
        shadowOf(recognizer).triggerOnResults(results("deset dinara"));
        shadowOf(recognizer).triggerOnResults(results("hvala"));
        assertEquals("Cena je. Deset dinara hvala", text.getText().toString());

        // Stopping restores ALL and lets volume-up through at once, but the recognizer is
        // destroyed only after another 500 ms.
        press(R.id.imageButton31);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButton3).getVisibility());
        idle(500);
        assertTrue(shadowOf(recognizer).isDestroyed());
    }

    @Test
    public void withoutDndAccessListeningLeavesTheFilterAlone() {
        saveCode();
        start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        press(R.id.imageButton3);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        // With policy access refused, 750 ms after ready the filter is still ALL and volume keys
        // are not taken.
        idle(750);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void silenceRestartsListeningWhileOtherErrorsAndAQuickRestartEndTheRecognizer() {
        saveCode();
        start();
        press(R.id.imageButton3);
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // ERROR_NO_MATCH keeps dictation going: after 500 ms the stop control is still shown and
        // the same recognizer is alive.
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButton31).getVisibility());
        assertFalse(shadowOf(first).isDestroyed());

        // An error that would only repeat ends dictation as the stop button does.
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
        // The start control returns at once, while destruction again waits for the 500 ms delay.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButton3).getVisibility());
        idle(500);
        assertTrue(shadowOf(first).isDestroyed());

        // Start pressed within the stop's 500 ms: the stopped recognizer is still released.
        press(R.id.imageButton3);
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        press(R.id.imageButton31, R.id.imageButton3);
        // No idle runs between the clicks and this check, so the release must happen on the second
        // start press, not in the delayed task.
        assertTrue(shadowOf(second).isDestroyed());
    }

    @Test
    public void editKeysFollowTheirSpacingRules() {
        saveCode();
        start();
        // From the marker, these four keys add " 12,5", with a space placed between the marker and
        // the first character.
        press(R.id.imageButton61, R.id.imageButton62, R.id.imageButton40, R.id.imageButton65);
        assertEquals(MARKER + " 12,5", text.getText().toString());
        // These five keys add "=() (-"; a space comes before the second ( but not before the
        // first.
        press(R.id.imageButton27, R.id.imageButton24, R.id.imageButton26, R.id.imageButton24, R.id.imageButton14);
        assertEquals(MARKER + " 12,5=() (-", text.getText().toString());
        // imageButton20 takes off only the trailing -, while the next imageButton press removes "
        // (" as one step.
        press(R.id.imageButton20);
        assertEquals(MARKER + " 12,5=() (", text.getText().toString());
        press(R.id.imageButton);
        assertEquals(MARKER + " 12,5=()", text.getText().toString());
        // Two more presses of imageButton remove the rest, the marker included, and leave a single
        // space.
        press(R.id.imageButton, R.id.imageButton);
        assertEquals(" ", text.getText().toString());

        text.setText("prvi red.");
        // After a line ending in a full stop, imageButton39 adds a newline, a new marker and a
        // space.
        press(R.id.imageButton39);
        assertEquals("prvi red.\n" + MARKER + " ", text.getText().toString());
        text.append("drugi red");
        // imageButton19 upper-cases the text typed after the new marker; the first line keeps its
        // case.
        press(R.id.imageButton19);
        assertEquals("prvi red.\n" + MARKER + " DRUGI RED", text.getText().toString());

        float size = text.getTextSize();
        // imageButton11 enlarges the text, and imageButton12 brings it back to the starting size
        // within 0.01.
        press(R.id.imageButton11);
        assertTrue(text.getTextSize() > size);
        press(R.id.imageButton12);
        assertEquals(size, text.getTextSize(), 0.01f);
    }

    @Test
    public void latinAndCyrillicKeysConvertTheText() {
        saveCode();
        start();
        text.setText("Ljubav i džez");
        // imageButton42 converts the field to Cyrillic and imageButton21 converts it back to the
        // same Latin text.
        press(R.id.imageButton42);
        assertEquals("Љубав и џез", text.getText().toString());
        press(R.id.imageButton21);
        assertEquals("Ljubav i džez", text.getText().toString());
    }

    @Test
    public void topBarStartsAnewClearsSavesAndOpens() {
        saveCode();
        start();
        text.setText("Sačuvaj\novo");
        // The save toast confirms imageButton8. imageButton7 then resets the field to the marker,
        // imageButton9 reopens the saved text with its newline, and imageButton10 clears it back
        // to the marker.
        pressTop(R.id.imageButton8);
        assertEquals("Tekst je snimljen", ShadowToast.getTextOfLatestToast());
        pressTop(R.id.imageButton7);
        assertEquals(MARKER, text.getText().toString());
        pressTop(R.id.imageButton9);
        assertEquals("Sačuvaj\novo", text.getText().toString());
        pressTop(R.id.imageButton10);
        assertEquals(MARKER, text.getText().toString());
    }

    @Test
    public void menuMovesThePanelAndShowsAbout() {
        saveCode();
        start();
        float density = activity.getResources().getDisplayMetrics().density;
        View panel = activity.findViewById(R.id.imageView10);
        View parent = activity.findViewById(R.id.myLayout);
        // The panel's bottom starts offset from the parent's by (int)(-28 * density - 0.5); at
        // density 1.0 that is (int)(-28.5) = -28.
        assertEquals((int) (-28 * density - 0.5f), parent.getHeight() - panel.getBottom());
        // Each item10 click moves the panel to the next offset; before the clicks the second menu
        // item is unchecked at the start position and checked once the panel sits at -185 dp.
        for (int dp : new int[] {-185, -28}) {
            pressTop(R.id.imageButton6);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            assertEquals(dp == -28, menu.getMenu().getItem(1).isChecked());
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item10));
            idle(0);
            // At density 1.0 the expected offsets are (int)(-184.5) = -184 and then (int)(-27.5) =
            // -27.
            assertEquals((int) (dp * density + 0.5f), parent.getHeight() - panel.getBottom());
        }
        pressTop(R.id.imageButton6);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // item8 must show the dialog that holds textVersion.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item8));
        assertTrue(dialogWith(R.id.textVersion).isShowing());
    }

    @Test
    public void availabilityPollWarnsAndBlocksUntilBothArePresent() {
        saveCode();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network before start, so the first check shows the no-connection warning and
        // the clear key leaves the text alone.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        TextView warning = dialogWith(R.id.txtSpeechWarning).findViewById(R.id.txtSpeechWarning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("Nema internet konekcije", warning.getText().toString());
        text.setText("ostaje");
        pressTop(R.id.imageButton10);
        assertEquals("ostaje", text.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back but the speech service removed, the warning changes to the
        // not-installed text within 2000 ms.
        shadowOf(app.getPackageManager()).removeService(new ComponentName("com.example.speech", "com.example.speech.Recognizer"));
        idle(2000);
        assertEquals("Servis nije instaliran", warning.getText().toString());

        // Phone.setUp registers the service again; within 2000 ms the warning hides and clearing
        // works, leaving the marker.
        Phone.setUp(app);
        idle(2000);
        assertEquals(View.INVISIBLE, warning.getVisibility());
        pressTop(R.id.imageButton10);
        assertEquals(MARKER, text.getText().toString());
    }

    @Test
    public void sendPostsTheTextAsJsonToTheRelayUnderTheSavedCode() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build base_url.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BlockingQueue<String> writes = new LinkedBlockingQueue<>();
        relay.createContext("/api/index.php", exchange -> {
            writes.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Answers 200 only when the query ends in =abc and 403 otherwise; -1 sends no response
            // body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery().endsWith("=abc") ? 200 : 403, -1);
            exchange.close();
        });
        relay.start();
        try {
            saveCode();
            app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("base_url",
                "http://127.0.0.1:" + relay.getAddress().getPort() + "/api/index.php?action=write&id=").commit();
            start();
            text.setText("Prvi red\nDrugi \"red\"");
            press(R.id.imageButton5);
            assertEquals("Tekst je poslat", ShadowToast.getTextOfLatestToast());
            // The recorded body shows the newline sent as \r\n and the inner quotes escaped inside
            // the JSON text value.
            assertEquals("POST /api/index.php?action=write&id=abc {\"text\":\"Prvi red\\r\\nDrugi \\\"red\\\"\"}",
                writes.poll(10, TimeUnit.SECONDS));

            // A refused send is reported once the relay answers.
            app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("api_key", "xyz").commit();
            press(R.id.imageButton5);
            assertTrue(writes.poll(10, TimeUnit.SECONDS).contains("id=xyz"));
            // The refused answer arrives asynchronously, so the loop sleeps 50 ms and runs due
            // main-looper tasks, up to 100 times (about 5 s), until the refusal toast appears.
            for (int i = 0; i < 100 && !"Tekst nije poslat".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(50);
                idle(0);
            }
            assertEquals("Tekst nije poslat", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping with no delay frees the port even when an assertion above failed.
            relay.stop(0);
        }
    }
}
