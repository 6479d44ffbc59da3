// Stand-in for the fields of CameraX's video capture that its audio loop reads (private in
// CameraX): the audio encoder, recorder (with its buffer size), muxer with its tracks, the flags and
// the saved-video callback, holding the platform's own MediaCodec, AudioRecord and MediaMuxer.
package androidx.camera.core

import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaMuxer
import java.util.concurrent.atomic.AtomicBoolean

class VideoCapture(@JvmField var audioEncoder: MediaCodec?, @JvmField var audioRecorder: AudioRecord?, @JvmField val muxer: MediaMuxer, @JvmField val audioBufferSize: Int) {
    @JvmField var isRecording = true
    @JvmField val endOfAudioStreamSignal = AtomicBoolean(false)
    @JvmField val audioBufferInfo = MediaCodec.BufferInfo()
    @JvmField val muxerLock = Any()
    @JvmField var audioTrackIndex = -1
    @JvmField var videoTrackIndex = -1
    @JvmField val muxerStarted = AtomicBoolean(false)
    @JvmField val isFirstAudioSampleWrite = AtomicBoolean(false)
    @JvmField val endOfVideoStreamSignal = AtomicBoolean(false)

    interface OnVideoSavedCallback {
        fun onError(videoCaptureError: Int, message: String, cause: Throwable?)
    }
}
