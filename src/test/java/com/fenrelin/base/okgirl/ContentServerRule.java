/*
 * A JUnit rule that, before each test, resets static fields of app and library classes through
 * reflection, clears the storage paths and starts a ContentServer. It points the JVM's
 * http.proxyHost and http.proxyPort at that server, so the app's plain HTTP requests reach it
 * whatever host they name. Tests can switch the served folder mid-test with serve, serveApiOnly or
 * serveBackups. after clears the proxy settings and stops the server. waitFor is the shared way to
 * let the main looper run until background work shows its result.
 */
package com.fenrelin.base.okgirl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.fenrelin.base.okgirl.activity.PhotoActivity;
import com.fenrelin.base.okgirl.ads.AdManager;
import com.fenrelin.base.okgirl.application.OkGirlApplication;
import com.fenrelin.base.okgirl.g.Preferences;
import com.fenrelin.base.okgirl.g.StorageHelper;
import com.fenrelin.base.okgirl.http.RetrofitFactory;
import com.github.talberia.widget.recyclerviewlayout.HeaderFooterAdapter;
import com.google.android.gms.ads.MobileAds;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.ContentServer;

/**
 * Runs the content server stand-in on a data folder as the JVM's HTTP proxy, and clears the
 * app's process-wide state that would otherwise pass from one test to the next.
 */
public class ContentServerRule extends ExternalResource {
    private final File dataDir;
    private ContentServer server;

    public ContentServerRule(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    protected void before() throws Throwable {
        // Each field is set to the value of a fresh process, so no cached client or singleton
        // passes from one test to the next. If a class renames one of these fields,
        // getDeclaredField throws and every test fails in before.
        setStatic(RetrofitFactory.class, "httpClient", null);
        setStatic(PhotoActivity.class, "sPosition", -1);
        setStatic(AdManager.class, "instance", null);
        setStatic(Preferences.class, "instance", null);
        setStatic(HeaderFooterAdapter.class, "listenerNotified", false);
        setStatic(HeaderFooterAdapter.class, "footerVisible", false);
        setStatic(Glide.class, "glide", null);
        setStatic(DiskLruCacheWrapper.class, "wrapper", null);
        setStatic(MobileAds.class, "rewardedVideoAd", null);
        StorageHelper.getInstance().availablePaths.clear();
        serve(dataDir);
    }

    /**
     * Serves another data folder from now on.
     */
    public void serve(File data) throws Exception {
        if (server != null)
            server.stop();
        // Port 0 lets the server take any free port; start returns the port it bound, and the
        // proxy settings use that port.
        server = new ContentServer(data, 0);
        int port = server.start();
        // Hosts are answered from folders of the same name inside the data folder, as the
        // api.sample.example link in serveApiOnly relies on.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Serves the data folder with the sample data's API host in it and no other host.
     */
    public void serveApiOnly(File data) throws Exception {
        // This needs a file system that allows symbolic links. It fails if data already holds an
        // entry with that name.
        Files.createSymbolicLink(new File(data, "api.sample.example").toPath(),
                new File("stubs/server/data/api.sample.example").getAbsoluteFile().toPath());
        serve(data);
    }

    /**
     * Serves the data folder with an API host whose base info lists the given backup URLs, and
     * waits until the app has loaded that base info.
     */
    public OkGirlApplication serveBackups(File data, String backups) throws Exception {
        File api = new File(data, "api.sample.example");
        api.mkdirs();
        // The test waits for getFreeCount to reach 4, the value written under f, to know that this
        // file was read and not base info from an earlier serve.
        Files.write(new File(api, "base").toPath(), ("{\"e\": 0, \"f\": 4, \"bl\": [" + backups + "]}").getBytes());
        serve(data);
        OkGirlApplication app = (OkGirlApplication) RuntimeEnvironment.getApplication();
        // Base info is loaded again by hand because the application loaded it once at startup,
        // before this folder was served.
        app.loadBaseInfo(app);
        waitFor(() -> app.getFreeCount() == 4);
        return app;
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
        server = null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round runs 20 ms of looper time, then sleeps 20 ms of real time so that
            // io-thread work can finish and post its result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
