/*
 * Carries flat string and integer settings as one value; every field except h5Url can be
 * reassigned after construction.
 */
package com.rennelin.idopthree.utils.dayemodel

/**
 * advOn, screenOn and status are plain Ints, and no range is enforced here.
 */
data class DataBean(
    var fieldCol: String,
    var version: String,
    val h5Url: String,
    var gtKey: String,
    var backgroundCol: String,
    var advOn: Int,
    var advImg: String,
    var advUrl: String,
    var gtId: String,
    var channelName: String,
    var screenOn: Int,
    var vestCode: String,
    var vestName: String,
    var channelCode: String,
    var status: Int
)
