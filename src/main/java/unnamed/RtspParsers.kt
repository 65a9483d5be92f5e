package unnamed

import android.net.Uri

/** Parses a session description (RFC 4566). */
object SdpParser {
    /** The `x=value` fields and `a=name:value` attributes of the session or of one media description. */
    class Section {
        @JvmField val fields = LinkedHashMap<String, String>()
        @JvmField val attributes = LinkedHashMap<String, String>()
    }

    class Description {
        @JvmField val session = Section()
        @JvmField val media = ArrayList<Section>()
    }

    @JvmStatic fun parse(body: String): Description {
        val lines = body.split(Regex("\r?\n")).filter { it.isNotEmpty() }
        if (lines.firstOrNull() != "v=0") throw MessageParseException.malformed("SDP does not start with v=0", null)
        val description = Description()
        var section = description.session
        for (line in lines) {
            if (line.length < 2 || line[1] != '=') throw MessageParseException.malformed("Malformed SDP line: $line", null)
            val value = line.substring(2)
            when (line[0]) {
                'm' -> section = Section().also { description.media.add(it) }.apply { fields["m"] = value }
                'a' -> section.attributes[value.substringBefore(':')] = value.substringAfter(':', "")
                else -> section.fields[line.substring(0, 1)] = value
            }
        }
        return description
    }
}

/** A playback range in ms; [endMs] is [UNKNOWN] when the range is open. */
class TimeRange(@JvmField val startMs: Long, @JvmField val endMs: Long) {
    companion object {
        const val UNKNOWN = -9_223_372_036_854_775_807L
        @JvmField val DEFAULT = TimeRange(0, UNKNOWN)
        private val NPT = Regex("npt=([\\d.]+|now)-([\\d.]+)?")

        /** Parses `npt=START-[END]`, in seconds. */
        @JvmStatic fun parse(range: String): TimeRange {
            val match = NPT.matchEntire(range.trim()) ?: throw MessageParseException.malformed(range, null)
            try {
                val start = match.groupValues[1].let { if (it == "now") 0 else (it.toDouble() * 1000).toLong() }
                val end = match.groupValues[2].let { if (it.isEmpty()) UNKNOWN else (it.toDouble() * 1000).toLong() }
                return TimeRange(start, end)
            } catch (e: NumberFormatException) {
                throw MessageParseException.malformed(range, e)
            }
        }
    }
}

/** Parses an RTP-Info header into track timings. */
object RtpInfoParser {
    class TrackTiming(@JvmField val uri: Uri, @JvmField val sequenceNumber: Int, @JvmField val rtpTimestamp: Long)

    @JvmStatic fun parse(sessionUri: Uri, rtpInfo: String): FrozenArrayList {
        val timings = ArrayList<TrackTiming>()
        for (entry in rtpInfo.split(',')) {
            val parameters = entry.split(';').associate {
                val pair = it.trim().split('=', limit = 2)
                if (pair.size < 2) throw MessageParseException.malformed(entry, null)
                pair[0] to pair[1]
            }
            val url = parameters["url"] ?: throw MessageParseException.malformed("Missing url in $entry", null)
            try {
                val uri = Uri.parse(url).let { if (it.isAbsolute) it else sessionUri.buildUpon().appendEncodedPath(url).build() }
                timings.add(TrackTiming(uri, parameters["seq"]?.toInt() ?: -1, parameters["rtptime"]?.toLong() ?: TimeRange.UNKNOWN))
            } catch (e: NumberFormatException) {
                throw MessageParseException.malformed(entry, e)
            }
        }
        return FrozenArrayList(timings)
    }
}
