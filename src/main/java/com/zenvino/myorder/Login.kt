/*
 * Plain holder of a title, an image path and an integer check value.
 */
package com.zenvino.myorder

data class Login(
    val title: String,
    val imgpath: String,
    val check: Int
)
