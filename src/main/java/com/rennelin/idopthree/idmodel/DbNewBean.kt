/*
 * Holds a list of Db entries, each with content, image and title.
 */
package com.rennelin.idopthree.idmodel

data class DbNewBean (

    var db:List<Db>
)
