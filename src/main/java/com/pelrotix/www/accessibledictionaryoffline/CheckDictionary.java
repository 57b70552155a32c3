/*
 * Looks words up in the bundled SQLite dictionary and the user's custom words. onCreate reads the
 * intent extras and preferences, opens the database and wires the search field: typing calls
 * showSuggestions, while the search action or a picked suggestion calls lookUp. Both paths first
 * call initColumnNames, which rewrites the shared table and column fields that the next query
 * concatenates into its SQL, so that call must come before every query. lookUp collects the
 * entries, hands them to a new WordAdapter for display, and writes each found word to
 * user_history.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;


/**
 * Word look-up in the dictionary whose code (BTE, ETB, BTB, ETE) comes in "intentValue". With
 * "homeIntent" = "Home" the dictionary follows the script of the word instead: Bangla opens BTE,
 * anything else ETB, and a word missing there is looked up in BTB or ETE. A "searchValue" extra is
 * looked up at once.
 */
public class CheckDictionary extends AppCompatActivity
{
    private AutoCompleteTextView searchInput;
    private RecyclerView wordListView;
    private DictionaryDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Read by dictionaryFor and by the hint only when the screen was not opened from home.
     */
    private String dictionaryType;
    /**
     * True only when the homeIntent extra equals Home ignoring case; a missing extra gives false,
     * because equalsIgnoreCase is called on the literal.
     */
    private Boolean fromHome;
    /**
     * Kept as a string because it is bound as the query argument for LIMIT.
     */
    private String queryLimit;
    /**
     * Backing list of the drop-down. It is cleared on every edit and refilled by the latest query.
     */
    private ArrayList<String> suggestionWords = new ArrayList<>();
    /**
     * Written by setColumns and read by the queries in showSuggestions and addEntries, so each
     * query uses whatever the last initColumnNames call chose.
     */
    String tableName, wordColumn, wordTypeColumn, meaningColumn, definitionColumn;


    //Get data from SharedPreferences; "N/A" when the entry is absent
    private String getPreference(String prefsName, String key)
    {
        SharedPreferences preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        return preferences.getString(key, "N/A");
    }


    /**
     * The dictionary code for a word: the given one, or from home the one its script picks.
     */
    private String dictionaryFor(String word)
    {
        // For example, from home the word book gives ETB, while a word for which
        // WordAdapter.WordViewHolder.containsBengali reports true gives BTE.
        if (fromHome)
        {
            return WordAdapter.WordViewHolder.containsBengali(word) ? "BTE" : "ETB";
        }
        return dictionaryType;
    }


    // Table and column names of each dictionary, as view/UserHistory maps them
    private void initColumnNames(String code)
    {
        // Locale.US keeps upper-casing independent of the device language. Any code other than
        // BTE, ETB or BTB, ETE included, falls to en_to_en with its differently named columns.
        switch (code.toUpperCase(Locale.US))
        {
            case "BTE":
                setColumns("bn_to_eng", "bn_word", "word_type", "bn_definition");
                break;
            case "ETB":
                setColumns("en_to_bn", "en_word", "word_type", "en_definition");
                break;
            case "BTB":
                setColumns("bn_to_bn", "bn_word", "word_type", "bn_definition");
                break;
            default:
                setColumns("en_to_en", "word", "wordtype", "definition");
                break;
        }
    }

    /**
     * Every dictionary table shares the core_meaning column; only the table, word, type and
     * definition names differ.
     */
    private void setColumns(String table, String word, String wordType, String definition)
    {
        tableName = table;
        wordColumn = word;
        wordTypeColumn = wordType;
        meaningColumn = "core_meaning";
        definitionColumn = definition;
    }


    private void applyDisplaySettings()
    {
        // A missing preference reads N/A, which is not on, so by default the keep-screen-on flag
        // is cleared.
        if (getPreference("Screen", "screenStatus").equalsIgnoreCase("on"))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String textSize = getPreference("Font", "font_size");
        // When a size is stored it must parse as an integer, because parseInt throws on anything
        // else.
        if (!textSize.equalsIgnoreCase("N/A"))
        {
            searchInput.setTextSize(Integer.parseInt(textSize));
        }

        // The home screen's default when no limit is stored
        queryLimit = getPreference("WordSuggestion", "queryLimit");
        if (queryLimit.equalsIgnoreCase("N/A"))
        {
            queryLimit = "4";
        }

        if (fromHome)
        {
            searchInput.setHint("Type Bangla or English word here");
        }
        else
        {
            // BTE and BTB take Bangla input; ETB, ETE and any other code take English.
            searchInput.setHint("Type " + (dictionaryType.matches("BTE|BTB") ? "Bangla" : "English") + " word here");
        }
    }


    /**
     * Offers up to queryLimit words of the dictionary that start with the typed text.
     */
    private void showSuggestions(String text)
    {
        // Cleared before the blank check, so text made only of spaces returns without running a
        // query.
        suggestionWords.clear();
        if (text.trim().equals(""))
        {
            return;
        }
        // The dictionary is chosen again on every edit, so from home the suggestions switch tables
        // as soon as the script of the typed text changes.
        initColumnNames(dictionaryFor(text));
        try
        {
            // The prefix and the limit are bound as arguments; only the table and column names are
            // concatenated. For example, the text bo with a limit of 4 matches LIKE 'bo%' and
            // returns at most four distinct words in sorted order.
            Cursor cursor = database.rawQuery("SELECT DISTINCT " + wordColumn + " FROM " + tableName + " WHERE " + wordColumn + " LIKE ? ORDER BY " + wordColumn + " LIMIT ?", new String[]{text.trim() + "%", queryLimit});
            while (cursor.moveToNext())
            {
                suggestionWords.add(cursor.getString(0));
            }
            cursor.close();
            // A new adapter is set after each query, so the drop-down shows only this query's
            // words.
            searchInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestionWords));
        }
        catch (Exception e)
        {
            // A failed query is only logged; the suggestion list stays as it was cleared.
            e.printStackTrace();
        }
    }


    /**
     * Reads the columns by position (word, type, meaning, definition), so both queries of the
     * other addEntries must select in that order. Null type, meaning or definition values become
     * empty strings through text, and the cursor is closed once it has been read.
     */
    private void addEntries(ArrayList<WordEntry> entries, Cursor cursor)
    {
        while (cursor.moveToNext())
        {
            entries.add(new WordEntry(cursor.getString(0), text(cursor.getString(1)), new SpannableStringBuilder(text(cursor.getString(2))), text(cursor.getString(3))));
        }
        cursor.close();
    }

    // The word's entries in the dictionary of the code and in its custom words
    private void addEntries(ArrayList<WordEntry> entries, String word, String code)
    {
        // Sets the shared fields from which the next query string is built.
        initColumnNames(code);
        addEntries(entries, database.rawQuery("SELECT " + wordColumn + ", " + wordTypeColumn + ", " + meaningColumn + ", " + definitionColumn + " FROM " + tableName + " WHERE " + wordColumn + " = ?", new String[]{word}));
        // Custom words store the dictionary code itself in dictionary_type, unlike user_history,
        // which stores a language name.
        addEntries(entries, database.rawQuery("SELECT word, word_type, meaning, definition FROM custom_words WHERE word = ? AND dictionary_type = ?", new String[]{word, code}));
    }

    private static String text(String value)
    {
        return value == null ? "" : value;
    }


    /**
     * Lists every entry of the word from the dictionary and from the user's custom words of that
     * dictionary (from home, of the script's other dictionary when the first has none), and records
     * a found word in the history.
     */
    private void lookUp(String word)
    {
        // Trimmed first, so leading or trailing spaces neither miss a match nor enter the history.
        word = word.trim();
        searchInput.dismissDropDown();
        ArrayList<WordEntry> entries = new ArrayList<>();
        // Computed before the blank check because the adapter set at the end needs a code even for
        // empty input.
        String code = dictionaryFor(word);
        if (word.equals(""))
        {
            Toast.makeText(this, "Please type a word!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            addEntries(entries, word, code);
            // The fallback happens only from home and only when the first dictionary gave nothing:
            // BTE moves to BTB and ETB to ETE. For example, a word absent from ETB is searched in
            // ETE, and code then stays ETE for both the history and the adapter.
            if (entries.isEmpty() && fromHome)
            {
                code = code.equals("BTE") ? "BTB" : "ETE";
                addEntries(entries, word, code);
            }
            if (entries.isEmpty())
            {
                Toast.makeText(this, "No match found for \"" + word + "\"!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Only a word with at least one entry is recorded, under the code of the
                // dictionary that found it.
                addToHistory(word, code);
            }
        }
        // Set even on a miss or on blank input, so an empty list replaces the previous cards.
        wordListView.setAdapter(new WordAdapter(entries, code));
    }


    // One row a word and language; a repeated look-up renews its date_time
    private void addToHistory(String word, String code)
    {
        // History stores a language, not a dictionary: BTE and BTB record Bangla, while ETB and
        // ETE record English. The same word looked up in ETB and in ETE therefore shares one row.
        String language = code.matches("BTE|BTB") ? "Bangla" : "English";
        ContentValues values = new ContentValues();
        // This pattern sorts as text in time order, so date_time values can be compared as
        // strings.
        values.put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // The code tries an update first and inserts only when no row matched, so repeated
        // look-ups keep one row per word and language. The word and language are added to values
        // only for the insert.
        if (database.update("user_history", values, "word = ? AND dictionary_type = ?", new String[]{word, language}) == 0)
        {
            values.put("word", word);
            values.put("dictionary_type", language);
            database.insert("user_history", null, values);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_dictionary);

        dictionaryType = getIntent().getStringExtra("intentValue");
        fromHome = "Home".equalsIgnoreCase(getIntent().getStringExtra("homeIntent"));

        searchInput = (AutoCompleteTextView) findViewById(R.id.actvSearchWord);
        wordListView = (RecyclerView) findViewById(R.id.rvWordList);
        wordListView.setLayoutManager(new LinearLayoutManager(this));
        // Needs searchInput, fromHome and dictionaryType to be set already. It only reads
        // preferences, so it can run before the database is opened.
        applyDisplaySettings();

        // Opened once for the screen and shared by suggestions, look-ups and the history update
        // and insert.
        dbHelper = new DictionaryDatabaseHelper(this, "dictionary.sqlite");
        database = dbHelper.getReadableDatabase();

        String searchValue = getIntent().getStringExtra("searchValue");
        // The incoming word is shown and looked up before the text watcher is attached, so setting
        // it does not also trigger a suggestion query.
        if (searchValue != null)
        {
            searchInput.setText(searchValue);
            lookUp(searchValue);
        }

        searchInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every edit, including a setText from code, queries the suggestions again.
                showSuggestions(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // Picking a suggestion looks it up
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads the field rather than the picked item, which relies on the field already
                // holding the chosen suggestion when this listener runs.
                lookUp(searchInput.getText().toString());
            }
        });

        // The keyboard's search action looks up the typed word
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any other editor action returns false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    lookUp(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected void onDestroy()
    {
        // Lets the cards' adapter release its speech engines
        wordListView.setAdapter(null);
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // the home button closes this screen
        if (item.getItemId() == R.id.menu_home_button)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
