/*
 * Shows the app sheet page's fields as a list. The fragment loads the page's JSON into intentData
 * and only then creates FieldAdapter, which reads the field names and the style from it. In each
 * row, the label gets a field name, the underline gets the third label colour, and the input gets
 * a focus listener given the holder and the fragment.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.kotlin.mNative.activity.home.fragments.pages.appsheet.model.AppsheetIntentData

object ColorUtils {
    fun parseColor(color: String?) = ColorParser.parseColor(color)

    /** Whether the value holds anything but blanks. */
    fun isValid(value: String?) = !value.isNullOrBlank()
}

/** The app sheet page: its fields, each underlined in the active colour while it has focus. */
class AppsheetFragment : Fragment(R.layout.fragment_appsheet) {
    class RowBinding(val root: View) {
        val label: TextView = root.findViewById(R.id.appsheet_label)
        val field: EditText = root.findViewById(R.id.appsheet_field)
        val bottomLine: View = root.findViewById(R.id.appsheet_line)
        val focusIndicatorView get() = bottomLine
    }

    open class ViewHolder(val binding: RowBinding) : RecyclerView.ViewHolder(binding.root)

    class AppsheetViewHolder(binding: RowBinding) : ViewHolder(binding)

    var intentData: AppsheetIntentData? = null
    val appsheetIntentData get() = intentData

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadPageData {
            intentData = Gson().fromJson(it.toString(), AppsheetIntentData::class.java)
            // The adapter reads intentData when it is built, so it must be created after this
            // assignment. An adapter made earlier would hold no fields.
            view.findViewById<RecyclerView>(R.id.appsheet_fields).adapter = FieldAdapter()
        }
    }

    private inner class FieldAdapter : RecyclerView.Adapter<AppsheetViewHolder>() {
        private val data = intentData?.asIntentData?.asData
        /**
         * Data missing at any level gives an empty list, and so the list shows no rows.
         */
        private val fields = data?.fields.orEmpty()

        override fun getItemCount() = fields.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AppsheetViewHolder(RowBinding(LayoutInflater.from(parent.context).inflate(R.layout.appsheet_field, parent, false)))

        override fun onBindViewHolder(holder: AppsheetViewHolder, position: Int) {
            holder.binding.label.text = fields[position]
            // getOrNull(2) gives null when fewer than three label colours are set, and that null
            // goes to the parser.
            holder.binding.bottomLine.setBackgroundColor(ColorUtils.parseColor(data?.styleAndNavigation?.lebel?.getOrNull(2)))
            holder.binding.field.onFocusChangeListener = AppsheetFocusListener(holder, this@AppsheetFragment)
        }
    }
}
