/*
 * Lists the rows of the favorite_words table in dictionary.sqlite whose dictionary_type equals the
 * "intentValue" extra. Each row is built at runtime as a horizontal layout holding the word and a
 * hidden checkbox, followed by a one-pixel divider. Four parallel lists keep these views by index.
 * Tapping a word opens CheckDictionary. A long press or the select menu item enters selection
 * mode, and from there the delete item removes checked rows from the database and from the screen.
 * The database opened in loadFavoriteWords stays open for those deletes until onDestroy, and back
 * in selection mode clears the selection instead of leaving.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class FavoritesListActivity extends AppCompatActivity {

    private LinearLayout wordContainer;

    /**
     * Index i in each of the four lists refers to the same row, so every add or remove must touch
     * all four together; deleteSelected relies on this.
     */
    final ArrayList<TextView> wordViews = new ArrayList<>();
    final ArrayList<TextView> dividerViews = new ArrayList<>();
    final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    final ArrayList<LinearLayout> rowLayouts = new ArrayList<>();

    /**
     * When true, word taps do not navigate and checkboxes are meant to be visible; it is set by
     * long press, the menu items and the checkbox listeners.
     */
    Boolean selectionMode = false;
    private SharedPreferences prefs;

    private String dictionaryType;
    private DictionaryDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Reads the matching rows and builds one row of views per word, in cursor order.
     */
    private void loadFavoriteWords(String databaseName) {

        Log.d("Value ===>> ", dictionaryType);

        String sql;
        Cursor cursor = null;

        // dbHelper and database are kept in fields because deleteSelected writes through database
        // later and onDestroy closes dbHelper.
        dbHelper = new DictionaryDatabaseHelper(this, databaseName);
        try {
            dbHelper.openDatabase();
            database = dbHelper.getReadableDatabase();
            sql = "SELECT * FROM favorite_words WHERE dictionary_type = ?";
            // If opening or querying throws, the exception is only printed and cursor stays null,
            // which leads to the "No words listed!" branch and an empty screen.
            cursor = database.rawQuery(sql, new String[]{dictionaryType});
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor == null || cursor.getCount() == 0) {
            Toast.makeText(FavoritesListActivity.this, "No words listed!", Toast.LENGTH_SHORT).show();
            Log.e("FavoritesList : ", "cursor empty on list word select query.");
        } else {
            // Peeks at the first row for logging, then moveToPrevious puts the cursor back before
            // the first row, so the loop's first moveToNext lands on row 0 and no word is skipped.
            cursor.moveToNext();
            Log.e("Cursor value ===>> ", cursor.getString(cursor.getColumnIndex("word")));
            cursor.moveToPrevious();
        }
        while (cursor != null && cursor.moveToNext()) {
            final TextView wordView = new TextView(this);
            final TextView dividerView = new TextView(this);
            final TextView labelView = new TextView(this);
            final CheckBox checkBox = new CheckBox(this);
            final LinearLayout rowLayout = new LinearLayout(this);

            wordView.setText(cursor.getString(cursor.getColumnIndex("word")));
            wordView.setTextColor(getResources().getColor(R.color.colorPrimary));

            // Read once per row; when the key is missing the words default to 16.
            String fontSize = readPreference("Font", "font_size");
            if (fontSize.equalsIgnoreCase("N/A")) {
                fontSize = "16";
            }

            // Width 0 with weight 9 out of the row's weightSum of 10 gives the word 90% of the row
            // and the checkbox the remaining 10%; TableRow.LayoutParams extends
            // LinearLayout.LayoutParams, so the weight applies in this LinearLayout.
            wordView.setLayoutParams(new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT, 9));

            wordView.setTextSize(Float.parseFloat(fontSize));
            wordView.setPadding(18, 22, 18, 22);
            wordView.setFocusable(true);
            dividerView.setHeight(1);
            dividerView.setBackgroundColor(Color.BLACK);

            checkBox.setLayoutParams(new TableRow.LayoutParams(0,
                    TableLayout.LayoutParams.WRAP_CONTENT, 1));
            // Hidden until selection mode shows it; GONE also frees its space.
            checkBox.setVisibility(View.GONE);

            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rowLayout.setWeightSum(10);
            rowLayout.addView(wordView);
            rowLayout.addView(checkBox);
            wordContainer.addView(rowLayout);
            wordContainer.addView(dividerView);

            wordViews.add(wordView);
            checkBoxes.add(checkBox);
            rowLayouts.add(rowLayout);
            dividerViews.add(dividerView);

            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectionMode) {
                        openWordInDictionary(wordView.getText().toString().trim());
                    }
                }
            });

            // Shows every checkbox, then checks this row's. Returning true consumes the long
            // press, so the click listener does not also fire.
            wordView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    enterSelectionMode();
                    checkBox.setChecked(true);
                    return true;
                }
            });

            // selectionMode stays on while any box is checked.
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Recomputed from all boxes: with two boxes checked, unchecking one leaves the
                    // OR true; unchecking the last makes it false, while the boxes stay visible.
                    selectionMode = isChecked;
                    for (CheckBox box : checkBoxes) {
                        selectionMode |= box.isChecked();
                    }
                }
            });
        }
        // Closed once all rows are built, since each word's text has already been copied into its
        // view.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Shows every checkbox without checking any; with no rows, selectionMode is left unchanged.
     */
    private void enterSelectionMode() {
        if (wordViews.size() > 0) {
            for (int i = 0; i < wordViews.size(); i++) {
                checkBoxes.get(i).setVisibility(View.VISIBLE);
            }
            selectionMode = true;
        }
    }

    /**
     * Each setChecked(true) also fires that box's listener, which sets selectionMode to true as
     * well.
     */
    private void selectAll() {
        if (wordViews.size() > 0) {
            for (int i = 0; i < wordViews.size(); i++) {
                checkBoxes.get(i).setVisibility(View.VISIBLE);
                checkBoxes.get(i).setChecked(true);
            }
            selectionMode = true;
        }
    }

    /**
     * Each setChecked(false) fires the box's listener, which can drop selectionMode to false; the
     * assignment after the loop sets it back to true, so the screen stays in selection mode with
     * the boxes shown.
     */
    private void deselectAll() {
        if (selectionMode) {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    checkBoxes.get(i).setChecked(false);
                }
            }
            selectionMode = true;
        } else {
            Toast.makeText(FavoritesListActivity.this, "No item selected!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the checkboxes, deleting each checked word from the table and from all four lists, and
     * hides unchecked boxes. For rows A, B, C with A and B checked: at i=0 A is deleted and the
     * lists become B, C; i goes back to 0 and B is deleted; then C is unchecked, its box is hidden
     * and the loop ends.
     */
    private void deleteSelected() {
        String message;
        if (selectionMode) {
            Log.e("MyCheckBox ===>> ", Integer.toString(checkBoxes.size()));
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    try {
                        // The dictionary type is matched with LIKE, which in SQLite ignores ASCII
                        // letter case, unlike the = used in the load query.
                        database.execSQL("DELETE FROM favorite_words WHERE word = ? and dictionary_type like ?",
                                new Object[]{wordViews.get(i).getText().toString(), dictionaryType});
                        rowLayouts.get(i).setVisibility(View.GONE);
                        wordViews.remove(i);
                        checkBoxes.remove(i);
                        rowLayouts.remove(i);
                        // The divider shares index i with the other lists, so it is hidden and
                        // removed at the same position.
                        dividerViews.get(i).setVisibility(View.GONE);
                        dividerViews.remove(i);
                        // the lists shrank, so revisit the same index
                        i--;
                    } catch (Exception e) {
                        // On failure the row stays in all four lists and on screen, i is not
                        // decremented, and the loop moves to the next index.
                        e.printStackTrace();
                    }
                } else {
                    checkBoxes.get(i).setVisibility(View.GONE);
                }
            }
            // The success message is shown whenever selection mode was on, whatever number of rows
            // were actually deleted.
            selectionMode = false;
            message = "Words removed successfully!";
        } else {
            message = "No item selected!";
        }
        Toast.makeText(FavoritesListActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    public String readPreference(String preferenceName, String preferenceId) {
        prefs = getSharedPreferences(preferenceName, MODE_PRIVATE);
        return prefs.getString(preferenceId, "N/A");
    }

    public void openWordInDictionary(String query) {
        // Passes this list's dictionaryType and the tapped word, so CheckDictionary searches the
        // same dictionary type.
        Intent in = new Intent(FavoritesListActivity.this, CheckDictionary.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_FROM_BACKGROUND);
        in.putExtra("intentValue", dictionaryType);
        in.putExtra("searchValue", query);
        startActivity(in);
    }

    public void applyDisplaySettings() {
        // Same keep-screen-on rule as the category screen; the font size of the rows was already
        // applied in loadFavoriteWords.
        String screenStatus = readPreference("Screen", "screenStatus");

        if (!screenStatus.equalsIgnoreCase("N/A") && screenStatus.equalsIgnoreCase("on")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String fontSize = readPreference("Font", "font_size");

        if (!fontSize.equalsIgnoreCase("N/A")) {
            Float.parseFloat(fontSize);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press in selection mode unchecks and hides every box and stays on this
        // screen; only a later press leaves.
        if (selectionMode) {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    checkBoxes.get(i).setChecked(false);
                }
                checkBoxes.get(i).setVisibility(View.GONE);
            }
            selectionMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        getSupportActionBar().setTitle("Favorite words");

        wordContainer = (LinearLayout) findViewById(R.id.activity_favorite_list_linearLayout);
        // The code sent by FavoritesCatActivity; it drives both the query and the delete filter.
        dictionaryType = getIntent().getStringExtra("intentValue");

        // Rows must exist before any menu action, because the selection methods index into the
        // lists filled here.
        loadFavoriteWords("dictionary.sqlite");
        applyDisplaySettings();
    }

    @Override
    protected void onDestroy() {
        // Open since loadFavoriteWords, for the deletes
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Delete and deselect break out, so their result comes from the superclass call below.
            case R.id.menu_delete_button:
                deleteSelected();
                break;
            case R.id.menu_deselectAll_button:
                deselectAll();
                break;
            case R.id.menu_home_button:
                this.finish();
                return true;
            case R.id.menu_select_button:
                enterSelectionMode();
                return true;
            case R.id.menu_selectAll_button:
                selectAll();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
