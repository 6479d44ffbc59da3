package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes.GCPageResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ColorParser {
    /** The colour the text names, transparent when it names none. */
    fun parseColor(color: String?) = color.parseColor() ?: Color.TRANSPARENT
}

object DateUtils {
    fun getPageTitle(pageResponse: GCPageResponse) = pageResponse.pageTitle.orEmpty()

    fun noDataText(page: GCPageResponse) = page.language_settings?.get("no_data") ?: "Nothing here yet"

    fun noInternetMessage(page: GCPageResponse) = page.language_settings?.get("no_internet") ?: "No internet connection"

    /** The server's message, else the page's own. */
    fun serverErrorMessage(page: GCPageResponse, message: String?) = message ?: page.language_settings?.get("server_error") ?: "Something went wrong"

    fun formatDate(pattern: String, date: Date, locale: Locale): String = SimpleDateFormat(pattern, locale).format(date)

    /** The time of day of [date], as "hh:mm AM" or else as "HH:mm". */
    fun getTimeFromCalendar(date: Date, twelveHour: Boolean): String = SimpleDateFormat(if (twelveHour) "hh:mm a" else "HH:mm", Locale.US).format(date)
}

object ViewHelper {
    /** Shakes the view sideways [times] times. */
    fun animateError(view: View, listener: Animator.AnimatorListener?, times: Int) {
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, 12f, -12f, 0f).apply {
            repeatCount = times - 1
            duration = 150
            listener?.let { addListener(it) }
        }.start()
    }
}
