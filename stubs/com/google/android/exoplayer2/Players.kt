// Stand-in for ExoPlayer internals under their shrunk names (no published ExoPlayer has them): t
// with its analytics listener h (j: a media period's event) and inner a, and w with its listener c
// (i2: a new player state); each forwards as called.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.i

class t(@JvmField val h: Listener) {
    fun interface Listener {
        fun j(windowIndex: Int?, mediaPeriodId: i.b?)
    }

    class a(@JvmField val `this$0`: t)
}

class w {
    fun interface c {
        fun i2(state: Any?)
    }
}
