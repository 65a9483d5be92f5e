// Stand-in for the fragment library's FragmentManager: only its logging check.
package androidx.fragment.app;

import android.util.Log;

public class FragmentManager {
    public static boolean L(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
