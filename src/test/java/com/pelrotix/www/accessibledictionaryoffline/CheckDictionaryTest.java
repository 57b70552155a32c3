/*
 * Robolectric tests of look-ups on CheckDictionary, together with helpers that other tests reuse.
 * lookUp types a word and fires IME_ACTION_SEARCH. cards settles pending work with Home.idle and
 * lays the RecyclerView out at 480 by 2000, so that getChildAt returns card views. text reads a
 * TextView by its id. The tests check the cards, the toasts and the user_history rows.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: looking a word up from a dictionary button and from the common search field. */
@RunWith(RobolectricTestRunner.class)
public class CheckDictionaryTest {

    /** Types the word and presses the keyboard's search action. */
    static RecyclerView lookUp(CheckDictionary screen, String word) {
        AutoCompleteTextView input = (AutoCompleteTextView) screen.findViewById(R.id.actvSearchWord);
        input.setText(word);
        // Calls the field's editor action directly, which reaches CheckDictionary's listener just
        // as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return cards(screen);
    }

    static RecyclerView cards(CheckDictionary screen) {
        Home.idle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvWordList);
        // A RecyclerView creates no child views until it has been measured and laid out; the fixed
        // size leaves room for several cards.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void dictionaryButtonLooksUpWordWithCustomEntryAndRecordsHistory() {
        DictionaryMainActivity home = Home.start();
        // The custom entry is stored under BTE, so it appears alongside the bundled entry for the
        // same word.
        Home.exec("INSERT INTO custom_words (word, meaning, definition, word_type, dictionary_type) VALUES (?, ?, ?, ?, ?)", "আম", "Mango tree fruit", "My own note", "", "BTE");
        home.findViewById(R.id.btnBanToEng).performClick();
        CheckDictionary screen = Home.next(home, CheckDictionary.class);

        AutoCompleteTextView input = (AutoCompleteTextView) screen.findViewById(R.id.actvSearchWord);
        // Setting the text fires the watcher. Four suggestions matches the default limit used when
        // no queryLimit preference is stored.
        input.setText("আ");
        assertEquals(4, input.getAdapter().getCount());
        RecyclerView list = lookUp(screen, "আম");

        // Two cards appear, the dictionary entry first and then the custom one, in the order the
        // two queries run.
        assertEquals(2, list.getAdapter().getItemCount());
        View card = list.getChildAt(0);
        assertEquals("আম", text(card, R.id.wordtext));
        assertEquals("Mango", text(card, R.id.meaningtext));
        assertEquals("গ্রীষ্মকালের রসালো মিষ্টি ফল।", text(card, R.id.meaningdetail));
        assertEquals("My own note", text(list.getChildAt(1), R.id.meaningdetail));
        // History records the language Bangla, not the code BTE.
        assertEquals("আম|Bangla;", Home.rows("SELECT word, dictionary_type FROM user_history"));
    }

    @Test
    public void commonSearchFollowsTheScriptOfTheWordThenItsOtherDictionary() {
        DictionaryMainActivity home = Home.start();
        // The common search field opens the screen from home, so each word's script picks its
        // dictionary.
        home.findViewById(R.id.tvCommonSearch).performClick();
        CheckDictionary screen = Home.next(home, CheckDictionary.class);

        assertEquals("Book", text(lookUp(screen, "বই").getChildAt(0), R.id.meaningtext));
        assertEquals("বই", text(lookUp(screen, "book").getChildAt(0), R.id.meaningtext));
        RecyclerView light = lookUp(screen, "light");
        assertEquals(2, light.getAdapter().getItemCount());
        assertEquals("Brightness", text(light.getChildAt(0), R.id.meaningtext));
        // Sorted by word so that the expected string does not depend on the order of insertion.
        assertEquals("book|English;light|English;বই|Bangla;", Home.rows("SELECT word, dictionary_type FROM user_history ORDER BY word"));
    }

    @Test
    public void repeatedLookUpRenewsItsHistoryRow() {
        Home.start();
        // Seeds a row with an old date_time; the look-up must renew that row rather than add a
        // second one.
        Home.exec("INSERT INTO user_history (word, date_time, dictionary_type) VALUES ('light', '2020-01-01 10:00:00', 'English')");
        CheckDictionary screen = Robolectric.buildActivity(CheckDictionary.class, new Intent().putExtra("intentValue", "ETE")).setup().get();

        assertEquals(2, lookUp(screen, "light").getAdapter().getItemCount());
        // The comparison column reads 1 when the stored date is later than the seeded one.
        String rows = Home.rows("SELECT word, dictionary_type, date_time > '2020-01-01 10:00:00' FROM user_history");
        assertEquals("light|English|1;", rows);
    }

    @Test
    public void noMatchOrEmptyFieldListsNothingAndSaysSo() {
        Home.start();
        CheckDictionary screen = Robolectric.buildActivity(CheckDictionary.class, new Intent().putExtra("intentValue", "ETB")).setup().get();

        // A miss still sets an adapter, only an empty one, so getItemCount returns 0.
        assertEquals(0, lookUp(screen, "zzz").getAdapter().getItemCount());
        assertEquals("No match found for \"zzz\"!", ShadowToast.getTextOfLatestToast());
        // Input made only of spaces is trimmed to empty and refused before any query runs.
        assertEquals(0, lookUp(screen, "  ").getAdapter().getItemCount());
        assertEquals("Please type a word!", ShadowToast.getTextOfLatestToast());
        // Neither a miss nor blank input writes any history.
        assertEquals("", Home.rows("SELECT word FROM user_history"));
    }
}
