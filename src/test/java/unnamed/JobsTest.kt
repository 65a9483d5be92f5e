package unnamed

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import androidx.fragment.app.b
import androidx.fragment.app.m
import androidx.profileinstaller.ProfileInstallerInitializer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.drm.e
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.flutter.push.backgroundmessaging.BackgroundMessagingService
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun post(receiver: Any?, id: Int, payload: Any?) {
        Handler(Looper.getMainLooper()).post(ActionRunnable(receiver, id, payload))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun fragmentEffectsCompleteTheOperationOnlyWhenAllHaveEnded() {
        val operation = m.c()
        val first = b.g()
        val second = b.g()
        operation.effects.addAll(listOf(first, second))
        post(operation, 1, first)
        assertFalse(operation.complete)
        post(operation, 1, second)
        assertTrue(operation.complete)
    }

    @Test fun operationLeavesBothListsOfTheController() {
        val controller = m()
        val operation = m.b()
        controller.b_3.add(operation)
        controller.c.add(operation)
        post(controller, 2, operation)
        assertFalse(controller.b_3.contains(operation) || controller.c.contains(operation))
    }

    @Test fun stateListenerGetsTheState() {
        val source = StateSource().apply { state = 4 }
        var received = -1
        post(source, 3, StateSource.Listener { received = it })
        assertEquals(4, received)
    }

    @Test fun audioEventsReachTheListenerThroughTheDispatcher() {
        val events = ArrayList<Any>()
        val listener = object : AudioEvents {
            override fun onDisabled(stats: DecoderStats) { events.add(stats) }
            override fun onTrackInitialized(trackInfo: AudioOutput.TrackInfo) { events.add(trackInfo) }
        }
        val stats = DecoderStats()
        post(AudioEvents.Dispatcher(null, listener), 4, stats)
        val info = AudioOutput.TrackInfo()
        post(AudioTrackRenderer.OutputListener(AudioTrackRenderer(AudioEvents.Dispatcher(null, listener))), 5, info)
        assertEquals(listOf<Any>(stats), events)
        val renderer = AudioTrackRenderer(AudioEvents.Dispatcher(Handler(Looper.getMainLooper()), listener))
        post(AudioTrackRenderer.OutputListener(renderer), 5, info)
        assertEquals(listOf(stats, info), events)
    }

    @Test fun videoAndCodecEventsReachTheirListeners() {
        val events = ArrayList<Any>()
        val error = IllegalStateException()
        post(VideoEvents.Dispatcher { events.add(it) }, 13, error)
        post(CodecEvents.Dispatcher { events.add(it) }, 16, "c2.decoder")
        assertEquals(listOf(error, "c2.decoder"), events)
    }

    @Test fun pendingActionIsPerformed() {
        var performed = false
        post(SessionBridge.Relay(), 7, PendingAction { performed = true })
        assertTrue(performed)
    }

    @Test fun referenceProfileIsWrittenAfterTheDelay() {
        val written = File(context.filesDir, ProfileInstallerInitializer.WRITTEN_FILE)
        post(ProfileInstallerInitializer(), 8, context)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4_999))
        assertFalse(written.exists())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_001))
        assertTrue(written.exists())
    }

    @Test fun startedTransportJobIsFinishedWithoutReschedule() {
        val service = Robolectric.setupService(JobInfoSchedulerService::class.java)
        assertTrue(service.onStartJob(JobParameters.CREATOR.createFromParcel(Parcel.obtain())))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isJobFinished)
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }

    @Test fun queueDelegateGetsIndexAndKey() {
        val key = MediaRequest.Key("period", 1)
        var received: Any? = null
        post(QueueManager.Callback(QueueManager { index, k -> received = index to k }), 12, android.util.Pair(3, key))
        assertEquals(3 to key, received)
    }

    @Test fun drmListenerGetsWindowIndexAndPeriodId() {
        var received: Any? = null
        post(e.a(2, "period"), 14, e { index, period -> received = index to period })
        assertEquals(2 to "period", received)
    }

    @Test fun loaderLoadsTheContentAgain() {
        val file = File(context.filesDir, "media.bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val loader = MediaFetcher(context).Loader().apply { loading = true }
        post(loader, 15, Uri.fromFile(file))
        assertEquals(listOf<Byte>(1, 2, 3), loader.content!!.toList())
        assertFalse(loader.loading)
    }

    @Test fun subscriberGetsTheEvent() {
        var received: BusEvent? = null
        val subscriber = object : EventSubscriber {
            override fun onEvent(event: BusEvent) { received = event }
        }
        val event = BusEvent()
        post(mapOf(subscriber to "bus").entries.first(), 17, event)
        assertSame(event, received)
    }

    @Test fun computedValueOrItsFailureCompletesTheCompletion() {
        val done = ResultSource()
        post(ValueProvider { 42 }, 20, done)
        assertEquals(42, done.get())
        val failed = ResultSource()
        post(ValueProvider { throw IllegalStateException("no value") }, 20, failed)
        assertTrue(failed.isCompletedExceptionally)
    }

    @Test fun pushIntentReachesTheBackgroundHandler() {
        val intent = Intent("push")
        val latch = CountDownLatch(1)
        post(intent, 21, latch)
        assertTrue(BackgroundMessagingService.handled.contains(intent))
        assertEquals(0, latch.count)
    }

    @Test fun pluginCallsCompleteWithWhatThePluginWasHanded() {
        val request = PluginRequest()
        val handled = ResultSource()
        post(request, 22, handled)
        assertSame(request, handled.get())
        val arguments = mapOf<String, Any?>("token" to "t")
        val other = ResultSource()
        post(arguments, 99, other)
        assertSame(arguments, other.get())
    }

    @Test fun forcedSendSchedulesAnUploadAndAlwaysReleasesTheLatch() {
        val channel = TransportChannel(TransportDestination("cct"))
        val failed = CountDownLatch(1)
        post(EventForwarder(channel), 18, failed)
        assertEquals(0, failed.count)
        DispatchRuntime.initialize(context)
        val sent = CountDownLatch(1)
        post(EventForwarder(channel), 18, sent)
        val extras = context.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single().extras
        assertEquals(listOf("cct", SendPriority.HIGHEST.ordinal, 1), listOf(extras.getString("backendName"), extras.getInt("priority"), extras.getInt("attemptNumber")))
        assertEquals(0, sent.count)
        val other = CountDownLatch(1)
        post(EventForwarder("other"), 18, other)
        assertEquals(0, other.count)
        assertEquals(1, ShadowLog.getLogsForTag(LogTags.tagFor("ForcedSender")).size)
    }

    @Test fun tokenIsDeletedOnlyWhenTheDeleteRequestSucceeds() {
        val prefs = FirebaseMessaging.e(context).a_4
        val key = com.google.firebase.messaging.b.a("", "1234")
        prefs.edit().putString(key, "token").commit()
        val failed = ResultSource()
        post(FirebaseMessaging(FirebaseMessaging.App("[DEFAULT]", null), context), 19, failed)
        assertTrue(failed.isCompletedExceptionally && prefs.contains(key))
        val deleted = ResultSource()
        post(FirebaseMessaging(FirebaseMessaging.App("[DEFAULT]", "1234"), context), 19, deleted)
        assertNull(deleted.get())
        assertFalse(prefs.contains(key))
    }
}
