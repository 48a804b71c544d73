package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Id, name and poster are required; every other property falls back to its default when absent.
 */
@JsonClass(generateAdapter = true)
data class MovieSubject(
    val id: String,
    val name: String,
    val poster: String,
    val description: String = "",
    val rating: String = "",
    val year: String = "",
    val genres: List<String> = emptyList(),
    val isTvShow: Boolean = false,
    val totalSeasons: Int = 0,
    val duration: String = "",
    val cast: List<CastMember> = emptyList(),
    val dubs: List<String> = emptyList(),
    val seasonList: List<SeasonInfo> = emptyList(),
    val resourceDetectors: List<ResourceDetector> = emptyList()
)
