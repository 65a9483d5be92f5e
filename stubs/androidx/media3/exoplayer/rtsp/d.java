// Stand-in for the RTSP library's client: it sends requests on a message channel that keeps them.
package androidx.media3.exoplayer.rtsp;

import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import unnamed.FrozenArrayMap;
import unnamed.ResponsePayload;

public class d {
    public final f.b a;
    public final String c;
    public final SparseArray<Request> g = new SparseArray<>();
    public final Sender h_2 = new Sender(this);
    public Uri i;
    public final Channel j = new Channel();
    public String k;
    public String l;
    public long m = 60_000;
    public Runnable n;
    public h.AuthInfo o;
    public int p;
    public boolean r;

    public d(f.b listener, String userAgent, Uri uri) {
        a = listener;
        c = userAgent;
        i = h.f(uri);
        k = h.d(uri);
    }

    public static void a(d client, IOException error) {
        client.a.c(error.getMessage(), error);
    }

    public static void b(d client, List<String> lines) {
        Log.v("RtspClient", String.join(h.h, lines));
    }

    public void c() {
        h_2.c(h_2.a(6, l, FrozenArrayMap.EMPTY, i));
    }

    /** The message listener: hands the outcome of DESCRIBE, PAUSE and PLAY to the player side. */
    public static class b {
        public final d this$0;

        public b(d client) {
            this$0 = client;
        }

        public void a(ResponsePayload payload) {
            this$0.a.a(payload);
        }

        public void b() {
            this$0.a.a("PAUSE");
        }

        public void c(ResponsePayload payload) {
            d client = this$0;
            client.p = 2;
            if (client.n == null) {
                client.n = () -> client.h_2.c(client.h_2.a(4, client.l, FrozenArrayMap.EMPTY, client.i));
            }
            client.a.a(payload);
        }
    }

    public static final class Request {
        public final int method;
        public final e headers;
        public final Uri uri;

        Request(int method, e headers, Uri uri) {
            this.method = method;
            this.headers = headers;
            this.uri = uri;
        }
    }

    public static final class Sender {
        public final d this$0;
        public int a;
        private Request last;

        Sender(d client) {
            this$0 = client;
        }

        public Request a(int method, String sessionId, Map<String, String> extraHeaders, Uri uri) {
            e.a builder = new e.a(a++, this$0.c, sessionId);
            extraHeaders.forEach(builder::c);
            return new Request(method, new e(builder), uri);
        }

        public void c(Request request) {
            this$0.g.put(Integer.parseInt(request.headers.b("CSeq")), request);
            List<String> lines = new ArrayList<>();
            lines.add(h.g(request.method) + " " + request.uri + " RTSP/1.0");
            for (String name : request.headers.a.map.keySet()) {
                for (String value : request.headers.a.get(name)) {
                    lines.add(name + ": " + value);
                }
            }
            lines.add("");
            this$0.j.b(lines);
            d.b(this$0, lines);
            last = request;
        }

        /** Sends the last request again with a new CSeq and an Authorization header. */
        public void b() {
            e.a builder = new e.a();
            for (String name : last.headers.a.map.keySet()) {
                if (!name.equals("CSeq") && !name.equals("Authorization")) {
                    last.headers.a.get(name).forEach(value -> builder.c(name, value));
                }
            }
            builder.c("CSeq", String.valueOf(a++));
            builder.c("Authorization", authorization(last.method, last.uri));
            c(new Request(last.method, new e(builder), last.uri));
        }

        private String authorization(int method, Uri uri) {
            h.AuthInfo auth = this$0.o;
            if (auth.a == 1) {
                return "Basic " + Base64.getEncoder().encodeToString(this$0.k.getBytes(StandardCharsets.UTF_8));
            }
            String[] user = this$0.k.split(":", 2);
            String ha1 = md5(user[0] + ":" + auth.realm + ":" + (user.length > 1 ? user[1] : ""));
            String response = md5(ha1 + ":" + auth.nonce + ":" + md5(h.g(method) + ":" + uri));
            // This Digest value never has an opaque field, which the library's header adds when
            // the challenge carried one.
            return String.format("Digest username=\"%s\", realm=\"%s\", nonce=\"%s\", uri=\"%s\", response=\"%s\"",
                    user[0], auth.realm, auth.nonce, uri, response);
        }

        private static String md5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The connection to the server: keeps each message sent, in order. */
    public static final class Channel {
        public final List<List<String>> sent = new ArrayList<>();

        public void b(List<String> lines) {
            sent.add(lines);
        }
    }
}
