/*
 * Pairs a message string with its list of TradeReCord trade records.
 */
package com.rennelin.idopthree.idmodel

data class TradeRecordBean(

    var msg: String,


    //交易记录
    var tradeReCord: List<TradeReCord>
)
