/*
 * Copies an image that Glide has cached under a cache key into a guid-named .jpg in an "okgirl"
 * folder on the first storage root that StorageHelper reports, and reports the outcome through a
 * Listener. The constructor picks that root and sets one of three states: no storage, a plain
 * root, or a root under Android/data, which gets the package name appended. start() stops early
 * without storage or folder, reports an already saved file in the Android/data state, and
 * otherwise runs run() on a new thread. run() copies into a .tmp file, and finishDownload renames
 * it and posts the result on the UI thread.
 */
package com.fenrelin.base.okgirl.g;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.firebase.crash.FirebaseCrash;
import com.fenrelin.base.okgirl.glide.GlideHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class ImageDownloader implements Runnable {

    /**
     * Callbacks from start and saveToUri arrive on the calling thread, those after a background
     * copy on the UI thread; onSavedToMedia follows only a fresh copy in the Android/data state.
     */
    public interface Listener {

        void onSuccess(String cacheKey, String path);
        void onSavedToMedia(String fileName);
        void onFailure(String cacheKey);
    }
	
    private static final int STATE_UNAVALIABLE = 0;
    private static final int STATE_ONLY_PRIVATE = 1;
    private static final int STATE_BOTH_PRIVATE_PUBLIC = 2;

    private String cacheKey;
    private String fileName;
    private String tempFileName;
    private long timeout;

    private String dirPath;
    private Context context;
    private int state;
    private Listener listener;

    /**
     * The context must be an Activity, because finishDownload casts it. An empty list from
     * StorageHelper means there is no storage.
     */
    public ImageDownloader(Context context, String cacheKey, String guid, long timeout, ImageDownloader.Listener listener) {
        this.setContext(context);
        this.setCacheKey(cacheKey);
        // Both names come from the same guid, so guid "abc" gives "abc.jpg" for the final file and
        // "abc.jpg.tmp" for the copy in progress.
        this.setFileName(guid);
        this.setTempFileName(guid);
        this.setTimeout(timeout);
        List<String> storageDirs = StorageHelper.getInstance().getStorageDirs();
        // Only the first root is used; an empty list leaves dirPath null and the state
        // unavailable.
        this.setDirPath(storageDirs.isEmpty() ? null : storageDirs.get(0));
        this.setListener(listener);
    }

    // region Getters and Setters
    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String guid) {
        this.fileName = guid + ".jpg";
    }

    public String getTempFileName() {
        return tempFileName;
    }

    public void setTempFileName(String guid) {
        this.tempFileName = guid + ".jpg.tmp";
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getDirPath() {
        return dirPath;
    }

    /**
     * The match ignores case, so "/storage/emulated/0/Android/data" gains "/" plus the package
     * name and the private and public state; any other non-null path is kept as is with the
     * private-only state.
     */
    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
        if (this.dirPath == null) {
            this.setState(STATE_UNAVALIABLE);
        } else if (dirPath.toLowerCase().indexOf("/android/data") != -1) {
            this.dirPath = this.getDirPath() + File.separator + AppUtils.getPackageName();
            this.setState(STATE_BOTH_PRIVATE_PUBLIC);
        } else {
            this.setState(STATE_ONLY_PRIVATE);
        }
    }

    public String getDownloadDir() {
        // A dirPath of "/storage/sdcard1" gives "/storage/sdcard1/okgirl", the same folder
        // ensureDirectory creates.
        return this.getDirPath() + File.separator + "okgirl";
    }

    public String getFinalPath() {
        return this.getDownloadDir() + File.separator + this.getFileName();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    // endregion

    @Override
    public void run() {
        boolean success = false;
        File tempFile = new File(this.getDownloadDir(), this.getTempFileName());

        // Remove temp file first.
        if (tempFile.exists())
        {
            // A leftover temp file from an earlier run is removed before the copy starts.
            tempFile.delete();
        }

        // The streams are closed on failure too.
        try (FileOutputStream fos = new FileOutputStream(tempFile);
             FileInputStream fis = new FileInputStream(GlideHelper.getImageFile(this.getContext(), this.getCacheKey()))) {

            // Each write uses the count just read, so a 20000-byte image is written as 8192, 8192
            // and 3616 bytes with no padding.
            byte[] buffer = new byte[8192];
            int i = 0;
            while ((i = fis.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, i);
            }
            fos.flush();
            success = true;
        } catch (Exception e) {
            if (e != null) {
                // Any failure, including a cached image file that cannot be opened, is reported to
                // Firebase Crash and leaves success false.
                FirebaseCrash.report(e);
            }
        }
        // Called on the worker thread in both outcomes.
        finishDownload(success);
    }

	public void start()
	{
		// These early exits call the listener on the caller's thread before any thread starts.
		if (this.getState() == STATE_UNAVALIABLE) 
		{
            this.getListener().onFailure(this.getCacheKey());
			return;
		}
		// create folder
		boolean mkSuccess = ensureDirectory();

        if (!mkSuccess)
        {
            this.getListener().onFailure(this.getCacheKey());
            return;
        }
        // A cached hit is reported and ends the download, so the listener is called once.
        if(this.getState() == STATE_BOTH_PRIVATE_PUBLIC && this.cachedFileExists())
        {
            this.getListener().onSuccess(this.getCacheKey(), this.getFinalPath());
            return;
        }

		new Thread(this).start();

	}

	/**
	 * With a Uri, copies the saved .jpg, not the temp file, into it through the content resolver
	 * opened for writing; with a null Uri it only checks that the saved file exists.
	 */
	public void saveToUri(Uri fileUri) {
        boolean copySuccess = false;
        if (fileUri != null)
        {
            // Get the content resolver instance for this context, and use it to get a
            // ParcelFileDescriptor for the file; it and the streams are closed on failure too.
            try (ParcelFileDescriptor pfd = this.getContext().getContentResolver()
                        .openFileDescriptor(fileUri, "w");
                 // write bytes from the system stream to the user stream.
                 FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                 FileInputStream fis = new FileInputStream(new File(this.getDownloadDir(), this.getFileName()))) {

                byte[] buffer = new byte[8192];
                int i = 0;
                while ((i = fis.read(buffer, 0, buffer.length)) != -1) {
                    fos.write(buffer, 0, i);
                }
                fos.flush();
                copySuccess = true;
            } catch (Exception e) {
                FirebaseCrash.report(e);
            }
        }
        else
        {
            copySuccess = this.cachedFileExists();
        }
        if (copySuccess)
        {
            if (fileUri != null)
            {
               // The image now lives behind the Uri, so no file path is reported.
               this.getListener().onSuccess(this.cacheKey, null);
            }
            else
            {
                this.getListener().onSuccess(this.cacheKey, this.getFinalPath());
            }
        }
        else
        {
            this.getListener().onFailure(this.cacheKey);
        }
	}

	/**
	 * True when the okgirl folder already exists or mkdirs creates it; a null dirPath or a failed
	 * mkdirs gives false, and a failed mkdirs is reported.
	 */
	private boolean ensureDirectory() 
	{
        boolean success = false;
        if (this.getDirPath() != null)
        {
            File dir = new File(this.getDirPath(), "okgirl");
            success = dir.exists();
            if (!success) {
                success = dir.mkdirs();
                if (!success)
                {
                    FirebaseCrash.report(new Exception("create dir" + dir.getPath()));
                }
            }
        }
		return success;
	}

    /**
     * True only when the final .jpg exists and is a regular file, so a directory of that name does
     * not count.
     */
    private boolean cachedFileExists()
    {
        File file = new File(this.getDownloadDir(), this.getFileName());
        boolean success = file.exists();
        if (success)
        {
            success = file.isFile();
        }
        return success;
    }

    private void finishDownload(boolean downloadSuccess)
    {
        // The rename is tried only after a full copy; a failed rename is reported just like a
        // failed copy.
        final boolean renamed = downloadSuccess ? new File(this.getDownloadDir(), this.getTempFileName())
                .renameTo(new File(this.getDownloadDir(), this.getFileName())) : downloadSuccess;
        // broadcast to UI
        Activity activity = (Activity) this.getContext();
        activity.runOnUiThread(new Runnable()
        {

            @Override
            public void run() {
                if (renamed)
                {
                    // In the Android/data state onSavedToMedia gets only the file name; otherwise
                    // onSuccess gets the full path, the same one getFinalPath builds.
                    if (getState() == STATE_BOTH_PRIVATE_PUBLIC)
                    {
                        getListener().onSavedToMedia(getFileName());
                    }
                    else
                    {
                        getListener().onSuccess(getCacheKey(), getDownloadDir() + File.separator + getFileName());
                    }

                }
                else
                {
                    ImageDownloader.this.getListener().onFailure(getCacheKey());
                }
            }
        });
    }
}
