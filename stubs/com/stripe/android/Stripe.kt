// Stand-in for the Stripe SDK (billing; not usable here): a card token request fails with a card
// error, unpaid, unless a test's own call sets approved.
package com.stripe.android

import android.content.Context
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token

interface ApiResultCallback<T> {
    fun onSuccess(result: T)

    fun onError(e: Exception)
}

class CardException(message: String) : Exception(message)

class Stripe(private val context: Context, private val publishableKey: String) {
    fun createCardToken(cardParams: CardParams, callback: ApiResultCallback<Token>) =
        if (approved) callback.onSuccess(Token("tok_" + cardParams.number.takeLast(4))) else callback.onError(CardException("Your card was declined."))

    companion object {
        @Volatile
        var approved = false
    }
}
