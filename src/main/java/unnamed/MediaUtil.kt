package unnamed

import java.util.Locale

object MediaUtil {
    @JvmStatic fun format(format: String, vararg args: Any?) = String.format(Locale.US, format, *args)
}
