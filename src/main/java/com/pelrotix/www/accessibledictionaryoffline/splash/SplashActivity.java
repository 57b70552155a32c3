/*
 * Shows a splash screen whose progress bar fills on a background thread, then starts
 * DictionaryMainActivity and closes itself. onCreate looks up the bar before it starts the thread,
 * because animateProgress writes to it. The thread runs the animation, then the launch, then
 * finish, in that order.
 */
package com.pelrotix.www.accessibledictionaryoffline.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.pelrotix.www.accessibledictionaryoffline.DictionaryMainActivity;
import com.pelrotix.www.accessibledictionaryoffline.R;

public class SplashActivity extends AppCompatActivity {
    private static int splashDelay = 1500;

    private ProgressBar progressBar;

    private void animateProgress()
    {
        // i takes the values 0, 2, …, 98, so there are 50 updates 50 ms apart, about 2.5 seconds
        // in all. The bar never receives the value 100.
        for(int i=0; i<100; i+=2)
        {
            try
            {
                Thread.sleep(50);
                progressBar.setProgress(i);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void openDictionary()
    {
        Intent intent = new Intent(SplashActivity.this, DictionaryMainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Fill the progress bar in the background, then move on to the main screen
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                animateProgress();
                openDictionary();
                // Finishing removes the splash from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        });
        timerThread.start();
    }
}
