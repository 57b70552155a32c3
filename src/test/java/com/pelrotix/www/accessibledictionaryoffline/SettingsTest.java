package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.pelrotix.www.accessibledictionaryoffline.more.DictionaryCategory;
import com.pelrotix.www.accessibledictionaryoffline.view.UserHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: each setting, checked where it acts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final int MINUS = 0;
    private static final int PLUS = 2;

    private DictionaryMainActivity home;

    private MenuSettingActivity open() {
        home = Home.start();
        return Home.menu(home, R.id.setting, MenuSettingActivity.class);
    }

    private static void press(MenuSettingActivity settings, int pickerId, int button, int times) {
        for (int i = 0; i < times; i++) {
            ((ViewGroup) settings.findViewById(pickerId)).getChildAt(button).performClick();
        }
    }

    private static String preference(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "N/A");
    }

    @Test
    public void fontSizePickerSetsTheSizeOtherScreensUse() {
        MenuSettingActivity settings = open();
        press(settings, R.id.btnFontSizeControl, PLUS, 2);

        assertEquals("18", preference(settings, "Font", "font_size"));
        FavoritesCatActivity categories = Home.menu(home, R.id.favorites, FavoritesCatActivity.class);
        float density = categories.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(18f * density, ((TextView) categories.findViewById(R.id.bantoeng)).getTextSize(), 0.01f);
        press(settings, R.id.btnFontSizeControl, PLUS, 20);
        assertEquals("25", preference(settings, "Font", "font_size"));
    }

    @Test
    public void suggestionLimitPickerBoundsTheSuggestions() {
        MenuSettingActivity settings = open();
        press(settings, R.id.btnSuggestionLimit, MINUS, 5);
        assertEquals("3", preference(settings, "WordSuggestion", "queryLimit"));

        CheckDictionary screen = Robolectric.buildActivity(CheckDictionary.class, new Intent().putExtra("intentValue", "BTE")).setup().get();
        AutoCompleteTextView input = (AutoCompleteTextView) screen.findViewById(R.id.actvSearchWord);
        input.setText("আ");
        assertEquals(3, input.getAdapter().getCount());
    }

    @Test
    public void clearHistoryEmptiesWhatTheHistoryScreenLists() {
        MenuSettingActivity settings = open();
        Home.exec("INSERT INTO user_history (word, date_time, dictionary_type) VALUES ('book', '2024-01-02 09:00:00', 'English')");
        settings.findViewById(R.id.btnClearHistory).performClick();

        DictionaryCategory categories = Home.menu(home, R.id.userHistory, DictionaryCategory.class);
        UserHistory history = CustomWordTest.choose(categories, R.id.engtoengCategory, UserHistory.class);
        assertEquals(0, ((ViewGroup) history.findViewById(R.id.activity_userHistory_list_linearLayout)).getChildCount());
        assertEquals("No history found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesPostOrCancelTheShortcutAndKeepTheScreenOn() {
        MenuSettingActivity settings = open();
        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());

        settings.findViewById(R.id.switchShortcut).performClick();
        assertEquals(0, shadowOf(manager).size());
        assertEquals("off", preference(settings, "Shortcut", "shortcut_key"));
        settings.findViewById(R.id.switchShortcut).performClick();
        assertEquals(1, shadowOf(manager).size());

        settings.findViewById(R.id.switchScreenStatus).performClick();
        assertEquals("on", preference(settings, "Screen", "screenStatus"));
        FavoritesCatActivity categories = Home.menu(home, R.id.favorites, FavoritesCatActivity.class);
        assertTrue((categories.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void shortcutSwitchesOffInSettingsRestoredBeforeAnyNotification() {
        MenuSettingActivity.notificationManager = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("Shortcut", Context.MODE_PRIVATE).edit().putString("shortcut_key", "on").commit();
        MenuSettingActivity settings = Robolectric.setupActivity(MenuSettingActivity.class);

        settings.findViewById(R.id.switchShortcut).performClick();
        assertEquals("off", preference(settings, "Shortcut", "shortcut_key"));
    }

    @Test
    public void resetRestoresTheDefaults() {
        MenuSettingActivity settings = open();
        press(settings, R.id.btnFontSizeControl, MINUS, 3);
        press(settings, R.id.btnSuggestionLimit, PLUS, 3);
        settings.findViewById(R.id.switchShortcut).performClick();

        settings.findViewById(R.id.btnReset).performClick();

        assertEquals("on|16|off|5", preference(settings, "Shortcut", "shortcut_key") + "|" + preference(settings, "Font", "font_size")
                + "|" + preference(settings, "Screen", "screenStatus") + "|" + preference(settings, "WordSuggestion", "queryLimit"));
        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
    }
}
