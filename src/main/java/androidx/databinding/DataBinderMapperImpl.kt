package androidx.databinding

import android.view.View
import unnamed.BindingComponent
import unnamed.DurationItemRectangleLayoutBinding
import unnamed.QuantityItemBinding
import unnamed.FounderItemFullWidthLeftLayoutBinding
import unnamed.FounderItemFullWidthRightLayoutBinding
import unnamed.FragmentChatReceiverLayoutBinding
import unnamed.FragmentChatSenderLayoutBinding
import unnamed.R

/** Hand-written in place of the binding compiler's mapper: the app's layouts and their bindings. */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.fragment_chat_sender_layout -> FragmentChatSenderLayoutBinding(view)
        R.layout.fragment_chat_receiver_layout -> FragmentChatReceiverLayoutBinding(view)
        R.layout.founder_item_full_width_left_layout -> FounderItemFullWidthLeftLayoutBinding(view)
        R.layout.founder_item_full_width_right_layout -> FounderItemFullWidthRightLayoutBinding(view)
        R.layout.duration_item_rectangle_layout -> DurationItemRectangleLayoutBinding(view)
        R.layout.quantity_item -> QuantityItemBinding(component as BindingComponent?, view)
        else -> null
    }

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?) = 0

    override fun convertBrIdToString(localId: Int): String? = null
}

/** Written by the binding compiler as well: the app has no binding adapters, so it is empty. */
interface DataBindingComponent
