package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelrotix.www.accessibledictionaryoffline.about.AboutActivity;
import com.pelrotix.www.accessibledictionaryoffline.dev.intro;
import com.pelrotix.www.accessibledictionaryoffline.faq.FAQ;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 15: share and rate the app, about and developer info, FAQ. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void shareOffersTheStoreLinkThroughAChooser() {
        DictionaryMainActivity home = Home.start();
        shadowOf(home).clickMenuItem(R.id.shareAppLink);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.pelrotix.www.accessibledictionaryoffline"));
    }

    @Test
    public void rateOpensTheStoreAppOrSaysThereIsNone() {
        DictionaryMainActivity home = Home.start();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(home).clickMenuItem(R.id.rateApp);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + home.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "StoreActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(home).clickMenuItem(R.id.rateApp);
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void aboutClosesOnOkAndFiveVersionTapsOpenDeveloperInfo() {
        DictionaryMainActivity home = Home.start();
        AboutActivity about = Home.menu(home, R.id.about, AboutActivity.class);
        View version = about.findViewById(R.id.tvVersion);
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertEquals("Step 1 away from Developer Info!", ShadowToast.getTextOfLatestToast());
        version.performClick();
        intro developer = Home.next(about, intro.class);

        assertTrue(((TextView) developer.findViewById(R.id.introRatul)).getText().toString().startsWith("Developed By:"));
        developer.findViewById(R.id.btnOk).performClick();
        assertTrue(developer.isFinishing());
        about.findViewById(R.id.btnOKAbout).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void faqShowsQuestionsAndAnswersAndHomeClosesIt() {
        DictionaryMainActivity home = Home.start();
        FAQ faq = Home.menu(home, R.id.faq, FAQ.class);

        View content = faq.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, "Does the dictionary need the internet?", View.FIND_VIEWS_WITH_TEXT);
        content.findViewsWithText(found, "No. All four dictionaries are stored on the device", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, found.size());
        shadowOf(faq).clickMenuItem(R.id.menu_home_button);
        assertTrue(faq.isFinishing());
    }
}
