package unnamed

import android.net.Uri
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.media3.exoplayer.rtsp.d
import androidx.media3.exoplayer.rtsp.f
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RtspTest {
    private val player = f.b()
    private val client = d(player, "agent", Uri.parse("rtsp://user:pass@host/media"))

    private fun request(method: Int, vararg headers: Pair<String, String>) =
        client.h_2.c(client.h_2.a(method, client.l, FrozenArrayMap(mapOf(*headers)), client.i))

    private fun receive(vararg lines: String) = ActionRunnable(d.b(client), 6, lines.toList()).run()

    private fun respond(status: String, vararg lines: String) = receive("RTSP/1.0 $status", "CSeq: ${client.h_2.a - 1}", *lines)

    private fun sent() = client.j.sent.last()

    private fun payload() = player.events.last() as ResponsePayload

    @Test fun describeResponseHandsOnTheSessionDescription() {
        request(2)
        respond("200 OK", "", "v=0", "s=Show", "m=video 0 RTP/AVP 96", "a=control:track1", "m=audio 0 RTP/AVP 97", "a=control:track2")
        val description = payload().description!!
        assertEquals("Show", description.session.fields["s"])
        assertEquals(listOf("track1", "track2"), description.media.map { it.attributes["control"] })
    }

    @Test fun methodHandling() {
        for (public in listOf("Public: OPTIONS, DESCRIBE", "X: y")) {
            request(4)
            respond("200 OK", public, "")
            assertEquals("DESCRIBE rtsp://host/media RTSP/1.0", sent()[0])
        }
        request(4)
        respond("200 OK", "Public: OPTIONS, SETUP", "")
        assertEquals("DESCRIBE not supported.", player.events.last())
        request(10)
        respond("200 OK", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP", "")
        assertEquals(listOf(1, "abc", 30_000L), listOf(client.p, client.l, client.m))
        assertEquals(listOf("PLAY rtsp://host/media RTSP/1.0", "Session: abc"), listOf(sent()[0], sent()[3]))
        respond("200 OK", "Range: npt=0.000-12.5", "RTP-Info: url=track1;seq=5;rtptime=9,url=rtsp://cdn/t2;seq=6", "")
        assertEquals(12_500L, payload().timing!!.endMs)
        assertEquals(listOf("rtsp://host/media/track1", "rtsp://cdn/t2"), payload().trackTimings!!.map { it.uri.toString() })
        request(6)
        respond("200 OK", "RTP-Info: seq=5", "")
        assertTrue(payload().trackTimings!!.isEmpty())
    }

    @Test fun authenticationAndRedirection() {
        request(2)
        respond("401 Unauthorized", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "")
        assertTrue(sent().any { it.startsWith("Authorization: Digest username=\"user\", realm=\"r\", nonce=\"n\"") })
        respond("401 Unauthorized", "WWW-Authenticate: Basic realm=\"r\"", "")
        assertEquals("DESCRIBE 401", player.events[0])
        request(2)
        respond("302 Found", "Location: rtsp://other/media", "")
        assertEquals("DESCRIBE rtsp://other/media RTSP/1.0", sent()[0])
        request(2)
        respond("302 Found", "")
        assertEquals("Redirection without new location.", player.events.last())
    }

    @Test fun errors() {
        request(10, "Transport" to "RTP/AVP;unicast")
        respond("461 Unsupported Transport", "")
        assertTrue(player.events.last() is RtspMediaSource.UnsupportedTransportException)
        receive("RTSP/1.0 200 OK", "CSeq: 99", "", "v=0")
        assertEquals(2, player.events.size)
        request(2)
        respond("200 OK", "", "s=no version")
        assertTrue((player.events.last() as Throwable).cause is MessageParseException)
    }

    @Test fun serverRequestGetsMethodNotAllowed() {
        receive("OPTIONS rtsp://host/media RTSP/1.0", "CSeq: 7", "")
        assertEquals(listOf("RTSP/1.0 405 Method Not Allowed", "CSeq: 7", "User-Agent: agent", "", ""), sent())
        assertEquals(8, client.h_2.a)
    }

    @Test fun parsersRejectMalformedInput() {
        val uri = Uri.parse("rtsp://host/media")
        for (parse in listOf({ SdpParser.parse("s=x") }, { SdpParser.parse("v=0\r\nbad") }, { TimeRange.parse("npt=x-") }, { RtpInfoParser.parse(uri, "seq=1") })) {
            assertThrows(MessageParseException::class.java) { parse() }
        }
    }
}
