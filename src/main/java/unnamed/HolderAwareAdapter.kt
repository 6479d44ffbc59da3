/*
 * Base list adapter that turns on stable ids and passes the RecyclerView's attach, detach and
 * recycle events to each view holder's own hooks, after the superclass has handled them.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil

abstract class HolderAwareAdapter<T : Any, VH : ViewHolderBase>(diffCallback: DiffUtil.ItemCallback<T>) : BaseListAdapter<T, VH>(diffCallback) {
    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int) = getStableId(position)

    final override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)

        holder.onViewAttachedToWindow()
    }

    final override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)

        holder.onViewDetachedFromWindow()
    }

    final override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)

        holder.onViewRecycled()
    }

    /**
     * Must return an id that stays fixed for an item across list updates, since stable ids are
     * enabled in init.
     */
    abstract fun getStableId(position: Int): Long
}
