/*
 * Runs the thumbnail job under Robolectric against one generated JPEG and checks the bytes it
 * replies with. Each test goes through compress, which packs a fixed argument list, runs the job
 * through ActionRunnable and returns whatever the job's callback handed over. The helper returns
 * right after run(), so the tests rely on the job replying within that call. The source file is
 * written when the test instance is built, so every test starts from the same 80x60 image tagged
 * with EXIF orientation 6 and a Make value.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat.JPEG
import android.graphics.Bitmap.CompressFormat.PNG
import android.graphics.BitmapFactory
import android.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBitmapFactory

@RunWith(RobolectricTestRunner::class)
class ThumbnailTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Orientation 6 is the EXIF value for a 90° clockwise turn, which is why a result that honours
     * it is expected to be portrait.
     */
    private val source = File(context.cacheDir, "source.jpg").apply {
        outputStream().use { Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(JPEG, 90, it) }
        ExifInterface(path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, "6")
            setAttribute(ExifInterface.TAG_MAKE, "Maker")
            saveAttributes()
        }
    }

    private fun compress(path: String, readExif: Boolean, format: Int, keepExif: Boolean = false): ByteArray? {
        // Starts as an empty array rather than null, so a null result shows the job replied null
        // rather than never replying.
        var reply: ByteArray? = byteArrayOf()
        // Only readExif, format and keepExif vary between calls; 30 and 40 are the size the
        // assertions check against.
        val arguments = listOf(path, 30, 40, 90, 0, readExif, format, keepExif, 1, 0)
        ActionRunnable(ThumbnailJob(ThumbnailJob.Call(arguments)) { reply = it }, 9, context).run()
        return reply
    }

    private fun size(bytes: ByteArray) = BitmapFactory.decodeByteArray(bytes, 0, bytes.size).let { it.width to it.height }

    @Test fun imageIsFittedToTheSwappedTargetAndTurned() {
        val turned = compress(source.path, true, JPEG.ordinal)!!
        // 0xFF 0xD8 is the JPEG start-of-image marker; each byte is masked because Kotlin bytes
        // are signed.
        assertEquals(listOf(0xFF, 0xD8), listOf(turned[0].toInt() and 0xFF, turned[1].toInt() and 0xFF))
        // With the orientation read, the 80x60 image counts as 60x80, which scales exactly to
        // 30x40.
        assertEquals(30 to 40, size(turned))
        val (width, height) = size(compress(source.path, false, JPEG.ordinal)!!)
        // Without the orientation the 80:60 ratio holds, so width 30 gives height 30*60/80 = 22.5,
        // and either rounding is accepted.
        assertTrue(width == 30 && height in 22..23)
    }

    @Test fun pngOutputAndKeptExif() {
        // A PNG file starts with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
        // spell it.
        assertEquals("PNG", String(compress(source.path, true, PNG.ordinal)!!, 1, 3))
        val kept = compress(source.path, true, JPEG.ordinal, keepExif = true)!!
        // The Make tag is only readable here if the job copied the source EXIF into its output.
        assertEquals("Maker", ExifInterface(ByteArrayInputStream(kept)).getAttribute(ExifInterface.TAG_MAKE))
    }

    @Test fun unknownFormatOrUndecodableFileRepliesNull() {
        // 99 is not the ordinal of any CompressFormat constant.
        assertNull(compress(source.path, true, 99))
        // Robolectric otherwise decodes any bytes into a placeholder bitmap; turning that off
        // makes the text file fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        assertNull(compress(File(context.cacheDir, "note.txt").apply { writeText("text") }.path, false, JPEG.ordinal))
    }
}
