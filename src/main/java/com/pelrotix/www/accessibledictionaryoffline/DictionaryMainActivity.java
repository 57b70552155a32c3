/*
 * Runs the dictionary's home screen: four buttons and a search field open CheckDictionary with a
 * dictionary code. An options menu leads to history, custom words, favorites, settings, sharing,
 * rating, about and FAQ. onCreate binds the views, applies stored preferences and starts
 * LoadDictionaryTask, which works on a background thread: it sets up the database, creates the
 * favorite_words and custom_words tables and queries a remote status endpoint. When the reply
 * parses and its last output item's status is not ok, a dialog shows the returned title and
 * message, and its button closes the app. Preferences are reapplied on every resume and pass
 * through static fields of MenuSettingActivity.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrotix.www.accessibledictionaryoffline.about.AboutActivity;
import com.pelrotix.www.accessibledictionaryoffline.faq.FAQ;
import com.pelrotix.www.accessibledictionaryoffline.more.DictionaryCategory;
import com.pelrotix.www.accessibledictionaryoffline.network.ApiClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryMainActivity extends AppCompatActivity {
    /**
     * Last shortcut notification built by showNotification; it stays null when the platform is
     * below Jelly Bean.
     */
    Notification notification;
    /**
     * Word suggestion limit kept as text and refreshed by applyPreferences, which falls back to
     * "4" when nothing is stored.
     */
    String queryLimit;
    /**
     * Created by setupDatabase on the background thread, so it is null until the task has started
     * its work.
     */
    DictionaryDatabaseHelper dbHelper;
    private TextView commonSearchView;
    private Button engToEngButton, engToBanButton, banToEngButton, banToBanButton;
    String databaseFileName = "dictionary.sqlite";
    /**
     * Output array from the parsed reply. doInBackground writes it and onPostExecute reads it; it
     * stays null when the reply did not parse.
     */
    private JSONArray outputItems;
    /** This instance's database setup and status check; onDestroy cancels it. */
    private LoadDictionaryTask loadDictionaryTask;
    //----- Internet Connection from API -------Start-----------
    private String apiUrl = "https://dictionary-api.example/active-app/rest-api-live-apps/app/library/";
    /**
     * Set to 1 once the reply parses as a JSON object with an output array, otherwise 0.
     * onPostExecute inspects outputItems only when it is 1.
     */
    private int apiStatus = 0;
    /**
     * Dictionary code that the common search field passes to CheckDictionary.
     */
    private String defaultDictionaryType = "BTE";
    //----- Internet Connection from API -------End-----------

    //-- App in store open to  market link for rate app
    private void openMarket() {
        // The market: URI opens the store listing for this package. When no app can handle it,
        // startActivity throws ActivityNotFoundException and a toast appears instead.
        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(DictionaryMainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    //-- click action to open the "BTB" dictionary
    public void BanBngLayout(View view) {

        // Any failure to start CheckDictionary is caught, printed and reported with a toast asking
        // the user to tap again; the other three handlers follow the same pattern.
        try {
            Intent mainIntent = new Intent(DictionaryMainActivity.this, CheckDictionary.class);
            // The intentValue extra carries the dictionary code, and the four handlers differ only
            // in this code.
            mainIntent.putExtra("intentValue", "BTB");
            startActivity(mainIntent);

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Please tab the button again",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }

    //-- click action to open the "BTE" dictionary
    public void BanEngLayout(View view) {

        try {
            Intent mainIntent = new Intent(DictionaryMainActivity.this, CheckDictionary.class);
            mainIntent.putExtra("intentValue", "BTE");
            startActivity(mainIntent);

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Please tab the button again",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }

    //-- click action to open the "ETB" dictionary
    public void EanBngLayout(View view) {

        try {
            Intent mainIntent = new Intent(DictionaryMainActivity.this, CheckDictionary.class);
            mainIntent.putExtra("intentValue", "ETB");
            startActivity(mainIntent);

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Please tab the button again",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }

    //-- click action to open the "ETE" dictionary
    public void EngEngLayout(View view) {

        try {
            Intent mainIntent = new Intent(DictionaryMainActivity.this, CheckDictionary.class);
            mainIntent.putExtra("intentValue", "ETE");
            startActivity(mainIntent);

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Please tab the button again",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }

    /**
     * Returns "N/A" for a missing key and leaves the opened file in the static
     * MenuSettingActivity.prefs field.
     */
    public String getPreference(String prefsName, String key) {
        MenuSettingActivity.prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        return MenuSettingActivity.prefs.getString(key, "N/A");

    }

    /**
     * Runs the setup and status check once per screen creation. onPreExecute shows a progress
     * dialog on the UI thread, doInBackground does the database and network work, and
     * onPostExecute dismisses the dialog and reacts to the reply. Across those threads it reads
     * and writes the outer activity's apiStatus and outputItems fields.
     */
    private class LoadDictionaryTask extends AsyncTask<Void, Void, Void>  {

        private Context context;
        /**
         * Only the value db, in any case, triggers database setup; any other value goes straight
         * to the status request.
         */
        private String target;
        private ProgressDialog progressDialog;
        HashMap<String, String> headers;
        /**
         * Raw body returned by ApiClient.request, expected to be a JSON object with an output
         * array.
         */
        String response = "";

        public LoadDictionaryTask(Context context, String target) {
            this.context = context;
            this.target = target;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Database setup finishes before the network request starts, and both run on the
            // background thread.
            if(target.equalsIgnoreCase("db")) {
                setupDatabase("dictionary.sqlite");
            }

            String name = "YOUR_APP_ID";
            String token = "YOUR_API_TOKEN";


            // The request carries an accept header plus name and token, each encoded with
            // Base64.DEFAULT from the platform default charset bytes.
            headers = new HashMap<>();
            headers.put("HTTP_ACCEPT", "application/json");

            byte[] encodeName = name.getBytes();
            name = Base64.encodeToString(encodeName, Base64.DEFAULT);
            headers.put("name", name);
            byte[] encodeToken = token.getBytes();
            token = Base64.encodeToString(encodeToken, Base64.DEFAULT);
            headers.put("token", token);

            ApiClient apiClient = new ApiClient();
            response = apiClient.request(apiUrl, headers);

            try {
                // apiStatus is set to 1 before parsing and reset to 0 only when JSONException is
                // thrown. A failure either while constructing the object or while reading output
                // therefore leaves it at 0.
                apiStatus = 1;
                JSONObject jsonObject = new JSONObject(response);
                outputItems = jsonObject.getJSONArray("output");

            } catch (JSONException e) {
                apiStatus = 0;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog was created in onPreExecute, so it is non-null here, and it is dismissed
            // only if still showing.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (apiStatus == 1) {
                if (outputItems != null) {
                    String status = "";
                    String message = "";
                    String messageTitle = "";
                    // Each pass overwrites status, message and title, so the last item decides the
                    // outcome. When an item lacks a key, fields read before the exception keep
                    // their new values and later fields keep the earlier ones.
                    for (int i = 0; i < outputItems.length(); i++) {
                        try {
                            JSONObject jsonObject = outputItems.getJSONObject(i);
                            status = (String) jsonObject.get("status");
                            message = (String) jsonObject.get("message");
                            messageTitle = (String) jsonObject.get("message_title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The comparison ignores case, so OK passes too. With an empty output array,
                    // status stays empty, and the dialog appears with an empty title and message.
                    if (!status.equalsIgnoreCase("ok")) {
                        new AlertDialog.Builder(context)
                                .setTitle(messageTitle)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Closes every activity in this task and then ends the
                                        // process, so the app cannot be used past this dialog.
                                        DictionaryMainActivity.this.finishAffinity();
                                        System.exit(0);
                                    }})
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. Its context is this activity, so the
            // dialog belongs to this screen.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(" please wait..");
            progressDialog.show();
        }

    }

    //-- dictionary setup
    public void setupDatabase(String dbName){
        // Runs on the background thread from doInBackground. Failures in either step are printed
        // and swallowed, so the task still goes on to the network request.
        dbHelper = new DictionaryDatabaseHelper(this, dbName);

        try {
            dbHelper.refreshDatabase();
            dbHelper.openDatabase();
        } catch(Exception e){
            e.printStackTrace();
        }

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Both tables share one schema and use IF NOT EXISTS, so running setup on every launch
            // keeps existing rows.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS favorite_words " +
                            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "word TEXT, "
                            + "meaning TEXT, "
                            + "definition TEXT, "
                            + "word_type TEXT, "
                            + "dictionary_type TEXT)"
            );
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS custom_words " +
                            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "word TEXT, "
                            + "meaning TEXT, "
                            + "definition TEXT, "
                            + "word_type TEXT, "
                            + "dictionary_type TEXT)"
            );

            // Closes the helper's database once both tables exist.
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("New Table ===>> ", "Not Created!");
        }
    }

    /**
     * Writes one string with commit, which stores it synchronously. It also replaces the static
     * prefs and prefsEditor fields of MenuSettingActivity.
     */
    public void putPreference(String prefsName, String key, String value) {
        MenuSettingActivity.prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        MenuSettingActivity.prefsEditor = MenuSettingActivity.prefs.edit();
        MenuSettingActivity.prefsEditor.putString(key, value);
        MenuSettingActivity.prefsEditor.commit();
    }

    /**
     * Runs from onCreate after the views are bound and again on every resume, so changes made in
     * settings take effect when the user comes back.
     */
    public void applyPreferences() {
        // Setting value of Shortcut Preference-------------------------
        if (getPreference("Shortcut", "shortcut_key").equalsIgnoreCase("N/A") ||
                getPreference("Shortcut", "shortcut_key").equalsIgnoreCase("on")) {
            showNotification();
            putPreference("Shortcut", "shortcut_key", "on");
        }

        // Setting the screen status.--------------------------------------
        String screenStatus = getPreference("Screen", "screenStatus");
        // Keep-screen-on is set only for the value on; any other stored value, or none, clears the
        // flag.
        if (!screenStatus.equalsIgnoreCase("N/A")) {
            if (screenStatus.equalsIgnoreCase("on")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Font Size
        String fontSize = getPreference("Font", "font_size");
        if (!fontSize.equalsIgnoreCase("N/A")) {
            // The font value is parsed as an integer here, so only whole numbers such as "18" are
            // accepted, while CustomPopup parses the same key as a float.
            float size = Integer.parseInt(fontSize);
            banToEngButton.setTextSize(size);
            engToBanButton.setTextSize(size);
            banToBanButton.setTextSize(size);
            engToEngButton.setTextSize(size);
        }

        // Word Suggestion Query Limit
        queryLimit = getPreference("WordSuggestion", "queryLimit");
        // With no stored value, the limit falls back to the text "4".
        if (queryLimit.equalsIgnoreCase("N/A")) {
            queryLimit = "4";
        }
    }

    //-- shortcut notification that opens this activity
    public void showNotification() {

        // The manager is stored in a static MenuSettingActivity field that other code shares.
        MenuSettingActivity.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent myIntent = new Intent(DictionaryMainActivity.this, DictionaryMainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_FROM_BACKGROUND);

        // The request code is the current time cut down to an int, so each call gets a new code.
        PendingIntent pendingIntent = PendingIntent.getActivity(DictionaryMainActivity.this, (int) System.currentTimeMillis(), myIntent, 0);

        notification = null;

        // Below Jelly Bean nothing is built or posted, and notification stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this)
                    .setContentTitle("Accessible Dictionary")
                    .setContentText("Followed by Bangla Academy dictionary.")
                    .setSmallIcon(R.drawable.ico_dictionary)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setStyle(new Notification.BigTextStyle().bigText("Followed by Bangla Academy dictionary."))
                    .build();

            // FLAG_NO_CLEAR keeps the notification through clear-all, while setAutoCancel removes
            // it when tapped, which opens this screen.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // Uses the fixed id 0, so each call replaces the previous shortcut notification
            // instead of adding another.
            MenuSettingActivity.notificationManager.notify(0, notification);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        commonSearchView = (TextView) findViewById(R.id.tvCommonSearch);
        banToEngButton = (Button) findViewById(R.id.btnBanToEng);
        engToBanButton = (Button) findViewById(R.id.btnEngToBan);
        banToBanButton = (Button) findViewById(R.id.btnBanToBan);
        engToEngButton = (Button) findViewById(R.id.btnEngToEng);

        commonSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens CheckDictionary in the default BTE dictionary with a homeIntent marker,
                // using a slide-up transition.
                startActivity(new Intent(view.getContext(), CheckDictionary.class)
                        .putExtra("homeIntent", "Home").putExtra("intentValue", defaultDictionaryType));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }

        });


        //---Apply User Preference
        applyPreferences();

        // The field keeps the task so onDestroy can cancel it. execute runs onPreExecute, which
        // shows the progress dialog, before onCreate returns.
        loadDictionaryTask = new LoadDictionaryTask(DictionaryMainActivity.this, "db");
        loadDictionaryTask.execute();
    }

    //-- To create the action bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        // Each navigating case only picks an intent and breaks to the shared startActivity below.
        // rateApp returns early because openMarket starts its own activity, and unknown ids go to
        // the default handling.
        switch (item.getItemId()) {

            case R.id.userHistory:
                intent = new Intent(DictionaryMainActivity.this, DictionaryCategory.class).putExtra("intentValue", "UserHistory");
                break;

            case R.id.customWordsSetting:
                intent = new Intent(DictionaryMainActivity.this, DictionaryCategory.class).putExtra("intentValue", "CustomWords");
                break;
            case R.id.customWordlistSetting:
                intent = new Intent(DictionaryMainActivity.this, DictionaryCategory.class).putExtra("intentValue", "CustomWordList");
                break;

            case R.id.favorites:
                intent = new Intent(DictionaryMainActivity.this, FavoritesCatActivity.class);
                break;
            case R.id.setting:
                intent = new Intent(DictionaryMainActivity.this, MenuSettingActivity.class);
                break;
            case R.id.shareAppLink:
                // The share text embeds a store link built from this package name and is sent
                // through a chooser like the other menu targets.
                String shareLink = "'Accessible Dictionary' is a BanglaAcademy dictionary. Get the 'Accessible Dictionary' app from play store. Link: https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent share = new Intent();
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareLink);
                share.setType("text/plain");
                intent = Intent.createChooser(share, "Share...");
                break;
            case R.id.rateApp:

                openMarket();
                return true;

            case R.id.about:
                intent = new Intent(DictionaryMainActivity.this, AboutActivity.class);
                break;

            case R.id.faq:
                intent = new Intent(DictionaryMainActivity.this, FAQ.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyPreferences();
    }

    @Override
    protected void onDestroy() {
        // The task's dialogs belong to this screen, so once it is closed the result is dropped:
        // the database setup still finishes, and a recreated screen runs its own check.
        loadDictionaryTask.cancel(false);
        // progressDialog was set in onPreExecute during onCreate, so it exists by the time the
        // screen is destroyed.
        loadDictionaryTask.progressDialog.dismiss();
        super.onDestroy();
    }
}
