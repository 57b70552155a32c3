/*
 * Shows a developer information screen with two text views, each filled from an HTML snippet
 * holding a name, two profile links and an email. Links are made tappable, and both the OK button
 * and the action bar's home item close the screen.
 */
package com.pelrotix.www.accessibledictionaryoffline.dev;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrotix.www.accessibledictionaryoffline.R;


public class intro extends AppCompatActivity {

    private Button okButton;
    private TextView developerView;
    private TextView contributorView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);


        getSupportActionBar().setTitle("Developer Information");


        // developer intro

        developerView = (TextView) findViewById(R.id.introRatul);
        // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps; without
        // it the links would be styled but inert.
        developerView.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns <b> into bold and <br> into line breaks; the email is plain text,
        // not an anchor, so it is not tappable.
        developerView.setText(Html.fromHtml("<b>Developed By:</b>"+"<br>"+"Jane Doe"+"<br>"+"Facebook: <a href=\"https://profile.example/jane.doe\">JaneDoe</a>"+"<br>"+"LinkedIn: <a href=\"https://profile.example/in/jane-doe/\">JaneDoe</a>"+"<br>"+"Email: jane.doe@mail.example"));



        // contributor intro

        contributorView = (TextView) findViewById(R.id.introAsif);
        // Same treatment as the developer view: set the movement method so the contributor's
        // anchors open when tapped.
        contributorView.setMovementMethod(LinkMovementMethod.getInstance());
        contributorView.setText(Html.fromHtml("<b>Contribution:</b>"+"<br>"+"John Roe"+"<br>"+"Facebook: <a href=\"https://profile.example/john.roe/\">JohnRoe</a>"+"<br>"+"LinkedIn: <a href=\"https://profile.example/in/john-roe/\">JohnRoe</a>"+"<br>"+"Email: john.roe@mail.example"));






        // buttons

        okButton = (Button)findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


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
        // Only the home item is handled here; every other item falls through to the default
        // handling.
        switch (item.getItemId())
        {
            // the home button closes this screen
            case R.id.menu_home_button:
                // Returning true marks the item as consumed, so the superclass does not handle it.
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
