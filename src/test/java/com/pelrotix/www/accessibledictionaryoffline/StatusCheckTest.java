package com.pelrotix.www.accessibledictionaryoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import statusserver.StatusServer;

/** Job 3: the remote status check at every start of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StatusCheckTest {
    private StatusServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private String serve(String status) throws Exception {
        server = new StatusServer(0, Collections.singletonList(new String[]{"YOUR_APP_ID", "YOUR_API_TOKEN", status, "Service paused", "Please update the app."}));
        return "http://127.0.0.1:" + server.getPort() + "/app/library/";
    }

    private static boolean alertShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing();
    }

    @Test
    public void statusOtherThanOkShowsTheServersTitleAndMessage() throws Exception {
        Home.start(serve("blocked"));

        assertTrue(alertShown());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Service paused", ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Please update the app.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void statusOkShowsNoAlert() throws Exception {
        Home.start(serve("ok"));

        assertFalse(alertShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreachableServerLeavesTheHomeScreenUp() {
        DictionaryMainActivity home = Home.start(Home.NO_SERVER);

        assertFalse(alertShown());
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeScreenClosedBeforeTheAnswerShowsNoAlert() throws Exception {
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Home.build(serve("blocked")).setup().pause().stop().destroy();

        background.get(0).run();
        Home.idle();
        assertFalse(alertShown());
    }
}
