// Stand-in for FolioReader's read-aloud controller (FolioReader is not served): a play/pause and a
// speed button.
package com.folioreader.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import unnamed.ClickActionHandler
import unnamed.ClickDispatcher

/**
 * Shows a play button and a speed button; the static togglePlayPause and changeSpeed flip the
 * playing flag and step the speed, then relabel those buttons, so onCreateView must run first.
 */
open class MediaControllerFragment : Fragment() {
    var playing = false
    var speed = 1f
    lateinit var playButton: Button
    lateinit var speedButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        playButton = Button(inflater.context).apply { text = "Play"; setOnClickListener(ClickActionHandler(this@MediaControllerFragment, 0)) }
        speedButton = Button(inflater.context).apply { text = "1x"; setOnClickListener(ClickDispatcher(this@MediaControllerFragment, 0)) }
        return LinearLayout(inflater.context).apply { addView(playButton); addView(speedButton) }
    }

    companion object {
        /** Plays or pauses. */
        @JvmStatic
        fun togglePlayPause(fragment: MediaControllerFragment, view: View?) {
            fragment.playing = !fragment.playing
            fragment.playButton.text = if (fragment.playing) "Pause" else "Play"
        }

        /** Steps the speed through 1x, 1.5x and 2x. */
        @JvmStatic
        fun changeSpeed(fragment: MediaControllerFragment, view: View) {
            fragment.speed = if (fragment.speed >= 2f) 1f else fragment.speed + 0.5f
            fragment.speedButton.text = "${fragment.speed}x"
        }
    }
}
