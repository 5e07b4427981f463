/*
 * Exercises PhotoActivity, the set viewer. Most tests open it the way a person would: they tap a
 * card in HomePageActivity and start a new viewer with the intent that tap produced. They then
 * wait for the download button to become visible as the sign that the set has loaded. Helpers read
 * the viewer's private thumbnailModel through reflection to check photo order and each photo's
 * free flag. Touch events are built with explicit times to drive single and double taps. Tests
 * that need another server folder, such as one without images or with broken backups, swap it
 * through ContentServerRule.
 */
package com.fenrelin.base.okgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrelin.base.okgirl.ContentServerRule;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.adapter.ThumbnailPagerAdapter;
import com.fenrelin.base.okgirl.application.OkGirlApplication;
import com.fenrelin.base.okgirl.g.LetterHasher;
import com.fenrelin.base.okgirl.g.StorageHelper;
import com.fenrelin.base.okgirl.model.ThumbnailModel;
import com.fenrelin.base.okgirl.view.CopyImageView;
import com.fenrelin.base.okgirl.view.PhotoViewPager;
import com.fenrelin.base.okgirl.view.ThumbnailItemView;
import com.fenrelin.base.okgirl.view.ThumbnailView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoActivityTest {
    @Rule
    public ContentServerRule server = new ContentServerRule(new File("stubs/server/data"));
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HomePageActivity home;
    private PhotoActivity activity;
    private PhotoViewPager pager;

    /**
     * Opens the home screen, waits for base info and the first page, and taps the card of the
     * given set as a person would; the intent it starts opens the viewer.
     */
    private void openFromHome(int card) throws Exception {
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        OkGirlApplication app = (OkGirlApplication) home.getApplication();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.homepage_recycler);
        // Waits for permission 100 from base info as well as the first page, since the viewer
        // filters photos by the app's permission.
        ContentServerRule.waitFor(() -> app.getPermission() == 100 && feed.getAdapter().getItemCount() > 2);
        feed.scrollToPosition(card);
        // scrollToPosition only takes effect on a later layout, so the test waits for the card's
        // holder instead of reading it at once.
        ContentServerRule.waitFor(() -> feed.findViewHolderForAdapterPosition(card) != null);
        // Down and up are sent as a real tap would send them, so the card's own touch handling,
        // not performClick, decides whether it is a click.
        tap(feed.findViewHolderForAdapterPosition(card).itemView, SystemClock.uptimeMillis());
        // The click runs from the looper after the up event, and 100 ms of looper time lets it run
        // and start the viewer.
        idle(100);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Clearing the recorded starts keeps this intent from being read again by a later check on
        // the home activity.
        shadowOf(home).clearNextStartedActivities();
        // The tapped card's adapter position travels in the intent as EXTRA_POSITION.
        assertEquals(card, intent.getIntExtra(PhotoActivity.EXTRA_POSITION, -1));
        open(intent);
    }

    private void open(Intent intent) throws Exception {
        start(intent);
        ContentServerRule.waitFor(() -> activity.findViewById(R.id.photo_img_download).getVisibility() == View.VISIBLE);
    }

    private void start(Intent intent) {
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class, intent).create();
        // On a device the first frame is laid out before the set arrives, and the pager makes no
        // page while it has no size; lay the screen out here before the set can arrive too.
        View content = controller.get().findViewById(android.R.id.content);
        DisplayMetrics metrics = content.getResources().getDisplayMetrics();
        content.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        // postCreate, resume and visible finish the steps that setup would run, now after the
        // manual layout.
        activity = controller.start().postCreate(null).resume().visible().get();
        pager = (PhotoViewPager) activity.findViewById(R.id.photo_img_content);
    }

    private List<ThumbnailModel.ThumbnailEntity> entities() throws Exception {
        // The field name must match PhotoActivity's. The list is the model's own, in the order the
        // pager and strip show it.
        Field field = PhotoActivity.class.getDeclaredField("thumbnailModel");
        field.setAccessible(true);
        return ((ThumbnailModel) field.get(activity)).getResults();
    }

    private List<String> names() throws Exception {
        List<String> names = new ArrayList<String>();
        for (ThumbnailModel.ThumbnailEntity entity : entities())
            names.add(entity.getName());
        return names;
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.photo_text_index)).getText().toString();
    }

    private ThumbnailItemView thumbnail(int position) throws Exception {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.thumb_recycler);
        // Strip rows exist only after the strip has laid them out, which can take a looper turn
        // after the set arrives.
        ContentServerRule.waitFor(() -> strip.findViewHolderForAdapterPosition(position) != null);
        return (ThumbnailItemView) strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private CopyImageView shownImage() throws Exception {
        ThumbnailPagerAdapter adapter = (ThumbnailPagerAdapter) pager.getAdapter();
        // The adapter gives null until the current page's image is ready, so this waits for the
        // image rather than for the page.
        ContentServerRule.waitFor(() -> adapter.getReadyPrimaryImage() != null);
        return adapter.getReadyPrimaryImage();
    }

    private void tap(View view, long downTime) {
        // Both events land at (100, 100) in the view's own coordinates, so the view must be at
        // least that large. The 50 ms between down and up is well short of a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private void idle(long millis) {
        // Only looper time advances here; work on other threads gets no real time to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void thumbnailsLoadSortedWithoutLockedOrRejectedPhotos() throws Exception {
        // Card 3 opens set04 in the sample data.
        openFromHome(3);
        // set04: o then name; p02 is locked and p06 asks a permission below the app's
        assertEquals("[p05, p03, p04, p01]", names().toString());
        // Every photo that remains in set04 is free to show, so no lock applies.
        for (ThumbnailModel.ThumbnailEntity entity : entities())
            assertTrue(entity.isbADFreeShow());
        assertEquals(4, pager.getAdapter().getCount());
        // The strip's adapter also has a header and a footer row, hence the minus 2.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.thumb_recycler)).getAdapter().getItemCount() - 2);
        assertEquals("1 / 4", label());

        // The label is 1-based, so pager item 2 reads 3 / 4.
        thumbnail(2).getChildAt(0).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 / 4", label());

        CopyImageView image = shownImage();
        // A single tap hides the header and footer. The 400 ms of looper time covers the
        // double-tap wait, so the tap is treated as single before visibility is read.
        tap(image, SystemClock.uptimeMillis());
        idle(400);
        assertEquals(View.GONE, activity.findViewById(R.id.photo_header).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.photo_footer).getVisibility());
        tap(image, SystemClock.uptimeMillis());
        idle(400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_header).getVisibility());

        // The back button finishes the viewer, and isActive must then report false.
        activity.findViewById(R.id.back_homepage).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PhotoActivity.isActive());
    }

    private boolean[] freeShown() throws Exception {
        List<ThumbnailModel.ThumbnailEntity> entities = entities();
        boolean[] free = new boolean[entities.size()];
        for (int i = 0; i < free.length; i++)
            free[i] = entities.get(i).isbADFreeShow();
        return free;
    }

    /**
     * The expected free flags for set02's eight photos: the first three free before an ad is
     * watched, and all eight after.
     */
    private static final boolean[] FREE_COUNT_ONLY = {true, true, true, false, false, false, false, false};
    private static final boolean[] ALL_FREE = {true, true, true, true, true, true, true, true};

    private Dialog moveToTheFirstLockedPage() {
        // Moving to item 2 first makes the step to 3 a move forward from the last free photo onto
        // the first locked one.
        pager.setCurrentItem(2);
        pager.setCurrentItem(3);
        // Returns whatever dialog is latest. Callers compare it with an earlier dialog to tell
        // whether the gate asked.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void adGateLocksPagesAfterTheFreeCountUntilAnAdIsWatched() throws Exception {
        openFromHome(1);
        Intent intent = activity.getIntent();
        // set02 is priced: the first three of its eight photos are free
        assertTrue(java.util.Arrays.equals(FREE_COUNT_ONLY, freeShown()));
        idle(100);
        // The strip's lock icon follows the same flags: hidden on the third photo, shown on the
        // fourth.
        assertEquals(View.GONE, thumbnail(2).findViewById(R.id.view_thumb_lock).getVisibility());
        assertEquals(View.VISIBLE, thumbnail(3).findViewById(R.id.view_thumb_lock).getVisibility());

        // With an ad available, moving onto a locked photo raises the dialog and leaves the pager
        // on item 2.
        MobileAds.getRewardedVideoAdInstance(activity).giveAd();
        AlertDialog dialog = (AlertDialog) moveToTheFirstLockedPage();
        // 5 locked is 8 photos minus the 3 free ones.
        assertEquals("5 photos are locked", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(2, pager.getCurrentItem());
        // Declining closes the dialog and unlocks nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(dialog.isShowing());
        assertTrue(java.util.Arrays.equals(FREE_COUNT_ONLY, freeShown()));

        dialog = (AlertDialog) moveToTheFirstLockedPage();
        // Accepting watches the ad, which unlocks every photo of the set.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(java.util.Arrays.equals(ALL_FREE, freeShown()));

        // Reopening with the same intent still shows every photo free, so the unlock lasts beyond
        // the activity that earned it.
        activity.finish();
        open(intent);
        assertTrue(java.util.Arrays.equals(ALL_FREE, freeShown()));
    }

    @Test
    public void withNoAdAvailableTheLockedPagesOpen() throws Exception {
        openFromHome(1);
        Dialog before = ShadowDialog.getLatestDialog();
        // With no ad available, no dialog appears; the move to item 3 goes through and the whole
        // set unlocks.
        assertTrue(moveToTheFirstLockedPage() == before);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(java.util.Arrays.equals(ALL_FREE, freeShown()));
    }

    @Test
    public void nextItemIsShowableAtTheEdgesAndWhenFree() {
        ThumbnailModel model = new ThumbnailModel();
        model.setResults(new ArrayList<ThumbnailModel.ThumbnailEntity>());
        model.getResults().add(new ThumbnailModel.ThumbnailEntity());
        model.getResults().add(new ThumbnailModel.ThumbnailEntity());
        // The adapter is built directly on a two-item model, with no activity or server involved.
        ThumbnailPagerAdapter adapter = new ThumbnailPagerAdapter(RuntimeEnvironment.getApplication(), model, "", null);
        // Positions -1 and 1 are the edges of a two-item list, so both are showable. From 0 the
        // next item, 1, is not free, so moving on is refused until item 1 is marked free.
        assertTrue(adapter.isNextItemShowable(-1));
        assertFalse(adapter.isNextItemShowable(0));
        assertTrue(adapter.isNextItemShowable(1));
        model.getResults().get(1).setADFreeShow(true);
        assertTrue(adapter.isNextItemShowable(0));
    }

    private String fullImageName() throws Exception {
        ThumbnailModel.ThumbnailEntity entity = entities().get(0);
        // The name is built the same way the viewer names the full image, from the entity's name
        // and full-size fields, so it matches both the served file and the saved one.
        return LetterHasher.encode(entity.getName(), entity.getFullSize(), entity.getFullWidth(), entity.getFullHeight()) + ".jpg";
    }

    private byte[] servedImage(String uid, String name) throws Exception {
        // These are the bytes the server sends for that image, to compare with the saved copy.
        return Files.readAllBytes(new File("stubs/server/data/img.sample.example/img/2026/" + uid + "/" + name).toPath());
    }

    private void waitForToast(String text) throws Exception {
        ContentServerRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadSavesTheShownImageUnderTheStorageRoot() throws Exception {
        File root = folder.newFolder("sdcard");
        // The temporary folder is made the only storage root, so the download goes there.
        StorageHelper.getInstance().availablePaths.add(root.getPath());
        openFromHome(0);
        shownImage();
        View download = activity.findViewById(R.id.photo_img_download);
        // The second click comes while the first download is still running, so it only toasts that
        // the image is downloading.
        download.performClick();
        download.performClick();
        assertEquals("This image is downloading.", ShadowToast.getTextOfLatestToast());

        // The image is saved under the root in the getAppDirName folder.
        File saved = new File(root, "okgirl/" + fullImageName());
        waitForToast("Saved to \"" + saved.getPath() + "\"");
        assertTrue(java.util.Arrays.equals(servedImage("set01", fullImageName()), Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void downloadUnderAndroidDataSavesThroughTheDocumentPicker() throws Exception {
        // A root under Android/data is saved through ACTION_CREATE_DOCUMENT instead of a direct
        // file write, with the image's file name as the suggested title.
        File root = folder.newFolder("Android", "data");
        StorageHelper.getInstance().availablePaths.add(root.getPath());
        openFromHome(0);
        shownImage();
        activity.findViewById(R.id.photo_img_download).performClick();
        ContentServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals(fullImageName(), picker.getStringExtra(Intent.EXTRA_TITLE));

        File picked = new File(folder.getRoot(), "picked.jpg");
        // Returning a file URI from the picker makes the viewer write the image there. The check
        // runs straight away with no wait, so the write must finish within the result callback.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("Image saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(java.util.Arrays.equals(servedImage("set01", fullImageName()), Files.readAllBytes(picked.toPath())));
    }

    /**
     * The viewer's intent for set01, once the API host alone is served and its base info loaded.
     */
    private Intent set01WithoutImages() throws Exception {
        // Only the API host is served, so set01's photo list loads but none of its images do.
        server.serveApiOnly(folder.newFolder("data"));
        OkGirlApplication app = (OkGirlApplication) RuntimeEnvironment.getApplication();
        app.loadBaseInfo(app);
        // The viewer needs base info before it starts; permission 100 shows that base info has
        // arrived.
        ContentServerRule.waitFor(() -> app.getPermission() == 100);
        return set01(app);
    }

    private static Intent set01(OkGirlApplication app) {
        Intent intent = new Intent(app, PhotoActivity.class);
        intent.putExtra(PhotoActivity.EXTRA_UUID, "set01");
        intent.putExtra(PhotoActivity.EXTRA_ID, 101L);
        return intent;
    }

    @Test
    public void downloadBeforeTheImageIsLoadedFails() throws Exception {
        open(set01WithoutImages());
        activity.findViewById(R.id.photo_img_download).performClick();
        // The click fails at once with a toast, because there is no loaded image to save.
        assertEquals("The image is not loaded yet, so the download failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoWhoseFirstLoadFailsIsAskedForAgain() throws Exception {
        start(set01WithoutImages());
        Field retries = ThumbnailView.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        // one main looper task at a time, until the first page's image has failed once
        long end = System.currentTimeMillis() + 10000;
        CopyImageView image = null;
        while (image == null || retries.getInt(image) == 0) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
            if (pager.getChildCount() > 0)
                image = (CopyImageView) pager.getChildAt(0).findViewById(R.id.image_content);
        }
        // Serving the full sample data now lets the retry succeed, which shows the failed image is
        // asked for again.
        server.serve(new File("stubs/server/data"));
        CopyImageView first = image;
        ContentServerRule.waitFor(() -> first.isLoaded());
    }

    @Test
    public void withNoUsableApiUrlTheViewerShowsTheRequestError() throws Exception {
        // None of the three backups is a URL, so each one leaves the viewer with no service.
        OkGirlApplication app = server.serveBackups(folder.getRoot(), "\"a\", \"b\", \"c\"");
        // from the first backup on, the viewer tries three URLs that Retrofit can't take
        app.advanceBackupUrl();
        Robolectric.buildActivity(PhotoActivity.class, set01(app)).setup();
        // The toast is read straight after setup with no looper wait, so the failures through all
        // three backups must reach it during setup.
        assertEquals(app.getString(R.string.homepage_request_error), ShadowToast.getTextOfLatestToast());
    }

    private float scale(CopyImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Index 0 of the matrix values is the x scale, which is the zoom factor for uniform
        // scaling.
        return values[0];
    }

    private void doubleTap(View view) throws Exception {
        long time = SystemClock.uptimeMillis();
        tap(view, time);
        // The second tap starts 150 ms after the first, inside the double-tap timeout. idle(1000)
        // lets the zoom animation finish before the scale is read.
        Thread.sleep(120);
        tap(view, time + 150);
        idle(1000);
    }

    @Test
    public void doubleTapZoomsAndASecondFitsAgain() throws Exception {
        openFromHome(0);
        CopyImageView image = shownImage();
        idle(100);
        float fit = scale(image);
        doubleTap(image);
        // A zoom of more than 1.5 times the fit scale shows the double tap zoomed in. The second
        // double tap must return to the fit scale within 0.001.
        assertTrue(scale(image) > fit * 1.5f);
        doubleTap(image);
        assertEquals(fit, scale(image), 0.001f);
    }
}
