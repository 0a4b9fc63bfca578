/*
 * Groups two token strings and a URL; data-class equality compares all three.
 */
package com.rennelin.idopthree.utils.dayemodel

data class Data(var token1: String,
                var token2: String,
                var url: String)
