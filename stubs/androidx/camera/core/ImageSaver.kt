// Stand-in for CameraX's ImageSaver internals under their shrunk names (no published CameraX has
// them): the output options q (a file, a content resolver with its URI and values, or a stream),
// the callback executor v, and the copy and report steps b, d, e and a.
package androidx.camera.core

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File
import java.io.OutputStream
import java.util.concurrent.Executor

class ImageSaver(@JvmField val q: Options, @JvmField val v: Executor, val callback: Callback) {
    enum class SaveError { FILE_IO_FAILED }

    class Options(@JvmField val a: File?, @JvmField val b: ContentResolver?, @JvmField val c: Uri?, @JvmField val d: ContentValues?, @JvmField val e: OutputStream?)

    interface Callback {
        fun onImageSaved(uri: Uri?)

        fun onError(error: SaveError, message: String?, cause: Exception?)
    }

    /** Copies the file into the URI's content. */
    fun b(file: File, uri: Uri) = runCatching { q.b!!.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } } }.isSuccess

    fun d(error: SaveError, message: String?, cause: Exception?) = callback.onError(error, message, cause)

    /** Ends the entry's pending state. */
    fun e(uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) q.b!!.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
    }

    companion object {
        @JvmStatic
        fun a(file: File, stream: OutputStream?) = file.inputStream().use { it.copyTo(stream!!) }
    }
}
