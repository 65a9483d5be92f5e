package unnamed

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

class EventForwarder(@JvmField val transport: Any?)

class TransportChannel(@JvmField val destination: TransportDestination)

/** Where events go: a backend, at a priority. */
data class TransportDestination(val backendName: String, val priority: SendPriority = SendPriority.DEFAULT) {
    fun withPriority(priority: SendPriority) = copy(priority = priority)
}

enum class SendPriority { DEFAULT, VERY_LOW, HIGHEST }

object LogTags {
    /** A tag for [name] within the 23 characters that Log.isLoggable takes. */
    @JvmStatic fun tagFor(name: String) = "TRuntime.$name".take(23)
}

class DispatchRuntime private constructor(context: Context) {
    @JvmField val uploader = Uploader(context)

    /** Schedules the upload of a destination's events as a job for [JobInfoSchedulerService]. */
    class Uploader(private val context: Context) {
        fun upload(destination: TransportDestination, attempt: Int) {
            val extras = PersistableBundle().apply {
                putString("backendName", destination.backendName)
                putInt("priority", destination.priority.ordinal)
                putInt("attemptNumber", attempt)
            }
            val job = JobInfo.Builder(destination.hashCode(), ComponentName(context, JobInfoSchedulerService::class.java))
                .setMinimumLatency(0)
                .setExtras(extras)
                .build()
            context.getSystemService(JobScheduler::class.java)!!.schedule(job)
        }
    }

    companion object {
        @Volatile private var instance: DispatchRuntime? = null

        @JvmStatic fun initialize(context: Context) {
            synchronized(this) {
                if (instance == null) instance = DispatchRuntime(context.applicationContext)
            }
        }

        @JvmStatic fun getInstance() = instance ?: throw IllegalStateException("DispatchRuntime is not initialized")
    }
}
