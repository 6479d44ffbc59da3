/*
 * Supplies SmartTabLayout tab views. Each tab inflates a dot layout whose background is the dot
 * drawable, stroked one pixel wide in the given color.
 */
package unnamed

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.app.catholicsaintsandfeastsy.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

class DotTabIndicatorFactory(private val tabLayout: SmartTabLayout, private val color: Int):SmartTabLayout.TabProvider {
    override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View {
        return LayoutInflater.from(tabLayout.context).inflate(R.layout.core_dot_tab_indicator_view, container, false).apply {
            // The drawable must be a GradientDrawable or this cast throws.
            background = (ContextCompat.getDrawable(tabLayout.context, R.drawable.core_dot_indicator) as GradientDrawable).apply {
                // The label picks the factory's color; inside apply, a bare color could resolve to
                // the drawable's own color property.
                setStroke(1, this@DotTabIndicatorFactory.color)
            }

        }
    }
}
