// Stand-in for the Stripe SDK's card models (billing; not usable here).
package com.stripe.android.model

class CardParams(val number: String)

class Token(val id: String)
