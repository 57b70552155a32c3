/*
 * Robolectric tests of CustomWordList. openEnglishToEnglish seeds two ETE custom words and one BTE
 * word, then opens the list through the home menu and the English-to-English category. Each test
 * then works on the list's container of rows. Tapping a word starts CheckDictionary with a
 * searchValue, a long press reveals an edit button, and the menu's select and delete items remove
 * only the checked words.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelrotix.www.accessibledictionaryoffline.more.CustomWord;
import com.pelrotix.www.accessibledictionaryoffline.more.DictionaryCategory;
import com.pelrotix.www.accessibledictionaryoffline.view.CustomWordList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the list of one dictionary's custom words, opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomWordListTest {

    private static CustomWordList openEnglishToEnglish() {
        DictionaryMainActivity home = Home.start();
        Home.exec("INSERT INTO custom_words (word, meaning, definition, word_type, dictionary_type) VALUES "
                + "('kite', 'A toy', 'Flies on a string.', 'noun', 'ETE'), ('lamp', 'A light', 'Gives light.', '', 'ETE'), ('ঘুড়ি', 'Kite', 'খেলনা।', '', 'BTE')");
        DictionaryCategory categories = Home.menu(home, R.id.customWordlistSetting, DictionaryCategory.class);
        return CustomWordTest.choose(categories, R.id.engtoengCategory, CustomWordList.class);
    }

    private static LinearLayout container(CustomWordList list) {
        return (LinearLayout) list.findViewById(R.id.activity_customword_list_linearLayout);
    }

    @Test
    public void listsThatDictionarysWordsAndOpensOneOnTap() {
        CustomWordList list = openEnglishToEnglish();

        // Four children for the two ETE words; the BTE word is left out.
        assertEquals(4, container(list).getChildCount());
        FavoritesTest.word(container(list), 0).performClick();
        // peek leaves the intent queued, so Home.next can still start the screen from it.
        Intent open = shadowOf(list).peekNextStartedActivity();
        assertEquals("kite", open.getStringExtra("searchValue"));
        CheckDictionary screen = Home.next(list, CheckDictionary.class);
        // The opened screen looks up searchValue at once, and the custom entry's meaning appears
        // on its first card.
        assertEquals("A toy", CheckDictionaryTest.text(CheckDictionaryTest.cards(screen).getChildAt(0), R.id.meaningtext));
    }

    @Test
    public void longPressShowsEditButtonThatOpensTheWordForEditing() {
        CustomWordList list = openEnglishToEnglish();
        FavoritesTest.word(container(list), 1).performLongClick();
        // Child 2 is the row of the word at index 1, and that row's second child is the edit
        // button that the long press reveals.
        View edit = ((LinearLayout) container(list).getChildAt(2)).getChildAt(1);
        assertEquals(View.VISIBLE, edit.getVisibility());

        edit.performClick();
        CustomWord editor = Home.next(list, CustomWord.class);
        EditText word = (EditText) editor.findViewById(R.id.actvCustomWord);
        assertEquals("lamp", word.getText().toString());
        // The word field is disabled while editing, so the word itself cannot be changed.
        assertTrue(!word.isEnabled());
        assertEquals("Gives light.", ((EditText) editor.findViewById(R.id.etCustomDefinition)).getText().toString());
    }

    @Test
    public void selectAndDeleteRemovesCheckedWordsOnly() {
        CustomWordList list = openEnglishToEnglish();
        // Pressing delete with nothing selected only shows a warning.
        shadowOf(list).clickMenuItem(R.id.menu_delete_button);
        assertEquals("No item selected!", ShadowToast.getTextOfLatestToast());

        shadowOf(list).clickMenuItem(R.id.menu_select_button);
        FavoritesTest.checkBox(container(list), 0).setChecked(true);
        FavoritesTest.checkBox(container(list), 1).setChecked(true);
        // Checking and then unchecking leaves that word unselected, so only kite is deleted.
        FavoritesTest.checkBox(container(list), 1).setChecked(false);
        shadowOf(list).clickMenuItem(R.id.menu_delete_button);

        assertEquals("Words removed successfully!", ShadowToast.getTextOfLatestToast());
        // Ordered by _id; lamp and the BTE word remain.
        assertEquals("lamp|ETE;ঘুড়ি|BTE;", Home.rows("SELECT word, dictionary_type FROM custom_words ORDER BY _id"));
    }
}
