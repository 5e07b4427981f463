/*
 * Checks which entry of a msg.cfg list MessageLoader hands to its callback. Each test writes the
 * list as JSON into a temporary folder laid out as the content server's host and app path, serves
 * that folder, runs load and waits until the callback has stored a title. Entries carry sv, ev, v
 * and t fields.
 */
package com.fenrelin.base.okgirl.message;

import static org.junit.Assert.assertEquals;

import com.fenrelin.base.okgirl.ContentServerRule;
import com.fenrelin.base.okgirl.http.RetrofitFactory;
import com.fenrelin.base.okgirl.model.messageModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MessageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ContentServerRule server = new ContentServerRule(new File("stubs/server/data"));

    /**
     * The title of the last message delivered, "none" for a delivered null.
     */
    private final AtomicReference<String> loaded = new AtomicReference<String>();

    private final MessageLoader loader = new MessageLoader(RuntimeEnvironment.getApplication(), new MessageCallback() {
        @Override
        public void onMessageLoaded(messageModel.messageBody sucBody) {
            loaded.set(sucBody == null ? "none" : sucBody.getTitle());
        }

        @Override
        public void onError(Throwable e) {
        }
    });

    /**
     * Wraps the entries as {"c": [...]}; resetting loaded to null before load lets waitFor tell a
     * fresh delivery from the last one, since a delivered null is stored as "none".
     */
    private String load(String messages) throws Exception {
        File msg = new File(folder.getRoot(), "u.content.example/com.example.base.okgirl");
        msg.mkdirs();
        Files.write(new File(msg, "msg.cfg").toPath(), ("{\"c\": [" + messages + "]}").getBytes());
        server.serve(folder.getRoot());
        loaded.set(null);
        loader.load();
        ContentServerRule.waitFor(() -> loaded.get() != null);
        return loaded.get();
    }

    @Test
    public void aBodyWhoseVersionRangeMatchesWinsOverAFallback() throws Exception {
        // The first entry spans sv 1 to ev 2, the second has sv and ev 0, the third spans 5 to 9;
        // "matched" is expected although the second entry's v is 9 against 2.
        assertEquals("matched", load("{\"sv\": 1, \"ev\": 2, \"v\": 2, \"t\": \"matched\"},"
                + "{\"sv\": 0, \"ev\": 0, \"v\": 9, \"t\": \"fallback\"},"
                + "{\"sv\": 5, \"ev\": 9, \"v\": 9, \"t\": \"other versions\"}"));
    }

    @Test
    public void aLaterLoadDeliversNoneWhenItsListMatchesNothing() throws Exception {
        assertEquals("matched", load("{\"sv\": 1, \"ev\": 2, \"v\": 2, \"t\": \"matched\"}"));
        // as once the 15 minutes that the list may be cached have passed
        Field client = RetrofitFactory.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        ((OkHttpClient) client.get(null)).cache().evictAll();
        assertEquals("none", load("{\"sv\": 5, \"ev\": 9, \"v\": 9, \"t\": \"other versions\"}"));
    }
}
