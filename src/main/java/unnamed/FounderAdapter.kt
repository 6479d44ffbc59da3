/*
 * Lists founders in a RecyclerView whose rows alternate between a left and a right data-bound
 * layout by position parity. Each bound row gets the founder, shared style, text alignment and
 * HTML text, then a nested right-to-left grid of that founder's non-null URLs driven by a new
 * FollowerAdapter. The grid's column count comes from the activity's screen size, and
 * getItemViewType must agree with onCreateViewHolder so each holder cast in onBindViewHolder
 * matches.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.catholicsaintsandfeastsy.R
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.AboutUsStyleAndNavigation
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.Founder
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.Url

class FounderAdapter(val founderList: ArrayList<Founder>, val styleAndNavigation: AboutUsStyleAndNavigation,  val activity: Activity, val pageTitle: String, val textStyler: TextViewStyler?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return founderList.size
    }

    /**
     * Even positions map to 7 and odd ones to 8; for example position 3 gives 3 % 2 = 1, so type
     * 8. The -1 branch is reached only for a negative odd position.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position % 2) {
            0 -> 7
            1 -> 8
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Integer division of the first screen-size component by 100 and then by 2: with 1080,
        // 1080 / 100 = 10 and 10 / 2 = 5 grid columns.
        val spanCount = activity.getScreenSize().first / 100 / 2
        // Copies the founder's URLs while dropping null entries; a null URL list yields an empty
        // list.
        val founder = arrayListOf<Url>().apply {
            founderList[position].url?.forEach { it?.let { this.add(it) } }
        }

        // Type 7 pairs with FounderLeftViewHolder in onCreateViewHolder, so the cast below
        // matches.
        if (getItemViewType(position) == 7) {
            with(holder as FounderLeftViewHolder) {
                binding.founder = founderList[position]
                binding.styleAndNavigation = styleAndNavigation
                binding.alignment = styleAndNavigation.contentTextAlignment
                binding.htmlData = founderList[position].text ?: ""
                binding.useHtml = ZConstants.htmlMode
                textStyler?.applyStyle(binding.tvFounderText)
                binding.followersRv.layoutManager =  GridLayoutManager(activity,spanCount)
                // Right-to-left direction makes the grid fill its columns starting from the right
                // edge.
                binding.followersRv.layoutDirection = View.LAYOUT_DIRECTION_RTL
                // A new FollowerAdapter is built on every bind, because the holder may be reused
                // for a different founder.
                binding.followersRv.adapter =
                    FollowerAdapter(founder, styleAndNavigation, pageTitle, textStyler)

            }
        }
        else if (getItemViewType(position) == 8) {
            with(holder as FounderRightViewHolder) {
                binding.htmlData = founderList[position].text ?: ""
                binding.useHtml = ZConstants.htmlMode
                binding.alignment = styleAndNavigation.contentTextAlignment
                textStyler?.applyStyle(binding.tvFounderText)
                binding.founder = founderList[position]
                binding.styleAndNavigation = styleAndNavigation
                binding.followersRv.layoutManager = GridLayoutManager(activity,spanCount)
                binding.followersRv.layoutDirection = View.LAYOUT_DIRECTION_RTL
                binding.followersRv.adapter =
                    FollowerAdapter(founder, styleAndNavigation, pageTitle, textStyler)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: kotlin.Int): RecyclerView.ViewHolder {
        // Types other than 7 and 8 fall back to the left layout, so a later cast to
        // FounderLeftViewHolder still holds.
        return when (viewType) {
            7 -> FounderLeftViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.founder_item_full_width_left_layout, parent, false
                )
            )
            8 -> FounderRightViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.founder_item_full_width_right_layout, parent, false
                )
            )
            else -> FounderLeftViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.founder_item_full_width_left_layout, parent, false
                )
            )

        }
    }

    inner class FounderLeftViewHolder(founderItemFullWidthLeftLayoutBinding: FounderItemFullWidthLeftLayoutBinding) :
        RecyclerView.ViewHolder(founderItemFullWidthLeftLayoutBinding.root) {
        val binding = founderItemFullWidthLeftLayoutBinding
    }

    inner class FounderRightViewHolder(founderItemFullWidthRightLayoutBinding: FounderItemFullWidthRightLayoutBinding) :
        RecyclerView.ViewHolder(founderItemFullWidthRightLayoutBinding.root) {
        val binding = founderItemFullWidthRightLayoutBinding
    }
}
