/*
 * Declares only Build.VERSION.SDK_INT as a compile-time constant, so loading this class runs no
 * native code.
 */
package android.os;

/**
 * Test class path only. RxJava and Conscrypt look up android.os.Build$VERSION through the system
 * class loader, which would find android-all's copy uninstrumented, whose static initializer
 * needs Android's native code. This copy stands first on that class path and initializes without
 * it; Robolectric's sandbox still loads the real class from android-all.
 */
public class Build {
    public static class VERSION {
        public static final int SDK_INT = 35;
    }
}
