/*
 * Robolectric tests of adding and editing custom words. openEnglishToBangla reaches the CustomWord
 * editor through the home menu and the English-to-Bangla category. fill types the four fields and
 * presses save. choose, which other tests also use, clicks a category and starts whatever activity
 * its intent names. The tests check the toasts, the custom_words rows, the word suggestions and
 * the clear button.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.pelrotix.www.accessibledictionaryoffline.more.CustomWord;
import com.pelrotix.www.accessibledictionaryoffline.more.DictionaryCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: adding and editing a custom word from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomWordTest {

    /** Chooses the category with the given view id and starts the screen it asks for. */
    static <T extends android.app.Activity> T choose(DictionaryCategory categories, int viewId, Class<T> type) {
        categories.findViewById(viewId).performClick();
        // The intent is taken from the application's shadow, not from the category's, so the
        // category must start the next screen through the application.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails early if the category asks for a different screen than the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; Home.idle then settles any queued work before the
        // screen is returned.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Home.idle();
        return activity;
    }

    private static void fill(CustomWord screen, String word, String type, String meaning, String definition) {
        ((EditText) screen.findViewById(R.id.actvCustomWord)).setText(word);
        ((EditText) screen.findViewById(R.id.etCustomWordType)).setText(type);
        ((EditText) screen.findViewById(R.id.etCustomMeaning)).setText(meaning);
        ((EditText) screen.findViewById(R.id.etCustomDefinition)).setText(definition);
        // Saving happens only on the button press, after all four fields have been set.
        screen.findViewById(R.id.btnSaveCustomWord).performClick();
    }

    private static CustomWord openEnglishToBangla() {
        DictionaryMainActivity home = Home.start();
        DictionaryCategory categories = Home.menu(home, R.id.customWordsSetting, DictionaryCategory.class);
        return choose(categories, R.id.engtobanCategory, CustomWord.class);
    }

    @Test
    public void savesNewWordThenUpdatesIt() {
        CustomWord screen = openEnglishToBangla();

        // The spaces around the word are trimmed, so the second save with kite updates the same
        // row instead of adding a new one.
        fill(screen, " kite ", "noun", "ঘুড়ি", "A toy that flies on a string.");
        assertEquals("New data saved successfully!", ShadowToast.getTextOfLatestToast());
        fill(screen, "kite", "noun", "ঘুড়ি; চিল", "A bird of prey.");
        assertEquals("Data updated successfully!", ShadowToast.getTextOfLatestToast());

        // One row remains, holding the second save's values and the code ETB taken from the chosen
        // category.
        assertEquals("kite|noun|ঘুড়ি; চিল|A bird of prey.|ETB;", Home.rows("SELECT word, word_type, meaning, definition, dictionary_type FROM custom_words"));
    }

    @Test
    public void emptyWordMeaningOrDefinitionIsRefused() {
        CustomWord screen = openEnglishToBangla();
        // The toast count is taken first, so the test can require exactly three refusals.
        int toasts = ShadowToast.shownToastCount();

        // Each of the three required fields (word, meaning, definition) is left blank or empty in
        // turn.
        fill(screen, " ", "noun", "ঘুড়ি", "A toy.");
        assertEquals("Please fill all the input fields!", ShadowToast.getTextOfLatestToast());
        fill(screen, "kite", "noun", "", "A toy.");
        assertEquals("Please fill all the input fields!", ShadowToast.getTextOfLatestToast());
        fill(screen, "kite", "noun", "ঘুড়ি", " ");
        assertEquals("Please fill all the input fields!", ShadowToast.getTextOfLatestToast());

        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        // None of the refused saves writes a row.
        assertEquals("", Home.rows("SELECT word FROM custom_words"));
    }

    @Test
    public void suggestsSavedWordsAndClearEmptiesTheFields() {
        CustomWord screen = openEnglishToBangla();
        fill(screen, "kite", "noun", "ঘুড়ি", "A toy.");
        fill(screen, "kitten", "noun", "বিড়ালছানা", "A young cat.");

        EditText word = (EditText) screen.findViewById(R.id.actvCustomWord);
        word.setText("kit");
        // Both saved words that start with kit are suggested.
        assertEquals(2, ((android.widget.AutoCompleteTextView) word).getAdapter().getCount());
        // Reads the screen's cursor field by reflection to check that it is closed after the
        // suggestion query.
        assertTrue(((Cursor) ReflectionHelpers.getField(screen, "cursor")).isClosed());
        screen.findViewById(R.id.btnClearCustomWord).performClick();
        // Clear empties the fields but keeps the screen open.
        assertEquals("", word.getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.etCustomMeaning)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}
