/*
 * On item click, passes extUrl() of the course at a fixed position to openUrl, or an empty string
 * if that is missing.
 */
package unnamed

import kotlin.collections.getOrNull

class CourseItemClickListener(private val owner : CourseListAdapter, private val position: Int) : ItemActionListener {
    override fun <T> onOkClick(type: String, item: T) {

    }

    override fun onItemClick(type: String) {
        owner.callback.openUrl(owner.courses.getOrNull(position)?.extUrl() ?: "")
    }

}
