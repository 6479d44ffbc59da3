/*
 * Adds a settings button that opens a popup list of video options. A single RecyclerView sits in
 * the PopupWindow, and displayOptions swaps which OptionsAdapter it shows: the settings rows, the
 * quality choices or the speed choices. A row of an adapter built with settings false stores its
 * text in picked and closes the popup. A settings row hands its click to ClickHandler along with
 * this view and the holder.
 */
package com.kotlin.mNative.activity.videoplay.playerhelper

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.ClickHandler
import unnamed.R

/** The video player's controls: a settings button whose popup offers quality and speed. */
class CoreExoVideoPlayerControlView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** Rows of options; the settings rows open a list, the others pick an option. */
    inner class OptionsAdapter(private val options: List<String>, private val settings: Boolean) : RecyclerView.Adapter<OptionViewHolder>() {
        var picked: String? = null
        override fun getItemCount() = options.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false))
        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            (holder.itemView as TextView).text = options[position]
            holder.itemView.setOnClickListener(if (settings) ClickHandler(1, this@CoreExoVideoPlayerControlView, holder) else OnClickListener {
                // The position is read from the holder when the click happens, not captured when
                // the row was bound, so the text still matches if rows have moved since.
                picked = options[holder.bindingAdapterPosition]
                optionsPopup.dismiss()
            })
        }
    }

    private val optionsList = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
    /**
     * The popup is 480 pixels wide and as tall as its rows, and the last argument makes it
     * focusable while shown.
     */
    val optionsPopup = PopupWindow(optionsList, 480, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    val primaryOptionsAdapter = OptionsAdapter(listOf("Auto", "720p", "360p"), false)
    val secondaryOptionsAdapter = OptionsAdapter(listOf("0.5x", "1x", "2x"), false)
    val settingsAdapter = OptionsAdapter(listOf(context.getString(R.string.quality), context.getString(R.string.speed), context.getString(R.string.close)), true)

    init {
        addView(Button(context).apply {
            setText(R.string.settings)
            setOnClickListener {
                // The adapter is set before the popup appears, so the popup always opens on the
                // settings rows, even if it last showed quality or speed.
                displayOptions(settingsAdapter)
                optionsPopup.showAsDropDown(this)
            }
        })
    }

    fun displayOptions(adapter: OptionsAdapter) {
        optionsList.adapter = adapter
    }

    companion object {
        const val SECONDARY_OPTION_POSITION = 1
    }
}
