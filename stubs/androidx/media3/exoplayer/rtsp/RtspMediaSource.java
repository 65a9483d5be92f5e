// Stand-in for the RTSP library's media source: only its playback errors.
package androidx.media3.exoplayer.rtsp;

import java.io.IOException;

public final class RtspMediaSource {
    public static PlaybackException c(String message) {
        return new PlaybackException(message, null);
    }

    public static PlaybackException c(Throwable cause) {
        return new PlaybackException(cause.getMessage(), cause);
    }

    public static PlaybackException d(String message) {
        return new UnsupportedTransportException(message);
    }

    public static class PlaybackException extends IOException {
        PlaybackException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static final class UnsupportedTransportException extends PlaybackException {
        UnsupportedTransportException(String message) {
            super(message, null);
        }
    }
}
