/*
 * Binds the view_homepage_feed layout to typed fields for its views, following the ViewDataBinding
 * contract. inflate or bind creates the object. The constructor maps the view tree into five
 * slots, fills the public fields and then calls invalidateAll to mark work pending and request a
 * rebind. The dirty flag is state shared across threads and guarded by synchronizing on the
 * instance. executeBindings takes and clears the flag but sets no view values, and setEntity,
 * setVariable and onFieldChange keep nothing, so the binding gives typed access to the views only.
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
import android.widget.LinearLayout;

import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.model.HomePageInfoModel;

public class HomepageFeedBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slots in the bindings array: homepage_content_onepage_layout to slot
     * 3 and hp_item_onepage to slot 4; slots 0 to 2 are the views whose tags the constructor
     * clears.
     */
    private static final SparseIntArray sViewsWithIds;

    public final LinearLayout bodyLayout;

    public final ImageView itemOnePage;

    public final LinearLayout footerLayout;

    public final LinearLayout contentOnePageLayout;

    public final LinearLayout titleLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.homepage_content_onepage_layout, 3);
        sViewsWithIds.put(R.id.hp_item_onepage, 4);
    }

    // runtime
    private long dirtyFlags = -1;

    public HomepageFeedBinding(DataBindingComponent bindingComponent, View root) {

        super(bindingComponent, root, 0);
        // The 5 is the size of the bindings array and must cover the highest slot used, which is
        // 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);

        this.titleLayout = (LinearLayout) bindings[1];
        // The three views found through their tags get the tag reset to null; contentOnePageLayout
        // and itemOnePage, found by id, keep theirs.
        this.titleLayout.setTag(null);
        this.contentOnePageLayout = (LinearLayout) bindings[3];
        this.bodyLayout = (LinearLayout) bindings[2];
        this.bodyLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[0];
        this.footerLayout.setTag(null);
        this.itemOnePage = (ImageView) bindings[4];
        // Records this binding on the root view, where the data-binding library looks it up for
        // that view.
        setRootTag(root);
        // A rebind is scheduled as soon as the object exists.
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
            // True from construction until executeBindings clears the flag.
            return dirtyFlags != 0;
        }
    }


    /**
     * No field is set and no rebind is requested, so the passed entity does not reach the views.
     */
    public void setEntity(HomePageInfoModel.SetGraphsEntity Entity) {

    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that no variable id is recognized here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flag under the lock, so an invalidateAll that runs during this pass
        // sets it again for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    public static HomepageFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HomepageFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds its binding; attachToRoot decides whether
        // the inflated view is added to root.
        return (HomepageFeedBinding) DataBindingUtil.inflate(inflater, R.layout.view_homepage_feed, root, attachToRoot, bindingComponent);
    }

    public static HomepageFeedBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/view_homepage_feed_0, which marks a view inflated
        // from this layout; otherwise a RuntimeException names the tag that was found.
        if (!"layout/view_homepage_feed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HomepageFeedBinding(bindingComponent, view);
    }

}
