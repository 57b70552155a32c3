/*
 * Shows four category labels and forwards a tap to a screen chosen from the intentValue extra:
 * CustomWordList, UserHistory, or CustomWord for any other value. In UserHistory mode the labels
 * are rewritten, and each tap sends an order ("Alphabet" or "Date") as intentValue plus a language
 * as wordType. In the other modes each tap sends a dictionary type code (BTE, ETB, BTB or ETE).
 * Screen-on and font preferences are applied before the intent is read.
 */
package com.pelrotix.www.accessibledictionaryoffline.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrotix.www.accessibledictionaryoffline.R;
import com.pelrotix.www.accessibledictionaryoffline.view.CustomWordList;
import com.pelrotix.www.accessibledictionaryoffline.view.UserHistory;


public class DictionaryCategory extends AppCompatActivity
{


    private TextView bantoengView;
    private TextView engtobanView;
    private TextView bantobanView;
    private TextView engtoengView;


    private String categoryValue = "";
    /**
     * Set once in onCreate and read by all four click listeners when they start the next screen.
     */
    private Class targetActivity;



    /**
     * Returns "N/A" when the entry is unset.
     */
    public String getPreference(String prefsName, String key)
    {
        SharedPreferences prefs = getSharedPreferences(prefsName,MODE_PRIVATE);
        return prefs.getString(key, "N/A");
    }






    /**
     * Must run before applyDisplaySettings, which resizes these four views.
     */
    private void bindViews()
    {
        bantoengView = (TextView) findViewById(R.id.bantoengCategory);
        engtobanView = (TextView) findViewById(R.id.engtobanCategory);
        bantobanView = (TextView) findViewById(R.id.bantobanCategory);
        engtoengView = (TextView) findViewById(R.id.engtoengCategory);
    }




    private void applyDisplaySettings()
    {
        // Keep screen turned on
        String screenStatus = getPreference("Screen", "screenStatus");
        // The screen stays on only when the stored value is "on" (in any case); a missing entry or
        // any other value clears the flag.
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




         //to adjust the font start
        String font = getPreference("Font", "font_size");

         if(font.equalsIgnoreCase("N/A"))
        {
            font = "16";
        }

        // Example: with no stored size the value falls back to "16", so all four labels show at
        // 16sp.
        int TextSize = Integer.parseInt(font);

        Log.e("Font size ===> ", Integer.toString(TextSize));


        bantoengView.setTextSize(TextSize);
        engtobanView.setTextSize(TextSize);
        bantobanView.setTextSize(TextSize);
        engtoengView.setTextSize(TextSize);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_category);

        bindViews();
        applyDisplaySettings();


        getSupportActionBar().setTitle("Select Category");


        //Now check the intent value...
        categoryValue = getIntent().getStringExtra("intentValue");


        // The comparisons ignore case, so "customwordlist" also picks the list screen; any
        // unmatched value opens the word editor.
        if(categoryValue.equalsIgnoreCase("CustomWordList"))
        {
            targetActivity = CustomWordList.class;
        }
        else if(categoryValue.equalsIgnoreCase("UserHistory"))
        {
            targetActivity = UserHistory.class;
            // Labels change only in history mode; the other modes keep the layout's own text.
            bantoengView.setText("Bangla History By Alphabet");
            engtobanView.setText("Bangla History By Date");
            bantobanView.setText("English History By Alphabet");
            engtoengView.setText("English History By Date");
        }
        else
        {
            targetActivity = CustomWord.class;
        }


        bantoengView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //send value by intentValue key
                if(categoryValue.equalsIgnoreCase("UserHistory"))
                {
                    // First label: Bangla history by alphabet in history mode, otherwise type BTE.
                    startActivity(new Intent(getApplicationContext(), targetActivity).putExtra("intentValue", "Alphabet").putExtra("wordType", "Bangla"));
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), targetActivity).putExtra("intentValue", "BTE"));
                }


            }
        });




        engtobanView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //send value by intentValue key
                if(categoryValue.equalsIgnoreCase("UserHistory"))
                {
                    // Second label: Bangla history by date in history mode, otherwise type ETB.
                    startActivity(new Intent(getApplicationContext(), targetActivity).putExtra("intentValue", "Date").putExtra("wordType", "Bangla"));
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), targetActivity).putExtra("intentValue", "ETB"));
                }
            }
        });





        bantobanView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //send value by intentValue key
                if(categoryValue.equalsIgnoreCase("UserHistory"))
                {
                    // Third label: English history by alphabet in history mode, otherwise type
                    // BTB.
                    startActivity(new Intent(getApplicationContext(), targetActivity).putExtra("intentValue", "Alphabet").putExtra("wordType", "English"));
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), targetActivity).putExtra("intentValue", "BTB"));
                }
            }
        });





        engtoengView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //send value by intentValue key
                if(categoryValue.equalsIgnoreCase("UserHistory"))
                {
                    // Fourth label: English history by date in history mode, otherwise type ETE.
                    startActivity(new Intent(getApplicationContext(), targetActivity).putExtra("intentValue", "Date").putExtra("wordType", "English"));
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), targetActivity).putExtra("intentValue", "ETE"));
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        // Adds the items from menu_home, whose home item closes this screen in
        // onOptionsItemSelected.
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
                // Returning true consumes the home item; every other item goes to the superclass.
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
