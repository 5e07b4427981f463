/*
 * Maps layout resource ids and root-view layout tags to the generated bindings for the two feed
 * layouts: the homepage card and the thumbnail cell. DataBindingUtil asks this class which binding
 * to build. Any other layout gives null or 0, so the caller can tell that the view has no binding.
 */
package android.databinding;

import android.view.View;

import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.databinding.HomepageFeedBinding;
import com.fenrelin.base.okgirl.databinding.ThumbFeedBinding;

/**
 * Maps the app's data binding layouts to their binding classes. The data binding library leaves
 * this class to the app, and DataBindingUtil creates it.
 */
public class DataBinderMapper {
    public static final int TARGET_MIN_SDK = 14;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.view_homepage_feed:
                return HomepageFeedBinding.bind(view, bindingComponent);
            case R.layout.view_thumb_feed:
                return ThumbFeedBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Binding from several root views is never mapped, so this overload always returns null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * The tag is the string that data binding writes on a layout's root view. A tag that matches
     * neither known layout returns 0, which is never a valid resource id.
     */
    public int getLayoutId(String tag) {
        if ("layout/view_homepage_feed_0".equals(tag)) {
            return R.layout.view_homepage_feed;
        }
        if ("layout/view_thumb_feed_0".equals(tag)) {
            return R.layout.view_thumb_feed;
        }
        return 0;
    }

    /**
     * Only BR id 0, the catch-all id, has a name here; every other id returns null.
     */
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
