/*
 * Holds one subtitle track's language, URL and format, defaulting to vtt.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubtitleItem(
    val language: String,
    val url: String,
    val format: String = "vtt"
)
