// Stand-in for CameraX's video capture holder under its shrunk name s (no published CameraX has
// it): the audio encoder z, recorder H (buffer size I), muxer C with its tracks F and E, the flags
// and the saved-video callback e, holding the platform's own MediaCodec, AudioRecord and MediaMuxer.
package androidx.camera.core

import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaMuxer
import java.util.concurrent.atomic.AtomicBoolean

class s(@JvmField var z: MediaCodec?, @JvmField var H: AudioRecord?, @JvmField val C: MediaMuxer, @JvmField val I: Int) {
    @JvmField var J = true
    @JvmField val p = AtomicBoolean(false)
    @JvmField val r = MediaCodec.BufferInfo()
    @JvmField val n_2 = Any()
    @JvmField var F = -1
    @JvmField var E = -1
    @JvmField val D = AtomicBoolean(false)
    @JvmField val t_2 = AtomicBoolean(false)
    @JvmField val o_2 = AtomicBoolean(false)

    interface e {
        fun b(code: Int, message: String, cause: Throwable?)
    }
}
