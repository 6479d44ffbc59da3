/*
 * Builds the about-us page and the helpers it draws with. AboutUsFragment loads the page's JSON
 * and shows the loader until it arrives. It then fills an image pager with dot tabs, a founders
 * list and an opening-hours list, and fades the three in. FounderRowBinding and
 * DurationItemRectangleLayoutBinding fill one founder row or one hours row from their bound
 * values, and FollowerAdapter lists a founder's links. TextViewStyler and gravityOf carry the
 * page's colour, size and alignment into the texts.
 */
package unnamed

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.AboutUsPageResponse
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.AboutUsStyleAndNavigation
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.Duration
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.Founder
import com.kotlin.mNative.activity.home.fragments.pages.aboutus.model.Url
import com.ogaclejapan.smarttablayout.SmartTabLayout
import java.text.SimpleDateFormat
import java.util.Locale

object ZConstants {
    /** Page texts are HTML. */
    const val htmlMode = true
}

/** Width and height of the screen, in pixels. */
fun Activity.getScreenSize() = resources.displayMetrics.let { it.widthPixels to it.heightPixels }

/** Gives a text the page's colour and size. */
class TextViewStyler(private val style: AboutUsStyleAndNavigation) {
    /**
     * Values that do not parse are skipped, so the view keeps its own colour or size. The size is
     * read as sp by the textSize setter.
     */
    fun applyStyle(view: TextView) {
        style.contentTextColor.parseColor()?.let { view.setTextColor(it) }
        style.contentTextSize?.toFloatOrNull()?.let { view.textSize = it }
    }
}

/**
 * Null or unknown alignments fall back to START. For example, "right" gives END, which follows the
 * layout direction.
 */
private fun gravityOf(alignment: String?) = when (alignment) {
    "center" -> Gravity.CENTER_HORIZONTAL
    "right" -> Gravity.END
    else -> Gravity.START
}

/** Hand-written binding of a founder row: name, picture, text, and the followers' grid. */
abstract class FounderRowBinding(root: View) : HandBinding(root) {
    val tvFounderText: TextView = root.findViewById(R.id.tv_founder_text)
    val followersRv: RecyclerView = root.findViewById(R.id.followers_rv)
    private val name: TextView = root.findViewById(R.id.tv_founder_name)
    private val image: ImageView = root.findViewById(R.id.iv_founder)

    /**
     * These values are the row's inputs, and bindViews reads them.
     */
    var founder: Founder? by bound(null)
    var styleAndNavigation: AboutUsStyleAndNavigation? by bound(null)
    var alignment: String? by bound(null)
    var htmlData: String by bound("")
    var useHtml: Boolean by bound(false)

    override fun bindViews() {
        DexPatchUtils.setTextOrHide(name, founder?.name)
        // A missing or invalid image URL leaves the picture as it was.
        founder?.image?.takeIf { it.isValidUrl() }?.let { image.imageFromUrl(it) }
        // Compact mode separates HTML blocks with single line breaks. With useHtml false, the
        // markup shows as plain text.
        tvFounderText.text = if (useHtml) Html.fromHtml(htmlData, Html.FROM_HTML_MODE_COMPACT) else htmlData
        alignment?.let { DexPatchUtils.applyTextIndent(tvFounderText, it) }
        name.gravity = gravityOf(alignment)
    }
}

class FounderItemFullWidthLeftLayoutBinding(root: View) : FounderRowBinding(root)

class FounderItemFullWidthRightLayoutBinding(root: View) : FounderRowBinding(root)

/** Hand-written binding of an opening-hours row, in 24-hour time when timeFormat is "1". */
class DurationItemRectangleLayoutBinding(root: View) : HandBinding(root) {
    private val day: TextView = root.findViewById(R.id.tv_day)
    private val time: TextView = root.findViewById(R.id.tv_time)

    var durationItem: Duration? by bound(null)
    var styleAndNavigation: AboutUsStyleAndNavigation? by bound(null)
    var timeFormat: String? by bound(null)

    override fun bindViews() {
        // Times arrive as 24-hour text and are parsed that way. They are shown as 24-hour when
        // timeFormat is "1" and as 12-hour otherwise, so "17:30" becomes "05:30 PM".
        val read = SimpleDateFormat("HH:mm", Locale.US)
        val shown = SimpleDateFormat(if (timeFormat == "1") "HH:mm" else "hh:mm a", Locale.US)
        day.text = durationItem?.day
        // A missing from or to time is dropped, so a lone "09:00" shows without the dash.
        time.text = listOfNotNull(durationItem?.from, durationItem?.to).joinToString(" - ") { read.parse(it)?.let(shown::format) ?: it }
        styleAndNavigation?.let { TextViewStyler(it) }?.run { applyStyle(day); applyStyle(time) }
    }
}

/** The places to follow a founder; a tap opens one. */
class FollowerAdapter(private val urls: List<Url>, private val style: AboutUsStyleAndNavigation, private val pageTitle: String,
                      private val textStyler: TextViewStyler?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = urls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        // A link without a title shows its address instead.
        view.text = urls[position].title ?: urls[position].link
        view.gravity = gravityOf(style.contentTextAlignment)
        textStyler?.applyStyle(view)
        view.setOnClickListener { it.context.openWebPage(urls[position].link.orEmpty(), pageTitle) }
    }
}

/** The about-us page: an image slider with dots, the founders and the opening hours, fading in together. */
class AboutUsFragment : Fragment(R.layout.fragment_about_us), ScrollLoaderScreen {
    override var binding: ScrollBinding? = null
    val loading = MutableLiveData(true)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = ScrollBinding(view.findViewById(R.id.about_loading), view.findViewById(R.id.about_scroll))
        loading.observe(viewLifecycleOwner, ChangeObserver(this, 5))
        requireActivity().title = arguments?.getString("pageName")
        // The page is filled before loading turns false, so the lists are already in place when
        // the loader's observer reacts.
        loadPageData {
            show(view, Gson().fromJson(it.toString(), AboutUsPageResponse::class.java))
            loading.value = false
        }
    }

    private fun show(view: View, response: AboutUsPageResponse) {
        // A response without style falls back to an all-null style, so the stylers, the dots and
        // the adapters below can still be built.
        val style = response.styleAndNavigation ?: AboutUsStyleAndNavigation(null, null, null, null)
        val images = response.images.orEmpty()
        val pager = view.findViewById<ViewPager>(R.id.about_images)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            // Each page's key object is its own ImageView, since instantiateItem returns it.
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int) =
                ImageView(container.context).apply { imageFromUrl(images[position]); container.addView(this) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        val tabs = view.findViewById<SmartTabLayout>(R.id.about_dots)
        // The dot factory is set before setViewPager, because setViewPager builds one tab per
        // pager page.
        tabs.setCustomTabView(DotTabIndicatorFactory(tabs, ColorParser.parseColor(style.dotColor)))
        tabs.setViewPager(pager)
        // Each list gets a copy of the founders or the hours, which is empty when the response has
        // none.
        view.findViewById<RecyclerView>(R.id.about_founders).adapter =
            FounderAdapter(ArrayList(response.founders.orEmpty()), style, requireActivity(), requireActivity().title.toString(), TextViewStyler(style))
        view.findViewById<RecyclerView>(R.id.about_durations).adapter =
            DurationAdapter(ArrayList(response.durations.orEmpty()), style, response.applyTwentyFourFormat.orEmpty(), requireActivity())
        val sections = FadeViewsHolder(pager, view.findViewById(R.id.about_founders), view.findViewById(R.id.about_durations))
        // Over 300 ms, each value from 0 to 1 is handed to AnimatedAlphaListener with the three
        // sections.
        ValueAnimator.ofFloat(0f, 1f).apply { duration = 300; addUpdateListener(AnimatedAlphaListener(sections, 1)) }.start()
    }
}
