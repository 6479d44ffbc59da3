// Stand-in for ExoPlayer's media source under its shrunk name i, with b, a media period's id.
package com.google.android.exoplayer2.source

class i {
    class b(val periodUid: Any?)
}
