/*
 * Pairs a sign string with a host string as one mutable value.
 */
package com.rennelin.idopthree.utils.dayemodel

data class RenCaiLoginGoogleBean(
    var sign: String,
    var host: String
)
