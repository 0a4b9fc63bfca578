/*
 * Holds an integer code and a Data value, each mutable.
 */
package com.rennelin.idopthree.utils.dayemodel

data class ServiceLoginBean (
    var code:Int,
    var data:Data
)
