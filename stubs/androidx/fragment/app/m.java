// Stand-in for the fragment library's special effects controller and its operations.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class m {
    public final List<c> b_3 = new ArrayList<>();
    public final List<c> c = new ArrayList<>();

    /** An operation: complete once none of its effects is still running. */
    public static class c {
        public final Set<androidx.fragment.app.b.g> effects = new HashSet<>();
        public boolean complete;

        public void c(androidx.fragment.app.b.g effect) {
            effects.remove(effect);
            if (effects.isEmpty()) {
                complete = true;
            }
        }
    }

    public static class b extends c {
    }
}
