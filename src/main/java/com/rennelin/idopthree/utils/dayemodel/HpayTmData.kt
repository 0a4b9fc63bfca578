/*
 * Bundles token, order and mid strings with a read-only Double amount.
 */
package com.rennelin.idopthree.utils.dayemodel

data class HpayTmData(
    var textToken: String,
    var orderId: String,
    var mid: String,
    val amount: Double
)
