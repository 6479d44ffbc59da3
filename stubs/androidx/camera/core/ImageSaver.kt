// Stand-in for CameraX's ImageSaver internals (package-private in CameraX): the output file options
// (a file, a content resolver with its collection and values, or a stream), the user's callback
// executor, and the copy and report steps.
package androidx.camera.core

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File
import java.io.OutputStream
import java.util.concurrent.Executor

class ImageSaver(@JvmField val outputFileOptions: Options, @JvmField val userCallbackExecutor: Executor, val callback: Callback) {
    enum class SaveError { FILE_IO_FAILED }

    class Options(
        @JvmField val file: File?, @JvmField val contentResolver: ContentResolver?, @JvmField val saveCollection: Uri?,
        @JvmField val contentValues: ContentValues?, @JvmField val outputStream: OutputStream?,
    )

    interface Callback {
        fun onImageSaved(uri: Uri?)

        fun onError(error: SaveError, message: String?, cause: Exception?)
    }

    /** Copies the file into the URI's content. */
    fun copyTempFileToUri(file: File, uri: Uri) = runCatching { outputFileOptions.contentResolver!!.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } } }.isSuccess

    fun postError(error: SaveError, message: String?, cause: Exception?) = callback.onError(error, message, cause)

    /** Ends the entry's pending state. */
    fun setUriNotPending(uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) outputFileOptions.contentResolver!!.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
    }

    companion object {
        @JvmStatic
        fun copyTempFileToOutputStream(file: File, stream: OutputStream?) = file.inputStream().use { it.copyTo(stream!!) }
    }
}
