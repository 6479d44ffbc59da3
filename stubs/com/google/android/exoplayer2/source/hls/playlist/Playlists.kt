// Stand-in for ExoPlayer's HLS playlists, called under their shrunk names d (a multivariant
// playlist's fields) and b (the master playlist built from them); ExoPlayer has no such names.
package com.google.android.exoplayer2.source.hls.playlist

class d(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: Any?, @JvmField val e: Any?, @JvmField val f: Any?, @JvmField val g: Any?,
        @JvmField val h: Any?, @JvmField val i: Any?, @JvmField val j: Any?, @JvmField val k: Any?, @JvmField val l: Any?, @JvmField val m: Any?)

class b(vararg val fields: Any?)
