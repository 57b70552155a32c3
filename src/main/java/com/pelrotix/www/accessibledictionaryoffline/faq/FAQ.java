/*
 * Shows a static FAQ layout under the title FAQ, with an action-bar home button that closes this
 * screen and returns to the one that started it.
 */
package com.pelrotix.www.accessibledictionaryoffline.faq;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.pelrotix.www.accessibledictionaryoffline.R;


/**
 * Frequently asked questions; the questions and answers are string resources in its layout.
 */
public class FAQ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);


        // Relies on the theme giving this activity an action bar, since getSupportActionBar
        // returns null when there is none.
        getSupportActionBar().setTitle("FAQ");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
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
                finish();
                return true;
            default:
                break;
        }

        // Items not handled here go to the superclass, so standard items such as Up still work.
        return super.onOptionsItemSelected(item);
    }
}
