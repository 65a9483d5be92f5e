/*
 * Bundles many unrelated deferred callbacks into one Runnable. Each instance carries a receiver,
 * an integer selector and a payload, and run casts both objects to the types the selected branch
 * expects before acting. The id must be paired with matching receiver and payload types when the
 * object is built, because a mismatch only shows up as a ClassCastException when the runnable
 * executes. The branches cover fragment transition cleanup, listener notification, RTSP message
 * handling, delayed profile installation, image encoding, player state updates, forced event
 * upload, messaging token deletion and result completion. Several branches report back only
 * through shared objects such as a ResultSource, a CountDownLatch or a Handler post.
 */
package unnamed

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Pair
import androidx.fragment.app.FragmentManager
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.profileinstaller.ProfileInstallerInitializer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.flutter.push.backgroundmessaging.BackgroundMessagingService
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Random
import java.util.concurrent.CountDownLatch

/** Runs one of several deferred actions, selected by [actionId], on [receiver] with [payload]. */
class ActionRunnable(
    @JvmField val receiver: Any?,
    @JvmField val actionId: Int,
    @JvmField val payload: Any?
) : Runnable {

    /**
     * Dispatches on actionId in a single when. Ids 1 to 22 each have their own branch, and every
     * other value, including 0 and negatives, falls to the last branch, which treats receiver as a
     * map and payload as a ResultSource. Casts are not checked against the id, so a receiver of
     * the wrong type fails with ClassCastException at run time.
     */
    override fun run() {
        when (actionId) {
            1 -> {
                val operation = receiver as androidx.fragment.app.m.c
                val effect = payload as androidx.fragment.app.b.g
                // The message string is built only when verbose logging is enabled for
                // FragmentManager.
                if (FragmentManager.L(Log.VERBOSE)) {
                    Log.v("FragmentManager", "Transition for operation $operation has completed")
                }
                operation.c(effect)
            }
            2 -> {
                val controller = receiver as androidx.fragment.app.m
                val operation = payload as androidx.fragment.app.m.b
                controller.b_3.remove(operation)
                controller.c.remove(operation)
            }
            3 -> {
                val source = receiver as StateSource
                val stateListener = payload as StateSource.Listener
                // The state is read while holding source.lock, and the listener is called after
                // the lock is released, so the callback never runs with that lock held.
                val state = synchronized(source.lock) {
                    source.state
                }
                stateListener.onState(state)
            }
            4 -> {
                val dispatcher = receiver as AudioEvents.Dispatcher
                val stats = payload as DecoderStats
                // Forwards the decoder stats to the dispatcher's listener on whichever thread runs
                // this runnable.
                dispatcher.listener.onDisabled(stats)
            }
            5 -> {
                val sinkListener = receiver as AudioOutput.Listener
                val trackInfo = payload as AudioOutput.TrackInfo
                val renderer = (sinkListener as AudioTrackRenderer.OutputListener).owner
                val eventDispatcher = renderer.eventDispatcher
                val mainHandler = eventDispatcher.handler
                // The track info is wrapped again as action 2 of EventRunnable and posted to the
                // renderer's event handler. When that handler is null, the event is dropped
                // without notice.
                mainHandler?.post(EventRunnable(eventDispatcher, 2, trackInfo))
            }
            6 -> {
                val messageListener = receiver as androidx.media3.exoplayer.rtsp.d.b
                val list = payload as List<String>
                val client = messageListener.`this$0`
                androidx.media3.exoplayer.rtsp.d.b(client, list)
                val requestLinePattern = androidx.media3.exoplayer.rtsp.h.a
                val firstLine = list[0]
                val statusLinePattern = androidx.media3.exoplayer.rtsp.h.b
                val sender = client.h_2
                // The lines are treated as a response when the first one matches the status-line
                // pattern. Anything else goes to the request branch, which must match the
                // request-line pattern or fail checkArgument.
                if (statusLinePattern.matcher(firstLine).matches()) {
                    val matcher = statusLinePattern.matcher(firstLine)
                    // A fresh matcher is matched again because group() needs a matcher whose
                    // matches() call succeeded.
                    Checks.checkArgument(matcher.matches())
                    val statusCode = Integer.parseInt(matcher.group(1)!!)
                    // Headers run from index 1 up to the first empty line. For ["RTSP/1.0 200 OK",
                    // "CSeq: 3", "", "v=0", "o=x"], headersEnd is 2, the headers are ["CSeq: 3"]
                    // and the body lines are "v=0" and "o=x". A missing blank line gives -1 and
                    // fails the check.
                    val headersEnd = list.indexOf("")
                    Checks.checkArgument(headersEnd > 0)
                    val headers = androidx.media3.exoplayer.rtsp.e(androidx.media3.exoplayer.rtsp.e.a().apply { b(list.subList(1, headersEnd)) })
                    val separator = androidx.media3.exoplayer.rtsp.h.h
                    val sb = StringBuilder()
                    try {
                        // Lines after the blank one are joined with the separator into the body,
                        // and an empty tail gives an empty body. An IOException here is rethrown
                        // as AssertionError.
                        val it = list.subList(headersEnd + 1, list.size).iterator()
                        if (it.hasNext()) {
                            sb.append(it.next())
                            while (it.hasNext()) {
                                sb.append(separator)
                                sb.append(it.next())
                            }
                        }
                    } catch (e2: IOException) {
                        throw AssertionError(e2)
                    }
                    val body = sb.toString()
                    // CSeq is parsed outside the try below. A missing header or a non-numeric
                    // value therefore throws out of run() instead of reaching the catch blocks
                    // that report errors to the client.
                    val cSeq = Integer.parseInt(headers.b("CSeq")!!)
                    // Responses are matched to pending requests by CSeq, and an unknown CSeq is
                    // ignored. The entry is removed, so a second response with the same CSeq is
                    // ignored too.
                    val pendingRequest = client.g.get(cSeq)
                    if (pendingRequest == null) {
                        return
                    }
                    client.g.remove(cSeq)
                    val listener = client.a
                    val method = pendingRequest.method
                    try {
                        // Only 200, 401, 461, 301 and 302 get specific handling. Every other
                        // status is reported to the client as an error built from the method name
                        // and the status code.
                        when (statusCode) {
                            200 -> {
                                when (method) {
                                    10 -> {
                                        val session = headers.b("Session")
                                        val transport = headers.b("Transport")
                                        // Both Session and Transport headers must be present. If
                                        // either is missing, a MessageParseException is raised,
                                        // and the outer catch reports it to the client.
                                        if (session != null && transport != null) {
                                            val sessionHeader = androidx.media3.exoplayer.rtsp.h.c(session)
                                            // checkState requires `p` not to be -1 before it is
                                            // set to 1. The two parts of the parsed session header
                                            // are stored before `c()` runs.
                                            Checks.checkState(client.p != -1)
                                            client.p = 1
                                            client.l = sessionHeader.a
                                            client.m = sessionHeader.b
                                            client.c()
                                        } else {
                                            throw MessageParseException.malformed("Missing mandatory session or transport header", null)
                                        }
                                    }
                                    4 -> {
                                        val publicMethods = FrozenList.copyOf(androidx.media3.exoplayer.rtsp.h.b(headers.b("Public")))
                                        // When `n` is already set, the Public list is parsed but
                                        // nothing further is sent.
                                        if (client.n != null) return
                                        // An empty Public list is taken as no restriction, so the
                                        // follow-up request with code 2 is sent. A non-empty list
                                        // that lacks 2 is reported to the listener with the
                                        // message below.
                                        if (publicMethods.isEmpty() || publicMethods.contains(2)) {
                                            val uri = client.i
                                            val sessionId = client.l
                                            val emptyHeaders = FrozenArrayMap.EMPTY
                                            sender.c(sender.a(2, sessionId, emptyHeaders, uri))
                                        } else {
                                            listener.c("DESCRIBE not supported.", null)
                                        }
                                    }
                                    5 -> messageListener.b()
                                    // Responses for code 2 carry a body, which is parsed as SDP
                                    // and passed on together with the headers.
                                    2 -> messageListener.a(ResponsePayload(headers, SdpParser.parse(body)))
                                    // These method codes need no action on success.
                                    7, 12, 3, 11, 1, 9, 8 -> {}
                                    6 -> {
                                        val range = headers.b("Range")
                                        // Without a Range header the default TimeRange is used. A
                                        // malformed RTP-Info header is not fatal and falls back to
                                        // an empty list of track timings.
                                        var timing = TimeRange.DEFAULT
                                        if (range != null) {
                                            timing = TimeRange.parse(range)
                                        }
                                        var trackTimings: FrozenArrayList
                                        try {
                                            val rtpInfo = headers.b("RTP-Info")
                                            if (rtpInfo == null) {
                                                trackTimings = FrozenArrayList.EMPTY
                                            } else {
                                                trackTimings = RtpInfoParser.parse(client.i, rtpInfo)
                                            }
                                        } catch (e3: MessageParseException) {
                                            trackTimings = FrozenArrayList.EMPTY
                                        }
                                        messageListener.c(ResponsePayload(timing, trackTimings))
                                    }
                                    else -> throw IllegalStateException()
                                }
                            }
                            // The first 401 received while `k` is set leads to a resend through
                            // sender.b(). `r` is set afterwards, so a second 401, or any 401 while
                            // `k` is null, is reported as an error.
                            401 -> if (client.k == null || client.r) {
                                androidx.media3.exoplayer.rtsp.d.a(client, RtspMediaSource.c(androidx.media3.exoplayer.rtsp.h.g(method) + " " + statusCode))
                            } else {
                                val wwwAuthenticate = androidx.media3.exoplayer.rtsp.e.a("WWW-Authenticate")
                                val challenges = headers.a.get(wwwAuthenticate)
                                // A 401 without a WWW-Authenticate header is treated as malformed
                                // and goes to the MessageParseException handler.
                                if (challenges.isEmpty()) {
                                    throw MessageParseException.malformed("Missing WWW-Authenticate header in a 401 response.", null)
                                }
                                // Each challenge is parsed in turn, stopping at the first one
                                // whose `a` is 2. If none matches, the last parsed challenge stays
                                // in `o`. With three challenges where only the second matches, the
                                // loop stops at index 1.
                                for (index in challenges.indices) {
                                    client.o = androidx.media3.exoplayer.rtsp.h.e(challenges.get(index))
                                    if (client.o.a == 2) {
                                        break
                                    }
                                }
                                sender.b()
                                client.r = true
                            }
                            461 -> {
                                val errorMessage = androidx.media3.exoplayer.rtsp.h.g(method) + " " + statusCode
                                val transportHeader = pendingRequest.headers.b("Transport")
                                // The error variant depends on the original request. Method 10
                                // with a Transport header lacking "TCP" uses `d`, and every other
                                // case uses `c`.
                                val error = if (method == 10 && !transportHeader.contains("TCP")) RtspMediaSource.d(errorMessage) else RtspMediaSource.c(errorMessage)
                                androidx.media3.exoplayer.rtsp.d.a(client, error)
                            }
                            else -> {
                                // On 301 or 302, `p` is reset to 0 unless it is -1, and the
                                // request with code 2 is resent to the new Location. A redirect
                                // without a Location header is reported to the listener instead.
                                if (statusCode == 301 || statusCode == 302) {
                                    if (client.p != -1) {
                                        client.p = 0
                                    }
                                    val location = headers.b("Location")
                                    if (location == null) {
                                        listener.c("Redirection without new location.", null)
                                    } else {
                                        val redirectUri = Uri.parse(location)
                                        client.i = androidx.media3.exoplayer.rtsp.h.f(redirectUri)
                                        client.k = androidx.media3.exoplayer.rtsp.h.d(redirectUri)
                                        val uri2 = client.i
                                        val sessionId = client.l
                                        val emptyHeaders = FrozenArrayMap.EMPTY
                                        sender.c(sender.a(2, sessionId, emptyHeaders, uri2))
                                    }
                                } else {
                                    androidx.media3.exoplayer.rtsp.d.a(client, RtspMediaSource.c(androidx.media3.exoplayer.rtsp.h.g(method) + " " + statusCode))
                                }
                            }
                        }
                    } catch (e4: MessageParseException) {
                        // Parse failures and IllegalArgumentException raised while handling a
                        // status become errors on the client instead of escaping run().
                        androidx.media3.exoplayer.rtsp.d.a(client, RtspMediaSource.c(e4))
                    } catch (e5: IllegalArgumentException) {
                        androidx.media3.exoplayer.rtsp.d.a(client, RtspMediaSource.c(e5))
                    }
                } else {
                    // Requests sent by the peer are not served. After the request line and headers
                    // are checked, every such request is answered with 405 Method Not Allowed.
                    val requestLine = list[0]
                    val matcher2 = requestLinePattern.matcher(requestLine)
                    Checks.checkArgument(matcher2.matches())
                    androidx.media3.exoplayer.rtsp.h.a(matcher2.group(1)!!)
                    Uri.parse(matcher2.group(2)!!)
                    val headersEnd = list.indexOf("")
                    Checks.checkArgument(headersEnd > 0)
                    val requestHeaders = androidx.media3.exoplayer.rtsp.e(androidx.media3.exoplayer.rtsp.e.a().apply { b(list.subList(1, headersEnd)) })
                    val separator2 = androidx.media3.exoplayer.rtsp.h.h
                    val sb2 = StringBuilder()
                    try {
                        val it2 = list.subList(headersEnd + 1, list.size).iterator()
                        if (it2.hasNext()) {
                            sb2.append(it2.next())
                            while (it2.hasNext()) {
                                sb2.append(separator2)
                                sb2.append(it2.next())
                            }
                        }
                    } catch (e6: IOException) {
                        throw AssertionError(e6)
                    }
                    val requestCSeq = Integer.parseInt(requestHeaders.b("CSeq")!!)
                    val client2 = sender.`this$0`
                    // The reply headers are built from the request's CSeq and two client values.
                    // The check below confirms that CSeq made it into them.
                    val responseBuilder = androidx.media3.exoplayer.rtsp.e.a(requestCSeq, client2.c, client2.l)
                    val responseHeaders = androidx.media3.exoplayer.rtsp.e(responseBuilder)
                    Checks.checkArgument(responseHeaders.b("CSeq") != null)
                    val m405 = FrozenList.Builder<String>()
                    m405.add(MediaUtil.format("%s %s %s", "RTSP/1.0", 405, "Method Not Allowed"))
                    val headerMultimap = responseHeaders.a
                    val headerMap = headerMultimap.map
                    // The key set is created on first use and cached on the map, so later header
                    // iterations reuse it.
                    val keys = headerMap.cachedKeys ?: headerMap.createKeys().also { headerMap.cachedKeys = it }
                    val it3 = keys.elements()
                    while (it3.hasNext()) {
                        val key = it3.next()
                        val valuesList = headerMultimap.get(key)
                        // A header with several values produces one "key: value" line per value,
                        // in stored order.
                        for (index in 0 until valuesList.size) {
                            m405.add(MediaUtil.format("%s: %s", key, valuesList.get(index)))
                        }
                    }
                    // Two empty entries close the message, matching the parse above: one ends the
                    // header block and the other is the empty body.
                    m405.add("")
                    m405.add("")
                    val response = m405.build()
                    androidx.media3.exoplayer.rtsp.d.b(client2, response)
                    client2.j.b(response)
                    // Keeps `a` at least one past the received CSeq. With `a` at 4 and CSeq 7 it
                    // becomes 8; with `a` at 9 it stays 9.
                    sender.a = Math.max(sender.a, requestCSeq + 1)
                }
            }
            7 -> {
                val relay = receiver as SessionBridge.Relay
                val action = payload as PendingAction
                action.perform()
            }
            8 -> {
                val profileInstallerInitializer = receiver as ProfileInstallerInitializer
                val context = payload as Context
                // API 28 and later get the main-looper handler from ProfileInstallerInitializer.b.
                // Older versions use a plain Handler.
                val mainHandler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ProfileInstallerInitializer.b.a(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                var beforeApplyingReferenceProfileDelayInMs = 5_000
                val random = Random()
                val maxPossibleJitter = 1_000
                // Math.max keeps the bound at least 1, since nextInt needs a positive bound. With
                // 1000, the jitter is 0 to 999, so the delay falls between 5000 and 5999 ms.
                val jitterBound = Math.max(maxPossibleJitter, 1)
                val jitter = random.nextInt(jitterBound)
                beforeApplyingReferenceProfileDelayInMs += jitter
                // The work is posted as ContextRunnable action 5 on the main looper after the
                // jittered delay.
                mainHandler.postDelayed(ContextRunnable(5, context), beforeApplyingReferenceProfileDelayInMs.toLong())
            }
            9 -> {
                val job = receiver as ThumbnailJob
                val context = payload as Context
                // The arguments arrive as a positional list of ten entries whose order must match
                // the caller. A wrong type at any index throws ClassCastException before any reply
                // is sent.
                val args = job.call.arguments as List<Any>
                val filePath = args[0] as String
                val width = args[1] as Int
                val height = args[2] as Int
                val quality = args[3] as Int
                val rotation = args[4] as Int
                val readExifRotation = args[5] as Boolean
                val formatId = args[6] as Int
                val keepExif = args[7] as Boolean
                val sampleSize = args[8] as Int
                val retryCount = args[9] as Int

                // An unknown format id is answered with null right away.
                val encoder = EncoderRegistry.encoders.get(formatId)

                if (encoder == null) {
                    Diagnostics.log("No support format.")
                    job.reply(null)
                } else {
                    var rotationAngle = 0
                    // EXIF rotation is read only when requested. An EXIF parse failure leaves the
                    // angle at 0, but reading the file itself happens outside that try.
                    if (readExifRotation) {
                        val fileBytes = FileBytes.read(File(filePath))
                        try {
                            rotationAngle = ExifReader(ByteArrayInputStream(fileBytes)).rotationDegrees()
                        } catch (e: Exception) {
                        }
                    }
                    val outWidth: Int
                    val outHeight: Int
                    // At 90 or 270 degrees the target size is swapped. Width 800, height 600 and
                    // EXIF 90 give 600 by 800, with a total rotation of rotation plus 90.
                    if (rotationAngle != 90 && rotationAngle != 270) {
                        outWidth = width
                        outHeight = height
                    } else {
                        outWidth = height
                        outHeight = width
                    }
                    val totalRotation = rotation + rotationAngle
                    val outputStream = ByteArrayOutputStream()
                    try {
                        encoder.encode(context, filePath, outputStream, outWidth, outHeight, quality, totalRotation, keepExif, sampleSize, retryCount)
                        job.reply(outputStream.toByteArray())
                    } catch (e: Exception) {
                        if (LogConfig.enabled) {
                            e.printStackTrace()
                        }
                        job.reply(null)
                    } finally {
                        outputStream.close()
                    }
                }
            }
            10 -> {
                val jobService = receiver as JobInfoSchedulerService
                val params = payload as JobParameters
                // Passing false tells JobScheduler that the job is done and should not be
                // rescheduled.
                jobService.jobFinished(params, false)
            }
            11 -> {
                val player = receiver as PlayerCore
                val update = payload as PlaybackLoop.Update
                // Each update settles operationCount pending operations, and the state is applied
                // only when the count reaches exactly 0. Discontinuity and change reasons from
                // earlier updates stay on the player until then.
                player.pendingOperations = player.pendingOperations - update.operationCount
                val operationsDone = player.pendingOperations == 0
                if (update.hasDiscontinuity) {
                    player.discontinuityReason = update.discontinuityReason
                    player.hasDiscontinuity = true
                }
                if (update.hasChangeReason) {
                    player.changeReason = update.changeReason
                }
                if (operationsDone) {
                    val timeline = update.state.timeline
                    // Moving from a non-empty to an empty timeline resets the masked position to
                    // index -1 and 0 ms.
                    if (!player.state.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingIndex = -1
                        player.maskingPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val timelines = Arrays.asList(*(timeline as PlaylistTimeline).timelines)
                        val holders = player.holders
                        // The playlist timeline must hold one child timeline per holder, and each
                        // holder receives the child at the same index.
                        Diagnostics.check(timelines.size == holders.size)
                        for (index in timelines.indices) {
                            holders[index].timeline = timelines[index]
                        }
                    }
                    // This value is one above Long.MIN_VALUE. It stays as the position when no
                    // discontinuity moved the period or the position.
                    var discontinuityPositionMs = -9_223_372_036_854_775_807L
                    var positionChanged = false
                    if (player.hasDiscontinuity) {
                        // A discontinuity counts as a position change when either the period key
                        // or the requested position differs from the current state.
                        positionChanged = update.state.periodKey != player.state.periodKey || update.state.requestedPosition != player.state.position
                        if (positionChanged) {
                            if (timeline.isEmpty() || update.state.periodKey.isAd()) {
                                discontinuityPositionMs = update.state.requestedPosition
                            } else {
                                val newState = update.state
                                val periodUid = newState.periodKey.periodUid
                                val period = player.period
                                timeline.fillPeriod(periodUid, period)
                                // For a content period the position is made window-relative:
                                // windowOffset 2000 ms and requested position 500 ms give 2500 ms.
                                // Empty timelines and ad periods use the requested position as it
                                // is.
                                discontinuityPositionMs = period.windowOffset + newState.requestedPosition
                            }
                        }
                    }
                    // The flag is cleared before applyState, so the next completed batch starts
                    // without a pending discontinuity.
                    player.hasDiscontinuity = false
                    player.applyState(update.state, 1, player.changeReason, false, positionChanged, player.discontinuityReason, discontinuityPositionMs, -1, false)
                }
            }
            12 -> {
                val callback = receiver as QueueManager.Callback
                val pair = payload as Pair<*, *>
                // The pair's first element must be an Int and its second a MediaRequest.Key.
                callback.owner.delegate.dispatch(pair.first as Int, pair.second as MediaRequest.Key)
            }
            13 -> {
                val dispatcher = receiver as VideoEvents.Dispatcher
                val exc = payload as Exception
                dispatcher.listener.onError(exc)
            }
            14 -> {
                val listenerEntry = receiver as com.google.android.exoplayer2.drm.e.a
                val drmListener = payload as com.google.android.exoplayer2.drm.e
                drmListener.F(listenerEntry.a, listenerEntry.b)
            }
            15 -> {
                val loader = receiver as MediaFetcher.Loader
                val uri = payload as Uri
                // The loading flag is cleared before load is called, so load sees the loader as
                // idle.
                loader.loading = false
                loader.load(uri)
            }
            16 -> {
                val dispatcher = receiver as CodecEvents.Dispatcher
                val name = payload as String
                dispatcher.listener.onReleased(name)
            }
            17 -> {
                val entry = receiver as Map.Entry<*, *>
                val event = payload as BusEvent
                val subscriber = entry.key as EventSubscriber
                // The entry's key is cast to the subscriber that receives the event.
                subscriber.onEvent(event)
            }
            18 -> {
                val forwarder = receiver as EventForwarder
                val countDownLatch = payload as CountDownLatch
                try {
                    val transport = forwarder.transport
                    if (transport is TransportChannel) {
                        val destination = transport.destination
                        // The transport's destination is retargeted to the highest send priority
                        // before it is handed to the runtime's uploader.
                        val target = destination.withPriority(SendPriority.HIGHEST)
                        val uploader = DispatchRuntime.getInstance().uploader
                        uploader.upload(target, 1)
                    } else {
                        // A transport of any other type is not sent. A warning is logged when the
                        // tag allows WARN.
                        val tag = LogTags.tagFor("ForcedSender")
                        if (Log.isLoggable(tag, Log.WARN)) {
                            val message = String.format("Expected instance of `TransportImpl`, got `%s`.", transport)
                            Log.w(tag, message)
                        }
                    }
                } catch (e: Exception) {
                    // Send failures are ignored; the latch is released either way.
                }
                countDownLatch.countDown()
            }
            19 -> {
                val firebaseMessaging = receiver as FirebaseMessaging
                val completion = payload as ResultSource
                try {
                    val rpc = firebaseMessaging.d
                    val bundle = Bundle()
                    // The delete request uses the default sender id, scope "*" and delete=1, and
                    // TaskAwait blocks this thread until the request finishes.
                    bundle.putString("delete", "1")
                    TaskAwait.await(rpc.unwrap(rpc.request(SenderIds.defaultSenderId(rpc.app), "*", bundle)))
                    // The local token is removed only after the remote delete succeeds, because
                    // any exception above skips straight to setException. The store is locked
                    // during the edit, and commit writes synchronously.
                    val tokenStore = FirebaseMessaging.e(firebaseMessaging.c)
                    val instanceKey = firebaseMessaging.f()
                    val subtype = SenderIds.defaultSenderId(firebaseMessaging.a_4)
                    synchronized(tokenStore) {
                        val tokenKey = com.google.firebase.messaging.b.a(instanceKey, subtype)
                        val editor = tokenStore.a_4.edit()
                        editor.remove(tokenKey)
                        editor.commit()
                    }
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            20 -> {
                val provider = receiver as ValueProvider
                val completion = payload as ResultSource
                try {
                    // The completion receives either the computed value or the exception thrown by
                    // compute, never both.
                    completion.setResult(provider.compute())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            21 -> {
                val intent = receiver as Intent
                val countDownLatch = payload as CountDownLatch
                BackgroundMessagingService.a(intent, countDownLatch)
            }
            // Id 22 and every unmatched id are forwarded to the plugin's methods, with a
            // ResultSource that carries the outcome.
            22 -> FlutterFirebaseMessagingPlugin.h(receiver as PluginRequest, payload as ResultSource)
            else -> FlutterFirebaseMessagingPlugin.b(receiver as Map<String, Any?>, payload as ResultSource)
        }
    }
}
