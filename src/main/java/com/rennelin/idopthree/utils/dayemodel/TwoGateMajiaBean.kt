/*
 * Holds an integer code, a DataBean value and a msg string.
 */
package com.rennelin.idopthree.utils.dayemodel

data class TwoGateMajiaBean (

    var code:Int,
    var data:DataBean,
    var msg:String
)
