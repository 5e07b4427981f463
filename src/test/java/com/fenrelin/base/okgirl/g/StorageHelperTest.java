/*
 * Checks that StorageHelper, with its cached paths cleared, reports the app's first external files
 * directory first, and that doing so leaves an existing info.txt there unchanged.
 */
package com.fenrelin.base.okgirl.g;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {
    @Test
    public void probingARootKeepsTheInfoTxtThatWasThere() throws Exception {
        File root = RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[0];
        root.mkdirs();
        File info = new File(root, "info.txt");
        Files.write(info.toPath(), "mine".getBytes());
        StorageHelper helper = StorageHelper.getInstance();
        // availablePaths belongs to the singleton and outlives each test, so it is emptied before
        // getStorageDirs is asked.
        helper.availablePaths.clear();
        assertEquals(root.getPath(), helper.getStorageDirs().get(0));
        assertEquals("mine", new String(Files.readAllBytes(info.toPath())));
    }
}
