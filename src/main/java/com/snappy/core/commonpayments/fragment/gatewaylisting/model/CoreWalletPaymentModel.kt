package com.snappy.core.commonpayments.fragment.gatewaylisting.model

import com.snappy.core.commonpayments.model.CorePaymentTypeItem

/** A payment: the way, whether the wallet pays part, the wallet's and the gateway's parts, and the whole amount. */
data class CoreWalletPaymentModel(val item: CorePaymentTypeItem, val partial: Boolean, val walletAmount: Float, val gatewayAmount: Float, val amount: Float)
