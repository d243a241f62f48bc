/*
 * Runs a dictation screen: Android's SpeechRecognizer listens in a restart loop, and its partial
 * and final results are appended to one shared text field. Around it, many buttons append symbols
 * or digits, edit or convert the text, change the font size, save and load two local files, or
 * POST the text as JSON to a configured endpoint. The String finalResults holds the committed text
 * that recognition appends to, and the handlers that change the field copy the field back into it,
 * so the next spoken phrase continues after the edit. While dictation runs, isBusy and imeAllowed
 * lock the buttons and the keyboard, and Do Not Disturb is switched on after a delay and restored
 * by the stop button, onPause and onStop. A check that repeats every two seconds blocks touches
 * when there is no network or no recognition service, and the two overlay dialogs it and the top
 * bar use must be shown before onCreate looks up their views.
 */
package com.example.diktat;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static final Integer RecordAudioRequestCode = 1;
    /**
     * Created fresh on every start press and destroyed by the stop task, onStop and onDestroy;
     * only onStop and onDestroy also set it back to null, so the start handler destroys any
     * leftover instance before making a new one.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Reassigned by findViewById many times in onCreate, always to the same view; the click
     * handlers read this field when they run, not when they are registered.
     */
    EditText editText;
    ImageButton imageButton;
    ImageButton imageButton1;
    ImageButton imageButton2;
    ImageButton imageButton3;
    ImageButton imageButton31;
    ImageButton imageButton4;
    ImageButton imageButton45;
    ImageButton imageButton5;
    ImageButton imageButton6;
    ImageButton imageButton7;
    ImageButton imageButton8;
    ImageButton imageButton9;
    ImageButton imageButton10 ;
    ImageButton imageButton11;
    ImageButton imageButton12;
    ImageButton imageButton14;
    ImageButton imageButton15;
    ImageButton imageButton16;
    ImageButton imageButton17;
    ImageButton imageButton18;
    ImageButton imageButton19;
    ImageButton imageButton20;
    ImageButton imageButton21;
    ImageButton imageButton22;
    ImageButton imageButton23;
    ImageButton imageButton24;
    ImageButton imageButton26;
    ImageButton imageButton27;
    ImageButton imageButton28;
    ImageButton imageButton29;
    ImageButton imageButton30;
    ImageButton imageButton33;
    ImageButton imageButton36;
    ImageButton imageButton37;
    ImageButton imageButton38;
    ImageButton imageButton39;
    ImageButton imageButton40;
    ImageButton imageButton41;
    ImageButton imageButton42;
    ImageButton imageButton43;
    ImageButton imageButton44;
    ImageButton imageButton60;
    ImageButton imageButton61;
    ImageButton imageButton62;
    ImageButton imageButton63;
    ImageButton imageButton64;
    ImageButton imageButton65;
    ImageButton imageButton66;
    ImageButton imageButton67;
    ImageButton imageButton68;
    ImageButton imageButton69;
    ImageView imageView10;
    int cb2;
    int cb6;
    /**
     * Remembers the state of the layout toggle in the popup menu: the item10 branch sets it to 1
     * after applying the -185dp offset and to 0 after the -28dp offset. The next time the menu
     * opens, it sets the check mark of the item at index 1. It starts at 0, so that item opens
     * unchecked the first time.
     */
    int cb7;
    /**
     * Lives in the warning overlay dialog, not in the activity layout, so it can only be looked up
     * after showWarningBar has set that dialog's content.
     */
    private TextView txtSpeechWarning;
    /**
     * Autosave file: written on every onPause and read back in onCreate on every run except the
     * first.
     */
    private static final String FILE_NAME_1 = "Text_1.txt";
    /**
     * Manual save slot: written only by the save button on the top bar and read only by its load
     * button, so it survives the autosave cycle.
     */
    private static final String FILE_NAME_2 = "Text_2.txt";
    /**
     * Committed text that new recognition results are appended to. Partial results are drawn as
     * finalResults plus the partial phrase without changing it, so when a hypothesis is revised
     * the display can be rebuilt from this base.
     */
    private String finalResults = "";
    /**
     * Built once per start press and reused for every restart of listening after a result or a
     * silence error, so each restart uses the same language and partial-result settings.
     */
    private Intent recognizerIntent;
    /**
     * Created while the activity is constructed on the main thread, so the mute, stop and
     * connectivity-check tasks it posts all run on the main looper and may touch views.
     * removeCallbacks matches by Runnable instance, which is why the pending tasks are kept in
     * fields.
     */
    private final Handler handler = new Handler();
    /**
     * Pending mute task posted by onReadyForSpeech; the stop button, the stop task and onPause
     * remove it so that Do Not Disturb is not switched on after dictation has ended.
     */
    private Runnable delayedstartTask;
    /**
     * Pending stop task scheduled by the stop button; a start press within its 500 ms delay
     * removes it, so the old session is not torn down after the new one begins.
     */
    private Runnable delayedstopTask;
    /**
     * True only between a successful muteAllCriticalSounds and the matching restore; it also makes
     * dispatchKeyEvent swallow the volume keys.
     */
    private boolean isMuted = false;
    private NotificationManager notificationManager;
    /**
     * Interruption filter that was in force before muting; restoreAllCriticalSounds writes it
     * back, so the user's own Do Not Disturb setting is kept rather than reset to a fixed mode.
     */
    private int savedInterruptionFilter;
    private static final String PREF_NAME = "app_prefs";
    /**
     * Missing on a fresh install, so getBoolean's default of true marks the first run; onCreate
     * then stores false.
     */
    private static final String KEY_FIRST_RUN = "first_run";
    /**
     * Activation code typed in the key dialog; getEndpointUrl appends it to the base URL as the id
     * value.
     */
    private static final String KEY_API = "api_key";
    private static final String KEY_BASE_URL = "base_url";
    /**
     * Default endpoint prefix, used when no base_url preference is stored. It ends with the id
     * parameter, so the key is appended directly as its value.
     */
    private static final String BASE_URL = "https://speech-relay.example/api/index.php?action=write&id=";

    /* -------- POMOĆNE METODE -------- */

    /**
     * Privremeno utišava zvukove i notifikacije (Ne uznemiravaj) tokom prepoznavanja govora
     */
    private void muteAllCriticalSounds() {
        // onReadyForSpeech fires after every restart of listening, so this guard stops a second
        // call from saving INTERRUPTION_FILTER_NONE as the filter to restore.
        if (isMuted) return;
        // The user can revoke policy access after setup; listening then goes on without muting.
        if (!notificationManager.isNotificationPolicyAccessGranted()) return;
        // Must be read before the filter changes; afterwards the current filter would already be
        // NONE and restoring it would leave the device silenced.
        savedInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
        // INTERRUPTION_FILTER_NONE silences all interruptions, alarms included, while the
        // recognizer listens.
        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        isMuted = true;
    }

    /**
     * Vraća prethodno sačuvani filter prekida (normalan režim rada).
     */
    private void restoreAllCriticalSounds() {
        // Makes restoring a no-op unless this activity muted the device itself, so a Do Not
        // Disturb mode the user set is left alone.
        if (!isMuted) return;
        notificationManager.setInterruptionFilter(savedInterruptionFilter);
        isMuted = false;
    }

    /**
     * Rekurzivno uključuje vidljiv kursor na svim EditText-ima
     */
    private void makeAllEditTextsCursorVisible(ViewGroup root) {
        // Walks the view tree depth-first. A child is either an EditText, whose cursor is turned
        // on, or a ViewGroup, which is searched further; other views are skipped.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof EditText) {
                ((EditText) v).setCursorVisible(true);
            } else if (v instanceof ViewGroup) {
                // Recursing into nested layouts reaches text fields at any depth, such as inside
                // the ConstraintLayout.
                makeAllEditTextsCursorVisible((ViewGroup) v);
            }
        }
    }

    /**
     * Blokira tastere za jačinu zvuka dok je zvuk utišan
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Samo ako smo u "mute" modu
        if (isMuted && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ||
                event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
                event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE)) {
            // Returning true consumes both the key-down and the key-up events, so the volume
            // cannot be changed while Do Not Disturb is held.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The two overlay dialogs are kept in fields because onCreate looks up their buttons and
     * warning text through them, and onDestroy dismisses them.
     */
    private Dialog topBarDialog;
    private Dialog warningBarDialog;
    private Dialog aboutDialog;

    /**
     * Prikazuje about.xml dijalog preko ekrana.
     */
    private void showAbout() {
        // Full-screen translucent dialog without a title bar; because it is cancelable, the back
        // key or a tap outside closes it.
        aboutDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        aboutDialog.setContentView(R.layout.about);
        aboutDialog.setCancelable(true);

        Window window = aboutDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }

        aboutDialog.show();

    }

    /**
     * Prikazuje top_bar_overlay.xml dijalog preko ekrana.
     */
    private void showTopBar() {
        // The translucent theme lets the activity show through around the bar, and the dialog is
        // not cancelable, so the back key cannot dismiss the bar.
        topBarDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        topBarDialog.setContentView(R.layout.top_bar_overlay);
        topBarDialog.setCancelable(false);

        Window window = topBarDialog.getWindow();
        if (window != null) {
            // Full width, only as tall as its content, pinned to the top of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.TOP);
            // A non-focusable window does not take input focus, so the keyboard and key events
            // stay with the activity's text field. Android also lets touches outside such a window
            // pass to the activity below.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
        }

        topBarDialog.show();
    }

    /**
     * Prikazuje warning_bar_overlay.xml dijalog preko ekrana.
     */
    private void showWarningBar() {
        // Same window setup as the top bar, but centered; it only holds the warning text that
        // speechCheckRunnable shows and hides.
        warningBarDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        warningBarDialog.setContentView(R.layout.warning_bar_overlay);
        warningBarDialog.setCancelable(false);

        Window window = warningBarDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
        }

        warningBarDialog.show();
    }

    private void showSetKeyDialog() {
        // Asks for the activation code in a single-line field. onCreate opens it on its own when
        // no key is stored, and the menu's item1 opens it on request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Aktivacioni kod");

        final EditText input = new EditText(this);
        input.setHint("Unesite kod ovde");
        input.setSingleLine(true);
        builder.setView(input);

        builder.setPositiveButton("OK", (dialog, which) -> {
            String key = input.getText().toString().trim();
            // The input is trimmed first, so only spaces count as empty; an empty entry keeps any
            // key already stored.
            if (!key.isEmpty()) {
                saveKey(key);
                Toast.makeText(this, "Kod je unet", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Kod nije unet", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    private void saveKey(String key) {
        // apply writes the preference asynchronously; the in-memory SharedPreferences sees the new
        // key at once, so the next send already uses it.
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_API, key);
        editor.apply();
    }

    private String getEndpointUrl() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // When no key is stored the default is an empty string, so the URL ends with the bare id
        // prefix.
        String apiKey = prefs.getString(KEY_API, "");
        // A stored base_url points the app at another relay, such as one on this machine.
        return prefs.getString(KEY_BASE_URL, BASE_URL) + apiKey;
    }

    private void sendTextToWindows(String text) {
        // Android forbids network I/O on the main thread, so each send runs on a new thread; two
        // quick presses give two independent requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The endpoint is built when the thread runs, so a key saved just before
                    // pressing send is already included.
                    URL url = new URL(getEndpointUrl());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setDoOutput(true);

                    // Pretvori svaki novi red u Windows oblik (\r\n)
                    String normalized = text.replace("\n", "\r\n");

                    // Napravi JSON objekat
                    JSONObject json = new JSONObject();
                    // Each line break is turned into CRLF before the JSON is built; for example
                    // "a\nb" is sent as {"text":"a\r\nb"}, with JSONObject escaping the control
                    // characters.
                    json.put("text", normalized);
                    // The body is encoded as UTF-8 to match the charset declared in the
                    // Content-Type header, so Cyrillic and other non-ASCII letters survive.
                    byte[] bytes = json.toString().getBytes("UTF-8");

                    // Pošalji JSON telo POST zahtevom
                    OutputStream os = conn.getOutputStream();
                    // Writing to the output stream is what sends the POST; the content length is
                    // taken from the single write of the whole byte array.
                    os.write(bytes);
                    os.flush();
                    os.close();

                    // Opening the input stream waits for the response; HttpURLConnection throws an
                    // IOException for status codes of 400 and above, so a rejected request lands
                    // in the catch block and shows the failure toast.
                    InputStream is = conn.getInputStream();
                    is.close();

                } catch (Exception e) {
                    // The send toast has already been shown, so a failure is reported after it.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Tekst nije poslat", Toast.LENGTH_SHORT).show());
                } finally {
                    // Runs on success and failure, releasing the socket whenever the connection
                    // was opened.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * A stored empty string counts as no key, as does a missing preference, which is read as null
     * here.
     */
    private boolean isKeySaved() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String key = prefs.getString(KEY_API, null);
        return key != null && !key.isEmpty();
    }

    private boolean isSpeechReallyAvailable() {
        // Both a recognition service and an activity that handles ACTION_RECOGNIZE_SPEECH must
        // exist for the check to pass; either one missing counts as unavailable.
        if (!SpeechRecognizer.isRecognitionAvailable(this)) return false;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        PackageManager pm = getPackageManager();
        return intent.resolveActivity(pm) != null;
    }

    private boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network, which is treated the same as a network that
        // exists but is not connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Set to true by every partial or final result and cleared only after a final result, a
     * recognizer error, the stop task or onPause. So while a phrase is being spoken, the editing
     * buttons that check it ignore presses until that phrase is finalized.
     */
    private boolean isBusy = false;

    /**
     * Polls every two seconds on the main thread and switches the screen between a blocked state
     * with a warning and a normal state. onCreate starts it and onDestroy stops it.
     */
    private final Runnable speechCheckRunnable = new Runnable() {
        @Override
        public void run() {
            boolean ok = isSpeechReallyAvailable();
            boolean internet = isInternetAvailable();
            // No network is checked before the recognition service, so when both are missing only
            // the network message shows.
            if (!internet) {
                txtSpeechWarning.setText("Nema internet konekcije");
                txtSpeechWarning.setVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE makes the activity's own window ignore touches, which blocks
                // the main buttons and the text field.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The top bar is a separate dialog window that the activity flag does not cover,
                // so its buttons check this field themselves.
                blockTopBarButtons = true;
            } else if (!ok) {
                txtSpeechWarning.setText("Servis nije instaliran");
                txtSpeechWarning.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                blockTopBarButtons = true;
            } else {
                // The warning is made INVISIBLE rather than GONE, so the space it takes in the
                // overlay is kept.
                txtSpeechWarning.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                blockTopBarButtons = false;
            }
            // Always re-posts itself, whatever the outcome, so the screen unblocks within two
            // seconds after the network or the service returns.
            handler.postDelayed(this, 2000);
        }
    };

    /**
     * Cleared by the start button and set again by the stop task and onPause; the focus listener
     * and the keyboard button read it.
     */
    private boolean imeAllowed = true; // Kontroliši prikaz tastature
    /**
     * Set only by speechCheckRunnable; the top bar button handlers return early while it is true.
     */
    private boolean blockTopBarButtons = false;

    /**
     * Metoda za veliko slovo na početku rečenice - prvo slovo iza . ? ! „ (ili iza dva invisible karaktera) postaje veliko
     */
    public String capitalizeSentences(String input) {
        // Null and empty input are returned unchanged, so callers can pass finalResults before
        // anything has been dictated.
        if (input == null || input.isEmpty()) return input;
        // Counts zero-width space markers (U+200B) seen since the last character that was neither
        // whitespace nor a marker; whitespace between markers does not reset it.
        int newlineCount = 0; // za praćenje uzastopnih invisible karaktera
        char[] chars = input.toCharArray();
        boolean capitalizeNext = true;

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Only a letter can use up the pending capital. Digits and other symbols leave it
            // pending, so "1. 2 tri" becomes "1. 2 Tri".
            if (capitalizeNext && Character.isLetter(c)) {
                chars[i] = Character.toUpperCase(c);
                capitalizeNext = false;
                newlineCount = 0;
            } else if (c == '.' || c == '?' || c == '!' || c == '„') {
                capitalizeNext = true;
                newlineCount = 0;
            } else if (c == '\u200B') {
                newlineCount++;
                if (newlineCount >= 2) capitalizeNext = true;
            } else if (Character.isWhitespace(c)) {

            } else {
                newlineCount = 0;
            }
        }
        // Character.toUpperCase on a char returns one char, so the result has the same length as
        // the input and callers may place the cursor by the length of the uncapitalized text.
        return new String(chars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById on the activity, and both overlay dialogs
        // must be shown before the views inside them are looked up below.
        setContentView(R.layout.activity_main);

        // Prikaži top_bar_overlay sloj
        showTopBar();

        // Prikaži i warning_bar_overlay
        showWarningBar();

// Inicijalizuj NotificationManager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

// Pokreni check govornog servisa
        txtSpeechWarning = warningBarDialog.findViewById(R.id.txtSpeechWarning);
        // Preset to the no-network text and hidden; the first run of speechCheckRunnable decides
        // whether it becomes visible.
        txtSpeechWarning.setText("Nema internet konekcije");
        txtSpeechWarning.setVisibility(View.INVISIBLE);
        // post queues the first check to run after onCreate returns, when all the fields it
        // touches have been set.
        handler.post(speechCheckRunnable);

// U onCreate kada je editText inicijalizovan
        editText = findViewById(R.id.editText);

// Forsiraj sve EditText-e da imaju aktivan kursor
        View rootView = findViewById(android.R.id.content);
        // android.R.id.content is the parent of the inflated layout, so the walk covers every text
        // field of activity_main.
        makeAllEditTextsCursorVisible((ViewGroup) rootView);

// Forsiraj da EditText dobije fokus, ali bez tastature
        editText.requestFocus();
        // The field is focused so that its cursor shows, while the always-hidden input mode and
        // the explicit hide keep the keyboard closed at startup.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        editText = findViewById(R.id.editText);
        // While dictation runs (imeAllowed false), focusing the field turns off its
        // keyboard-on-focus behavior, so a tap during recognition does not open the keyboard.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !imeAllowed) {
                editText.setShowSoftInputOnFocus(false);
            }
        });

        editText = findViewById(R.id.editText);

        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // getBoolean returns true when the key is missing, so only a fresh install, or one whose
        // data was cleared, takes the first-run branch.
        boolean isFirstRun = prefs.getBoolean(KEY_FIRST_RUN, true);

        if (isFirstRun) {
            // Prvo pokretanje - očisti i dodaj invisible char
            editText.getText().clear();
            editText.setText("");
            // Seeds the field with a single zero-width marker, as the clear buttons do, so
            // dictation starts after it and capitalizeSentences sees the start of the text.
            editText.append("\u200B");
            editText.setSelection(editText.getText().length());
            // Whichever branch runs, finalResults is synced from the field so that the first
            // result is appended to what is shown.
            finalResults = editText.getText().toString();

            // Setuj da više nije prvo pokretanje
            prefs.edit().putBoolean(KEY_FIRST_RUN, false).apply();
        } else {
            // Nije prvo pokretanje - uvek učitaj poslednji fajl
            loadTextFromFile();
            // If the autosave file is missing, loadTextFromFile changes nothing and the field
            // keeps its layout text, which then becomes finalResults.
            editText.setSelection(editText.getText().length());
            finalResults = editText.getText().toString();
        }

        // ---- KOD NIJE SAČUVAN: Pitaj za kod ----
        if (!isKeySaved()) {
            // Delayed 1.5 s and posted to the main looper, so the key dialog opens after the
            // activity and its overlays are on screen.
            new Handler(Looper.getMainLooper()).postDelayed(this::showSetKeyDialog, 1500);
        }

        imageButton = findViewById(R.id.imageButton);
        editText = findViewById(R.id.editText);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                Editable textEditable = editText.getText();

                // Proveri da li postoji tekst
                if (textEditable.length() > 0) {
                    String currentText = textEditable.toString();

                    // Pronađi poslednju praznu poziciju (poslednji razmak)
                    int lastSpaceIndex = currentText.lastIndexOf(" ");

                    // lastIndexOf returns -1 when there is no space, which selects the clear
                    // branch.
                    if (lastSpaceIndex != -1) {
                        // Obriši sve nakon poslednjeg razmaka (uključujući i razmak)
                        textEditable.delete(lastSpaceIndex, textEditable.length());
                    } else {
                        // Nema razmaka - obriši sve
                        textEditable.clear();
                        // After the clear the field holds " ", so the next dictated phrase is
                        // joined without an extra space, because finalResults then ends with a
                        // space.
                        editText.setText(" ");
                    }
                }
                editText.setSelection(editText.getText().length());
                // Every editing handler ends by copying the field into finalResults; without this
                // the next recognition result would be appended to the text as it was before the
                // edit.
                finalResults = editText.getText().toString();
            }
        });

        imageButton21 = findViewById(R.id.imageButton21);
        editText = findViewById(R.id.editText);

        // Replaces the whole field with the output of CyrillicConverter.convertToLatin, then moves
        // the cursor to the end and syncs finalResults.
        imageButton21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Konverzija svih slova iz editText u latinicu
                String currentText = editText.getText().toString();
                String convertedText = CyrillicConverter.convertToLatin(currentText);

                // Postavi konvertovan tekst u editText
                editText.setText(convertedText);

                // Pomeri kursor na kraj teksta
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
            }
        });

        imageButton3 = findViewById(R.id.imageButton3);
        imageButton31 = findViewById(R.id.imageButton31);
        editText = findViewById(R.id.editText);

         // Stop button: shows the start button again, cancels any pending mute and restores sounds
         // at once, then tears the recognizer down 500 ms later in delayedstopTask.
         imageButton31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The visibility swap happens at once, before the delayed stop runs, so a start
                // press can reach imageButton3 inside the 500 ms window and cancel the stop.
                imageButton3.setVisibility(View.VISIBLE);
                imageButton31.setVisibility(View.INVISIBLE);

                // Ukloni eventualno zakazani delayedstartTask
                if (delayedstartTask != null) {
                    // Removes a mute still waiting on its 750 ms delay, so Do Not Disturb is not
                    // switched on after the user asked to stop.
                    handler.removeCallbacks(delayedstartTask);
                    delayedstartTask = null;
                }

                // Vrati sve kritične zvukove odmah
                restoreAllCriticalSounds();

// Ukloni pending delayedstartTask ako postoji
                if (delayedstartTask != null) {
                    handler.removeCallbacks(delayedstartTask);
                    delayedstartTask = null;
                }

// Zakaži zaustavljanje prepoznavanja govora (500ms)
                delayedstopTask = new Runnable() {
                    @Override
                    public void run() {
                        // Ukloni eventualno zakazani delayedstartTask
                        if (delayedstartTask != null) {
                            // The recognizer may still have become ready during the 500 ms delay
                            // and posted a new mute task, so it is removed again here.
                            handler.removeCallbacks(delayedstartTask);
                            delayedstartTask = null;
                        }
                        // Zaustavi prepoznavanje govora
                        if (speechRecognizer != null) {
                            // Prvo pravilno zaustavi slušanje
                            speechRecognizer.stopListening();
                            // Onda uništi recognizer
                            speechRecognizer.destroy();
                        }

                        // Ponovo ukloni delayedstartTask ako je u međuvremenu zakazan
                        if (delayedstartTask != null) {
                            // A third removal, after stopListening and destroy, for a mute task
                            // posted while those calls ran.
                            handler.removeCallbacks(delayedstartTask);
                            delayedstartTask = null;
                        }

                        // Postavi finalResults na osnovu teksta iz editText-a
                        editText.setSelection(editText.getText().length());
                        // The field now shows the last capitalized result, so copying it makes
                        // finalResults match what the user sees before manual editing resumes.
                        finalResults = editText.getText().toString();
                        // Clearing isBusy here unlocks the editing buttons even if stopListening
                        // cut off a phrase before its final result arrived.
                        isBusy = false;
                        imeAllowed = true;
                        // Gives the keyboard back to the field on focus, undoing what the start
                        // button did.
                        editText.setShowSoftInputOnFocus(true);
                    }
                };
                // The stop is delayed by 500 ms after the button press.
                handler.postDelayed(delayedstopTask, 500);
            }
        });


        imageButton31 = findViewById(R.id.imageButton31);
        imageButton3 = findViewById(R.id.imageButton3);
        editText = findViewById(R.id.editText);

         // Start button: hides itself and shows the stop button, cancels a pending stop, locks out
         // the keyboard, and builds a new recognizer and intent that then listen in a loop until
         // stopped.
         imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imageButton31.setVisibility(View.VISIBLE);
                imageButton3.setVisibility(View.INVISIBLE);

                // Ukloni eventualno zakazani delayedstopTask
                if (delayedstopTask != null) {
                    // A stop still waiting on its 500 ms delay would destroy the recognizer this
                    // press is about to create, so it is removed first.
                    handler.removeCallbacks(delayedstopTask);
                    delayedstopTask = null;
                }
                // Postavi finalResults na osnovu teksta iz editText-a
                editText.setSelection(editText.getText().length());
                // finalResults is synced before listening, so the first result is appended to any
                // manual edits made since the last session.
                finalResults = editText.getText().toString();
                // Blocks the keyboard for the whole session: the focus listener and the keyboard
                // button both check this flag.
                imeAllowed = false;
                editText.setShowSoftInputOnFocus(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Closes a keyboard that is already open, since setShowSoftInputOnFocus only
                    // affects future focus changes.
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                // A new recognizer and intent are made on every start press. "sr-RS" selects the
                // recognition language, and partial results drive the live display. One left by a
                // stop cancelled above is destroyed first, so it lets go of the microphone.
                if (speechRecognizer != null) speechRecognizer.destroy();
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(MainActivity.this);
                recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "sr-RS");
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

                // The listener turns recognizer callbacks into text updates and restarts, so
                // dictation continues phrase after phrase until stopped or until an error other
                // than silence.
                speechRecognizer.setRecognitionListener(new RecognitionListener() {
                    @Override
                    public void onReadyForSpeech(Bundle bundle) {
                        // Utišaj zvukove posle 750ms
                        delayedstartTask = new Runnable() {
                            @Override
                            public void run() {
                                muteAllCriticalSounds();
                            }
                        };
                        // Do Not Disturb is switched on 750 ms after the recognizer reports ready.
                        // Every restart fires onReadyForSpeech again and posts a new task; repeats
                        // return early at the isMuted guard.
                        handler.postDelayed(delayedstartTask, 750);
                    }

                    @Override
                    public void onBeginningOfSpeech() {

                    }

                    @Override
                    public void onRmsChanged(float rmsdB) {

                    }


                    @Override
                    public void onBufferReceived(byte[] buffer) {

                    }

                    @Override
                    public void onEndOfSpeech() {

                    }

                    @Override

                    public void onError(int errorCode) {

                        // A silence (no match or speech timeout) restarts listening on the same
                        // intent, which keeps dictation running. Any other error would only repeat,
                        // so it ends dictation as the stop button does. isBusy is cleared either
                        // way, so the buttons respond again.
                        if (errorCode == SpeechRecognizer.ERROR_NO_MATCH
                                || errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                            speechRecognizer.startListening(recognizerIntent);
                        } else {
                            imageButton31.callOnClick();
                        }
                        isBusy = false;


                    }

                    @Override
                    public void onPartialResults(Bundle partialResults) {
                        // Locks the editing buttons while a phrase is being recognized; only
                        // onResults or onError clears the flag.
                        isBusy = true;
                        ArrayList<String> partialList = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                        if (partialList != null && !partialList.isEmpty()) {
                            // Only the first, most likely hypothesis is shown.
                            String partialText = partialList.get(0);

                            // Dodaj razmak samo ako finalResults ne završava specifičnim karakterom
                            if (!finalResults.endsWith(" ") && !finalResults.endsWith("(") && !finalResults.endsWith("'") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("„")) {
                                String displayText = finalResults + " " + partialText;
                                String capitalizeddisplayText = capitalizeSentences(displayText);
                                // Trim strips characters up to U+0020 from both ends, so the
                                // leading space added to an empty base disappears. The zero-width
                                // marker lies above that range and is kept.
                                editText.setText(capitalizeddisplayText.trim());
                                editText.setSelection(editText.getText().length());
                            } else {
                                String displayText = finalResults + partialText;
                                String capitalizeddisplayText = capitalizeSentences(displayText);
                                editText.setText(capitalizeddisplayText.trim());
                                editText.setSelection(editText.getText().length());
                            }
                        }
                    }

                    @Override
                    public void onResults(Bundle results) {
                        // A final result arrives once per phrase, after any partial results for
                        // it.
                        isBusy = true;
                        ArrayList<String> resultList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                        if (resultList != null && !resultList.isEmpty()) {
                            String newText = resultList.get(0);

                            // Dodaj razmak samo ako tekst ne završava specifičnim karakterom
                            if (!finalResults.endsWith(" ") && !finalResults.endsWith("(") && !finalResults.endsWith("'") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("„")) {
                                // Unlike partial results, the final text is appended to
                                // finalResults itself, which becomes the base for the next phrase.
                                finalResults += " " + newText;
                            } else {
                                finalResults += "" + newText;
                            }
                            // The display gets the capitalized copy while finalResults keeps the
                            // raw text; the same capitals are produced again on every later
                            // result.
                            String capitalizedfinalResults = capitalizeSentences(finalResults);
                            editText.setText(capitalizedfinalResults);
                            // The capitalized text has the same length as finalResults, so this
                            // puts the cursor at the end of what is shown.
                            editText.setSelection(finalResults.length());
                        }
                        // Restarting with the same intent keeps dictation running; isBusy is
                        // cleared only after the restart is requested.
                        speechRecognizer.startListening(recognizerIntent);
                        isBusy = false;
                    }


                    @Override
                    public void onEvent(int i, Bundle bundle) {

                    }
                });
                // Starts the first listening pass; the loop then continues from onResults and
                // onError.
                speechRecognizer.startListening(recognizerIntent);
            }
        });

        imageButton42 = findViewById(R.id.imageButton42);
        editText = findViewById(R.id.editText);

        // Replaces the whole field with the output of CyrillicConverter.convertToCyrillic and
        // syncs finalResults.
        imageButton42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Uzmi trenutni tekst iz editText
                String currentText = editText.getText().toString();

                // Konvertuj sva slova iz latinice u ćirilicu
                String convertedText = CyrillicConverter.convertToCyrillic(currentText);

                // Postavi konvertovan tekst
                editText.setText(convertedText);

                // Pomeri kursor na kraj
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
            }
        });


        imageButton5 = findViewById(R.id.imageButton5);
        editText = findViewById(R.id.editText);

        // Syncs finalResults, then hands a copy of the field to sendTextToWindows. The "sent"
        // toast is shown right after the background thread starts, before any reply, so a failure
        // shows its own toast afterwards.
        imageButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Uzmi tekst iz editText objekta
                String textToSend = editText.getText().toString();

                // Pozovi metodu koja šalje tekst na server
                sendTextToWindows(textToSend);

                // Pokaži potvrdu korisniku
                Toast.makeText(MainActivity.this, "Tekst je poslat", Toast.LENGTH_SHORT).show();

            }
        });


        // Buttons 6 to 10 live in the top bar dialog, so they are looked up through topBarDialog
        // and not through the activity layout.
        imageButton6 = topBarDialog.findViewById(R.id.imageButton6);
        editText = findViewById(R.id.editText);

        imageButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top bar buttons check the connectivity block themselves, because the
                // activity's not-touchable flag does not reach the dialog window.
                if (blockTopBarButtons) return;
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // The popup is anchored to the menu button and aligned to its right edge.
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, imageButton6, Gravity.RIGHT);
                popupMenu.getMenuInflater().inflate(R.menu.meni, popupMenu.getMenu());

                // setForceShowIcon exists only from API 29 (Q), so on older versions the menu
                // shows without icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    popupMenu.setForceShowIcon(true);
                }
// Postavi stanje checkbox-a
                if (cb7 == 1) {
                    // Restores the check mark from cb7, because a new PopupMenu is inflated on
                    // every press and would otherwise always start unchecked.
                    popupMenu.getMenu().getItem(1).setChecked(true);
                } else if (cb7 == 0) {
                    popupMenu.getMenu().getItem(1).setChecked(false);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // item1 opens the key dialog, item8 opens the about screen, and item10
                        // moves imageView10; any other id returns false.
                        switch (menuItem.getItemId()) {

                            case R.id.item1: // podesi aktivacioni kod
                                showSetKeyDialog();
                                return true;

                            case R.id.item8: // prikazi about
                                showAbout();
                                return true;

                            case R.id.item10: {
                                if (menuItem.isChecked()) {
                                    menuItem.setChecked(true);
                                    // Converts dp to pixels with (int)(dp * density + 0.5f); at
                                    // density 2.0 this gives (int)(-55.5) = -55, because the cast
                                    // truncates toward zero.
                                    float scale3 = getResources().getDisplayMetrics().density;
                                    int extraHeightInPixels3 = (int) (-28 * scale3 + 0.5f);

                                    ConstraintLayout constraintLayout = findViewById(R.id.myLayout);
                                    ConstraintSet constraintSet = new ConstraintSet();
                                    constraintSet.clone(constraintLayout);
                                    // The layout's current constraints are cloned, only the bottom
                                    // edge of imageView10 is reconnected to the parent's bottom
                                    // with this margin, and the result is applied back to
                                    // myLayout.
                                    constraintSet.connect(R.id.imageView10, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, extraHeightInPixels3);

                                    constraintSet.applyTo(constraintLayout);

                                    // cb7 records which offset was applied last, so the check mark
                                    // shown on the next open follows it.
                                    cb7 = 0;
                                } else {
                                    menuItem.setChecked(false);
                                    float scale2 = getResources().getDisplayMetrics().density;
                                    // Same conversion with -185 dp; at density 2.0 this is
                                    // (int)(-369.5) = -369.
                                    int extraHeightInPixels2 = (int) (-185 * scale2 + 0.5f);
                                    ConstraintLayout constraintLayout = findViewById(R.id.myLayout);
                                    ConstraintSet constraintSet = new ConstraintSet();
                                    constraintSet.clone(constraintLayout);
                                    constraintSet.connect(R.id.imageView10, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, extraHeightInPixels2);
                                    constraintSet.applyTo(constraintLayout);
                                    cb7 = 1;
                                }
                                // Flips the item's check state after the branch has run.
                                menuItem.setChecked(!menuItem.isChecked());
                                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                                menuItem.setActionView(new View(MainActivity.this));
                                menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                                    @Override
                                    public boolean onMenuItemActionExpand(MenuItem item) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onMenuItemActionCollapse(MenuItem item) {
                                        return false;
                                    }
                                });
                                return false;
                            }

                            default:
                                return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });


        imageButton7 = topBarDialog.findViewById(R.id.imageButton7);
        editText = findViewById(R.id.editText);

        // Clears the text and leaves a single zero-width marker, the same state as a fresh
        // install, so the next phrase starts a new capitalized text.
        imageButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockTopBarButtons) return;
                if (isBusy) return;
                editText.getText().clear();
                editText.setText("");
                editText.append("\u200B");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
            }
        });

        imageButton8 = topBarDialog.findViewById(R.id.imageButton8);
        editText = findViewById(R.id.editText);

        // Saves the current field to the manual slot file, replacing what it held; MODE_PRIVATE
        // overwrites rather than appends.
        imageButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockTopBarButtons) return;
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                try {
                    // Written as UTF-8 so that the load button, which also reads UTF-8, gets back
                    // the same characters.
                    FileOutputStream outputStream = openFileOutput(FILE_NAME_2, Context.MODE_PRIVATE);
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    writer.write(editText.getText().toString());
                    writer.close();
                    Toast.makeText(getApplicationContext(), "Tekst je snimljen", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // On failure the exception is only logged and no toast appears, so the user
                    // sees no confirmation.
                    e.printStackTrace();
                }
            }
        });

        imageButton9 = topBarDialog.findViewById(R.id.imageButton9);
        editText = findViewById(R.id.editText);

        // Loads the manual slot file into the field. It is read line by line with "\n" added after
        // each line, then one trailing character is dropped; for example a file "a\nb" gives
        // "a\nb\n" and then "a\nb".
        imageButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockTopBarButtons) return;
                if (isBusy) return;
                try {
                    FileInputStream inputStream = openFileInput(FILE_NAME_2);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    // Učitaj sve linije iz fajla
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                        stringBuilder.append("\n");
                    }
                    reader.close();

                    // Postavi učitane podatke u editText
                    editText.setText(stringBuilder.toString());
                    String currentText = editText.getText().toString();
                    // A result of one character or less can only be a single added "\n", which
                    // here becomes an empty field.
                    if (currentText.length() > 1) {
                        // Ukloni zadnji karakter
                        currentText = currentText.substring(0, currentText.length() - 1);
                        editText.setText(currentText);
                        // Pomeri kursor na kraj
                        editText.setSelection(editText.getText().length());
                    } else if (currentText.length() <= 1) {
                        editText.setText("");
                        // Pomeri kursor na kraj
                        editText.setSelection(editText.getText().length());
                    }
                    finalResults = editText.getText().toString();
                } catch (Exception e) {
                    // A missing file is only logged; the field keeps its text, and the lines below
                    // still sync finalResults from it.
                    e.printStackTrace();
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
            }
        });

        imageButton10 = topBarDialog.findViewById(R.id.imageButton10);
        editText = findViewById(R.id.editText);

        // Resets the field to a single zero-width marker, like the other clear button on the top
        // bar.
        imageButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blockTopBarButtons) return;
                if (isBusy) return;

                // Obriši ceo tekst
                editText.getText().clear();
                editText.setText("");

                // Dodaj invisible karakter
                editText.append("\u200B");

                // Pomeri kursor na kraj
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
            }
        });


        imageButton14 = findViewById(R.id.imageButton14);
        editText = findViewById(R.id.editText);

        // Appends a hyphen with no space before it. A hyphen at the end also stops dictation from
        // adding a space before the next phrase.
        imageButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.append("-");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });

        imageButton15 = findViewById(R.id.imageButton15);
        editText = findViewById(R.id.editText);

        imageButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a colon; dictation will still add a space before the next phrase,
                // because the colon is not in its no-space list.
                editText.append(":");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton16 = findViewById(R.id.imageButton16);
        editText = findViewById(R.id.editText);

        imageButton16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a space. Because finalResults then ends with a space, the next phrase or
                // digit is joined without another one.
                editText.append(" ");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });

        imageButton17 = findViewById(R.id.imageButton17);
        editText = findViewById(R.id.editText);

        imageButton17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends an asterisk. It is in none of the no-space lists, so a following phrase
                // or digit gets a leading space.
                editText.append("*");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });

        imageButton18 = findViewById(R.id.imageButton18);
        editText = findViewById(R.id.editText);

        imageButton18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a slash; dictation, the parenthesis and quote buttons and the digit
                // buttons all add no space after it.
                editText.append("/");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });

        imageButton19 = findViewById(R.id.imageButton19);
        editText = findViewById(R.id.editText);

        imageButton19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                String text = editText.getText().toString();
                // A field that is empty or holds only whitespace is left unchanged.
                if (text == null || text.trim().isEmpty()) return;

                // Nađi poslednji invisible karakter
                int lastInvisibleIndex = text.lastIndexOf('\u200B');
                // lastIndexOf gives -1 when there is no marker, so the scan starts at 0; otherwise
                // it starts just after the marker.
                int start = lastInvisibleIndex == -1 ? 0 : lastInvisibleIndex + 1;

                // Nađi prvo pravo slovo posle invisible karaktera (skip whitespace)
                while (start < text.length() && Character.isWhitespace(text.charAt(start))) {
                    start++;
                }
                // When only whitespace follows the marker there is nothing to change, so the field
                // is left as it was.
                if (start >= text.length()) return;

                // Razdvojiti prvi token i ostali tekst
                String prefix = text.substring(0, start); // invisible + whitespace
                String suffix = text.substring(start); // tekst koji treba da napišemo velikim slovima

                // Napravi novi deo velikim slovima
                String newPart = suffix.toUpperCase(Locale.getDefault());


                String finalText = prefix + newPart;

                editText.setText(finalText);
                editText.setSelection(finalText.length());
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
            }
        });


        imageButton20 = findViewById(R.id.imageButton20);
        editText = findViewById(R.id.editText);

        // Removes the last character; a field of one character or none becomes empty. The field is
        // taken as plain characters, so a lone zero-width marker is removed like any letter.
        imageButton20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                String currentText = editText.getText().toString();
                if (currentText.length() > 1) {
                    // Ukloni zadnji karakter
                    currentText = currentText.substring(0, currentText.length() - 1);
                    editText.setText(currentText);
                    // Pomeri kursor na kraj
                    editText.setSelection(editText.getText().length());
                } else if (currentText.length() <= 1) {
                    editText.setText("");
                    // Pomeri kursor na kraj
                    editText.setSelection(editText.getText().length());
                }
                finalResults = editText.getText().toString();

            }
        });

        imageButton23 = findViewById(R.id.imageButton23);
        editText = findViewById(R.id.editText);

        imageButton23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.append("%");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });

        imageButton24 = findViewById(R.id.imageButton24);
        editText = findViewById(R.id.editText);

        imageButton24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Adds a space before "(" unless the committed text ends with space, - + / = × (
                // or „. This list has no apostrophe, unlike the one dictation uses.
                if (!finalResults.endsWith(" ") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„")) {
                    editText.append(" (");
                } else {
                    editText.append("(");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });

        imageButton11 = findViewById(R.id.imageButton11);
        editText = findViewById(R.id.editText);
        // A one-element array lets the anonymous listeners change a local value that they can only
        // capture as effectively final; both size buttons share it, starting at 16 sp.
        final float[] ourFontSize = {16f};


        imageButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Each press adds 1 sp, so three presses from the start give 19 sp; the decrease
                // button steps the same shared value down.
                ourFontSize[0] = ourFontSize[0] + 1;
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ourFontSize[0]);

                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton26 = findViewById(R.id.imageButton26);
        editText = findViewById(R.id.editText);

        imageButton26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a closing parenthesis with no space before it.
                editText.append(")");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton27 = findViewById(R.id.imageButton27);
        editText = findViewById(R.id.editText);

        imageButton27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends an equals sign; dictation and the digit buttons add no space after it.
                editText.append("=");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton28 = findViewById(R.id.imageButton28);
        editText = findViewById(R.id.editText);

        imageButton28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a plus sign; dictation and the digit buttons add no space after it.
                editText.append("+");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton29 = findViewById(R.id.imageButton29);
        editText = findViewById(R.id.editText);

        imageButton29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a closing double quote with no space before it; a following phrase gets
                // a leading space.
                editText.append("”");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton30 = findViewById(R.id.imageButton30);
        editText = findViewById(R.id.editText);

        imageButton30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends an exclamation mark; capitalizeSentences then capitalizes the first
                // letter of the next phrase.
                editText.append("!");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton12 = findViewById(R.id.imageButton12);
        editText = findViewById(R.id.editText);
        imageButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Lowers the shared size by 1 sp per press.
                ourFontSize[0] = ourFontSize[0] - 1;
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ourFontSize[0]);
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton33 = findViewById(R.id.imageButton33);
        editText = findViewById(R.id.editText);

        imageButton33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a question mark, which also makes the next dictated letter a capital.
                editText.append("?");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton36 = findViewById(R.id.imageButton36);
        editText = findViewById(R.id.editText);

        imageButton36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends an apostrophe; dictation joins the next phrase without a space, but the
                // parenthesis, quote and digit buttons still add one.
                editText.append("'");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton37 = findViewById(R.id.imageButton37);
        editText = findViewById(R.id.editText);

        imageButton37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a semicolon; a following phrase gets a leading space.
                editText.append(";");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton38 = findViewById(R.id.imageButton38);
        editText = findViewById(R.id.editText);

        // Opens the keyboard for manual typing at the end of the text, first adding a space unless
        // the text ends with a character from the dictation no-space list.
        imageButton38.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // While dictation runs the keyboard is locked, so the press does nothing at all.
                if (!imeAllowed) {
                    return; // Ne radi ništa ako nije dozvoljeno
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Dodaj razmak samo ako tekst ne završava specifičnim karakterom
                if (!finalResults.endsWith(" ") && !finalResults.endsWith("(") && !finalResults.endsWith("'") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("„")) {
                    editText.append(" ");

                    editText.setSelection(editText.getText().length());
                    finalResults = editText.getText().toString();
                    // Postavi fokus i forsiraj tastaturu
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // SHOW_IMPLICIT asks for the keyboard without forcing it, right after
                        // focus is requested so that it attaches to this field.
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }else{
                    // Postavi fokus i forsiraj tastaturu
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });
        imageButton39 = findViewById(R.id.imageButton39);
        editText = findViewById(R.id.editText);

        // Starts a new line followed by a zero-width marker and a space. Two presses in a row give
        // two markers with only whitespace between them, which capitalizeSentences treats as a new
        // sentence.
        imageButton39.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.append("\n");
                editText.append("\u200B");
                editText.append(" ");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();


            }
        });
        imageButton40 = findViewById(R.id.imageButton40);
        editText = findViewById(R.id.editText);

        imageButton40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.append(",");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton43 = findViewById(R.id.imageButton43);
        editText = findViewById(R.id.editText);

        imageButton43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a period; the next dictated letter is capitalized, and the digit buttons
                // add no space after it, so "3." plus 5 gives "3.5".
                editText.append(".");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton44 = findViewById(R.id.imageButton44);
        editText = findViewById(R.id.editText);

        imageButton44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Appends a multiplication sign; dictation and the digit buttons add no space
                // after it.
                editText.append("×");
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton45 = findViewById(R.id.imageButton45);
        editText = findViewById(R.id.editText);

        imageButton45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                // Adds a space before „ unless the committed text ends with space, - + / = × ( or
                // „. Because capitalizeSentences treats „ as a sentence start, the quoted phrase
                // begins with a capital.
                if (!finalResults.endsWith(" ") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„")) {
                    editText.append(" „");
                } else {
                    editText.append("„");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton60 = findViewById(R.id.imageButton60);
        editText = findViewById(R.id.editText);

        imageButton60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // A digit gets a leading space unless the text ends with space . , : - + / = × ( „
                // or another digit. So "strana" plus 0 gives "strana 0", while "12" plus 0 gives
                // "120" and builds one number.
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 0");
                } else {
                    editText.append("0");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton61 = findViewById(R.id.imageButton61);
        editText = findViewById(R.id.editText);

        imageButton61.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Same spacing rule as the other digit buttons, appending 1; for example "x="
                // gives "x=1".
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 1");
                } else {
                    editText.append("1");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton62 = findViewById(R.id.imageButton62);
        editText = findViewById(R.id.editText);

        imageButton62.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Same spacing rule, appending 2; after a comma no space is added, so "3," gives
                // "3,2".
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 2");
                } else {
                    editText.append("2");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton63 = findViewById(R.id.imageButton63);
        editText = findViewById(R.id.editText);

        imageButton63.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Same spacing rule, appending 3; after a colon no space is added, so "10:" gives
                // "10:3".
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 3");
                } else {
                    editText.append("3");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton64 = findViewById(R.id.imageButton64);
        editText = findViewById(R.id.editText);

        imageButton64.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Same spacing rule, appending 4.
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 4");
                } else {
                    editText.append("4");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton65 = findViewById(R.id.imageButton65);
        editText = findViewById(R.id.editText);

        imageButton65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Same spacing rule, appending 5; after a word such as "strana" a space is
                // inserted first.
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 5");
                } else {
                    editText.append("5");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton66 = findViewById(R.id.imageButton66);
        editText = findViewById(R.id.editText);

        imageButton66.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Same spacing rule, appending 6.
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 6");
                } else {
                    editText.append("6");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton67 = findViewById(R.id.imageButton67);
        editText = findViewById(R.id.editText);

        imageButton67.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Same spacing rule, appending 7.
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 7");
                } else {
                    editText.append("7");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton68 = findViewById(R.id.imageButton68);
        editText = findViewById(R.id.editText);

        imageButton68.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Same spacing rule, appending 8.
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 8");
                } else {
                    editText.append("8");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
        imageButton69 = findViewById(R.id.imageButton69);
        editText = findViewById(R.id.editText);

        imageButton69.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBusy) return;
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();
                // Same spacing rule, appending 9.
                if (!finalResults.endsWith(" ") && !finalResults.endsWith(".") && !finalResults.endsWith(",") && !finalResults.endsWith(":") && !finalResults.endsWith("-") && !finalResults.endsWith("+") && !finalResults.endsWith("/") && !finalResults.endsWith("=") && !finalResults.endsWith("×") && !finalResults.endsWith("(") && !finalResults.endsWith("„") && !finalResults.endsWith("0") && !finalResults.endsWith("1") && !finalResults.endsWith("2") && !finalResults.endsWith("3") && !finalResults.endsWith("4") && !finalResults.endsWith("5") && !finalResults.endsWith("6") && !finalResults.endsWith("7") && !finalResults.endsWith("8") && !finalResults.endsWith("9")) {
                    editText.append(" 9");
                } else {
                    editText.append("9");
                }
                editText.setSelection(editText.getText().length());
                finalResults = editText.getText().toString();

            }
        });
    }


    /**
     * Pauza - vrati normalan režim
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The autosave file is written first, so the text, including a partial result on screen,
        // is kept even if the process is killed after the pause.
        saveTextToFile();

        // Unlocks the buttons and the keyboard, so the activity comes back in an editable state
        // even if a session was running.
        isBusy = false;
        imeAllowed = true;
        editText.setShowSoftInputOnFocus(true);

        // Removing the pending mute stops Do Not Disturb from being switched on while the app is
        // in the background.
        if (delayedstartTask != null) {
            handler.removeCallbacks(delayedstartTask);
        }
        if (delayedstopTask != null) {
            // A stop still waiting on its delay is dropped here; onStop destroys the recognizer
            // itself.
            handler.removeCallbacks(delayedstopTask);
        }
        // Osiguraj povratak zvuka kad se aplikacija minimizuje
        if (isMuted) {
            // Restores the user's interruption filter when the app leaves the foreground, so a
            // paused session does not keep the device silenced.
            restoreAllCriticalSounds();
        }
    }

    /**
     * Stop - vrati normalan režim
     */
    @Override
    protected void onStop() {
        super.onStop();

        imageButton3 = findViewById(R.id.imageButton3);
        imageButton31 = findViewById(R.id.imageButton31);
        editText = findViewById(R.id.editText);
        // Puts the buttons back in the idle state, start visible and stop hidden, to match the
        // recognizer being destroyed just below.
        imageButton3.setVisibility(View.VISIBLE);
        imageButton31.setVisibility(View.INVISIBLE);
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            // Setting the field to null keeps onDestroy and the start button from destroying the
            // same instance again.
            speechRecognizer = null;
        }

        editText.setSelection(editText.getText().length());

        // Syncs finalResults, so dictation after a return continues from the visible text.
        finalResults = editText.getText().toString();

        // Osiguraj povratak zvuka kad se aplikacija minimizuje
        if (isMuted) {
            restoreAllCriticalSounds();
        }
    }

    /**
     * Snimi tekst iz editText-a u Text_1.txt
     */
    private void saveTextToFile() {
        // Writes the whole field to the autosave file as UTF-8, replacing earlier contents; errors
        // are only logged.
        try {
            FileOutputStream outputStream = openFileOutput(FILE_NAME_1, Context.MODE_PRIVATE);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(editText.getText().toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Učitaj tekst iz Text_1.txt u editText
     */
    private void loadTextFromFile() {
        try {
            // If the file is missing, openFileInput throws and the catch block leaves the field
            // untouched.
            FileInputStream inputStream = openFileInput(FILE_NAME_1);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            // Učitaj sve linije iz fajla
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                // Each line read gets "\n" after it, so the builder always ends with one extra
                // newline, which the trim below removes; "a\nb" in the file comes back as "a\nb".
                stringBuilder.append("\n");
            }
            reader.close();

            // Postavi učitane podatke u editText
            editText.setText(stringBuilder.toString());
            String currentText =editText.getText().toString();
            // One character or less can only be a single "\n" from an empty first line, so the
            // field is then cleared.
            if (currentText.length() > 1) {
                // Ukloni zadnji karakter
                currentText = currentText.substring(0, currentText.length() - 1);
                editText.setText(currentText);
                // Pomeri kursor na kraj
                editText.setSelection(editText.getText().length());
            } else if (currentText.length() <= 1) {
                editText.setText("");
                // Pomeri kursor na kraj
                editText.setSelection(editText.getText().length());
            }
            // Keeps finalResults equal to the loaded text; onCreate syncs it again right after
            // this call returns.
            finalResults = editText.getText().toString();
        } catch (Exception e) {
            // U slučaju greške, ništa ne radi (npr. kada fajl još ne postoji)
        }
    }

    /**
     * Destroy - oslobodi resurse
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the recognizer in case onStop did not run or did not null it.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        // Stops the two-second connectivity polling; otherwise the handler would keep the
        // runnable, and through it the activity, alive.
        handler.removeCallbacks(speechCheckRunnable);
        // Open dialogs are dismissed while the activity is destroyed, so their windows do not
        // outlive it.
        if (topBarDialog != null && topBarDialog.isShowing()) {
            topBarDialog.dismiss();
        }
        if (warningBarDialog != null && warningBarDialog.isShowing()) {
            warningBarDialog.dismiss();
        }

        // Uses the application context, because the toast is shown while this activity is being
        // destroyed.
        Toast.makeText(getApplicationContext(), "Hvala na korišćenju, zvuk je uključen", Toast.LENGTH_LONG).show();
    }


}
