/*
 * Tests the operator message rules of HomePageActivity by starting it several times within one
 * test and reading the Preferences it writes. Preferences persist between those starts, so each
 * start sees the version, pop count and times left by the start before. startAfter rewinds the
 * stored check time and pop time instead of moving the clock. A start's dialog is found by
 * comparing ShadowDialog's latest dialog before and after the start. Some tests serve their own
 * msg.cfg to change the message version or action.
 */
package com.fenrelin.base.okgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrelin.base.okgirl.ContentServerRule;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.g.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomePageMessageTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public ContentServerRule server = new ContentServerRule(new File("stubs/server/data"));
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HomePageActivity home;

    /**
     * Starts the home screen and waits until the feed's first page is shown, and a while more for
     * the message, which is asked for beside it; gives the dialog it popped, if any.
     */
    private Dialog start() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.homepage_recycler);
        ContentServerRule.waitFor(() -> feed.getAdapter().getItemCount() > 2);
        // The message is requested beside the feed and may come later. The test sleeps half a
        // second of real time, then runs the looper once more, so a message slower than that would
        // be missed.
        Thread.sleep(500);
        ContentServerRule.waitFor(() -> true);
        Dialog latest = ShadowDialog.getLatestDialog();
        // If the latest dialog is unchanged, this start popped nothing.
        return latest == before ? null : latest;
    }

    /**
     * Starts again as if the check interval had passed, with the last pop the given time ago.
     */
    private Dialog startAfter(long sinceLastPop) throws Exception {
        // Zeroing the check time lets the interval test pass. Setting the pop time back gives the
        // time since the last pop that the backoff compares.
        Preferences.getInstance().putLong(Preferences.lastCheckDatetimeKey, 0);
        Preferences.getInstance().putLong(Preferences.lastPopupDatetimeKey, System.currentTimeMillis() - sinceLastPop);
        return start();
    }

    private void serveMessage(String body) throws Exception {
        File data = folder.newFolder("data");
        // The message host folder holds a folder named by the package, and msg.cfg sits inside it.
        File msg = new File(data, "u.content.example/com.example.base.okgirl");
        msg.mkdirs();
        Files.write(new File(msg, "msg.cfg").toPath(), body.getBytes());
        // Only the API host and this folder are served, so this message replaces the sample one.
        server.serveApiOnly(data);
    }

    @Test
    public void aNewerMessagePopsOnceAndItsButtonOpensTheLink() throws Exception {
        AlertDialog dialog = (AlertDialog) start();
        assertEquals("New sets every day", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Open a set to see all of its photos.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A version newer than the stored one pops and starts its count at 1.
        assertEquals(1, Preferences.getInstance().getInt(Preferences.popupVersionKey));
        assertEquals(1, Preferences.getInstance().getInt(Preferences.lastPopupTimesKey));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentServerRule.waitFor(() -> true);
        // The dialog's button starts an activity through a posted click, hence the looper turn
        // before reading the started intent.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://u.content.example/", view.getDataString());

        // A second start right away falls inside the check interval, so the message is not even
        // asked for.
        assertNull(start());
    }

    @Test
    public void theSameVersionPopsAgainOnlyAfterItsBackoffAndAtMostMaxTimes() throws Exception {
        Preferences prefs = Preferences.getInstance();
        prefs.putInt(Preferences.popupVersionKey, 1);
        prefs.putInt(Preferences.lastPopupTimesKey, 1);
        // The test relies on a first repeat needing more than one day and a second more than two;
        // a minute either side of each marks the boundary.
        assertNull(startAfter(DAY - 60000));
        assertTrue(startAfter(DAY + 60000) != null);
        // Each allowed repeat raises the stored count by one, from 1 to 2 here and to 3 below.
        assertEquals(2, prefs.getInt(Preferences.lastPopupTimesKey));
        assertNull(startAfter(2 * DAY - 60000));
        assertTrue(startAfter(2 * DAY + 60000) != null);
        assertEquals(3, prefs.getInt(Preferences.lastPopupTimesKey));
        // After three pops, even a 30-day gap pops nothing, because the count has reached
        // maxPopupTimes.
        assertNull(startAfter(30 * DAY));
    }

    @Test
    public void aDownloadMessageHandsItsLinkToTheDownloadManager() throws Exception {
        // Version 3 is newer than anything stored, so this message pops. Its a value selects the
        // download action, so OK queues the link instead of opening it.
        serveMessage("{\"c\": [{\"sv\": 1, \"ev\": 1, \"v\": 3, \"t\": \"Update\", \"m\": \"A new version\", \"u\": \"http://u.content.example/okgirl.apk\", \"a\": 2}]}");
        AlertDialog dialog = (AlertDialog) start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentServerRule.waitFor(() -> true);
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager records queued requests, so the test can count them and read
        // the queued URI without any download happening.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("http://u.content.example/okgirl.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void aLoadErrorPopsNothing() throws Exception {
        // The served folder has no message host, so the load fails. onError shows nothing, and the
        // stored version stays 0.
        server.serveApiOnly(folder.newFolder("data"));
        assertNull(start());
        assertEquals(0, Preferences.getInstance().getInt(Preferences.popupVersionKey));
    }
}
