package unnamed

import androidx.media3.exoplayer.rtsp.e

/** What a DESCRIBE response (headers and description) or a PLAY response (timing and track timings) hands on. */
class ResponsePayload private constructor(
    @JvmField val headers: e?,
    @JvmField val description: SdpParser.Description?,
    @JvmField val timing: TimeRange?,
    @JvmField val trackTimings: FrozenArrayList?
) {
    constructor(headers: e, description: SdpParser.Description) : this(headers, description, null, null)

    constructor(timing: TimeRange, trackTimings: FrozenArrayList) : this(null, null, timing, trackTimings)
}
