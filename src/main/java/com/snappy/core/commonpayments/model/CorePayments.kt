package com.snappy.core.commonpayments.model

/** A way to pay: its type ("wallet", "cod", a card gateway), its name, and for the wallet its balance. */
data class CorePaymentTypeItem(val paymentType: String?, val paymentName: String?, val balanceAmount: String?)

/** The ways to pay an amount: the wallet, in the currencies it takes, and the gateways. */
class CorePaymentHomeResponse(val walletCurrencies: List<String>, val items: List<CorePaymentTypeItem>) {
    fun isEWalletAvailable(currencyCode: String) = currencyCode in walletCurrencies

    fun provideWalletItem() = items.firstOrNull { it.paymentType == "wallet" }

    /** The gateways other than the wallet, cash on delivery named in the page's language. */
    fun provideDisplayableGateways(input: PaymentInput, codLabel: String) =
        items.filter { it.paymentType != "wallet" }.map { if (it.paymentType == "cod") it.copy(paymentName = codLabel) else it }
}

/** What is to be paid, in which currency and how many decimals, and the way the user picked before, if any. */
data class PaymentInput(val currencyCode: String, val amountTobePaid: Float, val currencyDecimalPlaces: Int, val preSelectedPaymentMethod: String?)
