package com.rennelin.idopthree.idmodel

/**
 * One entry of DbNewBean.db. Content, image and title are all plain strings.
 */
data class Db(

    // 内容
    var con: String,

    // 图片
    var img: String,

    // 标题
    var tit: String
)
