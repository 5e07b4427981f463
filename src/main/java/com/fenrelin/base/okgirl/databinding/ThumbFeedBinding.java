/*
 * Binds the view_thumb_feed layout to typed fields for its root RelativeLayout and four
 * ImageViews, following the ViewDataBinding contract. inflate or bind creates the object, and the
 * constructor maps the tree into five slots, fills the fields and calls invalidateAll. The dirty
 * flag is guarded by synchronizing on the instance: invalidateAll sets it, hasPendingBindings
 * reads it, and executeBindings clears it. No model value reaches any view, since setEntity,
 * setVariable and onFieldChange keep nothing.
 */
package com.fenrelin.base.okgirl.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.model.ThumbnailModel;

public class ThumbFeedBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each of the four ImageViews is found by id and gets its own slot, 1 to 4; slot 0 is left for
     * the root found through its tag.
     */
    private static final SparseIntArray sViewsWithIds;

    public final ImageView thumbBgCommon;

    public final ImageView thumbBgSelect;

    public final RelativeLayout thumbRoot;

    public final ImageView thumbFeed;

    public final ImageView thumbLock;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.thumb_bg_common, 1);
        sViewsWithIds.put(R.id.thumb_bg_select, 2);
        sViewsWithIds.put(R.id.view_thumb_feed, 3);
        sViewsWithIds.put(R.id.view_thumb_lock, 4);
    }

    // runtime
    private long dirtyFlags = -1;

    public ThumbFeedBinding(DataBindingComponent bindingComponent, View root) {

        super(bindingComponent, root, 0);
        // The array size 5 is one more than the highest slot, 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);

        this.thumbBgCommon = (ImageView) bindings[1];
        this.thumbBgSelect = (ImageView) bindings[2];
        this.thumbRoot = (RelativeLayout) bindings[0];
        // Only the root was found through its tag, so it is the only view whose tag is reset to
        // null.
        this.thumbRoot.setTag(null);
        this.thumbFeed = (ImageView) bindings[3];
        this.thumbLock = (ImageView) bindings[4];
        // Stores this binding on the root view, so the data-binding library can find it from that
        // view.
        setRootTag(root);
        // Schedules the first rebind right after construction.
        invalidateAll();

    }

    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the lock before requestRebind() is called, so
            // hasPendingBindings() already reports pending work.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings takes the flag.
            return dirtyFlags != 0;
        }
    }


    /**
     * The entity is neither stored nor bound.
     */
    public void setEntity(ThumbnailModel.ThumbnailEntity Entity) {

    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False means no variable id is handled by this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change makes this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is swapped for 0 under the lock; an invalidateAll that runs afterwards sets it
        // again and leads to a new pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    public static ThumbFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ThumbFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // attachToRoot chooses whether the inflated view joins root.
        return (ThumbFeedBinding) DataBindingUtil.inflate(inflater, R.layout.view_thumb_feed, root, attachToRoot, bindingComponent);
    }

    public static ThumbFeedBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses any view whose tag is not layout/view_thumb_feed_0 and puts the wrong tag in the
        // exception message.
        if (!"layout/view_thumb_feed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ThumbFeedBinding(bindingComponent, view);
    }

}
