package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrotix.www.accessibledictionaryoffline.more.DictionaryCategory;
import com.pelrotix.www.accessibledictionaryoffline.view.UserHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the Bangla and English history, by alphabet or by date, from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static DictionaryCategory categories() {
        DictionaryMainActivity home = Home.start();
        Home.exec("INSERT INTO user_history (word, date_time, dictionary_type) VALUES "
                + "('আম', '2024-01-01 09:00:00', 'Bangla'), ('বই', '2024-01-03 09:00:00', 'Bangla'), ('book', '2024-01-02 09:00:00', 'English')");
        return Home.menu(home, R.id.userHistory, DictionaryCategory.class);
    }

    private static LinearLayout container(UserHistory history) {
        return (LinearLayout) history.findViewById(R.id.activity_userHistory_list_linearLayout);
    }

    /** The word view and checkbox of a row; each row is followed by its date and a divider. */
    private static LinearLayout row(LinearLayout container, int row) {
        return (LinearLayout) container.getChildAt(3 * row);
    }

    private static String words(UserHistory history) {
        LinearLayout container = container(history);
        StringBuilder words = new StringBuilder();
        for (int row = 0; row < container.getChildCount() / 3; row++) {
            words.append(((TextView) row(container, row).getChildAt(0)).getText()).append(';');
        }
        return words.toString();
    }

    @Test
    public void listsByAlphabetOrByDateAndOpensTappedWord() {
        DictionaryCategory categories = categories();

        assertEquals("আম;বই;", words(CustomWordTest.choose(categories, R.id.bantoengCategory, UserHistory.class)));
        UserHistory byDate = CustomWordTest.choose(categories, R.id.engtobanCategory, UserHistory.class);
        assertEquals("বই;আম;", words(byDate));
        assertEquals("book;", words(CustomWordTest.choose(categories, R.id.engtoengCategory, UserHistory.class)));

        row(container(byDate), 0).getChildAt(0).performClick();
        CheckDictionary screen = Home.next(byDate, CheckDictionary.class);
        assertEquals("Book", CheckDictionaryTest.text(CheckDictionaryTest.cards(screen).getChildAt(0), R.id.meaningtext));
    }

    @Test
    public void selectAndDeleteRemovesCheckedWordsOnly() {
        UserHistory history = CustomWordTest.choose(categories(), R.id.bantoengCategory, UserHistory.class);
        shadowOf(history).clickMenuItem(R.id.menu_delete_button);
        assertEquals("No item selected!", ShadowToast.getTextOfLatestToast());

        LinearLayout container = container(history);
        row(container, 0).getChildAt(0).performLongClick();
        ((CheckBox) row(container, 1).getChildAt(1)).setChecked(true);
        ((CheckBox) row(container, 1).getChildAt(1)).setChecked(false);
        shadowOf(history).clickMenuItem(R.id.menu_delete_button);

        assertEquals("বই|Bangla;book|English;", Home.rows("SELECT word, dictionary_type FROM user_history ORDER BY _id"));
    }
}
