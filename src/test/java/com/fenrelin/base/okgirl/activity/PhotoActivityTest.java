package com.fenrelin.base.okgirl.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.application.OkGirlApplication;
import com.fenrelin.base.okgirl.view.PhotoViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void opensWithTheExtrasOfAHomeCard() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OkGirlApplication);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class);
        intent.putExtra(PhotoActivity.EXTRA_UUID, "set-uid");
        intent.putExtra(PhotoActivity.EXTRA_ID, 7L);
        intent.putExtra(PhotoActivity.EXTRA_POSITION, 0);
        intent.putExtra(PhotoActivity.EXTRA_COUNT, 4);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();

        assertTrue(PhotoActivity.isActive());
        assertTrue(activity.findViewById(R.id.photo_img_content) instanceof PhotoViewPager);
        assertTrue(activity.findViewById(R.id.thumb_recycler) instanceof RecyclerView);
        assertNotNull(activity.findViewById(R.id.photo_header));
        assertNotNull(activity.findViewById(R.id.photo_footer));
        assertTrue(activity.findViewById(R.id.photo_text_index) instanceof TextView);
    }
}
