/*
 * Parses the classroom page's title, style and language settings, and supplies fallback colours
 * where the server leaves them out.
 */
package com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes

/** The classroom page: its title and colours, with defaults for those it leaves out. */
data class GCPageResponse(val pageTitle: String? = null, val style: Style? = null, val language_settings: Map<String, String>? = null) {
    data class Style(val pageBgColor: String?, val progressBgColor: String?, val progressBarColor: String?, val errorColor: String?) {
        val providePageBgColor get() = pageBgColor ?: "#FFFFFF"
        val provideProgressBgColor get() = progressBgColor ?: "#FFFFFF"
        val provideProgressBarColor get() = progressBarColor ?: "#1565C0"
        val provideErrorColor get() = errorColor ?: "#C62828"
    }

    /**
     * A missing style becomes one with all fields null, so each provide getter falls back; the
     * progress bar, for example, becomes "#1565C0".
     */
    val provideStyle get() = style ?: Style(null, null, null, null)
}
