// Stand-in for the Stripe SDK's card input (billing; not usable here): a card number field.
package com.stripe.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import com.stripe.android.model.CardParams

class CardInputWidget(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    /** The card, once a number is typed. */
    val cardParams get() = text.toString().takeIf { it.isNotBlank() }?.let { CardParams(it) }
}
