// Stand-in for the fragment library's effect types: b.g is a transition effect.
package androidx.fragment.app;

public class b {
    public static class g {
    }
}
