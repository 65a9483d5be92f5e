package unnamed

object PlaybackLoop {
    class Update(
        val state: State,
        val operationCount: Int,
        val hasDiscontinuity: Boolean,
        val discontinuityReason: Int,
        val hasChangeReason: Boolean,
        val changeReason: Int
    )

    class State(val timeline: MediaTimeline, val periodKey: MediaRequest.Key, val requestedPosition: Long, val position: Long)
}

object MediaRequest {
    data class Key(val periodUid: Any, val adGroupIndex: Int = -1) {
        fun isAd() = adGroupIndex != -1
    }
}

/** Periods by uid, with the offset of each one's window. */
open class MediaTimeline(private val windowOffsets: Map<Any, Long> = emptyMap()) {
    class Period {
        var windowOffset = 0L
    }

    open fun isEmpty() = windowOffsets.isEmpty()

    open fun holds(uid: Any) = uid in windowOffsets

    open fun fillPeriod(uid: Any, period: Period): Period {
        period.windowOffset = windowOffsets.getValue(uid)
        return period
    }
}

/** A timeline made of child timelines, in order. */
class PlaylistTimeline(vararg timelines: MediaTimeline) : MediaTimeline() {
    @JvmField val timelines: Array<out MediaTimeline> = timelines

    override fun isEmpty() = timelines.all { it.isEmpty() }

    override fun holds(uid: Any) = timelines.any { it.holds(uid) }

    override fun fillPeriod(uid: Any, period: Period) = timelines.first { it.holds(uid) }.fillPeriod(uid, period)
}

class PlayerCore(var state: PlaybackLoop.State) {
    class SourceHolder {
        var timeline: MediaTimeline? = null
    }

    fun interface Listener {
        fun onStateApplied(
            state: PlaybackLoop.State, timelineChangeReason: Int, changeReason: Int, seekProcessed: Boolean,
            positionChanged: Boolean, discontinuityReason: Int, positionMs: Long, mediaItemIndex: Int, repeat: Boolean
        )
    }

    val listeners = ArrayList<Listener>()
    val holders = ArrayList<SourceHolder>()
    val period = MediaTimeline.Period()
    var pendingOperations = 0
    var hasDiscontinuity = false
    var discontinuityReason = 0
    var changeReason = 0
    var maskingIndex = -1
    var maskingPositionMs = 0L

    fun applyState(
        state: PlaybackLoop.State, timelineChangeReason: Int, changeReason: Int, seekProcessed: Boolean,
        positionChanged: Boolean, discontinuityReason: Int, positionMs: Long, mediaItemIndex: Int, repeat: Boolean
    ) {
        this.state = state
        for (listener in listeners) {
            listener.onStateApplied(state, timelineChangeReason, changeReason, seekProcessed, positionChanged, discontinuityReason, positionMs, mediaItemIndex, repeat)
        }
    }
}

class QueueManager(@JvmField val delegate: Delegate) {
    fun interface Delegate {
        fun dispatch(index: Int, key: MediaRequest.Key)
    }

    class Callback(@JvmField val owner: QueueManager)
}
