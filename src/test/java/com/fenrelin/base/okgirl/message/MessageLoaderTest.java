package com.fenrelin.base.okgirl.message;

import static org.junit.Assert.assertEquals;

import com.fenrelin.base.okgirl.ContentServerRule;
import com.fenrelin.base.okgirl.model.messageModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MessageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ContentServerRule server = new ContentServerRule(new File("stubs/server/data"));

    @Test
    public void aBodyWhoseVersionRangeMatchesWinsOverAFallback() throws Exception {
        File msg = new File(folder.getRoot(), "u.content.example/com.example.base.okgirl");
        msg.mkdirs();
        Files.write(new File(msg, "msg.cfg").toPath(), ("{\"c\": ["
                + "{\"sv\": 1, \"ev\": 2, \"v\": 2, \"t\": \"matched\"},"
                + "{\"sv\": 0, \"ev\": 0, \"v\": 9, \"t\": \"fallback\"},"
                + "{\"sv\": 5, \"ev\": 9, \"v\": 9, \"t\": \"other versions\"}]}").getBytes());
        server.serve(folder.getRoot());
        AtomicReference<messageModel.messageBody> loaded = new AtomicReference<messageModel.messageBody>();
        new MessageLoader(RuntimeEnvironment.getApplication(), new MessageCallback() {
            @Override
            public void onMessageLoaded(messageModel.messageBody sucBody) {
                loaded.set(sucBody);
            }

            @Override
            public void onError(Throwable e) {
            }
        }).load();
        ContentServerRule.waitFor(() -> loaded.get() != null);
        assertEquals("matched", loaded.get().getTitle());
    }
}
