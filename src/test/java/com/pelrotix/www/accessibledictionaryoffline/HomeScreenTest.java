package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the home screen's set-up on a first start. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static void putPreference(String file, String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static int notificationCount() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void firstStartCopiesDatabaseCreatesTablesAndPostsShortcut() {
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("dictionary.sqlite").exists());
        putPreference("Font", "font_size", "21");
        putPreference("Screen", "screenStatus", "on");

        DictionaryMainActivity home = Home.start();

        assertEquals("Mango;", Home.rows("SELECT core_meaning FROM bn_to_eng WHERE bn_word = ?", "আম"));
        assertEquals("custom_words;favorite_words;", Home.rows("SELECT name FROM sqlite_master WHERE name IN ('favorite_words', 'custom_words') ORDER BY name"));
        assertEquals(1, notificationCount());
        assertEquals("on", home.getSharedPreferences("Shortcut", Context.MODE_PRIVATE).getString("shortcut_key", null));
        Button button = (Button) home.findViewById(R.id.btnBanToEng);
        assertEquals(21f * home.getResources().getDisplayMetrics().scaledDensity, button.getTextSize(), 0.01f);
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void shortcutSetOffPostsNoNotification() {
        putPreference("Shortcut", "shortcut_key", "off");

        Home.start();

        assertEquals(0, notificationCount());
    }
}
