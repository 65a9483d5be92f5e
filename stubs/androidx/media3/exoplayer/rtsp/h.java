// Stand-in for the RTSP library's message utilities: patterns, method numbers and header parsers.
package androidx.media3.exoplayer.rtsp;

import android.net.Uri;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class h {
    public static final Pattern a = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final Pattern b = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final String h = "\r\n";
    private static final List<String> METHODS = Arrays.asList(null, "ANNOUNCE", "DESCRIBE", "GET_PARAMETER",
            "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN");
    private static final Pattern PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    public static int a(String name) {
        int number = METHODS.indexOf(name);
        if (number < 1) {
            throw new IllegalArgumentException("Unknown method " + name);
        }
        return number;
    }

    public static String g(int number) {
        return METHODS.get(number);
    }

    public static List<Integer> b(String publicHeader) {
        List<Integer> numbers = new ArrayList<>();
        if (publicHeader != null) {
            for (String name : publicHeader.split(",")) {
                numbers.add(a(name.trim()));
            }
        }
        return numbers;
    }

    public static SessionHeader c(String sessionHeader) {
        String[] parts = sessionHeader.split(";\\s*timeout=", 2);
        return new SessionHeader(parts[0].trim(), parts.length > 1 ? Long.parseLong(parts[1].trim()) * 1000 : 60_000);
    }

    public static String d(Uri uri) {
        return uri.getUserInfo();
    }

    public static Uri f(Uri uri) {
        if (uri.getUserInfo() == null) {
            return uri;
        }
        String authority = uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
        return uri.buildUpon().encodedAuthority(authority).build();
    }

    /**
     * Only realm and nonce are read here; the library's parser also keeps the challenge's opaque
     * value.
     */
    public static AuthInfo e(String challenge) {
        String scheme = challenge.trim().split("\\s+", 2)[0];
        int kind = scheme.equalsIgnoreCase("Basic") ? 1 : scheme.equalsIgnoreCase("Digest") ? 2 : 0;
        if (kind == 0) {
            throw new IllegalArgumentException("Unsupported authentication scheme " + scheme);
        }
        String realm = "";
        String nonce = "";
        Matcher matcher = PARAMETER.matcher(challenge);
        while (matcher.find()) {
            if (matcher.group(1).equals("realm")) {
                realm = matcher.group(2);
            } else if (matcher.group(1).equals("nonce")) {
                nonce = matcher.group(2);
            }
        }
        return new AuthInfo(kind, realm, nonce);
    }

    public static final class SessionHeader {
        public final String a;
        public final long b;

        SessionHeader(String id, long timeoutMs) {
            a = id;
            b = timeoutMs;
        }
    }

    /** A parsed WWW-Authenticate challenge: a is 1 for Basic, 2 for Digest. */
    public static final class AuthInfo {
        public final int a;
        public final String realm;
        public final String nonce;

        AuthInfo(int kind, String realm, String nonce) {
            a = kind;
            this.realm = realm;
            this.nonce = nonce;
        }
    }
}
