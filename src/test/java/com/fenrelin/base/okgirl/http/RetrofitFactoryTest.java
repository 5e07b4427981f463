/*
 * Checks the cache of the Retrofit client built by RetrofitFactory: once the network is gone, a
 * request already answered online is answered again though the server serves an empty folder,
 * while one never answered online fails with HTTP 504.
 */
package com.fenrelin.base.okgirl.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fenrelin.base.okgirl.ContentServerRule;
import com.fenrelin.base.okgirl.constans.OKGirlService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import retrofit2.adapter.rxjava.HttpException;

@RunWith(RobolectricTestRunner.class)
public class RetrofitFactoryTest {
    @Rule
    public ContentServerRule server = new ContentServerRule(new File("stubs/server/data"));
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void offlineRequestsAreAnsweredFromTheCacheOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OKGirlService service = RetrofitFactory.createRetrofit(app, "http://api.sample.example/").create(OKGirlService.class);
        assertEquals(3, service.baseInfoResult(1).toBlocking().first().getFreeCount());

        // With no active network and an empty folder served, a correct answer after this can only
        // come from the cache.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.serve(folder.getRoot());
        assertEquals(3, service.baseInfoResult(1).toBlocking().first().getFreeCount());

        // the server has this one, but offline only the cache is asked, and it holds no copy
        server.serve(new File("stubs/server/data"));
        try {
            service.thumbnailResultByIssueId("base", 101, 1).toBlocking().first();
            fail();
        } catch (RuntimeException e) {
            // 504 is what OkHttp gives when a cache-only request finds no entry; the blocking call
            // wraps the HttpException in a RuntimeException, so it is read from getCause.
            assertEquals(504, ((HttpException) e.getCause()).code());
        }
    }
}
