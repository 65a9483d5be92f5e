// Stand-in for the player library's DRM session event listener and its listener entry.
package com.google.android.exoplayer2.drm;

public interface e {
    void F(int windowIndex, Object periodId);

    class a {
        public final int a;
        public final Object b;

        public a(int windowIndex, Object periodId) {
            a = windowIndex;
            b = periodId;
        }
    }
}
