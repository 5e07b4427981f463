/*
 * Checks that an image fetched through GlideHelper.getImageFile from the local content server
 * lands in an okgirl/glide_cache folder under the first storage path StorageHelper lists. A
 * temporary folder is registered as that path before the fetch.
 */
package com.fenrelin.base.okgirl.glide;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrelin.base.okgirl.ContentServerRule;
import com.fenrelin.base.okgirl.g.StorageHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class GlideGirlModuleTest {
    @Rule
    public ContentServerRule server = new ContentServerRule(new File("stubs/server/data"));
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void glideCachesUnderTheFirstStorageDirInTheAppFolder() throws Exception {
        File root = folder.newFolder("storage");
        // add appends to the singleton's shared list, so the assertion's expectation that this
        // root comes first holds only while nothing else was listed before.
        StorageHelper.getInstance().availablePaths.add(root.getPath());
        Context app = RuntimeEnvironment.getApplication();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // getImageFile returns the finished file, so it runs on a worker thread while waitFor
        // polls isDone.
        Future<File> file = executor.submit(() -> GlideHelper.getImageFile(app, "http://img.sample.example/img/2026/set01/p01"));
        ContentServerRule.waitFor(file::isDone);
        executor.shutdown();
        assertTrue(file.get().getPath(), file.get().getPath().startsWith(new File(root, "okgirl/glide_cache").getPath()));
    }
}
