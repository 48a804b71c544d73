/*
 * Wraps a watchlist reply: code, message and optional WatchlistData, all defaulted.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchlistResponse(
    val code: Int = 0,
    val message: String = "",
    val data: WatchlistData? = null
)
