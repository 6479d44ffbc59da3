/*
 * Records a page answer, launches the main screen, waits for its first page to stop loading and
 * saves a picture of the whole window as a PNG file.
 */
package com.kotlin.mNative.activity.home.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.ReligiousPageFragment
import unnamed.newStore
import unnamed.record
import unnamed.startMain
import unnamed.top
import unnamed.waitFor

/** The start: `mvn test -Dtest=Start` launches MainActivity and writes its screen to target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test fun start() {
        // Two entries are stored for the "saints" page before launch, so the first page has
        // content to draw.
        newStore().record("GetPageData", "saints", """{"show404Page":"0","list":[{"name":"Feasts","value":"feasts"},{"name":"Prayers","value":"prayers"}]}""")
        val activity = startMain()
        waitFor { (activity.top as ReligiousPageFragment).mProgress.visibility == View.GONE }
        val view = activity.window.decorView
        // The bitmap has the window's size, and draw paints the window into it.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
