/*
 * Shows a list of WordEntry items as cards in a RecyclerView, each with a word, its type, a
 * meaning and a definition. onCreateViewHolder inflates a card and records its holder.
 * onBindViewHolder fills the card and sets the favorite icon from a lookup in the favorite_words
 * table. Each holder owns a TextToSpeech engine and click handlers that toggle the favorite row,
 * speak the word and its meaning, or open CustomPopup with share text. The adapter keeps every
 * holder so that onDetachedFromRecyclerView can shut all their speech engines down.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class WordAdapter extends RecyclerView.Adapter
{
    private ArrayList<WordEntry> wordList;
    private String dictionaryType;
    Context context;
    /**
     * Static, so one instance is shared by every holder; getPreference reassigns it on each call.
     */
    static SharedPreferences preferences;
    Boolean firstLoad = true;
    DictionaryDatabaseHelper dbHelper;
    SQLiteDatabase database;
    /** Every holder made, so their speech engines can be shut down with the list. */
    private ArrayList<WordViewHolder> holders = new ArrayList<>();

    public WordAdapter(ArrayList<WordEntry> wordList, String dictionaryType)
    {
        this.wordList = wordList;
        this.dictionaryType = dictionaryType;
    }

    @Override
    public int getItemCount()
    {
        return wordList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        // Called when the list gets another adapter or none, as CheckDictionary does at destroy
        for (WordViewHolder holder : holders)
        {
            holder.tts.shutdown();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
    {
        bindWord((WordAdapter.WordViewHolder)holder, i);
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder
    {
        TextView wordText, wordTypeText, wordTypeTitle, meaningText, meaningTitle, meaningDetail;
        ImageButton pronounceButton, shareButton, favoriteButton;
        RelativeLayout expandableLayout;
        LinearLayout meaningLayout,wordTypeLayout;
        int ttsLanguageResult;
        TextToSpeech tts;
        String language, country, localeTag, shareText, favoriteWord;
        float textSize;
        private String dictionaryType;
        /**
         * Static, so it holds the position bound most recently by any holder, not this holder's
         * own position.
         */
        public static int currentPosition;
        DictionaryDatabaseHelper dbHelper;
        SQLiteDatabase database;

        // Returns true when the text has a code point in the range U+0980..U+09E0 (Bengali script)
        public static boolean containsBengali(String word)
        {
            boolean flag = false;
            // Steps by code point, so a character outside the BMP (a surrogate pair) moves the
            // index by two, and an empty string returns false. For example, "book" gives false and
            // "ক" (U+0995) gives true.
            for(int index=0; index < word.length();)
            {
                int codePoint = word.codePointAt(index);
                if(codePoint >= 0x0980 && codePoint <= 0x09E0)
                {
                    flag = true;
                    break;
                }
                index += Character.charCount(codePoint);
            }
            return flag;
        }

        public WordViewHolder(View itemView, String dictionaryType)
        {
            super(itemView);
            this.dictionaryType = dictionaryType;
            expandableLayout = (RelativeLayout) itemView.findViewById(R.id.expandableLayout);
            meaningLayout = (LinearLayout) itemView.findViewById(R.id.meaningLinear);
            wordTypeLayout = (LinearLayout) itemView.findViewById(R.id.wordTypeLinear);
            wordText = (TextView) itemView.findViewById(R.id.wordtext);
            wordTypeText = (TextView) itemView.findViewById(R.id.wordTypetext);
            wordTypeTitle = (TextView) itemView.findViewById(R.id.wordTypeTitle);
            meaningText = (TextView) itemView.findViewById(R.id.meaningtext);
            meaningTitle = (TextView) itemView.findViewById(R.id.meaningTitle);
            meaningDetail = (TextView) itemView.findViewById(R.id.meaningdetail);
            favoriteButton = (ImageButton) itemView.findViewById(R.id.btnFavortie);
            shareButton = (ImageButton) itemView.findViewById(R.id.btnShare);
            pronounceButton = (ImageButton) itemView.findViewById(R.id.btnPronounce);
            // Runs before the TextToSpeech engine is created below, so language and country
            // already hold en and US when onInit builds a Locale from them.
            applyPreferences();
            // Toggles the word in the favorite list
            favoriteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    favoriteWord = wordText.getText() + ",";
                    try
                    {
                        // Each click opens its own helper, which first copies the dictionary asset
                        // if the database file is missing, and closes it once the toggle is done.
                        dbHelper = new DictionaryDatabaseHelper(itemView.getContext(), "dictionary.sqlite");
                        database = dbHelper.getReadableDatabase();
                        // The word is matched exactly, so a word differing only in case or with
                        // "%" or "_" in it is another favorite.
                        Cursor cursor = database.rawQuery("SELECT word FROM favorite_words WHERE word = ? AND dictionary_type LIKE ?", new String[]{wordText.getText().toString(), String.valueOf(dictionaryType)});
                        // No matching row means the word is not a favorite yet, so a row is added
                        // and the icon turns pink; otherwise rows with the same word and type are
                        // deleted and the white icon returns.
                        if (cursor.getCount() == 0)
                        {
                            database.execSQL("INSERT INTO favorite_words (_id, word, dictionary_type) VALUES(null, ?, ?)", new Object[]{wordText.getText().toString(), String.valueOf(dictionaryType)});
                            Toast.makeText(itemView.getContext(), "Word \""+wordText.getText()+"\" added to favorite list!", Toast.LENGTH_SHORT).show();
                            favoriteButton.setImageResource(R.drawable.ico_loved_pink);
                        } else
                        {
                            database.execSQL("DELETE FROM favorite_words WHERE word = ? AND dictionary_type LIKE ?", new Object[]{wordText.getText().toString(), String.valueOf(dictionaryType)});
                            Toast.makeText(itemView.getContext(), "Word \""+wordText.getText()+"\" removed from favorite list!", Toast.LENGTH_SHORT).show();
                            favoriteButton.setImageResource(R.drawable.baseline_favorite_white_24);
                        }
                        Log.d("Value ===>> ", dictionaryType);
                        cursor.close();
                        dbHelper.close();
                    }
                    catch (Exception ex)
                    {
                        // A database failure is only printed: no toast is shown and the icon stays
                        // as it was.
                        ex.printStackTrace();
                    }
                }
            });
            tts = new TextToSpeech(itemView.getContext(), new TextToSpeech.OnInitListener()
            {
                @Override
                public void onInit(int status)
                {
                    // On failure no Locale is set here and the user only sees a toast; the
                    // pronounce handler still calls setLanguage itself on each click.
                    if (status == TextToSpeech.SUCCESS)
                    {
                        Locale locale = new Locale(language, country);
                        ttsLanguageResult = tts.setLanguage(locale);
                    }
                    else
                    {
                        Toast.makeText(itemView.getContext(), "Feature not supported or installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Speaks the word, then its meaning in the matching language
            pronounceButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The word's script picks bn-BD or en-US, e.g. "ক" gives bn-BD and "book"
                    // gives en-US. The result of setLanguage then decides whether to speak or to
                    // ask for voice data.
                    language = containsBengali(wordText.getText().toString()) ? "bn" : "en";
                    country = containsBengali(wordText.getText().toString()) ? "BD" : "US";
                    ttsLanguageResult = tts.setLanguage(new Locale(language, country));
                    if (ttsLanguageResult == TextToSpeech.LANG_MISSING_DATA || ttsLanguageResult == TextToSpeech.LANG_NOT_SUPPORTED)
                    {
                        Toast.makeText(itemView.getContext(), "TTS is not installed on your device!", Toast.LENGTH_SHORT).show();
                        Intent installIntent = new Intent();
                        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        // Opens the system activity that installs speech data after the toast;
                        // nothing is spoken on this click.
                        itemView.getContext().startActivity(installIntent);
                    } else
                    {
                        // QUEUE_FLUSH drops anything still being spoken from an earlier click, and
                        // the meaning parts below are queued after the word with QUEUE_ADD.
                        tts.speak(wordText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                        if (!meaningText.getText().toString().equalsIgnoreCase(""))
                        {
                            tts.setLanguage(new Locale("en","US"));
                            try
                            {
                                // A meaning in Bengali script alone is spoken whole in bn-BD,
                                // whatever language the word itself used; one that also has Latin
                                // letters is spoken word by word, each in its own language.
                                if (containsBengali(meaningText.getText().toString().replaceAll("\\p{P}", "")) && !meaningText.getText().toString().matches("(?s).*[A-Za-z].*"))
                                {
                                    tts.setLanguage(new Locale("bn","BD"));
                                    tts.speak(meaningText.getText().toString(), TextToSpeech.QUEUE_ADD, null);
                                }else if(containsBengali(meaningText.getText().toString().replaceAll("\\p{P}","")))
                                {
                                    // Splits on single spaces and picks the language for each
                                    // piece, so "book বই" speaks "book" in en-US and "বই" in
                                    // bn-BD. This leaves language and country set to the last
                                    // piece's values.
                                    String[] words = meaningText.getText().toString().split(" ");
                                    for(int i=0; i < words.length; i++)
                                    {
                                        language = containsBengali(words[i]) ? "bn" : "en";
                                        country = containsBengali(words[i]) ? "BD" : "US";
                                        tts.setLanguage(new Locale(language, country));
                                        tts.speak(words[i],TextToSpeech.QUEUE_ADD,null);
                                    }
                                }
                                else
                                {
                                    // A meaning with no code point in the Bengali range is spoken
                                    // whole in en-US.
                                    tts.setLanguage(new Locale("en","US"));
                                    tts.speak(meaningText.getText().toString(), TextToSpeech.QUEUE_ADD, null);
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Builds three labelled lines from the card's current text and hands them to
                    // CustomPopup as the DATA_TO_SHARE extra.
                    shareText = "WORD : "+wordText.getText()+"\nMEANING : "+meaningText.getText()+"\nDEFINITION : "+meaningDetail.getText();
                    Intent shareIntent = new Intent(itemView.getContext(), CustomPopup.class);
                    shareIntent.putExtra("DATA_TO_SHARE", shareText);
                    itemView.getContext().startActivity(shareIntent);
                }
            });
        }

        public void applyPreferences()
        {
            // Resets the speech locale fields to en-US before the font size is read.
            localeTag = "en-US";
            language = "en";
            country = "US";
            String fontSize = getPreference("Font", "font_size");
            // N/A means the key was never saved, so the layout's sizes stay. A saved value goes
            // through Float.parseFloat, which throws on text that is not a number, and is applied
            // in scaled pixels to the word, type, meaning and definition texts.
            if (!fontSize.equalsIgnoreCase("N/A"))
            {
                textSize = Float.parseFloat(fontSize);
                wordText.setTextSize(textSize);
                wordTypeText.setTextSize(textSize);
                meaningText.setTextSize(textSize);
                meaningDetail.setTextSize(textSize);
            }
        }
        public String getPreference(String file, String key)
        {
            // Reads the named private preferences file through the context that AppContextProvider
            // gives, returning N/A when the key is absent.
            preferences = AppContextProvider.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
            return preferences.getString(key, "N/A");
        }
    }

    public WordAdapter.WordViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // Kept so bindWord can open the database helper with it; RecyclerView binds only holders
        // it has created, so this is set before any bind.
        context = parent.getContext();
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_row, parent, false);
        final WordAdapter.WordViewHolder viewHolder = new WordAdapter.WordViewHolder(view, dictionaryType);
        // Recorded so onDetachedFromRecyclerView can shut down this holder's speech engine.
        holders.add(viewHolder);
        viewHolder.expandableLayout.setVisibility(View.VISIBLE);
        // Fades the expandable part to full opacity over 1000 ms; the view animator starts on its
        // own, without a start call.
        viewHolder.expandableLayout.animate().alpha(1f).setDuration(1000);
        firstLoad = false;
        return viewHolder;
    }

    public void bindWord(WordAdapter.WordViewHolder viewHolder, int i)
    {
        // Assigned through the instance, but the field is static and shared by all holders.
        viewHolder.currentPosition = i;
        TextView wordText = viewHolder.wordText;
        TextView meaningText = viewHolder.meaningText;
        TextView wordTypeText = viewHolder.wordTypeText;
        wordText.setText(wordList.get(i).getWord());
        // The meaning is a SpannableStringBuilder; LinkMovementMethod makes any link spans in it
        // clickable.
        meaningText.setMovementMethod(LinkMovementMethod.getInstance());
        meaningText.setText(wordList.get(i).getMeaning());
        // A meaning that is blank after trimming hides its whole section. The word type below is
        // tested without trimming, so a type made only of spaces still shows.
        if(!meaningText.getText().toString().trim().equalsIgnoreCase(""))
        {
            viewHolder.meaningLayout.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.meaningLayout.setVisibility(View.GONE);
        }
        if(!wordList.get(i).getWordType().equalsIgnoreCase(""))
        {
            wordTypeText.setText(wordList.get(i).getWordType());
            viewHolder.wordTypeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.wordTypeLayout.setVisibility(View.GONE);
        }
        viewHolder.meaningDetail.setText(wordList.get(i).getDefinition());
        Cursor cursor = null;
        try
        {
            // A new helper is made on each bind and copies the asset first when the database file
            // is missing. The query matches the exact word text, with the dictionary type used as
            // a LIKE pattern.
            dbHelper = new DictionaryDatabaseHelper(context, "dictionary.sqlite");
            database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery("SELECT word FROM favorite_words WHERE word = ? AND dictionary_type LIKE ?", new String[]{wordText.getText().toString(), String.valueOf(dictionaryType)});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // A failed lookup leaves cursor null and shows the white icon, as does a word with no
        // favorite row.
        if (cursor != null && cursor.moveToNext())
        {
            viewHolder.favoriteButton.setImageResource(R.drawable.ico_loved_pink);
        }
        else
        {
            viewHolder.favoriteButton.setImageResource(R.drawable.baseline_favorite_white_24);
        }
        // The helper is closed only when the query returned a cursor.
        if (cursor != null)
        {
            cursor.close();
            dbHelper.close();
        }
    }
}
