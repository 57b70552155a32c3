/*
 * Shows one dictionary entry passed in by the launching screen and lets the user copy or share
 * parts of it. onCreate first sizes the window to the display and binds the views. It then splits
 * the DATA_TO_SHARE extra into word, meaning and definition, fills two parallel sets of text views
 * with them, wires the copy and share listeners, and finally applies the stored font size. Copy
 * actions read the plain word, meaning and definition views and put their text on the clipboard.
 * Share actions read the parallel share views and the combined view and hand the text to a system
 * chooser. The action bar offers one button back to the main dictionary screen.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CustomPopup extends AppCompatActivity {
    /**
     * Display views for the word, meaning and definition, the view holding the whole unsplit text,
     * and the three tappable views that each copy one part. All are bound in onCreate and resized
     * by applyFontSize.
     */
    private TextView wordView, meaningView, definitionView, wordMeaningDefinitionView, copyWordView, copyMeaningView, copyDefinitionView;
    /**
     * Second copies of the word, meaning and definition, which the share actions read, plus four
     * tappable views: three share one part each and one shares the full text.
     */
    private TextView wordShareView, meaningShareView, definitionShareView, shareWordButton, shareMeaningButton, shareDefinitionButton, shareAllButton;

    /**
     * Reads a string from the named private preferences file and returns "N/A" when the key is
     * absent. It also stores the opened file in the static MenuSettingActivity.prefs field, so
     * that shared field points at whichever file was read last.
     */
    public String getPreference(String prefsName, String key) {

        MenuSettingActivity.prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        return MenuSettingActivity.prefs.getString(key, "N/A");

    }

    /**
     * Must run after onCreate has bound every view, because it touches all fourteen text views;
     * when no size is stored, every view keeps its layout size.
     */
    public void applyFontSize() {

        String fontSize = getPreference("Font", "font_size");
        if (!fontSize.equalsIgnoreCase("N/A")) {
            // The stored value is read as a float in scaled pixels, so both "18" and "18.5" work;
            // a non-numeric string throws NumberFormatException here.
            float size = Float.parseFloat(fontSize);
            wordView.setTextSize(size);
            meaningView.setTextSize(size);
            definitionView.setTextSize(size);
            wordMeaningDefinitionView.setTextSize(size);
            wordShareView.setTextSize(size);
            meaningShareView.setTextSize(size);
            definitionShareView.setTextSize(size);
            shareWordButton.setTextSize(size);
            shareMeaningButton.setTextSize(size);
            shareDefinitionButton.setTextSize(size);
            shareAllButton.setTextSize(size);
            copyWordView.setTextSize(size);
            copyMeaningView.setTextSize(size);
            copyDefinitionView.setTextSize(size);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_popup);
        //-- set toolbar title
        getSupportActionBar().setTitle("Options");

        // Takes the default display's full pixel width and height and applies them to this
        // activity's window, so the popup fills the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        getWindow().setLayout((int) (width * 1), (int) (height * 1));



        wordShareView = (TextView) findViewById(R.id.word_share);
        meaningShareView = (TextView) findViewById(R.id.mean_share);
        definitionShareView = (TextView) findViewById(R.id.defi_share);
        wordMeaningDefinitionView = (TextView) findViewById(R.id.word_mean_defi);
        wordView = (TextView) findViewById(R.id.word_);
        meaningView = (TextView) findViewById(R.id.mean_);
        definitionView = (TextView) findViewById(R.id.defi_);
        copyWordView = (TextView) findViewById(R.id.copy_word);
        copyMeaningView = (TextView) findViewById(R.id.copy_mean);
        copyDefinitionView = (TextView) findViewById(R.id.copy_defi);
        shareWordButton = (TextView) findViewById(R.id.share_word);
        shareMeaningButton = (TextView) findViewById(R.id.share_mean);
        shareDefinitionButton = (TextView) findViewById(R.id.share_defi);
        shareAllButton = (TextView) findViewById(R.id.share_all);

        Intent intent = getIntent();
        String shareData = intent.getStringExtra("DATA_TO_SHARE");
        // The extra must hold at least three lines separated by \n, and the first three become
        // word, meaning and definition. For "A\nB\nC" the word is "A", the meaning "B" and the
        // definition "C", while the combined view keeps the text unsplit.
        String[] data = shareData.split("\n");

        String word = data[0];
        String meaning = data[1];
        String definition = data[2];

        wordShareView.setText(word);
        meaningShareView.setText(meaning);
        definitionShareView.setText(definition);
        wordMeaningDefinitionView.setText(shareData);


        wordView.setText(word);
        meaningView.setText(meaning);
        definitionView.setText(definition);

        // Each copy listener puts the current text of its display view on the clipboard as plain
        // text under a short label, then confirms with a short toast.
        copyWordView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied word", wordView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "word copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        copyMeaningView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied meaning", meaningView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "meaning copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        copyDefinitionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied definition", definitionView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "definition copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        // Each share listener wraps its text in an ACTION_SEND plain-text intent and shows a
        // chooser titled Share..., so the user picks the receiving app; the NEW_TASK flag is set
        // on the inner send intent.
        shareWordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent();
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, wordShareView.getText());
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "Share..."));
            }
        });

        shareMeaningButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent();
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, meaningShareView.getText());
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "Share..."));
            }
        });

        shareDefinitionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent();
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, definitionShareView.getText());
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "Share..."));
            }
        });

        shareAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent();
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setAction(Intent.ACTION_SEND);
                // Sends the whole unsplit extra, including any lines after the third.
                share.putExtra(Intent.EXTRA_TEXT, wordMeaningDefinitionView.getText());
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "Share..."));
            }
        });
        // Called last, once all views exist and hold their text.
        applyFontSize();
    }

    //-- To create the action bar buttons
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //-- To involve action on the buttons of action bar
    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_home_button) {
            // Returns to the main screen. When a main instance is already in the task, CLEAR_TOP
            // finishes the activities above it, including this popup, instead of stacking a new
            // one.
            Intent goToMainActivity = new Intent(CustomPopup.this, DictionaryMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_FROM_BACKGROUND);
            startActivity(goToMainActivity);
            return true;
        }
        // Other items, such as the Up button, are left to the default handling.
        return super.onOptionsItemSelected(menuItem);
    }
}
