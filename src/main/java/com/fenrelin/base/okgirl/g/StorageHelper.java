/*
 * Works out which external storage roots the app can write to and caches them for ImageDownloader.
 * The singleton parses vold.fstab for sdcard mount points when it is built. getStorageDirs builds
 * the list on first use: from Android M on it derives the roots from the app's external files
 * dirs, and before that it pairs the primary external storage with a secondary root found by
 * trying the files dir's volume, vold mounts, /proc/mounts and SECONDARY_STORAGE in that order.
 * Each root is tested by creating info.txt in it, falling back to its Android/data folder when
 * that fails, and probe files the call created are deleted afterwards.
 */
package com.fenrelin.base.okgirl.g;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fenrelin.base.okgirl.application.OkGirlApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class StorageHelper {

    /**
     * Created when the class loads, so vold.fstab is parsed once, before the first getInstance
     * returns.
     */
    private static StorageHelper instance = new StorageHelper();
    /**
     * The lock covers only the check of the cached list at the start of getStorageDirs.
     */
    private static final Object lock = new Object();
    /**
     * Mount points of sdcard volumes from vold.fstab, read by findWritableMountPoint.
     */
    private ArrayList<String> mountedSdPaths = new ArrayList<String>();
    /**
     * getStorageDirs returns this list itself, so every caller gets the same cached list.
     */
    public List<String> availablePaths = new ArrayList<String>();


    private StorageHelper() {
        this.loadVoldMounts();
    }

    public static StorageHelper getInstance() {
        return instance;
    }

    /**
     * Get SD Mount Path.
     */
    private void loadVoldMounts() {
        String vold_fstab = readFile("/etc/vold.fstab");

        if (vold_fstab != "") {
            mountedSdPaths.clear();
            int position = 0;
            while (true) {
                // Each "dev_mount" occurrence starts an entry that runs to the next newline or the
                // end of the text; position then moves to that line end so the next search starts
                // past it.
                int nextIndex = vold_fstab.indexOf("dev_mount", position);
                if (nextIndex < 0) {
                    break;
                }

                int lineEnd = vold_fstab.indexOf("\n", nextIndex);
                if (lineEnd < 0) {
                    lineEnd = vold_fstab.length();
                }
                position = lineEnd;

                String line = vold_fstab.substring(nextIndex, lineEnd);
                // Fields are split on single spaces and at least five are needed; for "dev_mount
                // sdcard /mnt/sdcard auto /devices/x" the label is "sdcard" and the mount point
                // "/mnt/sdcard".
                String[] lineElements = line.split(" ");
                if (lineElements.length >= 5) {
                    String label = lineElements[1];
                    String mountPoint = lineElements[2];

                    // only sdcard volumes
                    if (!label.startsWith("sdcard"))
                        continue;

                    this.mountedSdPaths.add(mountPoint);
                }
            }
        }
    }

    /**
     * Reads the whole file into a string, or returns an empty string if it cannot be read.
     */
    public String readFile(String filePath) {
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(
                    new FileInputStream(filePath));
            // The buffer is sized by available(), so it holds what the stream reported as readable
            // at that moment; the bytes become text in the platform default charset.
            byte[] bytes = new byte[bufferedInputStream.available()];
            bufferedInputStream.read(bytes, 0, bufferedInputStream.available());
            return new String(bytes);
        } catch (FileNotFoundException e) {
            // A missing or unreadable file yields an empty string, which gives loadVoldMounts no
            // entries.
            return "";
        } catch (IOException e) {
            return "";
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get a secondary storage path, preferring the writable candidates.
     */
    public String getWritableStoragePath() {

        // Each candidate is kept only when it is a non-empty readable and writable directory; the
        // last one, from SECONDARY_STORAGE, is returned without that check and may be null.
        String path = getExternalRootPath();
        if (TextUtils.isEmpty(path) || !isWritableDir(path)) {
            path = findWritableMountPoint();
            if (TextUtils.isEmpty(path) || !isWritableDir(path)) {
                path = findSdFromProcMounts();
                if (TextUtils.isEmpty(path) || !isWritableDir(path)) {
                    path = getSecondaryStorageDir();
                }
            }
        }

        return path;
    }

    public String getExternalRootPath() {
        String rootPath = null;
        // Only above API 18, and getSecondaryExternalFilesDir also returns null below Lollipop.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            rootPath = getSecondaryExternalFilesDir(OkGirlApplication.getAppContext());
            if (!TextUtils.isEmpty(rootPath)) {
                // Four parents up from the files dir give the volume root, so
                // "/storage/card/Android/data/pkg/files" becomes "/storage/card".
                rootPath = new File(rootPath).getParentFile().getParentFile().getParentFile().getParentFile().getAbsolutePath();
            }
        }
        return rootPath;
    }


    public String getSecondaryExternalFilesDir(Context context) {
        String externalFilesDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            File[] externalFileDirs = context.getExternalFilesDirs(null);
            if (externalFileDirs != null) {
                // Index 0 is the primary volume, so a second entry means a secondary one; an entry
                // is null when its volume is not available.
                if (externalFileDirs.length >= 2) {
                    File secondary = externalFileDirs[1];
                    if (secondary != null) {
                        externalFilesDir = secondary.getAbsolutePath();
                    }
                }
            }
        }
        return externalFilesDir;
    }
    /**
     * Find a writable mount point from vold.fstab.
     *
     * @return The first writable mounted SD path other than the primary storage location.
     */
    public String findWritableMountPoint() {
        String primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Paths are tried in vold.fstab order; the first writable directory other than the primary
        // storage wins.
        for (int i = 0; i < mountedSdPaths.size(); i++) {
            String mountedPath = mountedSdPaths.get(i);
            if (mountedPath.equals(primaryPath)) {
                continue;
            }

            File sdCardFile = new File(mountedPath);
            if (sdCardFile.isDirectory() && sdCardFile.canWrite()) {
                return mountedPath;
            }
        }

        return null;
    }

    /**
     * Get the  storage path of sdcard.
     */
    public String getSecondaryStorageDir() {
        String primaryStorageDir = getPrimaryStoragePath();
        List<String> secondaryStorageDirs = getSecondaryStorageDirs();
        String directory = null;
        // Only the first SECONDARY_STORAGE entry is used; null results when it equals the primary
        // path or is not an existing directory.
        if (secondaryStorageDirs.size() >= 1) {
            directory = secondaryStorageDirs.get(0);
            if (!TextUtils.isEmpty(directory)) {
                if (primaryStorageDir.equals(directory)) {
                    return null;
                }
                File file = new File(directory);
                if (!file.exists() || !file.isDirectory()) {
                    directory = null;
                }
            }
        }

        return directory;
    }

    /**
     * Get the sdcard storage dir.
     */
    public String findSdFromProcMounts() {
        Scanner scanner = null;
        String secondarySDPath = null;
        try {
            final File file = new File("/proc/mounts");
            final String primaryPath = getPrimaryStoragePath();

            if (file.exists()) {
                scanner = new Scanner(file);
                while (scanner.hasNext()) {
                    final String line = scanner.nextLine();
                    // Only vold block-device lines count; the second space-separated field is the
                    // mount point, kept only if it contains "sd", differs from the primary path
                    // both as written and canonically, and is a readable, writable directory.
                    if (line.startsWith("/dev/block/vold/")) {
                        final String[] fields = line.split(" ");
                        final String pathSecondarySDPath = fields[1];
                        File dir = new File(pathSecondarySDPath);
                        if (!TextUtils.isEmpty(pathSecondarySDPath) && pathSecondarySDPath.toLowerCase().contains("sd") &&
                                !pathSecondarySDPath.equals(primaryPath) && !dir.getCanonicalPath().equals
                                (primaryPath) && dir.exists() && dir.isDirectory() && dir.canRead() && dir
                                .canWrite()) {
                            secondarySDPath = pathSecondarySDPath;
                            break;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Any exception, such as a line with a single field or a failed canonical lookup,
            // gives null.
            secondarySDPath = null;
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return secondarySDPath;
    }

    /**
     * Get all secondary storage dirs.
     */
    public List<String> getSecondaryStorageDirs() {
        List<String> paths = new ArrayList<String>();
        final String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondaryStorage)) {
            // The variable holds a colon-separated list; "/a:/b" yields both paths when each is an
            // existing directory.
            final String[] split = secondaryStorage.split(":");
            if (split != null) {
                for (String secondaryPath : split) {
                    File file = new File(secondaryPath);
                    if (file.exists() && file.isDirectory()) {
                        paths.add(secondaryPath);
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Get primary storage location.
     */
    public String getPrimaryStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * test if the directory can be read and written.
     *
     * @param path The file path.
     */
    private boolean isWritableDir(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite()) {
            return true;
        }
        return false;
    }


    public List<String> getStorageDirs() {

        // Once filled, the list is returned as is; an empty list makes the next call build it
        // again.
        synchronized (lock) {
            if (availablePaths.size() > 0)
                return availablePaths;
        }

        StringBuilder publicPathBuilder, privatePathBuilder;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // collectExternalFilesDirs fills availablePaths itself. Entry 0 becomes the private
            // root and entry 1 the public one, then the list is cleared for refilling. With no
            // non-null dirs, there is no storage and the empty list is returned.
            this.availablePaths = collectExternalFilesDirs();
            if (availablePaths.isEmpty())
                return availablePaths;
            privatePathBuilder = new StringBuilder(availablePaths.get(0));
            // With a single dir the public root is empty, so only the private root is probed
            // below.
            publicPathBuilder = availablePaths.size() > 1 ? new StringBuilder(availablePaths.get(1)) : new StringBuilder("");
            availablePaths.clear();

        } else {

            // Before M, the public root comes from the fallback chain in getWritableStoragePath
            // and the private root is the primary external storage.
            String publicPath = getWritableStoragePath();
            publicPathBuilder = new StringBuilder(TextUtils.isEmpty(publicPath) ? "" : publicPath);
            String privatePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            privatePathBuilder = new StringBuilder(privatePath);
        }


        File checkPrivatePath = new File(privatePathBuilder.toString(), "info.txt");
        File checkPublicFile = new File(publicPathBuilder.toString(), "info.txt");
        File checkFile = null;
        // An info.txt that is already there is not the probe's, so it is kept.
        boolean privateExisted = checkPrivatePath.exists();
        boolean publicExisted = checkPublicFile.exists();

        // The public root is probed only when it is non-empty and differs from the private one.
        if (!TextUtils.isEmpty(publicPathBuilder) && !publicPathBuilder.toString().equals(privatePathBuilder.toString())) {
            try {
                // createNewFile returns false without throwing when the file exists, so only an
                // IOException, as from an unwritable root, switches to the Android/data fallback,
                // turning "/storage/emulated/0" into "/storage/emulated/0/Android/data".
                checkPrivatePath.createNewFile();
                availablePaths.add(privatePathBuilder.toString());
            } catch (IOException e) {
                availablePaths.add(privatePathBuilder.append("/Android/data").toString());
                e.printStackTrace();
            }

            // Equal free space of the two roots is taken to mean one volume, so the public root is
            // then not added.
            if (checkPrivatePath.getParentFile().getFreeSpace() != checkPublicFile.getParentFile().getFreeSpace()) {
                try {
                    checkPublicFile.createNewFile();
                    availablePaths.add(publicPathBuilder.toString());
                } catch (IOException e1) {
                    // append changes the builder in place, so the root added below is the public
                    // root plus "/Android/data", while the probe goes one level deeper into the
                    // package folder.
                    String allPaths = publicPathBuilder.append("/Android/data").toString() + "/" + AppUtils.getPackageName();
                    File check2 = new File(allPaths, "info.txt");
                    // The deeper probe is remembered for deletion only when this call is the one
                    // creating it.
                    checkFile = check2.exists() ? null : check2;
                    try {
                        check2.createNewFile();
                        availablePaths.add(publicPathBuilder.toString());
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                // When primary storage is removable the list is reversed, so the public root
                // becomes entry 0, the one ImageDownloader uses.
                if (Environment.isExternalStorageRemovable()) {
                    Collections.reverse(availablePaths);
                }
            }
        } else {
            try {
                checkPrivatePath.createNewFile();
                availablePaths.add(privatePathBuilder.toString());
            } catch (IOException e) {
                availablePaths.add(privatePathBuilder.append("/Android/data").toString());
                Log.e("StorageHelper", "path list add:" + privatePathBuilder.toString());
            }
        }

        // createNewFile does not overwrite, so only the probes that were not there before are
        // deleted.
        if (!publicExisted && checkPublicFile.exists())
            checkPublicFile.delete();

        if (!privateExisted && checkPrivatePath.exists())
            checkPrivatePath.delete();

        // Removes the package-folder probe made in the public fallback.
        if (checkFile != null && checkFile.exists())
            checkFile.delete();

        return availablePaths;
    }

    // Collects the storage roots of all external files dirs, the non-removable one first
    @TargetApi(Build.VERSION_CODES.M)
    private List<String> collectExternalFilesDirs() {
        // Entries are null for volumes that are not available, and those are skipped.
        File[] dirs = OkGirlApplication.getAppContext().getExternalFilesDirs(null);
        int j = 0;
        for (int i = 0; i < dirs.length; ++i) {
            if (dirs[i] != null) {
                String path;
                // For an existing non-removable dir the whole "/Android/data/<package>/files" tail
                // is cut, leaving the volume root; otherwise only "/<package>/files" is cut,
                // leaving a path ending in "/Android/data", which ImageDownloader extends with the
                // package name again.
                if (dirs[i].exists() && !Environment.isExternalStorageRemovable(dirs[i])) {
                    // j ends up as the index of the last such non-removable dir.
                    j = i;
                    path = dirs[i].getAbsolutePath().replace("/Android/data/" + AppUtils.getPackageName() + "/files", "");
                } else {
                    path = dirs[i].getAbsolutePath().replace("/" + AppUtils.getPackageName() + "/files", "");
                }
                // Paths go straight into availablePaths, which getStorageDirs then reads back.
                availablePaths.add(path);

            }
        }

        // Swaps index j of availablePaths with index 0, the entry getStorageDirs reads as the
        // private root.
        if (j > 0) {
            Collections.swap(availablePaths, j, 0);
        }

        return availablePaths;
    }
}
