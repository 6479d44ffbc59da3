/*
 * Pairs a fragment with its classroom page response so both travel together.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes.GCPageResponse

class FragmentPageResponse(
    val fragment: Fragment,
    val pageResponse: GCPageResponse,
)
