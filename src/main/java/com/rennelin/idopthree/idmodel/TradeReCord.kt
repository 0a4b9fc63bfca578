/*
 * One trade record: pr, priceChange, trade, traderName and type, all plain strings.
 */
package com.rennelin.idopthree.idmodel

data class TradeReCord(
    var pr: String,

    var priceChange: String,

    var trade: String,

    var traderName: String,

    var type: String
)
