package com.snappy.core.coreyoutube.player

object PlayerConstants {
    /** The states a YouTube player reports. */
    enum class PlayerState { UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED }
}
