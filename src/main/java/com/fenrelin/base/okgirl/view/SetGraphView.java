/*
 * Home-feed card for one photo set. bind stores the entity, then either shows a bundled cover
 * image or lays the set's pages into three rows (top, mid, bottom) by a layout pattern. Each row
 * shows one wide image or two square halves, chosen by a flag that bindPageLayout writes into each
 * page and bindItem reads. Every image load makes an ImageTarget, records it in pendingTargets and
 * posts a Glide request, and clearImages cancels them all. Tapping the title opens PhotoActivity
 * for the set.
 */
package com.fenrelin.base.okgirl.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.activity.PhotoActivity;
import com.fenrelin.base.okgirl.application.OkGirlApplication;
import com.fenrelin.base.okgirl.databinding.HomepageFeedBinding;
import com.fenrelin.base.okgirl.glide.GlideHelper;
import com.fenrelin.base.okgirl.model.HomePageInfoModel;
import com.fenrelin.base.okgirl.g.AppUtils;
import com.fenrelin.base.okgirl.g.ImagePathBuilder;

import java.util.ArrayList;
import java.util.List;

public class SetGraphView extends RelativeLayout implements View.OnClickListener {

    private HomePageInfoModel.SetGraphsEntity setGraphs = null;
    private int position = 0;
    private HomepageFeedBinding binding = null;
    private Context context = null;
    /**
     * Static, so every SetGraphView shares it; it advances each time any card lays out rows, and
     * cards with no usable coverType take the patterns in turn.
     */
    static int rowIndex = 0;
    /**
     * Each row gives the flag for successive pages: 0 puts a page in the wide slot, 1 pairs it
     * with the next page as two halves. Example: {0, 1, 1, 1, 1} gives one wide page on top, then
     * a pair in each of the other two rows.
     */
    int[][] layoutPatterns = {
            {0, 0, 1, 1,},
            {0, 1, 1, 0,},
            {0, 1, 1, 1, 1,},
            {1, 1, 0, 0,},
            {1, 1, 0, 1, 1,},
            {1, 1, 1, 1, 0,},
    };

    public SetGraphView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates the feed layout directly into this card, so the binding's views are its
        // children.
        binding = HomepageFeedBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Targets of loads started since the last clearImages; every load adds one.
     */
    private List<ImageTarget> pendingTargets = new ArrayList<>();

    /**
     * Call before binding the card again, so earlier requests stop writing into its image views.
     */
    public void clearImages() {
        for (int i=0; i<pendingTargets.size(); i++) {
            GlideHelper.clearTarget(context, pendingTargets.get(i));
        }
        pendingTargets.clear();
    }

    public void bind(HomePageInfoModel.SetGraphsEntity entity, int position) {
        // With no binding or a null entity, nothing changes; a null page list skips all layout,
        // including a bundled cover.
        if (binding != null && entity != null) {
            binding.titleLayout.setOnClickListener(this);
            this.setGraphs = entity;
            this.position = position;
            binding.setEntity(entity);
            int coverType = entity.getCoverType();
            List<HomePageInfoModel.SetGraphsEntity.PageInfo> childList = entity.getPageInfos();
            if (childList != null) {
                // Computed up front but used only by the fallback branch.
                int listIndex = rowIndex % layoutPatterns.length;
                // coverType 1 to 6 picks a pattern directly, shifted to a zero-based index, so 3
                // selects {0, 1, 1, 1, 1}. Values above 255 select a bundled cover. Zero,
                // negatives and 7 to 255 fall back to the rotating pattern.
                if (coverType > 0 && coverType < 255 && coverType <= layoutPatterns.length) {
                    coverType--;
                    bindPageLayout(coverType, childList);
                } else if (coverType > 255) {
                    showLocalCover(coverType);
                } else {
                    bindPageLayout(listIndex, childList);
                }
            }
        }
    }

    private void showLocalCover(int coverType) {
        // The file number is coverType minus 256, padded to three digits; 258 gives c_l_002.jpg.
        String coverFileName = String.format("c_l_%03d.jpg", coverType - 256);
        binding.bodyLayout.setVisibility(View.GONE);
        binding.contentOnePageLayout.setVisibility(View.VISIBLE);

        // Screen width less 50 dp; the height is three times half that width, rounded down.
        // Example: a 1080 px screen where 50 dp is 150 px gives 930 by 1395.
        final int width = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - AppUtils.dpToPx(context, 50);
        final int height = width / 2;
        setSize(binding.itemOnePage, width, height * 3);

        // Loaded in ARGB_8888, while row images use RGB_565.
        loadImage(binding.itemOnePage, coverFileName, DecodeFormat.PREFER_ARGB_8888);
    }

    private void bindPageLayout(int listIndex, List<HomePageInfoModel.SetGraphsEntity.PageInfo> childList) {
        // Swapping the two layouts undoes a bundled cover shown by an earlier bind.
        binding.bodyLayout.setVisibility(View.VISIBLE);
        binding.contentOnePageLayout.setVisibility(View.GONE);

        // The flags are written into the model objects; a pattern longer than childList flags only
        // the pages there are.
        for (int i = 0; i < layoutPatterns[listIndex].length && i < childList.size(); i++) {
            childList.get(i).setnUseWhich(layoutPatterns[listIndex][i]);
        }
        // A row is filled only while pages remain; each bindItem returns the index of the first
        // page it did not use.
        View topLayout = binding.titleLayout.findViewById(R.id.hp_item_top);
        int index = 0;
        if (index < childList.size()){
            index = bindItem(childList, index, topLayout);
        }
        View midLayout = binding.titleLayout.findViewById(R.id.hp_item_mid);
        if (index < childList.size()){
            index = bindItem(childList, index, midLayout);
        }
        View thirdLayout = binding.titleLayout.findViewById(R.id.hp_item_bottom);
        if (index < childList.size()){
            index = bindItem(childList, index, thirdLayout);
        }
        // Advances the shared counter even when coverType chose the pattern.
        rowIndex++;
        index++;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while PhotoActivity.isActive() reports true; otherwise it sends an
        // analytics event and starts the activity.
        if (!PhotoActivity.isActive()) {
            try {
                Tracker t = ((OkGirlApplication) context.getApplicationContext()).getTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("OpenPhotos")
                        .set("img", setGraphs.getUid())
                        .build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The extras carry the set's uid, id and count, plus the position given to bind.
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra(PhotoActivity.EXTRA_UUID, setGraphs.getUid());
            intent.putExtra(PhotoActivity.EXTRA_ID, setGraphs.getId());
            intent.putExtra(PhotoActivity.EXTRA_POSITION, position);
            intent.putExtra(PhotoActivity.EXTRA_COUNT, setGraphs.getCount());
            context.startActivity(intent);
        }
    }

    /**
     * Fills one row starting at index and returns the next unused index. A wide page adds 1, a
     * pair adds 2, and a half page with no partner adds 1. For a non-null page, all three slots
     * are hidden first. A flag other than 0 or 1 leaves them hidden and returns index unchanged,
     * and a null page changes nothing.
     */
    private int bindItem(List<HomePageInfoModel.SetGraphsEntity.PageInfo> childList, int index, View itemLayout) {
        HomePageInfoModel.SetGraphsEntity.PageInfo pageInfo = childList.get(index);
        if (pageInfo != null) {
            ImageView imageAll = (ImageView) itemLayout.findViewById(R.id.hp_item_all);
            LinearLayout allLayout = (LinearLayout) itemLayout.findViewById(R.id.hp_layout_item_all);
            allLayout.setVisibility(View.INVISIBLE);
            ImageView imageLeft = (ImageView) itemLayout.findViewById(R.id.hp_item_img_left);
            LinearLayout leftLayout = (LinearLayout) itemLayout.findViewById(R.id.hp_layout_item_left);
            leftLayout.setVisibility(View.INVISIBLE);
            ImageView imageRight = (ImageView) itemLayout.findViewById(R.id.hp_item_img_right);
            LinearLayout rightLayout = (LinearLayout) itemLayout.findViewById(R.id.hp_layout_item_right);
            rightLayout.setVisibility(View.INVISIBLE);

            // Width left after 50 + 8 + 8 + 12 dp; each half slot is a square of half that, and
            // the wide slot is 8 dp wider with half its own width as height. Example: 876 px left
            // and 8 dp = 24 px give 438 by 438 halves and a 900 by 450 wide slot.
            int totalWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - AppUtils.dpToPx(context, 50 + 8 + 8 + 12);
            int hMargin = AppUtils.dpToPx(context, 0);
            int itemWidth = (totalWidth - hMargin) / 2;
            int allWidth = totalWidth + AppUtils.dpToPx(context, 8);

            setSize(allLayout, allWidth, allWidth / 2);
            setSize(leftLayout, itemWidth, itemWidth);
            setSize(rightLayout, itemWidth, itemWidth);

            if (pageInfo.getnUseWhich() == 0) {
                // ALL
                allLayout.setVisibility(View.VISIBLE);
                loadItemImage(imageAll, pageInfo.getUsingItem());
                index++;
            } else if (pageInfo.getnUseWhich() == 1) {
                // left
                loadItemImage(imageLeft, pageInfo.getUsingItem());
                leftLayout.setVisibility(View.VISIBLE);
                // Collapses the wide slot to zero height, so a pair row takes no space for it.
                setSize(allLayout, allWidth, 0);
                index++;
                if (index < childList.size()) {
                    pageInfo = childList.get(index);
                    // The partner is flagged 1 whatever its pattern entry said, so it is recorded
                    // as a half.
                    pageInfo.setnUseWhich(1);
                    rightLayout.setVisibility(View.VISIBLE);
                    loadItemImage(imageRight, pageInfo.getUsingItem());
                    index++;
                }
            }
        }
        return index;
    }

    private void loadItemImage(ImageView image, HomePageInfoModel.SetGraphsEntity.PageItem item) {
        if (image == null || item == null) {
            return;
        }
        String imageName = item.getName();

        loadImage(image, imageName, DecodeFormat.PREFER_RGB_565);
    }

    private void loadImage(ImageView image, String imageName, DecodeFormat df) {
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            ImageTarget imageTarget = new ImageTarget(image);
            pendingTargets.add(imageTarget);
            // The path is built now from the set bound at call time; the Glide request itself runs
            // later from the view's message queue.
            String path = ImagePathBuilder.buildImagePath(((OkGirlApplication) context.getApplicationContext()).getImageBaseUrl(),
                    setGraphs.getUid(), setGraphs.getPathName(), imageName, "");
            final String pathFinal = path;
            final ImageTarget target = imageTarget;
            final DecodeFormat strategy = df;
            post(new Runnable() {
                @Override
                public void run() {
                    GlideHelper.loadWithFormat(context, pathFinal, setGraphs.getUid(), target, strategy);
                }
            });
        }
    }

    /**
     * Edits the view's existing layout params, so they must already exist, as they do for views
     * from the inflated layout.
     */
    private void setSize(View itemVew, int width, int height) {
        ViewGroup.LayoutParams lp = itemVew.getLayoutParams();
        lp.width = width;
        lp.height = height;
        itemVew.setLayoutParams(lp);
    }

    /**
     * Instances are what pendingTargets holds and clearImages cancels; the bitmap is set exactly
     * as by BitmapImageViewTarget.
     */
    private class ImageTarget extends BitmapImageViewTarget {

        public ImageTarget(ImageView view) {
            super(view);
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            super.onResourceReady(resource, transition);
        }
    }
}
