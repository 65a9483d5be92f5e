// Stand-in for the RTSP library's player side of the session: it records what reaches it.
package androidx.media3.exoplayer.rtsp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class f {
    public static class b {
        /** Failure messages and causes, payloads, and "PAUSE" for a pause reply, in order. */
        public final List<Object> events = new CopyOnWriteArrayList<>();

        public void a(Object event) {
            events.add(event);
        }

        public void c(String message, Throwable cause) {
            events.add(message);
            if (cause != null) {
                events.add(cause);
            }
        }
    }
}
