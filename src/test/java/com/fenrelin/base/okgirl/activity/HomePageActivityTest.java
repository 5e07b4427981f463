/*
 * Drives HomePageActivity against folders served by ContentServerRule, waiting on the feed
 * adapter's item count rather than on fixed times. The count always includes a header row and a
 * footer row, which dataCount subtracts. footerHeight forces a layout and reads the footer's shown
 * state as its row height: WRAP_CONTENT when shown, 0 when hidden. Several tests write their own
 * host folders into a temporary folder to control what the API answers, including a failing
 * default host and broken backup lists.
 */
package com.fenrelin.base.okgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrelin.base.okgirl.ContentServerRule;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.application.OkGirlApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    @Rule
    public ContentServerRule server = new ContentServerRule(new File("stubs/server/data"));

    private RecyclerView feed;

    private ActivityController<HomePageActivity> home;

    private void open() throws Exception {
        home = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity activity = home.get();
        feed = (RecyclerView) activity.findViewById(R.id.homepage_recycler);
        // A count above 2 means at least one data row besides the header and footer, so the first
        // page has arrived.
        ContentServerRule.waitFor(() -> feed.getAdapter().getItemCount() > 2);
    }

    private int dataCount() {
        return feed.getAdapter().getItemCount() - 2;
    }

    /**
     * Scrolls to the footer row in one layout pass, with no looper turn in which a page could
     * arrive, and gives its height.
     */
    private int footerHeight() {
        int last = feed.getAdapter().getItemCount() - 1;
        feed.scrollToPosition(last);
        // Measuring and laying out at the current size makes the scroll take effect now, instead
        // of on a later frame in which the next page could already change the footer.
        feed.measure(View.MeasureSpec.makeMeasureSpec(feed.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(feed.getHeight(), View.MeasureSpec.EXACTLY));
        feed.layout(feed.getLeft(), feed.getTop(), feed.getRight(), feed.getBottom());
        return feed.findViewHolderForAdapterPosition(last).itemView.getLayoutParams().height;
    }

    @Test
    public void firstPageShowsCardsWithDateHeaders() throws Exception {
        // 12:00 UTC, the time of the first sets, is 21:00 the same day in Tokyo
        TimeZone zone = TimeZone.getDefault();
        // The zone is set only while the rows are formatted and is restored at once, so other
        // tests keep the JVM default. Rows already bound keep the dates from this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            open();
        } finally {
            TimeZone.setDefault(zone);
        }
        // The first page is PAGE_SIZE, ten sets.
        assertEquals(10, dataCount());
        TextView date = (TextView) feed.getChildAt(0).findViewById(R.id.text_update_time);
        assertEquals("Updated 2025.12.15", date.getText().toString());
        assertEquals(View.GONE, feed.getChildAt(1).findViewById(R.id.layout_sticky_header_view).getVisibility());
    }

    @Test
    public void loadMoreFetchesTheNextPageAndHidesAfterTheLast() throws Exception {
        open();
        // Reaching the footer also fires the load of the next page. The sample data holds 14 sets,
        // so page two brings 4, and the last page hides the footer to height 0.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, footerHeight());
        ContentServerRule.waitFor(() -> dataCount() == 14);
        assertEquals(0, footerHeight());
    }

    @Test
    public void loadMoreStillWorksAfterTheViewerHidItsOwnFooter() throws Exception {
        open();
        // Pausing first matches leaving the home screen. The viewer's thumbnail strip hides the
        // shared footer, and home.resume must show it again for paging to continue.
        home.pause();
        Intent intent = new Intent(home.get(), PhotoActivity.class);
        intent.putExtra(PhotoActivity.EXTRA_UUID, "set01");
        intent.putExtra(PhotoActivity.EXTRA_ID, 101L);
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        ContentServerRule.waitFor(() -> viewer.findViewById(R.id.photo_img_download).getVisibility() == View.VISIBLE);
        viewer.finish();
        home.resume();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, footerHeight());
        ContentServerRule.waitFor(() -> dataCount() == 14);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void failedRequestMovesToTheNextBackupUrlAndRetries() throws Exception {
        // The temporary root has no folder for the default API host, so the first page request
        // fails, and the retry goes to this backup host.
        File backup = new File(folder.getRoot(), "backup.sample.example");
        backup.mkdirs();
        Files.write(new File(backup, "sets.json").toPath(),
                ("[{\"uid\": \"b1\", \"id\": 1, \"c\": 1, \"u\": 1765800000, \"d\": \"2026\", \"t\": 256, \"cv\": []}]").getBytes());
        OkGirlApplication app = server.serveBackups(folder.getRoot(), "\"http://backup.sample.example/\"");

        open();
        // The backup's sets.json holds one set, so a single row shows, and the application stays
        // on the backup URL after the success.
        assertEquals(1, dataCount());
        assertEquals("http://backup.sample.example/", app.getApiUrl());
    }

    @Test
    public void aBackupUrlThatIsNotAUrlCountsAsAFailedRequest() throws Exception {
        OkGirlApplication app = server.serveBackups(folder.getRoot(), "\"not a url\"");
        // No page can load here, so the test waits on the backup state instead of on the feed.
        Robolectric.buildActivity(HomePageActivity.class).setup();
        // the default URL has no sets, the backup can't be used, and the list comes round again
        ContentServerRule.waitFor(() -> app.isBackupUrlActive() && app.getApiUrl().equals(app.getDefaultApiUrl()));
    }

    @Test
    public void aSetWithFewerPagesThanItsPatternShowsWhatItHas() throws Exception {
        // The temporary root replaces the sample data, so the feed holds just this one set.
        File api = new File(folder.getRoot(), "api.sample.example");
        api.mkdirs();
        // cover type 3 asks for five pages: a full row and two pairs
        Files.write(new File(api, "sets.json").toPath(), ("[{\"uid\": \"s4\", \"id\": 1, \"c\": 4, \"u\": 1765800000, \"d\": \"2026\", \"t\": 3, \"cv\": ["
                + "{\"si\": {\"n\": \"p1\"}}, {\"si\": {\"n\": \"p2\"}}, {\"si\": {\"n\": \"p3\"}}, {\"si\": {\"n\": \"p4\"}}]}]").getBytes());
        server.serve(folder.getRoot());
        open();
        View bottom = feed.getChildAt(0).findViewById(R.id.hp_item_bottom);
        // With four photos the last pair gets only one: the left cell shows it, and the right cell
        // stays INVISIBLE, keeping its space in the row.
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.hp_layout_item_left).getVisibility());
        assertEquals(View.INVISIBLE, bottom.findViewById(R.id.hp_layout_item_right).getVisibility());
    }
}
