package unnamed

import java.io.IOException

/** Thrown when a received message or one of its parts is malformed. */
class MessageParseException(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic fun malformed(message: String?, cause: Throwable?) = MessageParseException(message, cause)
    }
}

object Checks {
    @JvmStatic fun checkArgument(condition: Boolean) {
        if (!condition) throw IllegalArgumentException()
    }

    @JvmStatic fun checkState(condition: Boolean) {
        if (!condition) throw IllegalStateException()
    }
}
