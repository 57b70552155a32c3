/*
 * Lists the custom words stored for one dictionary type. A word can be tapped to open it in
 * CheckDictionary, long-pressed to reveal an edit button that opens CustomWord, or selected with
 * checkboxes and deleted. loadWords queries custom_words and builds one row per result. It records
 * each row's views in five parallel lists that share one index, and the select, deselect, delete
 * and back handlers walk those lists by that index. The selectionMode flag is set by long presses,
 * menu items and checkbox listeners, and it blocks word taps while on. The database opened by
 * loadWords stays open for deletes.
 */
package com.pelrotix.www.accessibledictionaryoffline.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrotix.www.accessibledictionaryoffline.CheckDictionary;
import com.pelrotix.www.accessibledictionaryoffline.DictionaryDatabaseHelper;
import com.pelrotix.www.accessibledictionaryoffline.R;
import com.pelrotix.www.accessibledictionaryoffline.more.CustomWord;

import java.util.ArrayList;

public class CustomWordList extends AppCompatActivity {

    /**
     * Receives, for each word, a row followed by its divider; onResume empties it before
     * reloading.
     */
    private LinearLayout wordContainer;
    private String dictionaryType;
    private SharedPreferences prefs;

    private DictionaryDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Entry i of each list belongs to the i-th listed word, so a delete must remove the same index
     * from all five to keep them aligned.
     */
    final ArrayList<TextView> wordViews = new ArrayList<>();
    final ArrayList<TextView> dividerViews = new ArrayList<>();
    final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    final ArrayList<ImageButton> editButtons = new ArrayList<>();
    final ArrayList<LinearLayout> rowLayouts = new ArrayList<>();
    /**
     * While true, tapping a word does not open it, and Back leaves the mode instead of the screen.
     */
    Boolean selectionMode = false;

    /**
     * Replaces dbHelper with a new helper on database_name and keeps the readable database in the
     * database field for later deletes. It then appends one row per custom word whose
     * dictionary_type matches dictionaryType. If opening or the query throws, cursor stays null,
     * the empty-list toast shows and no rows are built.
     */
    private void loadWords(String database_name)
    {
        Log.d("Value ===>> ", dictionaryType);
        dbHelper = new DictionaryDatabaseHelper(this, database_name);
        Cursor cursor = null;

        try {
            dbHelper.openDatabase();
            database = dbHelper.getReadableDatabase();

            // SQLite LIKE ignores ASCII case, and any % or _ in dictionaryType acts as a wildcard.
            cursor = database.rawQuery("SELECT word, meaning, definition, word_type FROM custom_words where dictionary_type like ?", new String[]{dictionaryType});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cursor == null || cursor.getCount() == 0)
        {
            Toast.makeText(CustomWordList.this, "No custom words listed!", Toast.LENGTH_SHORT).show();
            Log.e("CustomWordListList : ", "cursor empty on list word select query.");
        }
        else {
            Toast.makeText(CustomWordList.this, "Long press to edit word.", Toast.LENGTH_SHORT).show();
            // Log the first word, then step back so the loop below starts at the first row
            cursor.moveToNext();
            Log.e("Cursor value ===>> ", cursor.getString(cursor.getColumnIndex("word")));
            cursor.moveToPrevious();
        }

        while(cursor != null && cursor.moveToNext())
        {
            final TextView wordView = new TextView(this);
            TextView dividerView = new TextView(this);
            CheckBox checkBox = new CheckBox(this);
            final ImageButton editButton = new ImageButton(this);
            LinearLayout rowLayout = new LinearLayout(this);

            editButton.setContentDescription("Edit");
            wordView.setText(cursor.getString(cursor.getColumnIndex("word")));
            wordView.setTextColor(getResources().getColor(R.color.colorPrimary));

            // Read once per row. A missing font_size returns "N/A" and becomes 16; any other value
            // must parse as a float, or parseFloat throws.
            String font = getPreference("Font", "font_size");
            if(font.equalsIgnoreCase("N/A"))
            {
                font = "16";
            }
            // The weights 7, 2 and 1 for word, edit button and checkbox add up to the row's
            // weightSum of 10. Width 0 lets the weight set each width.
            wordView.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 7));
            wordView.setTextSize(Float.parseFloat(font));
            wordView.setPadding(18, 22,18, 22);
            wordView.setFocusable(true);


           dividerView.setHeight(1);
           dividerView.setBackgroundColor(Color.BLACK);

            editButton.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            editButton.setPadding(0, 15,2, 0);
            editButton.setImageResource(R.drawable.ic_edit_black_24dp);
            editButton.setBackgroundColor(Color.WHITE);
            // INVISIBLE keeps the button's space, so the word's width does not change when the
            // button appears. The checkbox uses GONE and takes no space until it is shown.
            editButton.setVisibility(View.INVISIBLE);

            checkBox.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            checkBox.setVisibility(View.GONE);

            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setWeightSum(10);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rowLayout.addView(wordView);
            rowLayout.addView(editButton);
            rowLayout.addView(checkBox);

            // Each word adds two container children, so word i is child 2i of wordContainer, while
            // it is entry i in the lists.
            wordContainer.addView(rowLayout);
            wordContainer.addView(dividerView);
            wordViews.add(wordView);
            checkBoxes.add(checkBox);
            editButtons.add(editButton);
            rowLayouts.add(rowLayout);
            dividerViews.add(dividerView);

            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps open the word only outside selection mode; after a long press on any
                    // row, taps stay blocked until the mode ends.
                    if(selectionMode==false)
                    {
                        String clickedWord = wordView.getText().toString().trim();
                        openWordInDictionary(clickedWord);
                    }
                }
            });
            wordView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only this row's edit button is shown. selectionMode stays true until Back, a
                    // delete, or the last checked box being unchecked resets it.
                    selectionMode = true;
                    editButton.setVisibility(View.VISIBLE);
                    return true;
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CustomWord receives the dictionary type and the word to change; onResume
                    // rebuilds the list when this screen comes back.
                    startActivity(new Intent(view.getContext(), CustomWord.class).putExtra("intentValue", dictionaryType).putExtra("modifyWord",wordView.getText().toString()));
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Selection mode stays on while any box is checked.
                    selectionMode = isChecked;
                    for (CheckBox box : checkBoxes) {
                        selectionMode |= box.isChecked();
                    }
                }
            });
        }
        if(cursor != null)
        {
            cursor.close();
        }
    }

    /**
     * Reveals every checkbox and hides any edit button that a long press showed, so a row never
     * offers both. With no rows it does nothing, and selectionMode keeps its value.
     */
    private void showCheckBoxes()
    {
        if(wordViews.size()>0)
        {
            for(int i=0; i< wordViews.size();i++)
            {
                checkBoxes.get(i).setVisibility(View.VISIBLE);
                if(editButtons.get(i).getVisibility()==View.VISIBLE)
                {
                    editButtons.get(i).setVisibility(View.INVISIBLE);
                }
            }
            selectionMode = true;
        }
    }

    private void selectAllWords()
    {
        if(wordViews.size()>0)
        {
            for(int i=0; i< wordViews.size();i++)
            {
                checkBoxes.get(i).setVisibility(View.VISIBLE);
                // setChecked fires each box's listener, which already sets selectionMode to true;
                // the assignment after the loop sets it directly.
                checkBoxes.get(i).setChecked(true);
            }
            selectionMode = true;
        }
    }

    /**
     * Unchecking the last box fires its listener, which sets selectionMode false; the assignment
     * below sets it back so the boxes stay in selection mode.
     */
    private void deselectAllWords()
    {
        // Acts only while selectionMode is on; otherwise it shows a toast saying nothing is
        // selected.
        if(selectionMode==true) {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    checkBoxes.get(i).setChecked(false);
                }
            }
            selectionMode = true;
        }
        else
        {
            Toast.makeText(CustomWordList.this, "No item selected!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes each checked word from custom_words for this dictionaryType and hides its row and
     * divider; unchecked boxes are hidden. Rows are hidden with GONE, not removed from
     * wordContainer.
     */
    private void deleteSelectedWords()
    {
        String message;
        if(selectionMode==true)
        {
            Log.e("MyCheckBox ===>> ", Integer.toString(checkBoxes.size()));
            for(int i=0; i< checkBoxes.size();i++)
            {
                if(checkBoxes.get(i).isChecked())
                {
                    try
                    {
                        // The word is matched exactly as displayed, without trimming. If execSQL
                        // throws, the row and its list entries stay, and the loop goes on to the
                        // next index.
                        database.execSQL("DELETE FROM custom_words WHERE word = ? and dictionary_type like ?", new Object[]{wordViews.get(i).getText().toString(), dictionaryType});

                        // Each view is fetched before its list entry is removed. Removing index i
                        // shifts later entries down, so i-- makes the next pass test the entry
                        // that moved into slot i. Example with boxes checked, checked, unchecked:
                        // i=0 deletes the first, i=0 again deletes the second, and i=0 once more
                        // hides the unchecked box.
                        rowLayouts.get(i).setVisibility(View.GONE);
                        wordViews.remove(i);
                        checkBoxes.remove(i);
                        editButtons.remove(i);
                        rowLayouts.remove(i);
                        dividerViews.get(i).setVisibility(View.GONE);
                        dividerViews.remove(i);
                        i--;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    checkBoxes.get(i).setVisibility(View.GONE);
                }
            }
            selectionMode = false;
            message = "Words removed successfully!";
        }
        else
        {
            message = "No item selected!";
        }
        Toast.makeText(CustomWordList.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rereads the dictionary type from the launching intent on every call, because onResume calls
     * this again.
     */
    private void loadFromIntent()
    {
        dictionaryType = getIntent().getStringExtra("intentValue");
        loadWords("dictionary.sqlite");
    }

    /**
     * Opens the named preferences file again on each call and returns "N/A" when the key is
     * absent; callers treat "N/A" as unset.
     */
    public String getPreference(String fileName, String preferenceName)
    {
        prefs = getSharedPreferences(fileName, MODE_PRIVATE);
        return prefs.getString(preferenceName, "N/A");
    }
    public void openWordInDictionary(String clickedWord)
    {
        Intent intent = new Intent(CustomWordList.this, CheckDictionary.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_FROM_BACKGROUND);
        intent.putExtra("intentValue", dictionaryType);
        // The word arrives already trimmed by the tap handler.
        intent.putExtra("searchValue", clickedWord);
        startActivity(intent);
    }
    public void applyScreenSettings()
    {
        String screenStatus = getPreference("Screen", "screenStatus");
        // Only the value "on", in any case, keeps the screen on. An unset value or anything else
        // clears the flag, which undoes an earlier setting.
        if(!screenStatus.equalsIgnoreCase("N/A") && screenStatus.equalsIgnoreCase("on"))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        String font = getPreference("Font", "font_size");
        if(!font.equalsIgnoreCase("N/A"))
        {
            Float.parseFloat(font);
        }
    }

    @Override
    public void onBackPressed() {
        // Unchecking fires the box listeners, so selectionMode is forced to false after the loop.
        // Boxes are hidden and edit buttons made invisible, which returns every row to its plain
        // state.
        if(selectionMode==true)
        {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    checkBoxes.get(i).setChecked(false);
                }
                checkBoxes.get(i).setVisibility(View.GONE);
                editButtons.get(i).setVisibility(View.INVISIBLE);
            }
            selectionMode = false;
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_word_list);
        getSupportActionBar().setTitle("Custom words");
        wordContainer = (LinearLayout) findViewById(R.id.activity_customword_list_linearLayout);

        // The container is looked up first because loadWords adds rows to it. onResume runs after
        // onCreate and loads the list again.
        applyScreenSettings();
        loadFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete and deselect break out and return the superclass result; home, select-all and
        // select return true.
        switch (item.getItemId())
        {
            case R.id.menu_delete_button:
                deleteSelectedWords();
                break;
            case R.id.menu_deselectAll_button:
                deselectAllWords();
                break;
            case R.id.menu_home_button:
                finish();
                return true;
            case R.id.menu_selectAll_button:
                selectAllWords();
                return true;
            case R.id.menu_select_button:
                showCheckBoxes();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and after returning from CustomWord. Clearing
        // the container and the lists first keeps rows from showing twice; the last load's helper
        // is closed before loadWords opens a new one.
        wordContainer.removeAllViews();
        wordViews.clear();
        dividerViews.clear();
        checkBoxes.clear();
        editButtons.clear();
        rowLayouts.clear();
        selectionMode = false;
        dbHelper.close();
        loadFromIntent();
    }

    @Override
    protected void onDestroy() {
        // Open since loadWords, for the deletes
        dbHelper.close();
        super.onDestroy();
    }
}
