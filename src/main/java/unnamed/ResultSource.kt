package unnamed

import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/** A completion that holds a result or an exception. */
class ResultSource : CompletableFuture<Any?>() {
    fun setResult(value: Any?) {
        complete(value)
    }

    fun setException(e: Exception) {
        completeExceptionally(e)
    }
}

object TaskAwait {
    /** Waits for [task]; returns its result or throws its exception. */
    @JvmStatic fun await(task: ResultSource): Any? = try {
        task.get()
    } catch (e: ExecutionException) {
        throw e.cause ?: e
    }
}

object SenderIds {
    @JvmStatic fun defaultSenderId(app: FirebaseMessaging.App) = app.senderId ?: throw IllegalStateException("The app has no sender id")
}
