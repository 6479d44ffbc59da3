/*
 * Shows a list of durations in a RecyclerView with one data-bound rectangle layout per item,
 * giving each row the shared style object and the time format string.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.catholicsaintsandfeastsy.R
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.AboutUsStyleAndNavigation
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.Duration

class DurationAdapter(val durationList : ArrayList<Duration>, val styleAndNavigation: AboutUsStyleAndNavigation,
                       val applyTwentyFourFormat : String, activity: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = durationList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever builds DurationViewHolder, so this cast holds for every
        // position.
        val viewHolder = holder as DurationViewHolder
        viewHolder.binding.durationItem  = durationList[position]
        viewHolder.binding.styleAndNavigation = styleAndNavigation
        // The format string is passed to the binding unchanged on every bind.
        viewHolder.binding.timeFormat = applyTwentyFourFormat
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: kotlin.Int): RecyclerView.ViewHolder {
        return DurationViewHolder(
            androidx.databinding.DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.duration_item_rectangle_layout, parent, false
            )
        )
    }

    /**
     * Keeps the inflated binding so onBindViewHolder can set its variables without looking views
     * up again.
     */
    inner class DurationViewHolder(durationItemRectangleLayoutBinding: DurationItemRectangleLayoutBinding) :
        RecyclerView.ViewHolder(durationItemRectangleLayoutBinding.root) {
        val binding = durationItemRectangleLayoutBinding
    }
}
