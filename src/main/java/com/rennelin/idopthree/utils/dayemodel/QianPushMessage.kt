/*
 * Holds one push message's time, topic, content and URL as mutable strings.
 */
package com.rennelin.idopthree.utils.dayemodel

data class QianPushMessage(
    var createTime: String,
    var pushTopic: String,
    var pushContent: String,
    var url: String
)
