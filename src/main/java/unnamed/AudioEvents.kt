package unnamed

import android.os.Handler

/** Listens to the audio renderer's events. */
interface AudioEvents {
    fun onDisabled(stats: DecoderStats)

    fun onTrackInitialized(trackInfo: AudioOutput.TrackInfo)

    class Dispatcher(@JvmField val handler: Handler?, @JvmField val listener: AudioEvents)
}

class DecoderStats

object AudioOutput {
    class TrackInfo

    interface Listener
}

class AudioTrackRenderer(@JvmField val eventDispatcher: AudioEvents.Dispatcher) {
    class OutputListener(@JvmField val owner: AudioTrackRenderer) : AudioOutput.Listener
}

/** Delivers one renderer event to its dispatcher's listener; [id] picks the event. */
class EventRunnable(
    @JvmField val receiver: Any?,
    @JvmField val id: Int,
    @JvmField val payload: Any?
) : Runnable {
    override fun run() {
        when (id) {
            2 -> (receiver as AudioEvents.Dispatcher).listener.onTrackInitialized(payload as AudioOutput.TrackInfo)
        }
    }
}

fun interface VideoEvents {
    fun onError(e: Exception)

    class Dispatcher(@JvmField val listener: VideoEvents)
}

fun interface CodecEvents {
    fun onReleased(name: String)

    class Dispatcher(@JvmField val listener: CodecEvents)
}
