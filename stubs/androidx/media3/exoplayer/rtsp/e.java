// Stand-in for the RTSP library's message headers and their builder.
package androidx.media3.exoplayer.rtsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import unnamed.FrozenArrayMap;
import unnamed.FrozenList;
import unnamed.FrozenListMultimap;

public final class e {
    /**
     * Only these 14 names are put into standard case here; the library knows more standard RTSP
     * header names, so a name such as "connection" keeps its own case in this stub.
     */
    private static final List<String> NAMES = Arrays.asList("Accept", "Authorization", "Content-Base",
            "Content-Length", "Content-Type", "CSeq", "Location", "Public", "Range", "RTP-Info", "Session",
            "Transport", "User-Agent", "WWW-Authenticate");
    public final FrozenListMultimap a;

    public e(a builder) {
        Map<String, FrozenList<String>> values = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : builder.values.entrySet()) {
            values.put(entry.getKey(), FrozenList.copyOf(entry.getValue()));
        }
        this.a = new FrozenListMultimap(new FrozenArrayMap<>(values));
    }

    public String b(String name) {
        for (String key : this.a.map.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return this.a.get(key).get(0);
            }
        }
        return null;
    }

    public static String a(String name) {
        for (String known : NAMES) {
            if (known.equalsIgnoreCase(name)) {
                return known;
            }
        }
        return name;
    }

    public static final class a {
        final Map<String, List<String>> values = new LinkedHashMap<>();

        public a() {
        }

        public a(int cSeq, String userAgent, String sessionId) {
            c("CSeq", String.valueOf(cSeq));
            c("User-Agent", userAgent);
            if (sessionId != null) {
                c("Session", sessionId);
            }
        }

        public a b(List<String> lines) {
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    c(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            return this;
        }

        public a c(String name, String value) {
            values.computeIfAbsent(e.a(name), key -> new ArrayList<>()).add(value);
            return this;
        }
    }
}
