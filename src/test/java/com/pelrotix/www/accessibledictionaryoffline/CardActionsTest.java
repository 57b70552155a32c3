/*
 * Robolectric tests of the buttons on a word card. The card helper opens CheckDictionary for one
 * dictionary code, looks a word up through CheckDictionaryTest.lookUp and returns the first
 * laid-out card, so each test acts on real adapter output. The database checks go through
 * Home.rows, whose results the assertions compare as strings in which | separates columns and ;
 * ends each row. The expected words and meanings depend on the entries the dictionary holds after
 * Home.start.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Locale;

/** Jobs 6 and 7: the buttons on a word's card, and the options popup that share opens. */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

    private static View card(String code, String word) {
        Home.start();
        CheckDictionary screen = Robolectric.buildActivity(CheckDictionary.class, new Intent().putExtra("intentValue", code)).setup().get();
        // Child 0 exists only because CheckDictionaryTest.cards measures and lays out the list.
        return CheckDictionaryTest.lookUp(screen, word).getChildAt(0);
    }

    private static int favoriteIcon(View card) {
        // Compares the resource id the button's drawable was created from, because the icon cannot
        // be identified from the Drawable object itself.
        return shadowOf(((ImageButton) card.findViewById(R.id.btnFavortie)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favoriteTogglesTheRowAndTheIcon() {
        View card = card("ETB", "water");
        // The card starts out unfavorited, so the first click adds the row and the second click
        // removes it again.
        assertEquals(R.drawable.baseline_favorite_white_24, favoriteIcon(card));

        card.findViewById(R.id.btnFavortie).performClick();
        // The favorite row stores the dictionary code ETB, not a language name.
        assertEquals("water|ETB;", Home.rows("SELECT word, dictionary_type FROM favorite_words"));
        assertEquals(R.drawable.ico_loved_pink, favoriteIcon(card));

        card.findViewById(R.id.btnFavortie).performClick();
        assertEquals("", Home.rows("SELECT word FROM favorite_words"));
        assertEquals(R.drawable.baseline_favorite_white_24, favoriteIcon(card));
    }

    @Test
    public void pronounceSpeaksWordThenMeaningInTheirLanguages() {
        // Both locales are marked available to the speech shadow: bn-BD for the Bangla word and US
        // English for its meaning.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("bn", "BD"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        View card = card("BTE", "বই");
        card.findViewById(R.id.btnPronounce).performClick();

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The word is spoken before the meaning, and the engine is left on the meaning's locale.
        assertEquals(Arrays.asList("বই", "Book"), tts.getSpokenTextList());
        assertEquals(Locale.US, tts.getCurrentLanguage());
    }

    @Test
    public void pronounceWithoutTheLanguageOpensTheInstallScreen() {
        // No language availability is registered here, so pronouncing leads to the screen that
        // installs speech data instead of to speech.
        View card = card("BTE", "বই");
        card.findViewById(R.id.btnPronounce).performClick();

        Intent install = shadowOf((Activity) card.getContext()).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
    }

    @Test
    public void cardsCloseTheirDatabaseAndTheirSpeechEnginesCloseWithTheScreen() {
        Home.start();
        ActivityController<CheckDictionary> controller = Robolectric.buildActivity(CheckDictionary.class, new Intent().putExtra("intentValue", "ETB")).setup();
        RecyclerView list = CheckDictionaryTest.lookUp(controller.get(), "book");
        // The adapter's own database handle is already closed once the cards are shown.
        assertFalse(((WordAdapter) list.getAdapter()).database.isOpen());

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Destroying the screen runs onDestroy, which detaches the adapter; the last speech engine
        // created must then be shut down.
        controller.pause().stop().destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void shareOpensOptionsPopupThatCopiesSharesAndGoesHome() {
        View card = card("ETB", "book");
        card.findViewById(R.id.btnShare).performClick();
        // Share starts CustomPopup, which Home.next obtains from the card's activity.
        CustomPopup popup = Home.next((Activity) card.getContext(), CustomPopup.class);

        assertEquals("WORD : book", CheckDictionaryTest.text(popup.getWindow().getDecorView(), R.id.word_));
        assertEquals("MEANING : বই", CheckDictionaryTest.text(popup.getWindow().getDecorView(), R.id.mean_));
        assertEquals("DEFINITION : A set of printed pages bound together.", CheckDictionaryTest.text(popup.getWindow().getDecorView(), R.id.defi_));

        popup.findViewById(R.id.copy_mean).performClick();
        ClipboardManager clipboard = (ClipboardManager) popup.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts only the meaning line on the clipboard.
        assertEquals("MEANING : বই", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        popup.findViewById(R.id.share_all).performClick();
        Intent chooser = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share all sends the three lines joined by newlines, wrapped in a chooser intent.
        assertEquals("WORD : book\nMEANING : বই\nDEFINITION : A set of printed pages bound together.", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(popup).clickMenuItem(R.id.menu_home_button);
        // The popup's home menu item starts DictionaryMainActivity.
        assertEquals(DictionaryMainActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }
}
