/*
 * Shows four category labels, and tapping one opens FavoritesListActivity with an "intentValue"
 * code of "BTB", "BTE", "ETB" or "ETE". The list screen uses that code to filter favorite words by
 * dictionary type. onCreate binds the labels, attaches their click listeners and then calls
 * applyDisplaySettings, which reads the keep-screen-on flag and the font size from shared
 * preferences. The home menu item only finishes this activity.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class FavoritesCatActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; applyDisplaySettings calls setTextSize on all four, so it must run
     * only after they are bound.
     */
    TextView banToEngView;
    TextView engToBanView;
    TextView banToBanView;
    TextView engToEngView;

    private SharedPreferences prefs;

    /**
     * Returns "N/A" when the key was never written, so callers test for that sentinel instead of
     * null.
     */
    public String readPreference(String preferenceName, String preferenceId) {
        // The preference file is chosen by preferenceName on every call, so prefs always holds the
        // most recently opened file.
        prefs = getSharedPreferences(preferenceName, MODE_PRIVATE);
        return prefs.getString(preferenceId, "N/A");
    }

    /**
     * The four layout methods differ only in the code string; it becomes FavoritesListActivity's
     * dictionaryType and is later passed on to CheckDictionary.
     */
    public void banBanLayout(View v) {
        Intent in = new Intent(FavoritesCatActivity.this, FavoritesListActivity.class);
        in.putExtra("intentValue", "BTB");
        startActivity(in);
    }

    public void banEngLayout(View v) {
        Intent in = new Intent(FavoritesCatActivity.this, FavoritesListActivity.class);
        in.putExtra("intentValue", "BTE");
        startActivity(in);
    }

    public void engBanLayout(View v) {
        Intent in = new Intent(FavoritesCatActivity.this, FavoritesListActivity.class);
        in.putExtra("intentValue", "ETB");
        startActivity(in);
    }

    public void engEngLayout(View v) {
        Intent in = new Intent(FavoritesCatActivity.this, FavoritesListActivity.class);
        in.putExtra("intentValue", "ETE");
        startActivity(in);
    }

    public void applyDisplaySettings() {
        String screenStatus = readPreference("Screen", "screenStatus");

        // Only the value "on", in any letter case, adds the flag; a missing key or any other value
        // clears it.
        if (!screenStatus.equalsIgnoreCase("N/A") && screenStatus.equalsIgnoreCase("on")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String fontSize = readPreference("Font", "font_size");

        // font_size is stored as text, e.g. "18" becomes 18f, which setTextSize reads as scaled
        // pixels; a non-numeric stored value would make parseFloat throw NumberFormatException.
        if (!fontSize.equalsIgnoreCase("N/A")) {
            float fontSizeF = Float.parseFloat(fontSize);
            this.banToEngView.setTextSize(fontSizeF);
            this.banToBanView.setTextSize(fontSizeF);
            this.engToBanView.setTextSize(fontSizeF);
            this.engToEngView.setTextSize(fontSizeF);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_cat);
        getSupportActionBar().setTitle("Select Category");


        banToEngView = (TextView) findViewById(R.id.bantoeng);
        engToBanView = (TextView) findViewById(R.id.engtoban);
        banToBanView = (TextView) findViewById(R.id.bantoban);
        engToEngView = (TextView) findViewById(R.id.engtoeng);


        banToEngView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banEngLayout(v);
            }
        });

        engToBanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                engBanLayout(v);
            }
        });

        banToBanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banBanLayout(v);
            }
        });

        engToEngView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                engEngLayout(v);
            }
        });

        // Runs last because it needs the four labels found above.
        applyDisplaySettings();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing returns the user to whatever activity is below this one in the back stack.
            case R.id.menu_home_button:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
