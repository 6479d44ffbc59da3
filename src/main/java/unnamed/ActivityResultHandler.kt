/*
 * Handles the result of a launched picker and chooses its behaviour by the requestCode given at
 * construction. Code 0 forwards the picked URI, or null, to the WebViewActivity's pending
 * file-path callback. Any other code treats the result as a nullable Uri for a
 * GoogleClassroomHomeActivity. It resolves the Uri to a local file through ManifestUtils, reads
 * its display name through the content resolver, and builds a multipart part from the MIME type
 * and file. It then hands the metadata and part to the activity's view model for upload, and any
 * exception on that path is reported through showUploadError.
 */
package unnamed

import android.app.Activity
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity

import com.appypie.chatbot.activity.WebViewActivity
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.activity.GoogleClassroomHomeActivity

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The host's concrete type must match requestCode: 0 needs a WebViewActivity and every other value
 * a GoogleClassroomHomeActivity. Both casts sit outside any try, so a mismatch throws
 * ClassCastException.
 */
class ActivityResultHandler(private val activity: AppCompatActivity, private val requestCode : Int) : LaunchResultCallback {

    override fun onActivityResult(result: Any?) {
        when (requestCode) {
            0 -> {
                val activity = activity as WebViewActivity
                result as ActivityResult
                // The WebView file callback is answered in both branches; null reports the pick as
                // cancelled, as does an OK result without a single data URI.
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.filePathCallback?.apply {
                        // dataString is read as the one returned URI; if data or its string is
                        // null, the callback receives null rather than an empty array.
                        val resultUri = result.data?.dataString?.let { Uri.parse(it) }
                        onReceiveValue(resultUri?.let { arrayOf(it) })
                    }
                } else activity.filePathCallback?.onReceiveValue(null)
            }
            else -> {
                val activity = activity as GoogleClassroomHomeActivity
                // A null Uri leaves the activity untouched, and resetUpload is not called.
                result as Uri?
                if (result != null) {
                    try {
                        // This runs before any check below, so it happens even when the file
                        // cannot be resolved and nothing is uploaded.
                        activity.resetUpload()
                        val fileName: String

                        // ignoreCase = false makes these exact, case-sensitive matches; only these
                        // two authorities get the empty-path check and its toast.
                        val isDriveUri = result.authority.equals("com.google.android.apps.docs.storage", ignoreCase = false)
                        val isPhotosUri = result.authority.equals("com.google.android.apps.photos.content", ignoreCase = false)
                        if (isDriveUri || isPhotosUri) {
                            // A null file ends this branch with no toast and no upload.
                            val file = ManifestUtils.resolveFile(activity, result)
                            if (file != null) {
                                val path: String = file.getPath()
                                if (TextUtils.isEmpty(path)) {
                                    Toast.makeText(
                                        activity,
                                        "Issue with drive file",
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                } else {
                                    // A fresh FileMetadata replaces any earlier one before its
                                    // name is set, so the !! reads below see a non-null value.
                                    activity.fileMetadata = FileMetadata()
                                    val cursor: Cursor? = activity.contentResolver.query(
                                        result,
                                        null,
                                        null,
                                        null,
                                        null
                                    )
                                    // With no cursor, nameIndex is null and the file name falls
                                    // back to an empty string; moveToFirst positions the cursor on
                                    // the first row that getString reads.
                                    val nameIndex: Int? =
                                        cursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                    cursor?.moveToFirst()
                                    fileName = nameIndex?.let { cursor?.getString(it) ?: "" } ?: ""
                                    activity.fileMetadata!!.fileName = fileName

                                    val mimeType: String? = activity.contentResolver.getType(result)
                                    val file1: File = File(path)
                                    // With a null MIME type, multimediaPart is not assigned here,
                                    // and the upload gets whatever value the field already holds.
                                    if (mimeType != null) {
                                        activity.multimediaPart =
                                            MultipartBody.Part.create(
                                                RequestBody.create(
                                                    mimeType.toMediaTypeOrNull(), file1
                                                )
                                            )
                                    }
                                    // The upload is started before the cursor is closed or the
                                    // missing-cursor toast is shown.
                                    activity.viewModel.uploadFile(
                                        activity.fileMetadata!!,
                                        activity.multimediaPart
                                    )
                                    // without a cursor the picked file could not be read
                                    cursor?.close() ?: Toast.makeText(
                                        activity,
                                        "Issue with drive file",
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                }
                            }
                        } else {
                            // Other authorities skip the empty-path check, and a null cursor here
                            // gives no toast; the steps otherwise match the branch above.
                            val file = ManifestUtils.resolveFile(activity, result)
                            if (file != null) {
                                val path: String = file.getPath()
                                val mimeType: String? =
                                    activity.contentResolver.getType(result)

                                activity.fileMetadata = FileMetadata()
                                val cursor: Cursor? = activity.contentResolver.query(
                                    result, null, null, null, null
                                )
                                val nameIndex: Int? =
                                    cursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                cursor?.moveToFirst()
                                fileName = nameIndex?.let { cursor?.getString(it) ?: "" } ?: ""
                                activity.fileMetadata!!.fileName = fileName
                                val file1: File = File(path)
                                if (mimeType != null) {
                                    activity.multimediaPart =
                                        MultipartBody.Part.create(
                                            RequestBody.create(
                                                mimeType.toMediaTypeOrNull(), file1
                                            )
                                        )
                                }
                                activity.viewModel.uploadFile(activity.fileMetadata!!, activity.multimediaPart)
                                // The cursor is closed only after the upload call; a null cursor
                                // is skipped.
                                cursor?.close()
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions from resolving, querying, building the request body or
                        // starting the upload all end here.
                        activity.showUploadError()
                    }
                }
            }
        }
    }






}
