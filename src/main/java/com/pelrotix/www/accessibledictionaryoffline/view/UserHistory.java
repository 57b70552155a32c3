/*
 * Lists the user's search history for one dictionary, sorted by word or by date. A word can be
 * tapped to look it up in CheckDictionary, or entries can be selected and deleted. loadHistory
 * compares dictionaryType with "Alphabet" or "Date" to pick the sort, and wordType filters
 * user_history.dictionary_type. onCreate calls initColumnNames, which opens a first helper, and
 * then loadHistory, which closes it and opens the one kept for deletes, so that order is required.
 * Each row's views sit in five parallel lists that share one index, and the selection, delete and
 * back handlers walk them.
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
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrotix.www.accessibledictionaryoffline.CheckDictionary;
import com.pelrotix.www.accessibledictionaryoffline.DictionaryDatabaseHelper;
import com.pelrotix.www.accessibledictionaryoffline.R;

import java.util.ArrayList;

public class UserHistory extends AppCompatActivity {

    private LinearLayout wordContainer;
    private String dictionaryType;
    /**
     * Bound in every history query and delete as the dictionary_type value, unlike dictionaryType,
     * which chooses the sort and the column set.
     */
    private String wordType;
    private SharedPreferences prefs;

    /**
     * Used by initColumnNames and onCreate for both helpers.
     */
    private static String DATABASE_NAME = "dictionary.sqlite";

    private DictionaryDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Set by initColumnNames from dictionaryType; if none of the four codes matches, they keep
     * their earlier values, null at first.
     */
    String tableName, wordColumn, wordTypeColumn, meaningColumn, definitionColumn;

    final ArrayList<TextView> wordViews = new ArrayList<>();
    final ArrayList<TextView> dividerViews = new ArrayList<>();
    final ArrayList<TextView> dateViews = new ArrayList<>();
    final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    final ArrayList<LinearLayout> rowLayouts = new ArrayList<>();
    Boolean selectionMode = false;
    /**
     * Builds one entry per history row: the word with its hidden checkbox, then a date line and a
     * divider. The readable database is kept in the database field for deletes. dbHelper must be
     * non-null on entry, so initColumnNames has to run first.
     */
    private void loadHistory(String database_name)
    {
        Log.d("Value ===>> ", dictionaryType);
        // initColumnNames opened a helper already; it is closed before this one replaces it.
        dbHelper.close();
        dbHelper = new DictionaryDatabaseHelper(this, database_name);
        Cursor cursor = null;

        try {
            dbHelper.openDatabase();
            database = dbHelper.getReadableDatabase();

            // "Alphabet" sorts by word A to Z and "Date" by date_time descending; any other value
            // runs no query, and like a failed query lists nothing.
            if(dictionaryType.equalsIgnoreCase("Alphabet"))
            {
                // wordType is the bound value, matched with SQL LIKE, so ASCII case is ignored.
                cursor = database.rawQuery("SELECT word, date_time FROM user_history WHERE dictionary_type like ? ORDER BY word ASC", new String[]{wordType});
            }
            else if(dictionaryType.equalsIgnoreCase("Date"))
            {
                // DESC lists the largest date_time value first.
                cursor = database.rawQuery("SELECT word, date_time FROM user_history WHERE dictionary_type like ? ORDER BY date_time DESC", new String[]{wordType});
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ShowList", "Query exception!");
        }
        if(cursor == null || cursor.getCount() == 0)
        {
            Toast.makeText(UserHistory.this, "No history found!", Toast.LENGTH_SHORT).show();
            Log.e("UserHistory : ", "cursor empty on list word select query.");
        }
        else {
            // Log the first word, then step back so the loop below starts at the first row
            cursor.moveToNext();
            Log.e("Cursor value ===>> ", cursor.getString(cursor.getColumnIndex("word")));
            cursor.moveToPrevious();
        }

        while(cursor != null && cursor.moveToNext())
        {
            final TextView wordView = new TextView(this);
            TextView dividerView = new TextView(this);
            TextView dateView = new TextView(this);
            final CheckBox checkBox = new CheckBox(this);
            LinearLayout rowLayout = new LinearLayout(this);

            wordView.setText(cursor.getString(cursor.getColumnIndex("word")));
            wordView.setTextColor(getResources().getColor(R.color.colorPrimary));
            // The stored date_time text is shown as is, below the word.
            dateView.setText(cursor.getString(cursor.getColumnIndex("date_time")));
            dateView.setTextColor(getResources().getColor(R.color.textColor));

            String font = getPreference("Font", "font_size");
            if(font.equalsIgnoreCase("N/A"))
            {
                font = "16";
            }
            // Word weight 9 plus checkbox weight 1 equals the weightSum of 10. The date and
            // divider are separate container children, not part of the row.
            wordView.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 9));
            wordView.setTextSize(Float.parseFloat(font));
            wordView.setPadding(18, 22,18, 22);
            wordView.setFocusable(true);

            // The date text is 2 smaller than the word: with the default 16 it is 14.
            dateView.setTextSize(Float.parseFloat(font)-2f);
            dateView.setPadding(18, 0,0, 2);

            dividerView.setHeight(1);
            dividerView.setBackgroundColor(Color.BLACK);

            checkBox.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            checkBox.setVisibility(View.GONE);

            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rowLayout.setWeightSum(10);
            rowLayout.addView(wordView);
            rowLayout.addView(checkBox);

            // Each entry adds three container children in this order: row, date, divider.
            wordContainer.addView(rowLayout);
            wordContainer.addView(dateView);
            wordContainer.addView(dividerView);
            wordViews.add(wordView);
            checkBoxes.add(checkBox);
            rowLayouts.add(rowLayout);
            dateViews.add(dateView);
            dividerViews.add(dividerView);

            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the word only while no box is checked.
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
                    // A long press enters selection mode with this row already checked; checking
                    // fires the listener, which keeps selectionMode true.
                    showCheckBoxes();
                    checkBox.setChecked(true);
                    return true;
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking any box blocks taps from opening words, until no box is checked.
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
     * Maps the dictionaryType code (BTE, ETB, BTB or ETE, in any case) to a table and its column
     * names. It then creates a helper on DATABASE_NAME and refreshes and opens it. A failure in
     * refresh or open is only printed, and loadHistory still closes and replaces this helper.
     */
    private void initColumnNames()
    {
        if(dictionaryType.equalsIgnoreCase("BTE"))
        {
            tableName = "bn_to_eng";
            wordColumn = "bn_word";
            wordTypeColumn = "word_type";
            meaningColumn = "core_meaning";
            definitionColumn = "bn_definition";
        }
        else if(dictionaryType.equalsIgnoreCase("ETB"))
        {
            tableName = "en_to_bn";
            wordColumn = "en_word";
            wordTypeColumn = "word_type";
            meaningColumn = "core_meaning";
            definitionColumn = "en_definition";
        }
        else if(dictionaryType.equalsIgnoreCase("BTB"))
        {
            tableName = "bn_to_bn";
            wordColumn = "bn_word";
            wordTypeColumn = "word_type";
            meaningColumn = "core_meaning";
            definitionColumn = "bn_definition";
        }
        else if(dictionaryType.equalsIgnoreCase("ETE"))
        {
            tableName = "en_to_en";
            wordColumn = "word";
            // ETE uses the column names word and wordtype, not the ones used by the other three
            // tables.
            wordTypeColumn = "wordtype";
            meaningColumn = "core_meaning";
            definitionColumn = "definition";
        }

        Log.d("Database ===>> ", DATABASE_NAME);

        dbHelper = new DictionaryDatabaseHelper(this, DATABASE_NAME);
        try
        {
            dbHelper.refreshDatabase();
            dbHelper.openDatabase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows every checkbox without checking any, unlike a long press. With no rows it changes
     * nothing.
     */
    private void showCheckBoxes()
    {
        if(wordViews.size()>0)
        {
            for(int i=0; i< wordViews.size();i++)
            {
                checkBoxes.get(i).setVisibility(View.VISIBLE);
            }
            selectionMode = true;
        }
    }

    private void selectAllHistory()
    {
        if(wordViews.size()>0)
        {
            for(int i=0; i< wordViews.size();i++)
            {
                checkBoxes.get(i).setVisibility(View.VISIBLE);
                // Each setChecked runs the row listener, which already turns selectionMode on.
                checkBoxes.get(i).setChecked(true);
            }
            selectionMode = true;
        }
    }

    /**
     * Unchecking the last box fires its listener, which sets selectionMode false; the assignment
     * below restores true so the boxes stay active.
     */
    private void deselectAllHistory()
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
            Toast.makeText(UserHistory.this, "No item selected!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes each checked entry from user_history and hides its row, date and divider. Unchecked
     * boxes are hidden, and selectionMode is reset so taps open words again.
     */
    private void deleteSelectedHistory()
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
                        // The word is trimmed and matched exactly, so only this entry is removed
                        // for this wordType.
                        database.execSQL("delete from user_history where word = ? and dictionary_type like ?", new Object[]{wordViews.get(i).getText().toString().trim(), wordType});

                        // Views are fetched before their entries are removed. Removing index i
                        // from the five lists shifts the rest down, so i-- retests slot i. With
                        // boxes checked, unchecked, checked: i=0 deletes the first, i=0 hides the
                        // unchecked box, and i=1 deletes the last.
                        rowLayouts.get(i).setVisibility(View.GONE);
                        wordViews.remove(i);
                        checkBoxes.remove(i);
                        rowLayouts.remove(i);
                        dateViews.get(i).setVisibility(View.GONE);
                        dateViews.remove(i);
                        dividerViews.get(i).setVisibility(View.GONE);
                        dividerViews.remove(i);
                        i--;
                    }
                    catch (Exception e)
                    {
                        // On failure the entry's views stay listed and visible, and the loop goes
                        // on with the next index.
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
        Toast.makeText(UserHistory.this, message, Toast.LENGTH_SHORT).show();
    }

    public String getPreference(String fileName, String preferenceName)
    {
        prefs = getSharedPreferences(fileName, MODE_PRIVATE);
        return prefs.getString(preferenceName, "N/A");
    }
    public void openWordInDictionary(String clickedWord)
    {
        Intent intent = new Intent(UserHistory.this, CheckDictionary.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_FROM_BACKGROUND);
        intent.putExtra("intentValue", dictionaryType);
        intent.putExtra("homeIntent","Home");
        // Unlike the custom word list, this also sends homeIntent "Home" to CheckDictionary, along
        // with the dictionary type and the trimmed word.
        intent.putExtra("searchValue", clickedWord);
        startActivity(intent);
    }
    public void applyScreenSettings()
    {
        String screenStatus = getPreference("Screen", "screenStatus");
        // Only "on", in any case, sets keep-screen-on; an unset value or any other value clears
        // it.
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
        // Unchecking runs the listeners, so selectionMode is set to false after the loop; outside
        // selection mode, Back leaves the screen.
        if(selectionMode==true)
        {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    checkBoxes.get(i).setChecked(false);
                }
                checkBoxes.get(i).setVisibility(View.GONE);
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
        setContentView(R.layout.activity_user_history);
        // Both extras are read before initColumnNames and loadHistory, which use them. loadHistory
        // also needs the helper that initColumnNames creates and the container found just above
        // it.
        dictionaryType = getIntent().getStringExtra("intentValue");
        wordType = getIntent().getStringExtra("wordType");
        initColumnNames();
        applyScreenSettings();
        getSupportActionBar().setTitle("History");
        wordContainer = (LinearLayout) findViewById(R.id.activity_userHistory_list_linearLayout);
        loadHistory(DATABASE_NAME);
    }

    @Override
    protected void onDestroy() {
        // Open since loadHistory, for the deletes
        dbHelper.close();
        super.onDestroy();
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
                deleteSelectedHistory();
                break;
            case R.id.menu_deselectAll_button:
                deselectAllHistory();
                break;
            case R.id.menu_home_button:
                finish();
                return true;
            case R.id.menu_selectAll_button:
                selectAllHistory();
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
}
