package unnamed

import android.content.Context
import android.net.Uri

/** Reads media content through the context's ContentResolver. */
class MediaFetcher(private val context: Context) {
    inner class Loader {
        @Volatile var loading = false
        @Volatile var content: ByteArray? = null

        /** Reads the whole content at [uri]; does nothing while a load is in progress. */
        fun load(uri: Uri) {
            if (loading) return
            loading = true
            try {
                content = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            } finally {
                loading = false
            }
        }
    }
}
