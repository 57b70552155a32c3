package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the favourites of one dictionary, opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** The word view of each row of a list screen's container, rows and dividers alternating. */
    static TextView word(LinearLayout container, int row) {
        return (TextView) ((LinearLayout) container.getChildAt(2 * row)).getChildAt(0);
    }

    static CheckBox checkBox(LinearLayout container, int row) {
        LinearLayout rowLayout = (LinearLayout) container.getChildAt(2 * row);
        return (CheckBox) rowLayout.getChildAt(rowLayout.getChildCount() - 1);
    }

    private static FavoritesListActivity openBanglaToEnglish() {
        DictionaryMainActivity home = Home.start();
        Home.exec("INSERT INTO favorite_words (word, dictionary_type) VALUES ('আম', 'BTE'), ('বই', 'BTE'), ('book', 'ETB')");
        FavoritesCatActivity categories = Home.menu(home, R.id.favorites, FavoritesCatActivity.class);
        categories.findViewById(R.id.bantoeng).performClick();
        return Home.next(categories, FavoritesListActivity.class);
    }

    @Test
    public void listsThatDictionarysFavoritesAndOpensOneOnTap() {
        FavoritesListActivity favorites = openBanglaToEnglish();
        LinearLayout container = (LinearLayout) favorites.findViewById(R.id.activity_favorite_list_linearLayout);

        assertEquals(4, container.getChildCount());
        assertEquals("আম", word(container, 0).getText().toString());
        word(container, 1).performClick();
        CheckDictionary screen = Home.next(favorites, CheckDictionary.class);
        assertEquals("Book", CheckDictionaryTest.text(CheckDictionaryTest.cards(screen).getChildAt(0), R.id.meaningtext));
    }

    @Test
    public void longPressSelectsAndDeleteRemovesOnlyCheckedWords() {
        FavoritesListActivity favorites = openBanglaToEnglish();
        LinearLayout container = (LinearLayout) favorites.findViewById(R.id.activity_favorite_list_linearLayout);

        word(container, 1).performLongClick();
        assertTrue(checkBox(container, 1).isChecked());
        checkBox(container, 0).setChecked(true);
        checkBox(container, 0).setChecked(false);
        assertEquals(View.VISIBLE, checkBox(container, 0).getVisibility());
        word(container, 0).performClick();
        assertEquals(null, shadowOf(favorites).getNextStartedActivity());

        shadowOf(favorites).clickMenuItem(R.id.menu_delete_button);
        assertEquals("আম|BTE;book|ETB;", Home.rows("SELECT word, dictionary_type FROM favorite_words ORDER BY _id"));
        assertEquals(View.GONE, container.getChildAt(2).getVisibility());
        assertEquals(View.GONE, checkBox(container, 0).getVisibility());
    }

    @Test
    public void selectAllDeselectAllAndBackLeaveSelectionMode() {
        FavoritesListActivity favorites = openBanglaToEnglish();
        LinearLayout container = (LinearLayout) favorites.findViewById(R.id.activity_favorite_list_linearLayout);

        shadowOf(favorites).clickMenuItem(R.id.menu_selectAll_button);
        assertTrue(checkBox(container, 0).isChecked() && checkBox(container, 1).isChecked());
        shadowOf(favorites).clickMenuItem(R.id.menu_deselectAll_button);
        assertFalse(checkBox(container, 0).isChecked() || checkBox(container, 1).isChecked());
        assertEquals(View.VISIBLE, checkBox(container, 0).getVisibility());

        favorites.onBackPressed();
        assertEquals(View.GONE, checkBox(container, 0).getVisibility());
        assertFalse(favorites.isFinishing());
        favorites.onBackPressed();
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void deleteOutsideSelectionModeSaysNoItemSelected() {
        FavoritesListActivity favorites = openBanglaToEnglish();

        shadowOf(favorites).clickMenuItem(R.id.menu_delete_button);

        assertEquals("No item selected!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Home.rows("SELECT word FROM favorite_words").split(";").length);
    }
}
