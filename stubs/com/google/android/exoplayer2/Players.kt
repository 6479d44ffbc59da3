// Stand-in for ExoPlayer internals that no published ExoPlayer lets an app reach, under the shrunk
// names t (the media source list, with its analytics event listener and inner forwarding listener
// a) and w (the player, with its listener c); each forwards as called.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.MediaSource

class t(@JvmField val eventListener: Listener) {
    fun interface Listener {
        fun onDrmEvent(windowIndex: Int?, mediaPeriodId: MediaSource.MediaPeriodId?)
    }

    class a(@JvmField val mediaSourceList: t)
}

class w {
    fun interface c {
        fun onPlayerStateChanged(state: Any?)
    }
}
