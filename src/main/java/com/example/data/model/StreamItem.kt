/*
 * One stream's quality and URL, with defaulted size and cookie fields.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamItem(
    val quality: String,
    val url: String,
    val size: String = "1.2 GB",
    val cookie: String = ""
)
