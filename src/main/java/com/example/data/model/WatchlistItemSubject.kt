/*
 * Holds one watchlist entry's subject details; every property has a default, so absent JSON keys
 * still decode.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchlistItemSubject(
    val subjectId: String = "",
    val subjectType: Int = 1,
    val title: String = "",
    val cover: Map<String, String>? = null,
    val imdbRatingValue: String = "",
    val releaseDate: String = ""
)
