/*
 * Lets the user add or edit a custom dictionary entry (word, word type, meaning, definition) in
 * the custom_words table, scoped to one dictionary type. onCreate reads the type and an optional
 * word to edit from the intent, binds the views, applies the screen, hint, suggestion-limit and
 * font preferences, and then opens the database. This order matters: the settings step reads
 * dictionaryType and the bound views, and loading needs the helper. Typing refreshes prefix
 * suggestions, picking one loads its fields, and Save validates the input and then inserts or
 * updates. Every query method reassigns the shared database and cursor fields.
 */
package com.pelrotix.www.accessibledictionaryoffline.more;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrotix.www.accessibledictionaryoffline.DictionaryDatabaseHelper;
import com.pelrotix.www.accessibledictionaryoffline.R;

import java.util.ArrayList;


public class CustomWord extends AppCompatActivity
{

    //Starting the declaration
    private AutoCompleteTextView wordInput;
    private EditText wordTypeInput;
    private EditText meaningInput;
    private EditText definitionInput;
    private Button saveButton;
    private Button clearButton;
    private TextView wordTitle;
    private TextView wordTypeTitle;
    private TextView meaningTitle;
    private TextView definitionTitle;
    /**
     * Replaced in onCreate by the intent extra, which can be null when the screen is opened for a
     * new word.
     */
    private String modifyWord = "";
    private DictionaryDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private Cursor cursor;
    private String databaseName;
    private String dictionaryType;
    /**
     * Backing list for suggestionAdapter; it is cleared and refilled on every keystroke.
     */
    private ArrayList<String> suggestionWords;
    /**
     * Bangla for types BTE and BTB, English otherwise; Save reuses it when it resets the word
     * hint.
     */
    private String hintLanguage;
    /**
     * Kept as text because it is appended straight into the SQL LIMIT clause; it defaults to "5"
     * when the preference is absent.
     */
    private String queryLimit;
    private ArrayAdapter suggestionAdapter;


    public CustomWord()
    {
        cursor = null;
    }


    //Get data from SharedPreferences
    private String getPreference(String prefsName, String key)
    {
        // "N/A" comes back when the entry is absent, and callers test for that.
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        return prefs.getString(key, "N/A");
    }




    /**
     * Lists up to queryLimit custom words of the current type that start with the typed text, then
     * installs a new adapter so the dropdown shows them. Example: typing "ap" binds "ap%", which
     * can list "apple" and "apricot". Any exception is printed and the method returns normally.
     */
    private void showSuggestions(String word)
    {
        suggestionWords.clear();
        database = dbHelper.getReadableDatabase();

        String query = "SELECT word FROM custom_words WHERE word LIKE ? and dictionary_type like ? LIMIT "+ queryLimit;
        try
        {
            // The trailing % gives prefix matching, and SQLite's LIKE ignores ASCII case by
            // default, so typing "Ap" also lists "apple".
            cursor = database.rawQuery(query, new String[]{word + "%", dictionaryType});

            while (cursor.moveToNext())
            {
                suggestionWords.add(cursor.getString(cursor.getColumnIndex("word")));
            }
            cursor.close();
            // A fresh adapter is built on each call so that the dropdown reflects the list just
            // loaded.
            suggestionAdapter = new ArrayAdapter (this,android.R.layout.simple_dropdown_item_1line, suggestionWords);

            //Set adapter
            wordInput.setAdapter(suggestionAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Fills the meaning, definition and word type fields from rows whose word equals the argument
     * exactly (case-sensitive =) within the current type. It returns false and leaves the fields
     * untouched when nothing matches. If several rows match, the last one read wins, because each
     * loop pass overwrites the fields.
     */
    private Boolean loadWord(String word)
    {
        database = dbHelper.getReadableDatabase();

        String query = "SELECT word, meaning, definition, word_type FROM custom_words WHERE word = ? and dictionary_type like ?";
        try
        {
            cursor = database.rawQuery(query, new String[]{word, dictionaryType});


            if(cursor.getCount() == 0)
            {
                cursor.close();
                return false;
            }
            else
            {
                while(cursor.moveToNext())
                {
                    meaningInput.setText(cursor.getString(cursor.getColumnIndex("meaning")));
                    definitionInput.setText(cursor.getString(cursor.getColumnIndex("definition")));
                    wordTypeInput.setText(cursor.getString(cursor.getColumnIndex("word_type")));
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }



    /**
     * Must run after setContentView and before applyDisplaySettings, which reads these fields.
     */
    private void bindViews()
    {
        suggestionWords = new ArrayList<>();
        wordInput = (AutoCompleteTextView) findViewById(R.id.actvCustomWord);
        wordTypeInput = (EditText) findViewById(R.id.etCustomWordType);
        meaningInput = (EditText) findViewById(R.id.etCustomMeaning);
        definitionInput = (EditText) findViewById(R.id.etCustomDefinition);
        saveButton = (Button) findViewById(R.id.btnSaveCustomWord);
        clearButton = (Button) findViewById(R.id.btnClearCustomWord);
        wordTitle = (TextView) findViewById(R.id.tvCustomWordTitle);
        wordTypeTitle = (TextView) findViewById(R.id.tvCustomWordTypeTitle);
        meaningTitle = (TextView) findViewById(R.id.tvCustomMeaningTitle);
        definitionTitle = (TextView) findViewById(R.id.tvCustomDefinitionTitle);
    }


    /**
     * Reads preferences stored under "Screen", "WordSuggestion" and "Font"; each missing entry
     * comes back as "N/A" and falls back to a default.
     */
    private void applyDisplaySettings()
    {
        //adjustment setup started...

        //resize the layout when the keyboard shows
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);



        // Keep screen turned on
        String screenStatus = getPreference("Screen", "screenStatus");
        // Keep-screen-on is added only when the stored value is "on" (in any case); a missing
        // entry or any other value clears the flag.
        if(screenStatus.equalsIgnoreCase("N/A"))
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            if(screenStatus.equalsIgnoreCase("on"))
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }



        //Setup hint for the input fields

        if (dictionaryType.matches("BTE") || dictionaryType.matches("BTB")) {
            hintLanguage = "Bangla";
        } else {
            hintLanguage ="English";
        }
        wordInput.setHint("Type "+hintLanguage+" word here");

        meaningInput.setHint("Type word meaning here");
        definitionInput.setHint("Type definition here");



        // limit quantity
        queryLimit = getPreference("WordSuggestion", "queryLimit");

        // "N/A" means no limit was saved, so suggestions fall back to 5 rows.
        if (queryLimit.equalsIgnoreCase("N/A")) {
            queryLimit = "5";
        }





        //Setup text size (in sp)
        String textSize = getPreference("Font", "font_size");

        if(textSize.equalsIgnoreCase("N/A"))
        {
            textSize = "16";
        }

        // Example: a stored "20" sets every input, button and title below to 20sp, since
        // setTextSize(int) uses sp units. A non-numeric value would make parseInt throw.
        int textSizeInt = Integer.parseInt(textSize);

        wordInput.setTextSize(textSizeInt);
        wordTypeInput.setTextSize(textSizeInt);
        meaningInput.setTextSize(textSizeInt);
        definitionInput.setTextSize(textSizeInt);
        saveButton.setTextSize(textSizeInt);
        clearButton.setTextSize(textSizeInt);
        wordTitle.setTextSize(textSizeInt);
        wordTypeTitle.setTextSize(textSizeInt);
        meaningTitle.setTextSize(textSizeInt);
        definitionTitle.setTextSize(textSizeInt);

        //adjustment setup done..
    }


    /**
     * Creates the helper for dictionary.sqlite, then calls refreshDatabase before openDatabase.
     * Any exception is printed and onCreate carries on.
     */
    private void initDatabase()
    {
        //Declare database variables
        databaseName = "dictionary.sqlite";
        dbHelper = new DictionaryDatabaseHelper(this, databaseName);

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



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_word);


        //Receive intent value
        dictionaryType = getIntent().getStringExtra("intentValue");
        //Now setup functionalities
        bindViews();
        applyDisplaySettings();
        initDatabase();

        getSupportActionBar().setTitle("New Custom Word");

        modifyWord = getIntent().getStringExtra("modifyWord");
        // A non-empty modifyWord switches to edit mode: the word is shown but locked, its stored
        // fields are loaded, the title changes and focus moves to meaning.
        if(modifyWord != null && !modifyWord.equalsIgnoreCase(""))
        {
            // No text watcher is attached yet, because it is added below, so this setText runs no
            // suggestion query.
            wordInput.setText(modifyWord);
            wordInput.dismissDropDown();
            // Disabled so that the word cannot change while editing; the Clear button checks
            // isEnabled to keep the locked word.
            wordInput.setEnabled(false);
            loadWord(modifyWord);
            getSupportActionBar().setTitle("Edit Custom Word");
            meaningInput.requestFocus();
            meaningInput.setSelected(true);
        }





        wordInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs a database query on every text change, deletions included.
                showSuggestions(s.toString());



                // Emptying the word also empties the other three fields; matches("") is true only
                // for the empty string.
                if(wordInput.getText().toString().matches(""))
                {
                    meaningInput.setText("");
                    definitionInput.setText("");
                    wordTypeInput.setText("");

                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });



        wordInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // By the time this listener runs, the chosen suggestion has already replaced the
                // input text, so that text is the word to load.
                loadWord(wordInput.getText().toString());
            }
        });




        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks run in field order and stop at the first blank field. Trimming makes
                // whitespace-only input count as blank. Word type is not checked, so it may be
                // left empty.
                if(wordInput.getText().toString().trim().matches(""))
                {
                    Toast.makeText(CustomWord.this, "Please fill all the input fields!", Toast.LENGTH_SHORT).show();
                    wordInput.setHint("Type "+hintLanguage+" word here");
                    // Recolouring the hint with the warning colour marks the blank field,
                    // alongside the toast and the focus change.
                    wordInput.setHintTextColor(getResources().getColor(R.color.warningTextColor));
                    wordInput.setSelected(true);
                    wordInput.requestFocus();
                    return;
                }
                else if(meaningInput.getText().toString().trim().matches(""))
                {
                    Toast.makeText(CustomWord.this, "Please fill all the input fields!", Toast.LENGTH_SHORT).show();
                    meaningInput.setHint("Type a meaning here");
                    meaningInput.setHintTextColor(getResources().getColor(R.color.warningTextColor));
                    meaningInput.setSelected(true);
                    meaningInput.requestFocus();
                    return;
                }
                else if(definitionInput.getText().toString().trim().matches(""))
                {
                    Toast.makeText(CustomWord.this, "Please fill all the input fields!", Toast.LENGTH_SHORT).show();
                    definitionInput.setHint("Type definition here");
                    definitionInput.setHintTextColor(getResources().getColor(R.color.warningTextColor));
                    definitionInput.setSelected(true);
                    definitionInput.requestFocus();
                    return;
                }
                saveWord();
            }
        });




        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Word type, meaning and definition are always cleared. The word is cleared, and
                // takes focus, only when it is editable, so edit mode keeps its locked word.
                wordTypeInput.setText("");
                meaningInput.setText("");
                definitionInput.setText("");

                meaningInput.setSelected(true);
                meaningInput.requestFocus();

                if (wordInput.isEnabled()) {
                    wordInput.setText("");
                    wordInput.setSelected(true);
                    wordInput.requestFocus();
                }
            }
        });




    }



    /**
     * Inserts a new row, or updates the first row whose word matches, within this dictionary type.
     * The match ignores ASCII case and takes % and _ as plain characters. All values are trimmed,
     * e.g. " apple " is stored as "apple". On error it shows a toast and returns false.
     */
    private Boolean saveWord()
    {
        database = dbHelper.getReadableDatabase();

        String query = "SELECT _id FROM custom_words WHERE word = ? COLLATE NOCASE and dictionary_type like ?";

        try
        {
            // COLLATE NOCASE lets "Apple" find a stored "apple", so saving a different case
            // updates that row instead of adding a second one.
            cursor = database.rawQuery(query, new String[]{wordInput.getText().toString().trim(), dictionaryType});
            if(cursor.getCount() == 0)
            {
                String insertQuery = "INSERT INTO custom_words(word, meaning, definition, word_type, dictionary_type) VALUES(?, ?, ?, ?, ?)";
                database.execSQL(insertQuery, new Object[]{wordInput.getText().toString().trim(), meaningInput.getText().toString().trim(), definitionInput.getText().toString().trim(), wordTypeInput.getText().toString().trim(), dictionaryType});
                Toast.makeText(this, "New data saved successfully!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The row's _id is read so that the update targets that single row.
                cursor.moveToFirst();
                int rowId = cursor.getInt(cursor.getColumnIndex("_id"));

                String updateQuery = "UPDATE custom_words SET word = ?, meaning = ?, definition = ?, word_type = ? WHERE _id = "+rowId;
                // The word column is rewritten too, so saving "Apple" over "apple" changes the
                // stored spelling; dictionary_type is left unchanged.
                database.execSQL(updateQuery, new Object[]{wordInput.getText().toString().trim(), meaningInput.getText().toString().trim(), definitionInput.getText().toString().trim(), wordTypeInput.getText().toString().trim()});
                Toast.makeText(this, "Data updated successfully!", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(this, "Data could not be saved!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        // Adds the items from menu_home, whose home item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // the home button closes this screen
            case R.id.menu_home_button:
                // Returning true marks the home item as consumed; every other item goes to the
                // superclass.
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }




}
