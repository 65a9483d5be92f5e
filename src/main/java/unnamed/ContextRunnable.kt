package unnamed

import android.content.Context
import androidx.profileinstaller.ProfileInstallerInitializer

/** Runs a deferred action on [context]; [id] picks it. */
class ContextRunnable(@JvmField val id: Int, @JvmField val context: Context) : Runnable {
    override fun run() {
        when (id) {
            5 -> ProfileInstallerInitializer.writeProfile(context)
        }
    }
}
