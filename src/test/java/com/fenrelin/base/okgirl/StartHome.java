/*
 * Starts HomePageActivity under Robolectric's native graphics and waits until the first feed row
 * is laid out with every visible image drawn, and a dialog exists. It then draws the decor view
 * into a bitmap and saves it as a PNG. Next it dims the same bitmap, draws the dialog centred on
 * top and saves that as a second PNG. The data folder can be chosen with the data system property.
 */
package com.fenrelin.base.okgirl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrelin.base.okgirl.activity.HomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command, not a test: runs the launcher against the content server stand-in until
 * the first page, its first card's images and the operator message are shown, then writes a
 * picture of the screen, and one with the message over it.
 * mvn test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHome {
    @Rule
    public ContentServerRule server = new ContentServerRule(new File(System.getProperty("data", "stubs/server/data")));

    @Test
    public void start() throws Exception {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        final RecyclerView feed = (RecyclerView) activity.findViewById(R.id.homepage_recycler);
        // All three conditions must hold together: a laid-out row, all of its shown images loaded,
        // and the message dialog. The message loads beside the feed and can arrive after it.
        ContentServerRule.waitFor(() -> feed.getChildCount() > 0 && imagesShown(feed.getChildAt(0))
                && ShadowDialog.getLatestDialog() != null);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        write(bitmap, "Home screen", new File("target/home.png"));
        // the operator message pops over the feed at the first start
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The colour is painted over the screen already saved in the bitmap, dimming it before the
        // dialog is drawn on top.
        canvas.drawColor(0x99000000);
        // The dialog is centred. For example, a 720 px wide screen and a 600 px wide dialog move
        // it 60 px right.
        canvas.translate((screen.getWidth() - popup.getWidth()) / 2f, (screen.getHeight() - popup.getHeight()) / 2f);
        popup.draw(canvas);
        write(bitmap, "Operator message", new File("target/home-message.png"));
    }

    private static void write(Bitmap bitmap, String what, File png) throws Exception {
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(what + ": " + png.getAbsolutePath());
    }

    private static boolean imagesShown(View view) {
        if (view instanceof ImageView)
            return !view.isShown() || ((ImageView) view).getDrawable() != null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesShown(((ViewGroup) view).getChildAt(i)))
                    return false;
            }
        }
        return true;
    }
}
