package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Log
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** One image compression request: its [call] arguments, and the [result] that gets its one reply. */
class ThumbnailJob(@JvmField val call: Call, private val result: Result) {
    class Call(@JvmField val arguments: Any?)

    fun interface Result {
        fun success(bytes: ByteArray?)
    }

    fun reply(bytes: ByteArray?) = result.success(bytes)
}

/** The encoders by format id, the ordinal of [Bitmap.CompressFormat]. */
object EncoderRegistry {
    @JvmField val encoders: Map<Int, ImageEncoder> = Bitmap.CompressFormat.values().associate { it.ordinal to ImageEncoder(it) }
}

class ImageEncoder(private val format: Bitmap.CompressFormat) {
    fun encode(
        context: Context, path: String, out: OutputStream, width: Int, height: Int, quality: Int,
        rotation: Int, keepExif: Boolean, sampleSize: Int, retryCount: Int
    ) {
        try {
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            val source = BitmapFactory.decodeFile(path, options) ?: throw IOException("Cannot decode $path")
            val scale = minOf(1f, width.toFloat() / source.width, height.toFloat() / source.height)
            val matrix = Matrix().apply {
                postScale(scale, scale)
                postRotate(rotation.toFloat())
            }
            val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            if (!keepExif || format != Bitmap.CompressFormat.JPEG) {
                bitmap.compress(format, quality, out)
                return
            }
            val file = File.createTempFile("encoded", ".jpg", context.cacheDir)
            try {
                file.outputStream().use { bitmap.compress(format, quality, it) }
                copyExif(ExifInterface(path), ExifInterface(file.path), rotation)
                out.write(file.readBytes())
            } finally {
                file.delete()
            }
        } catch (e: OutOfMemoryError) {
            if (retryCount <= 0) throw e
            encode(context, path, out, width, height, quality, rotation, keepExif, sampleSize * 2, retryCount - 1)
        }
    }

    private fun copyExif(from: ExifInterface, to: ExifInterface, rotation: Int) {
        for (tag in EXIF_TAGS) {
            from.getAttribute(tag)?.let { to.setAttribute(tag, it) }
        }
        // The pixels are turned already.
        if (rotation % 360 != 0) to.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
        to.saveAttributes()
    }

    companion object {
        private val EXIF_TAGS = listOf(
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_ARTIST, ExifInterface.TAG_COPYRIGHT,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_TIMESTAMP
        )
    }
}

object FileBytes {
    @JvmStatic fun read(file: File) = file.readBytes()
}

class ExifReader(private val input: InputStream) {
    /** The rotation that the EXIF orientation asks for: 90, 180, 270 or 0. */
    fun rotationDegrees() = when (ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}

object LogConfig {
    @JvmField var enabled = false
}

object Diagnostics {
    @JvmStatic fun log(message: String) {
        Log.d("Diagnostics", message)
    }

    @JvmStatic fun check(condition: Boolean) {
        if (!condition) throw IllegalStateException()
    }
}
