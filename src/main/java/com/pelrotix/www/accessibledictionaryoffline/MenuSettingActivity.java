/*
 * A settings screen that keeps four values, each in its own SharedPreferences file: shortcut_key,
 * font_size, screenStatus and queryLimit. initViews binds the views and opens the database helper.
 * refreshSettings copies the stored values into the switches and number pickers. onCreate attaches
 * the change listeners only after that first refresh, so the initial setChecked calls write
 * nothing and post no notification. Each listener writes its value back at once. The shortcut
 * switch posts or cancels a persistent notification that opens DictionaryMainActivity, and the
 * clear-history button deletes every user_history row.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;

public class MenuSettingActivity extends AppCompatActivity {

    private static String databaseName = "dictionary.sqlite";

    /**
     * Static, so these hold the values left by the most recent call of showNotification,
     * readPreference or writePreference.
     */
    static NotificationManager notificationManager;
    static Notification notification;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    TextView shortcutText;
    TextView fontSizeText;
    TextView clearHistoryTitle;
    TextView resetTitle;
    ElegantNumberButton suggestionLimitControl;
    TextView suggestionLimitTitle;
    public static Switch shortcutSwitch;
    public static Switch screenSwitch;
    public static TextView screenSwitchTitle;
    DictionaryDatabaseHelper dbHelper;
    private ElegantNumberButton fontSizeControl;
    private Button clearHistoryButton;
    private Button resetButton;

    private void initViews() {

        this.clearHistoryTitle = (TextView) this.findViewById(R.id.clearHistoryTitle);
        this.resetTitle = (TextView) this.findViewById(R.id.resetTitle);
        this.suggestionLimitTitle = (TextView) this.findViewById(R.id.suggestionLimitTitle);
        this.fontSizeControl = (ElegantNumberButton) this.findViewById(R.id.btnFontSizeControl);
        this.suggestionLimitControl = (ElegantNumberButton) this.findViewById(R.id.btnSuggestionLimit);
        this.shortcutText = (TextView) this.findViewById(R.id.shortcut_txt);
        this.screenSwitch = (Switch) this.findViewById(R.id.switchScreenStatus);
        this.screenSwitchTitle = (TextView) this.findViewById(R.id.switchScreenStatusTitle);
        this.fontSizeText = (TextView) this.findViewById(R.id.font_size_txt);
        this.clearHistoryButton = (Button) this.findViewById(R.id.btnClearHistory);
        this.resetButton = (Button) this.findViewById(R.id.btnReset);
        this.shortcutSwitch = (Switch) this.findViewById(R.id.switchShortcut);

        // The helper stays open for the clear-history button and is closed in onDestroy; failures
        // here are only printed.
        dbHelper = new DictionaryDatabaseHelper(MenuSettingActivity.this, databaseName);
        try {
            dbHelper.refreshDatabase();
            dbHelper.openDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the screen's labels from font_size and sets the font picker to match, defaulting to 16
     * when the key is missing.
     */
    private void applyFontSize() {
        String fontSize = readPreference("Font", "font_size");

        if (fontSize.equalsIgnoreCase("N/A")) {
            this.shortcutText.setTextSize(16);
            this.fontSizeText.setTextSize(16);
            this.suggestionLimitTitle.setTextSize(16);
            this.screenSwitchTitle.setTextSize(16);
            this.fontSizeControl.setNumber(Integer.toString(16));
            this.clearHistoryTitle.setTextSize(16);
            this.resetTitle.setTextSize(16);
        } else {
            // Parsed as an integer: values written by this screen come from Integer.toString, e.g.
            // "17" gives 17, but text such as "16.5" would throw NumberFormatException.
            int fontSizeInt = Integer.parseInt(fontSize);
            this.shortcutText.setTextSize(fontSizeInt);
            this.fontSizeText.setTextSize(fontSizeInt);
            this.suggestionLimitTitle.setTextSize(fontSizeInt);
            this.screenSwitchTitle.setTextSize(fontSizeInt);
            this.fontSizeControl.setNumber(fontSize);
            this.clearHistoryTitle.setTextSize(fontSizeInt);
            this.resetTitle.setTextSize(fontSizeInt);
        }
    }

    public String readPreference(String preferenceName, String preferenceId) {
        prefs = getSharedPreferences(preferenceName, MODE_PRIVATE);
        return prefs.getString(preferenceId, "N/A");
    }

    public void writePreference(String preferenceName, String preferenceId, String value) {
        prefs = getSharedPreferences(preferenceName, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(preferenceId, value);
        // commit writes the change before returning, so a read right after it, as in
        // applyFontSize, sees the new value.
        prefsEditor.commit();
    }

    /**
     * Writes the defaults and then refreshes the controls; the listeners are attached by then, so
     * a switch that changes state also fires its listener, e.g. shortcut going from off to on
     * posts the notification.
     */
    public void resetSettings() {
        writePreference("Shortcut", "shortcut_key", "on");
        writePreference("Font", "font_size", "16");
        writePreference("Screen", "screenStatus", "off");
        writePreference("WordSuggestion", "queryLimit", "5");
        refreshSettings();
    }

    public void refreshSettings() {

        applyFontSize();

        String value = readPreference("Shortcut", "shortcut_key");
        // A missing key reads as "N/A" and leaves the switch unchecked, although the reset default
        // is "on".
        if (value.equalsIgnoreCase("on")) {
            this.shortcutSwitch.setChecked(true);
        } else {
            this.shortcutSwitch.setChecked(false);
        }

        String screenStatus = readPreference("Screen", "screenStatus");
        // A missing key only unchecks the switch and leaves the window flag as it is; "on" and
        // "off" also set or clear the flag.
        if (screenStatus.equalsIgnoreCase("N/A")) {
            this.screenSwitch.setChecked(false);
        } else if (screenStatus.equalsIgnoreCase("on")) {
            this.screenSwitch.setChecked(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.screenSwitch.setChecked(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String queryLimit = readPreference("WordSuggestion", "queryLimit");
        if (queryLimit.equalsIgnoreCase("N/A")) {
            this.suggestionLimitControl.setNumber("5");
        } else {
            this.suggestionLimitControl.setNumber(queryLimit);
        }
        // allowed ranges of the number pickers
        this.suggestionLimitControl.setRange(3, 10);
        this.fontSizeControl.setRange(10, 25);

        // Shown on every refresh, including the one in onCreate and after a reset.
        Toast.makeText(MenuSettingActivity.this, "Some changes may apply at next launch!", Toast.LENGTH_SHORT).show();
    }

    public void showNotification() {
        notificationManager = (NotificationManager) (MenuSettingActivity.this.getSystemService(NOTIFICATION_SERVICE));

        Intent notificationIntent = new Intent(this, DictionaryMainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_FROM_BACKGROUND);
        // The request code is the current time in milliseconds cut down to an int, so each call
        // passes a different code; flags 0 keeps the default PendingIntent behaviour.
        PendingIntent pendingIntent = PendingIntent.getActivity(MenuSettingActivity.this,
                (int) System.currentTimeMillis(), notificationIntent, 0);

        notification = null;
        // The notification is built only on API 16 (Jelly Bean) or newer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(MenuSettingActivity.this)
                    .setContentTitle("Accessible Dictionady")
                    .setContentText("Followed by Bangla Academy.")
                    .setSmallIcon(R.drawable.ico_dictionary)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setStyle(new Notification.BigTextStyle().bigText("Followed by Bangla Academy."))
                    .build();
        }
        // keep the shortcut notification from being swiped away
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Posted with id 0, so turning the switch on again replaces the earlier notification
        // instead of adding one.
        notificationManager.notify(0, notification);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_setting);
        getSupportActionBar().setTitle("Settings");

        this.initViews();
        this.refreshSettings();

        this.clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every row of user_history.
                dbHelper.getReadableDatabase().execSQL("delete from user_history");
                Toast.makeText(MenuSettingActivity.this, "History removed successfully!", Toast.LENGTH_SHORT).show();
            }
        });

        this.shortcutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // One toast per listener: cancelling the previous one keeps rapid toggles from queuing
            // messages.
            Toast lastToast = null;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (lastToast != null) {
                    lastToast.cancel();
                }
                if (isChecked) {
                    writePreference("Shortcut", "shortcut_key", "on");
                    showNotification();
                    lastToast = Toast.makeText(getApplicationContext(), "Shortcut launcher is on", Toast.LENGTH_SHORT);
                    lastToast.show();
                } else {
                    writePreference("Shortcut", "shortcut_key", "off");
                    // cancelAll removes every notification this app posted, not only id 0. The
                    // manager is fetched here too, as nothing may have been posted in this process.
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    lastToast = Toast.makeText(getApplicationContext(), "Shortcut launcher is off", Toast.LENGTH_SHORT);
                    lastToast.show();
                }
            }
        });

        this.screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    writePreference("Screen", "screenStatus", "on");
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    writePreference("Screen", "screenStatus", "off");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        this.suggestionLimitControl.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {

            Toast lastToast = null;

            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                // The picker's range of 3 to 10 bounds the stored value, e.g. 7 is written as "7".
                writePreference("WordSuggestion", "queryLimit", Integer.toString(newValue));
                if (lastToast != null) {
                    lastToast.cancel();
                }
                lastToast = Toast.makeText(MenuSettingActivity.this, "Value changed from " + oldValue + " to " + newValue, Toast.LENGTH_SHORT);
                lastToast.show();
            }
        });

        this.fontSizeControl.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {

            Toast lastToast = null;

            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                // Written first so that applyFontSize, which reads the preference back, resizes
                // the labels at once.
                writePreference("Font", "font_size", Integer.toString(newValue));
                applyFontSize();
                if (lastToast != null) {
                    lastToast.cancel();
                }

                lastToast = Toast.makeText(MenuSettingActivity.this, "Font size changed from " + oldValue + " to " + newValue, Toast.LENGTH_SHORT);
                lastToast.show();
            }
        });

        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSettings();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Open since initViews, for clearing the history
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item closes the settings screen and returns to the activity below it.
            case R.id.menu_home_button:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
