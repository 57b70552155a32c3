package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;

/** Test helper: starts the home screen as the app does, and follows the screens it opens. */
final class Home {
    /** Nothing listens here, so the status check finds no server. */
    static final String NO_SERVER = "http://127.0.0.1:1/";

    private Home() {
    }

    /** The home screen, its status check sent to apiUrl; the background task runs to its end. */
    static DictionaryMainActivity start(String apiUrl) {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        DictionaryMainActivity home = build(apiUrl).setup().get();
        idle();
        return home;
    }

    /** The home screen, not yet created, its status check sent to apiUrl. */
    static ActivityController<DictionaryMainActivity> build(String apiUrl) {
        ActivityController<DictionaryMainActivity> controller = Robolectric.buildActivity(DictionaryMainActivity.class);
        ReflectionHelpers.setField(controller.get(), "apiUrl", apiUrl);
        return controller;
    }

    static DictionaryMainActivity start() {
        return start(NO_SERVER);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that `from` asked for last, after checking that it is of class `type`. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T menu(Activity from, int itemId, Class<T> type) {
        shadowOf(from).clickMenuItem(itemId);
        return next(from, type);
    }

    static SQLiteDatabase database() {
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("dictionary.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    static void exec(String sql, Object... args) {
        SQLiteDatabase database = database();
        database.execSQL(sql, args);
        database.close();
    }

    /** The rows of a query, each row's columns joined by "|", rows by ";". */
    static String rows(String sql, String... args) {
        SQLiteDatabase database = database();
        Cursor cursor = database.rawQuery(sql, args);
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                text.append(i == 0 ? "" : "|").append(cursor.getString(i));
            }
            text.append(';');
        }
        cursor.close();
        database.close();
        return text.toString();
    }
}
