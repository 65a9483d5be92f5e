package unnamed

import android.os.Build
import java.util.Locale

object MediaUtil {
    @JvmField val sdkLevel = Build.VERSION.SDK_INT

    @JvmStatic fun format(format: String, vararg args: Any?) = String.format(Locale.US, format, *args)
}

object PlayerUtil {
    @JvmField val sdkLevel = MediaUtil.sdkLevel
}

object GlobalState {
    @JvmField val marker = Any()
}
