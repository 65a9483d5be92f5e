package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PlaybackTest {
    private val key = MediaRequest.Key("p1")
    private val positions = ArrayList<Long>()

    private fun playlist() = PlaylistTimeline(MediaTimeline(mapOf("p0" to 0L)), MediaTimeline(mapOf("p1" to 2000L)))

    private fun state(timeline: MediaTimeline, key: MediaRequest.Key, requested: Long) = PlaybackLoop.State(timeline, key, requested, 0)

    private fun update(state: PlaybackLoop.State, operations: Int, discontinuity: Boolean = true) =
        PlaybackLoop.Update(state, operations, discontinuity, 2, false, 0)

    private fun player(holders: Int) = PlayerCore(state(MediaTimeline(), MediaRequest.Key("none"), 0)).apply {
        repeat(holders) { this.holders.add(PlayerCore.SourceHolder()) }
        listeners.add(PlayerCore.Listener { _, _, _, _, _, _, positionMs, _, _ -> positions.add(positionMs) })
    }

    private fun run(player: PlayerCore, update: PlaybackLoop.Update) = ActionRunnable(player, 11, update).run()

    @Test fun updateIsAppliedOnceAllPendingOperationsAreAcknowledged() {
        val player = player(2).apply { pendingOperations = 2 }
        val timeline = playlist()
        run(player, update(state(timeline, key, 500), 1))
        assertTrue(player.hasDiscontinuity)
        assertEquals(2, player.discontinuityReason)
        assertTrue(positions.isEmpty())
        val next = state(timeline, key, 500)
        run(player, update(next, 1, false))
        assertEquals(listOf(2500L), positions)
        assertSame(next, player.state)
        assertEquals(timeline.timelines.toList(), player.holders.map { it.timeline })
        assertFalse(player.hasDiscontinuity)
    }

    @Test fun adPeriodKeepsTheRequestedPosition() {
        run(player(2), update(state(playlist(), MediaRequest.Key("p1", 0), 500), 0))
        assertEquals(listOf(500L), positions)
    }

    @Test fun emptiedTimelineResetsTheMaskingPosition() {
        val player = player(2).apply {
            state = state(playlist(), key, 0)
            maskingIndex = 1
            maskingPositionMs = 300
        }
        run(player, update(state(PlaylistTimeline(), key, 700), 0))
        assertEquals(-1, player.maskingIndex)
        assertEquals(0L, player.maskingPositionMs)
        assertEquals(listOf(700L), positions)
    }

    @Test(expected = IllegalStateException::class)
    fun childTimelinesMustMatchTheHolders() {
        run(player(1), update(state(playlist(), key, 0), 0))
    }
}
