/*
 * Pairs a season number with its EpisodeInfo list, empty by default.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeasonInfo(
    val season: Int,
    val episodeList: List<EpisodeInfo> = emptyList()
)
