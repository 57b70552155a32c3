/*
 * Shows the about screen as a window sized to 90% of the display width and 60% of its height. The
 * OK button closes it. Tapping the version text counts down with a toast on each of the first four
 * taps, and the fifth tap opens the developer info screen.
 */
package com.pelrotix.www.accessibledictionaryoffline.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrotix.www.accessibledictionaryoffline.R;
import com.pelrotix.www.accessibledictionaryoffline.dev.intro;


public class AboutActivity extends AppCompatActivity
{
    private Button okButton;

    private TextView versionView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);



        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Example: a 1080×1920 display gives a 972×1152 window, because 1080×0.9 = 972 and
        // 1920×0.6 = 1152; the int casts drop any fraction.
        getWindow().setLayout((int)(width*.9),(int)(height*.6));



        okButton = (Button)findViewById(R.id.btnOKAbout);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });




        versionView = (TextView) findViewById(R.id.tvVersion);
        // Tapping the version five times opens the developer info screen
        versionView.setOnClickListener(new View.OnClickListener()
        {
            // The count and the toast live in this listener object, so they persist across taps
            // but start again at zero whenever onCreate builds a new listener.
            int clickCount = 0;
            Toast infoPopup = null;
            @Override
            public void onClick(View v)
            {
                clickCount++;

                if(clickCount >= 1 && clickCount<5)
                {
                    // Cancelling the previous toast stops countdown messages from queueing up when
                    // the user taps quickly.
                    if(infoPopup != null)
                    {
                        infoPopup.cancel();
                    }

                    // Tap 1 shows "Step 4 away", and tap 4 shows "Step 1 away".
                    infoPopup = Toast.makeText(AboutActivity.this, "Step "+(5-clickCount)+" away from Developer Info!", Toast.LENGTH_SHORT);
                    infoPopup.show();
                }
                else if(clickCount == 5)
                {
                    Intent i = new Intent(v.getContext(), intro.class);
                    startActivity(i);
                    // Resetting means five more taps open the screen again, and the count never
                    // goes above 5.
                    clickCount = 0;
                }
            }
        });


    }

}
