/*
 * Runnable that dispatches on an integer code to one of several unrelated jobs, casting its two
 * untyped arguments to the types each case expects. Codes 0 and 1 forward recorder data to
 * callbacks. Code 2 moves a captured image's temporary file to the configured output and reports
 * the result. Code 3 runs a video capture's audio encoding loop until end of stream, then stops
 * the recorder and encoder. Codes 4 and 5 forward a DRM event and register a Firestore query
 * listener, and any other code finishes a Stripe payment screen with a result. A code paired with
 * arguments of the wrong types throws when run.
 */
package unnamed

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Pair
import android.view.View
import androidx.camera.core.ImageSaver
import androidx.camera.core.VideoCapture
import androidx.core.os.bundleOf
import com.amazonaws.amplify.generated.graphql.LoginStripePaymentQuery
import com.google.android.exoplayer2.source.MediaSource
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.QueryListener
import com.kotlin.mNative.activity.signup.payments.StripeActivity
import java.io.File
import java.io.IOException
import java.util.concurrent.RejectedExecutionException

class TaskRunnable : Runnable {
    /**
     * Selects the branch in run; 0 to 5 have their own cases and every other value takes the
     * Stripe result case.
     */
    @JvmField
    val mOperation: Int
    /**
     * Second argument of the job, such as the callback, destination file or query listener, cast
     * per case.
     */
    @JvmField
    val mObjectArg: Any?
    @JvmField
    val mObject: Any?

    constructor(operation: Int, obj1: Any?, obj2: Any?) {
        // The second constructor argument becomes mObject (the object acted on) and the third
        // becomes mObjectArg, so callers pass them in that order whatever the field order.
        this.mOperation = operation
        this.mObject = obj1
        this.mObjectArg = obj2
    }

    override fun run() {
        when (this.mOperation) {

            // The session's current time is read on the thread running this task, then wrapped
            // with the session in a RecorderTask whose result is passed, with true, to the
            // callback through the default thread pool.
            0 -> {
                val session = this.mObject as RecorderSession
                val callback = this.mObjectArg as TaskExecutor.TaskCallback
                val time = session.currentTime()
                // Propagate the task's result to the callback
                TaskScheduler.propagate(true,
                    TaskExecutor.create(RecorderTask(session, time)),
                    callback,
                    ThreadPools.defaultExecutor())
            }

            // The event is delivered directly on the thread running this task, with no executor
            // hop.
            1 -> {
                val event = this.mObject as RecorderEvent
                val callback = this.mObjectArg as ResultCallbacks.ResultCallback
                callback.onResult(event)
            }
            2 -> {
                // Move the temporary file to the requested output
                var error: ImageSaver.SaveError = ImageSaver.SaveError.FILE_IO_FAILED
                // Every failure in this case is reported as FILE_IO_FAILED; only message and
                // exception tell the causes apart.
                val imageSaver = this.mObject as ImageSaver
                val destinationFile: File = this.mObjectArg as File
                var message: String? = null
                var exception: Exception? = null
                var outputUriResult: Uri? = null
                val outputUri = imageSaver.outputFileOptions.saveCollection
                val contentResolver = imageSaver.outputFileOptions.contentResolver
                val values = imageSaver.outputFileOptions.contentValues
                // Starts true and is cleared by each failing step, so an output option with
                // neither stream nor file still counts as a success with a null Uri.
                var success = true
                try {
                    // The content resolver path needs all three of the collection, resolver and
                    // values; otherwise the file-based paths below are tried.
                    if (outputUri != null && contentResolver != null && values != null) {
                        // Copies the values, so adding IS_PENDING does not change the options' own
                        // values.
                        val actualValues = ContentValues(if (values != null) values else ContentValues())
                        // Mark the entry as pending on Android 10 and above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            actualValues.put(
                                MediaStore.MediaColumns.IS_PENDING, 1)
                        }
                        // Insert into the content resolver first to receive a content-based Uri.
                        outputUriResult = contentResolver.insert(imageSaver.outputFileOptions.saveCollection!!, actualValues)
                        // A null insert result means no entry was created, so there is nothing to
                        // copy into or un-pend.
                        if (outputUriResult == null) {
                            success = false
                            message = "Failed to insert URI."
                        } else {
                            // The copy's boolean result decides success; a thrown IOException is
                            // handled by the catch below instead.
                            success = imageSaver.copyTempFileToUri(destinationFile, outputUriResult)
                            if (!success) {
                                message = "Failed to save to URI."
                            }
                            // Called whether or not the copy succeeded, so the inserted entry is
                            // not left with IS_PENDING set to 1.
                            imageSaver.setUriNotPending(outputUriResult)
                        }
                    }
                    else {
                        // The stream takes priority over the file. If neither is set, success stays
                        // true and the reported Uri is null.
                        if (imageSaver.outputFileOptions.outputStream != null) {
                            // No return value is checked here; a failed copy counts as a failure
                            // only if it throws.
                            ImageSaver.copyTempFileToOutputStream(destinationFile, imageSaver.outputFileOptions.outputStream)
                        }
                        else if (imageSaver.outputFileOptions.file != null) {
                            val saveFile = imageSaver.outputFileOptions.file
                            // Delete the destination file if existed.
                            if (saveFile != null && saveFile.exists()) {
                                // The old file is removed so the rename does not meet an existing
                                // target.
                                saveFile.delete()
                            }
                            success = destinationFile.renameTo(saveFile)
                            if (!success) {
                                message = "Failed to rename file."
                            }
                            // Set even when the rename failed; in that case the error branch below
                            // is taken and this Uri is not reported.
                            outputUriResult = android.net.Uri.fromFile(saveFile)
                        }
                    }
                } catch (e: IOException) {
                    // Exceptions from insert, copy or rename land in one of these two catches with
                    // the same message; the temporary file is still deleted in finally.
                    success = false
                    message = "Failed to write destination file."
                    exception = e
                } catch (e: IllegalArgumentException) {
                    success = false
                    message = "Failed to write destination file."
                    exception = e
                } finally {
                    // The temporary file is always removed before the callback is called.
                    destinationFile.delete()
                }
                if (!success) {
                    // The failure goes through the saver's postError with the collected message
                    // and exception.
                    imageSaver.postError(error, message, exception)
                } else {
                    try {
                        // On success the saved callback runs on the user's executor as a
                        // CallbackRunnable with code 1, the saver and the result Uri, which may be
                        // null.
                        imageSaver.userCallbackExecutor.execute(
                            CallbackRunnable(
                                1, imageSaver, outputUriResult))
                    } catch (e: RejectedExecutionException) {
                        // A rejecting executor means the success callback never runs; the output
                        // is already written and the temporary file already deleted.
                        Logger.e(
                            "ImageSaver",
                            "Application executor rejected executing OnImageSavedCallback.onImageSaved callback. Skipping.")
                    }

                }
            }
            // Drives the audio encoder from the recorder on this thread, sharing isRecording, the
            // two stream signals and the muxer fields with other code through the VideoCapture
            // object.
            3 -> {
                val videoCapture = this.mObject as VideoCapture
                val videoSavedCallback = this.mObjectArg as VideoCapture.OnVideoSavedCallback
                var endOfStream = false
                // Starting at 0 means a first output buffer stamped 0 fails the strictly-later
                // check and is dropped.
                var lastSentAudioTimeUs = 0L
                // Audio encoding loop. It ends when an END_OF_STREAM output buffer is seen, or
                // when isRecording is false at the top of a pass.
                while (!endOfStream) {
                    if (!videoCapture.isRecording) {
                        break
                    }
                    // A pending stop request is consumed once here. Clearing isRecording makes this
                    // pass queue its input with END_OF_STREAM, and the next pass leaves the loop.
                    if (videoCapture.endOfAudioStreamSignal.get()) {
                        videoCapture.endOfAudioStreamSignal.set(false)
                        videoCapture.isRecording = false
                    }

                    // Read audio data only when both the encoder and the audio recorder are available.
                    if (videoCapture.audioEncoder != null
                        && videoCapture.audioRecorder != null
                    ) {
                        // audio  raw stream
                        var audioIndex: Int
                        try {
                            // A negative timeout makes MediaCodec wait until an input buffer is
                            // free, so this thread blocks here while the encoder is busy.
                            audioIndex = videoCapture.audioEncoder!!.dequeueInputBuffer(-1)
                            if (audioIndex >= 0) {
                                val buffer = videoCapture.audioEncoder!!.getInputBuffer(audioIndex)
                                buffer!!.clear()
                                // Reads up to audioBufferSize bytes into the codec's buffer;
                                // AudioRecord returns the byte count or a negative error code.
                                val length = videoCapture.audioRecorder!!.read(
                                    buffer,
                                    videoCapture.audioBufferSize
                                )
                                // Zero or negative read results are not queued.
                                if (length > 0) {
                                    // Timestamps are microseconds from the monotonic clock, e.g.
                                    // 5,000,000,000 ns gives 5,000,000 µs.
                                    videoCapture.audioEncoder!!.queueInputBuffer(
                                        audioIndex,
                                        0,
                                        length,
                                        System.nanoTime() / 1000L,
                                        if (videoCapture.isRecording) 0 else MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                    )
                                }
                            }
                        } catch (e: MediaCodec.CodecException) {
                            // Codec errors on the input side are only logged, so the pass still
                            // drains output buffers.
                            Logger.d(
                                "VideoCapture",
                                "audio dequeueInputBuffer CodecException " + e.message
                            )
                        } catch (e: IllegalStateException) {
                            Logger.d(
                                "VideoCapture",
                                "audio dequeueInputBuffer IllegalStateException " + e.message
                            )
                        }

                        // Drains output with a zero timeout; MediaCodec's INFO codes are negative,
                        // so a format change or an empty queue both end this pass, as does an
                        // end-of-stream break.
                        do {
                            audioIndex = videoCapture.audioEncoder!!.dequeueOutputBuffer(
                                videoCapture.audioBufferInfo,
                                0
                            )
                            if (audioIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // The muxer lock guards track setup, muxer start and sample writes
                                // across threads.
                                synchronized(videoCapture.muxerLock) {
                                    videoCapture.audioTrackIndex =
                                        videoCapture.muxer.addTrack(
                                            videoCapture.audioEncoder!!.outputFormat
                                        )
                                    // The muxer can only start after both tracks are added.
                                    // Whichever thread sees both track indices non-negative starts
                                    // it and sets muxerStarted.
                                    if (videoCapture.audioTrackIndex >= 0
                                        && videoCapture.videoTrackIndex >= 0
                                    ) {
                                        // Start the muxer once both track indices are valid.
                                        Logger.d(
                                            "VideoCapture",
                                            "MediaMuxer start on audio encoder thread."
                                        )
                                        videoCapture.muxer.start()
                                        videoCapture.muxerStarted.set(true)
                                    }
                                }
                            } else if (audioIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                // No data currently available, break out to wait for more data.
                            } else {
                                // Drops the encoded data whose timestamp is not later than the
                                // last sent frame's.
                                if (videoCapture.audioBufferInfo.presentationTimeUs
                                    > lastSentAudioTimeUs
                                ) {
                                    // Positioning at the info offset makes writeSampleData read
                                    // from where the encoded bytes begin.
                                    val buffer = videoCapture.audioEncoder!!.getOutputBuffer(audioIndex)
                                    buffer!!.position(videoCapture.audioBufferInfo.offset)
                                    // Before the muxer has started, encoded output is released
                                    // without being written, though lastSentAudioTimeUs still
                                    // advances.
                                    if (videoCapture.muxerStarted.get()
                                    ) {
                                        try {
                                            // Samples with size 0 or timestamp 0 are logged
                                            // instead of written.
                                            if (videoCapture.audioBufferInfo.size > 0
                                                && videoCapture.audioBufferInfo.presentationTimeUs > 0) {
                                                synchronized(videoCapture.muxerLock) {
                                                    // The first-sample log appears once.
                                                    if (!videoCapture.isFirstAudioSampleWrite.get()) {
                                                        Logger.d(
                                                            "VideoCapture",
                                                            "First audio sample written."
                                                        )
                                                        videoCapture.isFirstAudioSampleWrite.set(true)
                                                    }
                                                    videoCapture.muxer.writeSampleData(
                                                        videoCapture.audioTrackIndex,
                                                        buffer,
                                                        videoCapture.audioBufferInfo
                                                    )
                                                }
                                            } else {
                                                Logger.d(
                                                    "VideoCapture",
                                                    "mAudioBufferInfo size: " + videoCapture.audioBufferInfo.size + " presentationTimeUs: " + videoCapture.audioBufferInfo.presentationTimeUs
                                                )
                                            }
                                        } catch (e: java.lang.Exception) {
                                            // A failed write is logged and the buffer is still
                                            // released, so encoding goes on.
                                            Logger.e(
                                                "VideoCapture",
                                                "audio error:size=" + videoCapture.audioBufferInfo.size +
                                                        "/offset=" + videoCapture.audioBufferInfo.offset +
                                                        "/timeUs=" + videoCapture.audioBufferInfo.presentationTimeUs
                                            )
                                            e.printStackTrace()
                                        }

                                    }
                                    // False means the buffer is returned to the codec without
                                    // rendering, which output buffers need before the codec can
                                    // reuse them.
                                    videoCapture.audioEncoder!!.releaseOutputBuffer(
                                        audioIndex,
                                        false
                                    )
                                    // Checked after release; breaking here skips the timestamp
                                    // update and ends both loops through endOfStream.
                                    if (videoCapture.audioBufferInfo.flags
                                        and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                                    ) {
                                        endOfStream = true
                                        break // out of do-while
                                    }
                                    // Later buffers must be strictly newer: with 1,000 stored, a
                                    // buffer at 1,000 or earlier is dropped by the else branch.
                                    lastSentAudioTimeUs =
                                        videoCapture.audioBufferInfo.presentationTimeUs
                                } else {
                                    Logger.w(
                                        "VideoCapture",
                                        "Drops frame, current frame's timestamp " + videoCapture.audioBufferInfo.presentationTimeUs
                                                + " is earlier that last frame " + lastSentAudioTimeUs
                                    )
                                    // Dropped buffers are released too, so the codec gets its
                                    // buffer back.
                                    videoCapture.audioEncoder!!.releaseOutputBuffer(
                                        audioIndex,
                                        false
                                    )
                                }
                            }
                        } while (audioIndex >= 0)
                    }
                }

                // Each stop has its own try, so a failed recorder stop still lets the encoder stop
                // run; both report error code 1 to the saved callback.
                try {
                    Logger.d("VideoCapture", "audioRecorder stop")
                    videoCapture.audioRecorder!!.stop()
                } catch (e: IllegalStateException) {
                    videoSavedCallback.onError(
                        1,
                        "Audio recorder stop failed!",
                        e
                    )
                }

                try {
                    videoCapture.audioEncoder!!.stop()
                } catch (e: IllegalStateException) {
                    videoSavedCallback.onError(
                        1,
                        "Audio encoder stop failed!",
                        e
                    )
                }

                // The end-of-video-stream signal is set only after both stops have been attempted.
                Logger.d("VideoCapture", "Audio encode thread end")
                // Signal that the audio encoding has ended.
                videoCapture.endOfVideoStreamSignal.set(true)
            }

            4 -> {
                // The Pair's first element is passed as the Int argument and its second as the
                // media period id to the listener's onDrmEvent.
                val target = this.mObject as com.google.android.exoplayer2.t.a
                val args = this.mObjectArg as Pair<*, *>
                target.mediaSourceList.eventListener.onDrmEvent(args.first as Int?, args.second as MediaSource.MediaPeriodId?)
            }

            5 -> {
                // The client is mObject and the listener mObjectArg, in that order, for
                // addQueryListener.
                val queryListener = this.mObjectArg as QueryListener
                FirestoreClient.addQueryListener(this.mObject as FirestoreClient, queryListener)
            }

            else -> {
                // Reached by every code other than 0 to 5; the loader is hidden and the content
                // shown before the activity closes.
                val activity = this.mObject as StripeActivity
                val response = this.mObjectArg as LoginStripePaymentQuery.Data
                activity.binding?.loaderView?.visibility = View.GONE
                activity.binding?.contentView?.visibility = View.VISIBLE
                val resultIntent = Intent()
                // The status stays "failure" unless the payment status matches below, so a null
                // payment or status also reports failure.
                var bundle: Bundle = bundleOf("status" to "failure")

                val status = response.loginStripePayment()?.status()
                // Only the exact, case-sensitive texts "succeeded" or "active" count as success,
                // which also adds the transaction id.
                if ((status != null && status.contentEquals("succeeded"))
                    || (status != null && status.contentEquals("active"))) {
                    bundle.putString("status", "success")
                    bundle.putString("transactionId", response.loginStripePayment()?.transaction_id())
                }
                resultIntent.putExtra("result", bundle)
                // The result code is RESULT_OK for both outcomes; the caller must read "status"
                // from the "result" bundle to tell them apart.
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            }
        }
    }
}
