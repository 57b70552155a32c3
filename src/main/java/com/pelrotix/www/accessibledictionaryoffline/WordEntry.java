/*
 * Holds one dictionary row for WordAdapter: plain strings for the word, its type and its
 * definition, and the meaning as a SpannableStringBuilder, so its spans reach the card's TextView.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.text.SpannableStringBuilder;

public class WordEntry
{
    String word, wordType, definition;
    SpannableStringBuilder meaning;

    public WordEntry(String word, String wordType, SpannableStringBuilder meaning, String definition)
    {
        this.word = word;
        this.wordType = wordType;
        this.meaning = meaning;
        this.definition = definition;
    }

    public String getWord()
    {
        return word;
    }

    public String getWordType()
    {
        return wordType;
    }

    public SpannableStringBuilder getMeaning()
    {
        return meaning;
    }

    public String getDefinition()
    {
        return definition;
    }
}
